/*
 * Recomputes m_wordWrapType when the prevent-word-cut box changes, combining it with the current
 * state of the ignore-blank box.
 */
package oz.viewer.ui.main;

import android.widget.CompoundButton;

class WordCutCheckListener implements CompoundButton.OnCheckedChangeListener {
		final AMemoToolbar toolbar;

		WordCutCheckListener(AMemoToolbar toolbar) {
			this.toolbar = toolbar;
		}

		 @Override
		 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 
			 if(isChecked){
				 
				 toolbar.m_wordWrapType = 0x04;
				 // Both boxes checked gives 4 | 2 = 6; unchecked gives 1, or 2 when ignore-blank
				 // is checked.
				 if(true == toolbar.m_checkIgnoreBlank.isChecked())toolbar.m_wordWrapType |= 0x02;
			 }else{
				 toolbar.m_wordWrapType = 1;
				 if(true == toolbar.m_checkIgnoreBlank.isChecked())toolbar.m_wordWrapType = 0x02;
			 }
		 }
	}
