/*
 * Shows a short viewer status message in a box near the top-right corner, as a transparent
 * overlay. The message is drawn by an AStatusDrawView child, which only setUseStatusShow creates,
 * so it must run before setText, setInputMode or any resize. setText places the box under the
 * first visible search, realtime or parameter panel it finds among the parent's children. setShow,
 * through animationStart, fades the whole overlay with one shared AlphaAnimation, and isShow reads
 * that same animation to report visibility.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;

import oz.main.MainFrameView;
import oz.main.OZStorage;
import oz.viewer.ui.dlg.OZCRealtime;

public class AStatusView extends AbsoluteLayout {
	Paint paint = null;	
	AStatusDrawView status = null ;
	AlphaAnimation fadeOut = null;
	boolean m_isUseStatus=false;
	int H_margin = 10;
	int W_margin = 10;
	int _parentWidth;
	float _padding = 5f*OZStorage.m_scaledDensity;
	public String _msg = null;
	boolean isFirst = true;

	/**
	 * 현재 VIEWER 의 상태정보를 나타낸다
	 * @param context
	 */
	public AStatusView(Context context){
		super(context);
		setId(3001);
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(14f*OZStorage.m_scaledDensity);
		paint.setShadowLayer(0.7f, 0, 0, 0xCCFFFFFF);
		
		setBackgroundColor(Color.TRANSPARENT);

		bringToFront();

		fadeOut = new AlphaAnimation(1.0f, 0.0f);
	    fadeOut.setDuration(1000);
	    fadeOut.setFillAfter(true);
	    
	    setAnimation(fadeOut);
	}
	/**
	 * Input mode uses a 10-pixel right gap and other modes use 30. The last message is then laid
	 * out again on the UI thread so the box moves at once.
	 */
	public void setInputMode(final boolean isInputMode) {
		OZStorage.workUIThread(new Runnable() {
			
			@Override
			public void run() {
				if(isInputMode) {
					W_margin = 10;
				} else {
					W_margin = 30;
				}
				
				if(_msg != null) {
					setText(_msg);
				}
			}
		});
	}
	public void setText(String msg) {
		
		// The overlay's own width is cached as _parentWidth only while the draw view reports
		// first, so later calls reuse it until onSizeChanged marks it first again.
		if(status.isFirst()) {
			_parentWidth = getWidth();
			
			status.setFirst(false);
		}
		
		// A null or empty message keeps the previous _msg, so calling setText(null) only
		// repositions the current text.
		if(msg != null && !"".equals(msg)) {
			bringToFront();
			_msg = msg ;
		}

		//문자열
		status.setText(_msg);
		
		//parent width
		MainFrameView parent = (MainFrameView)getParent();
		
		// The box sits 10 pixels from the top unless a visible panel is found below.
		int searchHeight = 10;
		
		if(parent != null) {
			int childCount = parent.getChildCount();
			
			// The first visible search bar, realtime panel or parameter toolbar wins and ends the
			// loop. A full AToolbarView only sets the height and keeps scanning, so a later
			// visible panel overrides it.
			for( int idx = 0; idx < childCount; idx++ ) {
				View childAt = parent.getChildAt(idx);
				
				if(childAt instanceof ASearchView) {
					if(ASearchView.isSearchShow){
						((ASearchView) childAt).searchLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						
						searchHeight = ((ASearchView) childAt).searchLayout.getMeasuredHeight();
						break ;
					}
				} else if(childAt instanceof OZCRealtime) {
					if(((OZCRealtime)childAt).isShow()) {
						((OZCRealtime)childAt).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						
						searchHeight = ((OZCRealtime)childAt).getMeasuredHeight();
						break ;
					}
				} else if(childAt instanceof AParameterToolbar) {
					if(((AParameterToolbar)childAt).isShow()) {
						((AParameterToolbar)childAt).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						
						searchHeight = ((AParameterToolbar)childAt).getMeasuredHeight();
						break ;
					}
				} else if(childAt instanceof AToolbarView) {
					if(((AToolbarView)childAt).m_isAll) {
						searchHeight = ((AToolbarView)childAt).getHeight();
					}
				}
			}
		}
		
		//사각형 스타일과 크기를 on
		float w, h;
		// With a 100-pixel text width, density 2 and padding 10, w = 100 + 34 + 20 = 154; with
		// text size 28, h = 28 + 10 + 20 = 58.
		w = paint.measureText(_msg) + 17f*OZStorage.m_scaledDensity + _padding*2;
		h = paint.getTextSize() + H_margin + _padding*2;

		// The box is right-aligned: a cached width of 1080, w 154 and W_margin 30 give x = 896.
		float x = _parentWidth - w - W_margin;
		float y = searchHeight;

		status.setLayoutParams(new AbsoluteLayout.LayoutParams((int)w, (int)h, (int)x, (int)y));
		status.setLayer((int)w,(int)h);
		
		if(msg != null || !"".equals(msg)) {
			status.postInvalidate();
		}
	}
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A size change marks the draw view as first again and re-runs setText with its current
		// text.
		if(!status._isFirst) {
			super.onSizeChanged(w, h, oldw, oldh);
			
			status._isFirst = true;
			setText(status.text);
		}
	}	
	public void setShow(boolean show) {		
			try {
				// Nothing happens unless status display was enabled, and any error is logged
				// rather than thrown.
				if(m_isUseStatus) {
				if(show == true){	
					animationStart(5000);	
					
					bringToFront();
				}else {
					animationStart(0);
				}		
				
				postInvalidate();
				}
			}catch(Throwable e) {
				Log.e("OZViewer", "Error:"+e.getLocalizedMessage(), e);
			}
	}
	
	public void setShowAllCloseDoc(boolean show) {
		try {
			if(show == true){	
				bringToFront();
				postInvalidate();
			}	
		}catch(Throwable e) {
			Log.e("OZViewer", "Error:"+e.getLocalizedMessage(), e);
		}
}
	
	/**
	 * A time of 5000 holds the overlay for 3 seconds and then fades it over 2. Any other value
	 * fades at once over that many milliseconds and sets the overlay invisible, so 0 hides it
	 * immediately.
	 */
	public void animationStart(int time) {
		if(time == 5000) {
			fadeOut.setStartOffset(3000);
			fadeOut.setDuration(2000);

		    setAnimation(fadeOut);
		    fadeOut.startNow();
		    
		    setVisibility(View.VISIBLE);
		}else {
			fadeOut.setStartOffset(0);
			fadeOut.setDuration(time);

		    setAnimation(fadeOut);
		    fadeOut.startNow();
		    
		    setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Enables or disables showing the status.
	 * @param used
	 */
	public void setUseStatusShow(boolean used) {
		m_isUseStatus = used;
		if(status==null) {
			status = new AStatusDrawView(getContext(),paint,m_isUseStatus);
			addView(status);
		}else {
			status.setUseStatus(m_isUseStatus);
		}
	}

	public boolean isShow() {	
		// The first call always returns false. Later calls report true while the fade animation
		// has not ended.
		if(isFirst) {
			isFirst = false;
			return false;
		}
		
		return !fadeOut.hasEnded();
	}
}
