/*
 * Dismisses the toolbar's mDialogColorPicker on click, which fires whatever dismiss listener that
 * dialog carries.
 */
package oz.viewer.ui.main;

import android.view.View;

class ColorPickerCloseListener implements View.OnClickListener
		{
			final AMemoToolbar toolbar;

			ColorPickerCloseListener(AMemoToolbar toolbar) {
				this.toolbar = toolbar;
			}

			@Override
			public void onClick(View v){
				toolbar.mDialogColorPicker.dismiss();
			}
		};
