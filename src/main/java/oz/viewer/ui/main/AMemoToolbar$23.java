package oz.viewer.ui.main;

import android.view.View;

class AMemoToolbar$23 implements View.OnClickListener
		{
			final AMemoToolbar toolbar;

			AMemoToolbar$23(AMemoToolbar toolbar) {
				this.toolbar = toolbar;
			}

			@Override
			public void onClick(View v){
				toolbar.mDialogFill.dismiss();
			}
		};
