/*
 * Runnable that asks the system input method manager to show the soft keyboard for the memo
 * toolbar's label edit text.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class LabelKeyboardRunnable implements Runnable
    {
        final AMemoToolbar toolbar;

        LabelKeyboardRunnable(AMemoToolbar toolbar)
        {
            super();

            this.toolbar = toolbar;
        }

        @Override
        public void run()
        {
            InputMethodManager inputMgr = (InputMethodManager) toolbar.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the request as implicit, not made directly by the user.
            inputMgr.showSoftInput(toolbar.m_labelEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
