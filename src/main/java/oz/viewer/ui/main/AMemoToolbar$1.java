package oz.viewer.ui.main;

import android.content.DialogInterface;

class AMemoToolbar$1 implements DialogInterface.OnClickListener{
	 
	final AMemoToolbar toolbar;

	AMemoToolbar$1(AMemoToolbar toolbar) {
		this.toolbar = toolbar;
	}
        
         /**
          * Deletes the edit object on the native side; whichButton is ignored.
          */
         public void onClick(DialogInterface dialog, int whichButton) {  
        	toolbar.nativeDeleteEditObject();
         }  
     };
