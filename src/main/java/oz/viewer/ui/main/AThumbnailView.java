/*
 * Draws one report page thumbnail: the page bitmap scaled into a bordered box, the one-based page
 * number below it, and optional selection and marker frames. Callers set the bitmap, page size,
 * position and table width through setters, and onDraw reads that state. setTableWidth fixes the
 * box at 70% of the table width. getHeightSize and getCacheKey derive the row height and a bitmap
 * cache key from the same fields.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.TextView;

import java.util.Locale;

import oz.main.OZStorage;

public class AThumbnailView extends TextView {
	boolean isShow = false;
	int m_position;
    
	
	float scaleX, scaleY;
	float pageWidth, pageHeight;
	int m_width, m_height;
	int m_initHeight;
	Paint p = null;
    boolean isLoading  = false;
    int m_tableWidth;
    Bitmap m_bitmap;
    int m_pageIndex = 0;
    int m_blueMargin = (int)(10 * OZStorage.getDensityDPI());
    int m_redMargin = (int)(4 * OZStorage.getDensityDPI());
    boolean m_selected;
    boolean m_isPageThumbnailMarker;
    String m_reportName;
    float textSize = 0;
    
    public AThumbnailView(Context context) {
		super(context);
		
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
		textSize = p.getTextSize();
		
	}
    
    public void setPosition(int position) {
    	m_position = position;
    }
    
    public void setBitmap(Bitmap bitmap) {
    	m_bitmap = bitmap;
    }
    
    public void setPageIndex(int pageIndex) {
    	m_pageIndex = pageIndex;
    }
    
    public void setBounds(float left, float top, float right, float bottom) {
	}
    
	public void setShow(boolean show) {
		isShow = show;
	}
	
	public void setPageLayout(float pageWidth, float pageHeight) {
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
	}
	
	public void setPageThumbnailMarker(boolean pageThumbnailMarker) {
		m_isPageThumbnailMarker = pageThumbnailMarker;
	}
	
	public void setScaleXY(float scaleX, float scaleY) {
		this.scaleX =  scaleX;
		this.scaleY = scaleY;
	}
	public void setReportName(String reportName) {
		m_reportName = reportName;
	}
    protected native boolean nativeDrawCanvas(Bitmap bitmap, int dpi, float scale);
    
    public int _getTextSize() {
    	return (int)(textSize + 20);
    }
    
    public int getMargin() {
    	return (int)(20 * OZStorage.getDensityDPI());
    }
    
    public int getHeightSize() {
    	// The height is a margin above and below, the box height, and room for the page number.
    	// Before setTableWidth runs, the box height falls back to 70% of the initial width.
    	if(m_height > 0)
    		return 	getMargin() + m_height + _getTextSize() + getMargin() ;
    	
    	return 	getMargin() + m_initHeight + _getTextSize() + getMargin() ;
    }
    
    public float getScale() {
    	return m_width/pageWidth;
    }
    
    public void setLoading(boolean loading) {
    	isLoading = loading;
    }
   
    public void setTableInitWidth(int width) {
    	m_initHeight = (int)(width * 0.7);
    }
    
    public void setTableWidth(int width) {
    	m_tableWidth = width;
    	m_width = (int)(m_tableWidth * 0.7);
		m_height = m_width;
    }
    
    public String getCacheKey() {
    	// The ratio is floored at 0.2 and rounded to one decimal. An odd tenth is raised by 0.1,
    	// so keys fall on even tenths: m_width 140 with pageWidth 500 gives 0.28, then 0.3, then
    	// 0.4, and a key like "report_3_500_0.4".
    	double max =  Math.max(0.2, m_width/pageWidth);
    	double scale = Double.parseDouble(String.format(Locale.US, "%.1f", max));
    	
    	if(scale * 10 % 2 != 0) {
    		scale += 0.1;
    	}
    	
    	String scaleText = String.format("%.1f", scale);
    	String key = "";
    	
    	if(m_reportName != null && !"".equals(m_reportName)) {
    		key = m_reportName + "_" + m_position +  "_" +  (int)pageWidth + "_" + scaleText;
    	} else {
    		key = m_position +  "_" +  (int)pageWidth + "_" +  scaleText;
    	}
    	
    	return key;
    }
    
    @Override
	public void setSelected(boolean selected) {
		m_selected = selected;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until setTableWidth has given the box a size.
		if(m_width ==0 && m_height == 0)
			return;
		
		
    	int cWidth = (int)(m_tableWidth * 0.7);
    	int cHeight = m_height;
    	
		p.setTextSize(getTextSize()  * cWidth/pageWidth);
		p.setColor(Color.BLACK);
		p.setStyle(android.graphics.Paint.Style.FILL);
		p.setStrokeWidth(OZStorage.getDensityDPI());
		 
		int top = (int)(20 * OZStorage.getDensityDPI());
		
    	//가로세로 비율에 따른 크기 조정
    	if(pageWidth > pageHeight){
			float scale = cWidth/pageWidth;
			cHeight = (int)(pageHeight * scale);
			top = (int)((getHeight() - cHeight)/2f);
    	} else {
    		float scale = cWidth/pageHeight;
    		cWidth = (int)(pageWidth * scale);
    	}
    	
    	int left = (int)((getWidth() - cWidth) / 2f);
    	int right = left + cWidth;
    	int bottom = top + cHeight;
    	RectF border = new RectF(left, top, right, bottom);

    	if(m_bitmap != null) {
	    	Rect	srcRect = new Rect(0, 0, m_bitmap.getWidth(), m_bitmap.getHeight());
	    	canvas.drawBitmap(m_bitmap, srcRect, border, null);
    	}
    	
    	p.setStyle(android.graphics.Paint.Style.STROKE);
		canvas.drawRect(border, p);

		p.setTextSize(getTextSize());
		p.setStyle(android.graphics.Paint.Style.FILL);
		
		// The stored index is zero-based, so index 0 is labelled "1". The label is centred
		// horizontally, with its baseline 1.8 text sizes below the box.
		String cpage = (m_pageIndex+1)+"";
    	float width = p.measureText(cpage);
    	canvas.drawText(cpage, getWidth() / 2f - width / 2f, top + cHeight + (p.getTextSize() * 1.8f), p);
		
    	//draw border
    	if(m_selected) {
    		// The blue selection frame sits 10 density units outside the box, and the pink marker
    		// frame sits 4 units out, inside the blue one.
    		RectF selectionBorder = new RectF(left - m_blueMargin, top - m_blueMargin, right + m_blueMargin, bottom + m_blueMargin);
    		p.setStyle(android.graphics.Paint.Style.STROKE);
    		p.setStrokeWidth(4 * OZStorage.getDensityDPI());
    		p.setColor(Color.BLUE);
    		canvas.drawRect(selectionBorder, p);
    	}        	
	    
		//바깥테두리 확대
	    if(m_isPageThumbnailMarker) {
	    	RectF markerBorder = new RectF(left - m_redMargin, top - m_redMargin, right + m_redMargin, bottom + m_redMargin);
			p.setStyle(android.graphics.Paint.Style.STROKE);
			p.setStrokeWidth(4 * OZStorage.getDensityDPI());
			p.setColor(0xFFFF0099);
			canvas.drawRect(markerBorder, p);
	    }	   	
	}
}
