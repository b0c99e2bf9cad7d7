/*
 * Sends the font settings kept on the toolbar through nativeOnOkFont when the font dialog closes:
 * style, extended style, size and color string. setFontSytles has always run first.
 */
package oz.viewer.ui.main;

import android.content.DialogInterface;

class FontDismissListener implements DialogInterface.OnDismissListener
	{
		final AMemoToolbar toolbar;

		FontDismissListener(AMemoToolbar toolbar) {
			this.toolbar = toolbar;
		}

		/**
		 * A forced close cancels and clears the flag. Otherwise font settings are sent, and the
		 * label dialog reopens unless the color picker was clicked.
		 */
		public void onDismiss(DialogInterface dialog) {
			if(toolbar.m_isForceCloseDialog){
				toolbar.nativeOnCancel();
				toolbar.m_isForceCloseDialog=false;
			}else{
				toolbar.setFontSytles();
				toolbar.nativeOnOkFont(toolbar.m_fontStyle, toolbar.m_fontStyleEx, toolbar.m_fontSize, toolbar.m_fontColorStringValue);
				if(toolbar.isClickedColorPicker == false){
					toolbar.dialogLabelCreate();
				}
				// The flag is cleared on every normal close, so opening the picker suppresses the
				// label dialog only once.
				toolbar.isClickedColorPicker = false;
			}
		}
	}
