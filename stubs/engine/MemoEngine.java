/*
 * Stand-in for the native engine's memos: it makes a new memo on the current page and drives the
 * memo toolbar's dialogs through its callbacks, applies the dialogs' choices, draws the memos on
 * the page, and selects, moves and deletes them through the memo edit object (ICMemoLabelWnd).
 * An image from the comment mode's image editor becomes an image label, a memo with an image,
 * selected through ICImageLabelWnd, whose buttons turn it, make it half transparent or black and
 * white. A tap on a selected label opens its caption dialog.
 */
package engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import oz.client.shape.ui.ICEditObjectWnd;
import oz.client.shape.ui.ICImageLabelWnd;
import oz.client.shape.ui.ICMemoLabelWnd;
import oz.client.shape.ui.OZMemoLabelView;
import oz.viewer.ui.main.AMemoToolbar;

public class MemoEngine {
	/** The colour palette the memo dialogs offer, as rgb; the toolbar gets it with red in the low byte. */
	static final int[] PALETTE = {0x000000, 0xFFFFFF, 0xFF0000, 0x00A000, 0x0000FF, 0xFFFF00, 0x00FFFF, 0xFF00FF, 0x808080,
			0xC0C0C0, 0x800000, 0x808000, 0x006400, 0x008080, 0x000080, 0x800080, 0xFFA500};
	static final float WIDTH = 240, HEIGHT = 70, PAD = 4, IMAGE_WIDTH = 400, IMAGE_HEIGHT = 300;

	static MemoEngine current;

	final ReportEngine report;
	final List<Memo> memos = new ArrayList<>();
	/** A new memo while its dialogs are open; the selected memo and its edit object. */
	Memo pending, selected;
	ICEditObjectWnd wnd;
	int dragHit = -1, action;
	boolean touching;
	/** The touch being handled and the one before it, in page points. */
	PointF touchPoint, last, down;
	/** The touch went down on the body of the label already selected. */
	boolean onSelected;

	static class Memo {
		int page;
		RectF rect;
		String text = "";
		int hAlign = 1, vAlign = 1, style = 0, ex = 0, size = 12, fontColor = 0x000000;
		boolean transparent = true;
		int fillColor = 0xFFFFFF, alpha = 255;
		boolean border = true, clip = false, wrap = true, printable = true;
		int wrapType = 1;
		/** An image label's image, its quarter turns, half transparency and black and white. */
		Bitmap image;
		int turns;
		boolean half, gray;
	}

	MemoEngine(ReportEngine report) {
		this.report = report;
	}

	public static MemoEngine get() {
		if (ReportEngine.current == null) return null;
		if (current == null || current.report != ReportEngine.current) current = new MemoEngine(ReportEngine.current);
		return current;
	}

	AMemoToolbar toolbar() {
		return report.frame.m_memoToolbar;
	}

	Memo target() {
		return pending != null ? pending : selected;
	}

	/** rgb to the engine's order, red in the low byte, and back (the same swap). */
	static int swap(int c) {
		return (c & 0xFF) << 16 | c & 0xFF00 | (c >> 16 & 0xFF);
	}

	/** An "rrggbb" string from the dialogs, or keep when it is not one. */
	static int colour(String rgb, int keep) {
		try {
			return Integer.parseInt(rgb, 16) & 0xFFFFFF;
		} catch (RuntimeException e) {
			return keep;
		}
	}

	/** A new memo below the ones already on the current page; the toolbar shows its dialog. */
	void create() {
		pending = below(WIDTH, HEIGHT);
		openDialog(pending);
	}

	/** A new label w x h (page points) on the current page, below its text and its other labels. */
	Memo below(float w, float h) {
		Memo m = new Memo();
		m.page = report.page;
		float top = ReportEngine.MARGIN + (report.pages.get(report.page).size() + 1) * ReportEngine.LINE;
		for (Memo other : memos) if (other.page == report.page) top = Math.max(top, other.rect.bottom + 10);
		m.rect = new RectF(ReportEngine.MARGIN, top, ReportEngine.MARGIN + w, top + h);
		return m;
	}

	void openDialog(Memo m) {
		AMemoToolbar toolbar = toolbar();
		toolbar.setCommentToolbar(report.frame.m_commentToolbar);
		for (int c : PALETTE) toolbar.setColorPicker(swap(c));
		tell(m);
		toolbar.setProperties(true, true, true);
		toolbar.openMenuDialog();
	}

	/** The image editor's result, as an image label fitted into IMAGE_WIDTH x IMAGE_HEIGHT, without a border. */
	void addImage(Bitmap image) {
		if (image == null || report.pages.isEmpty()) return;
		float scale = Math.min(IMAGE_WIDTH / image.getWidth(), IMAGE_HEIGHT / image.getHeight());
		Memo m = below(image.getWidth() * scale, image.getHeight() * scale);
		m.image = image;
		m.border = false;
		memos.add(m);
		report.frame.m_pageView.invalidate();
	}

	/** Gives the toolbar the memo's values, as it shows them in its dialogs. */
	void tell(Memo m) {
		AMemoToolbar toolbar = toolbar();
		toolbar.setLabelCaption(m.text);
		toolbar.setParagraphAlign(m.hAlign, m.vAlign);
		toolbar.setFont(m.style, m.ex, m.size, swap(m.fontColor));
		toolbar.setFill(m.transparent, swap(m.fillColor), m.alpha);
		toolbar.setEtc(m.border, m.clip, m.wrap, m.wrapType, m.printable);
	}

	void changed(Memo m) {
		tell(m);
		report.frame.m_pageView.invalidate();
	}

	void text(String text) {
		if (target() == null) return;
		target().text = text;
		toolbar().setLabelCaption(text);
	}

	void ok() {
		if (pending != null) memos.add(pending);
		pending = null;
		report.frame.m_pageView.invalidate();
	}

	void cancel() {
		pending = null;
	}

	void paragraph(int h, int v) {
		Memo m = target();
		if (m == null) return;
		if (h >= 0 && h <= 4) m.hAlign = h;
		if (v >= 0 && v <= 4) m.vAlign = v;
		changed(m);
	}

	void font(int style, int ex, int size, String colour) {
		Memo m = target();
		if (m == null) return;
		if (style >= 0 && style <= 3) m.style = style;
		if (ex >= 0 && ex <= 5) m.ex = ex;
		if (size > 0) m.size = size;
		m.fontColor = colour(colour, m.fontColor);
		changed(m);
	}

	void fill(boolean transparent, String colour, int alpha) {
		Memo m = target();
		if (m == null) return;
		m.transparent = transparent;
		m.fillColor = colour(colour, m.fillColor);
		m.alpha = Math.max(0, Math.min(alpha, 255));
		changed(m);
	}

	void etc(boolean border, boolean clip, boolean wrap, int wrapType, boolean printable) {
		Memo m = target();
		if (m == null) return;
		m.border = border;
		m.clip = clip;
		m.wrap = wrap;
		m.wrapType = wrapType;
		m.printable = printable;
		changed(m);
	}

	/** The memo's rectangle on the page view. */
	RectF screen(Memo m) {
		float z = report.zoom;
		return new RectF(m.rect.left * z - report.frame.m_pageView.getScrollPositionX(), m.rect.top * z - report.frame.m_pageView.getScrollPositionY(),
				m.rect.right * z - report.frame.m_pageView.getScrollPositionX(), m.rect.bottom * z - report.frame.m_pageView.getScrollPositionY());
	}

	void select(Memo m) {
		deselect();
		selected = m;
		boolean image = m.image != null;
		wnd = image ? new ICImageLabelWnd(report.frame.getContext()) : new ICMemoLabelWnd(report.frame.getContext());
		report.frame.addView(wnd);
		if (image) ((ICImageLabelWnd) wnd).setMemoLabelOpt(true, false, true, true);
		else ((ICMemoLabelWnd) wnd).setMemoLabelOpt(false, false, false, false);
		place();
	}

	void place() {
		RectF r = screen(selected);
		if (wnd instanceof ICImageLabelWnd) ((ICImageLabelWnd) wnd).realDraw(r.left, r.top, r.width(), r.height(), report.zoom);
		else ((ICMemoLabelWnd) wnd).realDraw(r.left, r.top, r.width(), r.height(), report.zoom);
	}

	/** The page scrolled or was fitted or shown anew: the selected label's frame stays on it, or goes when its page is left. */
	static void follow() {
		MemoEngine memos = get();
		if (memos == null || memos.selected == null) return;
		if (memos.selected.page == memos.report.page) memos.place();
		else memos.deselect();
	}

	void deselect() {
		if (wnd != null) wnd.removeFromParent();
		wnd = null;
		selected = null;
	}

	/** A hand-mode touch at (x, y) in page pixels; true when a memo took it. */
	boolean touch(int action, float x, float y) {
		this.action = action;
		PointF p = new PointF(x / report.zoom, y / report.zoom);
		float vx = x - report.frame.m_pageView.getScrollPositionX(), vy = y - report.frame.m_pageView.getScrollPositionY();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = false;
			dragHit = wnd instanceof ICImageLabelWnd ? ((ICImageLabelWnd) wnd).getHitInButtonType(vx, vy)
					: wnd == null ? -1 : ((ICMemoLabelWnd) wnd).getHitInButtonType(vx, vy);
			onSelected = dragHit == OZMemoLabelView.HIT_BODY;
			down = p;
			if (dragHit == -1) {
				Memo hit = null;
				for (Memo m : memos) if (m.page == report.page && m.rect.contains(p.x, p.y)) hit = m;
				if (hit == null) {
					deselect();
					return false;
				}
				select(hit);
			}
			touching = true;
		}
		if (!touching) return false;
		touchPoint = p;
		if (wnd != null) wnd.onTouch(MotionEvent.obtain(0, 0, action, vx, vy, 0), report.frame.m_pageView, dragHit);
		last = p;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) touching = false;
		return true;
	}

	/** The edit object reports the hit part of a press, move or release at the engine's last touch. */
	void dragMode(int hit, PointF to) {
		if (selected == null) return;
		if (hit == OZMemoLabelView.HIT_DELETE && action == MotionEvent.ACTION_DOWN) {
			toolbar().callAlertDlg();
		} else if (hit >= OZMemoLabelView.HIT_ROTATE && hit <= OZMemoLabelView.HIT_BLACK_WHITE && action == MotionEvent.ACTION_DOWN && selected.image != null) {
			RectF r = selected.rect;
			if (hit == OZMemoLabelView.HIT_ROTATE) {
				selected.turns = (selected.turns + 1) % 4;
				r.set(r.left, r.top, r.left + r.height(), r.top + r.width());
			}
			if (hit == OZMemoLabelView.HIT_HALF_TRANSPARENCY) selected.half = !selected.half;
			if (hit == OZMemoLabelView.HIT_BLACK_WHITE) selected.gray = !selected.gray;
			place();
			report.frame.m_pageView.invalidate();
		} else if (hit == OZMemoLabelView.HIT_BODY && action == MotionEvent.ACTION_UP && onSelected && to.equals(down)) {
			openDialog(selected);
		} else if (hit == OZMemoLabelView.HIT_BODY && action == MotionEvent.ACTION_MOVE && last != null) {
			selected.rect.offset(to.x - last.x, to.y - last.y);
			place();
			report.frame.m_pageView.invalidate();
		}
	}

	void delete() {
		memos.remove(selected);
		deselect();
		report.frame.m_pageView.invalidate();
	}

	/** Draws the current page's memos, scrolled by (sx, sy). */
	void draw(Canvas canvas, int sx, int sy) {
		float z = report.zoom;
		for (Memo m : memos) {
			if (m.page != report.page) continue;
			RectF r = new RectF(m.rect.left * z - sx, m.rect.top * z - sy, m.rect.right * z - sx, m.rect.bottom * z - sy);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (m.image != null) {
				Paint image = new Paint(Paint.FILTER_BITMAP_FLAG);
				image.setAlpha(m.half ? 128 : 255);
				ColorMatrix gray = new ColorMatrix();
				gray.setSaturation(0);
				if (m.gray) image.setColorFilter(new ColorMatrixColorFilter(gray));
				float w = m.turns % 2 == 0 ? r.width() : r.height(), h = m.turns % 2 == 0 ? r.height() : r.width();
				canvas.save();
				canvas.rotate(90 * m.turns, r.centerX(), r.centerY());
				canvas.drawBitmap(m.image, null, new RectF(r.centerX() - w / 2, r.centerY() - h / 2, r.centerX() + w / 2, r.centerY() + h / 2), image);
				canvas.restore();
			}
			if (!m.transparent) {
				paint.setColor(m.alpha << 24 | m.fillColor);
				canvas.drawRect(r.left, r.top, r.right, r.bottom, paint);
			}
			if (m.border) {
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(r.left, r.top, r.right, r.bottom, paint);
			}
			Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
			text.setColor(0xFF000000 | m.fontColor);
			text.setTextSize(m.size * z);
			text.setTypeface(Typeface.create(Typeface.DEFAULT, m.style));
			text.setUnderlineText(m.ex == 1 || m.ex == 4 || m.ex == 5);
			text.setStrikeThruText(m.ex >= 2);
			text.setTextAlign(m.hAlign == 0 ? Paint.Align.CENTER : m.hAlign == 2 ? Paint.Align.RIGHT : Paint.Align.LEFT);
			float pad = PAD * z, width = r.width() - 2 * pad;
			List<String> lines = new ArrayList<>();
			for (String line : m.text.split("\n", -1)) {
				if (!m.wrap) {
					lines.add(line);
					continue;
				}
				String rest = line;
				while (text.measureText(rest) > width && rest.length() > 1) {
					int n = text.breakText(rest, true, width, null);
					int space = rest.lastIndexOf(' ', n);
					int cut = space > 0 ? space : Math.max(n, 1);
					lines.add(rest.substring(0, cut));
					rest = rest.substring(cut).trim();
				}
				lines.add(rest);
			}
			float lineHeight = m.size * z * 1.2f, block = lines.size() * lineHeight;
			float y = m.vAlign == 0 ? r.centerY() - block / 2 : m.vAlign == 2 ? r.bottom - pad - block : r.top + pad;
			float x = m.hAlign == 0 ? r.centerX() : m.hAlign == 2 ? r.right - pad : r.left + pad;
			canvas.save();
			if (m.clip) canvas.clipRect(r);
			for (String line : lines) {
				y += lineHeight;
				canvas.drawText(line, x, y - lineHeight * 0.2f, text);
			}
			canvas.restore();
		}
	}
}
