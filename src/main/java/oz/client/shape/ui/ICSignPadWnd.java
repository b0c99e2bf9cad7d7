/*
 * Runs a signature field in three ways. A tap opens a zoomed pad, or a group layer when sibling
 * pads share its group name. A stylus signs directly on the component, and the engine supplies the
 * layout and pen settings through the public fields. Strokes live in m_path_buffer as text and in
 * m_path as a drawable shape; setImageBitmap with commit hands the text to the engine. Only one
 * pad layer can be open per window, held both in m_signLayer and in the base class's dialog slot,
 * and closeInputComponentDialog undoes everything showSignLayer set up.
 */
package oz.client.shape.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import oz.main.OZPageView;
import oz.main.OZStorage;
import oz.resource.OZAndroidResource;
import oz.util.OZButton;
import oz.util.OZByte6Array;
import oz.util.OZPathSkia;

/**
 * Sign pad input component. It keeps the signature as path text in m_path_buffer ("M x,y " /
 * "L x,y ", normalised to the sign size, each point optionally followed by ":" and an
 * OZByte6Array of time and pressure) and as m_path in sign units (m_sWidth x m_sHeight). A tap
 * opens the zoomed pad (OZSignPadWnd) over the viewer's frame; the settings below are set by the
 * engine.
 */
public class ICSignPadWnd extends OZInputComponent {

	/** Sign area on the pad layer, in frame pixels. */
	public float m_left, m_top, m_right, m_bottom;
	/** Area of the sign group on the pad layer. */
	public float m_groupLeft, m_groupTop, m_groupRight, m_groupBottom;
	/** Sign area of a keypad pad. */
	public float m_keypad_left, m_keypad_top, m_keypad_right, m_keypad_bottom;
	/** Size of the signature in sign units. */
	public float m_sWidth, m_sHeight;
	public float m_buttonLayerWidth;

	/** Icon bar places: 1 screen top, 2 screen bottom, 3 above the sign area, 4 below it (5-8 for prev/next: same places). */
	public int m_SignPadIconPos = 4;
	/**
	 * Values above 4 are reduced by 4 in linearLayoutPreNextSetting, so 5 and 1 name the same row.
	 */
	public int m_prevNextIconPosition = 4;
	/**
	 * Opacity of the dark grey backdrop showSignLayer paints over the frame; 255 makes it fully
	 * opaque.
	 */
	public int m_bg_alpha = 255;
	public int m_borderColor = 0xFF3A669B;
	public int m_gravity = Gravity.CENTER;
	/** 0: pads of a group signed in place (keypad); 1: one pad at a time. */
	public int m_signModeType = 1;
	/** 1: the engine's sign image is shown until the first stroke; 2: plain drawing. */
	public int m_signDrawMode = 2;
	/**
	 * clearSign puts this back to 0 with every clear.
	 */
	public int m_signPressureMode = 0;
	/** High nibble: extra bytes of a stroke's first point; low nibble: of every point. */
	public int m_pointExtBytesLength = 0;
	public int m_signPenColor = Color.BLACK;
	/**
	 * Only the low 24 bits are used; getSignTextView forces the alpha to 0x80.
	 */
	public int m_textNotAlphaColor = 0x808080;

	/**
	 * Disc radius base for updatePath and the paint's stroke width; change it through setPen so
	 * the paint follows.
	 */
	public float m_penWidth = 3f;
	public float m_scale = 1f;
	/**
	 * A pixel size of 20 times OZStorage's density factor, applied with COMPLEX_UNIT_PX in
	 * getSignTextView.
	 */
	public float m_textSize = 20f * OZStorage.getDensityDPI();
	public Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Commit the path to the engine every commitInterval ms while signing; 0 only on confirm. */
	public int commitInterval = 0;
	/**
	 * Wall-clock time of the last commit, stamped by setImageBitmap just before the native call.
	 */
	public long lastCommitTime = 0;

	/**
	 * clearSign and updatePath lock on this object while resetting or rebuilding it.
	 */
	public Path m_path = new OZPathSkia();
	public StringBuffer m_path_buffer = new StringBuffer();
	/**
	 * setImageBitmap replaces this only with a non-null value; clearSign marks it stale through
	 * isBitmapClear and keeps the object.
	 */
	public Bitmap bitmap = null;

	public boolean isDirty = false;
	/**
	 * True after clearSign; false again once setImageBitmap receives a new bitmap.
	 */
	public boolean isBitmapClear = false;
	/**
	 * showSignGroupPad sets this to true for every member of the group.
	 */
	public boolean showThis = true;
	public boolean isPriority = false;

	public String m_signText = "";
	/** Pads with the same non-empty name on one page form a group. */
	public String m_groupName = "";

	public TextView textView;
	public OZButton OZSignPadInitButton;
	public OZButton OZSignPadConfirmButton;
	public OZButton OZSignPadPrevButton;
	public OZButton OZSignPadNextButton;
	public View OZTooltipTextLayout;
	public View OZTooltipTextLayout_Top;
	public LinearLayout linearLayoutViewerTop;
	public LinearLayout linearLayoutViewerBottom;
	public LinearLayout linearLayoutSignTop;
	public LinearLayout linearLayoutSignBottom;

	/** The open pad layer (zoomed, group or keypad), or null. */
	FrameLayout m_signLayer = null;

	public ICSignPadWnd(Context context) {
		super(context);
		// The constructor gives the paint stroke style and then the default width 3 and black
		// through setPen.
		m_paint.setStyle(Paint.Style.STROKE);
		setPen(m_penWidth, m_signPenColor);
	}

	/**
	 * Keeps the fields and the paint in step; updatePath reads m_penWidth only when it runs, so a
	 * new width changes the pressure shape only after the next rebuild.
	 */
	public void setPen(float width, int color) {
		m_penWidth = width;
		m_signPenColor = color;
		m_paint.setStrokeWidth(width);
		m_paint.setColor(color);
	}

	//	===========================================================================================================
	//	OZ Native Methods...
	//	===========================================================================================================

	public native void nativeClearBitmap();

	public native void nativeOnMoveComponent();

	public native void nativeRealSignDraw(Canvas canvas, int x, int y, float scale);

	public native void nativeSetTouch(boolean isTouch);

	/** Hands the path text to the engine as the component's value. */
	public native void nativeCommitSign(String pathData);

	//	===========================================================================================================
	//	Opening and closing the pad
	//	===========================================================================================================

	@Override
	public void onClick(OZPageView page) {
		// Only a tap checks m_isEnabled; Open goes straight to openPad.
		if (!m_isEnabled) return;
		openPad();
	}

	@Override
	protected void Open() {
		super.Open();
		openPad();
	}

	/** A pad of a group opens the group pad, any other the zoomed pad. */
	void openPad() {
		// A pad with no group name, or with no sibling of the same name, forms a group of one and
		// gets the zoomed pad.
		if (getSignPadGroup().size() > 1) showSignGroupPad();
		else showSignPad();
	}

	/** Without a size from the engine the sign takes the component's size on the page. */
	boolean hasSignSize() {
		// Example: bounds of 300x100 at zoom 2 give a 150x50 sign. Empty bounds leave the size at
		// 0 and make the method false, so the callers return without opening anything.
		if (m_sWidth <= 0 || m_sHeight <= 0) {
			m_sWidth = m_bounds.width() / m_zoom;
			m_sHeight = m_bounds.height() / m_zoom;
		}
		return m_sWidth > 0 && m_sHeight > 0;
	}

	/** The frame the pad layer covers: the page view's parent, else the root view. */
	ViewGroup getFrame() {
		OZPageView page = getPageView();
		// The layer goes beside the page view, so it covers the page; without a page it covers the
		// whole window.
		if (page != null && page.getParent() instanceof ViewGroup) return (ViewGroup) page.getParent();
		return getRootView() instanceof ViewGroup ? (ViewGroup) getRootView() : null;
	}

	/**
	 * Opens the zoomed pad: the sign area is the largest rectangle of the sign's shape within 90% of
	 * the frame's width and 60% of its height, centred.
	 */
	public void showSignPad() {
		// Returns silently when this pad's layer is already open or another component in this
		// window holds the dialog slot.
		if (m_signLayer != null || !ableOpenInputComponentDialog()) return;
		ViewGroup frame = getFrame();
		if (frame == null || frame.getWidth() <= 0 || frame.getHeight() <= 0 || !hasSignSize()) return;
		// Asks the engine for the neighbour ids first, so the prev/next buttons built for the pad
		// see current ids.
		if (m_prevNextBtn) nativeFindPrevNextComponent();
		// Example: a 1000x800 frame and a 300x100 sign give min(900/300, 480/100) = 3, so the area
		// is 900x300 at left 50, top 250.
		float scale = Math.min(frame.getWidth() * 0.9f / m_sWidth, frame.getHeight() * 0.6f / m_sHeight);
		float w = m_sWidth * scale, h = m_sHeight * scale;
		m_left = (frame.getWidth() - w) / 2;
		m_top = (frame.getHeight() - h) / 2;
		m_right = m_left + w;
		m_bottom = m_top + h;
		// The pad view gets both the area's pixel size and the sign size in sign units.
		showSignLayer(new OZSignPadWnd(getContext(), this, w, h, m_sWidth, m_sHeight));
	}

	/**
	 * Opens the group pad: the group's pads keep their places, zoomed together like the zoomed pad.
	 * This pad is signed in the group pad's sign view with the button bars around the group; each
	 * other pad gets a keypad sign area of its own.
	 */
	public void showSignGroupPad() {
		if (m_signLayer != null || !ableOpenInputComponentDialog()) return;
		ViewGroup frame = getFrame();
		if (frame == null || frame.getWidth() <= 0 || frame.getHeight() <= 0) return;
		Vector<ICSignPadWnd> group = getSignPadGroup();
		// The box starts as this pad's bounds and grows by union over the members. Any member
		// without a usable size stops the opening before anything is built.
		RectF box = new RectF(m_bounds);
		for (ICSignPadWnd pad : group) {
			if (!pad.hasSignSize()) return;
			box.union(pad.m_bounds);
		}
		if (m_prevNextBtn) nativeFindPrevNextComponent();
		// One scale for the whole box keeps the pads' relative places. Two 200x50 pads side by
		// side make a 400x50 box; on a 1000x800 frame that gives min(900/400, 480/50) = 2.25, with
		// the box at left 50, top 343.75.
		float scale = Math.min(frame.getWidth() * 0.9f / box.width(), frame.getHeight() * 0.6f / box.height());
		float left = (frame.getWidth() - box.width() * scale) / 2, top = (frame.getHeight() - box.height() * scale) / 2;
		FrameLayout layer = new FrameLayout(getContext());
		for (ICSignPadWnd pad : group) {
			// Each pad's area is its offset from the box corner, scaled and added to the centred
			// origin. In the example above, the right pad is 200 from the corner, so its left edge
			// is 50 + 200 x 2.25 = 500.
			pad.m_keypad_left = left + (pad.m_bounds.left - box.left) * scale;
			pad.m_keypad_top = top + (pad.m_bounds.top - box.top) * scale;
			pad.m_keypad_right = pad.m_keypad_left + pad.m_bounds.width() * scale;
			pad.m_keypad_bottom = pad.m_keypad_top + pad.m_bounds.height() * scale;
			// The opener is set to one-pad mode (1) and the others to keypad mode (0).
			pad.m_signModeType = pad == this ? 1 : 0;
			pad.showThis = true;
			// Only the other pads get keypad views. The opener's OZSignPadGroupWnd is added after
			// the loop, so it lies above them.
			if (pad != this) {
				layer.addView(new OZSignPadGroupKeyPadWndView(getContext(), pad, scale, pad.m_keypad_right - pad.m_keypad_left, pad.m_keypad_bottom - pad.m_keypad_top, pad.m_sWidth, pad.m_sHeight),
						new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			}
		}
		m_groupLeft = left;
		m_groupTop = top;
		m_groupRight = left + box.width() * scale;
		m_groupBottom = top + box.height() * scale;
		// The opener's sign area is its own keypad area, so code reading m_left to m_bottom finds
		// its place within the group.
		m_left = m_keypad_left;
		m_top = m_keypad_top;
		m_right = m_keypad_right;
		m_bottom = m_keypad_bottom;
		layer.addView(new OZSignPadGroupWnd(getContext(), this, m_right - m_left, m_bottom - m_top, m_sWidth, m_sHeight, true, m_groupRight - m_groupLeft, m_groupBottom - m_groupTop),
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		showSignLayer(layer);
	}

	/** Shows a pad layer over the frame and takes the open-dialog slot until it closes. */
	public void showSignLayer(FrameLayout layer) {
		// Repeats the callers' checks, so a direct call also keeps the one-layer and one-dialog
		// rules.
		if (m_signLayer != null || !ableOpenInputComponentDialog()) return;
		ViewGroup frame = getFrame();
		if (frame == null) return;
		// Takes the slot, focuses the field and ignores scrolling before the layer appears;
		// closeInputComponentDialog undoes these same steps in reverse.
		openInputComponentDialog(this);
		nativeOnFocus(true);
		beginIgnoreScrollEvent();
		m_signLayer = layer;
		// The backdrop is grey 0x40 in each channel, with m_bg_alpha as its opacity.
		layer.setBackgroundColor(Color.argb(m_bg_alpha, 0x40, 0x40, 0x40));
		// Keeps the layer's touches away from the page below.
		layer.setClickable(true);
		frame.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/** Removes the pad layer, drops the focus and shows a changed value. */
	@Override
	protected void closeInputComponentDialog() {
		// m_signLayer is cleared before the removal, so a second call, such as from
		// removeFromParent, finds nothing left to undo.
		if (m_signLayer != null) {
			FrameLayout layer = m_signLayer;
			m_signLayer = null;
			if (layer.getParent() instanceof ViewGroup) ((ViewGroup) layer.getParent()).removeView(layer);
			endIgnoreScrollEvent();
			nativeOnFocus(false);
			// Redraws only when a commit or a confirm has set isUpdateValue.
			UpdateValue();
		}
		// Always frees the slot as well, even when no layer was open.
		super.closeInputComponentDialog();
	}

	/** Nothing can be signed (no pad size): the pad is closed. */
	public void flushInputControls() {
		// Posted to run on the UI thread after the current work, not in the middle of the caller.
		post(new Runnable() {
			public void run() {
				closeInputComponentDialog();
			}
		});
	}

	//	===========================================================================================================
	//	Value
	//	===========================================================================================================

	public void repaint() {
		// Both redraws are posted, so this can be called from any thread.
		postInvalidate();
		OZPageView page = getPageView();
		if (page != null) page.postInvalidate();
	}

	/** A non-null bitmap becomes the shown image; isCommit hands the current path to the engine. */
	public void setImageBitmap(Bitmap bmp, boolean isCommit) {
		if (bmp != null) {
			bitmap = bmp;
			isBitmapClear = false;
		}
		if (isCommit) {
			lastCommitTime = System.currentTimeMillis();
			nativeCommitSign(m_path_buffer.toString());
			// Makes the next UpdateValue, run when the layer closes, redraw the page.
			isUpdateValue = true;
		}
		repaint();
	}

	public void signPadConfirm() {
		// Commits first, then closes any other component's dialog, then its own layer, so
		// UpdateValue on closing sees the flag the commit set.
		setImageBitmap(null, true);
		onCloseInputComponent(true);
		closeInputComponentDialog();
	}

	public void signGroupConfirmButtonClick() {
		for (ICSignPadWnd pad : getSignPadGroup()) {
			// Each member commits and redraws here, because closing the layer updates only the
			// opener; the opener commits a second time in signPadConfirm.
			pad.setImageBitmap(null, true);
			pad.UpdateValue();
		}
		signPadConfirm();
	}

	/** Clears every pad of the group, and the sign views of the open group layer. */
	public void signGroupPadInitButtonClick() {
		for (ICSignPadWnd pad : getSignPadGroup()) {
			// clearSign resets each pad's data; the loop below also clears the sign views on the
			// open layer.
			pad.clearSign();
		}
		for (int i = 0; m_signLayer != null && i < m_signLayer.getChildCount(); i++) {
			View v = m_signLayer.getChildAt(i);
			// Only the two group view kinds carry a signView; other children of the layer are
			// passed over.
			OZSignView signView = v instanceof OZSignPadGroupWnd ? ((OZSignPadGroupWnd) v).signView : v instanceof OZSignPadGroupKeyPadWndView ? ((OZSignPadGroupKeyPadWndView) v).signView : null;
			if (signView != null) signView.clear();
		}
	}

	//	===========================================================================================================
	//	Pen digitizer
	//	===========================================================================================================

	OZSignPenView m_penView = null;

	/**
	 * A stylus signs on the component itself: its events go to the pen view, in the component's
	 * own area, and the path is handed to the engine when the pen is lifted. Other touches tap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Finger and mouse touches, touches while a layer is open, a disabled pad and a pad
		// without a size all fall back to the base class's tap handling.
		if (ev.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS || m_signLayer != null || !m_isEnabled || !hasSignSize()) return super.onTouchEvent(ev);
		// The pen view is created on the first stylus event and reused after that.
		if (m_penView == null) m_penView = new OZSignPenView(getContext(), this);
		// Every stylus event resets the sign area to the component's own bounds, replacing any
		// area a pad layer left behind.
		m_left = 0;
		m_top = 0;
		m_right = getWidth();
		m_bottom = getHeight();
		m_penView.onTouchPen(ev);
		int action = ev.getActionMasked();
		// ACTION_POINTER_UP counts as a lift too, so lifting one of several pointers also commits
		// the path.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) setImageBitmap(null, true);
		// Returning true keeps the stroke's later events coming to this view.
		return true;
	}

	void clearSign() {
		synchronized (m_path) {
			m_path.reset();
		}
		m_path_buffer.setLength(0);
		m_signPressureMode = 0;
		isDirty = false;
		isBitmapClear = true;
		nativeClearBitmap();
		// With periodic commits on, the empty value reaches the engine at once; otherwise it
		// reaches the engine only with the next confirm.
		if (commitInterval > 0) setImageBitmap(null, true);
		// Shows the hint again over the empty area.
		if (textView != null) textView.setVisibility(View.VISIBLE);
		repaint();
	}

	/** The pads of this pad's group on the same page; just this pad when it has no group. */
	public Vector<ICSignPadWnd> getSignPadGroup() {
		Vector<ICSignPadWnd> group = new Vector<ICSignPadWnd>();
		// Members are looked for only among this view's siblings, so pads of the same name under
		// another parent are left out; an empty name never forms a group.
		if (m_groupName.length() > 0 && getParent() instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) getParent();
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = g.getChildAt(i);
				if (v instanceof ICSignPadWnd && m_groupName.equals(((ICSignPadWnd) v).m_groupName)) group.add((ICSignPadWnd) v);
			}
		}
		// Puts this pad in the result even when it has no name or no parent, so the group always
		// has at least one member.
		if (!group.contains(this)) group.add(this);
		return group;
	}

	/**
	 * Rebuilds m_path from the buffer as a filled shape for pressure mode: a disc at each point,
	 * radius m_penWidth x pressure (so pressure 0.5 gives the pen width), joined to the previous
	 * point of the stroke by a band. Points without extra bytes count as pressure 0.5.
	 */
	public void updatePath() {
		synchronized (m_path) {
			m_path.reset();
			m_path.setFillType(Path.FillType.WINDING);
			// Trimming and splitting on runs of spaces yields tokens such as M0.1,0.2, L0.3,0.4
			// and the colon-prefixed extras.
			String[] tokens = m_path_buffer.toString().trim().split(" +");
			float px = 0, py = 0, pr = 0;
			boolean hasPrev = false;
			for (int i = 0; i < tokens.length; i++) {
				String tk = tokens[i];
				int comma = tk.indexOf(',');
				// Skips tokens shorter than 2 characters, tokens without a comma and tokens not
				// starting with M or L; an extras token without a comma is skipped here too.
				if (tk.length() < 2 || comma < 0 || (tk.charAt(0) != 'M' && tk.charAt(0) != 'L')) continue;
				float x, y;
				try {
					// Coordinates are fractions of the sign size: L0.5,0.25 on a 300x100 sign is
					// the point (150, 25).
					x = Float.parseFloat(tk.substring(1, comma)) * m_sWidth;
					y = Float.parseFloat(tk.substring(comma + 1)) * m_sHeight;
				} catch (NumberFormatException e) {
					continue;
				}
				float pressure = 0.5f;
				// Only the token directly after a point is read as that point's extras.
				if (i + 1 < tokens.length && tokens[i + 1].startsWith(":")) {
					byte[] ext = OZByte6Array.parse(tokens[i + 1].substring(1));
					// Both extra layouts end with the 12-bit pressure.
					if (ext.length >= 4) pressure = (((ext[ext.length - 2] & 0xf) << 8) | (ext[ext.length - 1] & 0xff)) / 4095f;
				}
				// Example: last extra bytes 0x08 and 0x00 give 2048/4095, about 0.5, so a 3-wide
				// pen draws radius 1.5. The 0.5 floor keeps zero-pressure points visible.
				float r = Math.max(0.5f, m_penWidth * pressure);
				m_path.addCircle(x, y, r, Path.Direction.CW);
				// Only an L point after an earlier point gets a band. An M point starts a stroke
				// with a lone disc but still becomes the previous point for the next L.
				if (tk.charAt(0) == 'L' && hasPrev) addBand(px, py, pr, x, y, r);
				px = x;
				py = y;
				pr = r;
				hasPrev = true;
			}
		}
	}

	/** The quadrilateral joining two discs, wound like the discs so the union fills. */
	void addBand(float x1, float y1, float r1, float x2, float y2, float r2) {
		// Turning the unit direction by 90 degrees gives the normal. Offsetting each centre by its
		// radius along plus and minus the normal gives the corners: (0,0) r1 to (10,0) r2 yields
		// (0,1), (10,2), (10,-2), (0,-1).
		float dx = x2 - x1, dy = y2 - y1;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		// Coincident points have no direction; their discs already cover them.
		if (len == 0) return;
		float nx = -dy / len, ny = dx / len;
		float[] p = {x1 + nx * r1, y1 + ny * r1, x2 + nx * r2, y2 + ny * r2, x2 - nx * r2, y2 - ny * r2, x1 - nx * r1, y1 - ny * r1};
		float area = 0;
		// Shoelace sum, twice the signed area of the four corners.
		for (int i = 0; i < 4; i++) {
			int j = (i + 1) % 4;
			area += p[i * 2] * p[j * 2 + 1] - p[j * 2] * p[i * 2 + 1];
		}
		// A clockwise disc has a positive signed area in y-down coordinates.
		if (area >= 0) {
			m_path.moveTo(p[0], p[1]);
			m_path.lineTo(p[2], p[3]);
			m_path.lineTo(p[4], p[5]);
			m_path.lineTo(p[6], p[7]);
		} else {
			// The example corners sum to -60, so they are added in reverse order.
			m_path.moveTo(p[6], p[7]);
			m_path.lineTo(p[4], p[5]);
			m_path.lineTo(p[2], p[3]);
			m_path.lineTo(p[0], p[1]);
		}
		// Closing makes the band its own contour. Under the WINDING fill its winding adds to the
		// discs', so overlaps stay filled.
		m_path.close();
	}

	//	===========================================================================================================
	//	Views of the pad layer
	//	===========================================================================================================

	/** The hint shown in an empty sign area. */
	public TextView getSignTextView() {
		TextView tv = new TextView(getContext());
		tv.setText(m_signText);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_textSize);
		// The alpha is forced to 0x80 whatever the colour's own alpha, so the default 0x808080
		// gives half-transparent grey.
		tv.setTextColor(0x80000000 | (m_textNotAlphaColor & 0xFFFFFF));
		return tv;
	}

	public boolean hasTooltip() {
		return m_tooltipText != null && m_tooltipText.length() > 0;
	}

	public int getTooltipHeight() {
		// Returns 0 without a tooltip, so layouts can add the result unconditionally.
		if (!hasTooltip()) return 0;
		// Two lines of 17 scaled by OZStorage's density, plus one padding: at density 2 that is 68
		// plus padding_10.
		return (int) (getOZInputComponentTitleTextSize() * OZStorage.getDensityDPI() * 2) + OZStorage.padding_10;
	}

	public TextView getTooltipTextView() {
		TextView tv = new TextView(getContext());
		tv.setText(m_tooltipText);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getOZInputComponentTitleTextSize());
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setPadding(OZStorage.padding_10, 0, OZStorage.padding_10, 0);
		return tv;
	}

	/** The tooltip for the row beside the buttons. */
	public View getTooltipLayout() {
		return getTooltipTopLayout(getTooltipTextView());
	}

	/** The tooltip row above the button row. */
	public View getTooltipTopLayout(TextView tv) {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setBackgroundColor(Color.WHITE);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return ll;
	}

	/** The tooltip shows once: in the button row when it was put there, else in the row above. */
	public void setTooltipTextLayout() {
		// Does nothing until the top row exists.
		if (OZTooltipTextLayout_Top == null) return;
		// The copy in the button row counts as shown only once it has a parent.
		boolean inRow = OZTooltipTextLayout != null && OZTooltipTextLayout.getParent() != null;
		OZTooltipTextLayout_Top.setVisibility(inRow ? View.GONE : View.VISIBLE);
	}

	public OZButton getInitButton_signpadZoom() {
		return createButton(BTN_CANCEL, OZAndroidResource.getResource(60014));
	}

	public OZButton getCompleteButton_signpadZoom() {
		return createButton(BTN_CONFIRM, OZAndroidResource.getResource(60019));
	}

	public void addViewbutton(LinearLayout ll, View btn) {
		if (btn == null) return;
		// A view can have only one parent and adding an attached view throws, so the button is
		// detached first.
		if (btn.getParent() instanceof ViewGroup) ((ViewGroup) btn.getParent()).removeView(btn);
		ll.addView(btn);
	}

	/** Puts a bar of the pad buttons into the row m_SignPadIconPos names. */
	public void linearLayoutSetting(LinearLayout ll) {
		addToRow(getRow(m_SignPadIconPos), ll);
	}

	/** Puts a bar of the prev/next buttons into the row m_prevNextIconPosition names. */
	public void linearLayoutPreNextSetting(LinearLayout ll) {
		// Example: position 7 becomes 3, the row above the sign area.
		addToRow(getRow(m_prevNextIconPosition > 4 ? m_prevNextIconPosition - 4 : m_prevNextIconPosition), ll);
	}

	LinearLayout getRow(int pos) {
		switch (pos) {
		case 1: return linearLayoutViewerTop;
		case 2: return linearLayoutViewerBottom;
		case 3: return linearLayoutSignTop;
		case 4: return linearLayoutSignBottom;
		}
		// An unknown position gives null, and addToRow then adds nothing.
		return null;
	}

	void addToRow(LinearLayout row, LinearLayout ll) {
		// A bar that already has a parent stays where it is; a second call with another position
		// does not move it.
		if (row == null || ll.getParent() != null) return;
		row.addView(ll);
	}

	public void setOZButtonOnClickListener(View btn, View.OnClickListener listener) {
		// A null button is skipped, so callers need not check whether a button was built.
		if (btn != null) btn.setOnClickListener(listener);
	}

	public void setPrevButtonOnClickListener(View btn, View.OnClickListener listener) {
		setOZButtonOnClickListener(btn, listener);
	}

	public void setNextButtonOnClickListener(View btn, View.OnClickListener listener) {
		setOZButtonOnClickListener(btn, listener);
	}
}
