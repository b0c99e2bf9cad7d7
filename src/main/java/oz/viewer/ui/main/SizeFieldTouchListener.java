/*
 * Schedules a SizeFieldFocusRunnable on the toolbar for every touch of its view, move events
 * included. m_et is therefore focused 100 ms later, not during the touch itself.
 */
package oz.viewer.ui.main;

import android.view.MotionEvent;
import android.view.View;

class SizeFieldTouchListener implements View.OnTouchListener
	{
		final AMemoToolbar toolbar;

		SizeFieldTouchListener(AMemoToolbar toolbar) {
			this.toolbar = toolbar;
		}

		public boolean onTouch(View v, MotionEvent event) {
			// Focus is deferred by 100 ms; returning false leaves the touch unconsumed.
			toolbar.postDelayed(new SizeFieldFocusRunnable(this), 100);
			return false;
		}
	}
