/*
 * Applies the color a swatch click picks. It restyles three child groups of the swatch grid
 * through setColorBtnDrawable, then turns the view id into a color index. That index goes to the
 * memo font when the font dialog is showing, or to the fill otherwise.
 */
package oz.viewer.ui.main;

import android.view.View;
import android.view.ViewGroup;

class ColorButtonListener implements View.OnClickListener
	{
		final AMemoToolbar toolbar;

		ColorButtonListener(AMemoToolbar toolbar) {
			this.toolbar = toolbar;
		}
		
		/**
		 * Children 0, 2 and 4 of the view's third ancestor each get setColorBtnDrawable.
		 */
		public void onClick(View v) {
			ViewGroup vg = null;
			// The view's third ancestor must be a ViewGroup whose children 0, 2 and 4 are
			// ViewGroups, or these casts throw.
			vg = (ViewGroup)((ViewGroup)v.getParent().getParent().getParent()).getChildAt(0);
			
			toolbar.setColorBtnDrawable(v,vg);

			vg = (ViewGroup)((ViewGroup)v.getParent().getParent().getParent()).getChildAt(2);
			toolbar.setColorBtnDrawable(v,vg);
			
			vg = (ViewGroup)((ViewGroup)v.getParent().getParent().getParent()).getChildAt(4);
			toolbar.setColorBtnDrawable(v,vg);
			
			// color button ids start at 1261
			if(toolbar.mDialogFont != null && toolbar.mDialogFont.isShowing()){
				// For example, id 1263 gives color index 2.
				toolbar.setMemoFontColor(v.getId() - 1261);
			}else{
				toolbar.setMemoFillColor(v.getId()-1261);
			}
		}
	};
