/*
 * Runs when the color picker dialog closes. It either cancels on the native side or commits the
 * picked color, then calls dialogFontCreate or dialogFillCreate. The isFontMenu flag, fixed at
 * construction, chooses between the font and fill paths.
 */
package oz.viewer.ui.main;

import android.content.DialogInterface;

class ColorPickerDismissListener implements DialogInterface.OnDismissListener
	{
		final boolean isFontMenu;
		final AMemoToolbar toolbar;

		ColorPickerDismissListener(AMemoToolbar toolbar, boolean isFontMenu) {
			this.toolbar = toolbar;
			this.isFontMenu = isFontMenu;
		}

		/**
		 * A forced close cancels and clears the flag. Otherwise the font or fill values are sent,
		 * and that same dialog is created again.
		 */
		public void onDismiss(DialogInterface dialog) {
			if(toolbar.m_isForceCloseDialog){
				toolbar.nativeOnCancel();
				// The flag is reset here, so a forced close affects only this one dismissal.
				toolbar.m_isForceCloseDialog=false;
			}else{
				if(isFontMenu){
					toolbar.setFontSytles();
					toolbar.nativeOnOkFont(toolbar.m_fontStyle, toolbar.m_fontStyleEx, toolbar.m_fontSize, toolbar.m_fontColorStringValue);
					toolbar.dialogFontCreate();
					
				}else{
					toolbar.nativeOnOkFill(toolbar.m_transparent, toolbar.m_fillColorStringValue, toolbar.m_alpha);
					toolbar.dialogFillCreate();
				}
			}
		}
	}
