/*
 * Routes a menu button click to dialogCreate. It uses the id fixed at construction, not the
 * clicked view's id, and leaves three ids out.
 */
package oz.viewer.ui.main;

import android.view.View;

class MenuButtonListener implements View.OnClickListener
	{
		final int btnId;
		final AMemoToolbar toolbar;

		MenuButtonListener(AMemoToolbar toolbar, int btnId) {
			this.toolbar = toolbar;
			this.btnId = btnId;
		}

		/**
		 * Any other id opens a dialog, so a new id opens one unless it is listed here.
		 */
		public void onClick(View v) {
			
			switch(btnId) {
				// left arrow, right arrow and default size buttons open no dialog
				case 1001:
				case 1002:
				case 1003:
					break;
				default:
					toolbar.dialogCreate(btnId);
					break;
			}			
		}
	};
