/*
 * Handles the label dialog's cancel button and leaves the memo setting fields on the toolbar
 * unchanged.
 */
package oz.viewer.ui.main;

import android.view.View;

class LabelCancelListener implements View.OnClickListener
	{
		final AMemoToolbar toolbar;

		LabelCancelListener(AMemoToolbar toolbar) {
			this.toolbar = toolbar;
		}

		/**
		 * Cancels on the native side before mDialogLabel is dismissed.
		 */
		public void onClick(View v) 
		{
			toolbar.nativeOnCancel();
			toolbar.mDialogLabel.dismiss();
		}
	};
