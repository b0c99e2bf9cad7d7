/*
 * Watches editor actions on the size field and clears focus from m_et only for Done. Every other
 * action is left alone, and all of them return false.
 */
package oz.viewer.ui.main;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SizeFieldDoneListener implements TextView.OnEditorActionListener {
		final AMemoToolbar toolbar;

		SizeFieldDoneListener(AMemoToolbar toolbar) {
			this.toolbar = toolbar;
		}

		/**
		 * On Done, m_et loses focus; returning false keeps the editor's default Done handling.
		 */
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch(actionId){
				case EditorInfo.IME_ACTION_DONE:
					toolbar.m_et.clearFocus();
			}
			return false;
		}
	}
