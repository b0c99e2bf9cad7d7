/*
 * Builds the memo settings form as this LinearLayout's children, wraps it in a ScrollView inside
 * an AlertDialog, and on OK copies every control's value back into m_memoInfo. The constructor
 * fixes whether the result is a new memo or an edit, and openMenuDialog must come after it to
 * build and show the dialog. openMenuDialog can be called again, since it clears and reparents the
 * view first. Color choices pass through one-element arrays that the swatch rows write and the OK
 * handler reads. Font size, style bits, alignment indexes and alpha are converted between their
 * stored form and their on-screen form on the way in and out.
 */
package oz.viewer.ui.edit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import oz.main.OZStorage;
import oz.resource.OZAndroidResource;

/**
 * The memo settings dialog of the image editor: caption, font size and style, alignment, font
 * color, fill color, transparency. OK adds a new memo to the canvas, or applies the settings to the
 * memo that was given.
 */
public class AEditableMemoView extends LinearLayout {

	/**
	 * Swatch colors as 6-digit hex without '#'; colorRow makes one swatch per entry in this order,
	 * and markSelected parses each with a '#' prefix.
	 */
	static final String[] COLORS = { "000000", "ffffff", "989898", "ff0000", "00ff00", "0000ff", "ffff00", "00ffff", "ff00ff", "ffff99" };

	Context m_context;
	AEditableBaseView m_baseView;
	/**
	 * On an edit this is the very object passed in, so OK changes it in place.
	 */
	AMemoInfo m_memoInfo;
	/**
	 * Decides on OK between adding a new AControllerMemo and only repainting the edited one.
	 */
	boolean m_isNew;
	public Dialog m_commentTool_dialog;

	/**
	 * One-element holders, so the swatch click listeners, which can only capture final variables,
	 * can replace the chosen color; the OK handler reads element 0.
	 */
	String[] m_fontColor = new String[1];
	String[] m_fillColor = new String[1];
	LinearLayout m_fontColorRow, m_fillColorRow;

	public AEditableMemoView(Context context, AEditableBaseView baseView) {
		this(context, baseView, null);
	}

	/**
	 * memoInfo is the memo to edit. The tracker hands its colors over with red and blue swapped, so
	 * they are swapped back here.
	 */
	public AEditableMemoView(Context context, AEditableBaseView baseView, AMemoInfo memoInfo) {
		super(context);
		m_context = context;
		m_baseView = baseView;
		m_isNew = memoInfo == null;
		if (memoInfo == null) {
			memoInfo = new AMemoInfo();
			// A new memo's size is stored in view pixels as 14 times the density factor, e.g. 28
			// when the factor is 2, which the dialog shows as 14 again.
			memoInfo.setFontSize(14 * OZStorage.getDensityDPI());
		} else {
			memoInfo.setFontColor(swapRedBlue(memoInfo.getFontColor()));
			memoInfo.setFillColor(swapRedBlue(memoInfo.getFillColor()));
		}
		m_memoInfo = memoInfo;
		setOrientation(VERTICAL);
		setPadding(OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10);
	}

	/**
	 * Reverses the three 2-digit pairs, e.g. "ff0000" becomes "0000ff"; applying it twice gives
	 * the input back. Null or any length other than 6 is returned unchanged.
	 */
	static String swapRedBlue(String hex) {
		if (hex == null || hex.length() != 6)
			return hex;
		return hex.substring(4, 6) + hex.substring(2, 4) + hex.substring(0, 2);
	}

	public void openMenuDialog() {
		// Drops the controls of an earlier call, so the form is rebuilt from the current
		// m_memoInfo each time.
		removeAllViews();
		final float density = OZStorage.getDensityDPI();

		final EditText caption = new EditText(m_context);
		caption.setHint(OZAndroidResource.getResource(62039));
		caption.setText(m_memoInfo.getLabelCaption());
		caption.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		addView(caption);

		LinearLayout row = new LinearLayout(m_context);
		row.addView(label(OZAndroidResource.getResource("chart.format.change.fontSize.label")));
		final EditText size = new EditText(m_context);
		size.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Shows the stored size divided by the density factor and rounded, the inverse of the
		// multiply on OK.
		size.setText(String.valueOf(Math.round(m_memoInfo.getFontSize() / density)));
		row.addView(size);
		addView(row);

		row = new LinearLayout(m_context);
		row.addView(label(OZAndroidResource.getResource("chart.format.change.fontStyle.label")));
		// Each box reflects one bit of the style mask, e.g. style 5 checks bold and underline.
		final CheckBox bold = check(row, "memo.style.bold", (m_memoInfo.getFontStyle() & 1) != 0);
		final CheckBox italic = check(row, "memo.style.italic", (m_memoInfo.getFontStyle() & 2) != 0);
		final CheckBox underline = check(row, "memo.style.underline", (m_memoInfo.getFontStyle() & 4) != 0);
		addView(row);

		addView(label(OZAndroidResource.getResource("para.attr.dlg.label1")));
		final RadioGroup halign = radios(new String[] { "memo.align.left", "memo.align.center", "memo.align.right" }, m_memoInfo.getParagraphHorizontalAlign());
		final RadioGroup valign = radios(new String[] { "memo.align.top", "memo.align.middle", "memo.align.bottom" }, m_memoInfo.getParagraphVerticalAlign());
		addView(halign);
		addView(valign);

		addView(label(OZAndroidResource.getResource("chart.format.change.fontColor.label")));
		m_fontColor[0] = m_memoInfo.getFontColor();
		m_fontColorRow = colorRow(m_fontColor);
		addView(m_fontColorRow);

		addView(label(OZAndroidResource.getResource("chart.format.change.fill")));
		m_fillColor[0] = m_memoInfo.getFillColor();
		m_fillColorRow = colorRow(m_fillColor);
		addView(m_fillColorRow);
		final CheckBox transparent = new CheckBox(m_context);
		transparent.setText(OZAndroidResource.getResource("IDC_CHARTWIZARD_FORMAT_FILL_FILLCOLOR_CHK"));
		transparent.setChecked(m_memoInfo.isTransparent());
		addView(transparent);

		addView(label(OZAndroidResource.getResource("chart.format.change.trans.label")));
		final SeekBar alpha = new SeekBar(m_context);
		alpha.setMax(255);
		// The bar shows transparency: 0 is an opaque fill.
		alpha.setProgress(255 - m_memoInfo.getFillAhpha());
		addView(alpha);

		ScrollView scroll = new ScrollView(m_context);
		// A view can have only one parent, so on a repeated call it is detached from the previous
		// dialog's ScrollView first; addView would throw otherwise.
		if (getParent() != null)
			((android.view.ViewGroup) getParent()).removeView(this);
		scroll.addView(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(OZAndroidResource.getResource(62039));
		builder.setView(scroll);
		builder.setPositiveButton(OZAndroidResource.getResource(60019), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_memoInfo.setLabelCaption(caption.getText().toString());
				try {
					// Text that is empty, not a number, or zero or below leaves the earlier size
					// unchanged.
					int value = Integer.parseInt(size.getText().toString().trim());
					if (value > 0)
						m_memoInfo.setFontSize(value * density);
				} catch (NumberFormatException e) {
				}
				// Rebuilds the bit mask from the boxes, e.g. bold and italic give 1 | 2 = 3.
				m_memoInfo.setFontStyle((bold.isChecked() ? 1 : 0) | (italic.isChecked() ? 2 : 0) | (underline.isChecked() ? 4 : 0));
				m_memoInfo.setParagraphHorizontalAlign(checkedIndex(halign));
				m_memoInfo.setParagraphVerticalAlign(checkedIndex(valign));
				m_memoInfo.setFontColor(m_fontColor[0]);
				m_memoInfo.setFillColor(m_fillColor[0]);
				m_memoInfo.setTransparent(transparent.isChecked());
				// Turns the transparency bar back into alpha: progress 55 stores 200.
				m_memoInfo.setFillAhpha(255 - alpha.getProgress());
				if (m_isNew) {
					// A new memo goes onto the canvas as an AControllerMemo wrapping this info.
					m_baseView.addItem(new AControllerMemo(m_context, m_baseView, m_memoInfo), true);
				} else {
					// An edit has already changed the shared info object, so the canvas is only
					// marked changed and redrawn.
					m_baseView.m_isDirty = true;
					m_baseView.repaint();
				}
			}
		});
		// Cancel has no listener: the dialog closes and m_memoInfo keeps its values.
		builder.setNegativeButton(OZAndroidResource.getResource(60020), null);
		m_commentTool_dialog = builder.create();
		// Registers this view with the base view before the dialog shows.
		m_baseView.m_commentTool_setting_dialog = this;
		m_commentTool_dialog.show();
	}

	private TextView label(String text) {
		TextView tv = new TextView(m_context);
		tv.setText(text);
		tv.setPadding(0, OZStorage.padding_5, OZStorage.padding_5, 0);
		return tv;
	}

	private CheckBox check(LinearLayout row, String key, boolean checked) {
		CheckBox box = new CheckBox(m_context);
		box.setText(OZAndroidResource.getResource(key));
		box.setChecked(checked);
		row.addView(box);
		return box;
	}

	private RadioGroup radios(String[] keys, int checked) {
		RadioGroup group = new RadioGroup(m_context);
		group.setOrientation(HORIZONTAL);
		for (int i = 0; i < keys.length; i++) {
			RadioButton rb = new RadioButton(m_context);
			// Ids start at 1, so a button's index is its id minus 1, and the -1 that RadioGroup
			// reports for no selection stays apart from every button.
			rb.setId(i + 1);
			rb.setText(OZAndroidResource.getResource(keys[i]));
			group.addView(rb);
		}
		// Clamps the stored index into range, e.g. 7 with three keys selects the last button and
		// -1 the first.
		group.check(Math.max(0, Math.min(keys.length - 1, checked)) + 1);
		return group;
	}

	private static int checkedIndex(RadioGroup group) {
		// With nothing checked the id is -1, and the max turns the resulting -2 into index 0.
		return Math.max(0, group.getCheckedRadioButtonId() - 1);
	}

	/**
	 * A row of color swatches; a tap stores the swatch's color in selected[0].
	 */
	private LinearLayout colorRow(final String[] selected) {
		final LinearLayout row = new LinearLayout(m_context);
		int size = OZStorage.DpToPx(m_context, 26f, true);
		for (int i = 0; i < COLORS.length; i++) {
			final String color = COLORS[i];
			View swatch = new View(m_context);
			// The tag carries the swatch's hex so markSelected can read it back from every child.
			swatch.setTag(color);
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(0, 0, OZStorage.padding_5, 0);
			swatch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selected[0] = color;
					markSelected(row, color);
				}
			});
			row.addView(swatch, lp);
		}
		// Marks the starting color; if it is not one of COLORS, no swatch is marked.
		markSelected(row, selected[0]);
		return row;
	}

	/**
	 * Replaces every swatch's background: the one matching color, ignoring case, gets a black
	 * stroke three times as wide, the rest a 1 dp gray stroke.
	 */
	private void markSelected(LinearLayout row, String color) {
		int stroke = OZStorage.DpToPx(m_context, 1f, true);
		for (int i = 0; i < row.getChildCount(); i++) {
			View swatch = row.getChildAt(i);
			GradientDrawable d = new GradientDrawable();
			d.setColor(Color.parseColor("#" + swatch.getTag()));
			boolean on = ((String) swatch.getTag()).equalsIgnoreCase(color);
			d.setStroke(on ? stroke * 3 : stroke, on ? Color.BLACK : Color.GRAY);
			swatch.setBackgroundDrawable(d);
		}
	}
}
