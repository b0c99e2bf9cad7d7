/*
 * Builds a parameter input bar across the top of its parent: a close button, a horizontally
 * scrolling row of titles, text boxes and combo boxes, and a find button. Callers build it in
 * order: the constructor runs inits() to add the close button and scroll area, addTitle and the
 * Create methods append fields, and last() adds the find button, attaches the row and sets the
 * initial visibility. On find, each field's tag and current value go to native code through
 * nativeOnFind, then nativeOnRebind runs and every OZPageView under the parent gets onEndScroll.
 * Showing or hiding this bar puts the main AToolbarView in the opposite state and reinitializes
 * the first ATreeView in the parent.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oz.main.MainFrameView;
import oz.main.OZPageView;
import oz.main.OZStorage;
import oz.viewer.ui.dlg.OZLinearLayout;

public class AParameterToolbar extends LinearLayout implements
		View.OnClickListener {

	int bg_alpha = 0;
	int bg_color = 0;

	/**
	 * Static, so it is shared by every instance; close, last() and setParameterVisibleModeChange
	 * keep it in step with this bar's visibility.
	 */
	public static boolean isParameterShow = false;
	boolean bParameterMode = true;

	Context mContext = null;
	LinearLayout llayout = null;
	LinearLayout hsLayout = null;
	HorizontalScrollView hscrollView;
	AlphaAnimation fadeOut = null;
	int animation_interval = 5000;
	String parameterClose = "resource/toolbar_close@2x.png";
	String parameterFind = "resource/toolbar_find@2x.png";
	ImageButton closeBtn = null;
	ImageButton findBtn = null;
	Paint parameterPaint = null;
	/**
	 * Value to preselect in combo boxes created after it is set; an empty string also makes
	 * split() prepend an empty entry.
	 */
	String m_selection;

	/**
	 * Only the most recently created text box; it is used just to get a window token for hiding
	 * the soft keyboard.
	 */
	EditText et;
	String[] vArray;
	/**
	 * Maps each combo tag to its value array, so find can turn a selected position into a value; a
	 * repeated tag replaces the earlier array.
	 */
	Hashtable arrayHash;

	public AParameterToolbar(Context ctx) {
		super(ctx);

		mContext = ctx;

		parameterPaint = new Paint();
		parameterPaint.setColor(Color.DKGRAY);

		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

		// consumes touches so they don't reach the views below the toolbar
		llayout = new LinearLayout(mContext) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return true;
			}
		};

		llayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 3));
		// The int cast truncates, so a density of 1.5 pads by 1 times the constants.
		int density = (int) OZStorage.getDensityDPI();
		llayout.setPadding(15 * density, 5 * density, 15 * density,
				5 * density);
		llayout.setFocusable(true);
		llayout.setFocusableInTouchMode(true);
		llayout.setGravity(Gravity.CENTER_VERTICAL);

		hsLayout = new LinearLayout(mContext);
		hsLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 3));

		hscrollView = new HorizontalScrollView(mContext);
		hscrollView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 1));
		hscrollView.addView(hsLayout);

		// A new bar starts hidden until last() or setParameterVisibleModeChange shows it.
		isParameterShow = false;

		// The scroll row is placed in llayout here, but llayout is only attached to this view in
		// last().
		inits();
	}

	public void addTitle(String title) {

		TextView titleView = new TextView(mContext);
		titleView.setTextColor(Color.BLACK);
		titleView.setText("   " + title + " ");
		titleView.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout llayout = new LinearLayout(mContext);
		llayout.setGravity(Gravity.CENTER_VERTICAL);
		llayout.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		hsLayout.addView(llayout, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));

	}

	/**
	 * The tag becomes the key sent to nativeOnFind; length is converted to pixels by weightToPX.
	 */
	public void CreateTextBox(String tag, String text, int length) {

		int width = 0;
		et = new EditText(mContext);
		et.setTag(tag);
		et.setSingleLine(true);
		et.setText(text);
		et.setGravity(Gravity.CENTER);
		et.setTextColor(Color.BLACK);
		et.setBackgroundDrawable(null);

		width = weightToPX(length, et);

		OZLinearLayout ozLayout = new OZLinearLayout(mContext);
		ozLayout.setGravity(Gravity.CENTER_VERTICAL);

		ozLayout.addView(et, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		hsLayout.addView(ozLayout, new LayoutParams(width,
				LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));

	}

	/**
	 * Labels and values are both split on "$OZ$" and matched by index: labels "A$OZ$B" with values
	 * "1$OZ$2" gives [A,B] and [1,2], so choosing B later sends "2".
	 */
	public void CreateComboBox(String tag, String selct, String value, int length) {
		Spinner sp = new Spinner(mContext);
		sp.setTag(tag);
		String[] labels = new String[] {};
		vArray = new String[] {};

		if (selct != null && selct.length() > 0) {
			labels = split(selct, "$OZ$");
		}

		if (value != null && value.length() > 0) {
			vArray = split(value, "$OZ$");
		}

		if (arrayHash == null) {
			arrayHash = new Hashtable();
		}

		arrayHash.put(tag, vArray);

		int width = 0;

		width = weightToPX(length, null);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, labels);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);

		// Preselects the label whose matching value equals m_selection; labels is read at the same
		// index as vArray.
		if (m_selection != null) {
			// If several values match, the last match sets the selection.
			for (int i = 0; i < vArray.length; i++) {
				if (m_selection.equals(vArray[i])) {
					sp.setSelection(adapter.getPosition(labels[i]));
				}
			}
		}

		// Both callbacks are empty; the selection is read only when find is pressed.
		sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			public void onItemSelected(AdapterView adapterView, View view,
					int i, long l) {

			}

			public void onNothingSelected(AdapterView adapterView) {

			}

		});

		LinearLayout llayout = new LinearLayout(mContext);
		llayout.setGravity(Gravity.CENTER_VERTICAL);
		llayout.addView(sp, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		hsLayout.addView(llayout, new LayoutParams(width,
				LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));

	}

	boolean isSizeFirst = true;
	float digitsWidth = 100.0f;
	float editPaddingLeft = 5.0f;
	float editPaddingRight = 5.0f;

	/**
	 * length is a percentage of the width of sixteen digits plus the EditText's horizontal
	 * padding. With digits 160px, length 50 and padding 10 each side: 160*50/100 + 20 = 100px.
	 * Measurements come from the first call only, from addEdit or a temporary EditText, and are
	 * cached for all later calls.
	 */
	private int weightToPX(float length, EditText addEdit) {

		if (isSizeFirst) {
			if (addEdit == null) {
				addEdit = new EditText(mContext);
			}
			digitsWidth = addEdit.getPaint().measureText("1234567890123456");
			editPaddingLeft = addEdit.getPaddingLeft();
			editPaddingRight = addEdit.getPaddingRight();
			isSizeFirst = false;
		}

		return (int) ((length * digitsWidth) / 100 + editPaddingLeft + editPaddingRight);
	}

	public void setText(String str) {
		bringToFront();
		text = str;
		postInvalidate();
	}

	String text = "";
	boolean isShow;

	/**
	 * The main toolbar gets the opposite state, so only one of the two is visible.
	 */
	public void setShow(boolean show) {
		// The main toolbar gets the opposite state, so only one of the two shows.
		AToolbarView.isShow = !show;
		setShowToolbar(!show);
		isShow = show;
	}

	boolean isFirst = true;

	/**
	 * Expects to be attached to a parent; every AToolbarView child of that parent gets the given
	 * state.
	 */
	private void setShowToolbar(boolean show) {
		ViewGroup vg = (ViewGroup) getParent();

		for (int i = 0; i < vg.getChildCount(); i++) {
			if (vg.getChildAt(i) instanceof AToolbarView) {
				((AToolbarView) vg.getChildAt(i)).setShow(show);
			}
		}

	}

	public void animationStart(int delay) {

	}

	public void setAutoHide(boolean isHide) {
	}

	public void setToolbarBackgroundColor() {
		// 90 percent gives an alpha of 255*90/100 = 229 after truncation, on light grey.
		setBackgroundColor(Color.argb(setToolbarBackgroundTransparency(90),
				0xCC, 0xCC, 0xCC));
	}

	public int setToolbarBackgroundTransparency(int alpha) {
		return (int) (255.0f * alpha / 100.0f);
	}

	public boolean isShow() {
		return isShow;
	}

	public void setAnimationTime(int second) {
	}

	public void removeAll() {

		// hsLayout is only cleared when llayout has children.
		if (llayout.getChildCount() > 0) {
			llayout.removeAllViews();
			hsLayout.removeAllViews();
		}

		if (this.getChildCount() > 0) {
			this.removeAllViews();
		}

	}

	public void inits() {

		// Clearing first lets inits() run again without duplicating the close button and scroll
		// area.
		removeAll();

		closeBtn = new ImageButton(mContext);
		closeBtn.setBackgroundColor(Color.TRANSPARENT);
		closeBtn.setPadding(0, 0, 0, 0);
		try {
			closeBtn.setImageDrawable(OZStorage.getDrawable(getResources().getAssets()
					.open(OZStorage.getImagePath(parameterClose))));
		} catch (IOException e) {

		}
		closeBtn.setAdjustViewBounds(true);
		// The close button is drawn at three quarters of its image's intrinsic size.
		closeBtn.setLayoutParams(new LayoutParams(closeBtn.getDrawable()
				.getIntrinsicWidth() * 3 / 4, closeBtn.getDrawable()
				.getIntrinsicHeight() * 3 / 4));
		closeBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Order matters: hide the bar, dismiss the keyboard, move focus to llayout so no
				// field keeps it, notify native code, then give the main toolbar back its visible
				// state.
				setVisibility(View.GONE);
				isParameterShow = false;

				if (et != null) {
					InputMethodManager mgr = (InputMethodManager) et
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(et.getWindowToken(), 0);
				}

				llayout.requestFocus();

				nativeParameterToolbarClose();

				setShow(false);

				// The parent must be a MainFrameView for this cast; its first ATreeView is
				// reinitialized.
				MainFrameView fv = (MainFrameView) getParent();

				if (fv == null)
					return;

				int cnt = fv.getChildCount();

				for (int i = 0; i < cnt; i++) {

					View cView = fv.getChildAt(i);

					if (cView instanceof ATreeView) {
						((ATreeView) cView).init();
						break;
					}
				}

			}
		});

		llayout.addView(closeBtn);
		llayout.addView(hscrollView);
	}

	/**
	 * Must run after all fields are added, since the row is attached here. The parameter shadows
	 * the static field, hence the class-qualified writes.
	 */
	public void last(boolean isParameterShow) {

		findBtn = new ImageButton(mContext);
		findBtn.setBackgroundColor(Color.TRANSPARENT);
		findBtn.setPadding(0, 0, 0, 0);
		try {
			findBtn.setImageDrawable(OZStorage.getDrawable(getResources().getAssets()
					.open(OZStorage.getImagePath(parameterFind))));
		} catch (IOException e) {

		}
		findBtn.setAdjustViewBounds(true);

		// The find button is sized from the close button's image at full intrinsic size.
		findBtn.setLayoutParams(new LayoutParams(closeBtn.getDrawable()
				.getIntrinsicWidth(), closeBtn.getDrawable()
				.getIntrinsicHeight()));
		findBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				findChild(AParameterToolbar.this);
				nativeOnRebind();

				invalidate((ViewGroup) getParent());
			}
		});

		llayout.addView(findBtn);

		setToolbarBackgroundColor();
		addView(llayout, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
		bringToFront();

		if (isParameterShow) {
			setShow(true);
			AParameterToolbar.isParameterShow = true;
			setVisibility(View.VISIBLE);
		} else {
			AParameterToolbar.isParameterShow = false;
			setVisibility(View.GONE);
		}
	}

	/**
	 * Walks the tree depth first and sends one nativeOnFind per text box or spinner, in layout
	 * order. After each text box the keyboard is hidden and focus moves to llayout.
	 */
	final void findChild(ViewGroup vg) {

		int cnt = vg.getChildCount();
		for (int i = 0; i < cnt; i++) {
			View tview = vg.getChildAt(i);
			if (tview instanceof EditText) {
				EditText txt = (EditText) tview;
				nativeOnFind((String) txt.getTag(), txt.getText().toString());

				if (et != null) {
					InputMethodManager mgr = (InputMethodManager) et
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(et.getWindowToken(), 0);
				}

				llayout.requestFocus();
			}

			else if (tview instanceof Spinner) {
				Spinner sp = (Spinner) tview;

				String[] values = (String[]) arrayHash.get((String) sp.getTag());
				// A spinner with no selection sends an empty string; otherwise the position
				// indexes the value array stored for its tag.
				nativeOnFind((String) sp.getTag(), sp.getSelectedItemPosition() < 0 ? "" : values[sp.getSelectedItemPosition()]);
			}

			else if (tview instanceof ViewGroup) {
				findChild((ViewGroup) tview);
			}
		}
	}

	/**
	 * Recurses into child groups but does not descend into an OZPageView once it is reached.
	 */
	final void invalidate(ViewGroup vg) {

		int cnt = vg.getChildCount();
		for (int i = 0; i < cnt; i++) {
			View tview = vg.getChildAt(i);
			if (tview instanceof OZPageView) {
				((OZPageView) tview).onEndScroll();
			}

			else if (tview instanceof ViewGroup) {
				invalidate((ViewGroup) tview);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draws a one-pixel dark grey line along the bottom edge; the extra 100 runs it past the
		// right edge.
		canvas.drawLine(0, getHeight() - 1, getWidth() + 100, getHeight() - 1,
				parameterPaint);

	}

	public void setParameterMode(boolean bMode) {
	}

	private void addButton() {
	}

	private void removeButton() {
	}

	public void btnInvalidate() {
	}

	public void setVisible(int index, boolean visible) {
		btnInvalidate();
	}

	public void onClick(View v) {
	}

	public native void nativeParameterToolbarClose();

	public native void nativeOnFind(String tag, String value);

	public native void nativeOnRebind();

	// an empty selection adds a leading empty entry
	private String[] split(String targetStr, String delimeterStr) {

		// Each delimiter becomes a NUL and the string is tokenized on NUL. StringTokenizer skips
		// empty tokens, so "A$OZ$$OZ$B" yields [A,B].
		StringTokenizer st = new StringTokenizer(targetStr.replace(delimeterStr, "\0"), "\0");
		int n = st.countTokens();

		// An empty m_selection adds one slot, and slot 0 becomes "" while the tokens fill the
		// rest: "A$OZ$B" yields ["",A,B]. Labels and values are both split this way, so their
		// indexes still match.
		if (m_selection != null) {
			if (m_selection.equals("")) {
				n++;
			}
		}

		String[] rStr = new String[n];
		for (int i = 0; i < n; i++) {
			if (i == 0) {
				if (m_selection != null) {
					if (m_selection.equals("")) {
						rStr[i] = "";
					} else {
						rStr[i] = st.nextToken();
					}
				} else {
					rStr[i] = st.nextToken();
				}
			} else {
				rStr[i] = st.nextToken();
			}
		}
		return rStr;
	}

	/**
	 * Needs last() to have run, because findBtn is created there.
	 */
	public void setEnableParameterToolbar(boolean enable) {

		setEnableChildView(llayout, enable);
		// findBtn is half transparent while disabled.
		findBtn.setEnabled(enable);
		findBtn.setAlpha(enable ? 255 : 128);

	}

	private void setEnableChildView(ViewGroup vg, boolean enable) {
		int cnt = vg.getChildCount();
		for (int i = 0; i < cnt; i++) {
			View tview = vg.getChildAt(i);

			// The close button is left enabled so the bar can still be closed; its children are
			// still visited.
			if (tview != closeBtn) {
				tview.setClickable(enable);
				tview.setEnabled(enable);
				tview.setFocusable(enable);
			}

			if (tview instanceof ViewGroup) {
				setEnableChildView((ViewGroup) tview, enable);
			}
		}
	}

	/**
	 * Besides the visibility and the static flag, this puts the main toolbar in the opposite state
	 * and reinitializes the first ATreeView, as close does.
	 */
	public void setParameterVisibleModeChange(boolean isMode) {

		if (isMode) {
			setVisibility(View.VISIBLE);
			isParameterShow = true;
			bringToFront();
			setShow(true);
		} else {
			setVisibility(View.GONE);
			isParameterShow = false;
			setShow(false);
		}

		MainFrameView fv = (MainFrameView) getParent();

		if (fv == null)
			return;

		int cnt = fv.getChildCount();

		for (int i = 0; i < cnt; i++) {

			View cView = fv.getChildAt(i);

			if (cView instanceof ATreeView) {
				((ATreeView) cView).init();
				break;
			}
		}

	}

	/**
	 * Only combo boxes created after this call use the value.
	 */
	public void setSelectionCombobox(String selectedValue) {

		m_selection = selectedValue;

	}

}
