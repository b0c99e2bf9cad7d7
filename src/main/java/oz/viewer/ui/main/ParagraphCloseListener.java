/*
 * Click handler that closes the memo toolbar's paragraph dialog by dismissing its
 * mDialogParagraph.
 */
package oz.viewer.ui.main;

import android.view.View;
import android.view.View.OnClickListener;

class ParagraphCloseListener implements OnClickListener
    {
        final AMemoToolbar toolbar;

        ParagraphCloseListener(AMemoToolbar toolbar)
        {
            super();

            this.toolbar = toolbar;
        }

        public void onClick(View v)
        {
            toolbar.mDialogParagraph.dismiss();
        }
    }
