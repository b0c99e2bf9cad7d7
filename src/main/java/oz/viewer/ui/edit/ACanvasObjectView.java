/*
 * Holds the state shared by an editable on-canvas object view: current and previous touch
 * coordinates, bounds, handle bitmaps, icon sizes, a gesture detector and move/up flags. The
 * constructor only passes the context to UIViewLayout, so every other field starts at its default
 * or initializer value.
 */
package oz.viewer.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.GestureDetector;

public class ACanvasObjectView extends UIViewLayout {
	
	Context m_context;
	
	protected float mX, mY;
	protected float m_oldX, m_oldY;
	
	protected float m_top, m_bottom, m_left, m_right;
	protected float m_height, m_width;
	public float m_realLeft, m_realRight, m_realTop, m_realBottom;
	protected boolean m_isMoveMode;
	
	/**
	 * Both mode fields start at -1, a value outside every constant group below.
	 */
	public int  	m_changeMode = -1;
	public int 		m_changeOldMode  = -1;
	
	/**
	 * The memo, image and contact constant groups each restart at 0, so their values overlap and
	 * mean something only within their own group.
	 */
	public final int TOP_LEFT_MEMO		= 0;
	public final int BOTTOM_LEFT_MEMO	= 1;
	public final int BOTTOM_RIGHT_MEMO	= 2;
	
	public final int BOTTOM_LEFT_IMAGE	 	= 0;
	public final int BOTTOM_RIGHT_IMAGE	 	= 1;
	public final int BOTTOM_CENTER_IMAGE	= 2;
	public final int CENTER_RIGHT_IMAGE		= 3;
	
	public final int CONTACT_LEFT		= 0;
	public final int CONTACT_TOP		= 1;
	public final int CONTACT_RIGHT		= 2;
	public final int CONTACT_BOTTOM		= 3;

	protected final float TOUCH_TOLERANCE = 4;
	
	protected AEditableBaseView m_baseView;
	protected AMemoInfo m_memoInfo;
	protected Bitmap m_bitmapSize;
	protected Bitmap m_bitmapSizeWidth;
	protected Bitmap m_bitmapSizeHeight;
	protected Bitmap m_bitmapSetting;
	protected Bitmap m_bitmapDeleteMemo;
	protected Bitmap m_bitmapRotate;
	protected Bitmap m_bitmapForeground;
	protected Bitmap m_bitmapBackground;
	protected Bitmap m_bitmapDeleteIamge;
	
	protected GestureDetector mGestureDetector;
	
	protected float m_icon_size;
	protected float m_icon_size3_4;
	
	protected boolean m_isUp;
	protected boolean m_isMove;
	
	public Point [] m_point;
	
	public ACanvasObjectView(Context context) {
		super(context);
	}
}
