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

public class ICImageLabelWnd extends ICEditObjectWnd {

	/**
	 * True only from a configuration change that found a child view until the delayed native
	 * removal runs.
	 */
	boolean m_isConfigurationChanged;

	public ICImageLabelWnd(Context context) {
		super(context);
		this.bringToFront();
		_context = context;
	}

	public void realDraw(float l, float t, float w, float h, float screenZoomFactor) {
		// The child is repositioned and redrawn only after setMemoLabelOpt has created it.
		setComponentBounds(l, t, w, h, screenZoomFactor);
		if (null != _selView) {
			_selView.setDrawPosition(l, t, w, h, screenZoomFactor);
			_selView.invalidate();
		}
	}

	public void setMemoLabelOpt(boolean isRotate, boolean isVertRotate, boolean isHalfTransparency, boolean isBlackWhite) {
		// Created and added once, on the first call; later calls only update the options.
		if (_selView == null) {
			_selView = new OZMemoLabelView(_context);
			this.addView(_selView);
		}

		_selView.setMemoLabelOpt(isRotate,isVertRotate, isHalfTransparency, isBlackWhite);
	}

	public int getHitInButtonType(float x, float y) {
		if (_selView != null) {
			// The casts truncate toward zero, so a touch at 12.9 is tested as 12.
			return _selView.getHitInButtonType((int) x, (int) y);
		}

		return OZMemoLabelView.HIT_NONE;
	}

	public int getButtonSize() {
		// A density of 1.5 gives 60; any fraction is dropped by the cast.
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
			// A press is forwarded only on a hit part and a move only over the body; every event
			// is consumed either way.
			if (hitTestResult != OZMemoLabelView.HIT_NONE && event.getAction() == MotionEvent.ACTION_DOWN) {
				nativeOnMemoDragMode(hitTestResult);
			} 
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A release is forwarded for any hit result, HIT_NONE included.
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
			// Runs 100 ms later; until then isConfigurationChanged reports true.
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
		if (this.getChildCount() > 0) {
			this.removeAllViews();
		}

		if (this != null && (ViewGroup) this.getParent() != null) {
			((ViewGroup) this.getParent()).removeView(this);
		}
	}
}
