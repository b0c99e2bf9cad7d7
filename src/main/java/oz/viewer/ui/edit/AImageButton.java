/*
 * Supplies an ImageButton for an editing palette in three forms, one per constructor: a plain icon
 * loaded from assets, a tool toggle whose on or off icon follows the shared base view's current
 * comment mode, and a palette swatch. The swatch draws a filled colour circle, or for id -1000 a
 * scaled bitmap, and rings itself when its id matches the selected pen or highlighter index. That
 * selection state lives in the AEditableBaseView and is read at draw and icon time. Callers change
 * those fields on the base view, then invalidate the button or call setImageDrawable() to refresh
 * it.
 */
package oz.viewer.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.IOException;
import java.io.InputStream;

import oz.main.OZStorage;

public class AImageButton extends ImageButton {

    public int m_id = 0;
    /**
     * Sentinel -9999 means no swatch colour, which sends onDraw to the bitmap branch instead of
     * the filled circle.
     */
    public int m_color = -9999;
    /**
     * Loaded only by the swatch constructor; onDraw for id -1000 replaces it with a scaled copy on
     * every draw.
     */
    private Bitmap m_bitmap = null;
    /**
     * Pixel sizes of 3 dp and 5 dp, set only by the swatch constructor; in the other forms they
     * stay 0, so any ring would get no offset and zero stroke.
     */
    public int m_gap3;
    public int m_gap5;
    public AEditableBaseView m_baseView;
    /**
     * Tool this toggle stands for, compared against the base view's current mode to choose the on
     * or off icon.
     */
    private int m_commentMode;
    private int m_index;

    public AImageButton(Context context, String img, int size) {
        super(context);

        Drawable icon = null;
        try {
            // If the asset cannot be opened, icon stays null and the button shows no image.
            icon = OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath(img)));
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.setPadding(0, 0, 0, 0);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setImageDrawable(icon);
        this.setLayoutParams(new FrameLayout.LayoutParams(size, size));
    }

    public AImageButton(Context context, int commentMode, int size, AEditableBaseView baseView) {
        super(context);
        m_baseView = baseView;
        m_commentMode = commentMode;

        this.setPadding(0, 0, 0, 0);
        this.setBackgroundColor(Color.TRANSPARENT);
        // m_baseView must be assigned first, because setImageDrawable() reads
        // m_baseView.m_commentMode.
        this.setImageDrawable();
        this.setLayoutParams(new FrameLayout.LayoutParams(size, size));
    }

    public AImageButton(Context context, String img, int size, int color, int id, AEditableBaseView baseView) {
        super(context);
        m_gap3 = OZStorage.DpToPx(this.getContext(),3f, true);
        m_gap5 = OZStorage.DpToPx(this.getContext(),5f, true);
        this.setPadding(m_gap5,m_gap3,m_gap5,m_gap3);
        m_baseView = baseView;
        m_id = id;
        m_color = color;

        // Background is cleared either way; only a non-empty asset path loads the bitmap.
        if(!"".equalsIgnoreCase(img)) {
            try {
                InputStream in = this.getContext().getAssets().open(img);
                m_bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.setBackgroundDrawable(null);
        }  else {
            this.setBackgroundDrawable(null);
        }
        this.setLayoutParams(new FrameLayout.LayoutParams(size, size));
    }

    /**
     * Picks the asset path from this button's tool, choosing the on variant when the base view is
     * currently in that tool's mode. For example, the tool-1 button shows the hpen_on icon only
     * while the base view's mode is 1.
     */
    public void setImageDrawable() {
        String path = "";
        // comment modes: 0 = pen, 1 = highlighter pen, 2 = eraser
        switch (m_commentMode) {
            case 0:
                path = (m_baseView.m_commentMode == 0)?"resource/popup_icon_pen_on@2x.png":"resource/popup_icon_pen_off@2x.png";
                break;
            case 1:
                path = (m_baseView.m_commentMode == 1)?"resource/popup_icon_hpen_on@2x.png":"resource/popup_icon_hpen_off@2x.png";
                break;
            case 2:
                path = (m_baseView.m_commentMode == 2)?"resource/popup_icon_eraser_on@2x.png":"resource/popup_icon_eraser_off@2x.png";
                break;
        }

        Drawable icon = null;
        try {
            icon = OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath(path)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.setImageDrawable(icon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Swatch branch: a filled circle in m_color, drawn at half alpha while the button is
        // disabled.
        if(m_color != -9999) {
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(m_color);
            paint.setStyle(Style.FILL);
            if(!this.isEnabled()) {
                paint.setAlpha(128);
            }
            int width = this.getWidth();
            int height = this.getHeight();
            // Moves the origin to the centre; the radius is 2/5 of the height, so a height of 50
            // gives a radius of 100/5 = 20.
            canvas.translate(width / 2, height / 2);
            canvas.drawCircle(0, 0, height * 2 / 5, paint);

            // In eraser mode (2), the previous mode chooses between the pen and highlighter
            // selections. For any other mode, m_index keeps its last value.
            if(m_baseView.m_commentMode == 0) {
                m_index = m_baseView.m_selectedPenIndex;
            } else if(m_baseView.m_commentMode == 1) {
                m_index = m_baseView.m_selectedHPenIndex;
            } else if(m_baseView.m_commentMode == 2) {
                if(m_baseView.m_commentPreMode == 0) {
                    m_index = m_baseView.m_selectedPenIndex;
                } else {
                    m_index = m_baseView.m_selectedHPenIndex;
                }
            }
            // The selection ring sits m_gap3 outside the circle with stroke m_gap3/2 (integer
            // division), so with m_gap3 = 6 it is 3 px wide at radius 26 for height 50.
            if(m_id == m_index) {
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(m_gap3 / 2);
                paint.setStyle(Style.STROKE);
                canvas.drawCircle(0, 0, height * 2 / 5 + m_gap3, paint);
            }

        } else {
            // With no colour, only id -1000 draws anything beyond the base ImageButton.
            if(m_id == -1000) {

                int width = this.getWidth();
                int height = this.getHeight();

                Paint paint = null;
                // A null paint draws the bitmap normally; a disabled button gets a paint at alpha
                // 128.
                if(!this.isEnabled()) {
                    paint = new Paint();
                    paint.setAlpha(128);
                }
                // Scales to a square of 4/5 of the height and draws it offset by half that size,
                // so it is centred. For height 50 that is 40x40 drawn at (-20, -20).
                m_bitmap = Bitmap.createScaledBitmap(m_bitmap, height * 4 / 5, height * 4 / 5, true);
                canvas.translate(width / 2, height / 2);
                canvas.drawBitmap(m_bitmap, -height * 2 / 5.0F, -height * 2 / 5.0F, paint);
                // Defaults to 0 when the base view's mode is none of 0, 1 or 2.
                int selectedIndex = 0;
                if(m_baseView.m_commentMode == 0) {
                    selectedIndex = m_baseView.m_selectedPenIndex;
                } else if(m_baseView.m_commentMode == 1) {
                    selectedIndex = m_baseView.m_selectedHPenIndex;
                } else if(m_baseView.m_commentMode == 2) {
                    if(m_baseView.m_commentPreMode == 0) {
                        selectedIndex = m_baseView.m_selectedPenIndex;
                    } else {
                        selectedIndex = m_baseView.m_selectedHPenIndex;
                    }
                }
                // The ring appears only when the selected index equals this button's id, which is
                // -1000 in this branch.
                if(m_id == selectedIndex) {
                    paint = new Paint();
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.BLACK);
                    paint.setStrokeWidth(m_gap3 / 2);
                    paint.setStyle(Style.STROKE);
                    canvas.drawCircle(0, 0, height * 2 / 5 + m_gap3, paint);
                }
            }
        }
    }
}
