/*
 * Hosts a lazily created memo label child on a report page: realDraw places this component and the
 * child, hit tests go to the child, and touches become native drag-mode calls. A configuration
 * change sets a flag, then after a delay asks native code to remove the edit object and clears the
 * flag.
 */
package oz.client.shape.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.ViewGroup;

import oz.main.OZPageView;
import oz.main.OZStorage;

public class ICMemoLabelWnd extends ICEditObjectWnd {

	/**
	 * Set only while a removal scheduled by a configuration change with a child view is still
	 * pending.
	 */
	boolean m_isConfigurationChanged;

	public ICMemoLabelWnd(Context context) {
		super(context);
		this.bringToFront();
		_context = context;
	}

	public void realDraw(float l, float t, float w, float h, float screenZoomFactor) {
		// The component's own bounds are set on every call, the child's only once it exists.
		setComponentBounds(l, t, w, h, screenZoomFactor);
		if (null != _selView) {
			_selView.setDrawPosition(l, t, w, h, screenZoomFactor);
			_selView.invalidate();
		}
	}

	public void setMemoLabelOpt(boolean isRotate, boolean isVertRotate, boolean isHalfTransparency, boolean isBlackWhite) {
		// The first call creates and adds the child; later calls reuse it.
		if (_selView == null) {
			_selView = new OZMemoLabelView(_context);
			this.addView(_selView);
		}

		_selView.setMemoLabelOpt(isRotate,isVertRotate, isHalfTransparency, isBlackWhite);
	}

	public int getHitInButtonType(float x, float y) {
		if (_selView != null) {
			// Returns HIT_NONE when no child exists; otherwise floats are cut to ints, so 7.6
			// becomes 7.
			return _selView.getHitInButtonType((int) x, (int) y);
		}

		return OZMemoLabelView.HIT_NONE;
	}

	public int getButtonSize() {
		// With a density of 2.0 the button size is 80.
		return (int) (40.0 * OZStorage.getDensityDPI());
	}

	public boolean isConfigurationChanged() {
		return m_isConfigurationChanged;
	}

	//	===========================================================================================================
	//	OZ Native Methods...
	//	===========================================================================================================

	public native void nativeOnMemoDragMode(int command);

	public native void nativeOnRemoveEditObject();

	public native boolean nativeIsShowDialog();

	public native void nativeCloseShowingDialog();

	//	===========================================================================================================
	//	Overrided External Methods...
	//	===========================================================================================================

	@Override
	public boolean onTouch(MotionEvent event, OZPageView dv, boolean isOnly, boolean isFront, boolean execUitl) {
		return true;
	}

	@Override
	public boolean onTouch(MotionEvent event, OZPageView dv, int hitTestResult) {
		if (null != _selView) {
			// Press reaches native code only on a hit part, move only over the body; the method
			// always returns true.
			if (hitTestResult != OZMemoLabelView.HIT_NONE && event.getAction() == MotionEvent.ACTION_DOWN) {
				nativeOnMemoDragMode(hitTestResult);
			} 
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Release reaches native code whatever the hit result, even HIT_NONE.
				nativeOnMemoDragMode(hitTestResult);
			} 
			else if (hitTestResult == OZMemoLabelView.HIT_BODY
					&& event.getAction() == MotionEvent.ACTION_MOVE) {
				nativeOnMemoDragMode(hitTestResult);
			}
		}

		return true;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		if (_selView != null) {
			m_isConfigurationChanged = true;
			// Deferred by 100 ms; the flag is cleared only after the native removal.
			postDelayed(new Runnable() {
				public void run() {
					nativeOnRemoveEditObject();
					m_isConfigurationChanged = false;
				}
			}, 100);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void removeFromParent() {
		// Children are removed before this view is detached from its parent.
		if (this.getChildCount() > 0) {
			this.removeAllViews();
		}

		if (this != null && (ViewGroup) this.getParent() != null) {
			((ViewGroup) this.getParent()).removeView(this);
		}
	}
}
