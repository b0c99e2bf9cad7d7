/*
 * Stand-in for the native report engine (not part of this project; Robolectric hosts the Java
 * side here). It fetches a report over the project's own HttpRequestPoster, splits the plain
 * report text into pages, draws the current page's text fitted to the page view (again when the
 * view gets its size), moves pages on toolbar and navigator commands and calls the Java callbacks
 * and the app's listener the way the engine would.
 */
package engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import oz.api.OZReportCommandListener;
import oz.main.MainFrameView;
import oz.viewer.ui.main.AStatusView;
import oz.viewer.ui.main.AToolbarView;
import oz.util.HttpRequestPoster;

public class ReportEngine {
	/** Page size in points at zoom 1. */
	static final int PAGE_WIDTH = 595, PAGE_HEIGHT = 842, LINE = 20, MARGIN = 40;
	static final int FIRST = 14, PREV = 15, NEXT = 16, LAST = 17, FIT_WIDTH = 48, FIT_FRAME = 49;
	static final int[][] BUTTONS = {{FIRST, 59152}, {PREV, 59151}, {NEXT, 59153}, {LAST, 59154}};

	/** The engine holds one open report, as the app holds one viewer. */
	static ReportEngine current;

	final MainFrameView frame;
	String url;
	String params;
	byte[] data = new byte[0];
	final List<List<String>> pages = new ArrayList<>();
	int page = 0;
	float zoom = 1;
	boolean fitFrame = false;
	/** The report asks for a toolbar that fades (#toolbar autohide). */
	boolean autoHide = false;
	final InputEngine inputs = new InputEngine(this);

	ReportEngine(MainFrameView frame) {
		this.frame = frame;
	}

	public static ReportEngine get() {
		return current;
	}

	static ReportEngine of(MainFrameView frame) {
		if (current == null || current.frame != frame) current = new ReportEngine(frame);
		return current;
	}

	OZReportCommandListener listener() {
		OZReportCommandListener l = frame.getListener();
		return l != null ? l : new OZReportCommandListener() {};
	}

	/** Requests url with params (NAME=value lines) and shows its first page. */
	void open(String url, String params) {
		this.url = url;
		this.params = params;
		listener().OZProgressCommand("0", "100", "request");
		try {
			data = fetch(url, params);
		} catch (Exception e) {
			listener().OZErrorCommand("Request", e.getMessage(), "The report could not be requested", url);
			return;
		}
		parse(new String(data, StandardCharsets.UTF_8));
		listener().OZProgressCommand("100", "100", "complete");
		AToolbarView toolbar = (AToolbarView) frame.findViewById(4002);
		for (int[] button : BUTTONS) toolbar.addButton(button[0], button[1]);
		show(0);
		BarEngine.loaded(this);
		toolbar.setAutoHide(autoHide);
		toolbar.setShow(true);
		CommentEngine.get().opened();
	}

	static byte[] fetch(String url, String params) throws Exception {
		HttpRequestPoster poster = new HttpRequestPoster();
		if (!poster.OpenRequest(url, url.startsWith("https"))) throw new Exception("open failed");
		poster.SetRequestMethod("POST");
		poster.SetRequestHeader("Content-Type", "text/plain; charset=UTF-8");
		byte[] body = (params == null ? "" : params.trim()).getBytes(StandardCharsets.UTF_8);
		poster.SendRequest(body, body.length);
		int status = poster.QueryStatusCode();
		if (status != 200) throw new Exception("HTTP status " + status);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = poster.getBytes(buffer, buffer.length)) != -1) out.write(buffer, 0, n);
		poster.CloseInput();
		return out.toByteArray();
	}

	/** Lines starting with # are directives; #page starts a new page; the rest is page text. */
	void parse(String text) {
		pages.clear();
		inputs.clear();
		autoHide = false;
		List<String> lines = new ArrayList<>();
		pages.add(lines);
		for (String line : text.split("\\r?\\n")) {
			if (line.startsWith("#page")) {
				lines = new ArrayList<>();
				pages.add(lines);
			} else if (!line.startsWith("#")) {
				lines.add(line);
			} else if (line.trim().equals("#toolbar autohide")) {
				autoHide = true;
			} else {
				inputs.directive(pages.size() - 1, lines, line);
			}
		}
		HistoryEngine.feed(frame, text);
		ImagePickerEngine.parse(this, text);
	}

	/** The text lines of the page at index. */
	public List<String> pageText(int index) {
		return pages.get(index);
	}

	public int pageCount() {
		return pages.size();
	}

	public int currentPage() {
		return page;
	}

	/** Runs a toolbar or navigator command. */
	void onEvent(int type, int action) {
		if (pages.isEmpty() || BarEngine.onEvent(this, type)) return;
		switch (type) {
		case FIRST: move(0); break;
		case PREV: move(page - 1); break;
		case NEXT: move(page + 1); break;
		case LAST: move(pages.size() - 1); break;
		case FIT_WIDTH: fitFrame = false; show(page); break;
		case FIT_FRAME: fitFrame = true; show(page); break;
		case HistoryEngine.BUTTON: HistoryEngine.show(frame); break;
		}
	}

	/** Moves to index unless it is out of range or the app vetoes it. */
	void move(int index) {
		if (index < 0 || index >= pages.size() || index == page) return;
		if (!listener().OZWillChangeIndex_Paging(page + 1, index + 1)) return;
		show(index);
		listener().OZPageChangeCommand(String.valueOf(index + 1));
	}

	void show(int index) {
		page = index;
		int w = Math.max(frame.m_pageView.getWidth(), 1), h = Math.max(frame.m_pageView.getHeight(), 1);
		zoom = frame.m_pageView.getWidth() == 0 ? 1 : fitFrame ? Math.min(w / (float) PAGE_WIDTH, h / (float) PAGE_HEIGHT) : w / (float) PAGE_WIDTH;
		// A page starts with its top below the bars shown at the top.
		frame.m_pageView.setScrollPositionY(-frame.m_pageView.getTopBarsHeight());
		frame.m_pageView.setPageSize((int) (PAGE_WIDTH * zoom), (int) (PAGE_HEIGHT * zoom));
		ImagePickerEngine.place(this);
		AToolbarView toolbar = (AToolbarView) frame.findViewById(4002);
		toolbar.isBtnEnable(FIRST, page > 0);
		toolbar.isBtnEnable(PREV, page > 0);
		toolbar.isBtnEnable(NEXT, page < pages.size() - 1);
		toolbar.isBtnEnable(LAST, page < pages.size() - 1);
		AStatusView status = (AStatusView) frame.findViewById(3001);
		status.setText((page + 1) + " / " + pages.size());
		status.setShow(true);
		inputs.place(page);
		frame.m_treeView.setCurrentPage(page);
	}

	/** The page view has a new size: the shown page is fitted to it again. */
	void resized() {
		if (!pages.isEmpty()) show(page);
	}

	/** The page scrolled to (sx, sy), or was fitted or shown anew: the components over it, the selected label's frame and a search match's outline follow. */
	void scrolled(int sx, int sy) {
		inputs.follow(sx, sy);
		ImagePickerEngine.follow(this, sx, sy);
		BarEngine.follow(this, sx, sy);
		MemoEngine.follow();
	}

	/** Draws the current page's text, scrolled by (sx, sy), into canvas; its widths scale with the zoom, as a page laid out in points. */
	void drawPage(Canvas canvas, int sx, int sy, int width, int height) {
		if (pages.isEmpty()) return;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(14 * zoom);
		List<String> lines = pages.get(page);
		for (int i = 0; i < lines.size(); i++)
			canvas.drawText(lines.get(i), MARGIN * zoom - sx, (MARGIN + i * LINE) * zoom - sy, paint);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(-sx, -sy, PAGE_WIDTH * zoom - sx - 1, PAGE_HEIGHT * zoom - sy - 1, paint);
		CommentEngine.get().draw(canvas, sx, sy);
		inputs.draw(canvas, sx, sy);
	}
}
