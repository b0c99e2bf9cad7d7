/*
 * Copies a checkbox's state into the toolbar option field that checkType selects: 0 transparent, 1
 * border, 2 clipping, 3 word wrap, 4 printable. The dismiss listeners later pass these fields to
 * the native side.
 */
package oz.viewer.ui.main;

import android.widget.CompoundButton;

class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
		final int checkType;
		final AMemoToolbar toolbar;

		OptionCheckListener(AMemoToolbar toolbar, int checkType) {
			this.toolbar = toolbar;
			this.checkType = checkType;
		}

		 @Override
		 public void onCheckedChanged(CompoundButton buttonView, boolean value) {
			 
			 // Any other checkType is ignored.
			 switch(checkType){
			 	case 0: 
	        		toolbar.m_transparent = value;
	        		break;
			 	case 1: 
			 		toolbar.m_isShowBorder = value;
			 		break;
			 	case 2: 
			 		toolbar.m_isCliping = value;
			 		break;
			 	case 3: 
			 		// The two dependent checkboxes can be changed only while word wrap is on.
			 		toolbar.m_wordWrap = value;
			 		toolbar.m_checkIgnoreBlank.setEnabled(value);
			 		toolbar.m_checkPreventWordCut.setEnabled(value);
			 		break;
			 	case 4: 
			 		toolbar.m_isPrintable = value;
			 		break;
			 }
  
         }
     }
