/*
 * Click handler that closes the memo toolbar's font dialog by dismissing its mDialogFont.
 */
package oz.viewer.ui.main;

import android.view.View;
import android.view.View.OnClickListener;

class FontCloseListener implements OnClickListener
    {
        final AMemoToolbar toolbar;

        FontCloseListener(AMemoToolbar toolbar)
        {
            super();

            this.toolbar = toolbar;
        }

        public void onClick(View v)
        {
            toolbar.mDialogFont.dismiss();
        }
    }
