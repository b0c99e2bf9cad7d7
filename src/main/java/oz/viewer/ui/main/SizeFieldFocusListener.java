/*
 * Writes the typed font size into m_fontSize when the field loses focus. The view is cast to
 * EditText, so this listener must be attached to one.
 */
package oz.viewer.ui.main;

import android.view.View;
import android.widget.EditText;

class SizeFieldFocusListener implements View.OnFocusChangeListener
		{
			final AMemoToolbar toolbar;

			SizeFieldFocusListener(AMemoToolbar toolbar) {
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
