/*
 * Opens a dialog through dialogCreate for the button type fixed at construction. It also sets the
 * shared isClickedColorPicker flag, which FillDismissListener and FontDismissListener read and
 * then reset.
 */
package oz.viewer.ui.main;

import android.view.View;

class ColorPickerOpenListener implements View.OnClickListener
	{
		/**
		 * This value is fixed per button; any value except the two checked makes onClick do
		 * nothing.
		 */
		final int btnType;
		final AMemoToolbar toolbar;

		ColorPickerOpenListener(AMemoToolbar toolbar, int btnType) {
			this.toolbar = toolbar;
			this.btnType = btnType;
		}

		/**
		 * Only ids 1278 and 1311 open a dialog. The flag then stops the dismiss handler from
		 * reopening the label dialog.
		 */
		public void onClick(View v) {
			if(btnType == 1278){
				toolbar.dialogCreate(btnType);
				toolbar.isClickedColorPicker = true;
			}else if(btnType == 1311){
				toolbar.dialogCreate(btnType);
				toolbar.isClickedColorPicker = true;
			}		
		}
	};
