/*
 * Overlays scroll indicators on an OZPageView and, outside input mode, lets the user drag them to
 * scroll the page. In input mode it draws thin translucent bars sized to the visible share of the
 * content and restarts a fade on each redraw request. Otherwise it draws fixed-size thumb images
 * loaded from assets, stays visible, and maps thumb drags back to page scroll positions. onDraw
 * returns early and onTouch skips thumb handling while pageView is null, so setPageView must come
 * first. The thumb rectangles drawn last are kept for hit tests and drag math, so drawing and
 * touch handling share that state.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import java.io.IOException;
import java.io.InputStream;

import oz.main.OZPageView;
import oz.main.OZStorage;

public class AScrollView extends View implements OnTouchListener
{
	String	text;
	/**
	 * Thickness of the input-mode bars in pixels; the bars run from barSize to 2 pixels inside the
	 * edge.
	 */
	int		barSize = 9;
	
	AlphaAnimation	fadeOut = null;
	Paint			paint = null;
	
	int				m_reportIndex = 0;
	/**
	 * True shows the fading bars and leaves touches to the default handling; false shows the
	 * draggable thumbs.
	 */
	private boolean m_isInputMode = true;
    
	OZPageView		pageView = null;
	ACommentView	commentView = null;
	
	Drawable 		h_draw;
	Drawable 		v_draw;
	
	/**
	 * Where the horizontal and vertical thumbs were last drawn; they stay null until drawn, and
	 * while null the touch tests skip them.
	 */
	Rect 			hRect;
	Rect 			vRect;
	
	/**
	 * Touch point and thumb start position recorded when a thumb drag began; each move is mapped
	 * from the offset since then.
	 */
	float mLastTouchX;
    float mLastTouchY;
    boolean isDragging;
    boolean isTouchX;
    boolean isTouchY;
    /**
     * Set once a touch went to a thumb, so the release is not reported to the page as a single
     * tap; only a release handled by onTouch clears it.
     */
    boolean isNoEvent;

    float moveX;
    float moveY;
    float firstScrollX;
    float firstScrollY;
    
	public AScrollView(Context context)
	{
		super(context);

		h_draw = null;
		v_draw = null;
		
		hRect = null;
		vRect = null;
		
		setBackgroundColor(Color.TRANSPARENT);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0x88000000);

		fadeOut = new AlphaAnimation(1.0f, 0);
		fadeOut.setDuration(1000);
		fadeOut.setFillAfter(true);

		this.setAnimation(fadeOut);

		setOnTouchListener(this);
	}

	/**
	 * Restarts the fade with a one-second delay and a one-second duration; fill-after keeps the
	 * faded state.
	 */
	public void animationStart(){
		fadeOut.setStartOffset(1000);
		fadeOut.setDuration(1000);
		this.setAnimation(fadeOut);
		fadeOut.startNow();
		setVisibility(INVISIBLE);
	}
	
	/**
	 * Each redraw request also lifts this view above its siblings and reapplies the mode's
	 * visibility, so in input mode every scroll restarts the fade.
	 */
	public void postInvalidate()
	{
		super.postInvalidate();
		bringToFront();
		
		if (m_isInputMode) {
			this.animationStart();
		}
		else {
			setVisibility(VISIBLE);
			this.setAnimation(null);
		}
	}

	/**
	 * Takes the first ACommentView among the page view's siblings. The parent must be a ViewGroup.
	 * If none is found, commentView keeps its previous value.
	 */
	public void setPageView(OZPageView view)
	{
		pageView = view;
		this.bringToFront();
		
		if (pageView != null)
		{
			ViewGroup parent = (ViewGroup) pageView.getParent();	
			int count = parent.getChildCount();
			
			for (int i = 0; i < count; ++i)
			{
				if (parent.getChildAt(i) instanceof ACommentView)
				{
					commentView = (ACommentView)parent.getChildAt(i);
					break;
				}
			}
		}
	}

	public void setInputMode(boolean mode) {
		m_isInputMode = mode;
		// Thumb images load once, the first time input mode is left. If opening fails, any image
		// not yet loaded stays null and onDraw draws no thumb for it.
		if(!m_isInputMode && h_draw == null){
			try {
				AssetManager am=this.getResources().getAssets();
				InputStream istr = am.open(OZStorage.getImagePath("resource/btn_view_scroll_h@2x.png"));
	            h_draw = OZStorage.getDrawable(istr);
	            istr = am.open(OZStorage.getImagePath("resource/btn_view_scroll_v@2x.png"));
	            v_draw = OZStorage.getDrawable(istr);
			} catch (IOException e) {
	        }
		} 
		if (m_isInputMode) {
			this.animationStart();
		} else {
			setVisibility(VISIBLE);
			this.setAnimation(null);
		}
	}
	
	public void onDraw(Canvas canvas)
	{
		Integer nWidth, nHeight;
		Float fScrollX, fScrollY, fSizeX, fSizeY, fSW, fSH, fBarX, fBarY;
		
		if(pageView == null)
			return;
		this.bringToFront();
		
		canvas.save();
		nWidth = pageView.getScreenWidthSize();		
		nHeight = pageView.getScreenHeightSize();
		fScrollX = pageView.getScrollPositionX();
		fScrollY = pageView.getScrollPositionY();
		fSizeX = (float)pageView.getScrollSizeX();
		fSizeY = (float)pageView.getScrollSizeY();
		
		// Bar length is the visible share of the track: width 1000 and content 4000 give a
		// 250-pixel bar drawn at 1000 * scrollX / 4000, with a 10-pixel minimum.
		if(m_isInputMode) {
			if (fSizeX > 0 && fSizeX > nWidth)
			{
	       		fSW = nWidth * nWidth / fSizeX;
	       		fBarX = nWidth * fScrollX / fSizeX;
	       		
	       		if(fSW < 10)
	       			fSW = 10f;
			
	       		canvas.drawRoundRect(new RectF(fBarX, nHeight - barSize, fBarX + fSW, nHeight - 2), 2, 2, paint);				
			}
		
			if (fSizeY > 0 && fSizeY > nHeight)
			{
	       		fSH = nHeight * nHeight / fSizeY;
	       		fBarY = nHeight * fScrollY / fSizeY;
	       		
	       		if(fSH < 10)
	       			fSH = 10f;
			
	       		canvas.drawRoundRect(new RectF(nWidth - barSize, fBarY, nWidth - 2, fBarY + fSH), 2, 2, paint);
			}
		} else {
			if(h_draw != null && fSizeX > 0 && fSizeX > nWidth) {
				// With width w, content S and thumb width iw, scroll 0 puts the thumb at 0 and
				// scroll S - w puts it at w - iw. At the end of the range the first term gives w(S
				// - w)/S and the second adds w*w/S - iw.
				int nDrawOffset = 5;
				
				// keeps the fixed-size thumb inside the track
				float fX = nWidth * fScrollX / fSizeX
						+ (nWidth * nWidth / fSizeX - h_draw.getIntrinsicWidth())
						* (fScrollX / (fSizeX - nWidth));
				
			    hRect = new Rect(
			    		(int)fX, 
			    		nHeight - h_draw.getIntrinsicHeight() - nDrawOffset, 
			    		(int)fX + h_draw.getIntrinsicWidth(), 
			    		nHeight - nDrawOffset);
			    h_draw.setBounds(hRect);
			    h_draw.draw(canvas);
			}
			
			// The track starts below the bars shown at the top, where the page scrolls from.
			int top = pageView.getTopBarsHeight();
			if(v_draw != null && fSizeY > 0 && fSizeY > nHeight - top){
				// The scroll runs from -top to S - h + top. At -top the thumb sits at top, and at
				// the end the terms add up to h - ih, so the thumb neither covers the top bars nor
				// leaves the screen.
				int nDrawOffset = 5;
				
				// keeps the fixed-size thumb inside the track
				float fY = top + (nHeight - top) * (fScrollY + top) / fSizeY
						+ ((nHeight - top) * (nHeight - top) / fSizeY - v_draw.getIntrinsicHeight())
						* ((fScrollY + top) / (fSizeY - nHeight + top));
				
				vRect = new Rect(
						nWidth - v_draw.getIntrinsicWidth() - nDrawOffset,
						(int)fY, 
						nWidth - nDrawOffset,
						(int)fY + v_draw.getIntrinsicHeight());
			    v_draw.setBounds(vRect);
			    v_draw.draw(canvas);
			}
		}
		canvas.restore();
	}
	
	public boolean onTouch(View view, MotionEvent e)
	{
	    // In input mode the touch goes to the default View handling.
	    if (m_isInputMode) {
			return super.onTouchEvent(e);
		}
	
	    if(pageView == null){
	    	return super.onTouchEvent(e);
	    }
	    
	    float fX, fY;
	    
	    fX = e.getX();
	    fY = e.getY();
	    if(pageView != null){
	    	// Thumb hits get 5 extra pixels across the thumb's thin axis. Once a thumb drag has
	    	// started, later moves stay with it even when the finger leaves the thumb.
	    	if (vRect != null && (fX >= vRect.left-5 && fX <= vRect.right+5) && (fY >= vRect.top && fY <= vRect.bottom)) {
	    		return onCommentTouchEvent(e, false);
	    	} else if (hRect != null && (fX >= hRect.left && fX <= hRect.right && (fY >= hRect.top-5 && fY <= hRect.bottom+5))) {
	    		return onCommentTouchEvent(e, true);
	    	} else if (isTouchX && e.getAction() == MotionEvent.ACTION_MOVE) {
	    		return onCommentTouchEvent(e, true);
			} else if (isTouchY && e.getAction() == MotionEvent.ACTION_MOVE) {
				return onCommentTouchEvent(e, false);
			}
	    }
		
	    switch (e.getAction() & MotionEvent.ACTION_MASK)
	    {
		    case MotionEvent.ACTION_DOWN:
		        break;
		    case MotionEvent.ACTION_POINTER_UP:
		        break;
		    case MotionEvent.ACTION_UP:
		    	// A release outside a thumb ends scrolling. It reports a tap to the page only for
		    	// a single pointer and only when no thumb handled part of the gesture.
		    	postInvalidate();
		    	pageView.onEndScroll();
		    	
		    	if(!isNoEvent && e.getPointerCount() == 1){
		    		pageView.onSingleTap(fX, fY);
		    	}
	
				isTouchX = false;
			    isTouchY = false;
			    isDragging = false;
			    isNoEvent = false;
		        break;
		}

		// Returning false leaves these events unconsumed.
		return false;
	}
	
	public boolean onCommentTouchEvent(MotionEvent event, boolean isX) {
		// Marks the gesture as a thumb gesture so its release is not treated as a tap.
		isNoEvent = true;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (isX) {
					isTouchX = true;
					mLastTouchX = event.getX();
					// Remembers the thumb's left edge at press time; each move adds the finger
					// offset to it.
					firstScrollX = hRect.left;
				}
				else {
					isTouchY = true;
					mLastTouchY = event.getY();
					firstScrollY = vRect.top;
				}
				break;
				
			case MotionEvent.ACTION_UP:
				pageView.onEndScroll();
				postInvalidate();
			    isTouchX = false;
			    isTouchY = false;
			    isDragging = false;
				break;
		
			case MotionEvent.ACTION_MOVE:
			    moveX = event.getX();
			    moveY = event.getY();
			    
			    // onBeginDragging is called once per drag, on the first move away from the
			    // recorded press point.
			    if (!isDragging
			    		&& (mLastTouchX != moveX || mLastTouchY != moveY)) {
			    	pageView.onBeginDragging(false);
					isDragging = true;
				}
			    
				if (isX) {
					// Inverts the thumb layout: the thumb's left edge over the free track (screen
					// width minus thumb width), times the scrollable range. With width 1000, thumb
					// 100 and content 4000, a thumb at 450 gives 450 / 900 * 3000 = 1500.
					float fX = ((firstScrollX + moveX - mLastTouchX) / ((pageView.getScreenWidthSize() - hRect.right + hRect.left)) * (pageView.getScrollSizeX() - pageView.getScreenWidthSize()));
					
					if (fX >= 0 && fX <= pageView.getScrollSizeX()) {
						// While dragging, the comment view is redrawn at alpha 0 and its fade is
						// cancelled, which hides it during the scroll.
						if (isDragging && commentView != null) {
							commentView.postSetNeedsDisplayNow();
						    commentView.cancelFadeOutAnimation(true);
							commentView.setViewAlpha(0);
						}
						pageView.setScrollPositionX(fX);
					}
				} else {
					int top = pageView.getTopBarsHeight();
					// Applies the same inversion over the track below the top bars, shifted by
					// top, so a thumb at top gives scroll -top, which matches the range onDraw
					// uses.
					float fY = ((firstScrollY - top + moveY - mLastTouchY) / ((pageView.getScreenHeightSize() - top - vRect.bottom + vRect.top)) * (pageView.getScrollSizeY() - pageView.getScreenHeightSize() + top)) - top;
					
					// A position outside the page's range is ignored, which leaves the scroll
					// unchanged for that move.
					if (fY >= -top && fY <= pageView.getScrollSizeY()) {
						if (isDragging && commentView != null) {
							commentView.postSetNeedsDisplayNow();
							commentView.cancelFadeOutAnimation(true);
							commentView.setViewAlpha(0);
						}
						pageView.setScrollPositionY(fY);
					}
				}
				// Tells the page about the scroll and redraws both the page and the thumbs so they
				// follow the finger.
				pageView.onScroll();
				pageView.invalidate();
				postInvalidate();
				break;
		}
		
		// Every thumb event is consumed.
		return true;
	}
}
