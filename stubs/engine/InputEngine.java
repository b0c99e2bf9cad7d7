/*
 * Stand-in for the native report engine's input components: it reads the report's #radio and
 * #sign lines, places an input component for each on the frame over its page at its bounds, keeps
 * the values the user gives them (a sign's value is its path text: "M x,y " / "L x,y " normalised
 * to the sign size, each point optionally followed by ":" and extra bytes) and shows each value in
 * the page.
 */
package engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import oz.client.shape.ui.ICRadioWnd;
import oz.client.shape.ui.ICSignPadWnd;
import oz.client.shape.ui.OZInputComponent;

public class InputEngine {
	/** A sign's size in page points (the sign units) and the lines it takes. */
	static final int SIGN_WIDTH = 240, SIGN_LINES = 4;

	/** One input of the report: its page, its line on the page, its items and its value. */
	static class Input {
		String name;
		String[] items;
		int page, line, lines = 1;
		/** The selected item (-1: none); a one-item radio is checked when 0. */
		int value;
		boolean autoClose, focused;
		OZInputComponent view;
		/** A sign pad: its group, its path text, whether its drawn sign was cleared, pen touching. */
		boolean sign, cleared, touching;
		String group = "", path = "";

		/** The page line that shows the value. */
		String text() {
			if (sign) {
				int strokes = 0;
				for (String token : path.split(" ")) if (token.startsWith("M")) strokes++;
				return name + ": " + (strokes == 0 ? "not signed" : "signed, " + strokes + (strokes == 1 ? " stroke" : " strokes"));
			}
			if (items.length == 1) return name + ": (" + (value == 0 ? "x" : " ") + ") " + items[0];
			return name + ": " + (value < 0 ? "-" : items[value]);
		}
	}

	final ReportEngine engine;
	final List<Input> inputs = new ArrayList<>();

	InputEngine(ReportEngine engine) {
		this.engine = engine;
	}

	void clear() {
		for (Input in : inputs) remove(in);
		inputs.clear();
	}

	/**
	 * Reads a component directive of the page whose text lines are given: "#radio NAME=A|B|C", with
	 * ";autoclose" after the items when a tap on an item closes the dialog, or "#sign NAME", with
	 * ";group=GROUP" when the pad is signed together with the other pads of that group. The input
	 * takes the next text lines of the page.
	 */
	void directive(int page, List<String> lines, String line) {
		Input in = new Input();
		if (line.startsWith("#radio ")) {
			String[] nameItems = line.substring(7).trim().split("=", 2);
			String[] itemsOptions = (nameItems.length > 1 ? nameItems[1] : "").split(";", 2);
			in.name = nameItems[0];
			in.items = itemsOptions[0].split("\\|");
			in.autoClose = itemsOptions.length > 1 && itemsOptions[1].contains("autoclose");
			// Several items are chosen in a dialog, the first by default; one item is a check, off.
			in.value = in.items.length > 1 ? 0 : -1;
		} else if (line.startsWith("#sign ")) {
			String[] nameOptions = line.substring(6).trim().split(";", 2);
			in.name = nameOptions[0];
			in.sign = true;
			// The name's line, then the sign's box.
			in.lines = 1 + SIGN_LINES;
			if (nameOptions.length > 1 && nameOptions[1].startsWith("group=")) in.group = nameOptions[1].substring(6);
		} else {
			return;
		}
		in.page = page;
		in.line = lines.size();
		for (int i = 0; i < in.lines; i++) lines.add(i == 0 ? in.text() : "");
		inputs.add(in);
	}

	List<Input> onPage(int page) {
		List<Input> list = new ArrayList<>();
		for (Input in : inputs) if (in.page == page) list.add(in);
		return list;
	}

	Input of(OZInputComponent view) {
		for (Input in : inputs) if (in.view == view) return in;
		return null;
	}

	/** Puts the components of the shown page on the frame, just above the page view. */
	void place(int page) {
		List<Input> shown = onPage(page);
		for (Input in : inputs) if (!shown.contains(in)) remove(in);
		for (Input in : shown) {
			if (in.view == null) in.view = create(in, shown.size() > 1);
			if (in.view.getParent() == null)
				engine.frame.addView(in.view, engine.frame.indexOfChild(engine.frame.m_pageView) + 1, new FrameLayout.LayoutParams(0, 0));
			bounds(in, (int) engine.frame.m_pageView.getScrollPositionX(), (int) engine.frame.m_pageView.getScrollPositionY());
		}
	}

	void remove(Input in) {
		if (in.view != null && in.view.getParent() != null) in.view.removeFromParent();
	}

	OZInputComponent create(Input in, boolean prevNext) {
		OZInputComponent view = in.sign ? createSign(in) : createRadio(in);
		view.setId(View.generateViewId());
		view.m_tooltipText = in.name;
		view.m_prevNextBtn = prevNext;
		return view;
	}

	/** A pad for a sign of SIGN_WIDTH x its lines, whose points carry time and pressure. */
	ICSignPadWnd createSign(Input in) {
		ICSignPadWnd pad = new ICSignPadWnd(engine.frame.getContext());
		pad.m_sWidth = SIGN_WIDTH;
		pad.m_sHeight = SIGN_LINES * ReportEngine.LINE;
		pad.m_groupName = in.group;
		pad.m_signText = "Sign here";
		// 8 extra bytes (time in seconds, then ms and pressure) at a stroke's first point, 4 at the others.
		pad.m_pointExtBytesLength = 0x44;
		// The engine draws the kept sign into the pad; the pad's own replay is in sign units.
		pad.isInputRender = true;
		return pad;
	}

	OZInputComponent createRadio(Input in) {
		ICRadioWnd radio = new ICRadioWnd(engine.frame.getContext());
		radio.m_isEform = in.items.length > 1;
		radio.setRadioButtonType(in.items.length > 1 ? 1 : 0);
		// setCheck is protected: the engine calls it as native code does, past Java's access.
		try {
			java.lang.reflect.Method setCheck = ICRadioWnd.class.getDeclaredMethod("setCheck", boolean.class);
			setCheck.setAccessible(true);
			setCheck.invoke(radio, in.value == 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		radio.isAutoCloseAtItemClick = in.autoClose;
		return radio;
	}

	/** Bounds of the input on the page, scrolled by (sx, sy): a radio's line, a sign's box below its name. */
	void bounds(Input in, int sx, int sy) {
		float z = engine.zoom, top = ReportEngine.MARGIN + (in.line + (in.sign ? 1 : 0) - 0.75f) * ReportEngine.LINE;
		float width = in.sign ? SIGN_WIDTH : ReportEngine.PAGE_WIDTH - 2 * ReportEngine.MARGIN;
		in.view.setComponentBounds(ReportEngine.MARGIN * z - sx, top * z - sy, width * z, (in.sign ? SIGN_LINES : 1) * ReportEngine.LINE * z, z);
	}

	/** Keeps the shown page's components over their lines as the page scrolls or zooms. */
	void follow(int sx, int sy) {
		for (Input in : onPage(engine.page))
			if (in.view != null) bounds(in, sx, sy);
	}

	/** Draws each sign of the shown page in its pad's box, the pads kept over their lines. */
	void draw(Canvas canvas, int sx, int sy) {
		follow(sx, sy);
		for (Input in : onPage(engine.page))
			if (in.view != null && in.sign) drawSign(canvas, in.path, in.view.getX(), in.view.getY(), SIGN_WIDTH * engine.zoom, SIGN_LINES * ReportEngine.LINE * engine.zoom);
	}

	/** Draws the strokes of a sign's path text into the width x height box at (x, y). */
	static void drawSign(Canvas canvas, String pathText, float x, float y, float width, float height) {
		Path path = signPath(pathText, x, y, width, height);
		if (path.isEmpty()) return;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.BLACK);
		canvas.drawPath(path, paint);
	}

	/**
	 * The strokes of a sign's path text in the width x height box at (x, y): "Mx,y " starts a
	 * stroke and "Lx,y " extends it (x, y from 0 to 1 of the box); other tokens (":..." extras) are
	 * skipped.
	 */
	static Path signPath(String pathText, float x, float y, float width, float height) {
		Path path = new Path();
		for (String token : pathText.trim().split("\\s+")) {
			int comma = token.indexOf(',');
			if (comma < 2 || (token.charAt(0) != 'M' && token.charAt(0) != 'L')) continue;
			float px, py;
			try {
				px = x + Float.parseFloat(token.substring(1, comma)) * width;
				py = y + Float.parseFloat(token.substring(comma + 1)) * height;
			} catch (NumberFormatException e) {
				continue;
			}
			if (token.charAt(0) == 'M') path.moveTo(px, py);
			else path.lineTo(px, py);
		}
		return path;
	}

	/** The value changed: its page line shows it. */
	void changed(Input in) {
		engine.pages.get(in.page).set(in.line, in.text());
		engine.frame.m_pageView.postInvalidate();
	}

	// The engine's side of the components' native calls.

	void onFocus(OZInputComponent view, boolean focused) {
		Input in = of(view);
		if (in != null) in.focused = focused;
	}

	/** Neighbours in the page's order; -1 at the ends. */
	void findPrevNext(OZInputComponent view) {
		Input in = of(view);
		if (in == null) return;
		List<Input> shown = onPage(in.page);
		int i = shown.indexOf(in);
		view.setPrevNextComponent(i > 0 ? shown.get(i - 1).view.getId() : -1, i < shown.size() - 1 ? shown.get(i + 1).view.getId() : -1);
	}

	void onCheck(ICRadioWnd view, boolean checked) {
		Input in = of(view);
		if (in == null) return;
		in.value = checked ? 0 : -1;
		changed(in);
	}

	void onSelchange(ICRadioWnd view, int index) {
		Input in = of(view);
		if (in == null || index < 0 || index >= in.items.length) return;
		in.value = index;
		changed(in);
	}

	/** The pad hands its path text: it is the sign's value now. */
	void commitSign(ICSignPadWnd pad, String pathText) {
		Input in = of(pad);
		if (in == null) return;
		in.path = pathText == null ? "" : pathText;
		in.cleared = false;
		changed(in);
	}

	/** The kept sign is no longer drawn into the pad, until the next commit. */
	void clearBitmap(ICSignPadWnd pad) {
		Input in = of(pad);
		if (in != null) in.cleared = true;
	}

	/** Draws the kept sign, in sign units times scale, at (x, y) of the pad's canvas. */
	void realSignDraw(ICSignPadWnd pad, Canvas canvas, int x, int y, float scale) {
		Input in = of(pad);
		if (in != null && !in.cleared) drawSign(canvas, in.path, x, y, pad.m_sWidth * scale, pad.m_sHeight * scale);
	}

	/** A keypad pad of a group is being signed: the focus moves to it. */
	void onMoveComponent(ICSignPadWnd pad) {
		Input in = of(pad);
		if (in == null) return;
		for (Input other : onPage(in.page)) other.focused = other == in;
	}

	void setTouch(ICSignPadWnd pad, boolean touching) {
		Input in = of(pad);
		if (in != null) in.touching = touching;
	}

	/** Answers with every item shown and enabled and the kept choice selected. */
	void radioGroupData(ICRadioWnd view) {
		Input in = of(view);
		if (in == null) return;
		boolean[] all = new boolean[in.items.length];
		java.util.Arrays.fill(all, true);
		view.setRadioGroupTextData(in.items, all, all, in.value, false);
	}
}
