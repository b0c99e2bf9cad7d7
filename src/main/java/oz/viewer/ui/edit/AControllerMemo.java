/*
 * Controls one text memo on the editable canvas: its bounds, an AMemoInfo with caption, font,
 * alignment and colors, and the ACanvasMemoView that draws it. A new memo takes an existing
 * AMemoInfo and marks the base view dirty, while a restored memo fills a fresh AMemoInfo from JSON
 * in parse. serialize writes the same keys back, with coordinates and font size scaled by the base
 * view's m_canvasW and colors packed with red in the low byte.
 */
package oz.viewer.ui.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class AControllerMemo extends AControllerObject {
	
	Context m_context;
	AEditableBaseView m_baseView;
	ACanvasMemoView m_memoView;
	AMemoInfo m_memoInfo;
	float m_scaledFontsize;

	public AControllerMemo(Context context, AEditableBaseView baseView, AMemoInfo memoInfo) {
		
		m_context = context;
		m_baseView = baseView;
		m_memoInfo = memoInfo;
		m_itemType = CANVASITEM_TYPE_IMAGE;
		m_rect = new RectF(0, 0, 0, 0);
				
		m_baseView.m_isDirty = true;
		
		m_memoView = new ACanvasMemoView(m_context, m_baseView, m_memoInfo, this);
		
		m_scaledFontsize = m_memoInfo.getFontSize() * m_baseView.m_canvasW;
	}
	
	/**
	 * The memo view is created only when parse completes, so on any failure m_memoView and m_rect
	 * stay null.
	 */
	public AControllerMemo(Context context, JSONObject memoInfo, AEditableBaseView baseView) {
		
		m_itemType = CANVASITEM_TYPE_IMAGE;
		m_context = context;
		m_baseView = baseView;
		m_memoInfo = new AMemoInfo();
		parse(memoInfo);
	}
	
	public ACanvasMemoView getMemoView() { return m_memoView; }
	
	public void setProperties(int left, int top, int right, int bottom, AMemoInfo info) {	
		m_rect.set(left, top, right, bottom);
		m_memoInfo = info;
	}
	
	public void parse(JSONObject memo) {
		
		try {
			if(memo == null)
				throw new Exception("not MemoType");
			
			String type = memo.getString("type");
			if(!type.equalsIgnoreCase("memo"))
				throw new Exception("not MemoType");
			
			String str = memo.getString("rect");
			StringTokenizer tokens = new StringTokenizer(str, ",");
			
			String [] rect = new String[tokens.countTokens()];
			int index = 0;
			while(tokens.hasMoreTokens()) {
				String token = tokens.nextToken().toLowerCase().trim();
				rect[index++] = token;
			}
			
			if(rect.length != 4)
				throw new Exception();
			
			float left = Float.parseFloat(rect[0]);
			float top = Float.parseFloat(rect[1]);
			float right = Float.parseFloat(rect[2]);
			float bottom = Float.parseFloat(rect[3]);
		
			m_rect = new RectF(left, top, right, bottom);
			
			// The stored font size is kept only in m_scaledFontsize and is not copied into
			// m_memoInfo.
			m_scaledFontsize = (float)memo.getDouble("fontsize");
			m_memoInfo.setLabelCaption(memo.getString("text"));
			m_memoInfo.setFontStyle(memo.getInt("fontstyle"));
			m_memoInfo.setParagraphVerticalAlign(memo.getInt("valign"));
			m_memoInfo.setParagraphHorizontalAlign(memo.getInt("halign"));
			
			// The stored color int keeps red in the low byte, green in the next byte and blue in
			// bits 16-23, with higher bits masked off; for example 255 gives red 255 and the hex
			// text "ff0000".
			int matchColor = memo.getInt("fontcolor");
			int red = (matchColor & 0x000000FF);
			int green = (matchColor & 0x0000FF00) >> 8;
			int blue = (matchColor & 0x00FF0000) >> 16;
			
			m_memoInfo.setFontColor(getConvert10to16(red, green, blue));
			
			matchColor = memo.getInt("backcolor");
			red = (matchColor & 0x000000FF);
			green = (matchColor & 0x0000FF00) >> 8;
			blue = (matchColor & 0x00FF0000) >> 16;
			
			m_memoInfo.setFillColor(getConvert10to16(red, green, blue));
			
			m_memoInfo.setFillAhpha(memo.getInt("backalpha"));
			
			// Any nonzero value means transparent.
			int transparent = memo.getInt("transparent");
			m_memoInfo.setTransparent(transparent == 0 ? false : true);
			
			m_memoView = new ACanvasMemoView(m_context, m_baseView, m_memoInfo, this);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject serialize() {
		JSONObject memo = new JSONObject();
		
		try {
			memo.put("type", "memo");
			
			String rect = String.format(Locale.US, "%f,%f,%f,%f", 
					                    (m_rect.left-m_baseView.m_dst_rect.left) * m_baseView.m_canvasW,
					                    (m_rect.top-m_baseView.m_dst_rect.top) * m_baseView.m_canvasW,
					                    (m_rect.right-m_baseView.m_dst_rect.left) * m_baseView.m_canvasW,
					                    (m_rect.bottom-m_baseView.m_dst_rect.top) * m_baseView.m_canvasW
					                    );
			memo.put("rect", rect);
			
			memo.put("text", m_memoInfo.getLabelCaption());
			
			// Most values are written as strings; parse's getInt and getDouble still read them
			// because JSONObject converts numeric strings.
			memo.put("fontsize", String.valueOf(m_memoInfo.getFontSize() * m_baseView.m_canvasW));
			memo.put("fontstyle", String.valueOf(m_memoInfo.getFontStyle()));
			memo.put("valign", String.valueOf(m_memoInfo.getParagraphVerticalAlign()));
			memo.put("halign", String.valueOf(m_memoInfo.getParagraphHorizontalAlign()));
			
			// Color.parseColor returns ARGB, so the low byte here is blue and bits 16-23 are red.
			// Passing them in that order to getConvert10to16 gives "BBGGRR" text, which parses to
			// an int with red in the low byte, the layout parse expects. For example "ff0000" is
			// written as 0xFF0000FF.
			int matchColor = Color.parseColor("#"+m_memoInfo.getFontColor());
			int red = (matchColor & 0x000000FF);
			int green = (matchColor & 0x0000FF00) >> 8;
			int blue = (matchColor & 0x00FF0000) >> 16;
			
			String color =  getConvert10to16(red, green, blue);
			matchColor = Color.parseColor("#"+color);
			memo.put("fontcolor",  matchColor);
			
			matchColor = Color.parseColor("#"+m_memoInfo.getFillColor());
			red = (matchColor & 0x000000FF);
			green = (matchColor & 0x0000FF00) >> 8;
			blue = (matchColor & 0x00FF0000) >> 16;
			
			color =  getConvert10to16(red, green, blue);
			matchColor = Color.parseColor("#"+color);
			memo.put("backcolor", matchColor);
			
			memo.put("backalpha", String.valueOf(m_memoInfo.getFillAhpha()));
			memo.put("transparent", String.valueOf(m_memoInfo.isTransparent() ? 1 : 0)); 

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return memo;
	}
	
	/**
	 * Formats each channel as two lowercase hex digits, padding with a leading zero; for example
	 * (10, 0, 255) gives "0a00ff". Every caller passes byte-masked values from 0 to 255, so each
	 * part is exactly two digits.
	 */
	public String getConvert10to16(int red, int green, int blue) 
	{
		String strRed = Integer.toString(red,16).length() == 1 ? "0"+Integer.toString(red,16) : Integer.toString(red, 16);
		String strGreen = Integer.toString(green,16).length() == 1 ? "0"+Integer.toString(green,16) : Integer.toString(green, 16);
		String strBlue = Integer.toString(blue,16).length() == 1 ? "0"+ Integer.toString(blue,16) : Integer.toString(blue,16);
		 
		return strRed + strGreen + strBlue;
	}
	
}
