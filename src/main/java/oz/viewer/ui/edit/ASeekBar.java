/*
 * A SeekBar subclass that adds nothing beyond the plain context constructor.
 */
package oz.viewer.ui.edit;

import android.content.Context;
import android.widget.SeekBar;

/**
 * The pen thickness bar of the comment tool window (id 11106).
 */
public class ASeekBar extends SeekBar {

	public ASeekBar(Context context) {
		super(context);
	}
}
