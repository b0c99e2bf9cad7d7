/*
 * Dismiss handler for the memo toolbar's label dialog that takes focus away from the toolbar's
 * m_et field, if it exists.
 */
package oz.viewer.ui.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

class LabelDismissListener implements OnDismissListener
    {
        final AMemoToolbar toolbar;

        LabelDismissListener(AMemoToolbar toolbar)
        {
            super();

            this.toolbar = toolbar;
        }

        public void onDismiss(DialogInterface dialog)
        {
            if (toolbar.m_et != null)
            {
                toolbar.m_et.clearFocus();
            }

            // Native cancel runs only for a forced close, and the flag is reset so later
            // dismissals skip it.
            if (toolbar.m_isForceCloseDialog)
            {
                toolbar.nativeOnCancel();
                toolbar.m_isForceCloseDialog = false;
            }
        }
    }
