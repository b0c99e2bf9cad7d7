package oz.viewer.ui.main;

import android.content.DialogInterface;

class AMemoToolbar$2 implements DialogInterface.OnClickListener{
	 
	final AMemoToolbar toolbar;

	AMemoToolbar$2(AMemoToolbar toolbar) {
		this.toolbar = toolbar;
	}
        
         /**
          * Does nothing; the dialog closes by itself after a button click.
          */
         public void onClick(DialogInterface dialog, int whichButton) {  
       
         }  
     };
