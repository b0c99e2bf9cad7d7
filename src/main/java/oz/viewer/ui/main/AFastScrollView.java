/*
 * Draws translucent scrollbar thumbs along the bottom and right edges of an overlay. Each thumb's
 * length is the visible share of the content, and it plays a short slide-out animation before
 * hiding. Callers pass the viewport size to setViewSize, the content extent to setMaxPos and the
 * scroll offset to setPos, then trigger a redraw. The touch listener records the active pointer's
 * vertical position in y and returns false, so touches still reach other handlers.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class AFastScrollView extends View implements View.OnTouchListener {

    /**
     * Thickness in pixels of each thumb strip, measured in from the viewport edge.
     */
    int barSize = 50;
    int sX, sY;
    float x, y;
    
    /**
     * Content extent per axis; a thumb is drawn only when this exceeds the viewport size on that
     * axis.
     */
    float maxX, maxY;
    
    String text;
    TranslateAnimation transOut = null;
    Paint paint = null;

    public AFastScrollView(Context context) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setColor(0x88111111);

        // Moves from an x offset of 1 px to 0 and keeps its end state (fillAfter).
        transOut = new TranslateAnimation(1.0F, 0.0F, 0.0F, 0.0F);
        transOut.setDuration(1000);
        transOut.setFillAfter(true);
        this.setAnimation(transOut);

        this.setOnTouchListener(this);
    }

    public void animationStart() {
        this.setAnimation(transOut);
        transOut.startNow();
        this.setVisibility(View.INVISIBLE);
    }

    public void setViewSize(int x, int y) {
        this.bringToFront();
        // Each new size waits 1000 ms, then runs the 1000 ms animation, and the view is set
        // invisible at once.
        transOut.setStartOffset(1000);
        transOut.setDuration(1000);
        animationStart();

        sX = x;
        sY = y;
    }

    public void setPos(float x, float y) {
        this.x = x;
        this.y = y;
    }
    
    public void setMaxPos(float x, float y) {
        maxX = x;
        maxY = y;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
       
        if(maxX > 0 && maxX > sX ) {
            // Offset and length scale by viewport/content. With sX=500, maxX=2000 and x=300,
            // start=75, size=125 and end=200.
            float start = x * sX / maxX;
            float size = sX * sX / maxX;

            float end = start + size;
            // Thumbs shorter than 10 px are stretched to 10 so they stay visible.
            if(size < 10) {
                end = start + 10;
            }

            // Horizontal thumb fills the strip from sY-50 to sY-2 at the bottom.
            canvas.drawRect(new RectF(start, sY - barSize, end, sY - 2), paint);      
        }

        if(maxY > 0 && maxY > sY) {
            float start = y * sY / maxY;
            float size = sY * sY / maxY;
            
            float end = start + size;
            if(size < 10) {
                end = start + 10;
            }            
                  
            // Vertical thumb uses the matching strip on the right edge.
            canvas.drawRect(new RectF(sX - barSize, start,  sX - 2, end), paint);            
        }
        canvas.restore();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                y = event.getY();
                mActivePointerId = event.getPointerId(0);
                break;
            // Dragging overwrites the vertical offset y with the raw touch coordinate.
            case MotionEvent.ACTION_MOVE: {                
                y = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Extracts which pointer lifted from the packed action bits.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;  
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {                    
                    // If the tracked pointer lifted, tracking moves to the other of the first two
                    // pointers and y is reloaded from it.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;                    
                    y = event.getY(newPointerIndex);
                    mActivePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        // Not consuming the event lets the touch pass on to other handlers.
        return false;
    }
    
    float mLastTouchY;    
    /**
     * Marks that no pointer is being tracked, after UP or CANCEL.
     */
    private static final int INVALID_POINTER_ID = -1;    
    private int mActivePointerId = INVALID_POINTER_ID;
}
