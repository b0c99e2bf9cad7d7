/*
 * Stand-in for the native report engine's side of the search bar, the parameter bar, the timed
 * refresh bar and the thumbnail panel: it adds the toolbar buttons that open the bars, searches the
 * open report's page text, builds the parameter bar from the report's #param lines and requests the
 * report again with the values the user gave (on Find, on the refresh timer and on Refresh), and
 * draws page thumbnails.
 */
package engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oz.main.OZPageView;
import oz.viewer.ui.dlg.OZCRealtime;
import oz.viewer.ui.main.AParameterToolbar;
import oz.viewer.ui.main.AStatusView;
import oz.viewer.ui.main.AToolbarView;

public class BarEngine {
	/** Toolbar buttons (index, command) that open the search, parameter and refresh bars. */
	static final int SEARCH = 5, PARAMETER = 6, REFRESH = 7;
	static final int[][] BUTTONS = {{SEARCH, 57636}, {PARAMETER, 57637}, {REFRESH, 57638}};
	static final int FR_DOWN = 1, FR_WHOLEWORD = 2, FR_MATCHCASE = 4;

	static BarEngine current;

	final ReportEngine engine;
	/** Declared values of each #param (first is the default) and the value now in use. */
	final Map<String, List<String>> declared = new LinkedHashMap<>();
	final Map<String, String> values = new LinkedHashMap<>();
	final Map<String, String> found = new LinkedHashMap<>();
	/** The word last searched for and its match: page, line, column. */
	String word;
	int[] match;
	/** The match's box on the page, in page points (zoom 1). */
	float[] box;
	final Handler handler = new Handler(Looper.getMainLooper());
	long period = 0;
	final Runnable tick = new Runnable() {
		public void run() {
			reload();
			handler.postDelayed(this, period);
		}
	};

	BarEngine(ReportEngine engine) {
		this.engine = engine;
	}

	static BarEngine of(ReportEngine engine) {
		if (current == null || current.engine != engine) current = new BarEngine(engine);
		return current;
	}

	/** After a report is opened: its parameters, the bar buttons and the thumbnails. */
	static void loaded(ReportEngine engine) {
		BarEngine bars = of(engine);
		bars.readParameters();
		AToolbarView toolbar = (AToolbarView) engine.frame.findViewById(4002);
		for (int[] button : BUTTONS)
			if (button[0] != PARAMETER || !bars.declared.isEmpty()) toolbar.addButton(button[0], button[1]);
		bars.buildParameterBar();
		engine.frame.m_treeView.init();
	}

	/** Opens the bar a toolbar button names; false for other commands. */
	static boolean onEvent(ReportEngine engine, int type) {
		BarEngine bars = of(engine);
		switch (type) {
		case SEARCH:
			engine.frame.m_searchView.init();
			engine.frame.m_searchView.setShow(true);
			return true;
		case PARAMETER:
			engine.frame.m_parameterToolbar.setParameterVisibleModeChange(true);
			return true;
		case REFRESH:
			OZCRealtime bar = engine.frame.m_realtime;
			bar.init();
			long seconds = bars.period / 1000;
			bar.setComponentText(4, String.valueOf(seconds / 3600));
			bar.setComponentText(5, String.valueOf(seconds / 60 % 60));
			bar.setComponentText(6, String.valueOf(seconds % 60));
			bars.enableTimerButtons(false);
			bar.setShow(true);
			return true;
		}
		return false;
	}

	void readParameters() {
		declared.clear();
		values.clear();
		for (String line : new String(engine.data, StandardCharsets.UTF_8).split("\\r?\\n")) {
			int eq = line.indexOf('=');
			if (!line.startsWith("#param ") || eq < 0) continue;
			declared.put(line.substring(7, eq).trim(), Arrays.asList(line.substring(eq + 1).split("\\|")));
		}
		for (String name : declared.keySet()) values.put(name, declared.get(name).get(0));
		for (String line : (engine.params == null ? "" : engine.params).split("\\r?\\n")) {
			int eq = line.indexOf('=');
			if (eq > 0 && declared.containsKey(line.substring(0, eq).trim())) values.put(line.substring(0, eq).trim(), line.substring(eq + 1));
		}
	}

	void buildParameterBar() {
		AParameterToolbar bar = engine.frame.m_parameterToolbar;
		bar.inits();
		for (String name : declared.keySet()) {
			bar.addTitle(name);
			List<String> options = declared.get(name);
			if (options.size() == 1) {
				bar.CreateTextBox(name, values.get(name), 50);
			} else {
				String joined = String.join("$OZ$", options);
				bar.setSelectionCombobox(values.get(name));
				bar.CreateComboBox(name, joined, joined, 50);
			}
		}
		bar.last(false);
	}

	/** Requests the report again with the values in use and shows the same page of it. */
	void reload() {
		try {
			engine.data = ReportEngine.fetch(engine.url, engine.params);
		} catch (Exception e) {
			engine.listener().OZErrorCommand("Request", e.getMessage(), "The report could not be requested", engine.url);
			return;
		}
		engine.parse(new String(engine.data, StandardCharsets.UTF_8));
		engine.show(Math.min(engine.page, engine.pageCount() - 1));
		match = null;
		box = null;
		engine.frame.m_linkView.setShow(false);
		engine.frame.m_linkView.invalidate();
		engine.frame.m_treeView.init();
	}

	// Parameter bar

	void onFind(String name, String value) {
		found.put(name, value);
	}

	/** Requests the report with the values Find sent and tells the app each one that changed. */
	void onRebind() {
		Map<String, String> changed = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : found.entrySet())
			if (!e.getValue().equals(values.get(e.getKey()))) changed.put(e.getKey(), e.getValue());
		values.putAll(found);
		found.clear();
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) params.append(e.getKey()).append('=').append(e.getValue()).append('\n');
		engine.params = params.toString();
		reload();
		for (Map.Entry<String, String> e : changed.entrySet()) engine.listener().OZPostCommand(e.getKey(), e.getValue());
	}

	// Timed refresh

	/** Start: the period from the bar's hour, min and sec fields. */
	void onStart() {
		OZCRealtime bar = engine.frame.m_realtime;
		period = 1000L * (Integer.parseInt(bar.getComponentText(4)) * 3600L + Integer.parseInt(bar.getComponentText(5)) * 60L + Integer.parseInt(bar.getComponentText(6)));
		handler.removeCallbacks(tick);
		if (period <= 0) return;
		handler.postDelayed(tick, period);
		enableTimerButtons(true);
	}

	void onStop() {
		handler.removeCallbacks(tick);
		enableTimerButtons(false);
	}

	void enableTimerButtons(boolean running) {
		OZCRealtime bar = engine.frame.m_realtime;
		bar.setComponentEnable(1, !running);
		bar.setComponentEnable(2, running);
		bar.setComponentEnable(3, true);
	}

	// Search

	/**
	 * Finds word from the last match on, forward (FR_DOWN) or backward, whole words only
	 * (FR_WHOLEWORD) and with the same case (FR_MATCHCASE) when asked; shows the match's page and
	 * outlines it, or says in the status box that there is none.
	 */
	void search(String text, int flags) {
		boolean down = (flags & FR_DOWN) != 0, whole = (flags & FR_WHOLEWORD) != 0, matchCase = (flags & FR_MATCHCASE) != 0;
		if (!text.equals(word) || match == null)
			match = new int[] {engine.page, down ? 0 : Integer.MAX_VALUE, down ? -1 : 0};
		word = text;
		int[] next = null;
		for (int p = 0; p < engine.pageCount(); p++) {
			List<String> lines = engine.pageText(p);
			for (int l = 0; l < lines.size(); l++) {
				String line = matchCase ? lines.get(l) : lines.get(l).toLowerCase(Locale.ROOT);
				String w = matchCase ? text : text.toLowerCase(Locale.ROOT);
				for (int c = line.indexOf(w); c >= 0 && !w.isEmpty(); c = line.indexOf(w, c + 1)) {
					if (whole && (c > 0 && Character.isLetterOrDigit(line.charAt(c - 1)) || c + w.length() < line.length() && Character.isLetterOrDigit(line.charAt(c + w.length()))))
						continue;
					int[] at = {p, l, c};
					int order = Arrays.compare(at, match);
					if (down && order > 0 && next == null || !down && order < 0) next = at;
				}
			}
		}
		if (next != null) engine.move(next[0]);
		if (next == null || engine.page != next[0]) {
			box = null;
			engine.frame.m_linkView.setShow(false);
			engine.frame.m_linkView.invalidate();
			AStatusView status = (AStatusView) engine.frame.findViewById(3001);
			status.setText("\"" + text + "\" not found");
			status.setShow(true);
			return;
		}
		match = next;
		outline(next[1], next[2], text.length());
	}

	/** Scrolls the match into view below the bars shown at the top and outlines it with the link view. */
	void outline(int line, int column, int length) {
		float z = engine.zoom;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setTextSize(14 * z);
		String text = engine.pageText(engine.page).get(line);
		float left = ReportEngine.MARGIN + paint.measureText(text, 0, column) / z;
		float right = left + paint.measureText(text, column, column + length) / z;
		float baseline = ReportEngine.MARGIN + line * ReportEngine.LINE;
		box = new float[] {left, baseline - 14, right, baseline + 14 / 4f};
		OZPageView pageView = engine.frame.m_pageView;
		int bars = pageView.getTopBarsHeight();
		if (box[3] * z > pageView.getScrollPositionY() + pageView.getHeight() || box[1] * z < pageView.getScrollPositionY() + bars) {
			pageView.setScrollPositionY(baseline * z - bars - (pageView.getHeight() - bars) / 3f);
			pageView.onScroll();
		}
		follow(engine, (int) pageView.getScrollPositionX(), (int) pageView.getScrollPositionY());
	}

	/**
	 * Keeps the outline on the match, the page scrolled by (sx, sy) at the zoom in force: shown while
	 * the match's page is and its top is below the top bars.
	 */
	static void follow(ReportEngine engine, int sx, int sy) {
		BarEngine bars = of(engine);
		if (bars.box == null) return;
		float z = engine.zoom, top = bars.box[1] * z - sy;
		engine.frame.m_linkView.setShow(bars.match[0] == engine.page && top >= engine.frame.m_pageView.getTopBarsHeight());
		engine.frame.m_linkView.setBounds(z, bars.box[0] * z - 2 - sx, top, bars.box[2] * z + 2 - sx, bars.box[3] * z - sy);
		engine.frame.m_linkView.invalidate();
	}

	// Thumbnails

	/** Draws page index's text into bitmap at scale times the shown page's size. */
	boolean drawThumbnail(Bitmap bitmap, int index, float scale) {
		if (index < 0 || index >= engine.pageCount()) return false;
		float zoom = scale * engine.zoom;
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(14 * zoom);
		List<String> lines = engine.pageText(index);
		for (int i = 0; i < lines.size(); i++)
			canvas.drawText(lines.get(i), ReportEngine.MARGIN * zoom, (ReportEngine.MARGIN + i * ReportEngine.LINE) * zoom, paint);
		return true;
	}
}
