package oz.viewer.ui.main;

import android.view.MotionEvent;
import android.view.View;

class AMemoToolbar$14 implements View.OnTouchListener
	{
		final AMemoToolbar toolbar;

		AMemoToolbar$14(AMemoToolbar toolbar) {
			this.toolbar = toolbar;
		}

		public boolean onTouch(View v, MotionEvent event) {
			// Focus is deferred by 100 ms; returning false leaves the touch unconsumed.
			toolbar.postDelayed(new AMemoToolbar$14$1(this), 100);
			return false;
		}
	}
