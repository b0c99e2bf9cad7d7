package oz.viewer.ui.main;

class AMemoToolbar$10 implements HorizontalPicker.OnItemSelected
{
	final AMemoToolbar toolbar;

	AMemoToolbar$10(AMemoToolbar toolbar) {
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
