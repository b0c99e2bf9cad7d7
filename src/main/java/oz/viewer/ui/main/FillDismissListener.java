/*
 * Sends the fill settings kept on the toolbar to nativeOnOkFill when the fill dialog closes: the
 * transparency flag, the fill color string and the alpha. It then decides whether to return to the
 * label dialog.
 */
package oz.viewer.ui.main;

import android.content.DialogInterface;

class FillDismissListener implements DialogInterface.OnDismissListener
	{
		final AMemoToolbar toolbar;

		FillDismissListener(AMemoToolbar toolbar) {
			this.toolbar = toolbar;
		}

		/**
		 * A forced close cancels and clears the flag. Otherwise fill values are sent, and the
		 * label dialog reopens unless the color picker was clicked.
		 */
		public void onDismiss(DialogInterface dialog) {
			if(toolbar.m_isForceCloseDialog){
				toolbar.nativeOnCancel();
				toolbar.m_isForceCloseDialog=false;
			}else{
				toolbar.nativeOnOkFill(toolbar.m_transparent, toolbar.m_fillColorStringValue, toolbar.m_alpha);
				if(toolbar.isClickedColorPicker == false){
					toolbar.dialogLabelCreate();
				}
				// The flag is cleared on every normal close, so opening the picker suppresses the
				// label dialog only once.
				toolbar.isClickedColorPicker = false;
			}
		}
	}
