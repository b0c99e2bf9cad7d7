package oz.client.shape.ui;

import android.content.Context;

/**
 * Image picker input component (input type 10). The engine tells whether its buttons sit in the
 * middle of the component, where OZButton draws an English caption rotated.
 */
public class ICImagePickerWnd extends OZInputComponent {

	boolean m_isMiddle = false;

	public ICImagePickerWnd(Context context) {
		super(context);
		m_inputControlType = 10;
	}

	public void setMiddle(boolean isMiddle) {
		m_isMiddle = isMiddle;
	}

	public boolean isMiddle() {
		return m_isMiddle;
	}
}
