/*
 * Stand-in for the native report engine's input components: it reads the report's #radio lines,
 * places an input component for each on the frame over its page at its bounds, keeps the values
 * the user gives them and shows each value in its page line.
 */
package engine;

import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import oz.client.shape.ui.ICRadioWnd;
import oz.client.shape.ui.OZInputComponent;

public class InputEngine {
	/** One input of the report: its page, its line on the page, its items and its value. */
	static class Input {
		String name;
		String[] items;
		int page, line, lines = 1;
		/** The selected item (-1: none); a one-item radio is checked when 0. */
		int value;
		boolean autoClose, focused;
		OZInputComponent view;

		/** The page line that shows the value. */
		String text() {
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
	 * ";autoclose" after the items when a tap on an item closes the dialog. The input takes the next
	 * text line of the page.
	 */
	void directive(int page, List<String> lines, String line) {
		if (!line.startsWith("#radio ")) return;
		Input in = new Input();
		String[] nameItems = line.substring(7).trim().split("=", 2);
		String[] itemsOptions = (nameItems.length > 1 ? nameItems[1] : "").split(";", 2);
		in.name = nameItems[0];
		in.items = itemsOptions[0].split("\\|");
		in.autoClose = itemsOptions.length > 1 && itemsOptions[1].contains("autoclose");
		// Several items are chosen in a dialog, the first by default; one item is a check, off.
		in.value = in.items.length > 1 ? 0 : -1;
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
		OZInputComponent view = radio;
		view.setId(View.generateViewId());
		view.m_tooltipText = in.name;
		view.m_prevNextBtn = prevNext;
		return view;
	}

	/** Bounds of the input's lines on the page, scrolled by (sx, sy). */
	void bounds(Input in, int sx, int sy) {
		float z = engine.zoom, top = ReportEngine.MARGIN + (in.line - 0.75f) * ReportEngine.LINE;
		in.view.setComponentBounds(ReportEngine.MARGIN * z - sx, top * z - sy, (ReportEngine.PAGE_WIDTH - 2 * ReportEngine.MARGIN) * z, in.lines * ReportEngine.LINE * z, z);
	}

	/** Keeps the shown page's components over their lines as the page scrolls or zooms. */
	void draw(Canvas canvas, int sx, int sy) {
		for (Input in : onPage(engine.page)) if (in.view != null) bounds(in, sx, sy);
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

	/** Answers with every item shown and enabled and the kept choice selected. */
	void radioGroupData(ICRadioWnd view) {
		Input in = of(view);
		if (in == null) return;
		boolean[] all = new boolean[in.items.length];
		java.util.Arrays.fill(all, true);
		view.setRadioGroupTextData(in.items, all, all, in.value, false);
	}
}
