/*
 * Captures handwritten signature strokes and keeps three forms of each stroke in step: a live path
 * in view pixels (mPath), a path in image coordinates held on the owning ICSignPadWnd (m_path),
 * and a text record in that window's m_path_buffer of "M"/"L" points normalized by image size,
 * each optionally followed by a ":"-prefixed time and pressure field. onTouchEvent maps every
 * touch into image coordinates and drives touch_start, touch_move and touch_up in that order.
 * Finished strokes are painted into the offscreen mBitmap, which onDraw composites beneath the
 * live path. init rebuilds that bitmap from the window's stored state and clear empties it; most
 * state is read and written directly on m_wnd.
 */
package oz.client.shape.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Vector;

import oz.util.OZByte6Array;
import oz.util.OZPathSkia;

public class OZSignView extends View {

	/**
	 * Owning pad window: pen color and width, draw and mode flags, the image path and the text
	 * record all live on it, and this view writes to them directly.
	 */
	ICSignPadWnd m_wnd;
	TextView m_textView;
	/**
	 * Offscreen layer sized to the pad; completed strokes are drawn into it through mCanvas so
	 * onDraw only has to replay the live stroke.
	 */
	Bitmap mBitmap;
	Canvas mCanvas;
	Paint mPaint = null;
	private OZPathSkia mPath;
	private Paint mBitmapPaint;
	/**
	 * Last accepted point in view pixels; touch_move measures TOUCH_TOLERANCE against it and uses
	 * it as the quadratic control point.
	 */
	private float mX, mY;
	/**
	 * The same last accepted point in image coordinates.
	 */
	private float msX, msY;
	/**
	 * Where the current stroke began, in view and then image coordinates; its "M" point is written
	 * from here only at the first accepted move or at a tap's lift.
	 */
	private float moveX, moveY;
	private float moveSX, moveSY;
	/**
	 * Time and pressure bytes for the stroke's first point, held until that deferred "M" is
	 * written, then cleared.
	 */
	private byte[] firstextBytes;
	/**
	 * True from touch down until the first move beyond the tolerance; while true, no "M" has been
	 * written for this stroke.
	 */
	private boolean moveflag;
	private float msPressure;
	private boolean isclick;
	
	OZSignDrawView drawView = null;
	
	/**
	 * Touch-down time rounded down to a whole second; later time fields are millisecond offsets
	 * from it.
	 */
	long first_time = 0;
	
	static final float TOUCH_TOLERANCE = 4;
	/**
	 * Pointer that began the stroke; INVALID_POINTER_ID between strokes, so ACTION_DOWN is taken
	 * only then.
	 */
	int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
	
	/**
	 * Set by any ACTION_MOVE, even one under the tolerance; cleared on lift.
	 */
	boolean isMove = false;
	float m_imageWidth;
	float m_imageHeight;
	float m_signPadWidth;
	float m_signPadHeight;

	
	public OZSignView(Context context, ICSignPadWnd wnd, float width, float height, float signPadWidth, float signPadHeight) {
		super(context);
		m_wnd = wnd;
		m_imageWidth = width;
		m_imageHeight = height;
		 m_signPadWidth = signPadWidth;
		 m_signPadHeight = signPadHeight;
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(m_wnd.m_signPenColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(m_wnd.m_penWidth);
		mPath = new OZPathSkia();
		
		// Fits the whole image into the pad: a 400x200 image on an 800x300 pad gives min(2, 1.5) =
		// 1.5. The window paint's width is multiplied by it, replacing the m_penWidth set above.
		m_scale = Math.min(m_signPadWidth / m_imageWidth, m_signPadHeight / m_imageHeight);
		m_strokeWidth = m_wnd.m_paint.getStrokeWidth();
		mPaint.setStrokeWidth(m_strokeWidth * m_scale);
		
		// Switches to a software layer through reflection; any exception is only logged and the
		// default layer type stays.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Method method = this.getClass().getMethod("setLayerType", int.class, Paint.class);
				method.invoke(this, View.LAYER_TYPE_SOFTWARE, mPaint);
			}
		}
		catch (Exception e) {
			Log.d("OZViewer", "Not supported layout type.");
		}
		// init needs m_scale and the configured paint, so it runs last.
		init();
	}
	public void setTextView(TextView txtView)
	{
		this.m_textView = txtView;
		// Draw mode 1 starts the pad from a stored image (see init), so the hint is hidden at
		// once.
		if (m_wnd.m_signDrawMode == 1)
		{
			m_textView.setVisibility(View.INVISIBLE);
		}
	}
	public void clear() {
		// Emptying the record first makes init, outside draw mode 1, take its empty-buffer branch
		// and reset both paths.
		m_wnd.m_path_buffer.setLength(0);
		m_wnd.m_signPressureMode = 0;
		m_wnd.isDirty = false;
		if (m_wnd.m_signDrawMode == 1)
		{
			// isBitmapClear stops init from painting the stored image back.
			m_wnd.isBitmapClear = true;
			m_wnd.nativeClearBitmap();
			post(new Runnable() {
				@Override
				public void run() {
					m_wnd.repaint();
				}
			});
		}
		// The shared image path is locked while checked, as init locks it when resetting; if input
		// rendering drew strokes, the native layer is cleared and repainted too.
		synchronized (m_wnd.m_path) {
			if(m_wnd.isInputRender && !m_wnd.m_path.isEmpty()){
			m_wnd.nativeClearBitmap();
			init();
			post(new Runnable() {
				@Override
				public void run() {
					m_wnd.repaint();
				}
			});
			}
		}
		init();
		invalidate();
	}
	
	public void init() {

		if (mBitmap == null) {
			// Bitmap객체를 생성한다. ARGB8888는 픽셀당 32비트를 사용하겠다는 의미이다.
			if ((int) m_signPadWidth <= 0 || (int) m_signPadHeight <= 0) {
				// No pad size: mBitmap stays null, which onDraw checks, and nothing is allocated.
				m_wnd.flushInputControls();
				return;
			}
			mBitmap = Bitmap.createBitmap((int) m_signPadWidth, (int) m_signPadHeight, Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
		}
		else {
			// Reusing the bitmap keeps its size; only its pixels are cleared.
			mBitmap.eraseColor(Color.TRANSPARENT);
		}
		if (m_wnd.m_signDrawMode == 1)
		{
			
			// Mode 1 discards any strokes and shows the stored image instead.
			mPath.reset();
			m_wnd.m_path.reset();
			m_wnd.m_path_buffer.setLength(0);
			m_wnd.isDirty = true;
			if(m_wnd.bitmap != null && m_wnd.isBitmapClear == false )
				{
				RectF rectDst = new RectF(0, 0, m_signPadWidth, m_signPadHeight);
				 Rect rectSrc = new Rect(0, 0, m_wnd.bitmap.getWidth(), m_wnd.bitmap.getHeight());
				// Aspect fit, centered: pad 800x300 and image 400x200 give scale_x 2 and scale_y
				// 1.5, so the smaller y scale is used and (800 - 1.5*400)/2 = 100 px is trimmed
				// from each side.
				float scale_x = m_signPadWidth / m_wnd.bitmap.getWidth();
				float scale_y = m_signPadHeight / m_wnd.bitmap.getHeight();
				
				boolean isScaleX = (scale_x > scale_y) ? false : true;
				if (isScaleX) {
					float empty_space = (rectDst.bottom - scale_x * rectSrc.bottom) / 2;
					rectDst.top += empty_space;
					rectDst.bottom -= empty_space;
				}
				else {
					float empty_space = (rectDst.right - scale_y * rectSrc.right) / 2;
					rectDst.left += empty_space;
					rectDst.right -= empty_space;
				}
				mCanvas.drawBitmap(m_wnd.bitmap, rectSrc, rectDst, mBitmapPaint);
				}
			
		}
		
		else if (m_wnd.m_path_buffer.length() == 0) {
			// No recorded points: both paths reset and the pad counts as clean.
			mPath.reset();
			synchronized (m_wnd.m_path) {
				m_wnd.m_path.reset();
			}
			m_wnd.isDirty = false;
			
		}
		else {
			// Points exist: the image-coordinate path is scaled back to pad pixels and replayed,
			// filled in pressure mode and stroked otherwise.
			m_wnd.isDirty = true;
			Matrix matrix = new Matrix();
			matrix.setScale(m_scale, m_scale);
			mPath.set(m_wnd.m_path);
			mPath.transform(matrix);
			mPaint.setStyle(m_wnd.m_signPressureMode > 0 ? Style.FILL : Style.STROKE);
			mCanvas.drawPath(mPath, mPaint);
		}
	}
	
	private float m_scale;	// for screen res
	private float m_strokeWidth;	// for pen width
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// Opaque white unless a translucent background is set outside sign mode type 0; that
		// branch calls invalidate, asking for another frame each time it draws.
		if (m_wnd.m_bg_alpha != 255 && m_wnd.m_signModeType != 0) {
			canvas.drawARGB(0, 255, 255, 255); // 투명색을 지정한다.
		}else{
		canvas.drawARGB(255, 255, 255, 255);
		invalidate();
		}
		// Null when init found no pad size; the pad is being closed then.
		if (mBitmap != null)
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		// Live stroke over the bitmap, with the same fill rule used when it is committed.
		mPaint.setStyle(m_wnd.m_signPressureMode > 0 ? Style.FILL : Style.STROKE);
		canvas.drawPath(mPath, mPaint);
		
		// In sign mode type 1 the native layer also draws, at this view's scale while input
		// rendering and at the window's scale otherwise.
		if (m_wnd.m_signModeType == 1) {
			if (m_wnd.isInputRender) {
				m_wnd.nativeRealSignDraw(canvas, 0, 0, m_scale);
			}
			else {
				m_wnd.nativeRealSignDraw(canvas, 0, 0, m_wnd.m_scale);
			}
		}
	}
	
	
	private void touch_start(float x, float y, float sx, float sy, float pressure, boolean isPenMode) {
		
		isclick = true;

		// Extension length is the sum of both nibbles of m_pointExtBytesLength; only a total of 8
		// gets a first-point field with whole seconds.
		int extlen = (m_wnd.m_pointExtBytesLength >>> 4 & 0xf) + (m_wnd.m_pointExtBytesLength & 0xf);
		// Non-stylus input is recorded at a fixed pressure of 0.5.
		if (!isPenMode)
			pressure = 0.5f;
		if (extlen == 8) {
			long current_time = System.currentTimeMillis();
			first_time = (current_time / 1000L) * 1000L;
			int sec = (int) (current_time / 1000L);
			byte[] ext = new byte[8];
			ext[0] = (byte) (sec >>> 24 & 0xff);
			ext[1] = (byte) (sec >>> 16 & 0xff);
			ext[2] = (byte) (sec >>> 8 & 0xff);
			ext[3] = (byte) (sec >>> 0 & 0xff);
			int time = (int) (current_time - first_time);
			// Layout after the 4 big-endian second bytes: 20 bits of milliseconds then 12 bits of
			// pressure. Time 1234 (0x4D2) and pressure 0.5 (2047, 0x7FF) give 0x00, 0x4D, 0x27,
			// 0xFF.
			int pres = (int) (4095f * pressure);
			ext[4] = (byte) (time >>> 12 & 0xff);
			ext[5] = (byte) (time >>> 4 & 0xff);
			ext[6] = (byte) (time << 4 & 0xf0 | pres >>> 8 & 0xf);
			ext[7] = (byte) (pres >>> 0 & 0xff);
			firstextBytes = ext;
		}
		mX = x;
		mY = y;
		msX = sx;
		msY = sy;
		moveX = x;
		moveY = y;
		moveSX = sx;
		moveSY = sy;
		moveflag = true;
		msPressure = pressure;
		// A stylus sets pressure mode only when nothing is recorded yet; clear resets it to 0.
		if (isPenMode) {
			if (m_wnd.m_path_buffer.length() == 0)
				m_wnd.m_signPressureMode = 1;
		}
		// Nothing is written to the paths or record yet; that waits for the first accepted move or
		// the lift.
		moveComponent();
		
	}
	
	private void touch_move(float x, float y, float sx, float sy, float pressure, boolean isPenMode) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Points within 4 px of the last accepted one on both axes are dropped entirely.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			boolean isPressureMode = (m_wnd.m_signPressureMode > 0);
			if (!isPenMode)
				pressure = 0.5f;
			
			if (moveflag) {
				
				if (m_textView != null && m_textView.getVisibility() == View.VISIBLE)
					m_textView.setVisibility(View.INVISIBLE);
				// The first real stroke replaces a shown stored image: native and offscreen layers
				// are cleared and the mode becomes 2, so this runs once.
				if (m_wnd.m_signDrawMode == 1) {
					m_wnd.nativeClearBitmap();
					post(new Runnable() {
						@Override
						public void run() {
							m_wnd.repaint();
						}
					});
					mCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
					m_wnd.m_signDrawMode = 2;
				}
				// In pressure mode both paths come from m_wnd after updatePath instead of being
				// extended point by point.
				if (!isPressureMode) {
					mPath.moveTo(moveX, moveY);
					m_wnd.m_path.moveTo(moveSX, moveSY);
				}
				appendPoint("M", moveSX, moveSY);
				if (firstextBytes != null) {
					appendExtra(firstextBytes, firstextBytes.length);
					firstextBytes = null;
					
				}
				moveflag = false;
			}
			isclick = false;
			if (!isPressureMode) {
				// Smoothing: the previous point is the control and the midpoint the end, so
				// previous (10,10) and current (20,14) end the curve at (15,12); the current point
				// is reached on the next move or by touch_up's closing line.
				mPath.quadTo(mX, mY, ((x + mX) / 2.0f), ((y + mY) / 2.0f));
				m_wnd.m_path.quadTo(msX, msY, ((sx + msX) / 2.0f), ((sy + msY) / 2.0f));
			}
			appendPoint("L", sx, sy);
			// Later points use only the low nibble; 4 means a time and pressure field without
			// seconds.
			int extLen = m_wnd.m_pointExtBytesLength & 0xf;

			long current_time = System.currentTimeMillis();
			
			if (extLen == 4) {
				int pres = (int) (4095f * pressure);
				int sec = (int) (current_time / 1000L);
				byte[] ext = new byte[4];
				int time = (int) (current_time - first_time);
				ext[0] = (byte) (time >>> 12 & 0xff);
				ext[1] = (byte) (time >>> 4 & 0xff);
				ext[2] = (byte) (time << 4 & 0xf0 | pres >>> 8 & 0xf);
				ext[3] = (byte) (pres >>> 0 & 0xff);
				appendExtra(ext, ext.length);
			}
			
			mX = x;
			mY = y;
			msX = sx;
			msY = sy;
			msPressure = pressure;
			
			// With commitInterval 500, setImageBitmap runs at most once per 500 ms of movement,
			// and only once something is recorded.
			if (m_wnd.commitInterval > 0)
			{
				if (current_time - m_wnd.lastCommitTime > m_wnd.commitInterval)
				{
					m_wnd.lastCommitTime = current_time;
					if (m_wnd.m_path_buffer.length() > 0)
					{
						m_wnd.setImageBitmap(null, true);
					}
				}
			}
			
			if (isPressureMode) {
			
				m_wnd.updatePath();
				Matrix matrix = new Matrix();
				matrix.setScale(m_scale, m_scale);
				mPath.reset();
				mPath.set(m_wnd.m_path);
				mPath.transform(matrix);
			}
			
			invalidate();
		}
	}
	
	private void touch_up() {
		boolean isPressureMode = (m_wnd.m_signPressureMode > 0);
		
		// A stroke that moved is closed at its last accepted point.
		if (!moveflag) {
			if (!isPressureMode)
				m_wnd.m_path.lineTo(msX, msY);
			appendPoint("L", msX, msY);
			int extlen = m_wnd.m_pointExtBytesLength & 0xf;
			if (extlen == 4) {
				int pres = (int) (4095f * msPressure);
				long current_time = System.currentTimeMillis();
				int sec = (int) (current_time / 1000L);
				byte[] ext = new byte[4];
				int time = (int) (current_time - first_time);
				ext[0] = (byte) (time >>> 12 & 0xff);
				ext[1] = (byte) (time >>> 4 & 0xff);
				ext[2] = (byte) (time << 4 & 0xf0 | pres >>> 8 & 0xf);
				ext[3] = (byte) (pres >>> 0 & 0xff);
				appendExtra(ext, ext.length);
			}
			
			if (isPressureMode) {
				m_wnd.updatePath();
				mPath.reset();
			}
			if (isclick) {
				Matrix matrix = new Matrix();
				matrix.setScale(m_scale, m_scale);
				mPath.set(m_wnd.m_path);
				mPath.transform(matrix);
			}
			else if (isPressureMode) {
				Matrix matrix = new Matrix();
				matrix.setScale(m_scale, m_scale);
				mPath.set(m_wnd.m_path);
				mPath.transform(matrix);
			}
			else{
			// Extends the screen curve from its last midpoint to the final point.
			mPath.lineTo(mX, mY);
			}
			mPaint.setStyle(isPressureMode ? Style.FILL : Style.STROKE);
			// Commits the stroke into the offscreen bitmap; the reset at the end clears the live
			// copy.
			mCanvas.drawPath(mPath, mPaint);
			
			// Each lift commits when an interval is set, without the elapsed-time check of
			// touch_move.
			if (m_wnd.commitInterval > 0)
			{
				if (m_wnd.m_path_buffer.length() > 0)
				{
					m_wnd.setImageBitmap(null, true);
				}
			}
		}
		else 
		{
			if (!isPressureMode) {
				mPath.moveTo(moveX, moveY);
				m_wnd.m_path.moveTo(moveSX, moveSY);
			}
			appendPoint("M", moveSX, moveSY);
			if (firstextBytes != null) {
				appendExtra(firstextBytes, firstextBytes.length);
				firstextBytes = null;
				
			}
			if (!isPressureMode) {
				mPath.lineTo((float) (mX + 0.01), (float) (mY + 0.01));
				m_wnd.m_path.lineTo((float) (msX + 0.01), (float) (msY + 0.01));
			}
			// On a pure tap onTouchEvent has nudged msX and msY by 0.01, so this "L" sits just off
			// the "M".
			appendPoint("L", msX, msY);
			int extLen = m_wnd.m_pointExtBytesLength & 0xf;

			long current_time = System.currentTimeMillis();
			if (extLen == 4) {
				int pres = (int) (4095f * msPressure);
				int sec = (int) (current_time / 1000L);
				byte[] ext = new byte[4];
				int time = (int) (current_time - first_time);
				ext[0] = (byte) (time >>> 12 & 0xff);
				ext[1] = (byte) (time >>> 4 & 0xff);
				ext[2] = (byte) (time << 4 & 0xf0 | pres >>> 8 & 0xf);
				ext[3] = (byte) (pres >>> 0 & 0xff);
				appendExtra(ext, ext.length);
			}
			if (m_textView != null && m_textView.getVisibility() == View.VISIBLE)
				m_textView.setVisibility(View.INVISIBLE);
			if (m_wnd.m_signDrawMode == 1) {
				m_wnd.nativeClearBitmap();
				post(new Runnable() {
					@Override
					public void run() {
						m_wnd.repaint();
					}
				});
				mCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				m_wnd.m_signDrawMode = 2;
			}
			if (m_wnd.commitInterval > 0)
			{
				if (m_wnd.m_path_buffer.length() > 0)
				{
					m_wnd.setImageBitmap(null, true);
				}
			}
			if (isPressureMode) {
				m_wnd.updatePath();
				Matrix matrix = new Matrix();
				matrix.setScale(m_scale, m_scale);
				mPath.reset();
				mPath.set(m_wnd.m_path);
				mPath.transform(matrix);
			}

			mPaint.setStyle(isPressureMode ? Style.FILL : Style.STROKE);
			mCanvas.drawPath(mPath, mPaint);
			invalidate();
			moveflag = false;
			firstextBytes = null;
		}
		// The stroke now lives in mBitmap, so the live path is emptied for the next one.
		mPath.reset();
	}
	
	private void appendExtra(byte[] bytes, int extLen) {
		// The field follows its point as ":" plus the OZByte6Array string form plus a space; a
		// zero length writes nothing.
		if (extLen == 0)
			return;
		OZByte6Array extra = new OZByte6Array(extLen);
		for (int i = 0; i < extLen; i++)
			extra.set(i, bytes[i]);
		m_wnd.m_path_buffer.append(':');
		m_wnd.m_path_buffer.append(extra.toString());
		m_wnd.m_path_buffer.append(' ');
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(); // 이벤트 모션중 x좌표값
		float y = event.getY();
		boolean ptrFound = false;

		// Coordinates of the tracked pointer win when it is still present, so another finger
		// cannot move the stroke.
		if (mActivePointerId != MotionEvent.INVALID_POINTER_ID) {
			int pointerIndex = event.findPointerIndex(mActivePointerId);
			if (pointerIndex >= 0) {
				x = event.getX(pointerIndex);
				y = event.getY(pointerIndex);
				ptrFound = true;
			}
		}
		
		float sx = x;
		float sy = y;
		
		if (m_wnd.m_signModeType == 0) {
			// Divides by the pad-to-image ratio per axis: pad 800 wide over image 400 gives sx = x
			// / 2.
			sx = x / (m_signPadWidth / m_imageWidth);
			sy = y / (m_signPadHeight / m_imageHeight);
		} else {

			//rect left, right, top, bottom of image
			float _left, _right, _top, _bottom;
			_left = m_wnd.m_left;
			_right = m_wnd.m_right;
			_top = m_wnd.m_top;
			_bottom = m_wnd.m_bottom;

			// Fits the image into the window rect: rect 400x400 and image 200x100 trim (400 -
			// 200)/2 = 100 from top and bottom, so sx = x / 2 and sy = y / 2. Only the fitted size
			// is used, not its offset.
			if (m_imageHeight * (_right - _left) < m_imageWidth * (_bottom - _top)) {
				float empty_space = ((_bottom - _top) - m_imageHeight * (_right - _left) / m_imageWidth) / 2;
				_top += empty_space;
				_bottom -= empty_space;
			}
			else {
				float empty_space = ((_right - _left) - m_imageWidth * (_bottom - _top) / m_imageHeight) / 2;
				_left += empty_space;
				_right -= empty_space;
			}
			
			sx = x / ((_right - _left) / m_imageWidth);
			sy = y / ((_bottom - _top) / m_imageHeight);
		}
		

		float pressure = event.getPressure();
		
		// A new stroke starts only when none is tracked.
		if (mActivePointerId == MotionEvent.INVALID_POINTER_ID) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				
				mActivePointerId = event.getPointerId(0);

				touch_start(x, y, sx, sy, pressure, (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS));
				isMove = false;
				m_wnd.showThis = true;
				invalidate();
				
				break;
			}
			}
		}

		// ACTION_DOWN is not handled here, so a down event ends after touch_start.
		if (mActivePointerId != MotionEvent.INVALID_POINTER_ID || ptrFound) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				
				touch_move(x, y, sx, sy, pressure, (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS));
				isMove = true;
				
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				// The first lift after a clean state marks the pad dirty and repaints once.
				if (m_wnd.isDirty != true) 
				{
					m_wnd.isDirty = true;
					m_wnd.repaint();
				}
				
				// A gesture with no ACTION_MOVE gets its end point nudged so the tap's "L" differs
				// from its "M".
				if (!isMove)
				{
					msX += 0.01;
					msY += 0.01;
				}
				isMove = false;
				touch_up();
				mActivePointerId = MotionEvent.INVALID_POINTER_ID;
				invalidate();
				if (m_wnd.m_signModeType == 0)
					m_wnd.repaint();
				break;
			}
		}
			
		// Always consumes the event so the rest of the gesture keeps arriving here.
		return true;
	}
	
	private void appendPoint(String prefix, float sx, float sy) {
		// "L" with sx 150 and sy 50 on a 400x200 image appends "L0.375,0.250 ".
		if (prefix != null) {
			m_wnd.m_path_buffer.append(prefix);
		}
		// fixed locale keeps '.' as the decimal mark, since ',' separates x and y
		m_wnd.m_path_buffer.append(String.format(Locale.US, "%.3f", sx / m_imageWidth));
		m_wnd.m_path_buffer.append(",");
		m_wnd.m_path_buffer.append(String.format(Locale.US, "%.3f", sy / m_imageHeight));
		m_wnd.m_path_buffer.append(" ");
	}
	
	private void moveComponent() {
		// Sign mode type 0 only: posts the native move notice and clears showThis on every other
		// pad of the group, leaving this pad, which onTouchEvent marks shown, as the one
		// displayed.
		if (m_wnd.m_signModeType == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					m_wnd.nativeOnMoveComponent();
				}
			});
			Vector<ICSignPadWnd> lstSignPad = m_wnd.getSignPadGroup();
			for (int i = 0; i < lstSignPad.size(); i++) {
				if (m_wnd != lstSignPad.get(i)) {
					lstSignPad.get(i).showThis = false;
				}
			}

		}
	}
}
