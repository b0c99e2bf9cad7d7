package oz.viewer.ui.main;

import android.view.View;
import android.widget.EditText;

class AMemoToolbar$16 implements View.OnFocusChangeListener
		{
			final AMemoToolbar toolbar;

			AMemoToolbar$16(AMemoToolbar toolbar) {
				this.toolbar = toolbar;
			}

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The size is stored only when focus leaves; empty or non-numeric text throws
				// NumberFormatException.
				if(!hasFocus){
					toolbar.m_fontSize = Integer.parseInt(((EditText)v).getText().toString());
				}
			}
		}
