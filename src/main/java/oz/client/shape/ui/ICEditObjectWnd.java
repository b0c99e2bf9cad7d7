package oz.client.shape.ui;

import android.content.Context;
import android.view.MotionEvent;

import oz.main.OZPageView;

/**
 * Every touch is consumed, because both onTouch overloads return true without acting.
 */
public class ICEditObjectWnd extends OZInputComponent {

	OZMemoLabelView _selView = null;
	Context _context = null;

	public ICEditObjectWnd(Context context) {
		super(context);
		// Raised above sibling views when created.
		this.bringToFront();
		_context = context;
	}

	/** A finger's touch goes on to the page, whose engine hands it back through onTouch(event, page, hit). */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouch(MotionEvent event, OZPageView dv, boolean isOnly, boolean isFront, boolean execUitl) {
		return true;
	}

	public boolean onTouch(MotionEvent event, OZPageView dv, int hitTestResult) {
		return true;
	}

}
