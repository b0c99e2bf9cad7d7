/*
 * Dispatches a submenu click by the clicked view's own id, after changeDrawable has restyled the
 * view using isBoldItalicUnderBtn. Paragraph ids, font style ids, extended style ids and size ids
 * each go to their own toolbar setter. A size click also syncs the size control, which is either
 * the HorizontalPicker or the m_et field.
 */
package oz.viewer.ui.main;

import android.os.Build;
import android.view.View;

import oz.util.OZButton;

class SubMenuButtonListener implements View.OnClickListener
	{
		final boolean isBoldItalicUnderBtn;
		final AMemoToolbar toolbar;

		SubMenuButtonListener(AMemoToolbar toolbar, boolean isBoldItalicUnderBtn) {
			this.toolbar = toolbar;
			this.isBoldItalicUnderBtn = isBoldItalicUnderBtn;
		}

		/**
		 * changeDrawable runs for every button first; ids outside the ranges below change only
		 * appearance.
		 */
		public void onClick(View v) {
			toolbar.changeDrawable(v,isBoldItalicUnderBtn);
			
			// alignment and list type buttons
			if(v.getId() >= 1111 && v.getId() <= 1125){
				toolbar.setMemoParagraph(v.getId());
			// font style buttons
			}else if(v.getId() == 1211 || v.getId() == 1212){
				toolbar.setMemoFontStyle(v);
			// italic, underline and strikeout buttons
			}else if(v.getId() == 1213 || v.getId() == 1221 ||v.getId() == 1222){
				// The cast needs v to be an OZButton; its current action is passed along with the
				// id.
				toolbar.setMemoFontStyleEx(v, v.getId(),  ((OZButton)v).getAction());
			// font size buttons; the id minus 2000 is the size
			}else if(v.getId() >= 2008 && v.getId() <= 2060){
				// Ids 2008 to 2060 give sizes 8 to 60; for example, id 2012 sets 12.
				toolbar.setMemoFontSize(v.getId());
				// Below ICE_CREAM_SANDWICH, the size goes into m_et instead of the picker.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// setValue clamps to the picker's range, so a size above its maximum shows as
					// the maximum.
					toolbar._horizontalPicker.setValue((v.getId()-2000));
				} else{
					toolbar.m_et.setText(Integer.toString(v.getId()-2000));
				}
			}
			
			
		}
	};
