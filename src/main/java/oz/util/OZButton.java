/*
 * Button that wraps backgrounds in a layer drawable which dims itself when pressed while enabled
 * and fades when disabled. The wrapping applies to the one-argument setBackgroundDrawable and to
 * the two-argument one with isReal false. For image picker inputs (control type 10) in the US
 * locale whose picker reports isMiddle, and when not flagged as a resource, the button measures
 * with swapped width and height and draws its text rotated a quarter turn. Image pickers also
 * track a pressed flag on touch, and setNotTouch makes the button swallow all touches.
 */
package oz.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;

import java.util.Locale;

import oz.client.shape.ui.ICImagePickerWnd;
import oz.client.shape.ui.OZInputComponent;
import oz.main.OZStorage;

public class OZButton extends Button implements OnTouchListener {
	private OZInputComponent _component;
	private boolean isResource;
	private int _action = -1;
	boolean pressed = false;
	private boolean auto_text_size_enable = true;
	private ColorFilter _pressedFilter = new LightingColorFilter(0xFFCCCCCC, 0x00000001);
	private int _disabledAlpha = 100;
	BitmapDrawable drawable;
	boolean isImagePickerEnglish = false;

	public OZButton(Context c) {
		super(c);
	}

	/**
	 * The touch listener is only attached for image pickers, so the pressed flag stays false for
	 * other control types.
	 */
	public OZButton(Context c, OZInputComponent component) {
		super(c);
		_component = component;
		switch (_component.m_inputControlType) {
		case 10: // image picker
			setOnTouchListener(this);
			if (Locale.US.equals(OZStorage.getViewerLocale()) && _component instanceof ICImagePickerWnd && ((ICImagePickerWnd) _component).isMiddle()) {
				isImagePickerEnglish = true;
			}
			break;
		}
	}
	
	public void setBackgroundDrawable(Drawable d) {

		if (isImagePickerEnglish && (d instanceof BitmapDrawable)) {
			drawable = (BitmapDrawable)d;
		}
		// Wrapping lets the background react to pressed and enabled states; the raw bitmap is kept
		// in drawable only for the rotated English image picker.
		super.setBackgroundDrawable(new OZButtonBackgroundDrawable(d));
	}
	
	/**
	 * With isReal true the drawable is installed as is, without the state-dependent dimming
	 * wrapper.
	 */
	public void setBackgroundDrawable(Drawable d, boolean isReal) {
		if(isReal) {
			super.setBackgroundDrawable(d);
		} else {
			if (isImagePickerEnglish && (d instanceof BitmapDrawable)) {
				drawable = (BitmapDrawable)d;
			}
			super.setBackgroundDrawable(new OZButtonBackgroundDrawable(d));
		}
	}

	public void setAction(int action){
		_action = action;
	}
	
	public int getAction(){
		return _action;
	}
	
	public boolean isResource() {
		return isResource;
	}

	public void setResource(boolean isResource) {
		this.isResource = isResource;
	}
	private boolean isNotTouch = false;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measures with the two specs swapped and then swaps the results back, so a text run laid
		// out horizontally fits the button once drawn rotated.
		if (isImagePickerEnglish && !isResource) {
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override 
	protected void onDraw(Canvas canvas) {

		if (isImagePickerEnglish && !isResource) {
			TextPaint paint = getPaint();
			paint.setColor(getCurrentTextColor());
			paint.drawableState = getDrawableState();
			canvas.save();
			// Translating by the width and rotating 90 degrees clockwise maps the layout's x axis
			// onto the view's downward y axis, so text runs top to bottom.
			canvas.translate(getWidth(), 0); 
			canvas.rotate(90f);
	        if (drawable != null) {
	            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
	            if (isEnabled() && pressed) {
	                p.setColorFilter(_pressedFilter);
	            } else if(!isEnabled()) {
	                p.setColorFilter(null);
	                p.setAlpha(_disabledAlpha);
	            } else {
	                p.setColorFilter(null);
	            }
	        } 
			// Centers the text across the button's width, which is the rotated line height, less
			// the font descent.
			canvas.translate(getCompoundPaddingLeft(), (getMeasuredWidth() - (getTextSize()))/2 - paint.descent()); 
			this.getLayout().draw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
		
	}
	
	public void setNotTouch(boolean isNotTouch) {
		this.isNotTouch = isNotTouch;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the event, so a button set to not-touch ignores presses and
		// clicks entirely.
		if(isNotTouch) return true; 
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			break;
		}
		// Forwards to the normal button handling so clicks and the view's pressed state still
		// work.
		return super.onTouchEvent(event);
	}
	
	/**
	 * Returns whether automatic text sizing is enabled.
	 */
	public boolean isAutoTextSize() {
		return auto_text_size_enable;
	}

	/**
	 * Enables or disables automatic text sizing.
	 */
	public void setAutoTextSize(boolean enable) {
		auto_text_size_enable = enable;
	}

	public class OZButtonBackgroundDrawable extends LayerDrawable {

	    /**
	     * Multiplies each color channel by 0xCC/0xFF and adds 1, so a channel of 255 becomes 204 +
	     * 1 = 205, about 80% brightness.
	     */
	    protected ColorFilter _pressedFilter = new LightingColorFilter(0xFFCCCCCC, 0x00000001);
	    protected int _disabledAlpha = 100; // 0..255

	    public OZButtonBackgroundDrawable(Drawable layer) {
	        super(new Drawable[] {layer});
	    }

	    @Override
	    protected boolean onStateChange(int[] states) {
	        boolean enabled = false;
	        boolean pressed = false;

	        for (int state : states) {
	            if (state == android.R.attr.state_enabled) {
	                enabled = true;
	            }
	            else if (state == android.R.attr.state_pressed) {
	                pressed = true;
	            }
	        }

	        // mutate keeps the filter and alpha from changing other drawables that share the same
	        // constant state.
	        mutate();
	        // Pressing while enabled applies the dimming filter without touching alpha. Disabled
	        // sets alpha 100 of 255, about 39% opacity. Plain enabled restores full opacity.
	        if (enabled && pressed) {
	            setColorFilter(_pressedFilter);
	        }
	        else if (!enabled) {
	            setColorFilter(null);
	            setAlpha(_disabledAlpha);
	        }
	        else {
	            setColorFilter(null);
	            setAlpha(255);
	        }

	        invalidateSelf();

	        return super.onStateChange(states);
	    }

	    @Override
	    public boolean isStateful() {
	        return true;
	    }
	}

}
