package oz.viewer.ui.main;

import android.view.View;

class AMemoToolbar$3 implements View.OnClickListener
	{
		final AMemoToolbar toolbar;

		AMemoToolbar$3(AMemoToolbar toolbar) {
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
