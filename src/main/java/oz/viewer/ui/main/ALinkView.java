/*
 * Draws a stroked rectangle outline over other content, using the bounds and scale passed to
 * setBounds, and only while setShow(true) is in effect.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ALinkView extends View {
	boolean isShow = false;
	Paint paint = null;
	float left, top, right, bottom;
	float strokeSize = 3;
	boolean sync = false;

	public ALinkView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);

		paint = new Paint();
		paint.setColor(0xBBFFA500);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
	}

	public void setBounds(float scale, float left, float top, float right, float bottom) {
		bringToFront();
		// The stroke width scales from the base 3, so scale 2 gives 6. Neither setter invalidates
		// the view, so a caller must trigger a redraw for changes to show.
		paint.setStrokeWidth(strokeSize * scale);

		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;

	}

	public void setShow(boolean show) {
		isShow = show;
	}

	public void onDraw(Canvas canvas) {
		if (isShow) {
			canvas.save();
			canvas.drawRect(new RectF(left, top, right, bottom), paint);
			canvas.restore();
		}
	}

}
