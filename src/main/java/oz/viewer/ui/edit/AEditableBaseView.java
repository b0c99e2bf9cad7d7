/*
 * Keeps the pen state shared by the comment tool window and the editor's drawing layer.
 * isImageEditing picks between report mode and the image editor, for the bar and for whether
 * choices reach the engine. openEditor fits the bitmap into an EditorLayout inside a full-screen
 * ImageEditorWnd. addItem and parse put item views under the drawing layer and their controllers
 * in m_ctrlArrayList in the same order. The static m_selectedObject marks the selection, and
 * repaint keeps only its tracker. closeImageEditor sends the getEditedBitmap result to the picker
 * component or the engine.
 */
package oz.viewer.ui.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import oz.client.shape.ui.ICImagePickerWnd;
import oz.main.OZStorage;
import oz.resource.OZAndroidResource;
import oz.viewer.ui.main.ACommentToolbar;
import oz.viewer.ui.main.AHPenColorView;
import oz.viewer.ui.main.APenColorView;

/**
 * The editing surface behind the comment mode. In report mode it keeps the pen settings and opens
 * the comment tool window (pen, highlighter, eraser, colors, thickness) and the image put window;
 * the strokes themselves are the engine's. showEditableImageView opens the image editor: the image
 * on a canvas (m_imageEditor_middle_Layout) with a drawing layer, images and memos that can be
 * selected (10002) and edited with a tracker, or drawn on (10001), and saved as JSON.
 */
public class AEditableBaseView extends FrameLayout {

	/**
	 * In draw mode the drawing layer takes touches; in select mode it passes them on, and the
	 * items take them.
	 */
	public static final int MODE_DRAW = 10001;
	public static final int MODE_SELECT = 10002;

	/** Gaps and stroke widths of the tracker, in px (the @2x values at this density). */
	public static final float EDITABLE_GAP_2_5 = 2.5f * OZStorage.getDensityDPI() / 2f;
	public static final float EDITABLE_GAP_5 = 5f * OZStorage.getDensityDPI() / 2f;
	public static final float EDITABLE_GAP_6 = 6f * OZStorage.getDensityDPI() / 2f;

	/**
	 * ID_PEN + mode gives each pen button's id, 11103 to 11105, which selectPen looks up again.
	 */
	static final int ID_PEN = 11103;
	static final int ID_HPEN = 11104;
	static final int ID_ERASER = 11105;
	static final int ID_THICK = 11106;
	/**
	 * The seek bar runs 0..23 and stores thickness - 1, so thickness is 1..24.
	 */
	static final int MAX_THICK = 24;
	/**
	 * The selected indexes point into this table; the defaults 4 and 5 give the pen blue and the
	 * highlighter yellow.
	 */
	static final int[] PEN_COLORS = { Color.rgb(0, 0, 0), Color.rgb(152, 152, 152), Color.rgb(255, 0, 0), Color.rgb(0, 255, 0),
			Color.rgb(0, 0, 255), Color.rgb(255, 255, 0), Color.rgb(0, 255, 255), Color.rgb(255, 0, 255) };

	/** The memo or image the tracker is on, or null. */
	public static ACanvasObjectView m_selectedObject = null;

	Context m_context;
	/**
	 * Starts in select mode. openEditor saves it in m_preMode, and the editor's dismiss listener
	 * restores it.
	 */
	int m_mode = MODE_SELECT;
	int m_preMode = MODE_SELECT;

	/**
	 * Set by drawing, erasing and adding items; openEditor clears it once the editor is built.
	 */
	public boolean m_isDirty = false;
	/** Document (source image) pixels per canvas pixel. */
	public float m_canvasW = 1f;
	/** The editable area, where the image is shown, in canvas coordinates. */
	public RectF m_dst_rect = new RectF();
	/** The image picker component whose image is being edited, or null. */
	public ICImagePickerWnd m_wnd;
	/**
	 * Stays set after the editor closes, so isImageEditing also checks that it is showing.
	 */
	public ImageEditorWnd m_editorWnd;

	/** 0 pen, 1 highlighter, 2 eraser; m_commentPreMode is the pen in use before the eraser. */
	public int m_commentMode = 0;
	public int m_commentPreMode = 0;
	/**
	 * selectColor keeps index and color in step; showCommentToolWnd recomputes the index from the
	 * color.
	 */
	public int m_selectedPenIndex = 4;
	public int m_selectedHPenIndex = 5;
	public int m_selectedPenColor = PEN_COLORS[4];
	public int m_selectedHPenColor = PEN_COLORS[5];
	/** Thickness - 1. */
	public int m_seekBarValuePen = 4;
	/**
	 * The highlighter's thickness starts at 15 and the pen's at 5.
	 */
	public int m_seekBarValueHPen = 14;

	/**
	 * Rebuilt each time the tool window opens; selectPen finds the pen buttons and the seek bar in
	 * it by id.
	 */
	public LinearLayout m_centerLayout;
	/** The color swatches of the comment tool window. */
	public LinearLayout m_view;
	public Dialog m_commentTool_dialog;
	public Dialog m_imageTool_dialog;
	public AEditableMemoView m_commentTool_setting_dialog;

	public EditorLayout m_imageEditor_middle_Layout;
	/**
	 * Holds the same order as the item views below the drawing layer, back to front; serialize
	 * writes in this order.
	 */
	public ArrayList<AControllerObject> m_ctrlArrayList = new ArrayList<>();

	/** The report mode bottom bar. */
	public AEditableBottomBar m_bottomView;
	/** The image editor's bottom bar. */
	public AEditableBottomBar m_editorBottomView;

	public AEditableBaseView(Context context) {
		super(context);
		m_context = context;
		setBackgroundColor(Color.BLACK);
	}

	public int getMode() {
		return m_mode;
	}

	public void setMode(int mode) {
		m_mode = mode;
		if (mode == MODE_DRAW && m_selectedObject != null) {
			m_selectedObject = null;
			repaint();
		}
	}

	/** True while the image editor is open. */
	public boolean isImageEditing() {
		return m_editorWnd != null && m_editorWnd.isShowing();
	}

	AEditableBottomBar getBar() {
		return isImageEditing() ? m_editorBottomView : m_bottomView;
	}

	/** The comment toolbar whose engine keeps the report's pen settings, or null in the editor. */
	ACommentToolbar getCommentToolbar() {
		return isImageEditing() || m_bottomView == null ? null : m_bottomView.m_commentToolbar;
	}

	/**
	 * Removes the trackers of objects that are no longer selected and redraws the canvas.
	 */
	public void repaint() {
		// Walks backwards because removeViewAt shifts later children. With nothing selected, every
		// tracker goes.
		EditorLayout layout = m_imageEditor_middle_Layout;
		if (layout == null)
			return;
		for (int i = layout.getChildCount() - 1; i >= 0; i--) {
			View child = layout.getChildAt(i);
			if (child instanceof ACanvasTrackerView && ((ACanvasTrackerView) child).m_objectView != m_selectedObject)
				layout.removeViewAt(i);
			else if (child instanceof ACanvasImageView)
				((ACanvasImageView) child).clearView();
			else
				child.invalidate();
		}
		layout.invalidate();
	}

	/**
	 * selectObject adds a tracker only when this is false, so at most one is on the canvas.
	 */
	boolean hasTracker() {
		if (m_imageEditor_middle_Layout == null)
			return false;
		for (int i = 0; i < m_imageEditor_middle_Layout.getChildCount(); i++)
			if (m_imageEditor_middle_Layout.getChildAt(i) instanceof ACanvasTrackerView)
				return true;
		return false;
	}

	/**
	 * An object takes a touch in select mode when it lies on the object; with no tracker shown, a
	 * touch down selects it.
	 */
	boolean onObjectTouch(ACanvasObjectView view, android.view.MotionEvent event) {
		// Every item view covers the whole canvas, so only a touch strictly inside the item's box
		// is taken. Any other touch returns false and reaches the item below.
		if (m_mode != MODE_SELECT)
			return false;
		float x = event.getX();
		float y = event.getY();
		if (!(view.m_left < x && x < view.m_right && view.m_top < y && y < view.m_bottom))
			return false;
		// While any tracker is shown, a down here selects nothing, though the item still takes the
		// touch.
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN && !hasTracker())
			selectObject(view);
		return true;
	}

	/** Selects view and puts a tracker on it, in select mode. */
	public void selectObject(ACanvasObjectView view) {
		// Order matters. Setting the selection first lets repaint remove the old item's tracker,
		// so hasTracker below sees none and a tracker is added for view.
		m_selectedObject = view;
		repaint();
		m_mode = MODE_SELECT;
		AEditableBottomBar bar = getBar();
		if (bar != null)
			bar.setModeBackground(bar.m_handBtn);
		// Added last, so the tracker lies above the drawing layer and the items; an item already
		// selected keeps its tracker and gets no second one.
		if (!hasTracker())
			m_imageEditor_middle_Layout.addView(new ACanvasTrackerView(m_context, view),
					new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Puts an item's view on the canvas, above the other items and below the drawing layer, and
	 * keeps the controller at the same index.
	 */
	public void addItem(AControllerObject ctrl, boolean select) {
		ACanvasObjectView view = null;
		if (ctrl instanceof AControllerImage)
			view = ((AControllerImage) ctrl).getImageView();
		else if (ctrl instanceof AControllerMemo)
			view = ((AControllerMemo) ctrl).getMemoView();
		if (view == null || m_imageEditor_middle_Layout == null)
			return;
		// Items go just under the drawing layer so strokes stay on top of them; without the layer
		// they go at the end.
		int index = m_imageEditor_middle_Layout.indexOfChild(m_imageEditor_middle_Layout.m_commentCanvas);
		if (index < 0)
			index = m_imageEditor_middle_Layout.getChildCount();
		m_imageEditor_middle_Layout.addView(view, index, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// With only items below the drawing layer, the layer's index equals the item count. The
		// first item goes in at 0 and pushes the layer to 1, and the next goes in at 1, so list
		// and child indexes match.
		m_ctrlArrayList.add(Math.min(index, m_ctrlArrayList.size()), ctrl);
		m_isDirty = true;
		if (select) {
			// Clearing the selection and repainting first removes any current tracker, which would
			// otherwise stop selectObject from adding one.
			m_selectedObject = null;
			repaint();
			selectObject(view);
		}
	}

	public int getEditableViewWidth() {
		// 0 before an editor exists or before it is laid out.
		return m_imageEditor_middle_Layout == null ? 0 : m_imageEditor_middle_Layout.getWidth();
	}

	public int getEditableViewHeight() {
		return m_imageEditor_middle_Layout == null ? 0 : m_imageEditor_middle_Layout.getHeight();
	}

	/** The pen in use for colors and thickness: 0 pen or 1 highlighter (the eraser's previous pen). */
	int getPenType() {
		// The eraser uses the colors and thickness of the pen before it: previous mode 1 gives 1,
		// and 0 gives 0.
		if (m_commentMode == 2)
			return m_commentPreMode == 0 ? 0 : 1;
		return m_commentMode;
	}

	float getPenWidth() {
		// Thickness in px: a stored value of 4 (thickness 5) at a density factor of 2 gives 10.
		return ((getPenType() == 0 ? m_seekBarValuePen : m_seekBarValueHPen) + 1) * OZStorage.getDensityDPI();
	}

	Paint getPenPaint() {
		// Colors are forced opaque; the highlighter's see-through look comes only from the alpha
		// set below.
		if (getPenType() == 0)
			return ACanvasCommentView.strokePaint(m_selectedPenColor | 0xFF000000, getPenWidth());
		Paint paint = ACanvasCommentView.strokePaint(m_selectedHPenColor | 0xFF000000, getPenWidth());
		// The alpha is read from the report bar's toolbar even while the editor is open. 0 or no
		// toolbar gives 128, half opaque.
		ACommentToolbar toolbar = m_bottomView == null ? null : m_bottomView.m_commentToolbar;
		paint.setAlpha(toolbar != null && toolbar.m_alpha > 0 ? toolbar.m_alpha : 128);
		return paint;
	}

	/**
	 * The comment tool window: pen, highlighter and eraser (11103-11105), the color swatches and
	 * the thickness bar (11106). In report mode each choice also goes to the engine.
	 */
	public void showCommentToolWnd() {
		// A second call while the window is up does nothing.
		if (m_commentTool_dialog != null && m_commentTool_dialog.isShowing())
			return;
		// Buttons and swatches are 40 dp squares.
		int size = OZStorage.DpToPx(m_context, 40f, true);
		m_centerLayout = new LinearLayout(m_context);
		m_centerLayout.setOrientation(LinearLayout.VERTICAL);
		m_centerLayout.setBackgroundColor(Color.WHITE);
		m_centerLayout.setPadding(OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10);

		LinearLayout pens = new LinearLayout(m_context);
		pens.setGravity(Gravity.CENTER);
		// Buttons 0, 1 and 2 are pen, highlighter and eraser; the final copy of i lets each
		// listener pass its own mode.
		for (int i = 0; i < 3; i++) {
			final int mode = i;
			AImageButton btn = new AImageButton(m_context, i, size, this);
			btn.setId(ID_PEN + i);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPen(mode);
				}
			});
			pens.addView(btn);
		}
		m_centerLayout.addView(pens);

		// The color of the pen in use, or of the eraser's previous pen.
		int selected = getPenType() == 0 ? m_selectedPenColor : m_selectedHPenColor;
		m_view = new LinearLayout(m_context);
		m_view.setGravity(Gravity.CENTER);
		// In report mode the pen's settings panel gives the colors and thickness boxes.
		if (getCommentToolbar() != null)
			addPenPanel();
		else {
			for (int i = 0; i < PEN_COLORS.length; i++) {
				final int index = i;
				// Matches on RGB only; if no table entry matches, the stored index keeps its old
				// value.
				if ((PEN_COLORS[i] & 0xFFFFFF) == (selected & 0xFFFFFF)) {
					if (getPenType() == 0)
						m_selectedPenIndex = i;
					else
						m_selectedHPenIndex = i;
				}
				AImageButton btn = new AImageButton(m_context, "", size, PEN_COLORS[i], i, this);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectColor(index);
					}
				});
				m_view.addView(btn);
			}
		}
		m_centerLayout.addView(m_view);

		ASeekBar bar = new ASeekBar(m_context);
		bar.setId(ID_THICK);
		bar.setMax(MAX_THICK - 1);
		bar.setProgress(getPenType() == 0 ? m_seekBarValuePen : m_seekBarValueHPen);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags are stored and sent to the engine. The setProgress calls made
				// when the pen changes report fromUser false and send nothing.
				if (fromUser)
					setThick(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		m_centerLayout.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		m_commentTool_dialog = new Dialog(m_context);
		// Requested before setContentView, as window features must be.
		m_commentTool_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_commentTool_dialog.setContentView(m_centerLayout);
		if (m_commentTool_dialog.getWindow() != null)
			m_commentTool_dialog.getWindow().setGravity(Gravity.BOTTOM);
		// Whichever bar is current is shown again when the window closes.
		m_commentTool_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AEditableBottomBar bottomBar = getBar();
				if (bottomBar != null)
					bottomBar.setShow(true);
			}
		});
		// The engine's restrictions on pens, colors and thickness apply in report mode.
		if (!isImageEditing() && m_bottomView != null)
			m_bottomView.setVisibleBtn();
		m_commentTool_dialog.show();
	}

	void selectPen(int mode) {
		// The previous pen is remembered only when entering the eraser from a pen: pen,
		// highlighter, eraser, eraser leaves it at 1.
		if (mode == 2 && m_commentMode != 2)
			m_commentPreMode = m_commentMode;
		m_commentMode = mode;
		if (m_centerLayout != null) {
			// Walks ids 11103..11105 so each pen button redraws for the new mode.
			for (int id = ID_PEN; id <= ID_ERASER; id++) {
				View btn = m_centerLayout.findViewById(id);
				if (btn instanceof AImageButton)
					((AImageButton) btn).setImageDrawable();
			}
			// The seek bar switches to the thickness of the pen now in use.
			View bar = m_centerLayout.findViewById(ID_THICK);
			if (bar instanceof ASeekBar)
				((ASeekBar) bar).setProgress(getPenType() == 0 ? m_seekBarValuePen : m_seekBarValueHPen);
		}
		invalidateSwatches();
		ACommentToolbar toolbar = getCommentToolbar();
		// In report mode the panel is rebuilt for the new pen's color and thickness.
		if (toolbar != null && m_view != null)
			addPenPanel();
		if (toolbar != null)
			toolbar.nativeSelectedPen(mode);
		AEditableBottomBar bottomBar = getBar();
		// In draw mode, the bar's pen button is highlighted.
		if (bottomBar != null && m_mode == MODE_DRAW)
			bottomBar.setModeBackground(bottomBar.m_penBtn);
	}

	void selectColor(int index) {
		int color = PEN_COLORS[index];
		int type = getPenType();
		// The color goes to the pen in use, or with the eraser chosen, to the pen before it.
		if (type == 0) {
			m_selectedPenIndex = index;
			m_selectedPenColor = color;
		} else {
			m_selectedHPenIndex = index;
			m_selectedHPenColor = color;
		}
		invalidateSwatches();
		// Only report mode tells the engine; pure red 0xFFFF0000 goes out as 0xFF0000FF.
		ACommentToolbar toolbar = getCommentToolbar();
		// The engine takes colors with red and blue swapped.
		if (toolbar != null)
			toolbar.nativeColorValue(type, Color.rgb(Color.blue(color), Color.green(color), Color.red(color)));
	}

	void setThick(int progress) {
		int type = getPenType();
		if (type == 0)
			m_seekBarValuePen = progress;
		else
			m_seekBarValueHPen = progress;
		// Stored as progress and sent to the engine as thickness, so progress 4 is sent as 5.
		ACommentToolbar toolbar = getCommentToolbar();
		if (toolbar != null)
			toolbar.nativeThickValue(type, progress + 1);
	}

	/** Puts the settings panel of the pen in use (APenColorView or AHPenColorView) into m_view, as wide as m_view lets it be. */
	void addPenPanel() {
		// m_view must exist; showCommentToolWnd creates it before this runs.
		m_view.removeAllViews();
		// The panel opens on the pen in use: its colour and thickness (seek bar value + 1).
		final int color = getPenType() == 0 ? m_selectedPenColor : m_selectedHPenColor;
		final int thick = (getPenType() == 0 ? m_seekBarValuePen : m_seekBarValueHPen) + 1;
		// The initializer blocks run after the APenColorView or AHPenColorView constructor has
		// returned, so the fields hold these values only from then on.
		View panel = getPenType() == 0 ? new APenColorView(m_context, getCommentToolbar()) {{ m_clrLine = color; m_nLineThick = thick; }}
				: new AHPenColorView(m_context, getCommentToolbar()) {{ m_clrLine = color; m_nLineThick = thick; }};
		m_view.addView(panel);
	}

	private void invalidateSwatches() {
		// Redraws every child so the swatches reflect the new index and color.
		if (m_view != null)
			for (int i = 0; i < m_view.getChildCount(); i++)
				m_view.getChildAt(i).invalidate();
	}

	/**
	 * Turns the buttons in view on or off (the color swatches of the comment tool window).
	 */
	public void setButtonProperties(ViewGroup view, boolean enabled, boolean clickable) {
		if (view == null)
			return;
		// Only direct children are changed.
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			child.setEnabled(enabled);
			child.setClickable(clickable);
			child.invalidate();
		}
	}

	/**
	 * Asks for an image from the camera or the album. The activity's result comes back through
	 * ACommentToolbar.openImage, which opens the image editor, or adds the image to the open one.
	 */
	public void showImagePutWnd() {
		// startActivityForResult needs an Activity; any other context shows nothing.
		if (!(m_context instanceof Activity))
			return;
		final Activity activity = (Activity) m_context;
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(OZAndroidResource.getResource(61059));
		builder.setItems(new String[] { OZAndroidResource.getResource("image.put.camera"), OZAndroidResource.getResource("image.put.album") },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Item 0 is the camera and 1 the album; the request codes tell the two
							// results apart.
							if (which == 0) {
								activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ACommentToolbar.REQ_OZ_EDITABLEMODE_TAKE_IMAGE);
							} else {
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setType("image/*");
								activity.startActivityForResult(intent, ACommentToolbar.REQ_OZ_EDITABLEMODE_PICK_IMAGE);
							}
						} catch (Exception e) {
							// A start that fails, e.g. with no app for the intent, is only logged,
							// and the dialog closes as usual.
							e.printStackTrace();
						}
					}
				});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AEditableBottomBar bottomBar = getBar();
				if (bottomBar != null)
					bottomBar.setShow(true);
			}
		});
		m_imageTool_dialog = builder.create();
		m_imageTool_dialog.show();
	}

	/**
	 * Opens the image editor on bitmap, fitted to the screen. While the editor is open, bitmap is
	 * added to it as a new image instead.
	 */
	public void showEditableImageView(Bitmap bitmap) {
		if (bitmap == null)
			return;
		if (isImageEditing()) {
			// An image picked while editing becomes a new item, selected with a tracker.
			addItem(new AControllerImage(m_context, bitmap, this), true);
			return;
		}
		// There is no picker component, so OK sends the result to the engine instead.
		m_wnd = null;
		openEditor(bitmap);
	}

	/** Opens the image editor on the picker component's image; OK gives the edited image back to it. */
	public void showEditableImageView(ICImagePickerWnd wnd) {
		// Ignored while an editor is already open, unlike the bitmap overload.
		if (wnd == null || wnd.bitmap == null || isImageEditing())
			return;
		m_wnd = wnd;
		openEditor(wnd.bitmap);
	}

	void openEditor(Bitmap bitmap) {
		// This view becomes the editor window's content, so it must first leave its current
		// parent; Android refuses a view that still has one.
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
		// Drops the previous editor's views before building new ones.
		removeAllViews();
		m_preMode = m_mode;
		m_mode = MODE_SELECT;
		// Selection and controllers start empty; items of an earlier edit are not carried over.
		m_selectedObject = null;
		m_ctrlArrayList = new ArrayList<>();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int barHeight = OZStorage.DpToPx(m_context, 60f, false);
		// Fits the bitmap into the screen less side padding and three bar heights, enlarging small
		// images too. On 1080 x 1920 with padding 20, and if 60 dp comes to 150 px, a 4000 x 3000
		// image gets min(1040 / 4000, 1470 / 3000) = 0.26. That gives 1040 x 780 and an m_canvasW
		// of about 3.85.
		float availW = Math.max(1, dm.widthPixels - 2 * OZStorage.padding_10);
		float availH = Math.max(1, dm.heightPixels - 3 * barHeight);
		float scale = Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		m_canvasW = bitmap.getWidth() / (float) w;
		// The canvas is exactly the fitted image, so the editable area starts at 0, 0.
		m_dst_rect = new RectF(0, 0, w, h);

		m_imageEditor_middle_Layout = new EditorLayout(m_context, bitmap);
		// Centred in this black frame, under the top buttons and the bottom bar.
		addView(m_imageEditor_middle_Layout, new FrameLayout.LayoutParams(w, h, Gravity.CENTER));

		LinearLayout top = new LinearLayout(m_context);
		top.setGravity(Gravity.RIGHT);
		Button cancel = new Button(m_context);
		cancel.setText(OZAndroidResource.getResource(60020));
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes with no result.
				closeImageEditor(false);
			}
		});
		Button ok = new Button(m_context);
		ok.setText(OZAndroidResource.getResource(60019));
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeImageEditor(true);
			}
		});
		top.addView(cancel);
		top.addView(ok);
		addView(top, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		m_editorBottomView = new AEditableBottomBar(m_context, this, true, null, null);
		addView(m_editorBottomView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		// Cleared after the canvas is built, so a fresh editor starts unchanged.
		m_isDirty = false;
		m_editorWnd = new ImageEditorWnd(m_context);
		m_editorWnd.setContentView(this);
		m_editorWnd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs however the window closes, including the back key, and restores the mode
				// saved at open.
				m_selectedObject = null;
				m_mode = m_preMode;
			}
		});
		m_editorWnd.show();
	}

	/**
	 * Closes the image editor; with done, an image picker component takes the edited image, or in
	 * comment mode (opened by ACommentToolbar.openImage) the engine puts it on the page as an image label.
	 */
	public void closeImageEditor(boolean done) {
		// Before any editor has been opened, there is nothing to close.
		if (m_editorWnd == null)
			return;
		// A picker component takes precedence. Otherwise the engine gets the image only in report
		// mode, and in any other case the edit is dropped.
		if (done && m_wnd != null)
			m_wnd.setImage(getEditedBitmap());
		else if (done && m_bottomView != null)
			nativeAddImageLabel(getEditedBitmap());
		m_editorWnd.dismiss();
	}

	/** The engine puts the image on the shown page as an image label (ICImageLabelWnd). */
	public native void nativeAddImageLabel(Bitmap bitmap);

	/**
	 * The source image with the strokes, images and memos drawn over it, at the source size.
	 */
	public Bitmap getEditedBitmap() {
		if (m_imageEditor_middle_Layout == null || m_imageEditor_middle_Layout.m_background == null)
			return null;
		Bitmap source = m_imageEditor_middle_Layout.m_background;
		// The result has the source's full size, not the screen size.
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(source, 0, 0, null);
		ACanvasObjectView selected = m_selectedObject;
		// The selection is cleared and repainted first so the tracker is not drawn into the
		// result; it is restored below.
		m_selectedObject = null;
		repaint();
		// Canvas coordinates times m_canvasW are source pixels: a 1040 px wide canvas at 3.85
		// covers 4000 px.
		canvas.scale(m_canvasW, m_canvasW);
		// The layout's own background is off because the source was already drawn above at full
		// resolution; drawing it again would lay a scaled-down copy over it.
		m_imageEditor_middle_Layout.m_drawBackground = false;
		m_imageEditor_middle_Layout.draw(canvas);
		m_imageEditor_middle_Layout.m_drawBackground = true;
		// Reselected only if the item is still on the canvas.
		if (selected != null && selected.getParent() != null)
			selectObject(selected);
		return result;
	}

	/** The images and memos on the canvas, back to front, as a JSON array. */
	public String serialize() {
		JSONArray array = new JSONArray();
		for (AControllerObject ctrl : m_ctrlArrayList) {
			JSONObject object = ctrl.serialize();
			// Controllers that return null are left out.
			if (object != null)
				array.put(object);
		}
		return array.toString();
	}

	/** Adds the images and memos of a serialize() result to the open image editor. */
	public void parse(String json) {
		try {
			// A malformed string adds nothing. An element that is not an object stops the loop,
			// but the items already added stay.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String type = object.optString("type");
				// The type is matched ignoring case; other types are skipped, and items are added
				// unselected.
				if ("image".equalsIgnoreCase(type))
					addItem(new AControllerImage(m_context, object, this), false);
				else if ("memo".equalsIgnoreCase(type))
					addItem(new AControllerMemo(m_context, object, this), false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads a handle icon from the assets at size x size px; a missing asset gives a drawn circle
	 * with label.
	 */
	static Bitmap loadIcon(Context context, String path, int size, String label) {
		Bitmap bitmap = null;
		try {
			// A missing asset or undecodable data leaves bitmap null, so the drawn icon is used.
			bitmap = BitmapFactory.decodeStream(context.getResources().getAssets().open(OZStorage.getImagePath(path)));
		} catch (Exception e) {
		}
		if (bitmap != null)
			return Bitmap.createScaledBitmap(bitmap, size, size, true);
		bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0, 120, 215));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline sits size / 6 below the centre to roughly centre the text vertically: size
		// 60 draws 30 px text at 40.
		canvas.drawText(label, size / 2f, size / 2f + size / 6f, paint);
		return bitmap;
	}

	/** Gives an image or memo view its handle icons. */
	void initObjectIcons(ACanvasObjectView view) {
		int size = OZStorage.DpToPx(m_context, 30f, true);
		// Small icons are 3/4 size, so 60 gives 45.
		int small = size * 3 / 4;
		view.m_icon_size = size;
		view.m_icon_size3_4 = small;
		view.m_bitmapRotate = loadIcon(m_context, "resource/editable_icon_rotate@2x.png", size, "R");
		view.m_bitmapSize = loadIcon(m_context, "resource/editable_icon_size@2x.png", size, "S");
		view.m_bitmapSizeWidth = loadIcon(m_context, "resource/editable_icon_size_width@2x.png", size, "W");
		view.m_bitmapSizeHeight = loadIcon(m_context, "resource/editable_icon_size_height@2x.png", size, "H");
		view.m_bitmapSetting = loadIcon(m_context, "resource/editable_icon_setting@2x.png", size, "E");
		view.m_bitmapForeground = loadIcon(m_context, "resource/editable_icon_front@2x.png", small, "F");
		view.m_bitmapBackground = loadIcon(m_context, "resource/editable_icon_back@2x.png", small, "B");
		view.m_bitmapDeleteIamge = loadIcon(m_context, "resource/editable_icon_delete@2x.png", small, "X");
		// Memos reuse the image delete icon.
		view.m_bitmapDeleteMemo = view.m_bitmapDeleteIamge;
	}

	/**
	 * The image editor's window.
	 */
	public class ImageEditorWnd extends Dialog {
		public ImageEditorWnd(Context context) {
			super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		}
	}

	/**
	 * The image editor's canvas: the source image fitted to its size, the items, the drawing layer
	 * on top of them and the tracker. It is not zoomed, so touches arrive in canvas coordinates.
	 */
	public class EditorLayout extends FrameLayout {
		public ACanvasCommentView m_commentCanvas;
		/**
		 * The full-resolution source, read by getEditedBitmap.
		 */
		Bitmap m_background;
		/**
		 * Switched off only while getEditedBitmap draws the layout.
		 */
		boolean m_drawBackground = true;

		public EditorLayout(Context context, Bitmap background) {
			super(context);
			m_background = background;
			// A FrameLayout skips onDraw unless this is cleared, and onDraw paints the background
			// image.
			setWillNotDraw(false);
			// The drawing layer is the first child; addItem inserts items below it.
			m_commentCanvas = getCommantView();
			addView(m_commentCanvas);
		}

		/**
		 * A tracker finds its handles when it draws. It is drawn once as soon as it is laid out,
		 * so that a touch before the next frame finds them.
		 */
		@Override
		public void onViewAdded(View child) {
			super.onViewAdded(child);
			if (!(child instanceof ACanvasTrackerView))
				return;
			child.addOnLayoutChangeListener(new OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
					// Removes itself so only the first layout triggers the extra draw.
					v.removeOnLayoutChangeListener(this);
					// Drawing into a throwaway 1 x 1 bitmap runs the tracker's drawing code
					// without showing anything; a view with no size is skipped.
					if (v.getWidth() > 0 && v.getHeight() > 0)
						v.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
				}
			});
		}

		/** A new, empty drawing layer. */
		public ACanvasCommentView getCommantView() {
			return new ACanvasCommentView(getContext(), AEditableBaseView.this);
		}

		public Point getScaledTouch(float x, float y) {
			// Children get their touches already in this layout's own coordinates.
			return new Point((int) x, (int) y);
		}

		public float getCanvasScale() {
			return getScaleX();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The source is stretched with filtering over the layout, whose size openEditor
			// derived with the same scale, so the proportions hold.
			if (m_drawBackground && m_background != null)
				canvas.drawBitmap(m_background, null, new Rect(0, 0, getWidth(), getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
		}
	}
}
