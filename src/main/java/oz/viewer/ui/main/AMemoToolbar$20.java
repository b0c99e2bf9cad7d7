package oz.viewer.ui.main;

import android.view.View;

class AMemoToolbar$20 implements View.OnClickListener
		{
			final AMemoToolbar toolbar;

			AMemoToolbar$20(AMemoToolbar toolbar) {
				this.toolbar = toolbar;
			}

			@Override
			public void onClick(View v){
				toolbar.mDialogColorPicker.dismiss();
			}
		};
