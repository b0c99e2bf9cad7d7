/*
 * Draws a rounded, shadowed box with a line of text centred in the layer size passed to setLayer.
 * Nothing is drawn until setFirst(false) is called and status use is on, or while the parent is
 * GONE. text and the supplied paint must be set first, since onDraw measures and draws them.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import oz.main.OZStorage;

public class AStatusDrawView extends View {
	String text;
	Paint paint=null;
	Paint shadowPaint = null;
	int width;
	int height;
	boolean _isFirst=true;
	private boolean isShow=false;
	private boolean m_useStatus=false;
	public AStatusDrawView(Context c,Paint paint,boolean useStatus)
	{
		super(c);
		this.paint=paint;
		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setColor(0xbf000000);
        shadowPaint.setShadowLayer(2.5f, 0, 0, 0xccffffff);		
		m_useStatus=useStatus;
		       
	}
	public void setUseStatus(boolean useStatus)
	{
		m_useStatus=useStatus;
	}
	public boolean isFirst()
	{
		return _isFirst;
	}
	public void setFirst(boolean isFirst)
	{
		_isFirst=isFirst;
	}
	public void setText(String text)
	{
		this.text=text;
	}
	public void setShow(boolean show)
	{
		isShow=show;
	}
	public void setLayer(int width,int height)
	{
		this.width=width;
		this.height=height;
	}
	@Override
	public void onDraw(Canvas canvas) {
		if(_isFirst)
			return;
		if(!m_useStatus)
			return;
		ViewGroup parent=(ViewGroup) this.getParent();
		if(parent.getVisibility()==View.GONE)
			return ;
		
		float padding = 5 * OZStorage.m_scaledDensity;
		// With a width of 200 and a text width of 80, left is (200-80)/2 = 60.
		float stringwidth = paint.measureText(text);
		float left = (width-stringwidth)/2;
		// This local holds the top gap for the vertical centring.
		float topGap = (this.height-paint.getTextSize())/2;
		canvas.save();		
		// The box is inset by half the padding at the top and left and by the full padding at the
		// right and bottom.
		RectF box = new RectF(padding/2, padding/2,
				this.getWidth() - padding, this.getHeight() - padding);
		canvas.drawRoundRect(box, 2*padding, 2*padding, shadowPaint);
		// The baseline is topGap plus the text size, raised by 4 scaled px: with height 40 and
		// size 20 it is 10+20-4*density.
		canvas.drawText(text, left, topGap+paint.getTextSize()-4*OZStorage.m_scaledDensity, paint);
		
		canvas.restore();	
	}

}
