/*
 * Records each stroke twice, as a Path for drawing and as a list of touch points for hit tests,
 * kept in m_strokes in drawing order. Each touch reads the mode, pen type and paint from
 * AEditableBaseView, so tool window changes apply to the next stroke. erase tests those points
 * with distance and drops whole strokes. Every change sets the base view's dirty flag.
 */
package oz.viewer.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import oz.main.OZStorage;

/**
 * The drawing layer of the image editor. In draw mode (10001) a touch draws a pen or highlighter
 * stroke with the selected color and thickness, or the eraser removes the strokes it touches.
 */
public class ACanvasCommentView extends View {

	AEditableBaseView m_baseView;
	ArrayList<Stroke> m_strokes = new ArrayList<>();
	Stroke m_current = null;

	static class Stroke {
		Path path = new Path();
		Paint paint;
		ArrayList<PointF> points = new ArrayList<>();
	}

	public ACanvasCommentView(Context context, AEditableBaseView baseView) {
		super(context);
		m_baseView = baseView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false outside draw mode lets the touch pass on to the item views below this
		// layer.
		if (m_baseView.getMode() != AEditableBaseView.MODE_DRAW)
			return false;

		float x = event.getX();
		float y = event.getY();

		// Mode 2 is the eraser: down and move both erase, and returning true keeps the move events
		// coming.
		if (m_baseView.m_commentMode == 2) {
			if (event.getAction() != MotionEvent.ACTION_UP)
				erase(x, y);
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_current = new Stroke();
			// getPenPaint builds a new Paint each time, so later color or thickness changes leave
			// finished strokes as drawn.
			m_current.paint = m_baseView.getPenPaint();
			m_current.path.moveTo(x, y);
			// A dot: the stroke needs a length to be drawn.
			m_current.path.lineTo(x + 0.1f, y);
			m_current.points.add(new PointF(x, y));
			m_strokes.add(m_current);
			m_baseView.m_isDirty = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (m_current != null) {
				m_current.path.lineTo(x, y);
				m_current.points.add(new PointF(x, y));
			}
			break;
		// Up or cancel ends the stroke; moves after that are ignored until the next down.
		default:
			m_current = null;
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Removes every stroke that passes within the eraser radius of x, y.
	 */
	void erase(float x, float y) {
		// The eraser reaches at least 10 dp, or half the current pen width if that is larger. Each
		// stroke adds half its own width, e.g. 20 + 8 / 2 = 24 px.
		float radius = Math.max(OZStorage.DpToPx(getContext(), 10f, true), m_baseView.getPenWidth() / 2f);
		// Walks backwards so removing a stroke doesn't shift the ones still to be tested.
		for (int i = m_strokes.size() - 1; i >= 0; i--) {
			Stroke s = m_strokes.get(i);
			float reach = radius + s.paint.getStrokeWidth() / 2f;
			for (int j = 0; j < s.points.size(); j++) {
				PointF a = s.points.get(j);
				// The last point pairs with itself, so a one-point stroke is tested as a dot.
				PointF b = s.points.get(Math.min(j + 1, s.points.size() - 1));
				if (distance(x, y, a, b) <= reach) {
					m_strokes.remove(i);
					m_baseView.m_isDirty = true;
					invalidate();
					break;
				}
			}
		}
	}

	/** Distance from x, y to the segment a-b. */
	private static float distance(float x, float y, PointF a, PointF b) {
		float dx = b.x - a.x, dy = b.y - a.y;
		float len = dx * dx + dy * dy;
		// t is the projection onto the segment, clamped to 0..1. For a (0,0), b (10,0) and point
		// (15,3), t = 150 / 100 becomes 1, and the distance to b is about 5.83.
		float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
		float px = a.x + t * dx - x, py = a.y + t * dy - y;
		return (float) Math.sqrt(px * px + py * py);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Stroke s : m_strokes) {
			canvas.drawPath(s.path, s.paint);
		}
	}

	/** The number of strokes on the layer. */
	public int getStrokeCount() {
		return m_strokes.size();
	}

	/**
	 * Round caps make the 0.1 px dot of a touch down show as a circle of the stroke width.
	 */
	static Paint strokePaint(int color, float width) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(color);
		paint.setStrokeWidth(width);
		return paint;
	}
}
