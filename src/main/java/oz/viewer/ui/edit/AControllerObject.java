/*
 * Base for canvas item controllers, holding the item type, bounds and rotation. serialize returns
 * null and selectItem does nothing unless a subclass overrides them, and setRect needs m_rect to
 * be non-null.
 */
package oz.viewer.ui.edit;

import android.graphics.RectF;

import java.io.StreamTokenizer;

import org.json.JSONObject;

public class AControllerObject
{
	protected int m_itemType = -1;
	
	protected final int CANVASITEM_TYPE_IMAGE = 0;
	protected final int CANVASITEM_TYPE_Memo = 1;
	
	protected StreamTokenizer m_stream;
	
	RectF  m_rect;
	double m_rotation;
	
	public JSONObject serialize(){
		return null;
	}
	
	public void selectItem(boolean isFocus){
		
	}
	
	public void setRect(int left, int top, int right, int bottom) {
		m_rect.set(left, top, right, bottom);
	}
}
