/*
 * Builds a full-screen overlay in which a signature is drawn, aligned to the rectangle the owner
 * holds in m_left, m_top, m_right and m_bottom. The constructor first shrinks the background size
 * to the signing area's aspect ratio. It then calls getDefaultSignOverLapView, which creates the
 * two RelativeLayout fields, the icon containers and the four buttons. After that the constructor
 * fills those layouts with a blinking border and the OZSignView, and attaches the click listeners
 * to the buttons now stored on the owner. The four set...ButtonLayout methods share the
 * linearLayout1 to linearLayout4 fields, so later calls append into rows that earlier calls
 * created, and their call order matters.
 */
package oz.client.shape.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import oz.main.OZStorage;

public class OZSignPadWnd extends FrameLayout
{
	/**
	 * Owner that supplies geometry, colours, position codes and tooltip state, and receives the
	 * buttons and rows built here; it is assigned before getDefaultSignOverLapView runs, which
	 * reads it.
	 */
	ICSignPadWnd parent;
	OZSignView signView = null;

	/**
	 * Both RelativeLayouts stay null until getDefaultSignOverLapView creates them; the constructor
	 * adds the border and the sign view into them afterwards.
	 */
	RelativeLayout SignPadRelativeBorderLayout = null;
	RelativeLayout SignPadRelativeLayout = null;
	/**
	 * Pixels the border layout extends past the sign rectangle on each side, and also the stroke
	 * width; e.g. a sign rectangle 200 wide gets a border layout 208 wide, starting 4 px further
	 * left.
	 */
	int borderMargin= 4;
	
	Context m_context;
	/**
	 * Set only when the row above the sign area is built, so setPrevButtonLayout checks it for
	 * null.
	 */
	TextView _tooltipTextView_top;

	Drawable oldDraw = null;

	/**
	 * Button rows that the set...ButtonLayout methods reassign; which row ends up holding a given
	 * button depends on the owner's two position codes.
	 */
	LinearLayout linearLayout1;
	LinearLayout linearLayout2;
	LinearLayout linearLayout3;
	LinearLayout linearLayout4;

	/**
	 * bgMaxWidth and bgMaxHeight bound the background box, and width and height are the signing
	 * area's size; the box is reduced to the same aspect ratio before use.
	 */
	public OZSignPadWnd(Context context, final ICSignPadWnd owner, float bgMaxWidth, float bgMaxHeight, float width, float height)
	{
		super(context);
		
		parent = owner;
		this.m_context = context;
		float bgWidth = bgMaxWidth;
		float bgHeight = bgMaxHeight;
		
		// 서명 영역의 비율에 맞게 배경 크기 조정
		if(bgMaxWidth / width != bgMaxHeight / height) {	

			// The larger ratio means width has more room, so height is the binding side; e.g.
			// bgMax 800x600 with sign 400x200 gives ratios 2 and 3, so the else branch yields
			// 800x400.
			if(bgMaxWidth / width > bgMaxHeight / height) {
				bgWidth =  bgMaxHeight * width / height;
				bgHeight = bgMaxHeight;
			}		
			else {
				bgHeight =  bgMaxWidth * height / width;
				bgWidth = bgMaxWidth;
			}		
		}	

		// 서명 진행 중에 가리는 화면
		View overLapView = getDefaultSignOverLapView(context, bgWidth, bgHeight);
		// The overlay must be built first, since it creates SignPadRelativeBorderLayout and
		// SignPadRelativeLayout, which are used below, and registers the buttons the listeners
		// need.
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		this.addView(overLapView,layoutParam);

		// 서명 진행 중 임시 레이아웃
		final FrameLayout borderFrameLayout = new FrameLayout(context);// 테두리를 담을 레이아웃
		// Draws the border as a stroked rectangle only when the owner's background is not fully
		// opaque; at alpha 255 it is instead painted solid with the border colour below.
		final View borderView = new View(context) {
			Paint p = null;

			@Override
			public void onDraw(Canvas canvas)
			{
				if (parent.m_bg_alpha != 255)
				{
					// A new Paint is built on every draw pass, so colour changes on the owner show
					// up on the next redraw.
					p = new Paint(Paint.ANTI_ALIAS_FLAG);
					p.setColor(parent.m_borderColor);
					p.setStrokeWidth(borderMargin);
					p.setStyle(Paint.Style.STROKE);
					p.setStrokeCap(Paint.Cap.ROUND);
					p.setStrokeJoin(Paint.Join.ROUND);
					// Coordinates come from getLeft and getTop relative to the parent; e.g. a
					// 208x108 view at (0,0) draws from (2,2) to (204,104), inset 2 at top-left and
					// borderMargin at bottom-right.
					canvas.drawRect(new RectF(
							getLeft() + 2,
							getTop() + 2,
							getRight() - borderMargin,
							getBottom() - borderMargin)
							,p
							);
				}

			}
		};
		// Opaque case: the whole border view is filled with the border colour, and onDraw draws
		// nothing.
		if(parent.m_bg_alpha == 255){   
			borderView.setBackgroundColor(owner.m_borderColor);
		}

		// 테두리 깜빡임
		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		// Fade-in takes the first second and fade-out starts at one second, so one blink cycle
		// lasts two seconds.
		fadeIn.setDuration(1000);
		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(1000);
		fadeOut.setStartOffset(1000);

		// The set shares one interpolator across both alpha animations.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(fadeIn);
		animationSet.addAnimation(fadeOut);

		borderView.startAnimation(animationSet);

		// The listener is attached right after startAnimation, before any frame can end the set.
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Restarting the same set when it ends makes the border blink indefinitely.
				borderView.startAnimation(animation);
			}
		});

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
	    borderFrameLayout.addView(borderView,params);
	    
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); 
		params2.addRule(RelativeLayout.CENTER_VERTICAL); 
		// The border frame fills the border layout created in getDefaultSignOverLapView and is
		// centred vertically in it.
		SignPadRelativeBorderLayout.addView(borderFrameLayout, params2); 
		

		// view 생성 및 이벤트 처리
		final FrameLayout signBoundFrameLayout = new FrameLayout(context);// 서명 이미지를 가지고 있는 곳
		
		// The sign view receives both the raw signing size and the aspect-fitted background size
		// computed above.
		signView = new OZSignView(context, parent, width, height, bgWidth, bgHeight);
		
		signBoundFrameLayout.addView(signView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER));

		// The placeholder text view is fetched from the owner and stored back on it, so the init
		// button handler can reach it later; its gravity keeps only the horizontal and vertical
		// bits of m_gravity.
		parent.textView = parent.getSignTextView();
		
		signBoundFrameLayout.addView(parent.textView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,parent.m_gravity & (Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK)));

		// When the owner already holds drawn content, the placeholder starts hidden.
		if (parent.isDirty)
			parent.textView.setVisibility(View.INVISIBLE);
		
		signView.setTextView(parent.textView);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); 
		params3.addRule(RelativeLayout.CENTER_VERTICAL); 
		SignPadRelativeLayout.addView(signBoundFrameLayout, params3);
		
		// 초기화 버튼
		parent.setOZButtonOnClickListener(parent.OZSignPadInitButton,new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				// Clears the strokes, then shows the placeholder again on top of the sign view;
				// each null check guards a call on the owner's text view.
				signView.clear();
				if (parent.textView != null)
					parent.textView.bringToFront();
				if (parent.textView != null)
					parent.textView.setVisibility(View.VISIBLE);
				
				// With a positive commitInterval the owner's stored image is cleared as well.
				if(parent.commitInterval > 0) {
					parent.setImageBitmap(null, true);
				}
					
			    // The repaint is posted 150 ms later on the owner's queue rather than run at once.
			    parent.postDelayed(new Runnable()
			    {
					@Override
					public void run()
					{
						parent.repaint();
					}
			    },150);
			}
		});

		// 확인 버튼
		parent.setOZButtonOnClickListener(parent.OZSignPadConfirmButton,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Confirms through the owner, ends its scroll-ignore state, then requests
						// a redraw of the owner.
						parent.signPadConfirm();
						parent.endIgnoreScrollEvent();

						parent.postInvalidate();
					}
				});

		// 이전 버튼
		parent.setPrevButtonOnClickListener(parent.OZSignPadPrevButton,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Navigates only when the owner reports the previous button as shown and
						// the button is still clickable; clickability is turned off first, so a
						// second tap cannot start another navigation. The redraw runs either way.
						if(parent.isShowPrevBtn()) {
							if (view.isClickable()) {
								view.setClickable(false);
								parent.showPrevNextComp(parent.m_prevCompId,true);
							}
						}
						
						parent.postInvalidate();
					}
				});

		// 다음 버튼
		parent.setNextButtonOnClickListener(parent.OZSignPadNextButton,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Same guard as the previous button, but it moves to m_nextCompId and
						// passes false instead of true.
						if(parent.isShowNextBtn()) {
							if (view.isClickable()) {
								view.setClickable(false);
								parent.showPrevNextComp(parent.m_nextCompId,false);
							}
						}
						
						parent.postInvalidate();
					}
				});
	}
	
	/**
	 * Returns the root frame that holds the icon containers and, added last, an AbsoluteLayout
	 * with the border and sign layouts. width and height are the fitted background size from the
	 * constructor. Side effects: it sets this class's layout fields and the tooltip view, and
	 * stores the rows, buttons and tooltip layouts on the owner.
	 */
	public View getDefaultSignOverLapView(Context context, float width, float height) {
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		SignPadRelativeBorderLayout = new RelativeLayout(context);
		// Border layout is the sign rectangle grown by borderMargin on every side; e.g. left 100,
		// top 50, right 300, bottom 150 gives 208x108 at (96,46), and the sign layout below gets
		// 200x100 at (100,50).
		AbsoluteLayout.LayoutParams  absolutLp = new AbsoluteLayout.LayoutParams(Math.round(parent.m_right - parent.m_left + (borderMargin*2)),
				Math.round(parent.m_bottom - parent.m_top + (borderMargin*2)), Math.round(parent.m_left -borderMargin), Math.round(parent.m_top-borderMargin));
		
		SignPadRelativeBorderLayout.setLayoutParams(
				absolutLp
				);

		SignPadRelativeLayout = new RelativeLayout(context);
		SignPadRelativeLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Math.round(parent.m_right - parent.m_left), 
				Math.round(parent.m_bottom - parent.m_top), 
				Math.round(parent.m_left), 
				Math.round(parent.m_top)));
		
		// AbsoluteLayout places each child at the x and y in its params; the border is added first
		// so the sign layout draws above it.
		AbsoluteLayout absoluteLayout = new AbsoluteLayout(context);
		absoluteLayout.addView(SignPadRelativeBorderLayout);
		absoluteLayout.addView(SignPadRelativeLayout);

		// Codes 1 and 5 call for a bar along the top of the screen, 2 and 6 for one along the
		// bottom, 3 and 7 for a row above the sign area, and 4 and 8 for one below it. Each block
		// runs if either code asks for its place.
		if (parent.m_SignPadIconPos == 1 || parent.m_prevNextIconPosition == 1 || parent.m_prevNextIconPosition == 5) {// 서명 패드 아이콘 위치가 화면 상단인 경우
			parent.linearLayoutViewerTop = new LinearLayout(context);
			parent.linearLayoutViewerTop.setOrientation(LinearLayout.HORIZONTAL);
			parent.linearLayoutViewerTop.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			parent.linearLayoutViewerTop.setPadding(OZStorage.padding_10,OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10);
			frameLayout.addView(parent.linearLayoutViewerTop,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}

		if (parent.m_SignPadIconPos == 2 || parent.m_prevNextIconPosition == 2 || parent.m_prevNextIconPosition == 6) {// 서명 패드 아이콘 위치가 화면 하단인 경우
			parent.linearLayoutViewerBottom = new LinearLayout(context);
			parent.linearLayoutViewerBottom.setOrientation(LinearLayout.HORIZONTAL);
			parent.linearLayoutViewerBottom.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			parent.linearLayoutViewerBottom.setPadding(OZStorage.padding_10,OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10);

			frameLayout.addView(
					parent.linearLayoutViewerBottom,
					new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}

		// This row is also built when only a tooltip is present, which guarantees
		// linearLayoutSignTop exists whenever the tooltip is added to it further down.
		if (parent.m_SignPadIconPos == 3 || parent.m_prevNextIconPosition == 3 || parent.m_prevNextIconPosition == 7 || parent.hasTooltip()) {// 서명 영역 위쪽에 아이콘 또는 툴팁이 있는 경우
			parent.linearLayoutSignTop = new LinearLayout(context);
			parent.linearLayoutSignTop.setOrientation(LinearLayout.HORIZONTAL);
			
			int tooltipBtnLayHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
			// If no icons sit above the sign area, the row exists only for the tooltip, so its
			// height is fixed to the tooltip height instead of wrapping.
			if(parent.m_SignPadIconPos != 3 && parent.m_prevNextIconPosition != 3 && parent.m_prevNextIconPosition != 7)
				tooltipBtnLayHeight = parent.getTooltipHeight();
			
			parent.linearLayoutSignTop.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, tooltipBtnLayHeight));
			parent.linearLayoutSignTop.setGravity(Gravity.BOTTOM);
			
			parent.OZTooltipTextLayout = parent.getTooltipLayout();
			_tooltipTextView_top = parent.getTooltipTextView();
			parent.OZTooltipTextLayout_Top = parent.getTooltipTopLayout(_tooltipTextView_top);
			
			AbsoluteLayout absoluteLayoutIc = new AbsoluteLayout(context);
			
			Point signPadMargin = OZStorage.m_SignPadiconMargin;
			Point prevNextMargin = OZStorage.m_SignPadPrevNexticonMargin;
			int realW = signPadMargin.x;
			int realH = signPadMargin.y;
			// The width grows by the prev/next margin only when prev/next is shown and both icon
			// groups sit above the sign area; the height takes the larger of the two. E.g. margins
			// (120,40) and (80,50) give realW 200 and realH 50.
			if(parent.isShowPrevNextBtn() && ((parent.m_SignPadIconPos == 3 && parent.m_prevNextIconPosition == 3) || (parent.m_SignPadIconPos == 3 && parent.m_prevNextIconPosition == 7))) {
				realW = realW + prevNextMargin.x;
				if(realH < prevNextMargin.y)
					realH = prevNextMargin.y;
			}
			
			RelativeLayout relativeLayoutTop = new RelativeLayout(context);
			
			// The layer is at least as wide as the fitted background; the value is kept on the
			// owner for later use.
			float buttonLayerWidth = (realW>width)?realW:width;
			parent.m_buttonLayerWidth = buttonLayerWidth;

			// Centred horizontally on the sign rectangle, with the bottom edge at the top of a
			// band of the fitted height centred on it. E.g. left 100, right 300 and layer width
			// 250 give x 75; top 200, bottom 400, height 200, realH 40 and tooltip 30 give y
			// 300-100-70 = 130.
			relativeLayoutTop.setLayoutParams(new AbsoluteLayout.LayoutParams(
					(int) buttonLayerWidth, 
					realH+parent.getTooltipHeight(), 
					(int)((parent.m_left + parent.m_right)/2.0F - (buttonLayerWidth/2.0F)),
					(int)((parent.m_top + parent.m_bottom)/2.0F - (height/2.0F) - (realH+parent.getTooltipHeight()))
					));
			
			LinearLayout outerLayout = new LinearLayout(m_context);
			outerLayout.setOrientation(LinearLayout.VERTICAL);
			
			// Empty text view used as a padding_5 gap above the tooltip; the vertical order is
			// gap, tooltip, then the icon row.
			TextView tv = new TextView(getContext());
			outerLayout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, OZStorage.padding_5, 0f));

			outerLayout.addView(parent.OZTooltipTextLayout_Top,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, parent.getTooltipHeight(), 0f));
			outerLayout.addView(parent.linearLayoutSignTop);
			// With a tooltip, the icon row gets a white background.
			if(parent.hasTooltip())
				parent.linearLayoutSignTop.setBackgroundColor(Color.WHITE);
			
			absoluteLayoutIc.addView(relativeLayoutTop);
			relativeLayoutTop.addView(outerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			relativeLayoutTop.setGravity(Gravity.BOTTOM);
			frameLayout.addView(absoluteLayoutIc);
		}

		// Below the sign area only the width is widened by the prev/next margin, and the height
		// stays the sign pad margin's y.
		if (parent.m_SignPadIconPos == 4 || parent.m_prevNextIconPosition == 4 || parent.m_prevNextIconPosition == 8) {// 서명 영역 아래쪽에 아이콘이 있는 경우
			parent.linearLayoutSignBottom = new LinearLayout(context);
			parent.linearLayoutSignBottom.setOrientation(LinearLayout.HORIZONTAL);
			parent.linearLayoutSignBottom.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

			AbsoluteLayout absoluteLayoutIc = new AbsoluteLayout(context);
			
			Point signPadMargin = OZStorage.m_SignPadiconMargin;
			int realW = signPadMargin.x;
			int realH = signPadMargin.y;
			if(parent.isShowPrevNextBtn() && ((parent.m_SignPadIconPos == 4 && parent.m_prevNextIconPosition == 4) || (parent.m_SignPadIconPos == 4 && parent.m_prevNextIconPosition == 8))) {
				realW = realW + OZStorage.m_SignPadPrevNexticonMargin.x;
			}

			RelativeLayout relativeLayout = new RelativeLayout(context);
			
			float buttonLayerWidth = (realW>width)?realW:width;

			// The top edge sits at the sign rectangle's centre plus half the fitted height; e.g.
			// top 200, bottom 400, height 200 gives y 400.
			relativeLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
					(int) buttonLayerWidth,
					realH, 
					(int)((parent.m_left + parent.m_right)/2.0F - (buttonLayerWidth/2.0F)),
					(int)((parent.m_top + parent.m_bottom)/2.0F + (height/2.0F))
					));

			absoluteLayoutIc.addView(relativeLayout);
			relativeLayout.addView(parent.linearLayoutSignBottom);
			relativeLayout.setGravity(Gravity.TOP);
			frameLayout.addView(absoluteLayoutIc);
		}

		// For codes 5 to 8, prev and next both go into linearLayout1 before init and confirm.
		// Otherwise next is laid out last, because it may append into linearLayout3, which
		// setConfirmButtonLayout creates. Every path calls all four setters.
		if (parent.m_prevNextBtn && prevNextBtnLeftPos()) {
			setPrevButtonLayout();
			setNextButtonLayout();
			
			// In this branch the tooltip is added unless sign pad icons sit above the sign area
			// with a code other than 7.
			if(parent.m_SignPadIconPos != 3 || (parent.m_SignPadIconPos == 3 && parent.m_prevNextIconPosition == 7))	{	
				if(parent.hasTooltip())
				{
					int tooltipBtnLayHeight = LinearLayout.LayoutParams.MATCH_PARENT;
					// The tooltip stretches to the row's height when prev/next buttons show;
					// otherwise its height is the fixed tooltip height. Its weight of 17 is large
					// next to the 0.5 the button rows get.
					if(!(parent.isShowPrevNextBtn())) {
						tooltipBtnLayHeight = parent.getTooltipHeight();
					}
					
					parent.linearLayoutSignTop.addView(parent.OZTooltipTextLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tooltipBtnLayHeight, 17F));
				}
			}
			
			setInitButtonLayout();
			setConfirmButtonLayout();

		}else {
			setPrevButtonLayout();
			
			// In this branch the tooltip is skipped whenever sign pad icons sit above the sign
			// area, and it uses MATCH_PARENT width instead of WRAP_CONTENT.
			if(parent.m_SignPadIconPos != 3)	{	

				if(parent.hasTooltip())
				{
					int tooltipBtnLayHeight = LinearLayout.LayoutParams.MATCH_PARENT;
					if(!parent.isShowPrevNextBtn()) {
						tooltipBtnLayHeight = parent.getTooltipHeight();
					}
					
					parent.linearLayoutSignTop.addView(parent.OZTooltipTextLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tooltipBtnLayHeight, 17F));	
				}
			}
			
			setInitButtonLayout();
			setConfirmButtonLayout();

			setNextButtonLayout();
		}
		
		
		// Without a tooltip, the top tooltip layout is hidden only if the row above the sign area
		// was built.
		if(parent.hasTooltip())
			parent.setTooltipTextLayout();
		else if(parent.OZTooltipTextLayout_Top != null)
			parent.OZTooltipTextLayout_Top.setVisibility(View.GONE);
		
		// Added last, so the border and sign area draw above every icon container in the frame.
		frameLayout.addView(absoluteLayout);
		
		return frameLayout;
	}

	/**
	 * Creates the prev button and linearLayout1, hands the row to the owner, and sets the
	 * tooltip's text size. The button is always created and added, only set to GONE when hidden,
	 * so the listener setup and the later appends into linearLayout1 still work.
	 */
	void setPrevButtonLayout() {
		parent.OZSignPadPrevButton = parent.getPrevButton();
		
		if(!parent.isShowPrevNextBtn())
			parent.OZSignPadPrevButton.setVisibility(View.GONE);
		
		linearLayout1 = new LinearLayout(m_context);
		
		// Code 3 aligns bottom-left, and codes 4 and 1 align top-left; every other code, including
		// 5 to 8, falls back to bottom-left.
		if(parent.m_prevNextIconPosition == 3 || parent.m_prevNextIconPosition == 4)
		{
			if(parent.m_prevNextIconPosition == 3)
				linearLayout1.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			else
				linearLayout1.setGravity(Gravity.TOP | Gravity.LEFT);
		}
		else if(parent.m_prevNextIconPosition == 1)
			linearLayout1.setGravity(Gravity.TOP | Gravity.LEFT);
		else
			linearLayout1.setGravity(Gravity.BOTTOM | Gravity.LEFT);
	
		LinearLayout.LayoutParams linearLayoutParam1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		linearLayout1.setLayoutParams(linearLayoutParam1);

		// padding_5-wide empty views on both sides of each button serve as spacing; the same
		// pattern repeats in every row below.
		TextView spacerBefore = new TextView(m_context);
		LinearLayout.LayoutParams spacerBeforeParams = new LinearLayout.LayoutParams(
				OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout1.addView(spacerBefore, spacerBeforeParams);

		parent.addViewbutton(linearLayout1, parent.OZSignPadPrevButton);

		TextView spacerAfter = new TextView(m_context);
		LinearLayout.LayoutParams spacerAfterParams = new LinearLayout.LayoutParams(
				OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout1.addView(spacerAfter, spacerAfterParams);

		if(_tooltipTextView_top != null)
			_tooltipTextView_top.setTextSize(TypedValue.COMPLEX_UNIT_DIP, parent.getOZInputComponentTitleTextSize());
		parent.linearLayoutPreNextSetting(linearLayout1);
	}
	
	/**
	 * In the codes 5 to 8 case it creates linearLayout3 for the init button. Otherwise it reuses
	 * linearLayout1 when both codes are 1 or both are 2, and only then does not hand a new row to
	 * the owner; any other combination gets a new linearLayout2.
	 */
	void setInitButtonLayout() {
		parent.OZSignPadInitButton = parent.getInitButton_signpadZoom();
	 
		if (parent.m_prevNextBtn && prevNextBtnLeftPos()) {
			linearLayout3 = new LinearLayout(m_context);

			// Icons above the sign area align bottom-right and icons below align top-right. In the
			// top or bottom screen bar, the init row aligns right only when prev/next uses the
			// matching code 5 or 6.
			if(parent.m_SignPadIconPos == 3 || parent.m_SignPadIconPos == 4)
			{
				if(parent.m_SignPadIconPos == 3)
					linearLayout3.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
				else
					linearLayout3.setGravity(Gravity.TOP | Gravity.RIGHT);
			}
			else if(parent.m_SignPadIconPos == 1)
			{
				if(parent.m_prevNextIconPosition ==  5)
					linearLayout3.setGravity(Gravity.TOP | Gravity.RIGHT);
				else
					linearLayout3.setGravity(Gravity.TOP | Gravity.LEFT);
			}
			else
			{
				if(parent.m_prevNextIconPosition ==  6)
					linearLayout3.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
				else
					linearLayout3.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			}

			LinearLayout.LayoutParams linearLayoutParam3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,	LinearLayout.LayoutParams.WRAP_CONTENT,0.5f);
			linearLayout3.setLayoutParams(linearLayoutParam3);

			TextView spacerBefore = new TextView(m_context);
			LinearLayout.LayoutParams spacerBeforeParams = new LinearLayout.LayoutParams(
					OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout3.addView(spacerBefore, spacerBeforeParams);

			parent.addViewbutton(linearLayout3, parent.OZSignPadInitButton);

			TextView spacerAfter = new TextView(m_context);
			LinearLayout.LayoutParams spacerAfterParams = new LinearLayout.LayoutParams(
					OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout3.addView(spacerAfter, spacerAfterParams);
			parent.linearLayoutSetting(linearLayout3);
		}
		else {

			// Shares the prev row when both groups sit in the same screen bar; this needs
			// setPrevButtonLayout to have created linearLayout1 already.
			if(parent.m_prevNextIconPosition == 1 && parent.m_SignPadIconPos == 1) {
				TextView spacerBefore = new TextView(m_context);
				LinearLayout.LayoutParams spacerBeforeParams = new LinearLayout.LayoutParams(
						OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout1.addView(spacerBefore, spacerBeforeParams);

				parent.addViewbutton(linearLayout1, parent.OZSignPadInitButton);

				TextView spacerAfter = new TextView(m_context);
				LinearLayout.LayoutParams spacerAfterParams = new LinearLayout.LayoutParams(
						OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout1.addView(spacerAfter, spacerAfterParams);
			} else if(parent.m_prevNextIconPosition == 2 && parent.m_SignPadIconPos == 2) {
				TextView spacerBefore = new TextView(m_context);
				LinearLayout.LayoutParams spacerBeforeParams = new LinearLayout.LayoutParams(
						OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout1.addView(spacerBefore, spacerBeforeParams);

				parent.addViewbutton(linearLayout1, parent.OZSignPadInitButton);

				TextView spacerAfter = new TextView(m_context);
				LinearLayout.LayoutParams spacerAfterParams = new LinearLayout.LayoutParams(
						OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout1.addView(spacerAfter, spacerAfterParams);
			} else {
				linearLayout2 = new LinearLayout(m_context);

				// Gravity rule for a separate init row: above or below the sign area aligns right,
				// the top bar aligns top-left, and everything else bottom-left.
				if(parent.m_SignPadIconPos == 3 || parent.m_SignPadIconPos == 4)
				{
					if(parent.m_SignPadIconPos == 3)
						linearLayout2.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
					else
						linearLayout2.setGravity(Gravity.TOP | Gravity.RIGHT);
				}
				else if(parent.m_SignPadIconPos == 1)
					linearLayout2.setGravity(Gravity.TOP | Gravity.LEFT);
				else
					linearLayout2.setGravity(Gravity.BOTTOM | Gravity.LEFT);
				
				LinearLayout.LayoutParams linearLayoutParam2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,	LinearLayout.LayoutParams.WRAP_CONTENT,0.5f);
				linearLayout2.setLayoutParams(linearLayoutParam2);

				TextView spacerBefore = new TextView(m_context);
				LinearLayout.LayoutParams spacerBeforeParams = new LinearLayout.LayoutParams(
						OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout2.addView(spacerBefore, spacerBeforeParams);

				parent.addViewbutton(linearLayout2, parent.OZSignPadInitButton);

				TextView spacerAfter = new TextView(m_context);
				LinearLayout.LayoutParams spacerAfterParams = new LinearLayout.LayoutParams(
						OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout2.addView(spacerAfter, spacerAfterParams);
				parent.linearLayoutSetting(linearLayout2);
			}
		}
	}

	/**
	 * Creates the confirm button and places it. It joins linearLayout3 for codes (5,1) and (6,2);
	 * for codes 7 and 8 it may nest its new linearLayout4 inside linearLayout3; in any other case
	 * it builds its own row.
	 */
	void setConfirmButtonLayout() {
		parent.OZSignPadConfirmButton = parent.getCompleteButton_signpadZoom();
		
		if (parent.m_prevNextBtn && prevNextBtnLeftPos()) {
			
			// Both groups share the same screen bar, so confirm joins the init row built just
			// before.
			if((parent.m_prevNextIconPosition == 5 && parent.m_SignPadIconPos == 1) || (parent.m_prevNextIconPosition == 6 && parent.m_SignPadIconPos == 2))
			{
				TextView spacerBefore = new TextView(m_context);
				LinearLayout.LayoutParams spacerBeforeParams = new LinearLayout.LayoutParams(
						OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout3.addView(spacerBefore, spacerBeforeParams);
				
				parent.addViewbutton(linearLayout3, parent.OZSignPadConfirmButton);

				TextView spacerAfter = new TextView(m_context);
				LinearLayout.LayoutParams spacerAfterParams = new LinearLayout.LayoutParams(
						OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout3.addView(spacerAfter, spacerAfterParams);
			}
			else
			{
				linearLayout4 = new LinearLayout(m_context);
				
				// Code 7 with sign pad icons not below aligns bottom-right and, when those icons
				// are above (3), nests inside the init row; code 8 mirrors this with top alignment
				// and code 4.
				if(parent.m_prevNextIconPosition == 7 || parent.m_prevNextIconPosition == 8){
					if(parent.m_prevNextIconPosition == 7){
						
						if(parent.m_SignPadIconPos != 4) {
							linearLayout4.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
							// 서명 패드 아이콘과 같은 줄에 붙임
							if(parent.m_SignPadIconPos == 3) {
								// Nesting happens before the spacers and button are added, so they
								// show up inside the init row.
								linearLayout3.addView(linearLayout4);	
							}

						} else
							linearLayout4.setGravity(Gravity.BOTTOM | Gravity.LEFT);
					} else {
						if(parent.m_SignPadIconPos != 3) {
							linearLayout4.setGravity(Gravity.TOP | Gravity.RIGHT);
							// 서명 패드 아이콘과 같은 줄에 붙임
							if(parent.m_SignPadIconPos == 4) {
								linearLayout3.addView(linearLayout4);
							}
						} else
							linearLayout4.setGravity(Gravity.TOP | Gravity.LEFT);
					}
				}
				else{
					// Code 5 is the top bar and 6 the bottom bar; the row aligns left when sign
					// pad icons sit around the sign area and right otherwise.
					if(parent.m_prevNextIconPosition == 5){
						if(parent.m_SignPadIconPos == 3 || parent.m_SignPadIconPos == 4) {
							linearLayout4.setGravity(Gravity.TOP | Gravity.LEFT);
						} else {
							linearLayout4.setGravity(Gravity.TOP | Gravity.RIGHT);
						}
					}
					else {	
						if(parent.m_SignPadIconPos == 3 || parent.m_SignPadIconPos == 4) {
							linearLayout4.setGravity(Gravity.BOTTOM | Gravity.LEFT);
						} else {
							linearLayout4.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
						}
					}
				}

				TextView spacerBefore = new TextView(m_context);
				LinearLayout.LayoutParams spacerBeforeParams = new LinearLayout.LayoutParams(
						OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout4.addView(spacerBefore, spacerBeforeParams);
				
				parent.addViewbutton(linearLayout4, parent.OZSignPadConfirmButton);

				TextView spacerAfter = new TextView(m_context);
				LinearLayout.LayoutParams spacerAfterParams = new LinearLayout.LayoutParams(
						OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout4.addView(spacerAfter, spacerAfterParams);
				
				// For the nested combinations the row already has linearLayout3 as its parent, so
				// it gets no weight and returns before linearLayoutSetting.
				if((parent.m_prevNextIconPosition == 7 && parent.m_SignPadIconPos == 3) || (parent.m_prevNextIconPosition == 8 && parent.m_SignPadIconPos == 4))
				{
					linearLayout4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					return;
				}
				else				
					linearLayout4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
				
				parent.linearLayoutSetting(linearLayout4);
			}
		} else {
			// Here linearLayout3 is new, because the init setter did not create it on this path;
			// setNextButtonLayout later appends into it when both codes are 1 or both are 2.
			linearLayout3 = new LinearLayout(m_context);
			
			// Confirm aligns opposite to the init row: left around the sign area, right in the
			// screen bars.
			if(parent.m_SignPadIconPos == 3 || parent.m_SignPadIconPos == 4)
			{
				if(parent.m_SignPadIconPos == 3)
					linearLayout3.setGravity(Gravity.BOTTOM | Gravity.LEFT);
				else
					linearLayout3.setGravity(Gravity.TOP | Gravity.LEFT);
			}
			else if(parent.m_SignPadIconPos == 1)
				linearLayout3.setGravity(Gravity.TOP | Gravity.RIGHT);
			else
				linearLayout3.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
				
			LinearLayout.LayoutParams linearLayoutParam3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,	LinearLayout.LayoutParams.WRAP_CONTENT,0.5f);
			linearLayout3.setLayoutParams(linearLayoutParam3);

			TextView spacerBefore = new TextView(m_context);
			LinearLayout.LayoutParams spacerBeforeParams = new LinearLayout.LayoutParams(
					OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout3.addView(spacerBefore, spacerBeforeParams);

			parent.addViewbutton(linearLayout3, parent.OZSignPadConfirmButton);

			TextView spacerAfter = new TextView(m_context);
			LinearLayout.LayoutParams spacerAfterParams = new LinearLayout.LayoutParams(
					OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout3.addView(spacerAfter, spacerAfterParams);
			parent.linearLayoutSetting(linearLayout3);
		}
		
	}

	/**
	 * Creates the next button, hidden with GONE like prev when prev/next is not shown. With codes
	 * 5 to 8 it appends after prev in linearLayout1. If both codes are 1 or both are 2 it appends
	 * to linearLayout3, the confirm row, which must already exist. Otherwise it builds its own
	 * right-aligned linearLayout4.
	 */
	void setNextButtonLayout() {
		parent.OZSignPadNextButton = parent.getNextButton();
		
		if(!parent.isShowPrevNextBtn())
			parent.OZSignPadNextButton.setVisibility(View.GONE);

				if (parent.m_prevNextBtn && prevNextBtnLeftPos()) {
					
					
				TextView spacerBefore = new TextView(m_context);
				LinearLayout.LayoutParams spacerBeforeParams = new LinearLayout.LayoutParams(
						OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout1.addView(spacerBefore, spacerBeforeParams);
				parent.addViewbutton(linearLayout1, parent.OZSignPadNextButton);

				TextView spacerAfter = new TextView(m_context);
				LinearLayout.LayoutParams spacerAfterParams = new LinearLayout.LayoutParams(
						OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout1.addView(spacerAfter, spacerAfterParams);
			} else {

				if (parent.m_prevNextIconPosition == 1
						&& parent.m_SignPadIconPos == 1) {
					TextView spacerBefore = new TextView(m_context);
					LinearLayout.LayoutParams spacerBeforeParams = new LinearLayout.LayoutParams(
							OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
					linearLayout3.addView(spacerBefore, spacerBeforeParams);
					parent.addViewbutton(linearLayout3, parent.OZSignPadNextButton);

					TextView spacerAfter = new TextView(m_context);
					LinearLayout.LayoutParams spacerAfterParams = new LinearLayout.LayoutParams(
							OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
					linearLayout3.addView(spacerAfter, spacerAfterParams);
				} else if (parent.m_prevNextIconPosition == 2
						&& parent.m_SignPadIconPos == 2) {
					TextView spacerBefore = new TextView(m_context);
					LinearLayout.LayoutParams spacerBeforeParams = new LinearLayout.LayoutParams(
							OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
					linearLayout3.addView(spacerBefore, spacerBeforeParams);
					parent.addViewbutton(linearLayout3, parent.OZSignPadNextButton);

					TextView spacerAfter = new TextView(m_context);
					LinearLayout.LayoutParams spacerAfterParams = new LinearLayout.LayoutParams(
							OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
					linearLayout3.addView(spacerAfter, spacerAfterParams);
				} else {
					linearLayout4 = new LinearLayout(m_context);
					
					// Mirrors setPrevButtonLayout's gravity table with RIGHT in place of LEFT, so
					// prev and next sit on opposite sides.
					if(parent.m_prevNextIconPosition == 3 || parent.m_prevNextIconPosition == 4)
					{
						if(parent.m_prevNextIconPosition == 3)
							linearLayout4.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
						else
							linearLayout4.setGravity(Gravity.TOP | Gravity.RIGHT);
					}
					else if(parent.m_prevNextIconPosition == 1)
						linearLayout4.setGravity(Gravity.TOP | Gravity.RIGHT);
					else
						linearLayout4.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

					LinearLayout.LayoutParams linearLayoutParam4 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,	LinearLayout.LayoutParams.WRAP_CONTENT,0.5f);
					linearLayout4.setLayoutParams(linearLayoutParam4);

					TextView spacerBefore = new TextView(m_context);
					LinearLayout.LayoutParams spacerBeforeParams = new LinearLayout.LayoutParams(
							OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
					linearLayout4.addView(spacerBefore, spacerBeforeParams);
					parent.addViewbutton(linearLayout4, parent.OZSignPadNextButton);

					TextView spacerAfter = new TextView(m_context);
					LinearLayout.LayoutParams spacerAfterParams = new LinearLayout.LayoutParams(
							OZStorage.padding_5, LinearLayout.LayoutParams.WRAP_CONTENT);
					linearLayout4.addView(spacerAfter, spacerAfterParams);
					parent.linearLayoutPreNextSetting(linearLayout4);
				}

			}

	}

	/**
	 * True for codes 5 to 8, the codes under which prev and next share linearLayout1 and the init
	 * and confirm setters take their first branches.
	 */
	boolean prevNextBtnLeftPos() {
		if (parent.m_prevNextIconPosition == 5 ||
				parent.m_prevNextIconPosition == 6 ||
				parent.m_prevNextIconPosition == 7 ||
				parent.m_prevNextIconPosition == 8
				) {
			return true;
		}

		return false;
	}
}
