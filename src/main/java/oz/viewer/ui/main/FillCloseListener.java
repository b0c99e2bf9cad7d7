/*
 * Dismisses the toolbar's mDialogFill on click, which fires whatever dismiss listener that dialog
 * carries.
 */
package oz.viewer.ui.main;

import android.view.View;

class FillCloseListener implements View.OnClickListener
		{
			final AMemoToolbar toolbar;

			FillCloseListener(AMemoToolbar toolbar) {
				this.toolbar = toolbar;
			}

			@Override
			public void onClick(View v){
				toolbar.mDialogFill.dismiss();
			}
		};
