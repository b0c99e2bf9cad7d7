/*
 * Builds the group sign pad overlay: an absolutely positioned border layer and signing layer over
 * the owner's sign area, plus optional rows of prev, init, confirm and next buttons and a tooltip.
 * The owner's position codes place these rows along the viewer's top or bottom edge, or just above
 * or below the drag button centred in the group. The constructor calls getDefaultSignOverLapView
 * first because that call creates the two relative layers the constructor then fills. The button
 * helpers share the linearLayout1 to linearLayout4 fields and add into wrappers created by earlier
 * helpers, so their call order matters. Each created button and row is stored back on the owner,
 * which the click listeners wired at the end then use.
 */
package oz.client.shape.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import oz.main.OZStorage;

/**
 * Full-size overlay whose children are the button rows, the tooltip stack and, added last and so
 * drawn on top, the absolute layout holding the border and sign layers.
 */
public class OZSignPadGroupWnd extends FrameLayout {
	
	
    /**
     * Owner whose geometry, colours, position codes and layout helpers are read throughout; this
     * view also writes the created buttons, rows and tooltip layouts back into its fields.
     */
    ICSignPadWnd parent;
    
    Context m_context;
        
    OZSignView signView = null;
    
    RelativeLayout SignPadRelativeBorderLayout = null;
    RelativeLayout SignPadRelativeLayout = null;
    
    /**
     * Value 4, used as the border stroke width, as the inset of the drawn outline, and to grow the
     * border layer 2*4 = 8 px wider and taller than the sign area.
     */
    int borderMargin = 2*2;
    /**
     * When false, no button rows, tooltip stack or click listeners are set up; only the border and
     * sign layers are built.
     */
    boolean m_isGroupClick = false;

    /**
     * Wrapper created by setPrevButtonLayout; in some layouts setInitButtonLayout and
     * setNextButtonLayout add their buttons into it too.
     */
    LinearLayout   linearLayout1;

    /**
     * linearLayout2 holds only the init button; linearLayout3 and linearLayout4 are reassigned by
     * several helpers, and later helpers add into whichever instance the previous helper left
     * there.
     */
    LinearLayout   linearLayout2;
    LinearLayout   linearLayout3;
    LinearLayout   linearLayout4;
    
    /**
     * Set only when the above-group branch of getDefaultSignOverLapView runs, so
     * setPrevButtonLayout checks it for null before resizing its text.
     */
    TextView _tooltipTextView_top = null;
    
    @SuppressLint("NewApi")
	public OZSignPadGroupWnd(final Context context, ICSignPadWnd owner, float signPadWidth, float signPadHeight, float signWidth, float signHeight, boolean isGroupClick, float initDragBtnWidth, float initDragBtnHeight) {

       super(context);
       this.parent = owner;
       this.m_context = context;
       
       m_isGroupClick = isGroupClick;
       
       // Everything that builds the pad is done only for sign mode 1; for other modes only the
       // button listeners below are wired.
       if( parent.m_signModeType == 1 )
       {
    	   float srcWidth = signWidth;			// Sign Item Size
    	   float srcHeight = signHeight;
    	   
    	   float desWidth = signPadWidth;		 // Sign Pad Size
    	   float desHeight = signPadHeight;
    	   
    	   // Fits the pad size to the sign item's aspect ratio by shrinking the axis with the
    	   // larger ratio. Example: item 200x100, pad 800x300 gives ratios 4 and 3, so desWidth
    	   // becomes 300*200/100 = 600 and the fitted size is 600x300, still 2:1.
    	   float ratioWidth  = desWidth  / srcWidth;
    	   float ratioHeight = desHeight / srcHeight;

    	   if( ratioWidth != ratioHeight )
    	   {
    		   if( ratioWidth > ratioHeight )
    		   {
    			   //너무 가로로 길쭉한 경우...
    			   desWidth   = ((desHeight*srcWidth)/srcHeight) ;
    		   }
    		   else
    		   {
    			   //너무 세로로 길쭉한 경우...
    			   desHeight = ((desWidth*srcHeight)/srcWidth) ;
    		   }
    	   }
    	   
    	   // Must come before the border and sign views are added below, since
    	   // getDefaultSignOverLapView is what creates SignPadRelativeBorderLayout and
    	   // SignPadRelativeLayout.
    	   addView(getDefaultSignOverLapView(context, initDragBtnWidth, initDragBtnHeight), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	   
           FrameLayout FrameSign_Border = new FrameLayout(context);
           // Border view that blinks over the sign area; it either paints an outline or is filled
           // solid, depending on the owner's background alpha.
           final View view = new View(context){
        	   
        	   Paint p = null;
        	   
               @Override
               public void onDraw(Canvas canvas) {
            	   // Draws a stroked rectangle only when the background is not fully opaque; with
            	   // alpha 255 the view has a solid background instead and this draws nothing. The
            	   // rectangle comes from the view's left/top/right/bottom pulled in by 2 px at
            	   // the top-left and by borderMargin at the bottom-right.
            	   if( parent.m_bg_alpha != 255 )
            	   {
	            		    p = new Paint(Paint.ANTI_ALIAS_FLAG);
	            			p.setColor(parent.m_borderColor);
	            			p.setStrokeWidth(borderMargin);
	    					p.setStyle(Paint.Style.STROKE);
	    					p.setStrokeCap(Paint.Cap.ROUND);
	    					p.setStrokeJoin(Paint.Join.ROUND);
	    					canvas.drawRect(new RectF(getLeft()+2, getTop()+2, getRight()-borderMargin, getBottom()-borderMargin), p);
            	   }
               }
           };
           // Opaque case: the whole border layer, which extends borderMargin past each side of the
           // sign area, is filled with the border colour and the sign layer covers its middle.
           if( parent.m_bg_alpha == 255 )
        	   view.setBackgroundColor(owner.m_borderColor);
           
           // Create an animation instance
           Animation animation = new AlphaAnimation(0.0f, 1.0f);

           // Set the animation's parameters
           animation.setDuration(1000); // duration in ms

           // The start offset of 1000 ms makes the fade-out begin as the fade-in ends, so one
           // cycle is 0 to 1 s fading in and 1 to 2 s fading out.
           Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
           fadeOut.setDuration(1000);
           fadeOut.setStartOffset(1000);
           

           // true makes both alpha animations share one interpolator inside the set.
           AnimationSet animationSet = new AnimationSet(true);
           animationSet.addAnimation(animation);
           animationSet.addAnimation(fadeOut);
           view.startAnimation(animationSet);  
           // The listener is attached after the set has started, which still works because the
           // first end event comes 2 s later.
           animationSet.setAnimationListener( new Animation.AnimationListener(){

                public void onAnimationStart(Animation animation) {}
                public void onAnimationRepeat(Animation animation) {}
                public void onAnimationEnd(Animation animation) { 
                	// Restarts the ended set on the same view, so the border blinks with a 2 s
                	// period for as long as the view exists.
                	view.startAnimation(animation);
                }
           });
           
           FrameSign_Border.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
           
           // The border frame fills the border layer, which getDefaultSignOverLapView sized 8 px
           // larger than the sign area on each axis.
           RelativeLayout.LayoutParams borderLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
           borderLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
           SignPadRelativeBorderLayout.addView(FrameSign_Border, borderLayoutParams);

           
           FrameLayout FrameSign = new FrameLayout(context);
           // The sign view gets both the item size and the fitted pad size computed above.
           signView = new OZSignView(context, parent, signWidth, signHeight, desWidth, desHeight);
           FrameSign.addView(signView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
           
           // The owner's text view is placed at the owner's gravity, masked to its horizontal and
           // vertical parts so only those bits reach the layout.
           parent.textView = parent.getSignTextView();
           FrameSign.addView(parent.textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, (parent.m_gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | (parent.m_gravity&Gravity.VERTICAL_GRAVITY_MASK)));
           // When the owner's isDirty flag is set, the text starts hidden but is still handed to
           // the sign view below.
           if(parent.isDirty)
           {
        	   parent.textView.setVisibility(View.INVISIBLE);
           }
           signView.setTextView(parent.textView);
           
           RelativeLayout.LayoutParams signLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
           signLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
           SignPadRelativeLayout.addView(FrameSign, signLayoutParams);
       }
       
       // Listeners go onto the button fields that setInitButtonLayout, setConfirmButtonLayout,
       // setPrevButtonLayout and setNextButtonLayout stored on the owner.
       if(m_isGroupClick)
       {
	       parent.setOZButtonOnClickListener(parent.OZSignPadInitButton, new View.OnClickListener() {
	           public void onClick(View v) { 
	        	   parent.signGroupPadInitButtonClick();
	           }
	       });
	       
	       // Confirm runs the owner's group confirm step first and only then ends the
	       // scroll-ignoring state.
	       parent.setOZButtonOnClickListener(parent.OZSignPadConfirmButton, new View.OnClickListener() {
	           public void onClick(View v) { 
	        	   parent.signGroupConfirmButtonClick();
	        	   parent.endIgnoreScrollEvent();
	               
	           }
	       });
	       
	       parent.setPrevButtonOnClickListener(parent.OZSignPadPrevButton, new View.OnClickListener() {
	           public void onClick(View v) { 
            	   // Clearing clickable before moving makes a second tap fail the isClickable
            	   // check; nothing in this class sets it back. The owner is redrawn whether or
            	   // not the move ran.
            	   if(parent.isShowPrevBtn() && v.isClickable())
            	   {
            		   v.setClickable(false);
            		   parent.showPrevNextComp(parent.m_prevCompId, true);
            	   }
               	   
               	   parent.postInvalidate();
	           }
	       });
	       
	       parent.setNextButtonOnClickListener(parent.OZSignPadNextButton, new View.OnClickListener() {
	           public void onClick(View v) { 
            	   // Same guard as the prev button, moving to the owner's next component id
            	   // instead.
            	   if(parent.isShowNextBtn() && v.isClickable())
            	   {
            		   v.setClickable(false);
            		   parent.showPrevNextComp(parent.m_nextCompId, false);
            	   }

               	   parent.postInvalidate();
	           }
	       });
       }
   }
    
    /**
     * Builds the overlay content: border and sign layers positioned from the owner's sign
     * rectangle, then, if group click is on, the button rows and tooltip according to the position
     * codes, and finally the tooltip text setup.
     */
    @SuppressLint("NewApi")
	public View getDefaultSignOverLapView(final Context context, float initDragBtnWidth, float initDragBtnHeight)
    {
    	FrameLayout frameLayout = new FrameLayout(context);
    	frameLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
 
    	
    	SignPadRelativeBorderLayout = new RelativeLayout(context);
    	// Border layer sits borderMargin outside each edge of the sign area. Example: left 100,
    	// right 300, top 50, bottom 150 gives a 208x108 border layer at (96,46) and a 200x100 sign
    	// layer at (100,50).
    	SignPadRelativeBorderLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Math.round(parent.m_right-parent.m_left+2*borderMargin), Math.round(parent.m_bottom-parent.m_top+2*borderMargin), Math.round(parent.m_left-borderMargin), Math.round(parent.m_top-borderMargin)));
        
        SignPadRelativeLayout = new RelativeLayout(context);
        SignPadRelativeLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Math.round(parent.m_right-parent.m_left), Math.round(parent.m_bottom-parent.m_top), Math.round(parent.m_left), Math.round(parent.m_top)));

        // The border layer is added first so the sign layer is drawn over its centre.
        AbsoluteLayout layout = new AbsoluteLayout(context);
        layout.addView(SignPadRelativeBorderLayout);
        layout.addView(SignPadRelativeLayout);
        
       
        if(m_isGroupClick)
        {
	        // Code 1 for the sign pad icons, or 1 or 5 for prev/next, puts a row along the top of
	        // the viewer; codes 2 and 6 below do the same at the bottom.
	        if(parent.m_SignPadIconPos == 1 || parent.m_prevNextIconPosition == 1 || parent.m_prevNextIconPosition == 5)
	        {
	        	parent.linearLayoutViewerTop = new LinearLayout(context);
	        	parent.linearLayoutViewerTop.setOrientation(LinearLayout.HORIZONTAL);
	        	parent.linearLayoutViewerTop.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	        	parent.linearLayoutViewerTop.setPadding(OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10);
	        	frameLayout.addView(parent.linearLayoutViewerTop, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
	        }

	        if(parent.m_SignPadIconPos == 2 || parent.m_prevNextIconPosition == 2 || parent.m_prevNextIconPosition == 6)
	        {
	        	parent.linearLayoutViewerBottom = new LinearLayout(context);
	        	parent.linearLayoutViewerBottom.setOrientation(LinearLayout.HORIZONTAL);
	        	parent.linearLayoutViewerBottom.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	        	parent.linearLayoutViewerBottom.setPadding(OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10);
	        	frameLayout.addView(parent.linearLayoutViewerBottom, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	        }

	        // Codes 3 and 7 put buttons just above the group; the branch also runs whenever there
	        // is a tooltip, so linearLayoutSignTop exists for the tooltip to be added into later.
	        if(parent.m_SignPadIconPos == 3 || parent.m_prevNextIconPosition == 3 || parent.m_prevNextIconPosition == 7 || parent.hasTooltip() )
	        {
	        	parent.linearLayoutSignTop = new LinearLayout(context);
	        	parent.linearLayoutSignTop.setOrientation(LinearLayout.HORIZONTAL);

	        	int layers_height = 0;
	    		
	    		// The row wraps its buttons when any button goes above the group; with only a
	    		// tooltip it is fixed to the tooltip height.
	    		if( parent.m_SignPadIconPos == 3 || parent.m_prevNextIconPosition == 3 || parent.m_prevNextIconPosition == 7 )
	    			layers_height = LayoutParams.WRAP_CONTENT;
	    		else
	    			layers_height = parent.getTooltipHeight();
	    		
	        	parent.linearLayoutSignTop.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, layers_height));
	        	parent.linearLayoutSignTop.setGravity(Gravity.BOTTOM);
	     
	        	parent.OZTooltipTextLayout = parent.getTooltipLayout();
	        	
	        	_tooltipTextView_top = parent.getTooltipTextView();
	        	parent.OZTooltipTextLayout_Top = parent.getTooltipTopLayout(_tooltipTextView_top);
	        	
	        	AbsoluteLayout layout1 = new AbsoluteLayout(context);
	        	final Point signPadMargin = OZStorage.m_SignPadiconMargin;
	        	int width = signPadMargin.x;
	        	int height = signPadMargin.y;
	        
	        	if( parent.isShowPrevNextBtn() )
	        	{
		        	// When both the sign pad icons and prev/next sit above the group, the layer
		        	// width adds both icon margins so all buttons fit in one row.
		        	if( (parent.m_SignPadIconPos == 3 && parent.m_prevNextIconPosition == 3)
		        		|| (parent.m_SignPadIconPos == 3 && parent.m_prevNextIconPosition == 7) )
		        	{
		        		width = width+OZStorage.m_SignPadPrevNexticonMargin.x;
		        		height = height < OZStorage.m_SignPadPrevNexticonMargin.y ? OZStorage.m_SignPadPrevNexticonMargin.y : height;
		        	}
	        	}
	        	final Point signPadPrenextMargin = OZStorage.m_SignPadPrevNexticonMargin;

	            RelativeLayout layout3 = new RelativeLayout(context);
	            // The layer is at least as wide as the drag button. Example: margin width 120 and
	            // drag width 150 give 150. The value is kept on the owner.
	            parent.m_buttonLayerWidth = width > initDragBtnWidth ? width : initDragBtnWidth;
	            // Centres the layer horizontally on the group and ends it at the top of the drag
	            // button centred in the group. Example: group top 100, bottom 300, drag height 40,
	            // margin height 60, tooltip 30 give y = 200 - 20 - 90 = 90 and height 90, so the
	            // layer ends at 180.
	            layout3.setLayoutParams(new AbsoluteLayout.LayoutParams((int)parent.m_buttonLayerWidth, signPadMargin.y+parent.getTooltipHeight(), (int)((parent.m_groupLeft+parent.m_groupRight)/2-(parent.m_buttonLayerWidth)/2), (int)((parent.m_groupTop+parent.m_groupBottom)/2-(initDragBtnHeight)/2-(signPadMargin.y+parent.getTooltipHeight()))));
	            
	            // Vertical stack: a padding_5 spacer, the top tooltip layout (tooltip height less
	            // padding_10), then the button row.
	            LinearLayout ll = new LinearLayout(m_context);
	            ll.setOrientation(LinearLayout.VERTICAL);
	            
	            TextView topSpacer = new TextView(getContext());
		       	ll.addView(topSpacer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.padding_5));
		       		
	            ll.addView(parent.OZTooltipTextLayout_Top, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, parent.getTooltipHeight()-OZStorage.padding_10));	            
	            
	            ll.addView(parent.linearLayoutSignTop);

	            // With a tooltip the button row gets a white background and a spacer of
	            // borderMargin+1 = 5 px beneath it.
	            if(parent.hasTooltip())
        		{
	               	parent.linearLayoutSignTop.setBackgroundColor(Color.WHITE);
	               	
		            TextView resizeTextView = new TextView(getContext());
		            ll.addView(resizeTextView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, borderMargin+1));
        		}
	
	            layout1.addView(layout3);
	            layout3.addView(ll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	            layout3.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
	            
	            frameLayout.addView(layout1);
	        }
	
	        // Codes 4 and 8 put buttons just below the group, in a layer whose top is the bottom
	        // of the drag button: y = group centre + drag height/2.
	        if(parent.m_SignPadIconPos == 4 || parent.m_prevNextIconPosition == 4 || parent.m_prevNextIconPosition == 8)
	        {
	        	parent.linearLayoutSignBottom = new LinearLayout(context);
	        	parent.linearLayoutSignBottom.setOrientation(LinearLayout.HORIZONTAL);
	        	parent.linearLayoutSignBottom.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	        	
	        	AbsoluteLayout layout1 = new AbsoluteLayout(context);
	        	final Point signPadMargin = OZStorage.m_SignPadiconMargin;
	        	int width = signPadMargin.x;
	        	int height = signPadMargin.y;

	        	if( parent.isShowPrevNextBtn() )
	        	{
	        		// Width grows by the prev/next margin when both button sets sit below the
	        		// group; unlike the top branch, the result is not stored on the owner.
	        		if( (parent.m_SignPadIconPos == 4 && parent.m_prevNextIconPosition == 4)
	        			|| (parent.m_SignPadIconPos == 4 && parent.m_prevNextIconPosition == 8) )
	        		{
	        			width = width+OZStorage.m_SignPadPrevNexticonMargin.x;
	        		}
	        	}
	        	
	            RelativeLayout layout3 = new RelativeLayout(context);
	            float buttonLayerWidth =  width > initDragBtnWidth ? width : initDragBtnWidth ;
	            layout3.setLayoutParams(new AbsoluteLayout.LayoutParams((int)buttonLayerWidth, height, (int)((parent.m_groupLeft+parent.m_groupRight)/2-(buttonLayerWidth)/2), (int)((parent.m_groupTop+parent.m_groupBottom)/2+(initDragBtnHeight)/2)));
	            layout1.addView(layout3);
	            layout3.addView(parent.linearLayoutSignBottom);
	            layout3.setGravity(Gravity.TOP);
	            
	            frameLayout.addView(layout1);
	        }
	         
	        
			// For prev/next codes 5 to 8, prev and next share linearLayout1, so next is added
			// right after prev and before init and confirm; otherwise next comes last because it
			// may join the linearLayout3 that setConfirmButtonLayout creates.
			if(parent.m_prevNextBtn && prevNextBtnLeftPos()){

				setPrevButtonLayout();
				setNextButtonLayout();

				if((parent.m_SignPadIconPos != 3) || ((parent.m_SignPadIconPos == 3 && parent.m_prevNextIconPosition == 7))){
					// linearLayoutSignTop is non-null here because the earlier branch runs
					// whenever hasTooltip() is true. The tooltip fills the row height when
					// prev/next are shown and otherwise takes the tooltip height.
					if(parent.hasTooltip()){
						int layouts_height = LayoutParams.MATCH_PARENT;
			    		
			    		if(!parent.isShowPrevNextBtn())
			    			layouts_height = parent.getTooltipHeight();
			    		
						parent.linearLayoutSignTop.addView(parent.OZTooltipTextLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, layouts_height, 17));
					}
				}
				
				setInitButtonLayout();
				setConfirmButtonLayout();
			}else{
				setPrevButtonLayout();

				// Same tooltip placement as above, but with MATCH_PARENT width and without the
				// extra code 7 case.
				if((parent.m_SignPadIconPos != 3)){
					if(parent.hasTooltip()){
						int layouts_height = LayoutParams.MATCH_PARENT;
			    		
			    		if(!parent.isShowPrevNextBtn())
			    			layouts_height = parent.getTooltipHeight();
			    		
						parent.linearLayoutSignTop.addView(parent.OZTooltipTextLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, layouts_height, 17));
					}
				}

				setInitButtonLayout();
				setConfirmButtonLayout();
				setNextButtonLayout();
			}
		
        } 
      
        
        // Runs whether or not group click is on; without a tooltip the top tooltip layout, when
        // one was created, is hidden.
        if( parent.hasTooltip() )
        	parent.setTooltipTextLayout();
        else
        {
        	if(parent.OZTooltipTextLayout_Top != null)
        		parent.OZTooltipTextLayout_Top.setVisibility(View.GONE);
        }
        
        frameLayout.addView(layout);
    	
    	return frameLayout;
    }
    
	/**
	 * Creates linearLayout1 with the prev button between two padding_5 spacers. The button is
	 * still added when prev/next are hidden, only as GONE, so the owner's field is always set.
	 */
	void setPrevButtonLayout()
	{
		parent.OZSignPadPrevButton = parent.getPrevButton();
		if (!parent.isShowPrevNextBtn())
			parent.OZSignPadPrevButton.setVisibility(View.GONE);
		linearLayout1 = new LinearLayout(m_context);
		// Codes 1 and 4 align the wrapper to the top, every other code to the bottom, always to
		// the left.
		if((parent.m_prevNextIconPosition!= 3) && (parent.m_prevNextIconPosition!=4)){
			if(parent.m_prevNextIconPosition==1)
				linearLayout1.setGravity(Gravity.LEFT|Gravity.TOP);
			else
				linearLayout1.setGravity(Gravity.LEFT|Gravity.BOTTOM);
		}else{
			if(parent.m_prevNextIconPosition==3){
				linearLayout1.setGravity(Gravity.LEFT|Gravity.BOTTOM);
			}else{
				linearLayout1.setGravity(Gravity.LEFT|Gravity.TOP);
			}
		}
		linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f));
		
		TextView spacerBefore = new TextView(m_context);
		linearLayout1.addView(spacerBefore, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
		
		parent.addViewbutton(linearLayout1,  parent.OZSignPadPrevButton);

		TextView spacerAfter = new TextView(m_context);
		linearLayout1.addView(spacerAfter, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));

		// Sizes the top tooltip text in dip from the owner's title text size.
		if( _tooltipTextView_top != null )
			_tooltipTextView_top.setTextSize(TypedValue.COMPLEX_UNIT_DIP, parent.getOZInputComponentTitleTextSize() );
			
		parent.linearLayoutPreNextSetting(linearLayout1);		
	}
	/**
	 * Adds the init button. For prev/next codes 5 to 8 it gets a new linearLayout3 that confirm
	 * may join; otherwise it joins prev in linearLayout1 when both use code 1 or both use code 2,
	 * or else gets its own linearLayout2.
	 */
	void setInitButtonLayout()
	{
		parent.OZSignPadInitButton = parent.getInitButton_signpadZoom();

		if(parent.m_prevNextBtn && prevNextBtnLeftPos()){
			
			linearLayout3 = new LinearLayout(m_context);
	        if((parent.m_SignPadIconPos != 3) && (parent.m_SignPadIconPos!=4)){
	        	// Code 1 pairs with prev/next 5 by aligning right, because confirm is added into
	        	// this same wrapper in that case; codes 2 and 6 mirror this at the bottom.
	        	if(parent.m_SignPadIconPos==1){
	        		if(parent.m_prevNextIconPosition==5)
	        			linearLayout3.setGravity(Gravity.RIGHT|Gravity.TOP);
	        		else
	        			linearLayout3.setGravity(Gravity.LEFT|Gravity.TOP);
	        	}
	        	else{
	        		if(parent.m_prevNextIconPosition==6)
	        			linearLayout3.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
	        		else
	        			linearLayout3.setGravity(Gravity.LEFT|Gravity.BOTTOM);
	        	}
	        }else{
	        	if(parent.m_SignPadIconPos==3){
					linearLayout3.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
				}else{
					linearLayout3.setGravity(Gravity.RIGHT|Gravity.TOP);
				}
	        }
	        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f));
			       
	        TextView spacerBefore = new TextView(m_context);
	        linearLayout3.addView(spacerBefore, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
	       		
	        
	        parent.addViewbutton(linearLayout3, parent.OZSignPadInitButton);
	        
	        TextView spacerAfter = new TextView(m_context);
	        linearLayout3.addView(spacerAfter, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
	        
	        parent.linearLayoutSetting(linearLayout3);
		}else{
				// Init shares the prev row here, so no new wrapper is handed to the owner.
				if(parent.m_prevNextIconPosition == 1 && parent.m_SignPadIconPos == 1)
			    {				
					TextView spacerBefore = new TextView(m_context);
				    linearLayout1.addView(spacerBefore, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
				       		
				    parent.addViewbutton(linearLayout1, parent.OZSignPadInitButton);
				    
				    TextView spacerAfter = new TextView(m_context);
				    linearLayout1.addView(spacerAfter, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
				}
			    else if(parent.m_prevNextIconPosition == 2 && parent.m_SignPadIconPos == 2)
			    {
			    	TextView spacerBefore = new TextView(m_context);
				    linearLayout1.addView(spacerBefore, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
				       		
				    parent.addViewbutton(linearLayout1, parent.OZSignPadInitButton);
				    
				    TextView spacerAfter = new TextView(m_context);
				    linearLayout1.addView(spacerAfter, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
				    
			    }
				else{	        
					linearLayout2 = new LinearLayout(m_context);
					if((parent.m_SignPadIconPos!= 3) && (parent.m_SignPadIconPos!=4)){
						if(parent.m_SignPadIconPos==1)
							linearLayout2.setGravity(Gravity.LEFT|Gravity.TOP);
						else
							linearLayout2.setGravity(Gravity.LEFT|Gravity.BOTTOM);
					}else{
				        	if(parent.m_SignPadIconPos==3){
								linearLayout2.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
							}else{
								linearLayout2.setGravity(Gravity.RIGHT|Gravity.TOP);
							}
				        }
				        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f));
						       
				        
				        TextView spacerBefore = new TextView(m_context);
				        linearLayout2.addView(spacerBefore, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
				       	       		
				        parent.addViewbutton(linearLayout2, parent.OZSignPadInitButton);
				        
				        
				        TextView spacerAfter = new TextView(m_context);
				        linearLayout2.addView(spacerAfter, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
				       
				        parent.linearLayoutSetting(linearLayout2);
			}
		}
	}
	/**
	 * Adds the confirm button. For prev/next codes 5 to 8 it either joins init in linearLayout3 or
	 * gets a new linearLayout4; otherwise it gets a new linearLayout3, which setNextButtonLayout
	 * may then add next into.
	 */
	void setConfirmButtonLayout()
	{
		parent.OZSignPadConfirmButton = parent.getCompleteButton_signpadZoom();
		if(parent.m_prevNextBtn && prevNextBtnLeftPos()){ 
			// Code 5 with sign code 1, or 6 with 2, puts confirm in the same row as init.
			if( ((parent.m_prevNextIconPosition==5) && (parent.m_SignPadIconPos==1) )
				|| ((parent.m_prevNextIconPosition==6) && (parent.m_SignPadIconPos==2) )){
				
				TextView spacerBefore = new TextView(m_context);
				linearLayout3.addView(spacerBefore, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
				
				parent.addViewbutton(linearLayout3, parent.OZSignPadConfirmButton);

				TextView spacerAfter = new TextView(m_context);
				linearLayout3.addView(spacerAfter, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
				
			}else{
				linearLayout4 = new LinearLayout(m_context);
				if((parent.m_prevNextIconPosition==7) || (parent.m_prevNextIconPosition==8)){
					if(parent.m_prevNextIconPosition==7){
						if(parent.m_SignPadIconPos==4)
							linearLayout4.setGravity(Gravity.LEFT|Gravity.BOTTOM);
						else{
						linearLayout4.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
						// Prev/next 7 with sign code 3 (and 8 with 4 below) nests linearLayout4
						// inside the init wrapper, so confirm sits within init's row.
						if(parent.m_SignPadIconPos==3)
							linearLayout3.addView(linearLayout4);
						}
					}
					else{
						if(parent.m_SignPadIconPos==3)
							linearLayout4.setGravity(Gravity.LEFT|Gravity.TOP);
						else{
						linearLayout4.setGravity(Gravity.RIGHT|Gravity.TOP);
						if(parent.m_SignPadIconPos==4)
							linearLayout3.addView(linearLayout4);
						}
					}
				}else{
						if(parent.m_prevNextIconPosition==5){
							if((parent.m_SignPadIconPos==3) ||(parent.m_SignPadIconPos==4) )
								linearLayout4.setGravity(Gravity.LEFT|Gravity.TOP);
							else
								linearLayout4.setGravity(Gravity.RIGHT|Gravity.TOP);
						}else{
							if((parent.m_SignPadIconPos==3) ||(parent.m_SignPadIconPos==4) )
								linearLayout4.setGravity(Gravity.LEFT|Gravity.BOTTOM);
							else
								linearLayout4.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
						}
				}
				
				TextView spacerBefore = new TextView(m_context);
				linearLayout4.addView(spacerBefore, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
				
				parent.addViewbutton(linearLayout4, parent.OZSignPadConfirmButton);
				
				TextView spacerAfter = new TextView(m_context);
				linearLayout4.addView(spacerAfter, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
				
				// The nested wrapper gets no weight and is not handed to the owner, since
				// linearLayout3 already holds it and was placed by setInitButtonLayout.
				if( ( (parent.m_prevNextIconPosition == 7) && (parent.m_SignPadIconPos == 3) )
						|| ((parent.m_prevNextIconPosition == 8) && (parent.m_SignPadIconPos == 4)) )
				{
					linearLayout4.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					return;
				}
				linearLayout4.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f));
				parent.linearLayoutSetting(linearLayout4);
			}			
		}else{
			linearLayout3 = new LinearLayout(m_context);
			// Sign codes 1 and 2 align confirm right at the top or bottom; code 3 aligns
			// left-bottom and 4 left-top, mirroring the init gravities.
			if((parent.m_SignPadIconPos != 3) && (parent.m_SignPadIconPos!=4)){
				if(parent.m_SignPadIconPos==1)
					linearLayout3.setGravity(Gravity.RIGHT|Gravity.TOP);
				else
					linearLayout3.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
			}else{
				if(parent.m_SignPadIconPos==3){
					linearLayout3.setGravity(Gravity.LEFT|Gravity.BOTTOM);
				}else{
					linearLayout3.setGravity(Gravity.LEFT|Gravity.TOP);
				}
	        }
			linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f));
	        
	       
			 TextView spacerBefore = new TextView(m_context);
			 linearLayout3.addView(spacerBefore, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
			 
			parent.addViewbutton(linearLayout3, parent.OZSignPadConfirmButton);
			
			TextView spacerAfter = new TextView(m_context);
			linearLayout3.addView(spacerAfter, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
			
			parent.linearLayoutSetting(linearLayout3);
		}
	}
	
	/**
	 * Adds the next button, hidden as GONE but still created when prev/next are not shown. It
	 * expects linearLayout1 from setPrevButtonLayout or linearLayout3 from setConfirmButtonLayout,
	 * so it must run after those.
	 */
	void setNextButtonLayout()
	{
		parent.OZSignPadNextButton = parent.getNextButton();
		if (!parent.isShowPrevNextBtn())
			parent.OZSignPadNextButton.setVisibility(View.GONE);
		if(parent.m_prevNextBtn && prevNextBtnLeftPos()){ 
			TextView spacerBefore = new TextView(m_context);
			linearLayout1.addView(spacerBefore, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
			parent.addViewbutton(linearLayout1, parent.OZSignPadNextButton);
			
			TextView spacerAfter = new TextView(m_context);
			linearLayout1.addView(spacerAfter, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
			
		}else{
			 // When both codes are 1, or both 2, next joins the confirm wrapper rather than
			 // getting its own.
			 if(parent.m_prevNextIconPosition == 1 && parent.m_SignPadIconPos == 1)
		        {				
				 	TextView spacerBefore = new TextView(m_context);
				 	linearLayout3.addView(spacerBefore, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
					       		
					parent.addViewbutton(linearLayout3, parent.OZSignPadNextButton);
					       
					TextView spacerAfter = new TextView(m_context);
					linearLayout3.addView(spacerAfter, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
					     
				}
			 else if(parent.m_prevNextIconPosition == 2 && parent.m_SignPadIconPos == 2)
			 {
				 TextView spacerBefore = new TextView(m_context);
				 linearLayout3.addView(spacerBefore, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
					       		
					parent.addViewbutton(linearLayout3, parent.OZSignPadNextButton);
					       
					TextView spacerAfter = new TextView(m_context);
					linearLayout3.addView(spacerAfter, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
					 
			 }
			 else{	        
					linearLayout4 = new LinearLayout(m_context);
					// Its own row is always right-aligned; codes 1 and 4 align it to the top, all
					// others to the bottom.
					if((parent.m_prevNextIconPosition!= 3) && (parent.m_prevNextIconPosition!=4)){
						if(parent.m_prevNextIconPosition==1)
							linearLayout4.setGravity(Gravity.RIGHT|Gravity.TOP);
						else
							linearLayout4.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
					}else{
				        	if(parent.m_prevNextIconPosition==3){
								linearLayout4.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
							}else{
								linearLayout4.setGravity(Gravity.RIGHT|Gravity.TOP);
							}
				        }
				        linearLayout4.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f));
						       
				        
				        TextView spacerBefore = new TextView(m_context);
				        linearLayout4.addView(spacerBefore, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
				       	       		
				        parent.addViewbutton(linearLayout4, parent.OZSignPadNextButton);
				        
				        
				        TextView spacerAfter = new TextView(m_context);
				        linearLayout4.addView(spacerAfter, new FrameLayout.LayoutParams(OZStorage.padding_5, LayoutParams.WRAP_CONTENT));
				       
				        parent.linearLayoutPreNextSetting(linearLayout4);
			}
		}
	}
	/**
	 * Returns true exactly for prev/next codes 5, 6, 7 and 8, the codes that make prev and next
	 * share linearLayout1 and change the order in which the helpers run.
	 */
	boolean prevNextBtnLeftPos()
	{
		if( (parent.m_prevNextIconPosition == 5 || parent.m_prevNextIconPosition == 6 || parent.m_prevNextIconPosition == 7 || parent.m_prevNextIconPosition == 8))
			return true;
		return false;
	}
}
