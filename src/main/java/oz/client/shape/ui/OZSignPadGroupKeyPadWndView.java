/*
 * Builds the keypad-mode signing overlay. It is a full-size frame holding an absolute layout, and
 * in that layout two relative layouts sit at the parent's keypad rectangle. One lies exactly on
 * the rectangle and holds the signing surface; the other is grown by borderMargin on every side
 * and holds the border. The constructor must call getDefaultSignOverLapView first, because that
 * call creates both relative layouts it later fills. The border view's onDraw reads the parent's
 * showThis and m_signModeType on every redraw and uses setAnimations to switch its blinking on or
 * off.
 */
package oz.client.shape.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class OZSignPadGroupKeyPadWndView extends FrameLayout {
    /**
     * Window whose keypad rectangle, border color, text settings and show/mode flags drive every
     * layout and drawing step here.
     */
    ICSignPadWnd parent;
    OZSignView signView = null;
    RelativeLayout SignPadRelativeBorderLayout = null;
    RelativeLayout SignPadRelativeLayout = null;
    RelativeLayout SignPadAnimationBorderLayout = null;
    /**
     * Border stroke width in pixels; it is also the margin added on each side of the keypad
     * rectangle for the border layout and the inset used when drawing the rectangle.
     */
    public int borderMargin = 4;
    // For Animation
    View backgroundView = null;
    /**
     * Current blink set; each setAnimations(true) call replaces it.
     */
    AnimationSet animation;

    public OZSignPadGroupKeyPadWndView(Context context, ICSignPadWnd parent, float scale, float signPadWidth, float signPadHeight,
            float signWidth, float signHeight) {
        super(context);
        this.parent = parent;

        // Default sign overlap view
        View view = getDefaultSignOverLapView(context);
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // KeyPad Sign Area
        FrameLayout layout = new FrameLayout(context);
        // Assigned before setAnimations is first called, because that method starts or clears an
        // animation directly on this view.
        backgroundView = new View(context) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void onDraw(Canvas canvas) {
                canvas.save();
                p.setColor(OZSignPadGroupKeyPadWndView.this.parent.m_borderColor);
                p.setStrokeWidth(borderMargin);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setStrokeJoin(Paint.Join.ROUND);

                // Hidden in mode 0: the stroke is drawn faint (alpha 50 of 255) and any blink is
                // stopped. In every other case the blink is started if none is running, so the
                // animation follows the parent's flags at each redraw.
                if (!OZSignPadGroupKeyPadWndView.this.parent.showThis && OZSignPadGroupKeyPadWndView.this.parent.m_signModeType == 0) {
                    p.setAlpha(50);
                    if (this.getAnimation() != null) {
                        setAnimations(false);
                    }
                } else {
                    if (this.getAnimation() == null) {
                        setAnimations(true);
                    }
                }
                // With getLeft 0, getTop 0, width 100, height 50 and borderMargin 4, the rectangle
                // runs from (2,2) to (98,48).
                RectF r = new RectF(this.getLeft() + 2, this.getTop() + 2, this.getRight() - borderMargin + 2, this.getBottom()
                        - borderMargin + 2);
                canvas.drawRect(r, p);
                canvas.restore();
            }
        };
        // Sets the blink once to match the initial showThis; onDraw corrects it later if the flags
        // change.
        setAnimations(this.parent.showThis);
        // Both the border view and the sign view are signPadWidth by signPadHeight, truncated to
        // whole pixels, and centered in their frames.
        layout.addView(backgroundView, new FrameLayout.LayoutParams((int) signPadWidth, (int) signPadHeight, Gravity.CENTER));
        SignPadRelativeBorderLayout.addView(layout);
        SignPadRelativeBorderLayout.setGravity(Gravity.CENTER);
        FrameLayout signLayout = new FrameLayout(context);
        signView = new OZSignView(context, this.parent, signWidth, signHeight, signPadWidth, signPadHeight);
        signLayout.addView(signView, new FrameLayout.LayoutParams((int) signPadWidth, (int) signPadHeight, Gravity.CENTER));
        this.parent.textView = this.parent.getSignTextView();
        this.parent.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.parent.m_textSize * scale);
        // Forces alpha bits 0x33 into the color by OR, so the hint text is drawn mostly
        // transparent.
        this.parent.textView.setTextColor(0x33000000 | this.parent.m_textNotAlphaColor);
        // Keeps only the horizontal and vertical bits of the parent's gravity; & binds tighter
        // than |, so the two masked parts are joined.
        signLayout.addView(this.parent.textView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, this.parent.m_gravity
                    & Gravity.HORIZONTAL_GRAVITY_MASK | this.parent.m_gravity & Gravity.VERTICAL_GRAVITY_MASK));
        // When the parent is dirty, the text stays in the layout but is not drawn.
        if (this.parent.isDirty) {
            this.parent.textView.setVisibility(View.INVISIBLE);
        }
        signView.setTextView(this.parent.textView);

        // The sign frame fills the keypad-sized layout and is centered vertically in it.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        SignPadRelativeLayout.addView(signLayout, rp);
    }

    /**
     * With isShow true, builds a two-second cycle: fade in from 0 to 1 over the first 1000 ms,
     * then fade out from 1 to 0 starting at 1000 ms for another 1000 ms. The true argument makes
     * both share one interpolator. With isShow false, the view's animation is removed, so
     * getAnimation() returns null, which is what onDraw tests.
     */
    public void setAnimations(boolean isShow) {
        if (isShow) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(1000);
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setStartOffset(1000);
            fadeOut.setDuration(1000);
            animation = new AnimationSet(true);
            animation.addAnimation(fadeIn);
            animation.addAnimation(fadeOut);

            // Restart the fade in/out when it ends so the border keeps blinking
            animation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (backgroundView != null) {
                        backgroundView.startAnimation(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            backgroundView.startAnimation(animation);
        } else {
            backgroundView.setAnimation(null);
        }
    }

    /**
     * Creates both relative layouts and stores them in fields as a side effect, then returns the
     * wrapper frame that the constructor adds at full size.
     */
    public View getDefaultSignOverLapView(Context context) {
        // Parent Layout (MATCH_PARENT X MATCH_PARENT)
        FrameLayout signFrameLayout = new FrameLayout(context);
        signFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        SignPadRelativeBorderLayout = new RelativeLayout(context);
        // Example: keypad left 10, top 20, right 110, bottom 70 with margin 4 gives a 108 by 58
        // layout at (6,16), while the inner layout below is 100 by 50 at (10,20).
        SignPadRelativeBorderLayout
            .setLayoutParams(new AbsoluteLayout.LayoutParams(Math
                    .round((parent.m_keypad_right - parent.m_keypad_left + this.borderMargin * 2)), Math.round((parent.m_keypad_bottom
                    - parent.m_keypad_top + this.borderMargin * 2)), Math.round(parent.m_keypad_left - this.borderMargin), Math
                    .round(parent.m_keypad_top - this.borderMargin)));

        SignPadRelativeLayout = new RelativeLayout(context);
        SignPadRelativeLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(Math
                .round((parent.m_keypad_right - parent.m_keypad_left)), Math
                .round((parent.m_keypad_bottom - parent.m_keypad_top)), Math.round(parent.m_keypad_left),
                Math.round(parent.m_keypad_top)));

        AbsoluteLayout signLayout = new AbsoluteLayout(context);
        // The border layout is added second, so it is drawn above the signing layout.
        signLayout.addView(SignPadRelativeLayout);
        signLayout.addView(SignPadRelativeBorderLayout);

        signFrameLayout.addView(signLayout);
        return signFrameLayout;
    }
}
