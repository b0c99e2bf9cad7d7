/*
 * Stand-in for the native engine's comment (annotation) layer: it keeps the pen settings the
 * comment toolbar sends, turns touches on the page into strokes while the pen draws, erases them
 * and draws them over the page.
 */
package engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import oz.viewer.ui.main.ACommentToolbar;

public class CommentEngine {
	static final int PEN = 0, HPEN = 1, ERASER = 2;
	/** Half the eraser's width, in page points. */
	static final float ERASER_RADIUS = 6;

	static CommentEngine current;

	final ReportEngine report;
	/** In comment mode (the toolbar's input mode is off); hand mode draws nothing. */
	boolean commentMode = false, handMode = true;
	int pen = PEN;
	/** Colours as the toolbar sends them (red in the low byte) and thicknesses, per pen type. */
	final int[] colour = {0x000000, 0x00FFFF};
	final int[] thick = {2, 10};
	final List<Stroke> strokes = new ArrayList<>();
	Stroke drawing;
	PointF last;

	static class Stroke {
		int page;
		int argb;
		float width;
		final List<PointF> points = new ArrayList<>();
	}

	CommentEngine(ReportEngine report) {
		this.report = report;
	}

	public static CommentEngine get() {
		if (ReportEngine.current == null) return null;
		if (current == null || current.report != ReportEngine.current) current = new CommentEngine(ReportEngine.current);
		return current;
	}

	public int strokeCount() {
		return strokes.size();
	}

	boolean hasOption(String name) {
		for (String line : new String(report.data, StandardCharsets.UTF_8).split("\\r?\\n"))
			if (line.trim().equals("#comment " + name)) return true;
		return false;
	}

	ACommentToolbar toolbar() {
		return report.frame.m_commentToolbar;
	}

	/** A report is shown: the comment toolbar gets its open button, in input mode. */
	void opened() {
		toolbar().setInputMode(true);
	}

	/** The toolbar asks for input mode on (flag) or off: the engine switches and tells it back. */
	void inputMode(boolean flag) {
		commentMode = !flag;
		toolbar().setInputMode(flag);
	}

	/** Entering comment mode: every tool is allowed, the pens show the engine's settings. */
	void visibleSetting() {
		ACommentToolbar toolbar = toolbar();
		for (int tool = 0; tool <= 7; tool++) toolbar.setVisible(tool, true);
		toolbar.setEraserConfirm(hasOption("eraserconfirm"));
		for (int type = PEN; type <= HPEN; type++) {
			toolbar.setThick(type, thick[type]);
			toolbar.setColor(type, colour[type]);
		}
	}

	void eraseAll() {
		strokes.clear();
		report.frame.m_pageView.invalidate();
	}

	/** A touch at (x, y) in page pixels; true when the pen or eraser took it. */
	boolean touch(int action, float x, float y) {
		if (commentMode && handMode && !report.pages.isEmpty()) return MemoEngine.get().touch(action, x, y);
		if (!commentMode || handMode || report.pages.isEmpty()) return false;
		PointF p = new PointF(x / report.zoom, y / report.zoom);
		if (action == MotionEvent.ACTION_DOWN) {
			last = p;
			if (pen != ERASER) {
				drawing = new Stroke();
				drawing.page = report.page;
				int c = colour[pen];
				drawing.argb = (pen == HPEN ? 0x80000000 : 0xFF000000) | (c & 0xFF) << 16 | (c >> 8 & 0xFF) << 8 | (c >> 16 & 0xFF);
				drawing.width = thick[pen];
				drawing.points.add(p);
				strokes.add(drawing);
			}
		} else if (last == null) {
			return true;
		} else if (pen == ERASER) {
			for (int i = strokes.size() - 1; i >= 0; i--)
				if (strokes.get(i).page == report.page && crosses(strokes.get(i), last, p)) strokes.remove(i);
		} else if (drawing != null) {
			drawing.points.add(p);
		}
		last = p;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			drawing = null;
			last = null;
		}
		return true;
	}

	static boolean crosses(Stroke s, PointF a, PointF b) {
		float reach = s.width / 2 + ERASER_RADIUS;
		for (int i = 0; i < s.points.size(); i++) {
			PointF c = s.points.get(i), d = s.points.get(Math.max(i - 1, 0));
			if (distance(a, b, c, d) <= reach) return true;
		}
		return false;
	}

	/** Distance between segments ab and cd. */
	static float distance(PointF a, PointF b, PointF c, PointF d) {
		float d1 = side(a, b, c), d2 = side(a, b, d), d3 = side(c, d, a), d4 = side(c, d, b);
		if (d1 * d2 < 0 && d3 * d4 < 0) return 0;
		return Math.min(Math.min(toSegment(a, c, d), toSegment(b, c, d)), Math.min(toSegment(c, a, b), toSegment(d, a, b)));
	}

	static float side(PointF a, PointF b, PointF p) {
		return (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
	}

	static float toSegment(PointF p, PointF a, PointF b) {
		float dx = b.x - a.x, dy = b.y - a.y, len = dx * dx + dy * dy;
		float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len));
		return (float) Math.hypot(p.x - a.x - t * dx, p.y - a.y - t * dy);
	}

	/** Draws the current page's memos and strokes, scrolled by (sx, sy). */
	void draw(Canvas canvas, int sx, int sy) {
		MemoEngine.get().draw(canvas, sx, sy);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		for (Stroke s : strokes) {
			if (s.page != report.page) continue;
			Path path = new Path();
			path.moveTo(s.points.get(0).x * report.zoom - sx, s.points.get(0).y * report.zoom - sy);
			for (PointF p : s.points) path.lineTo(p.x * report.zoom - sx, p.y * report.zoom - sy);
			paint.setColor(s.argb);
			paint.setStrokeWidth(s.width * report.zoom);
			canvas.drawPath(path, paint);
		}
	}
}
