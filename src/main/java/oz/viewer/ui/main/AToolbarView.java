/*
 * Builds a horizontally scrolling toolbar whose buttons pass their index and command id to native
 * code, and shows or hides it with an alpha fade. A parent row holds three rows in order: a slot
 * for a comment or parameter toolbar, the main button row, and a trailing row for id 50.
 * addButton, setButton and isBtnEnable keep m_imageButtons, llayoutHash and buttonHash in step,
 * and inits clears them before a new set is added. The setShow overloads, animationStart and
 * isShow share m_autoHide, m_isVisible and the single fadeOut animation, whose end marks the bar
 * and both button rows GONE.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Hashtable;
import java.util.Vector;

import oz.main.MainFrameView;
import oz.main.OZStorage;
import oz.viewer.ui.dlg.OZCRealtime;

public class AToolbarView extends HorizontalScrollView{
	Context m_context = null;
	LinearLayout llayout;
	LinearLayout llayoutETC;
	public LinearLayout llayout_comment_parameter;
	
	/**
	 * The one fade shared by every show and hide path; with auto-hide on, isShow reads hasEnded()
	 * on it, and its end listener hides the bar.
	 */
	AlphaAnimation fadeOut = null;
	int TOOLBAR_ICON_HEIGHT = 40;	// this hieght will be resized with buttons sizes
	int toolbarHeight = TOOLBAR_ICON_HEIGHT;
	/**
	 * Only used as the fade's initial duration; animationStart sets its own durations later.
	 */
	int animation_interval = 5000;
	public boolean m_autoHide;
	Hashtable buttonHash;
	Hashtable llayoutHash;
	boolean m_isAll = true;
	public static boolean isShow = true;
 	/**
 	 * Ids of the page navigation buttons; isBtnEnable passes their enabled state on to the
 	 * navigator toolbar.
 	 */
 	public static final int PREVIOUSMOST = 14;
 	public static final int PREVIOUS = 15;
 	public static final int SINGLEPAGECONTINUOUS_FITTOWIDTH = 48;
 	public static final int SINGLEPAGE_FITTOFRAME = 49;
 	public static final int NEXT = 16;
 	public static final int NEXTMOST = 17;
	
	/**
	 * Both setShow overloads compare this against View.GONE, and when it matches they keep the
	 * button rows hidden.
	 */
	public int m_isVisible;

	MainFrameView m_mfView;
	/**
	 * Icon asset paths indexed by button id; getButton and isBtnEnable read entry [id], so an id
	 * must be below the array length.
	 */
	private String[] m_srcimageButtons = {
			"resource/bt01@2x.png",
			"resource/bt02@2x.png",
			"resource/bt03@2x.png",
			"resource/bt04@2x.png",
			"resource/bt05@2x.png",
			"resource/bt06@2x.png",
			"resource/bt07@2x.png",
			"resource/bt08@2x.png",
			"resource/bt09@2x.png",
			"resource/bt10@2x.png",
			"resource/bt11@2x.png",
			"resource/bt12@2x.png",
			"resource/bt13@2x.png",
			"resource/bt14@2x.png",
			"resource/bt15@2x.png",
			"resource/bt16@2x.png",
			"resource/bt17@2x.png",
			"resource/bt18@2x.png",
			"resource/bt19@2x.png",
			"resource/bt20@2x.png",
			"resource/bt21@2x.png",
			"resource/bt22@2x.png",
			"resource/bt23@2x.png",
			"resource/bt24@2x.png",
			"resource/bt25@2x.png",
			"resource/bt26@2x.png",
			"resource/bt27@2x.png",
			"resource/bt28@2x.png",
			"resource/bt29@2x.png",
			"resource/bt30@2x.png",
			"resource/bt31@2x.png",
			"resource/bt32@2x.png",
			"resource/bt33@2x.png",
			"resource/bt34@2x.png",
			"resource/bt35@2x.png",
			"resource/bt36@2x.png",
			"resource/bt37@2x.png",
			"resource/bt38@2x.png",
			"resource/bt39@2x.png",
			"resource/bt40@2x.png",
			"resource/bt41@2x.png",
			"resource/bt42@2x.png",
			"resource/bt43@2x.png",
			"resource/bt44@2x.png",
			"resource/bt45@2x.png",
			"resource/bt46@2x.png",
			"resource/bt47@2x.png",
			"resource/bt48@2x.png",
			"resource/bt48@2x.png",
			"resource/bt49@2x.png",
			"resource/bt50@2x.png",
			"resource/bt51@2x.png",
			"resource/bt52@2x.png",
			"resource/bt53@2x.png",
			"resource/bt54@2x.png"
	};
	
	/**
	 * Main row button ids in the order they were added. llayoutHash maps each of them to its
	 * position here, and buttonHash maps each id to its button view.
	 */
	Vector m_imageButtons = null;

	String text = "";
	/**
	 * Auto-hide value at the end of the last setShow(boolean) pass, handed to the navigator
	 * toolbar together with the current value.
	 */
	boolean m_oldAutohide = true;
	public AToolbarView(Context context,MainFrameView mf)
	{
		super(context);
		
		m_context = context;
		
		this.setId(4002);
		m_mfView = mf;
		
		buttonHash = new Hashtable();
		llayoutHash = new Hashtable();
		
		this.setBackgroundColor(Color.TRANSPARENT);
		
		// resize the toolbar height with buttons's sizes (include padding)
		try {
			// The icon height follows the first icon scaled to the screen; if loading fails, the
			// default of 40 stays.
			TOOLBAR_ICON_HEIGHT = OZStorage.getButtonSizeWithScreen(OZStorage.getDrawable(this.getResources().getAssets().open(OZStorage.getImagePath(m_srcimageButtons[0]))));
		}catch(Exception e){
			
		}
		// The view has no parent yet, so this call only sets the height, layout params and bottom
		// padding.
		resizeLayerBottom(getPaddingBottom());
		
		this.setHorizontalScrollBarEnabled(false);
		
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The add order below fixes the left-to-right order: the comment/parameter slot, then the
		// main row, then the trailing row.
		LinearLayout llayout_parent = new LinearLayout(m_context);
		llayout_parent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		addView(llayout_parent);
		
		llayout_comment_parameter = new LinearLayout(m_context);
		llayout_comment_parameter.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		llayout_parent.addView(llayout_comment_parameter);
		
		llayout = new LinearLayout(m_context);
		llayout.setId(2001);
		llayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		llayout_parent.addView(llayout);
		
		llayoutETC = new LinearLayout(m_context);
		llayoutETC.setId(2002);
		
		llayoutETC.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));	
		llayout_parent.addView(llayoutETC);
		
		m_imageButtons = new Vector();
		
        // Fades from opaque to transparent; fill-after keeps the final transparency, and
        // onAnimationEnd then takes the bar and both rows out of layout.
        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(animation_interval); 
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                        setVisibility(View.GONE);
                        llayout.setVisibility(View.GONE);
                        llayoutETC.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationStart(Animation animation) {}
        });
        
        setAnimation(fadeOut);
	}

	/**
	 * Stores the text and requests a redraw; postInvalidate may be called off the UI thread.
	 */
	public void setText(String s)
	{
		bringToFront();
		text = s;
		postInvalidate();
	}
	
	/**
	 * All work runs inside a task passed to OZStorage.workUIThread.
	 */
	public void setShow(final boolean show)
	{
		OZStorage.workUIThread(new Runnable() {
			
			@Override
			public void run() {
				// keep the toolbar visible while the comment tool dialog is open
				if(llayout_comment_parameter.getChildAt(0) != null) {
					View child = llayout_comment_parameter.getChildAt(0);
					
					if(child instanceof ACommentToolbar) {
						ACommentToolbar commentToolBar = (ACommentToolbar)child;
						if(commentToolBar.m_baseView.m_commentTool_dialog != null && commentToolBar.m_baseView.m_commentTool_dialog.isShowing()) {
							// Clearing the animation stops a pending fade from hiding the bar
							// again after it is made visible.
							setAnimation(null);
							setVisibility(View.VISIBLE);
							return;
						}
					}
				}

				// The navigator toolbar, found by id 1001, gets the same show flag plus the
				// previous and current auto-hide values.
				View navigatorView  = m_mfView.findViewById(1001);
				if(navigatorView != null)
					((ANavigatorToolbar)navigatorView).setShow(show, m_oldAutohide, m_autoHide);
				// The normal path runs only when no search, refresh or parameter bar is up.
				// Otherwise control drops to the block at the end, which fades out and hides this
				// bar if it still counts as shown.
				if(!(ASearchView.isSearchShow || OZCRealtime.isRefreshShow || AParameterToolbar.isParameterShow)){
					if(llayout_comment_parameter.getChildAt(0) != null) {
						View child = llayout_comment_parameter.getChildAt(0);
						if(child instanceof ACommentToolbar) {
							ACommentToolbar commentToolbar = (ACommentToolbar)child;
							// A comment toolbar in input mode stays visible, with its own
							// animation cleared.
							if(commentToolbar.openBtn.isInputMode()) {
								child.setVisibility(View.VISIBLE);
								commentToolbar.setAnimation(null);
							}
						}
					}

				// With m_isVisible GONE, the button rows stay hidden. If the view with id 8 is an
				// ACommentButton, the method ends here and restores only the bar itself, and only
				// when that button is not in input mode. A null lookup fails instanceof and falls
				// through.
				if(m_isVisible == View.GONE)
				{
					llayout.setVisibility(View.GONE);
					llayoutETC.setVisibility(View.GONE);
					ACommentButton commentButton = (ACommentButton)findViewById(8);
					if(commentButton instanceof ACommentButton)
					{
						
						if(commentButton != null && !commentButton.isInputMode() )
						{
							setVisibility(View.VISIBLE);
							setAnimation(null);
						}
						return ;
					}
				}
				
				if(!m_isAll)
				{
					llayout.setVisibility(View.GONE);
					llayoutETC.setVisibility(View.GONE);
				}
					
				// Without auto-hide, the bar shows or hides at once and no fade is left attached.
				if(!m_autoHide)
				{
					if(show){
						setVisibility(View.VISIBLE);
						llayout.setVisibility(View.VISIBLE);
						llayoutETC.setVisibility(View.VISIBLE);

						setAnimation(null);
						bringToFront();
					}else{
						setVisibility(View.GONE);
						llayout.setVisibility(View.GONE);
						llayoutETC.setVisibility(View.GONE);
					}
				}else{
					// With auto-hide, showing starts the delayed fade (3000 ms wait plus 2000 ms
					// fade, see animationStart).
					if(show){
						setVisibility(View.VISIBLE);
						llayout.setVisibility(View.VISIBLE);
						llayoutETC.setVisibility(View.VISIBLE);
						animationStart(5000);
						bringToFront();
					}else{
						// When the memo toolbar (id 4003) reports a non-empty document, the fade
						// is detached instead of run; otherwise a zero-length fade runs. The bar
						// is hidden either way.
						AMemoToolbar memoToolbar = (AMemoToolbar)m_mfView.findViewById(4003);
						if(memoToolbar!= null) {
							if(!memoToolbar.nativeIsDocSizeZero()) {
								setAnimation(null);
							} else {
								AToolbarView.this.animationStart(0);
							}
						} else {
							AToolbarView.this.animationStart(0);
						}
						
						setVisibility(View.GONE);
						llayout.setVisibility(View.GONE);
						llayoutETC.setVisibility(View.GONE);
					}
				}
				
				// Saving this pass's auto-hide lets the next call hand the navigator both the old
				// and the new value.
				m_oldAutohide = m_autoHide;
				postInvalidate();
				return;
				}
				
				// Reached only while a top bar is showing: the toolbar gives way by running an
				// instant fade and going GONE.
				if(isShow())
				{
					animationStart(0);
					setVisibility(View.GONE);
					llayout.setVisibility(View.GONE);
					llayoutETC.setVisibility(View.GONE);
				}
			}
		});
		
		

	}
	
	/**
	 * Acts only while m_isVisible is GONE: it hides the button rows and then chooses how the bar
	 * fades.
	 */
	public void setShow(final int show,final boolean isClickedBtn)
	{
		OZStorage.workUIThread(new Runnable() {
			
			@Override
			public void run() {
				if(m_isVisible == View.GONE)
				{
					llayout.setVisibility(View.GONE);
					llayoutETC.setVisibility(View.GONE);
					// After a button click, auto-hide restarts the full delayed fade; without
					// auto-hide, the animation is detached.
					if(isClickedBtn)
					{	
						if(!m_autoHide)
							setAnimation(null);						
						else
							animationStart(5000);
						return ;
					}
					// Without a click, a fade that has already ended restarts with the delay, and
					// one still running is replaced by an instant fade.
					if(fadeOut.hasEnded() && !isClickedBtn)
						animationStart(5000);
					
					else
						animationStart(0);
						
					return ;
					
				}

			}
		});
	}

	/**
	 * Makes the first isShow call answer from m_autoHide alone.
	 */
	boolean isFirst = true;
	/**
	 * Touches and button clicks reach native code only while this returns true. After the first
	 * call, with auto-hide on it stays true until fadeOut has ended; without auto-hide, the view's
	 * own VISIBLE state decides.
	 */
	public boolean isShow()
	{
		// the first query hides the toolbar when auto-hide is on
		if(isFirst) {
			isFirst = false;
			
			if(m_autoHide)
				return false;
			else
				return true;
		}
		
		if(m_autoHide)
			return !fadeOut.hasEnded();
		else
			return getVisibility() == View.VISIBLE;
		
	}
	
	/**
	 * True while the parameter, realtime refresh or search bar is flagged as shown.
	 */
	public boolean isShowTopToolbar() {
		return AParameterToolbar.isParameterShow || OZCRealtime.isRefreshShow || ASearchView.isSearchShow;
	}
	
	public void setAutoHide(boolean autoHide)
	{
		m_autoHide = autoHide;
	}
	
	/**
	 * Changes only the duration, which animationStart overwrites on its next call.
	 */
	public void setAnimationTime(int time)
	{
		fadeOut.setDuration(time);
	}
	
	/**
	 * Replaces the id list and both maps on the calling thread, while removing the button views
	 * goes through workUIThread. setShow(boolean) reads m_isAll later.
	 */
	public void inits(boolean isAll)
	{
		m_isAll = isAll;
		m_imageButtons = new Vector();
		buttonHash = new Hashtable();
		llayoutHash = new Hashtable();
		OZStorage.workUIThread(new Runnable() {
			
			@Override
			public void run() {
				
				if(llayout.getChildCount()>0)
					llayout.removeAllViews();
				
				if(llayoutETC.getChildCount()>0)
					llayoutETC.removeAllViews();
			}
		});
		
	}
	
	/**
	 * Clears and nulls the rows, maps and id list, so the toolbar must not be used after this
	 * call.
	 */
	public void dispose()
	{
		if(llayout!=null)
		{
			if(llayout.getChildCount()>0)
				llayout.removeAllViews();
			llayout = null;
		}
		if(llayoutETC!=null)
		{
			if(llayoutETC.getChildCount()>0)
				llayoutETC.removeAllViews();
			llayoutETC = null;
		}
		
		if(buttonHash!=null)
		{
			buttonHash.clear();
			buttonHash = null;
		}
		if(llayoutHash!=null)
		{
			llayoutHash.clear();
			llayoutHash = null;
		}
		
		m_imageButtons.removeAllElements();
		m_imageButtons = null;
	}
		
	/**
	 * A repeated id is ignored. Id 50 goes to the trailing row and takes no slot. Any other id is
	 * inserted at the slot equal to its position in m_imageButtons.
	 */
	public void addButton(final int i,final int command_id)
	{

		// The duplicate check reads buttonHash on the calling thread, but the button is only put
		// into it inside the UI task.
		if(buttonHash.get(i) != null)
			return ;
		
		OZStorage.workUIThread(new Runnable() {
			
			@Override
			public void run() {
				
				AToolbarButton b = getButton(i,command_id);
				
				if(i==50)
					llayoutETC.addView(b);
				else
				{
					m_imageButtons.add(i);
					// Example: adding 14 and then 15 gives m_imageButtons [14, 15] and llayoutHash
					// {14→0, 15→1}, so each view index equals its list position.
					llayout.addView(b,m_imageButtons.size()-1);
					llayoutHash.put(i, m_imageButtons.size() -1);
				}
				buttonHash.put(i,b);
			}
		});
		
	}
	
	/**
	 * Swaps the button for id oindex for a new one for id i in the same slot of the main row; an
	 * unknown oindex does nothing. Example: with llayoutHash {14→0, 15→1}, setButton(15, 20, c)
	 * puts 20 at list position 1, replaces view 1 and re-keys both maps from 15 to 20. Unlike
	 * addButton, it runs on the calling thread.
	 */
	public void setButton(int oindex ,int i,int command_id)
	{

		if(llayoutHash.containsKey(oindex) == false)
			return ;
		AToolbarButton b = getButton(i,command_id);
		
		int index = (Integer) llayoutHash.get(oindex);
		
		m_imageButtons.setElementAt(i, index);
		
		llayout.removeViewAt(index);
		llayout.addView(b,index);
		buttonHash.remove(oindex);
		buttonHash.put(i,b);
		
		llayoutHash.remove(oindex);
		llayoutHash.put(i, index);
	}
	
	/**
	 * Enables or disables the button for id i, and dims a disabled one to half alpha (128 of 255).
	 */
	public void isBtnEnable(int i,boolean enable){
		AToolbarButton bt = (AToolbarButton)buttonHash.get(i);

		if(bt!=null){
			// For id 3 the icon is reloaded. The parent's first ATreeView child decides: the fixed
			// bt04 path is used when it is visible in mode 1, and the table entry otherwise. With
			// no tree view, the table entry is used. Load errors are logged, and the enable step
			// still runs.
			if(i==3){

				try{
					MainFrameView mf = (MainFrameView)this.getParent();
					if(mf == null){
						bt.setImageDrawable(OZStorage.getDrawable(this.getResources().getAssets().open(OZStorage.getImagePath(m_srcimageButtons[i]))));
					}
					
					int mCount = mf.getChildCount();
					boolean foundTreeView = false;
					for(int k = 0; k < mCount; k++){
						View c = mf.getChildAt(k);		
						if(c instanceof ATreeView == false){
							continue;
						}
						
						if(((ATreeView)c).isVisible && ((ATreeView)c).m_mode == 1){
			
							bt.setImageDrawable(OZStorage.getDrawable(this.getResources().getAssets().open(OZStorage.getImagePath("resource/bt04@2x.png"))));
						
						}else{
			
							bt.setImageDrawable(OZStorage.getDrawable(this.getResources().getAssets().open(OZStorage.getImagePath(m_srcimageButtons[i]))));
						}
			
						foundTreeView  = true;
						break;
					}
					
					if(!foundTreeView){
						bt.setImageDrawable(OZStorage.getDrawable(this.getResources().getAssets().open(OZStorage.getImagePath(m_srcimageButtons[i]))));
					}
				}catch(Throwable e){
					Log.e("OZViewer","setButton error====" + e.getMessage());
				}
			}
			bt.setEnabled(enable);
			if(enable)
				bt.setAlpha(255);
			else
				bt.setAlpha(128);
		}
		
		// page navigation buttons are mirrored on the navigator toolbar
		if( i == PREVIOUSMOST || i == PREVIOUS ||
		   i == SINGLEPAGECONTINUOUS_FITTOWIDTH || i == SINGLEPAGE_FITTOFRAME ||
		   i == NEXT || i == NEXTMOST)
		{
			View navigatorView  = m_mfView.findViewById(1001);
			
			if(navigatorView != null)
				((ANavigatorToolbar)navigatorView).setBtnEnable(i, enable);
		}
	}
	
	protected native void nativeSetEditTextPrevNextLayoutBringToFront();
	protected native void nativeOnEvent(final int type, final int action);
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scroll view handles the gesture first, so the row can still scroll. The event is
		// consumed and reported to native code as -1, -1 only while the bar counts as shown.
		super.onTouchEvent(ev);
		if(isShow())
		{
			nativeOnEvent(-1,-1);
			return true;
		}
		return false;
	}
	
	/**
	 * 5000 is a special value meaning a 3000 ms delay followed by a 2000 ms fade. Any other time
	 * gives an immediate fade of that length, so 0 hides at once. The view turns INVISIBLE right
	 * after the fade starts, and onAnimationEnd later makes it GONE.
	 */
	public void animationStart(int time)
	{
		if(time==5000)
		{
			fadeOut.setStartOffset(3000); 
			fadeOut.setDuration(2000);
		}
		else 
		{
			fadeOut.setStartOffset(0); 
			fadeOut.setDuration(time);
		}
		setAnimation(fadeOut);
		fadeOut.startNow();
		setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The toolbar height is the icon height plus bottomgap, e.g. 40 + 10 = 50. When the bar sits
	 * inside a MainFrameView, its first ATreeView child is re-initialised after the padding
	 * change.
	 */
	public void resizeLayerBottom(int bottomgap)
	{
		toolbarHeight = TOOLBAR_ICON_HEIGHT + bottomgap ;
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,Gravity.TOP));
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomgap);
		MainFrameView mf = (MainFrameView)this.getParent();
		if(mf == null){
		return ;
		}
		
		int mCount = mf.getChildCount();
		for(int k = 0; k < mCount; k++){
			View c = mf.getChildAt(k);		
			if(c instanceof ATreeView == false){
			continue;
			}
			((ATreeView)c).init();
			break;
		}
		}
	
	/**
	 * Builds a button for id index with its icon and padding. The margin is 5 scaled pixels:
	 * scaledDensity 2 gives padding 10, 20, 10, 20, and id 50 in the trailing row gets a doubled
	 * right side, 10, 20, 20, 20. An icon load error is logged, and the button is still returned.
	 */
	final AToolbarButton getButton(int index,int command_id)
	{
		final AToolbarButton bt = new AToolbarButton(m_context,index,command_id); 
		int margin_border =(int) (5 * OZStorage.m_scaledDensity);
		try{
			bt.setImageDrawable(OZStorage.getDrawable(this.getResources().getAssets().open(OZStorage.getImagePath(m_srcimageButtons[index]))));
			if(index != 50) {
				bt.setPadding(margin_border,margin_border*2,margin_border,margin_border*2);
			} else {
				bt.setPadding(margin_border,margin_border*2,margin_border*2,margin_border*2);
			}
		}catch(Throwable e){
			Log.e("OZViewer","getButton error=" + e.getMessage());
		}
		
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Clicks reach native code only while the bar counts as shown, so a tap on a faded
				// bar does nothing.
				if(isShow())
				{
					AToolbarButton bt = (AToolbarButton)v;
					nativeOnEvent(bt.m_index,bt.m_command_id);
				}
			}
		});
		
		return bt;
	}
}
