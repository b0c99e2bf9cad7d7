/*
 * Forwards a tapped picker index to selectFontSizeButton as a one-based size.
 */
package oz.viewer.ui.main;

class SizePickerClickListener implements HorizontalPicker.OnItemClicked
{
	final AMemoToolbar toolbar;

	SizePickerClickListener(AMemoToolbar toolbar) {
		this.toolbar = toolbar;
	}

	/**
	 * Same shift as on selection: clicking index 4 passes 5.
	 */
	public void onItemClicked(int index)
     {
		 toolbar.selectFontSizeButton((index+1));
     }
};
