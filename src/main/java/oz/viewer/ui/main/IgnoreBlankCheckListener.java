/*
 * Recomputes m_wordWrapType when the ignore-blank box changes, combining it with the current state
 * of the prevent-word-cut box.
 */
package oz.viewer.ui.main;

import android.widget.CompoundButton;

class IgnoreBlankCheckListener implements CompoundButton.OnCheckedChangeListener {
		final AMemoToolbar toolbar;

		IgnoreBlankCheckListener(AMemoToolbar toolbar) {
			this.toolbar = toolbar;
		}

		 @Override
		 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 
			 
			 if(isChecked){
				 toolbar.m_wordWrapType = 2;
				 // Checked with prevent-word-cut also checked gives 2 | 4 = 6.
				 if(true == toolbar.m_checkPreventWordCut.isChecked())toolbar.m_wordWrapType |= 0x04;
			 }else{
				 // Unchecked gives 1, or 4 when prevent-word-cut is checked.
				 toolbar.m_wordWrapType = 1;
				 if(true == toolbar.m_checkPreventWordCut.isChecked())toolbar.m_wordWrapType = 0x04;
			 }
		 }
	}
