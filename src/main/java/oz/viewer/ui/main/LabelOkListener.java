/*
 * Handles the label dialog's OK button. It sends the typed text and schedules LabelOkRunnable on
 * the toolbar, then closes the dialog. Finally it puts the comment toolbar's base view back into
 * select mode with its hand button highlighted. The nativeSetMode(true) call and isClickedEditBtn
 * follow that switch.
 */
package oz.viewer.ui.main;

import android.view.View;

import oz.viewer.ui.edit.AEditableBaseView;

class LabelOkListener implements View.OnClickListener
	{
		final AMemoToolbar toolbar;

		LabelOkListener(AMemoToolbar toolbar) {
			this.toolbar = toolbar;
		}

		/**
		 * The text is sent first. nativeOnOk runs 500 ms later, after the dismissal and the switch
		 * to hand mode.
		 */
		public void onClick(View v) 
		{
			toolbar.nativeSetLabelText(toolbar.m_labelEditText.getText().toString());
			toolbar.postDelayed(new LabelOkRunnable(this), 500);
			toolbar.mDialogLabel.dismiss();			
			// hand mode
			toolbar.m_commenttoolbar.m_baseView.setMode(AEditableBaseView.MODE_SELECT);	
			toolbar.m_commenttoolbar.m_baseView.m_bottomView.setModeBackground(toolbar.m_commenttoolbar.m_baseView.m_bottomView.m_handBtn);
			toolbar.nativeSetMode(true);
			toolbar.isClickedEditBtn=true;
		}
	};
