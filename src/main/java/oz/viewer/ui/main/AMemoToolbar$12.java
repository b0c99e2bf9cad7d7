package oz.viewer.ui.main;

import android.view.View;

class AMemoToolbar$12 implements View.OnClickListener
{
	final AMemoToolbar toolbar;

	AMemoToolbar$12(AMemoToolbar toolbar) {
		this.toolbar = toolbar;
	}

    /**
     * Steps the picker one above its current value.
     */
    public void onClick(View v)
    {
    	toolbar._horizontalPicker.setValue(toolbar._horizontalPicker.getValue()+1);
    }
};
