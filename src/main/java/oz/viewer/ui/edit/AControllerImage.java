/*
 * Controls one image item on the editable canvas by pairing a bitmap and its bounds with an
 * ACanvasImageView and converting the item to and from JSON. A new item starts from a bitmap and
 * marks the base view dirty. A restored item is rebuilt by parse, which reads the rect, the view
 * bounds, the image matrix and the bitmap before it creates the view. serialize writes the same
 * keys back.
 */
package oz.viewer.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class AControllerImage extends AControllerObject
{
	Context m_context;
	Bitmap  m_bitmap;
	
	ACanvasImageView m_imageView;
	
	AEditableBaseView m_baseView;
	
	public AControllerImage(Context context, Bitmap bitmap, AEditableBaseView baseView)
	{
		m_context = context;
		m_bitmap = bitmap;
		m_baseView = baseView;
		m_itemType = CANVASITEM_TYPE_IMAGE;
		m_rotation = 0;
		m_rect = new RectF(0, 0, 0, 0);
		m_baseView.m_isDirty = true;
		m_imageView = new ACanvasImageView(m_context, m_bitmap, m_baseView, this);
	}
	
	/**
	 * Unlike the bitmap constructor, this one leaves m_rect, m_bitmap and m_imageView to parse and
	 * does not mark the base view dirty, so a failed parse leaves them null.
	 */
	public AControllerImage(Context context, JSONObject imageInfo, AEditableBaseView baseView)
	{
		m_itemType = CANVASITEM_TYPE_IMAGE;
		m_context = context;
		m_baseView = baseView;
		parse(imageInfo);
	}
	
	public ACanvasImageView getImageView() { return m_imageView; }
	
	public void setRotate(double angle) { m_rotation = angle; }
	
	public double getRotate() { return m_rotation; }
	
	public void setProperties(int left, int top, int right, int bottom, double angle, Bitmap bitmap) {	
		m_rect.set(left, top, right, bottom);
		m_rotation = angle;
		m_bitmap = bitmap;
	}
	
	/**
	 * A null argument returns quietly. A wrong type, a missing key, a list without exactly four
	 * values or a number format error is caught below and printed, and any fields already set keep
	 * their values.
	 */
	public void parse(JSONObject imageInfo)
	{
		try
		{
			if (imageInfo == null)
				return;
			String type = imageInfo.getString("type");
			if(!type.equalsIgnoreCase("image")) throw new Exception("not ImageType");
		
			// Get Rect string and token
			String str = imageInfo.getString("rect");
			// StringTokenizer skips empty tokens, so "1,,2,3" yields three entries and fails the
			// count check.
			StringTokenizer tokens = new StringTokenizer(str,",");
			String [] rect = new String[tokens.countTokens()];
			int index = 0;
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken().toLowerCase().trim();
				rect[index++] = token;
			}
			if(rect.length != 4) throw new Exception();
			
			float left = Float.parseFloat(rect[0]);
			float top = Float.parseFloat(rect[1]);
			float right = Float.parseFloat(rect[2]);
			float bottom = Float.parseFloat(rect[3]);
		
			m_rect = new RectF(left, top, right, bottom);
			
			// Get RealRect string and token
			str = imageInfo.getString("realrect");
			tokens = new StringTokenizer(str,",");
			String [] realRect = new String[tokens.countTokens()];
			index = 0;
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken().toLowerCase().trim();
				realRect[index++] = token;
			}
			if(realRect.length != 4) throw new Exception();
			
			float realLeft = Float.parseFloat(realRect[0]);
			float realTop = Float.parseFloat(realRect[1]);
			float realRight = Float.parseFloat(realRect[2]);
			float realBottom = Float.parseFloat(realRect[3]);
			
			RectF realRectF = new RectF(realLeft, realTop, realRight, realBottom);
		
			// Get Matrix string and token
			str = imageInfo.getString("matrix");
			tokens = new StringTokenizer(str,",");
			String [] matrix = new String[tokens.countTokens()];
			index = 0;
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken().toLowerCase().trim();
				matrix[index++] = token;
			}
			if(matrix.length != 4) throw new Exception();
			
			// Stored order: scaleX, scaleY, skewX, skewY
			float[] values = { Float.parseFloat(matrix[0]), Float.parseFloat(matrix[2]), 0,
							Float.parseFloat(matrix[3]), Float.parseFloat(matrix[1]), 0,
							0,0,1
			};
			
			// setValues reads a row-major 3x3 array, so the stored scaleX, scaleY, skewX, skewY
			// land at MSCALE_X, MSCALE_Y, MSKEW_X, MSKEW_Y, with translation zero and the
			// perspective row at identity; for example "2,3,0,0" gives a 2x horizontal and 3x
			// vertical scale.
			Matrix imageMatrix = new Matrix();
			imageMatrix.reset();
			imageMatrix.setValues(values);
		
			// Get Value string
			str = imageInfo.getString("value");
			
			if(!str.isEmpty()) {
				// Reverses serialize's Base64 PNG encoding; text that is not valid Base64 throws
				// IllegalArgumentException, which the catch below handles.
				byte[] arr = Base64.decode(str.getBytes(), Base64.DEFAULT);
				
				// Decode to Bitmap
				m_bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length);
				
				// Set to ACanvasImageView
				m_imageView = new ACanvasImageView(m_context, m_bitmap, m_baseView, this, imageMatrix, realRectF);
			} else {
				// Without a value the item shows the image picker component's own image.
				if(m_baseView.m_wnd.bitmap != null) {
					m_bitmap = m_baseView.m_wnd.bitmap;
					m_imageView = new ACanvasImageView(m_context, m_bitmap, m_baseView, this, imageMatrix, realRectF);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public JSONObject serialize() {
		JSONObject imageObject = new JSONObject();
		try {
			imageObject.put("type", "image");
			// Both axes are offset by m_dst_rect and scaled by m_canvasW; for example m_rect.left
			// 150 with m_dst_rect.left 50 and m_canvasW 2 is written as 200.000000. Locale.US
			// keeps '.' as the decimal mark that parse's comma split needs.
			String rect = String.format(Locale.US, "%f,%f,%f,%f", 
					                  (m_rect.left - m_baseView.m_dst_rect.left) * m_baseView.m_canvasW,
					                  (m_rect.top - m_baseView.m_dst_rect.top) * m_baseView.m_canvasW,
					                  (m_rect.right - m_baseView.m_dst_rect.left) * m_baseView.m_canvasW,
					                  (m_rect.bottom - m_baseView.m_dst_rect.top) * m_baseView.m_canvasW
					                  );
			imageObject.put("rect", rect);
			
			String realrect = String.format(Locale.US, "%f,%f,%f,%f", 
					(m_imageView.getView().getLeft() - m_baseView.m_dst_rect.left) * m_baseView.m_canvasW,
					(m_imageView.getView().getTop() - m_baseView.m_dst_rect.top) * m_baseView.m_canvasW,
					(m_imageView.getView().getRight() - m_baseView.m_dst_rect.left) * m_baseView.m_canvasW,
					(m_imageView.getView().getBottom() - m_baseView.m_dst_rect.top) * m_baseView.m_canvasW
		        );
			
			imageObject.put("realrect", realrect);
			
			Matrix m = m_imageView.getView().getImageMatrix();
			float[] values = new float[9];
			m.getValues(values);

		    // Only the scale and skew entries are saved, the four values parse reads back;
		    // translation is not stored.
		    String matrix = String.format(Locale.US, "%f,%f,%f,%f",
		    								values[Matrix.MSCALE_X],
		    								values[Matrix.MSCALE_Y],
		    								values[Matrix.MSKEW_X],
		    								values[Matrix.MSKEW_Y]
		    );
		    
		    imageObject.put("matrix", matrix);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the pixels survive a serialize and parse round trip; m_bitmap
			// must be non-null here.
			m_bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte [] barr = baos.toByteArray();
			String image = Base64.encodeToString(barr, Base64.DEFAULT);
			imageObject.put("value", image);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imageObject;
	}
}
