/*
 * Collects views into three LinearLayouts that are made up front: left and right title slots and a
 * vertical body. It puts them into a window only when create is called. create stacks a gray title
 * bar over a ScrollView on a white root. Depending on m_useCustomView, it either draws the title
 * in the bar or hands it to the dialog's own title. Setters and addView calls must come before
 * create. create should run once per builder, since it makes the same slot layouts children of the
 * new dialog's views.
 */
package oz.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import oz.main.OZStorage;

/**
 * Builds a dialog made of a title bar and a scrolling body. Views go into slots: SLOT_LEFT and
 * SLOT_RIGHT sit on either side of the title, SLOT_BODY is the vertical list under it.
 */
public class OZScrollableDialogBuilder {
	/**
	 * Callers pick one of these slot ids; getSlot sends any other value to the body.
	 */
	public static final int SLOT_LEFT = 11210;
	public static final int SLOT_RIGHT = 11230;
	public static final int SLOT_BODY = 12100;

	Context m_context;
	boolean m_useCustomView = false;
	String m_title = "";
	/**
	 * 0 keeps the TextView's default size.
	 */
	int m_titleTextSize = 0;
	/**
	 * The minimum width of the whole content, in pixels, given to the root layout.
	 */
	int m_minWidth = 0;
	LinearLayout m_left, m_right, m_body;

	public OZScrollableDialogBuilder(Context context) {
		m_context = context;
		m_left = new LinearLayout(context);
		m_left.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		m_right = new LinearLayout(context);
		m_right.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		m_body = new LinearLayout(context);
		m_body.setOrientation(LinearLayout.VERTICAL);
		m_body.setPadding(OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10);
	}

	/** true: the title bar is drawn inside the content; false: the window's own title shows the title. */
	public void setUseCustomView(boolean useCustomView) {
		m_useCustomView = useCustomView;
	}

	public void setTitle(String title) {
		// Null becomes empty, so create always has a string to set.
		m_title = title == null ? "" : title;
	}

	public void setMinWidth(int width) {
		m_minWidth = width;
	}

	/** Draws the title in the content's title bar with the given text size in sp. */
	public void setUseCustomTitle(int textSize) {
		m_useCustomView = true;
		m_titleTextSize = textSize;
	}

	public void addButton(OZButton button, int slot, View.OnClickListener listener) {
		button.setOnClickListener(listener);
		addView(button, slot);
	}

	public void addView(View view, int slot) {
		getSlot(slot).addView(view);
	}

	public void addView(View view, int slot, int index) {
		LinearLayout layout = getSlot(slot);
		// The index is clamped into 0..child count, so 7 in a body of 2 views appends at 2, and -1
		// inserts first.
		layout.addView(view, Math.min(Math.max(index, 0), layout.getChildCount()));
	}

	private LinearLayout getSlot(int slot) {
		switch (slot) {
		case SLOT_LEFT:
			return m_left;
		case SLOT_RIGHT:
			return m_right;
		default:
			return m_body;
		}
	}

	public Dialog create() {
		Dialog dialog = new Dialog(m_context);
		LinearLayout root = new LinearLayout(m_context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setMinimumWidth(m_minWidth);

		LinearLayout titleBar = new LinearLayout(m_context);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(0xFFE6E6E6);
		titleBar.setPadding(OZStorage.padding_5, OZStorage.padding_5, OZStorage.padding_5, OZStorage.padding_5);
		titleBar.addView(m_left, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (m_useCustomView) {
			// Window features must be requested before setContentView, which happens at the end of
			// create, so this call has to stay ahead of it.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			TextView title = new TextView(m_context);
			title.setText(m_title);
			title.setTextColor(Color.BLACK);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setGravity(Gravity.CENTER);
			title.setSingleLine(true);
			if (m_titleTextSize > 0)
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, m_titleTextSize);
			// Zero width with weight 1 gives the title all the space left between the two slots.
			titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		} else {
			dialog.setTitle(m_title);
			// An empty weighted spacer takes the title's place, so the right slot stays pushed to
			// the right edge.
			titleBar.addView(new View(m_context), new LinearLayout.LayoutParams(0, 1, 1.0f));
		}
		titleBar.addView(m_right, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ScrollView scroll = new ScrollView(m_context);
		// The body wraps its height inside the ScrollView, which scrolls when the body is taller
		// than the window.
		scroll.addView(m_body, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		dialog.setContentView(root);
		return dialog;
	}
}
