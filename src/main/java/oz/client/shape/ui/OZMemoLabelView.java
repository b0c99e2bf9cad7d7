/*
 * Draws a dashed frame around a label being edited, plus its square option buttons, and maps touch
 * points to hit types. setDrawPosition stores the label rectangle, and setMemoLabelOpt chooses
 * which option buttons exist. getButtonRect packs the shown buttons from the right edge inward.
 * onDraw and getHitInButtonType both place buttons through getButtonRect, so what is drawn and
 * what is hit always agree. Drawing works in the view's own coordinates, starting at 0,0. Hit
 * testing first subtracts the rectangle's left and top from the touch point.
 */
package oz.client.shape.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import oz.main.OZStorage;

/**
 * Selection frame of a memo or image label being edited. The body is the label's rectangle; the
 * options the engine allows (rotate, vertical rotate, half transparency, black and white) each get
 * a square button inside the top-right corner of the body, right to left in that order; the
 * delete button sits inside the top-left corner.
 * Hit types: -1 nothing, 0 the body (drag), 1 rotate, 2 vertical rotate, 3 half transparency,
 * 4 black and white, 5 delete.
 */
public class OZMemoLabelView extends View {
	public static final int HIT_NONE = -1;
	public static final int HIT_BODY = 0;
	public static final int HIT_ROTATE = 1;
	public static final int HIT_VERT_ROTATE = 2;
	public static final int HIT_HALF_TRANSPARENCY = 3;
	public static final int HIT_BLACK_WHITE = 4;
	public static final int HIT_DELETE = 5;

	/**
	 * Indexed by hit type. Index 0 is the body, which has no button, so its text is never drawn.
	 */
	static final String[] LABELS = {"", "R", "V", "T", "B", "X"};

	/** Label rectangle in the same coordinates as the hit-test points. */
	RectF m_rect = new RectF();
	float m_zoom = 1f;
	/**
	 * Indexed by hit type 1 to 4. Index 0 is never set and stays false.
	 */
	boolean[] m_options = new boolean[5];
	Paint m_framePaint;
	Paint m_buttonPaint;
	Paint m_textPaint;

	public OZMemoLabelView(Context context) {
		super(context);
		m_framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_framePaint.setStyle(Paint.Style.STROKE);
		m_framePaint.setColor(0xFF3A669B);
		// Two density units in pixels. For example, a density of 2 gives a 4 px stroke.
		m_framePaint.setStrokeWidth(2 * OZStorage.getDensityDPI());
		// Dashes of 8 px drawn and 4 px skipped.
		m_framePaint.setPathEffect(new DashPathEffect(new float[]{8, 4}, 0));
		m_buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_buttonPaint.setColor(0xCC3A669B);
		m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_textPaint.setColor(Color.WHITE);
		m_textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** The label at (l, t), w x h in screen pixels; the view itself sits at (l, t). */
	public void setDrawPosition(float l, float t, float w, float h, float zoom) {
		m_rect.set(l, t, l + w, t + h);
		m_zoom = zoom;
	}

	public void setMemoLabelOpt(boolean isRotate, boolean isVertRotate, boolean isHalfTransparency, boolean isBlackWhite) {
		m_options[HIT_ROTATE] = isRotate;
		m_options[HIT_VERT_ROTATE] = isVertRotate;
		m_options[HIT_HALF_TRANSPARENCY] = isHalfTransparency;
		m_options[HIT_BLACK_WHITE] = isBlackWhite;
		invalidate();
	}

	int getButtonSize() {
		// 40 density units. For example, a density of 2 gives 80 px.
		return (int) (40.0 * OZStorage.getDensityDPI());
	}

	/** Rectangle of button type, relative to the label's top-left corner; null when not shown. */
	RectF getButtonRect(int type) {
		int size = getButtonSize();
		// The delete button is always shown, at the top-left, whatever the options say.
		if (type == HIT_DELETE) return new RectF(0, 0, size, size);
		if (!m_options[type]) return null;
		float right = m_rect.width();
		// Each shown option of lower type pushes this button one size further left. Example: width
		// 300, size 80, rotate off, vertical and half on. Vertical gets 220 to 300. Half sees
		// vertical shown, so right becomes 220 and it gets 140 to 220.
		for (int i = HIT_ROTATE; i < type; i++) {
			if (m_options[i]) right -= size;
		}
		return new RectF(right - size, 0, right, size);
	}

	public int getHitInButtonType(int x, int y) {
		float rx = x - m_rect.left, ry = y - m_rect.top;
		// Buttons are tested before the body, so a button wins over the body it lies in. Delete is
		// tested last, so on a narrow label where an option overlaps delete, the option wins.
		for (int type = HIT_ROTATE; type <= HIT_DELETE; type++) {
			RectF r = getButtonRect(type);
			if (r != null && r.contains(rx, ry)) return type;
		}
		// The edges count as inside, so a point exactly on the right or bottom edge still hits the
		// body.
		if (rx >= 0 && ry >= 0 && rx <= m_rect.width() && ry <= m_rect.height()) return HIT_BODY;
		return HIT_NONE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by half the stroke keeps the whole stroke inside the view, since a stroke is
		// centred on its path.
		float inset = m_framePaint.getStrokeWidth() / 2;
		canvas.drawRect(inset, inset, m_rect.width() - inset, m_rect.height() - inset, m_framePaint);
		m_textPaint.setTextSize(getButtonSize() / 2f);
		for (int type = HIT_ROTATE; type <= HIT_DELETE; type++) {
			RectF r = getButtonRect(type);
			if (r == null) continue;
			canvas.drawRect(r, m_buttonPaint);
			// The baseline is centerY minus half of ascent plus descent. Ascent is negative, so
			// with ascent -30 and descent 8 the baseline sits 11 px below the centre and the text
			// appears vertically centred.
			canvas.drawText(LABELS[type], r.centerX(), r.centerY() - (m_textPaint.ascent() + m_textPaint.descent()) / 2, m_textPaint);
		}
	}
}
