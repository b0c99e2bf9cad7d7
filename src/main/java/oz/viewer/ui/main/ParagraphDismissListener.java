/*
 * Dismiss handler for the paragraph dialog that either cancels natively or applies the chosen
 * alignment.
 */
package oz.viewer.ui.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

class ParagraphDismissListener implements OnDismissListener
    {
        final AMemoToolbar toolbar;

        ParagraphDismissListener(AMemoToolbar toolbar)
        {
            super();

            this.toolbar = toolbar;
        }

        public void onDismiss(DialogInterface dialog)
        {
            // A forced close cancels once, resets the flag and skips the OK path; any other
            // dismissal sends m_hAlign and m_vAlign and then creates the label dialog.
            if (toolbar.m_isForceCloseDialog)
            {
                toolbar.nativeOnCancel();
                toolbar.m_isForceCloseDialog = false;

                return;
            }

            toolbar.nativeOnOkParagraph(toolbar.m_hAlign, toolbar.m_vAlign);

            toolbar.dialogLabelCreate();
        }
    }
