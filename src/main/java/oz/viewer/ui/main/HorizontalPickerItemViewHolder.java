/*
 * Immutable pair handed to HorizontalPicker listeners; for example, index 11 carries value 12.
 */
package oz.viewer.ui.main;

/**
 * The picker item a listener is told about: its zero-based index and the value it shows (index + 1).
 */
public class HorizontalPickerItemViewHolder {
	public final int index;
	public final int value;

	public HorizontalPickerItemViewHolder(int index) {
		this.index = index;
		this.value = index + 1;
	}
}
