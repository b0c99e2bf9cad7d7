/*
 * Holds static helpers for building bars; the private constructor keeps the class from being
 * instantiated.
 */
package oz.viewer.ui.dlg;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Small view helpers shared by the bars.
 */
public class OZUtilView {

	private OZUtilView() {
	}

	/**
	 * Adds a 1 px dark line across the whole width as the last child of layout, which separates a
	 * bar from the page below it.
	 */
	public static void addComponentSeperaterView(Context context, LinearLayout layout) {
		View line = new View(context);
		line.setBackgroundColor(0xFF8C8C8C);
		// The height 1 is in pixels, so the line stays one pixel thick at any density.
		layout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}
}
