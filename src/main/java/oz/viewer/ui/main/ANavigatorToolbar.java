/*
 * Builds a translucent, pill-shaped bar of six image buttons (first, previous, fit to width, fit
 * to frame, next, last) and forwards each tap to the view with id 4002 as an event code plus a
 * command id. The owner shows or hides the bar through setShow, which can fade it out, and greys
 * buttons out through setBtnEnable using the same event codes. Visibility changes go through
 * setVisible so the buttons follow the bar, and a finished fade also ends in
 * setVisible(View.GONE).
 */
package oz.viewer.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import oz.main.MainFrameView;
import oz.main.OZStorage;
import oz.viewer.ui.edit.AImageButton;

public class ANavigatorToolbar extends LinearLayout
{
	Context m_context;
	public final int ICON_SIZE = LinearLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * Event codes passed as the first argument of nativeOnEvent and accepted by setBtnEnable; each
	 * ID_ constant below is the matching second argument.
	 */
	public final int LEFTMOST = 14;
	public final int LEFT = 15;
	public final int RIGHT = 16;
	public final int RIGHTMOST = 17;
	public final int FITTOWIDTH = 48;
	public final int FITTOFRAME = 49;
	public final int ID_LEFTMOST = 59152;
	public final int ID_LEFT = 59151;
	public final int ID_RIGHT = 59153;
	public final int ID_RIGHTMOST = 59154;
	public final int ID_FITTOWIDTH = 37;
	public final int ID_FITTOFRAME = 36;
	
	AImageButton m_leftMostBtn, m_leftBtn, m_fitToWidthBtn, m_fitToFrameBtn, m_rightBtn, m_rightMostBtn;
	private int m_gap_10, m_gap_5, m_bottom_gap;
	MainFrameView m_mfView;
	/**
	 * Read by setShow: while it equals View.GONE, setShow always hides the bar; its default of 0
	 * equals View.VISIBLE.
	 */
	public int m_isVisible;
	AlphaAnimation fadeOut = null;
	/**
	 * Default fade length in milliseconds; animationStart replaces the duration on each call.
	 */
	int animation_interval = 5000;
	

	public ANavigatorToolbar(Context context, MainFrameView mfView) {
		super(context);
		m_context = context;
		m_mfView = mfView;
		this.setId(1001);
		m_gap_10 = OZStorage.DpToPx(getContext(), (float) 10, true); //10dp
		m_gap_5 = OZStorage.DpToPx(getContext(), (float) 5, true); //5dp
		// The bottom padding stays empty and transparent, because onDraw stops the rounded
		// background m_bottom_gap pixels above the bottom edge.
		m_bottom_gap = (int) (15 * OZStorage.getDensityDPI());
		this.setPadding(m_gap_10*3, 0, m_gap_10*3, m_bottom_gap);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(Color.TRANSPARENT);
		
		// Fades from opaque to transparent; fillAfter keeps the bar transparent at the end, and
		// the listener then sets the bar and its buttons GONE.
		fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(animation_interval);
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {	}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				setVisible(View.GONE);
			}
		});
		this.setAnimation(fadeOut);
		init();
	}	
		
		

	private void init()
	{
		try{
			// Looked up once here; each click handler checks it for null, so taps do nothing when
			// no view with id 4002 exists.
			final View toolbarView = m_mfView.findViewById(4002);
			m_leftMostBtn = new AImageButton(m_context, "resource/navigator_first@2x.png", ICON_SIZE);
			// Paddings pair the arrows: first has 5dp on its right and previous 5dp on its left,
			// so they sit 10dp apart, while previous and fit-to-width are 10+10=20dp apart; next
			// and last mirror this.
			m_leftMostBtn.setPadding(0, m_gap_10, m_gap_5, m_gap_10);
			m_leftMostBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					if(toolbarView != null){
						((AToolbarView) toolbarView).nativeOnEvent(LEFTMOST, ID_LEFTMOST);
					}
				}
			});
			this.addView(m_leftMostBtn);
			
			m_leftBtn = new AImageButton(m_context, "resource/navigator_prev@2x.png", ICON_SIZE);
			m_leftBtn.setPadding(m_gap_5, m_gap_10, m_gap_10, m_gap_10);
			m_leftBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					if(toolbarView != null){
						((AToolbarView) toolbarView).nativeOnEvent(LEFT, ID_LEFT);
					}
				}
			});
			this.addView(m_leftBtn);

			m_fitToWidthBtn = new AImageButton(m_context, "resource/navigator_fittowidth@2x.png", ICON_SIZE);
			m_fitToWidthBtn.setPadding(m_gap_10, m_gap_10, m_gap_10, m_gap_10);
			m_fitToWidthBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					if(toolbarView != null){
						((AToolbarView) toolbarView).nativeOnEvent(FITTOWIDTH, ID_FITTOWIDTH);
					}
				}
			});			
			this.addView(m_fitToWidthBtn);

			m_fitToFrameBtn = new AImageButton(m_context, "resource/navigator_fittoframe@2x.png", ICON_SIZE);
			m_fitToFrameBtn.setPadding(m_gap_10, m_gap_10, m_gap_10, m_gap_10);
			m_fitToFrameBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					if(toolbarView != null){
						((AToolbarView) toolbarView).nativeOnEvent(FITTOFRAME, ID_FITTOFRAME);
					}
				}
			});
			this.addView(m_fitToFrameBtn);
			
			m_rightBtn = new AImageButton(m_context, "resource/navigator_next@2x.png", ICON_SIZE);
			m_rightBtn.setPadding(m_gap_10, m_gap_10, m_gap_5, m_gap_10);
			m_rightBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					if(toolbarView != null){
						((AToolbarView) toolbarView).nativeOnEvent(RIGHT, ID_RIGHT);
					}
				}
			});
			this.addView(m_rightBtn);
			
			m_rightMostBtn = new AImageButton(m_context, "resource/navigator_end@2x.png", ICON_SIZE);
			m_rightMostBtn.setPadding(m_gap_5, m_gap_10, 0, m_gap_10);
			m_rightMostBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					if(toolbarView != null){
						((AToolbarView) toolbarView).nativeOnEvent(RIGHTMOST, ID_RIGHTMOST);
					}
				}
			});
			this.addView(m_rightMostBtn);
		}catch(Exception e){}
	}
	
	/**
	 * Expects one of the six event codes; disabling makes the button ignore clicks and draws it at
	 * alpha 128 of 255, about half transparent, while enabling restores 255.
	 */
	public void setBtnEnable(int event, boolean bEnable)
	{
		AImageButton btn = null;
		switch(event)
		{
			case LEFTMOST:btn = m_leftMostBtn;m_leftMostBtn.setClickable(bEnable);break;
			case LEFT:btn = m_leftBtn;m_leftBtn.setClickable(bEnable);break;
			case RIGHTMOST:btn = m_rightMostBtn;m_rightMostBtn.setClickable(bEnable);break;
			case RIGHT:btn = m_rightBtn;m_rightBtn.setClickable(bEnable);break;
			case FITTOWIDTH:btn = m_fitToWidthBtn;m_fitToWidthBtn.setClickable(bEnable);break;
			case FITTOFRAME:btn = m_fitToFrameBtn;m_fitToFrameBtn.setClickable(bEnable);break;
		}
		btn.setAlpha(bEnable ? 255 : 128);
	}
	
	@SuppressLint("NewApi")
	public void setShow(final boolean isShow,boolean isManual,final boolean isFade){
		// The body runs as a Runnable handed to OZStorage.workUIThread; the bar is shown or hidden
		// as asked only when m_isVisible is not GONE and either no view with id 4001 exists or its
		// open button is in input mode, otherwise it is faded at once and set GONE.
		OZStorage.workUIThread(new Runnable() {
			@Override
			public void run() {
				View commentToolbar = m_mfView.findViewById(4001);
				if(m_isVisible != View.GONE && (commentToolbar == null || ((ACommentToolbar) commentToolbar).openBtn.isInputMode())){
					if(!isFade){
						if(isShow){
							setVisible(View.VISIBLE);
							// Clearing the animation stops a pending fade from hiding the bar that
							// was just shown.
							setAnimation(null);
							bringToFront();
						}else {
							setVisible(View.GONE);
						}
					}
					else if(isFade){
						if(isShow){
							setVisible(View.VISIBLE);					
							// Keeps the bar for 3 seconds, then fades it over 2 seconds.
							animationStart(5000);
							bringToFront();
						}else {
							animationStart(0);
							setVisible(View.GONE);
						}
					}
					postInvalidate();
				}else {
					animationStart(0);
					setVisible(View.GONE);
				}

			}
		});
	}
	
	public void setHide(){
		animationStart(0);
		setVisible(View.GONE);
	}
	
	/**
	 * Applies the state to the bar and to every direct child, so the buttons never stay visible or
	 * hidden apart from the bar.
	 */
	final void setVisible(int state){
		this.setVisibility(state);
		
		for(int i = 0 ; i < getChildCount(); i++)
		{
			View view = getChildAt(i);
			view.setVisibility(state);
		}
	}
	
	
	@SuppressLint("NewApi")
	public void animationStart(int time){
		// 5000 means: wait 3 seconds, then fade out over 2 seconds
		if(time == 5000){
			fadeOut.setStartOffset(3000);
			fadeOut.setDuration(2000);
		}
		else {
			// Any other time fades at once over that many milliseconds, so 0 ends the fade
			// immediately.
			fadeOut.setStartOffset(0);
			fadeOut.setDuration(time);
		}
		this.setAnimation(fadeOut);
		fadeOut.startNow();
		// Only the bar itself becomes INVISIBLE here, not its children; onAnimationEnd later sets
		// all of them GONE.
		this.setVisibility(INVISIBLE);
	}
	@Override
	protected void onDraw(Canvas canvas){
		if(this.getVisibility() == View.GONE) return;
		int w = this.getWidth(), h = this.getHeight();
		// The background covers the bar minus the bottom gap, and a radius of half that height
		// makes the ends semicircles: h=100 and a gap of 30 give a 70-pixel-high pill with radius
		// 35. Alpha 191 of 255 is about 75% opaque black.
		RectF rect = new RectF(0, 0, w, h - m_bottom_gap );
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setAlpha(191);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(rect, (h - m_bottom_gap)/2, (h - m_bottom_gap)/2, paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		// While shown, every touch is consumed so it does not reach views beneath the bar; while
		// hidden or invisible, touches pass through.
		if(getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) return false;
		return true;
	}
}
