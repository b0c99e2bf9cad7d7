package oz.viewer.ui.main;

import android.view.View;

class AMemoToolbar$13 implements View.OnClickListener
{
	final AMemoToolbar toolbar;

	AMemoToolbar$13(AMemoToolbar toolbar) {
		this.toolbar = toolbar;
	}

    /**
     * Steps the picker one below its current value.
     */
    public void onClick(View v)
    {
    	toolbar._horizontalPicker.setValue(toolbar._horizontalPicker.getValue()-1);
    }
};
