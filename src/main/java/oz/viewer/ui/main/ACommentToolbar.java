/*
 * Builds a horizontal row of comment buttons (an input-mode toggle and a parameter button) and
 * attaches it to the first AToolbarView child of the MainFrameView whose comment parameter layout
 * is empty. A click on the toggle goes through changeMode, which calls the native side and then
 * toggleOpenBtn. toggleOpenBtn shows or hides sibling rows found by view ID, shows a short toast,
 * and adds or removes the AEditableBottomBar held by m_baseView. Visibility work is posted through
 * OZStorage.workUIThread, with a fade-out animation when the open button is in auto-hide mode.
 * Pen, colour, thickness and eraser state is kept in m_baseView's fields or passed to native
 * methods. openBtn, parameterToolbarBtn and fadeOut are created in inits, so methods that use them
 * depend on inits having run.
 */
package oz.viewer.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import oz.main.MainFrameView;
import oz.main.OZStorage;
import oz.resource.OZAndroidResource;
import oz.viewer.ui.dlg.OZCRealtime;
import oz.viewer.ui.edit.AEditableBaseView;
import oz.viewer.ui.edit.AEditableBottomBar;

/**
 * 
 * 주석 툴바를 구현한 클래스
 *
 */
public class ACommentToolbar extends LinearLayout implements OnClickListener {
	

	/**
	 * The open and close paths are the same image, so the parameter button looks the same
	 * whichever way setParamterVisibleMode sets it.
	 */
	private static String BTN_BACKGROUND_PARAMETER_OPEN = "resource/bt40@2x.png";
	private static String BTN_BACKGROUND_PARAMETER_CLOSE = "resource/bt40@2x.png";
	
	/**
	 * setInputMode picks between these two icons: CMT_OPEN outside input mode and CMT_CLOSE in
	 * input mode.
	 */
	static String BTN_BACKGROUND_CMT_CLOSE = "resource/comment05@2x.png";
	static String BTN_BACKGROUND_CMT_OPEN = "resource/comment04@2x.png";
	/**
	 * Starts at 40 and is replaced in the constructor by the screen-scaled size of the CMT_OPEN
	 * image; it stays 40 if loading that asset throws.
	 */
	private int TOOLBAR_ICON_HEIGHT = 40;
	
	/**
	 * animationStart treats this exact value as a special case: a 3000 ms delay followed by a 2000
	 * ms fade, which adds up to the same 5000 ms.
	 */
	private static final int AUTO_HIDE_TIME = 5000;
	

	/**
	 * These codes select a field in setVisible(int, boolean), setThick and setColor; OPENBTN is
	 * also used as the view ID of openBtn.
	 */
	protected static final int PEN = 0; // 펜
	protected static final int HPEN = 1; // 형광펜
	protected static final int ERASERALL = 2; // 전지우기
	protected static final int THICK = 3; // 두께
	protected static final int COLOR = 4; // 색상
	protected static final int ERASER = 5; // 지우개
	protected static final int ADDMEMO = 6;
	protected static final int ADDIMAGE = 7;
	protected static final int OPENBTN = 8; //주석 Open
	
	boolean bCommentMode = false; //입력모드냐 아니냐 ? 	
	/**
	 * Starts true and is set true again by setDuplicateSelectedPen; each setSelectedPen run clears
	 * it, so only the first call after re-arming reaches the native pen selection.
	 */
	boolean scriptFlag = true;//스크립트 적용여부
	
	/**
	 * PopupWindow 가 Dismiss 된후의 Show 처리를 위함.
	 */
	boolean m_pwShowing = false; 
	
	/**
	 * Set through setCommentAll; while it is false, turning parameters visible in
	 * setParamterVisibleMode attaches the button row.
	 */
	boolean m_isAll = false;
	
	/**
	 * 펜의 굵기를 스크린밀도에 따라서 결정하기위해서.
	 */
	final float m_penWidthScale = 4.0f/3.0f; 
	
	
	/**
	 * Created in addOpenButton; its isInputMode() value is the mode state that setShow,
	 * changeMode, toggleOpenBtn and setParameter branch on.
	 */
	public ACommentButton openBtn = null;
	
	PopupWindow pw = null;
	TextView blankView1 = null;
	TextView blankView2 = null;
	
	public boolean isEraserConfirm = false;
	
	Context m_context = null;
	LinearLayout llayout = null; //버튼을 담고있을 LinearLayout
	AlphaAnimation fadeOut = null;
	
	/**
	 * Holds the bottom bar, the tool dialogs and the selected pen colours, thicknesses and mode
	 * shared with this toolbar.
	 */
	public AEditableBaseView m_baseView; //동일한 View를 이용하여 Child View를 변경
	
	
	public boolean m_parameterVisible;
	
	/**
	 * Created once in the constructor; toggleOpenBtn shows it with m_toastTextView as its view and
	 * cancels it after one second.
	 */
	Toast m_toast;
	
	String text= "";
	boolean isFirst = true; //첫 isShow() 호출은 false 를 반환
	boolean isParamFirst = true; //첫실행 관리용
	
	ACommentButton parameterToolbarBtn;
	
	public ACommentToolbar(Context context, MainFrameView mfView) {
		super(context);
		m_context = context;
		m_mfView = mfView;
		// The fixed ID lets other code find this toolbar with findViewById, the same way this
		// class finds its siblings by ID.
		setId(4001);
		m_baseView = new AEditableBaseView(m_context); //context
		// The bottom bar is created eagerly; toggleOpenBtn creates a new one only if this field
		// was set to null.
		m_baseView.m_bottomView = new AEditableBottomBar(m_context, m_baseView, false, this, m_mfView);
		blankView1 = new TextView(m_context);
		blankView2 = new TextView(m_context);
		blankView1.setText("     ");
		blankView2.setText("       ");

	      // Any failure while opening or decoding the asset is ignored, leaving the default
	      // height.
	      try {
	    	  TOOLBAR_ICON_HEIGHT = OZStorage.getButtonSizeWithScreen(OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath(BTN_BACKGROUND_CMT_OPEN))));
	      }
	      catch (Exception e) {
	      }
	      
		setResizeLayerTop();
		llayout = new LinearLayout(context);
		llayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP));

		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));

		// The buttons are built before the attach loop below puts this toolbar into a parameter
		// layout.
		inits();
		// 비어 있는 주석 파라미터 레이아웃에 이 툴바를 붙인다.
		for(int i = 0; i < m_mfView.getChildCount(); i ++) {
			View child = m_mfView.getChildAt(i);
			if(child instanceof AToolbarView) {
				AToolbarView toolbarView = (AToolbarView)child;
				// The toolbar is added only to a parameter layout that has no children, so a
				// layout that is already filled is left alone.
				if(toolbarView.llayout_comment_parameter.getChildCount() == 0) {
					toolbarView.llayout_comment_parameter.addView(this);	
				}
			}
	    	
	    }
		
		if(m_toast == null){
			m_toast = Toast.makeText(m_context, "", Toast.LENGTH_SHORT); 
		}

		m_toast.setGravity(Gravity.CENTER , 0, 0);
		
		// Draws a black rounded rectangle at alpha 127 (about half opaque), then lets TextView
		// draw the text on top; with H = 150 the corner radius is 150/8 = 18 px in integer
		// division.
		m_toastTextView = new TextView(m_context){
			@Override
			protected void onDraw(Canvas canvas) {
		    	int W = getWidth();
		    	int H = getHeight();
		    	RectF rect = new RectF(0, 0, W, H);
				Paint paint = new Paint();
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.BLACK);
				paint.setAlpha(127);
				paint.setStyle(Style.FILL);
				canvas.drawRoundRect(rect, H/8, H/8, paint);
				super.onDraw(canvas);
			}
		};
		// The density is cast to int before multiplying, so a fraction is dropped: a density of
		// 2.5 gives 2 * 300 = 600 px.
		m_toastTextView.setWidth((int)OZStorage.getDensityDPI() * 300);
		m_toastTextView.setHeight((int)OZStorage.getDensityDPI() * 150);
		m_toastTextView.setTextColor(Color.WHITE);
		m_toastTextView.setTextSize(40);
		// With no background drawable, the rounded rectangle from onDraw is the only backdrop
		// behind the text.
		m_toastTextView.setBackgroundDrawable(null);
		m_toastTextView.setGravity(Gravity.CENTER);
		m_toast.setView(m_toastTextView);
		
	}
	
	public void dispose() {
	}

	public void setText(String msg){
		bringToFront();
		// postInvalidate is used so this can be called from any thread; the redraw is queued on
		// the UI thread.
		text = msg;
		postInvalidate(); //onDraw 조건 부여
	}
	
	/* 입력모드시에 편집 툴바 및 주석 아이콘 이 안보이게끔 설정. */
	public void setHideAtInputMode(boolean hide) {
		openBtn.setHideAtInputmode(hide);
	}
	
	public void setAutoHide(boolean isAuto) {
		openBtn.setAutoHide(isAuto);
	}
	
	/**
	 * 형광펜 농도 조정.
	 * @param percent 백분율
	 * <p>
	 */
	public void setHPenTransparency(int percent) {
		// The result is truncated: 50 percent gives 255 * 50 / 100 = 127.5, stored as 127. Input
		// outside 0 to 100 is not clamped, so 150 gives 382.
		m_alpha = (int)(255.f * percent / 100.f);
	}
	
	public void setToolbarBackgroundColor(int color) {
	}
	
	public void setToolbarBackgroundTransparency(int percent) {
 
	}


	public void setShow(final boolean show) {
		
		// Showing or hiding is skipped entirely while the open button is in input mode.
		if (openBtn == null || openBtn.isInputMode()) {
			return;
		}
		
		OZStorage.workUIThread(new Runnable() {
			@Override
			public void run() {
				
				
				m_baseView.m_bottomView.setShow(show);
				
				// The toolbar with ID 4002 is looked up on every run and may be absent, so each
				// use is null-checked.
				AToolbarView bottomView = (AToolbarView)m_mfView.findViewById(4002);
				if (bottomView != null) {
					bottomView.setShow(show);
				}
				
				// While any comment, image or comment-setting dialog is showing, the toolbar is
				// forced visible with no animation, whatever show asks for.
				if (((m_baseView.m_commentTool_dialog != null) && (m_baseView.m_commentTool_dialog.isShowing() == true))
					|| ((m_baseView.m_imageTool_dialog != null) && ((m_baseView.m_imageTool_dialog.isShowing() == true)))	
					|| ((m_baseView.m_commentTool_setting_dialog != null)
							&& (m_baseView.m_commentTool_setting_dialog.m_commentTool_dialog != null) 
							&& (m_baseView.m_commentTool_setting_dialog.m_commentTool_dialog.isShowing() == true))) {
					setAnimation(null);
					setVisibility(View.VISIBLE);
					return ;
				}
				
				if (show == true) { //열기
					if (openBtn.isAutoHide() == true) {
						// In auto-hide mode, opening starts the fade, so the toolbar appears and
						// disappears again after AUTO_HIDE_TIME.
						animationStart(AUTO_HIDE_TIME);
						if (bottomView != null) {
							bottomView.bringToFront();
						}
					} else {
						setAnimation(null);
						setVisibility(View.VISIBLE);
						if (bottomView != null) {
							bottomView.bringToFront();
						}
					}
					// Brought to front after bottomView so this toolbar ends up stacked above it.
					ACommentToolbar.this.bringToFront();
				} else { //닫기
					if (openBtn.isAutoHide() == true) {
						// animationStart(0) sets the view visible, and the next line immediately
						// makes it GONE.
						animationStart(0);
						setVisibility(View.GONE);
					} else {
						setAnimation(null);
						setVisibility(View.GONE);
					}
				}
				postInvalidate();
			}
		});
	}
	
	/**
	 * Returns false on its first call whatever the visibility; after that it reports true only for
	 * VISIBLE, so INVISIBLE and GONE both give false.
	 */
	public boolean isShow() {
		if(isFirst) {
			isFirst = false;
			return false;
		}
		if(this.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
		
	}
	
	public void setParameterShow(boolean show) {
	}
	
	public boolean isParameterShow() {
		return true;
	}
	
	/**
	 * Clears the open and parameter buttons out of llayout; inits adds them back right after.
	 */
	public void removeAll(){
		if(llayout.getChildCount() > 0)
			llayout.removeAllViews(); //외부 Button까지 포함하여 삭제
	}
	
	MainFrameView m_mfView;
	TextView m_toastTextView;
	public int m_alpha;
	
	/**
	 * Posted to the UI thread: clears the search and refresh flags, rebuilds both buttons, and
	 * creates a new fadeOut animation each time.
	 */
	public void inits(){
		OZStorage.workUIThread(new Runnable() {
			@Override
			public void run() {
				
				ASearchView.isSearchShow = false;
				OZCRealtime.isRefreshShow = false;
				removeAll();
				addOpenButton();
				addParameterOpenButton(); //매개변수설정 버튼 추가하기위해서
				fadeOut = new AlphaAnimation( 1.0f, 0.0f );    //to make it disappear  
				fadeOut.setDuration(AUTO_HIDE_TIME);			//시간설정 여기서
				// fillAfter keeps alpha at 0 once the fade ends, and the listener then sets the
				// view INVISIBLE, so it stays hidden until something makes it visible again.
				fadeOut.setFillAfter(true);
				fadeOut.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						setVisibility(INVISIBLE);
					}
				});
				 
			}
		});

	}
	
	/**
	 * InputMode Checker
	 * @param flag
	 */
	public void setInputMode(final boolean flag){
		
		OZStorage.workUIThread(new Runnable() {
			
			@Override
			public void run() {
				setAddView(); //화면에 아무 뷰가 없을경우 버튼을 붙임
				openBtn.setInputMode(flag);
				try {
					if (openBtn.isInputMode() != true) {
				        // If loading either icon throws, the catch also skips the addButton call
				        // that follows.
				        openBtn.setImageDrawable(OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath(BTN_BACKGROUND_CMT_OPEN))));
						addButton();
					} else {
				        openBtn.setImageDrawable(OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath(BTN_BACKGROUND_CMT_CLOSE))));
						removeButton();
					}

				} catch (Throwable t) {
				}
				
				if(!flag) {
					btnInvalidate();
				}
				
				// When the memo toolbar (ID 4003) reports a zero-size document, the rows are shown
				// and the bottom bar is hidden and removed.
				View memoView = m_mfView.findViewById(4003);
				if (memoView != null) {
					if(((AMemoToolbar) memoView).nativeIsDocSizeZero()) {
						setVisible(View.VISIBLE);
						if(m_baseView.m_bottomView != null) {
							m_baseView.m_bottomView.setShow(false);
							m_mfView.removeView(m_baseView.m_bottomView);
						}
					}
				}
				
				// Casting null gives null, so memoToolbar is null whenever memoView is.
				AMemoToolbar memoToolbar = (AMemoToolbar) memoView;

				// MODE_DRAW pairs with the pen button when not in input mode, and MODE_SELECT with the
				// hand button in input mode.
				if (openBtn.isInputMode() != true) {
					m_baseView.setMode(AEditableBaseView.MODE_DRAW);
					m_baseView.m_bottomView.setModeBackground(m_baseView.m_bottomView.m_penBtn);

					//이벤트를 받을 View가 화면에 표시될때를 체크
					if (memoView != null) { 
						// The native mode is set only when a document with a size is present.
						if (memoToolbar != null && !memoToolbar.nativeIsDocSizeZero()) { // density가 0 이면 페이지가 없는 상황으로 간주한다.

							nativeSetMode(false);
						}
					}
				} else { //InputMode 시에 호출
					m_baseView.setMode(AEditableBaseView.MODE_SELECT);
					m_baseView.m_bottomView.setModeBackground(m_baseView.m_bottomView.m_handBtn);
					//이벤트를 받을 View가 화면에 표시될때를 체크
					if (memoView != null) { 
						if (memoToolbar != null && !memoToolbar.nativeIsDocSizeZero()) { // density가 0 이면 페이지가 없는 상황으로 간주한다.
							nativeSetMode(true);
						}
					}
				}
				if (memoView != null && memoToolbar != null) {
					// Reset after every mode change so the memo toolbar's edit-click flag does not
					// carry over.
					memoToolbar.isClickedEditBtn = false;
				}
			}
		});
	}
	
	/**
	 * Attaches llayout only while this toolbar has no children, so calls after the first do
	 * nothing.
	 */
	public void setAddView() {
		if(this.getChildCount() == 0) {
			addView(llayout);
			postInvalidate();
		}
	}
	
	/**
	 * Turning parameters visible outside the m_isAll case first makes sure the button row is
	 * attached.
	 */
	public void setParamterVisibleMode(boolean parameterVisible){
		if (m_isAll != true && parameterVisible == true) {
			setAddView(); //화면에 아무 뷰가 없을경우 버튼을 붙임
			removeButton();
		}
		
		m_parameterVisible = parameterVisible;
		parameterToolbarBtn.setBackgroundColor(Color.TRANSPARENT);
		// When visible, the button gets the normal spacing from setButtonPadding; when hidden, it
		// gets zero padding.
		if(m_parameterVisible) {
			setButtonPadding(parameterToolbarBtn, false);
		} else {
			parameterToolbarBtn.setPadding(0,0,0,0);
		}

		try {
			if (m_parameterVisible == false) {
				parameterToolbarBtn.setImageDrawable(OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath(BTN_BACKGROUND_PARAMETER_CLOSE))));
			} else {
				parameterToolbarBtn.setImageDrawable(OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath(BTN_BACKGROUND_PARAMETER_OPEN))));
			}

		} catch (Throwable t) {
		}
		
	}
	
	/**
	 * 주석 Open/Close 버튼 설정
	 */
	public void addOpenButton() {
		
		// A new button is created on each call; the previous one was already removed from llayout
		// by removeAll in inits.
		openBtn = new ACommentButton(m_context);
		openBtn.setAdjustViewBounds(true);
		openBtn.setId(OPENBTN);	//주석버튼은 ID를 주고, 나머지버튼들은 ID부여하지않음.
		openBtn.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		setButtonPadding(openBtn, true); //여기는 기능설정 버튼이므로 Padding을 주지않으면 너무 붙어보임

		openBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// Clicks are ignored while the toolbar is INVISIBLE or GONE, for example after an
				// auto-hide fade has ended.
				if(getVisibility() != View.VISIBLE)
					return;
				changeMode(! openBtn.isInputMode(), false); //뷰어모드여부 변경시 I-Mode는 Native Method에서 호출
			}
		});
		llayout.addView(openBtn);
	}

	/**
	 * 주석모드 변경
	 * @param mode
	 * @param forceShow "일반편집 모드 전환"시 강제로 AEditableBottomBar를 불러옴
	 */
	public void changeMode(boolean mode, boolean forceShow) {
		
		// An unchanged mode returns early, so the native call, toast and visibility changes do not
		// repeat.
		if(openBtn.isInputMode() == mode) {
			return;
		}
		// The native side is told about the mode before the UI rows and bottom bar are toggled.
		nativeInputMode(mode);
		toggleOpenBtn(false, forceShow);
		
		if (mode) {
			setShow(true);
		} else {
			// Leaving input mode keeps the toolbar visible and cancels any fade that is running.
			setVisibility(View.VISIBLE);
			setAnimation(null);
		}
		
		openBtn.invalidate();
	}

	/**
	 * false 인 경우 알림 없이 주석 버튼 상태를 전환
	 * @param mode
	 */
	public void setCommentMode(boolean mode){
		// Only false has an effect: it toggles quietly, with no toast and without the check on the
		// 4002 toolbar.
		if(!mode){
			toggleOpenBtn(true, false);
		}
	}
	
	/**
	 * Toast알람 여부를 설정한다.
	 * 입력 혹은 일반편집모드 전환 시의 설정가능
	 * @param quiet
	 */
	private void toggleOpenBtn(boolean quiet, boolean forceShow) {
		// When not quiet and row 2002 exists, the switch is dropped if the open button is outside
		// input mode, toolbar 4002 is hidden and forceShow is false; otherwise 4002 is shown
		// first.
		View trailingRow = m_mfView.findViewById(2002);
		if(!quiet && trailingRow != null) {
			//ToolbarView 가 보이는 상태에서만 입력모드/일반편집모드 전환
			if(!openBtn.isInputMode() && !((AToolbarView) m_mfView.findViewById(4002)).isShow() && !forceShow) {
				return;
			}
			((AToolbarView) m_mfView.findViewById(4002)).setShow(true);

		}
		
		View memoToolbar_edit = m_mfView.findViewById(4003);
		// Outside input mode this hides the rows and shows the bottom bar; in input mode it does
		// the reverse.
		if(!openBtn.isInputMode()) {

			setVisible(View.GONE);
			
			if(!quiet && memoToolbar_edit != null) {
				if(!((AMemoToolbar)memoToolbar_edit).nativeIsDocSizeZero() ) {
					m_toastTextView.setText(OZAndroidResource.getResource("edit.mode.message"));
					m_toast.show();
					// The toast is cancelled after 1000 ms, shorter than the length it was created
					// with.
					postDelayed( new Runnable() { 
					     public void run() { 
					          m_toast.cancel(); 
					     } 

					}, 1000);
				}
			}
			
			

			
			if(m_baseView.m_bottomView == null) {
				m_baseView.m_bottomView = new AEditableBottomBar(m_context, m_baseView, false, ACommentToolbar.this, m_mfView);
			}
			
			
		    // The bottom bar is added only if it is not already a child, because adding a view
		    // that already has a parent throws IllegalStateException.
		    boolean isExist = false;
		    for(int i = 0; i < m_mfView.getChildCount(); i++) {
		    	if(m_baseView.m_bottomView == m_mfView.getChildAt(i)) {
		    		isExist = true;
		    	}
		    }
		    if(!isExist) {
		    	m_mfView.addView(m_baseView.m_bottomView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		    }
			
			m_baseView.m_bottomView.setShow(true);
			
		} else {
			setVisible(View.VISIBLE);
			
			if(!quiet && memoToolbar_edit != null) {
				if(!((AMemoToolbar)memoToolbar_edit).nativeIsDocSizeZero()) {
					m_toastTextView.setText(OZAndroidResource.getResource("input.mode.message"));
					m_toast.show();
					postDelayed( new Runnable() { 
					     public void run() { 
					          m_toast.cancel(); 
					     } 
					}, 1000);
				}
			}
						
			if(m_baseView.m_bottomView != null) {
				m_baseView.m_bottomView.setShow(false);
				boolean isExist = false;
				for(int i = 0; i < m_mfView.getChildCount(); i++) {
					if(m_baseView.m_bottomView == m_mfView.getChildAt(i)) {
						isExist = true;
					}
				}
				// The bottom bar is removed only if it is currently a child of the frame.
				if(isExist) {
					m_mfView.removeView(m_baseView.m_bottomView);
				}
			}
		}

	}
	
	/**
	 * 보거나 안 보이게 하거나.
	 * @param visibility
	 */
	final void setVisible(int visibility) {
		if(m_parameterVisible) {
			parameterToolbarBtn.setVisibility(visibility);
		}
		
		View mainButtonRow = m_mfView.findViewById(2001);
		if(mainButtonRow != null) {
			mainButtonRow.setVisibility(visibility);
		}
		View trailingRow = m_mfView.findViewById(2002);
		if(trailingRow != null) {
			trailingRow.setVisibility(visibility);
			((AToolbarView)m_mfView.findViewById(4002)).m_isVisible = visibility;
			if(visibility == View.VISIBLE) {
				((AToolbarView)m_mfView.findViewById(4002)).setShow(true);
			} else {
				((AToolbarView)m_mfView.findViewById(4002)).setShow(visibility, true);
			}
			
		}
		//NavigatorView 설정.
		View navigatorView = m_mfView.findViewById(1001);
		if(navigatorView != null) {
			navigatorView.setVisibility(visibility);
			((ANavigatorToolbar) navigatorView).m_isVisible = visibility;
			
			// The navigator gets the visibility together with both the previous and the current
			// auto-hide flags of toolbar 4002.
			View gtbView = m_mfView.findViewById(4002);
			if(gtbView != null) {
				((ANavigatorToolbar)navigatorView).setShow(visibility == View.VISIBLE, //불린값 여부 
						((AToolbarView)gtbView).m_oldAutohide, //이전 Auto hide 여부
						((AToolbarView)gtbView).m_autoHide); //현재 Auto Hide 여부
			}
		}
	}
	
	/*
	 * 파라메터설정 버튼 초기화
	 */
	public void addParameterOpenButton() {
		// The parameter button is created only once and then reused; each inits adds the same
		// instance back after removeAll took it out.
		if(parameterToolbarBtn == null) {
			parameterToolbarBtn = new ACommentButton(m_context);
	    	parameterToolbarBtn.setPadding(0, 0, 0, 0);
	    	parameterToolbarBtn.setAdjustViewBounds(true);
	    	parameterToolbarBtn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    	parameterToolbarBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showParameterToolbar();
				}
			});    	
		}

		llayout.addView(parameterToolbarBtn); //ACommentButton
	}
	
	/*
	 * 매개변수설정 Toolbar
	 */
	public void showParameterToolbar() {
		// The native side gets the current flag, this toolbar hides, and only the first ATreeView
		// child is re-initialised.
		nativeSetParameterVisible(m_parameterVisible);
		
		
		setShow(false);
		if (m_mfView == null) {
			return ;
		}
		int count = m_mfView.getChildCount();
		for (int i = 0; i < count; i++) {
			View cv = m_mfView.getChildAt(i);
			if (cv instanceof ATreeView) {
				((ATreeView)cv).init();
				break ;
			}
		}
		
		return ;
	}
	
	/* 주석버튼 추가 시 호출 */
	final void addButton() {
		// Adding buttons is left to the native side, which applies its visibility settings.
		nativeSetVisibleSetting();
	}
	/* 주석버튼 삭제 시 호출 */
	final void removeButton() {

	}
	
	public native void nativeSetVisibleSetting();
	public native void nativeInputMode(boolean flag);
	public native void nativeThickValue(int type, int value);
	public native void nativeColorValue(int type ,int color);
	public native void nativeSelectedPen(int type);
	public native void nativeEraser();
	public native void nativeSetParameterVisible(boolean visible);
	public native void nativeBringToFront(int id);
	public native void nativeSetInvisible(int id);
	public native void nativeSetShowMemoToolbar(boolean flag, boolean show);
	public native boolean nativeIsMemoEditMode();
	
	/**
	 * Convenience overload that passes false.
	 */
	public void nativeSetMode() {
		nativeSetMode(false);
	}
	
	public native void nativeSetMode(boolean flag);
	public native void nativeSetUserInteractionEnabled(boolean flag);
	
	/**
	 * 버튼의 필요한 Visible을 조정(조건 부여) 시 호출
	 */
	public void btnInvalidate(){
		OZStorage.workUIThread(new Runnable() {
			@Override
			public void run() {
			}
		});
		
	}
	
	public void addPenButton() {
		
	}
	
	private void popupWindowCreate(){
		
    }
	
	public void addHighLightButton() {

		
	}
	
	public void addEraserButton() {

	}
	
	public void addEraserAllButton() {
		

	}
	/***
	 * 전지우기 시 Confirm 메세지 표시 여부를 정하는 메소드
	 * @param scriptMode
	 */
	public void confirmClearForScript(boolean scriptMode) {

		if (scriptMode) {

			AlertDialog.Builder builder =  new AlertDialog.Builder(m_context); 
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(OZAndroidResource.getResource(60014));
			builder.setMessage(OZAndroidResource.getResource("comment.clear.msg"));
			builder.setPositiveButton(OZAndroidResource.getResource(61090), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					nativeEraser();
				}
			});
			builder.setNegativeButton(OZAndroidResource.getResource(61091), null);
			builder.show();
		}
		else {
			nativeEraser();
		}
		
	}

	
	/***
	 *  각 주석별 visible Bool값을 setting
	 * @param pen 
	 * @param flag visible 여부
	 */
	public void setVisible(int pen, boolean flag) {

		// Each code stores its flag in one field; codes without a case, such as OPENBTN, are
		// ignored.
		switch (pen) {
		case ADDMEMO:
			m_isVisibleMemo = flag;
			break;
		case ADDIMAGE:
			m_isVisibleImage = flag;
			break;
		case PEN:
			m_isVisiblePen = flag;
			break;
		case HPEN:
			m_isVisibleHPen = flag;
			break;
		case ERASER:
			m_isVisibleEraser = flag;
			break;
		case ERASERALL:
			m_isVisibleEraserAll = flag;
			break;
		case THICK:
			m_isVisibleThick= flag;
			break;
		case COLOR:
			m_isVisibleColor= flag;
			break;
		default:
			break;
		}
	}
	
	public boolean m_isVisiblePen;
	public boolean m_isVisibleHPen;
	public boolean m_isVisibleEraser;
	public boolean m_isVisibleEraserAll;
	public boolean m_isVisibleThick;
	public boolean m_isVisibleColor;
	public boolean m_isVisibleMemo;
	public boolean m_isVisibleImage;
	
	/***
	 * 펜,형광펜에 대한 BaseType Thickness Value 저장
	 * @param pen
	 * @param value
	 */
	public void setThick(int pen, int value){
		
		// Stores the value shifted down by one, so a thickness of 1 becomes seek bar position 0;
		// codes other than PEN and HPEN are ignored.
		if (pen == PEN) {
			m_baseView.m_seekBarValuePen = value - 1;
		} else if (pen == HPEN) {
			m_baseView.m_seekBarValueHPen = value - 1;
		}
	}
	
	/***
	 * 펜,형광펜에 대한 Base Type Color Value 저장
	 * @param pen
	 * @param value
	 */
	public void setColor(int pen, int value){
		
		// The channels are rebuilt with red and blue exchanged and alpha forced to 255: 0x80112233
		// is stored as 0xFF332211.
		int red = Color.red(value);
		int green = Color.green(value);
		int blue = Color.blue(value);
		if (pen == PEN) {

			m_baseView.m_selectedPenColor = Color.rgb(blue, green, red);
		} else if (pen == HPEN) {
			m_baseView.m_selectedHPenColor = Color.rgb(blue, green, red);
		}
	}
	
	
	/***
	 * 매크로에 의한 중복 주석설정 방지
	 * @param type
	 */
	public void setDuplicateSelectedPen(int type){
		// The type is not used; this only re-arms scriptFlag so the next setSelectedPen forwards
		// to the native side.
		scriptFlag = true;
	}
	/**
	 * 상외용 Flag(화면에서 뷰어, 편집모드 분류용)
	 * @param isAll
	 */
	public void setCommentAll(boolean isAll) {
		m_isAll = isAll;
		
	}
	
	
	/***
	 * onClickListner를 구현하지 않고 독립적으로 객체의 변화가 필요할 경우
	 * @param pen
	 * @param flag
	 */
	public void setSelectedPen(final int pen, final boolean flag) {
		
		OZStorage.workUIThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread; the pen is stored before any native call so the base
				// view already holds it.
				m_baseView.m_commentMode = pen;
				
				if(scriptFlag) { //스크립트 실행용.
					nativeSetMode();
					nativeSelectedPen(pen); //선택주석을 아직 인식못하면 팝업 안 뜸 
				}
				
				// The tool window opens only for a non-script call with flag set, while the view
				// is already in draw mode and fadeOut has not ended.
				if(!scriptFlag && flag) {
					
					if(m_baseView.getMode() == AEditableBaseView.MODE_DRAW && !fadeOut.hasEnded()) {
						//톱니바퀴 도구 불러올때 깜빡거림 없게끔 
						m_baseView.showCommentToolWnd();
					} 
				}
				// Every run ends in draw mode with the pen button highlighted, whichever branch
				// was taken.
				m_baseView.setMode(AEditableBaseView.MODE_DRAW);
				m_baseView.m_bottomView.setModeBackground(m_baseView.m_bottomView.m_penBtn);
				
				/***단일 스크립트에서 무한루프 방지플레그****/
				scriptFlag = false; 
			}
			});
		
	}
	
	
	/***
	 * AutoHide 의 화면에서 지우개 사용시 팝업을 한번만 처리
	 * 백버튼 상태에서 주석모드 해제방지 또한 필요함.
	 * @param flag
	 */
	public void setEraserConfirm(boolean flag){
		isEraserConfirm = flag;
	}
	
	public void addThicknessButton(){

	}
	
	public void setColorSetting() {
		
	}
	
	public void addColorButton() {
		
	}
	
	
	/**
	 * 버튼간의 패딩설정
	 * baseMenu 인 경우 Left 패딩을 두배로 줌.
	 * @param b
	 */
	private void setButtonPadding(ACommentButton b, boolean baseMenu) {
		// With m_scaledDensity 2.0 the unit is 10 px: a base-menu button gets left 20, top 20,
		// right 10, bottom 20; other buttons get left 10.
		int pixel = (int) (5 * OZStorage.m_scaledDensity);
		b.setPadding(baseMenu ? pixel * 2 : pixel, pixel*2, pixel, pixel*2);
	}
	
	public void animationStart(int millsec) {
		// Only AUTO_HIDE_TIME gets the delayed fade; any other value fades right away over that
		// many milliseconds, and 0 gives an instant fade.
		if(millsec == AUTO_HIDE_TIME) {
			fadeOut.setStartOffset(3000);
			fadeOut.setDuration(2000);
		} else {
			fadeOut.setStartOffset(0);
			fadeOut.setDuration(millsec);
		}
		
		setAnimation(fadeOut);
		invalidate();
		fadeOut.startNow();
		// Made visible after the fade starts so the fade can be seen; the fadeOut listener sets it
		// INVISIBLE when the fade ends.
		setVisibility(View.VISIBLE);
	}
	
	public void parameterAnimationStart(int millsec) {
	}

	public void onClick(View v) {
		
	}
	
	public void showCommentLayer(boolean flag) {
	}

	public void setResizeLayerTop() {

	}
	
	
	public void setParameter(int type) {
		// Hidden for type 0 or outside input mode; shown only for a non-zero type while in input
		// mode.
		if(type == 0 || !openBtn.isInputMode()) { //0인경우가 넘어오면 navigatorToolbar의 Hide 여부에 따라 안 보이게 설정해야함.
			parameterToolbarBtn.setVisibility(View.GONE);
		}else {
			if(parameterToolbarBtn != null) {
				parameterToolbarBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setEnable(boolean isEnable) {
		// Toolbar enable
		openBtn.setEnabled(isEnable);
		openBtn.setClickable(isEnable);
		// A disabled button is dimmed to 128 of 255 alpha, about half; enabled restores full
		// opacity.
		if(isEnable) {
			openBtn.setAlpha(255);
		}else {
			openBtn.setAlpha(128);
		}
		openBtn.invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//터치 이벤트를 소비하지 않고 뒤쪽 View로 넘긴다.
		super.onTouchEvent(event);
		// super still runs, but returning false leaves the event unconsumed so views behind get
		// it.
		return false;
	}
	
	/**
	 * Reports a popup as showing if pw is showing or m_pwShowing is still set.
	 */
	public boolean isShowingPopupDialog() {
		if(pw != null) {
			if(pw.isShowing() == true) {
				return true;
			}
		}
		if(m_pwShowing == true) {
			return true;
		}
		return false;
	}
	
	public void openImage(Bitmap bitmap) {
		// The bitmap is handed to the base view, which shows it as an editable image.
		m_baseView.showEditableImageView(bitmap);
	}

	public static final int REQ_OZ_EDITABLEMODE_TAKE_IMAGE = 13004;
	public static final int REQ_OZ_EDITABLEMODE_PICK_IMAGE = 13005;

}
