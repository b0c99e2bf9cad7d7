/*
 * Dismisses the toolbar's mDialogEtc on click, which fires whatever dismiss listener that dialog
 * carries.
 */
package oz.viewer.ui.main;

import android.view.View;

class EtcCloseListener implements View.OnClickListener
		{
			final AMemoToolbar toolbar;

			EtcCloseListener(AMemoToolbar toolbar) {
				this.toolbar = toolbar;
			}

			@Override
			public void onClick(View v){
				toolbar.mDialogEtc.dismiss();
			}
		};
