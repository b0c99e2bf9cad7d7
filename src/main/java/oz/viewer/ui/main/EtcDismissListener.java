/*
 * Reads the option fields that OptionCheckListener, IgnoreBlankCheckListener and
 * WordCutCheckListener keep on the toolbar. It hands them to nativeOnOkEtc when the etc dialog
 * closes.
 */
package oz.viewer.ui.main;

import android.content.DialogInterface;

class EtcDismissListener implements DialogInterface.OnDismissListener
	{
		final AMemoToolbar toolbar;

		EtcDismissListener(AMemoToolbar toolbar) {
			this.toolbar = toolbar;
		}

		/**
		 * A forced close cancels and clears the flag. Otherwise the options are sent and the label
		 * dialog always reopens.
		 */
		public void onDismiss(DialogInterface dialog) {
			if(toolbar.m_isForceCloseDialog){
				toolbar.nativeOnCancel();
				// The flag is reset, so the next dismissal counts as a normal close.
				toolbar.m_isForceCloseDialog=false;
			}else{
				toolbar.nativeOnOkEtc(toolbar.m_isShowBorder, toolbar.m_isCliping, toolbar.m_wordWrap, toolbar.m_wordWrapType, toolbar.m_isPrintable);
				toolbar.dialogLabelCreate();
			}
		}
	}
