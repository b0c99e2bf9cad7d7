/*
 * Positions a memo box from the controller's rect, or as a new default box, and paints it in
 * onDraw. It draws an optional fill, then the caption's lines in the font, style and alignment
 * from AMemoInfo, clipped to the box. The constructor converts a saved rect from document units to
 * canvas coordinates and writes the result back to the AControllerMemo.
 */
package oz.viewer.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import oz.main.OZStorage;

/**
 * A memo placed in the image editor: a filled box with its caption. It covers the whole canvas and
 * draws the box at m_left, m_top, m_right, m_bottom (canvas coordinates).
 */
public class ACanvasMemoView extends ACanvasObjectView {

	/** The caption's origin; it moves with the box. */
	public int m_xPos, m_yPos;
	public int m_real_xPos, m_real_yPos;
	public AControllerMemo m_controller;

	public ACanvasMemoView(Context context, AEditableBaseView baseView, AMemoInfo memoInfo, AControllerMemo controller) {
		super(context);
		m_context = context;
		m_baseView = baseView;
		m_memoInfo = memoInfo;
		m_controller = controller;
		// Without this, onDraw is not called.
		setWillNotDraw(false);
		baseView.initObjectIcons(this);

		// m_canvasW is document pixels per canvas pixel, so document values are divided by it.
		float scale = baseView.m_canvasW;
		RectF dst = baseView.m_dst_rect;
		// A saved memo brings its font size and rect in document units.
		if (memoInfo.getFontSize() <= 0 && controller.m_scaledFontsize > 0)
			memoInfo.setFontSize(controller.m_scaledFontsize / scale);
		// When neither the memo nor the controller gave a size, 14 times the density factor is
		// used.
		if (memoInfo.getFontSize() <= 0)
			memoInfo.setFontSize(14 * OZStorage.getDensityDPI());

		RectF rect = controller.m_rect;
		if (rect != null && !rect.isEmpty()) {
			// A left of 400 document px with scale 2 and dst.left 0 lands at 200 on the canvas.
			m_left = rect.left / scale + dst.left;
			m_top = rect.top / scale + dst.top;
			m_right = rect.right / scale + dst.left;
			m_bottom = rect.bottom / scale + dst.top;
		} else {
			// A new memo: 250 x 80 dp, centred in the editable area and no larger than it.
			float w = Math.min(250 * OZStorage.getDensityDPI(), dst.width());
			// At a density factor of 2 the box is 500 x 160 px, cut down to the area when the area
			// is smaller.
			float h = Math.min(80 * OZStorage.getDensityDPI(), dst.height());
			m_left = dst.centerX() - w / 2f;
			m_top = dst.centerY() - h / 2f;
			m_right = m_left + w;
			m_bottom = m_top + h;
		}
		m_xPos = (int) m_left;
		m_yPos = (int) m_top;
		// The controller keeps the memo in canvas coordinates, as the tracker writes it back.
		controller.m_rect = new RectF(m_left, m_top, m_right, m_bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (m_memoInfo == null)
			return;
		RectF rect = new RectF(m_left, m_top, m_right, m_bottom);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		if (!m_memoInfo.isTransparent()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(parseColor(m_memoInfo.getFillColor(), Color.WHITE));
			// Out-of-range alpha values are clamped into 0..255.
			paint.setAlpha(Math.max(0, Math.min(255, m_memoInfo.getFillAhpha())));
			canvas.drawRect(rect, paint);
		}

		int style = m_memoInfo.getFontStyle();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(parseColor(m_memoInfo.getFontColor(), Color.BLACK));
		paint.setTextSize(m_memoInfo.getFontSize());
		// Style bits are 1 bold, 2 italic, 4 underline: 3 gives bold italic, and 7 adds the
		// underline.
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, ((style & 1) != 0 ? Typeface.BOLD : 0) | ((style & 2) != 0 ? Typeface.ITALIC : 0)));
		paint.setUnderlineText((style & 4) != 0);

		// The -1 limit keeps trailing empty lines, so a caption ending in a newline counts an
		// empty last line in its height.
		String[] lines = m_memoInfo.getLabelCaption().split("\n", -1);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float gap = OZStorage.padding_5;
		float y;
		switch (m_memoInfo.getParagraphVerticalAlign()) {
		// Align 1 centres the block: 3 lines of 20 px in a box centred at 100 start at 100 - 30 =
		// 70. Align 2 puts it at the bottom gap; anything else puts it at the top gap.
		case 1: y = rect.centerY() - lines.length * lineHeight / 2f; break;
		case 2: y = rect.bottom - gap - lines.length * lineHeight; break;
		default: y = rect.top + gap; break;
		}

		canvas.save();
		// Clipping keeps overflowing text inside the box; restore undoes the clip.
		canvas.clipRect(rect);
		for (String line : lines) {
			float width = paint.measureText(line);
			float x;
			switch (m_memoInfo.getParagraphHorizontalAlign()) {
			case 1: x = rect.centerX() - width / 2f; break;
			case 2: x = rect.right - gap - width; break;
			default: x = rect.left + gap; break;
			}
			// The ascent is negative, so y - ascent turns the line's top into its baseline.
			canvas.drawText(line, x, y - fm.ascent, paint);
			y += lineHeight;
		}
		canvas.restore();
	}

	private static int parseColor(String hex, int fallback) {
		try {
			// Hex arrives without '#'. A value Color.parseColor rejects gives the fallback.
			return Color.parseColor("#" + hex);
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * Inputs 0 to 255, each written as two lowercase hex digits: 10, 0, 255 gives "0a00ff".
	 */
	public String getConvert10to16(int red, int green, int blue) {
		// Only the low 8 bits of each value are kept, so 256 is written as 00.
		return String.format("%02x%02x%02x", red & 0xff, green & 0xff, blue & 0xff);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return m_baseView.onObjectTouch(this, event);
	}
}
