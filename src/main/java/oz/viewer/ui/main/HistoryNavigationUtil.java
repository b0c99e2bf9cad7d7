/*
 * Builds the full-screen revision history dialog entirely in code, and provides helpers that load
 * asset images as view backgrounds. makeHistoryDialog connects a two-pane NListView to a
 * HistoryNavigationManager. Pane 0 lists revisions and pane 1 shows comparison entries, each under
 * its own title bar, laid out in a 3:4 width ratio. On small devices only one pane and one title
 * bar show at a time: a row tap moves forward to pane 1, and the back button returns to pane 0 and
 * clears the manager's selection. On larger devices both panes show side by side, split by a
 * vertical gray line. Listeners find the title bars again through the fixed view ids.
 */
package oz.viewer.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Locale;

import oz.main.OZStorage;
import oz.resource.OZAndroidResource;
import oz.util.NListView;

/**
 * Holds only static members, and the private constructor prevents instances.
 */
public class HistoryNavigationUtil {
	public static final int REQ_OZ_HISTORY_END_VIEW_VOICE_PICKER = 13101;

	/**
	 * Paths are relative to the app's assets folder and are opened through the AssetManager in
	 * setViewAssetBackground.
	 */
	public static final String RES_IMAGE_BG = "resource/btn_history_img.png";
	public static final String RES_SIGN_BG = "resource/btn_history_sign.png";
	public static final String RES_VOICE_BG = "resource/btn_history_sound.png";
	public static final String RES_DROPUP_BG = "resource/dropup.png";
	public static final String RES_DROPDOWN_BG = "resource/dropdown.png";
	public static final String RES_PHONE_BACK_BG = "resource/history_back@2x.png";
	public static final String RES_PHONE_BACK_PRESSED_BG = "resource/history_back_pressed@2x.png";
	public static final String RES_ICON_BG = "resource/default_btn_next_icon_d@2x.png";
	public static final String RES_CHECK_BG = "resource/check_35x35.png";
	public static final String RES_UNCHECK_BG = "resource/uncheck_35x35.png";
	
	/**
	 * Color.rgb sets alpha to 0xFF, so every color here is fully opaque.
	 */
	public static final int COLOR_SKY_BLUE = Color.rgb(0x47, 0xA1, 0xFF);
	public static final int COLOR_LT_LT_GRAY = Color.rgb(0xF7, 0xF8, 0xF9);
	public static final int COLOR_GRAY = Color.rgb(0x99, 0x99, 0x99);
	public static final int COLOR_DK_GRAY = Color.rgb(0x80, 0x80, 0x80);
	public static final int COLOR_DK_DK_GRAY = Color.rgb(0x66, 0x66, 0x66);
	public static final int COLOR_ORANGE = Color.rgb(0xf7, 0xa7, 0x49);
	public static final int COLOR_LT_GRAY = Color.rgb(0xE6, 0xE6, 0xE6);
		
	/**
	 * Ids set on the two title bar FrameLayouts and the divider view, so click handlers can find
	 * them with findViewById on the window's root view.
	 */
	private static final int ID_HISTORY_LEFT_TITLE = 5001;
	private static final int ID_HISTORY_RIGHT_TITLE = 5002;
	private static final int ID_HISTORY_LINE = 5003;
	
	private HistoryNavigationUtil() {
	}
	
	/**
	 * Opens and decodes the asset at imgPath, then sets it as the view's background. Any exception
	 * from opening or decoding is printed and swallowed. It returns true only when a bitmap was
	 * produced; on false the view's background is left unchanged.
	 */
	public static boolean setViewAssetBackground(View view, String imgPath) {
		Bitmap bmp = null;
		try (InputStream in = view.getContext().getAssets().open(imgPath)) {
			bmp = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bmp != null) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getContext().getResources(), bmp));
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a StateListDrawable where states[i] is paired with imgPaths[i], so imgPaths must be
	 * at least as long as states. A failed load leaves drawables[i] null, and that null is still
	 * passed to addState. A negated attribute such as -state_pressed matches when that state is
	 * absent, so a pair like {-pressed},{pressed} covers every case with no overlap.
	 */
	public static void setViewAssetBackground(View view, int[][] states, String[] imgPaths) {
		StateListDrawable sld = new StateListDrawable();
		Drawable[] drawables = new Drawable[states.length];
		for (int i = 0 ; i < states.length ; i++) {
			Bitmap bmp = null;
			try (InputStream in = view.getContext().getAssets().open(imgPaths[i])) {
				bmp = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bmp != null) {
				drawables[i] = new BitmapDrawable(view.getContext().getResources(), bmp);
			}
		}
		// States are added only after all images are loaded, in the caller's order, and
		// StateListDrawable uses the first entry that matches.
		for (int i = 0 ; i < states.length ; i++) {
			sld.addState(states[i], drawables[i]);
		}
		view.setBackgroundDrawable(sld);
	}
	
	/**
	 * Returns null when context or manager is null. Otherwise it returns a dialog that has not
	 * been shown yet, and the manager keeps a reference to the list view.
	 */
	public static Dialog makeHistoryDialog(Context context, final HistoryNavigationManager manager) {
		if (context == null || manager == null) {
			return null;
		}
		
		final boolean smallDevice = oz.main.OZStorage.isSmallDevice(context);
		
		NListView listView = new NListView(context);
		// NListView hands each pane's ListView and its LinearLayout.LayoutParams to this listener
		// by index: 0 is the revision list and 1 is the comparison list. Any other index is
		// ignored.
		listView.setListViewChangeListener(new NListView.ListViewChangeListener() {
			@Override
			public void onCreateListView(NListView nListView, ListView listview, int index, LayoutParams layoutParams) {
				switch (index) {
				case 0:
					HistoryNavigationAdapter adapter = new HistoryNavigationAdapter(manager);
					// In phone mode only, a tap on a row's root view moves from the revision pane
					// to the comparison pane and swaps the visible title bar.
					if (smallDevice) {
						adapter.setRevisionPhoneMode();
						adapter.setOnClickListener(new HistoryNavigationAdapter.OnClickListener() {
							@Override
							public boolean onClick(NListView nListView, HistoryNavigationManager manager, HistoryNavigationAdapter adapter, View view) {
								switch (view.getId()) {
								case HistoryNavigationAdapter.Item.VIEW_ID_ITEM_ROOT:
									// Only rows whose parent view carries a tag trigger the
									// switch, and the title bars are looked up through the list's
									// root view.
									if (view.getParent() != null && ((View) view.getParent()).getTag() != null) {
										View rootView = nListView.getRootView();
										if (rootView != null) {
											View leftTitle = rootView.findViewById(ID_HISTORY_LEFT_TITLE);
											View rightTitle = rootView.findViewById(ID_HISTORY_RIGHT_TITLE);
											if (leftTitle != null) {
												leftTitle.setVisibility(View.GONE);
											}
											if (rightTitle != null) {
												rightTitle.setVisibility(View.VISIBLE);
											}
										}
										// Hiding pane 0 before showing pane 1 keeps just one pane
										// visible; the back button runs the reverse order.
										nListView.hideListView(0);
										nListView.showListView(1);
									}
									break;
								}
								
								return false;
							}
						});
					} else {
						adapter.setRevisionTabletMode();
					}
					adapter.update();
					// Weight 3 here and 4 for pane 1 match the weights of the two header columns,
					// so each list sits under its own title.
					layoutParams.height = LayoutParams.MATCH_PARENT;
					layoutParams.weight = 3.0f;
					listview.setAdapter(adapter);
					// A 1-pixel gray divider, the same color as the header underline and the
					// vertical separator.
					listview.setDivider(new ColorDrawable(COLOR_GRAY));
					listview.setDividerHeight(1);
					listview.setPadding(0, 0, 0, 0);
					listview.setScrollbarFadingEnabled(false);
					listview.setVerticalScrollBarEnabled(false);
					break;
				case 1:
					adapter = new HistoryNavigationAdapter(manager);
					adapter.setCompSimpleMode();
					adapter.update();
					layoutParams.height = LayoutParams.MATCH_PARENT;
					layoutParams.weight = 4.0f;
					listview.setAdapter(adapter);
					listview.setDivider(new ColorDrawable(COLOR_GRAY));
					listview.setDividerHeight(1);
					listview.setPadding(0, 0, 0, 0);
					listview.setScrollbarFadingEnabled(false);
					listview.setVerticalScrollBarEnabled(false);
					break;
				default:
					break;
				}
			}
			@Override
			public void onDestroyListView(NListView nListView, ListView listview, int index) {
			}
		});
		// Declares two panes before any is shown. Pane 1 is shown at once only on larger devices.
		listView.setSize(2);
		listView.showListView(0);
		if (!smallDevice) {
			listView.showListView(1);
		}
		
		// Gives the manager the list view so it can reach the panes later.
		manager.setListView(listView);
		
		int normalPadding = OZStorage.DpToPx(context, 10, true);

		boolean english = OZStorage.isViewerLanguageEquals(Locale.ENGLISH);
		int titleTextSize = 20;
		// English text is drawn smaller: buttons at 14sp instead of 16sp, and the close label at
		// 16sp instead of 18sp.
		int buttonTextSize = english ? 14 : 16;
		
		final TextView leftTitle = new TextView(context);
		leftTitle.setSingleLine();
		leftTitle.setTextColor(Color.BLACK);
		leftTitle.setText(oz.resource.OZAndroidResource.getResource("history.title"));
		leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
		leftTitle.setTypeface(null, Typeface.BOLD);
		leftTitle.setGravity(Gravity.CENTER);
		
		TextView rightTitle = new TextView(context);
		rightTitle.setSingleLine();
		rightTitle.setTextColor(Color.BLACK);
		rightTitle.setText(oz.resource.OZAndroidResource.getResource("history.detail"));
		rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
		rightTitle.setTypeface(null, Typeface.BOLD);
		rightTitle.setGravity(Gravity.CENTER);
		rightTitle.setPadding(1, 0, 0, 0);
		
		Button backButton = new Button(context);
		// Swaps between the normal and pressed images according to the button's pressed state.
		setViewAssetBackground(backButton, new int[][] {
				{-android.R.attr.state_pressed},
				{android.R.attr.state_pressed}
			}, new String[] {
				RES_PHONE_BACK_BG,
				RES_PHONE_BACK_PRESSED_BG
			}
		);
		// The list view is stored in the tag, so the click handler gets it from the clicked view.
		backButton.setTag(listView);
		backButton.setText(oz.resource.OZAndroidResource.getResource("history.back"));
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		backButton.setTextColor(Color.WHITE);
		backButton.setGravity(Gravity.CENTER);
		backButton.setPadding(normalPadding, 0, 0, 0);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reverses the phone row tap: shows pane 0, hides pane 1, shows the left title and
				// hides the right one.
				NListView listView = (NListView) v.getTag();
				listView.showListView(0);
				listView.hideListView(1);
				
				View rootView = v.getRootView();
				if (rootView != null) {
					View leftTitle = rootView.findViewById(ID_HISTORY_LEFT_TITLE);
					View rightTitle = rootView.findViewById(ID_HISTORY_RIGHT_TITLE);
					if (leftTitle != null) {
						leftTitle.setVisibility(View.VISIBLE);
					}
					if (rightTitle != null) {
						rightTitle.setVisibility(View.GONE);
					}
				}
				
				// -1 clears both the selected revision and the selected item in the manager.
				manager.setSelectedRevision(-1);
				manager.setSelectedItem(-1);
			}
		});
		// Larger devices always show both panes, so going back is never needed there.
		if (!smallDevice) {
			backButton.setVisibility(View.GONE);
		}
		
		// Its selected state picks the image: dropdown when not selected, dropup when selected.
		ImageButton dropButton = new ImageButton(context);
		setViewAssetBackground(dropButton, new int[][] {
				{-android.R.attr.state_selected},
				{android.R.attr.state_selected}
			}, new String[] {
				RES_DROPDOWN_BG,
				RES_DROPUP_BG
			}
		);
		dropButton.setTag(listView);
		dropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles selected, which also flips the image. Then it switches pane 1's adapter
				// between detail mode (selected) and simple mode, clears the selected item,
				// rebuilds the adapter's data and refreshes the list.
				view.setSelected(!view.isSelected());
				
				NListView nListView = (NListView) view.getTag(); 
				HistoryNavigationAdapter adapter = (HistoryNavigationAdapter) nListView.getListView(1).getAdapter();
				
				manager.setSelectedItem(-1);
				if (view.isSelected()) {
					adapter.setCompDetailMode();
				} else {
					adapter.setCompSimpleMode();
				}
				adapter.update();
				adapter.notifyDataSetChanged();
			}
		});
		
		Button xButton = new Button(context);
		xButton.setText(oz.resource.OZAndroidResource.getResource("close.label"));
		xButton.setTextColor(COLOR_SKY_BLUE);
		xButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, english ? 16 : 18);
		xButton.setTypeface(null, Typeface.BOLD);
        // Removing the background and the minimum width leaves a plain text button that fits its
        // 65x40dp slot.
        xButton.setBackgroundDrawable(null);
        xButton.setPadding(0, 0, 0, 0);
        xButton.setMinWidth(0);
		
		// The id lets the row tap and back handlers toggle this bar's visibility.
		FrameLayout leftLayout = new FrameLayout(context);
		leftLayout.setId(ID_HISTORY_LEFT_TITLE);
		leftLayout.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
		leftLayout.addView(leftTitle, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		// The close button is pinned to the left edge over the centered title.
		leftLayout.addView(xButton, new FrameLayout.LayoutParams(OZStorage.DpToPx(context, 65, true), OZStorage.DpToPx(context, 40, true), Gravity.CENTER_VERTICAL | Gravity.LEFT));

		FrameLayout rightLayout = new FrameLayout(context);
		rightLayout.setId(ID_HISTORY_RIGHT_TITLE);
		rightLayout.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
		rightLayout.addView(rightTitle, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		rightLayout.addView(backButton, new FrameLayout.LayoutParams(OZStorage.DpToPx(context, 65, true), OZStorage.DpToPx(context, 40, false), Gravity.CENTER_VERTICAL | Gravity.LEFT));
		rightLayout.addView(dropButton, new FrameLayout.LayoutParams(OZStorage.DpToPx(context, 40, true), OZStorage.DpToPx(context, 40, false), Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		
		// Phones start with only the left title bar; the row tap makes the right one visible.
		if (smallDevice) {
			rightLayout.setVisibility(View.GONE);
		}
		
		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setBackgroundColor(COLOR_LT_LT_GRAY);
		// Zero width with weights 3 and 4 splits the header by ratio. For example, 700px gives
		// 300px to the left bar and 400px to the right.
		topLayout.addView(leftLayout, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 3.0f));
		topLayout.addView(rightLayout, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 4.0f));
		
		LinearLayout activityTopLayout = new LinearLayout(context);
		activityTopLayout.setOrientation(LinearLayout.VERTICAL);
		activityTopLayout.addView(topLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// A 1px full-width gray rule under the header.
		View activityLine = new View(context);
		activityLine.setBackgroundColor(COLOR_GRAY);
		activityTopLayout.addView(activityLine, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(activityTopLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(Color.WHITE);
		
		// This row overlays the content. Empty spacers weighted 3 and 4 put a 1px-wide,
		// full-height view on the boundary between the two columns.
		LinearLayout line = new LinearLayout(context);
		line.setOrientation(LinearLayout.HORIZONTAL);
		
		View lineLeft = new View(context);

        View lineRight = new View(context);
        lineRight.setId(ID_HISTORY_LINE);
        // On phones the line has no color, so it stays invisible.
        if (!smallDevice) {
        	lineRight.setBackgroundColor(COLOR_GRAY);
        }
        
        View lineLastRight = new View(context);
        
        line.addView(lineLeft, new LinearLayout.LayoutParams(0, 1, 3.0f));
        line.addView(lineRight, new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
        line.addView(lineLastRight, new LinearLayout.LayoutParams(0, 1, 4.0f));
		
		// Views added later draw on top, so the separator row is painted above the lists.
		FrameLayout frame = new FrameLayout(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		frame.addView(layout, params);
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		frame.addView(line, params);
		
		// Theme_NoTitleBar gives a dialog with no title bar, and the content fills it through
		// MATCH_PARENT.
		final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
		dialog.setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The back key is consumed so it does not close the dialog
				boolean stopPropagation = false;
				// Every other key returns false and gets default handling, so the close button is
				// the only way this dialog dismisses itself.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					stopPropagation = true;
					break;
				}
				return stopPropagation;
			}
		});
		
		// Set here because the dialog is created after xButton, and the handler needs the final
		// dialog reference.
		xButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		return dialog;
	}

	/**
	 * The selected entry comes first, so a row that is both selected and pressed shows
	 * selectedColor. normalColor applies only when the row is neither selected nor pressed.
	 */
	public static StateListDrawable getListViewStateListDrawable(int normalColor, int pressedColor, int selectedColor) {
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(selectedColor));
		sld.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
		sld.addState(new int[] {-android.R.attr.state_selected, -android.R.attr.state_pressed}, new ColorDrawable(normalColor));
		return sld;
	}
}
