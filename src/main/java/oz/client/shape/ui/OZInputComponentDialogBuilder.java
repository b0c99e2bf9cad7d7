/*
 * Collects the body views and the buttons for the bottom bar, then builds an Android Dialog from
 * them in create(). addView places a view by its code: the left bar, the right bar, or the body at
 * full width. addButton sets the click listener and puts a fixed-width spacer ahead of each button
 * in the same slot. create reads the title, custom-view flag and minimum width at the moment it
 * runs, so the setters must come before it. It builds a white vertical root holding the title, the
 * weighted body and a two-half bottom bar, and sends the dialog's keys to the component.
 */
package oz.client.shape.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import oz.main.OZStorage;

/**
 * Builds the dialog of an input component: an optional title, the body views, and a bottom bar
 * whose left slot (code 11210) and right slot (code 11230) hold buttons in the order they are
 * added. Any other code puts a view into the body. Keys of the dialog go to the component's key
 * hooks.
 */
public class OZInputComponentDialogBuilder {
	public static final int SLOT_LEFT = 11210;
	public static final int SLOT_RIGHT = 11230;

	OZInputComponent m_component;
	Context m_context;
	boolean m_useCustomView = false;
	String m_title = null;
	/**
	 * Minimum width in pixels for the dialog's root. The default 0 sets no minimum.
	 */
	int m_minWidth = 0;
	/**
	 * Vertical column built once in the constructor. Every view whose code is neither slot code
	 * lands here.
	 */
	LinearLayout m_body;
	LinearLayout m_leftBar;
	LinearLayout m_rightBar;

	public OZInputComponentDialogBuilder(OZInputComponent component, Context context) {
		m_component = component;
		m_context = context;
		m_body = new LinearLayout(context);
		m_body.setOrientation(LinearLayout.VERTICAL);
		m_leftBar = new LinearLayout(context);
		// Left-bar buttons gather at its left edge and right-bar buttons at its right edge, so the
		// two groups sit at opposite ends of the bottom bar.
		m_leftBar.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		m_rightBar = new LinearLayout(context);
		m_rightBar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	/** true draws the title inside the dialog's own view instead of the window's title bar. */
	public void setUseCustomView(boolean useCustomView) {
		m_useCustomView = useCustomView;
	}

	public void setTitle(String title) {
		m_title = title;
	}

	public void setMinWidth(int minWidth) {
		m_minWidth = minWidth;
	}

	public void addView(View view, int code) {
		// Example: code 11230 goes to the right bar. Code 0, or any other value, goes to the body,
		// stretched to full width.
		if (code == SLOT_LEFT) m_leftBar.addView(view);
		else if (code == SLOT_RIGHT) m_rightBar.addView(view);
		else m_body.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** Adds the button to the slot with a padding_5 gap before it. */
	public void addButton(View button, int code, View.OnClickListener listener) {
		button.setOnClickListener(listener);
		View gap = new View(m_context);
		// The spacer is added through addView first, and then its layout params are replaced. In
		// every slot it becomes padding_5 wide and 1 px tall, including in the body, where addView
		// had given it full width.
		addView(gap, code);
		gap.setLayoutParams(new LinearLayout.LayoutParams(OZStorage.padding_5, 1));
		addView(button, code);
	}

	/**
	 * Each button gets its own code, so prev and next may go to different slots. When they share a
	 * slot, prev is added first and sits before next.
	 */
	public void addPrevNextButton(View prev, View next, int prevCode, int nextCode, View.OnClickListener prevListener, View.OnClickListener nextListener) {
		addButton(prev, prevCode, prevListener);
		addButton(next, nextCode, nextListener);
	}

	public Dialog create() {
		final Dialog dlg = new Dialog(m_context);
		LinearLayout root = new LinearLayout(m_context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setMinimumWidth(m_minWidth);
		root.setBackgroundColor(Color.WHITE);

		// A null title and an empty title both count as no title.
		boolean hasTitle = m_title != null && m_title.length() > 0;
		if (m_useCustomView || !hasTitle) {
			// Android requires window features to be requested before setContentView, which comes
			// later in this method. The custom-view path also hides the window title bar and draws
			// the title itself below.
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (hasTitle) {
				TextView title = new TextView(m_context);
				title.setText(m_title);
				title.setTextColor(Color.BLACK);
				// The component supplies the title's text size, read in dip.
				title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, m_component.getOZInputComponentTitleTextSize());
				title.setPadding(OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10);
				root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		} else {
			// When a title exists and the custom view is off, the window's own title bar shows it.
			dlg.setTitle(m_title);
		}

		// Weighted, so a long body shrinks and the button bar stays on screen.
		root.addView(m_body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		LinearLayout bottom = new LinearLayout(m_context);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		// The right padding is padding_10 while the other sides are padding_5, so right-slot
		// buttons keep a wider gap from the dialog edge.
		bottom.setPadding(OZStorage.padding_5, OZStorage.padding_5, OZStorage.padding_10, OZStorage.padding_5);
		// Both halves have width 0 and weight 1, so each takes exactly half the bar whatever
		// number of buttons it holds.
		bottom.addView(m_leftBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		bottom.addView(m_rightBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(bottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		dlg.setContentView(root);
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the key. Returning false leaves the dialog's default
				// handling in place, such as Back closing it.
				return m_component.onDialogKey(event);
			}
		});
		return dlg;
	}
}
