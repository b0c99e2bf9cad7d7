/*
 * Sets up a LinearLayout as a framed input box: a white rounded GradientDrawable background with a
 * gray outline, plus side padding only.
 */
package oz.viewer.ui.dlg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

import oz.main.OZStorage;

/**
 * The frame of an input field on a bar: a white box with a thin gray border, holding an EditText
 * that has no background of its own.
 */
public class OZLinearLayout extends LinearLayout {

	public OZLinearLayout(Context context) {
		super(context);
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.WHITE);
		// The outline width is the density factor truncated, never under 1 px. The corners use 3
		// times that factor.
		frame.setStroke(Math.max(1, (int)OZStorage.getDensityDPI()), 0xFF999999);
		frame.setCornerRadius(3 * OZStorage.getDensityDPI());
		setBackgroundDrawable(frame);
		setPadding(OZStorage.padding_5, 0, OZStorage.padding_5, 0);
	}
}
