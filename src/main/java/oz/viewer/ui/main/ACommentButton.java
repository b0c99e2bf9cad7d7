/*
 * Supplies a transparent-background ImageButton for a comment toolbar that stores tool flags and
 * paints a preview over its icon. The preview is a dot sized by a point thickness or a padded
 * colour square, in the pen or highlighter colour chosen by isPen. Input-mode, selection,
 * auto-hide and hide-at-input flags are only stored and returned here. Drawing reads isPen,
 * isThickness, isColorable, thickness and the two colours.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;

import oz.main.OZStorage;

public class ACommentButton extends ImageButton {
    private boolean isInputMode = true;
    private boolean isSelected = false;
    private boolean isThickness = false;
    /**
     * Point size for the thickness dot; -1 until set.
     */
    private int thickness = -1;
    private boolean isHideAtInputmode = false;
    private boolean autoHide = true;

    /**
     * Inset of the colour square; the constructor replaces the default of 10.
     */
    int padding = 10;
    Paint paint = null;

    public boolean isColorable = false;
    public int penColor = Color.BLACK;
    public int hPenColor = Color.rgb(15,255,38);

    public boolean isPen = true;

    public ACommentButton(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Scales 10 by the stored density and adds 1, so a scaled density of 2 gives 21 px.
        padding = (int)(10 * OZStorage.m_scaledDensity)+1;
    }

    public boolean isHideAtInputmode() {
        return isHideAtInputmode;
    }


    public void setHideAtInputmode(boolean isHideAtInputmode) {
        this.isHideAtInputmode = isHideAtInputmode;
    }


    public boolean isAutoHide() {
        return autoHide;
    }


    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }


    public int getThickness() {
        return thickness;
    }


    public void setThickness(int thickness) {
        this.thickness = thickness;
    }


    public boolean isColorable() {
        return isColorable;
    }


    public void setColorable(boolean isColorable) {
        this.isColorable = isColorable;
    }


    public boolean isPen() {
        return isPen;
    }


    public void setPen(boolean isPen) {
        this.isPen = isPen;
    }


    public int getPenColor() {
        return penColor;
    }


    public void setPenColor(int color) {
        this.penColor = color;
    }


    public int getHPenColor() {
        return hPenColor;
    }


    public void setHPenColor(int color) {
        this.hPenColor = color;
    }


    /**
     * Uses INVISIBLE rather than GONE, so a hidden button keeps its layout space.
     */
    public void setVisible(boolean isVisible) {
        if(isVisible) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isInputMode() {
        return isInputMode;
    }


    public void setInputMode(boolean isInputMode) {
        this.isInputMode = isInputMode;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }


    /**
     * Stores the flag in this class's own field, which isSelected() returns.
     */
    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }


    public boolean isThickness() {
        return isThickness;
    }


    public void setThickness(boolean isThickness) {
        this.isThickness = isThickness;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.isPen) {
            paint.setColor(penColor);
        } else {
            paint.setColor(hPenColor);
        }
        // Thickness display wins over the colour square. The radius converts points at 96/72 with
        // integer division, so thickness 3 gives 288/72 = 4 px and thickness 1 gives 1 px.
        if(isThickness) {
            // thickness is in points, drawn at 96 dpi
            canvas.drawCircle(this.getWidth()/2,  this.getHeight()/2, (thickness*96)/72, paint);
        } else if(isColorable){
            // Square inset by padding on every side, so a 60 px button with padding 21 gets an 18
            // px square.
            canvas.drawRect(padding, padding, this.getWidth() - padding, this.getHeight() - padding, paint);
        }
    }
}
