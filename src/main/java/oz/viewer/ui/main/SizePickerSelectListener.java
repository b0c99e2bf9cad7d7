/*
 * Forwards the picker's settled index to selectFontSizeButton as the one-based size it shows.
 */
package oz.viewer.ui.main;

class SizePickerSelectListener implements HorizontalPicker.OnItemSelected
{
	final AMemoToolbar toolbar;

	SizePickerSelectListener(AMemoToolbar toolbar) {
		this.toolbar = toolbar;
	}

    /**
     * The picker index is zero-based, so index 0 passes 1.
     */
    public void onItemSelected(int index)
    {
    	toolbar.selectFontSizeButton((index+1));
    }
};
