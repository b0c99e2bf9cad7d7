package oz.viewer.ui.main;

import android.view.View;

class AMemoToolbar$28 implements View.OnClickListener
		{
			final AMemoToolbar toolbar;

			AMemoToolbar$28(AMemoToolbar toolbar) {
				this.toolbar = toolbar;
			}

			@Override
			public void onClick(View v){
				toolbar.mDialogEtc.dismiss();
			}
		};
