/*
 * Draws a tab-shaped handle for a tree view: a gradient-filled, outlined shape SIZE wide and
 * toggleHeight tall, with an arrow at its middle, drawn only while the tree view's isVisible flag
 * is set. The tree view's touch-visible state sets the arrow's direction, and _resizeMode and
 * _touchDown select a double arrow and a highlighted fill.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.view.View;

import oz.main.OZStorage;

public class ATreeToggleButton extends View{
	ATreeView treeView;
	Context m_context;
	
	boolean _resizeMode = false;
	boolean _touchDown = false;
	
	/**
	 * Width in pixels, computed once from the density factor when the class loads.
	 */
	public static int SIZE = (int)(25 * OZStorage.getDensityDPI());
	int toggleHeight = 180;
	public ATreeToggleButton(Context context,ATreeView treeView) {
		super(context);
		m_context = context;
		this.treeView = treeView;
		
		setBackgroundColor(0x00ffffff);
		
		// 180 is scaled by the density; a factor of 2.0 gives 360 pixels.
		toggleHeight = (int)(toggleHeight * OZStorage.getDensityDPI());
		
		// On API 11 and up, setLayerType is called by reflection to get a software layer, because
		// path clipping and shape shadows, both used in drawRect, are not supported under hardware
		// acceleration on many Android versions.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{

			try {
			  getClass().getMethod("setLayerType", int.class, Paint.class).invoke(this, View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		bringToFront();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(treeView.isVisible){
			drawRect(canvas);
		}

	}

	/**
	 * With density 1, arc is 25, arc2 ≈ 16.7, and the control points sit at ≈ 13.9 and 19.4; lineX
	 * is 25·3/8 = 9.375. The outline curves from (0,0) out to the right edge, runs straight from
	 * height/2 − arc to height/2 + arc (65 to 115 for height 180), and mirrors back to (0,
	 * height).
	 */
	private Path makeBorderPath(Canvas c){
		float arc = 25 * OZStorage.getDensityDPI();
		float arc2 = arc/3*2;
		float center = arc2 - arc/3/3;
		float center2 = arc2 + arc/3/3;
		
		float rightSize = SIZE;
		float lineX = rightSize / 4 * 3 /2;
		float centerX = lineX - lineX/2;
		float centerX2 = lineX + lineX/2;
		
		float height =toggleHeight;
		float height2 = height / 2;
		Path path = new Path();
		path.reset();
		
		path.moveTo(0, 0);
		path.quadTo(centerX, center, lineX, arc2);
		path.cubicTo(centerX2, center2, rightSize, arc,rightSize, height2 - arc);
		path.lineTo(rightSize, height2 + arc);
		path.cubicTo(rightSize, height-arc,centerX2, height-center2, lineX, height-arc2);
		path.quadTo(centerX, height-center, 0, height);
		path.close();
		return path;
	}

	private void drawRect(Canvas canvas)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		canvas.save();

		Path p = makeBorderPath(canvas);
		canvas.clipPath(p);

		Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		float[] lpos = {0,0.35f,0.45f,1.0f};
		int[] lcolor={0xb3666673,0xcd5a5a66,0xe64d4d5a,0xe6333340};

		// The gradient runs from x = SIZE back to x = 0, so the last and darkest stop falls on the
		// left edge.
		PointF p1 = new PointF(0,0);
		PointF p2 	= new PointF(0,0);
		p1.x= SIZE;

		LinearGradient lg = new LinearGradient(p1.x,p1.y, p2.x,p2.y,lcolor, lpos, Shader.TileMode.CLAMP);
		
		fillPaint.setShader(lg);
		canvas.drawPath(p, fillPaint);
		canvas.restore();
		
		
		p = makeBorderPath(canvas);
		paint.setStyle(Style.STROKE);
		paint.setColor(0xff262640);
		canvas.drawPath(p, paint);
				
		fillPaint.setShader(null);
		// The arrow is centred vertically; with density 1 it spans x 7 to 15 and y ±8 around the
		// middle.
		float gap_x = 7*OZStorage.getDensityDPI();
		float arrow_size = 8*OZStorage.getDensityDPI();
		float gap_y = this.toggleHeight/2.0f;
		
		if(_touchDown)
		{
			fillPaint.setColor(0xffffffff);
			fillPaint.setShadowLayer(5, 0, 0, 0xffffff00);
		}else{
			fillPaint.setColor(0xffe6e6ff);
		}
	
		p.reset();
		canvas.save();
		// Resize mode draws two half-width triangles, one pointing left and one pointing right.
		// Otherwise a single triangle points left when the tree reports touch visibility and right
		// when it does not.
		if(_resizeMode)
		{
			float darrowSize = (arrow_size+1)/2;
			float offsetXArrow = gap_x + darrowSize+2;
			
			p.moveTo(gap_x + darrowSize,gap_y - arrow_size);
			p.lineTo(gap_x,gap_y);
			p.lineTo(gap_x + darrowSize ,gap_y+arrow_size);
			p.lineTo(gap_x + darrowSize,gap_y-arrow_size);
			
			p.moveTo(offsetXArrow,gap_y - arrow_size);
			p.lineTo(offsetXArrow + darrowSize,gap_y);
			p.lineTo(offsetXArrow,gap_y + arrow_size);
			p.lineTo(offsetXArrow,gap_y - arrow_size);
		}else{
			if(treeView.getTouchVisible())
			{
				p.moveTo(gap_x + arrow_size,gap_y - arrow_size);
				p.lineTo(gap_x,gap_y);
				p.lineTo(gap_x + arrow_size ,gap_y+arrow_size);
				p.lineTo(gap_x + arrow_size,gap_y-arrow_size);
			}
			else
			{
				p.moveTo(gap_x,gap_y - arrow_size);
				p.lineTo(gap_x + arrow_size,gap_y);
				p.lineTo(gap_x,gap_y + arrow_size);
				p.lineTo(gap_x,gap_y - arrow_size);
			}	
		}
		
		p.close();
		canvas.drawPath(p, fillPaint);
		
		canvas.restore();
	}
}
