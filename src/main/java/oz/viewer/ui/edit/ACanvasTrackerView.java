/*
 * Draws a selection frame with handle icons over one image or memo object on an editing canvas,
 * and turns touches on it into move, resize, rotate, restack, delete and settings actions. The
 * selected object is held in the static AEditableBaseView.m_selectedObject. onDraw and
 * onTouchEvent both branch on its type, and the draw methods return early unless it is the object
 * this tracker was built for. In each cycle the draw methods cast the object into m_imageView or
 * m_memoView, clamp its geometry to the base view's m_dst_rect and refill the m_point handle
 * centers that the touch methods hit-test. The touch handlers record the press, change geometry or
 * mode flags on move, invalidate, and on release write the result to the object's controller with
 * setProperties.
 */
package oz.viewer.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import oz.main.OZStorage;

/**
 * Extends FrameLayout so findFrontComponent can lay it over the editing layout with MATCH_PARENT.
 * Every position it handles is in canvas coordinates obtained through getScaledTouch. Gaps, stroke
 * widths and icon sizes are divided by the canvas scale so they keep the same size on screen.
 */
public class ACanvasTrackerView extends FrameLayout {

	/**
	 * The object this tracker was created for. Selection checks compare
	 * AEditableBaseView.m_selectedObject with it by reference.
	 */
	ACanvasObjectView m_objectView = null;

	/**
	 * Typed aliases of m_objectView, assigned only inside realDrawMemo and realDrawImage. The
	 * touch methods therefore depend on at least one draw having run for the current object.
	 */
	ACanvasMemoView m_memoView = null;
	ACanvasImageView m_imageView = null;

	Context m_context = null;

	/**
	 * realDrawImage draws nothing while this is false.
	 */
	boolean _isDraw = true;
	/**
	 * Working frame of the image in canvas coordinates. It is created lazily from the object's
	 * edges on the first image draw, reshaped by image drags and copied back to the object on
	 * ACTION_UP. onTouchImage and isContains read it, so they also need a prior draw.
	 */
	RectF _trackerRect = null;

	/**
	 * Press point. For images it is the start of a rotation drag; for memos it is the ACTION_DOWN
	 * point from which the drag offsets mX and mY are measured.
	 */
	PointF m_touchPoint = null;
	/**
	 * Image matrix copied when a rotation starts. Every move rotates a fresh copy of it, so angles
	 * from successive events do not pile up.
	 */
	Matrix m_startMatrix = null;
	/**
	 * Latest rotation angle for which the rotated frame fit inside m_dst_rect. The drawn frame
	 * rotates by this angle.
	 */
	float m_lastAngle = 0 ;

	/**
	 * Only stores references and allocates reusable holders; the object's geometry is read later,
	 * at draw time.
	 */
	public ACanvasTrackerView(Context context, ACanvasObjectView view) {
		super(context);

		m_context = context;
		m_objectView = view;
		m_touchPoint = new PointF();
		mGestureDetector = new GestureDetector(context, new OZGestureListener(), null, false);

		mOriObjRect = new RectF();
		mOriPos = new PointF();

		// ViewGroups skip onDraw by default. Without this call the frame and the icons would never
		// be drawn.
		this.setWillNotDraw(false);
		this.invalidate();
	}

	/**
	 * Skips drawing while the view has no size. The chosen draw method also clamps and updates the
	 * selected object's geometry, so a drag only takes visible effect when this runs.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		canvas.save();
		if (getWidth() != 0 && getHeight() != 0) {
			if (AEditableBaseView.m_selectedObject instanceof ACanvasMemoView) {
				realDrawMemo(canvas);
			} else if (AEditableBaseView.m_selectedObject instanceof ACanvasImageView) {
				realDrawImage(canvas);
			}

		}
		super.onDraw(canvas);
	}

	/**
	 * Fed every event by onTouchEvent, which ignores its result. The detector delivers
	 * onSingleTapConfirmed only after the double-tap timeout, so that callback runs after the
	 * direct touch handling of the same tap.
	 */
	public GestureDetector mGestureDetector;
	/**
	 * Stays true until the first image draw has finished; on that draw the rotate icon is kept
	 * upright.
	 */
	boolean m_isFirst = true;
	/**
	 * Result of the most recent isContains check during a rotation. It is set back to true after
	 * each image release.
	 */
	boolean m_isContain =true;
	/**
	 * True when the image frame touches or leaves the edge of m_dst_rect. While it is set, neither
	 * the frame nor the rotate icon follows the rotation angle.
	 */
	boolean m_isContacted = false;
	/**
	 * Handles a confirmed tap inside the selected object by looking for a touch-accepting object
	 * stacked above it. When one is found, that object gets a new tracker and this tracker removes
	 * itself from its parent.
	 */
	class OZGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Copies of the selected object's edges, taken on each tap for the inside test.
		 */
		float m_left;
		float m_top;
		float m_right;
		float m_bottom;

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			float x = e.getX();
			float y = e.getY();

			// Converts view pixels into canvas coordinates so they can be compared with the
			// object's edges. This assumes an object is still selected when the tap is confirmed.
			Point cur_pt = AEditableBaseView.m_selectedObject.m_baseView.m_imageEditor_middle_Layout
					.getScaledTouch(x, y);

			float index_x = cur_pt.x;
			float index_y = cur_pt.y;

			m_left = AEditableBaseView.m_selectedObject.m_left;
			m_top = AEditableBaseView.m_selectedObject.m_top;
			m_right = AEditableBaseView.m_selectedObject.m_right;
			m_bottom = AEditableBaseView.m_selectedObject.m_bottom;

			// The comparisons are strict, so a tap exactly on an edge counts as outside and falls
			// through to return true.
			if (m_left < index_x && index_x < m_right && m_top < index_y && index_y < m_bottom) {
				if ( findFrontComponent(
						e , AEditableBaseView.m_selectedObject) == true){

					// m_imageView is non-null only if this tracker drew an image, so a memo
					// tracker skips clearView. The replacement tracker is already attached by
					// findFrontComponent before this one is removed.
					if (m_imageView != null) {
						m_imageView.clearView();
					}

					((ViewGroup) ACanvasTrackerView.this.getParent()).removeView(ACanvasTrackerView.this);
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Draws the image frame and its seven handle icons. As a side effect it clamps _trackerRect
	 * into m_dst_rect according to the active mode and refills m_imageView.m_point with the handle
	 * centers that onTouchImage hit-tests.
	 */
	private void realDrawImage(Canvas canvas) {

		if (getWidth() != 0 && getHeight() != 0) {

            // A stale tracker, whose object is no longer selected, draws nothing.
            if (AEditableBaseView.m_selectedObject != m_objectView) {
                return;
            }

			m_imageView = (ACanvasImageView) m_objectView ;

			if (m_imageView.m_bitmap == null) {
				return;
			}

			if (_isDraw == false) {
				return;
			}

			// Divisor for every gap and icon size below. For example, a gap of 10 at scale 2
			// becomes 5 canvas units, which is again 10 pixels on screen.
			float zoom_scale = m_imageView.m_baseView.m_imageEditor_middle_Layout.getCanvasScale();

			if (getWidth() != 0 && getHeight() != 0) {
				// Only the first draw seeds the frame from the object's edges. After that the
				// touch code owns the frame until ACTION_UP replaces or copies it.
				if (_trackerRect == null) {
					_trackerRect = new RectF(m_objectView.m_left, m_objectView.m_top
						, m_objectView.m_right, m_objectView.m_bottom);
				}
			}

			canvas.save();

			// rotation 처리하기위해서 추가함.
			float width_height_ratio = 0f;
			// Ratio of the shorter side to the longer side, so a 200 by 100 frame gives 0.5. It is
			// taken before any clamping, so the proportional clamps below keep the shape the frame
			// had at the start of this draw.
			if(_trackerRect.width() >= _trackerRect.height()){
				width_height_ratio = (_trackerRect.bottom-_trackerRect.top) / (_trackerRect.right-_trackerRect.left) ;
			}else{
				width_height_ratio = (_trackerRect.right-_trackerRect.left) / (_trackerRect.bottom-_trackerRect.top) ;
			}

			// changeMode : 0 회전, 1 비율 유지 크기조절, 2 세로 크기조절, 3 가로 크기조절
			// 이동중일때 .
			if (m_imageView.m_isMoveMode) {

				// A moved frame keeps its size: when one edge crosses m_dst_rect, the opposite
				// edge shifts by the same amount. With dst top 0 and a frame from -10 to 90,
				// bottom becomes 100 and top 0. Per axis only the first matching side is
				// corrected.
				if (m_imageView.m_baseView.m_dst_rect.top >= _trackerRect.top) {
					_trackerRect.bottom -= _trackerRect.top - m_imageView.m_baseView.m_dst_rect.top;
					_trackerRect.top = m_imageView.m_baseView.m_dst_rect.top;
				} else if (m_imageView.m_baseView.m_dst_rect.bottom <= _trackerRect.bottom) {
					_trackerRect.top -= _trackerRect.bottom - m_imageView.m_baseView.m_dst_rect.bottom;
					_trackerRect.bottom = m_imageView.m_baseView.m_dst_rect.bottom;
				}

				if (m_imageView.m_baseView.m_dst_rect.left >= _trackerRect.left) {
					_trackerRect.right -= _trackerRect.left - m_imageView.m_baseView.m_dst_rect.left;
					_trackerRect.left = m_imageView.m_baseView.m_dst_rect.left;
				} else if (m_imageView.m_baseView.m_dst_rect.right <= _trackerRect.right) {
					_trackerRect.left -= _trackerRect.right - m_imageView.m_baseView.m_dst_rect.right;
					_trackerRect.right = m_imageView.m_baseView.m_dst_rect.right;
				}

			// 비율 유지 크기조절중일때
			} else if (m_imageView.m_changeMode == 1) {
				// Proportional resize: when the bottom passes the editing area, the bottom is
				// clamped and the right edge is recomputed from the new height. It divides by the
				// ratio for a wide frame and multiplies for a tall one. With 0,0,200,100, ratio
				// 0.5 and dst bottom 80, right becomes 80 / 0.5 = 160.
				if (m_imageView.m_baseView.m_dst_rect.bottom <= _trackerRect.bottom) {
					_trackerRect.bottom = m_imageView.m_baseView.m_dst_rect.bottom;
					if(_trackerRect.width() >= _trackerRect.height()) {
						_trackerRect.right = _trackerRect.width()  < _trackerRect.height() ?
								_trackerRect.left + (_trackerRect.bottom - _trackerRect.top) * width_height_ratio
								: _trackerRect.left + (_trackerRect.bottom - _trackerRect.top) / width_height_ratio;
					} else {
						_trackerRect.right = _trackerRect.width() < _trackerRect.height() ?
								_trackerRect.left + (_trackerRect.bottom - _trackerRect.top) * width_height_ratio
								: _trackerRect.left + (_trackerRect.bottom - _trackerRect.top) / width_height_ratio;
					}
				}
				// The same correction for the right edge: the bottom drops by the overshoot scaled
				// by the ratio. With 0,0,200,100 and dst right 180, the overshoot is 20, so bottom
				// becomes 100 - 20 * 0.5 = 90 and right becomes 180, keeping the 2 to 1 shape.
				if (m_imageView.m_baseView.m_dst_rect.right <= _trackerRect.right) {
					if(_trackerRect.width() >= _trackerRect.height()) {
						_trackerRect.bottom = _trackerRect.width() < _trackerRect.height() ?
								_trackerRect.bottom - (_trackerRect.right - m_imageView.m_baseView.m_dst_rect.right) / width_height_ratio
								: _trackerRect.bottom - (_trackerRect.right - m_imageView.m_baseView.m_dst_rect.right) * width_height_ratio;
					} else {
						_trackerRect.bottom = _trackerRect.width() < _trackerRect.height() ?
								_trackerRect.bottom - (_trackerRect.right - m_imageView.m_baseView.m_dst_rect.right) / width_height_ratio
								: _trackerRect.bottom - (_trackerRect.right - m_imageView.m_baseView.m_dst_rect.right) * width_height_ratio;
					}
					_trackerRect.right = m_imageView.m_baseView.m_dst_rect.right;
				}

			} else if (m_imageView.m_changeMode == 2) {
				// Vertical and horizontal resizes clamp only the edge they move; the top and left
				// edges are not changed by those drags.
				if (m_imageView.m_baseView.m_dst_rect.bottom <= _trackerRect.bottom) {
					_trackerRect.bottom = m_imageView.m_baseView.m_dst_rect.bottom;
				}
			} else if (m_imageView.m_changeMode == 3) {
				if (m_imageView.m_baseView.m_dst_rect.right <= _trackerRect.right) {
					_trackerRect.right = m_imageView.m_baseView.m_dst_rect.right;
				}
			} else if (m_imageView.m_changeMode == 0) {
				// A rotation has no edge clamp. Contact here means the frame rotated by
				// m_lastAngle would not fit inside the editing area.
				m_isContacted = !isContains(m_lastAngle);
			}

			// For moves and resizes, contact means some edge lies on or beyond m_dst_rect. A frame
			// that exactly touches an edge also counts.
			if (m_imageView.m_changeMode != 0) {
				if (m_imageView.m_baseView.m_dst_rect.left >= _trackerRect.left ||
						m_imageView.m_baseView.m_dst_rect.right <= _trackerRect.right ||
						m_imageView.m_baseView.m_dst_rect.top >= _trackerRect.top  ||
						m_imageView.m_baseView.m_dst_rect.bottom <= _trackerRect.bottom) {
					m_isContacted =true;
				} else {
					m_isContacted =false;
				}
			}

			// Minimum size for a proportional resize, applied only while the bottom and right
			// edges are inside m_dst_rect.
			if (m_imageView.m_changeMode == 1) {
				if (m_imageView.m_baseView.m_dst_rect.bottom > _trackerRect.bottom &&
						m_imageView.m_baseView.m_dst_rect.right > _trackerRect.right) {
					float height = 0;
					float width = 0;
					float scale = 0f;
					// A side at or below icon_size is scaled up to icon_size from the top-left
					// corner, and the other side scales with it. A 100 by 40 frame with icon_size
					// 48 gets scale 1.2 and becomes 120 by 48.
					if (_trackerRect.height() <= m_imageView.m_icon_size) {
						height = m_imageView.m_icon_size;
						scale = height / _trackerRect.height();
						width = _trackerRect.width() * scale;
					} else if (_trackerRect.width() <= m_imageView.m_icon_size) {
						width = m_imageView.m_icon_size;
						scale = width / _trackerRect.width();
						height = _trackerRect.height() * scale;
					}

					// Both values stay 0 when neither side is at or below icon_size, and then the
					// frame is left as it is.
					if (width == 0 || height == 0) {

					} else {
						_trackerRect.set(_trackerRect.left, _trackerRect.top
								, _trackerRect.left + width, _trackerRect.top + height);
					}
				}
			} else if (m_imageView.m_changeMode == 2) {
				// Vertical and horizontal resizes keep the dragged side at least icon_size long by
				// moving that edge.
				if (_trackerRect.bottom - _trackerRect.top <= m_imageView.m_icon_size) {
					_trackerRect.bottom = _trackerRect.top + m_imageView.m_icon_size;
				}

			} else if (m_imageView.m_changeMode == 3) {
				if (_trackerRect.right - _trackerRect.left <= m_imageView.m_icon_size) {
					_trackerRect.right = _trackerRect.left + m_imageView.m_icon_size;
				}

			}

			// Gap between the frame and the drawn border, in canvas units.
			float adjust_size_2_5 = AEditableBaseView.EDITABLE_GAP_2_5 / zoom_scale;

			// Snapshot of the clamped frame. The border, the icons and the hit-test centers are
			// all computed from these values.
			float trackLeft = _trackerRect.left;
			float trackTop = _trackerRect.top;
			float trackRight = _trackerRect.right;
			float trackBottom = _trackerRect.bottom;

			float rectLeft = trackLeft - adjust_size_2_5;
			float rectTop = trackTop - adjust_size_2_5;
			float rectRight = trackRight + adjust_size_2_5;
			float rectBottom = trackBottom + adjust_size_2_5;

			Paint paint = new Paint();
			RectF borderRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);

			// While a rotation drag is active, the border turns by m_lastAngle only if the rotated
			// frame fits and no contact is flagged. That angle is kept in m_borderRect_last_degree
			// for the fallback branch, and a contact draws the border unrotated.
			if (!m_imageView.m_isUp && m_imageView.m_changeMode == 0) {

				m_isContain = isContains(m_lastAngle);

				if ( m_isContain && !m_isContacted) {
					canvas.rotate(m_lastAngle, borderRect.centerX(), borderRect.centerY());
					m_imageView.m_borderRect_last_degree = m_lastAngle;
				} else {
					canvas.rotate(!m_imageView.m_isUp && !m_isContacted?m_imageView.m_borderRect_last_degree:0, borderRect.centerX(), borderRect.centerY());
				}
			}

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLUE);
			paint.setStrokeWidth(AEditableBaseView.EDITABLE_GAP_6 / zoom_scale);
			canvas.drawRect(borderRect, paint);
			// Pairs with the save before the rotation, so the icons below are drawn without the
			// border's rotation.
			canvas.restore();

			// 아이콘 넣을 경우 필요함. 
			float icon_size_2 = m_imageView.m_icon_size / 2f / zoom_scale;
			// Gaps and half icon sizes in canvas units. The handle centers built from them are
			// also the hit-test centers used by onTouchImage.
			float adjust_size_5 = AEditableBaseView.EDITABLE_GAP_5 / zoom_scale;
			float icon_size3_4_2 = m_imageView.m_icon_size3_4 / 2f / zoom_scale;

			// Rebuilt on every draw. Index 0 is rotate (below-left corner), 1 is proportional
			// resize (below-right corner), 2 is vertical resize (below the bottom middle), 3 is
			// horizontal resize (right of the side middle), and 4 to 6 are front, back and delete
			// in a row above the top-left corner.
			m_imageView.m_point = new Point[7];

			m_imageView.m_point[0] = new Point( (int)(trackLeft - adjust_size_5 - icon_size_2 ), (int)(trackBottom + adjust_size_5 + icon_size_2) );
			m_imageView.m_point[1] = new Point((int)(trackRight + adjust_size_5 + icon_size_2 ), (int)(trackBottom + adjust_size_5 + icon_size_2 ));
			m_imageView.m_point[2] = new Point((int)(trackLeft + (trackRight - trackLeft) / 2f ), (int)(trackBottom + adjust_size_5 + icon_size_2 ));
			m_imageView.m_point[3] = new Point((int)(trackRight + adjust_size_5 + icon_size_2 ), (int)(trackTop + (trackBottom - trackTop) / 2f ));
			m_imageView.m_point[4] = new Point((int)(trackLeft + adjust_size_5 + icon_size3_4_2 ), (int)(trackTop - adjust_size_5 - icon_size3_4_2 ));
			// The top buttons are spaced one icon plus two gaps apart. With gap 5 and a half icon
			// of 12, their centers lie 17, 51 and 85 units right of the frame's left edge.
			m_imageView.m_point[5] = new Point((int)(trackLeft + (adjust_size_5 * 3) + (icon_size3_4_2 * 3) ), (int)(rectTop - icon_size3_4_2 ));
			m_imageView.m_point[6] = new Point((int)(trackLeft + (adjust_size_5 * 5) + (icon_size3_4_2 * 5) ), (int)(rectTop - icon_size3_4_2 ));

			// Each icon is drawn relative to the frame center, which is why the rects below use
			// half the frame width and height.
			for (int i = 0; i < m_imageView.m_point.length; i++) {
				canvas.save();

				canvas.translate(trackLeft + (trackRight - trackLeft) / 2f, trackTop + (trackBottom - trackTop) / 2f);

				// Only the rotate icon turns, by the last fitting angle. It stays upright on the
				// first draw, after release and while contact is flagged.
				canvas.rotate(!m_imageView.m_isUp && !m_isFirst && i == 0 && !m_isContacted ? m_imageView.m_borderRect_last_degree : 0);

				// Black backing strip behind the three top buttons, three icons plus six gaps wide
				// and one icon plus two gaps high. It is hidden during a drag.
				if (i == 4 && m_imageView.m_isMove != true) {
					float adjust_left = -(trackRight - trackLeft) / 2f;
					float adjust_top = -(trackBottom - trackTop) / 2f - (m_imageView.m_icon_size3_4 / zoom_scale) - (adjust_size_5 * 3);

					float adjust_right = adjust_left + (m_imageView.m_icon_size3_4 * 3 / zoom_scale) + (adjust_size_5 * 6);
					float adjust_bottom = adjust_top + (m_imageView.m_icon_size3_4 / zoom_scale) + (adjust_size_5 * 2);

					RectF rect = new RectF(adjust_left, adjust_top, adjust_right, adjust_bottom);

					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.BLACK);
					canvas.drawRect(rect, paint);
				}

				// During a drag (m_isMove), only the handle of the active mode is drawn and the
				// top buttons are hidden. Each icon is drawn square, with its side taken from the
				// bitmap width divided by the canvas scale.
				switch (i) {
				case 0:
					if (m_imageView.m_isMove != true || m_imageView.m_changeMode == 0) {
						// rotation icon

						canvas.drawBitmap(m_imageView.m_bitmapRotate, new Rect(0, 0
								, m_imageView.m_bitmapRotate.getWidth(), m_imageView.m_bitmapRotate.getHeight()) ,
								new RectF(-(trackRight - trackLeft) / 2f - (m_imageView.m_bitmapRotate.getWidth() / zoom_scale) - adjust_size_5,
										(trackBottom - trackTop) / 2f + adjust_size_5,
										-(trackRight - trackLeft) / 2f - adjust_size_5,
										(trackBottom - trackTop) / 2f + adjust_size_5 + (m_imageView.m_bitmapRotate.getWidth() / zoom_scale)), null);
					}
					break;

				case 1:
					if (m_imageView.m_isMove != true || m_imageView.m_changeMode == 1) {
						// size_both direction
						canvas.drawBitmap(m_imageView.m_bitmapSize, new Rect(0, 0
								, m_imageView.m_bitmapSize.getWidth(), m_imageView.m_bitmapSize.getHeight()),
								new RectF((trackRight - trackLeft) / 2f + adjust_size_5
										, (trackBottom - trackTop) / 2f + adjust_size_5
										, (trackRight - trackLeft) / 2f + adjust_size_5 + (m_imageView.m_bitmapSize.getWidth() / zoom_scale)
										, (trackBottom - trackTop) / 2f + adjust_size_5 + (m_imageView.m_bitmapSize.getWidth() / zoom_scale)), null);
					}
					break;

				case 2:
					if (m_imageView.m_isMove != true || m_imageView.m_changeMode == 2) {
						// size_vertical direction
						canvas.drawBitmap(m_imageView.m_bitmapSizeHeight, new Rect(0, 0
								, m_imageView.m_bitmapSizeHeight.getWidth(), m_imageView.m_bitmapSizeHeight.getHeight()),
								new RectF(-m_imageView.m_bitmapSizeHeight.getWidth() / 2 / zoom_scale
										, (trackBottom - trackTop) / 2f + adjust_size_5
										, m_imageView.m_bitmapSizeHeight.getWidth() / 2 / zoom_scale
										, (trackBottom - trackTop) / 2f + adjust_size_5 + (m_imageView.m_bitmapSizeHeight.getWidth() / zoom_scale)), null);
					}
					break;

				case 3:
					if (m_imageView.m_isMove != true || m_imageView.m_changeMode == 3) {
						// size_horizontal direction
						canvas.drawBitmap(m_imageView.m_bitmapSizeWidth, new Rect(0, 0
								, m_imageView.m_bitmapSizeWidth.getWidth(), m_imageView.m_bitmapSizeWidth.getHeight()),
								new RectF((trackRight - trackLeft) / 2f + adjust_size_5
										, -m_imageView.m_bitmapSize.getWidth() / 2 / zoom_scale
										, (trackRight - trackLeft) / 2f + adjust_size_5 + (m_imageView.m_bitmapSize.getWidth() / zoom_scale)
										, m_imageView.m_bitmapSize.getWidth() / 2 / zoom_scale), null);
					}
					break;

				case 4:
					if (m_imageView.m_isMove != true) {
						// foreground
						canvas.drawBitmap(m_imageView.m_bitmapForeground, new Rect(0, 0
								, m_imageView.m_bitmapForeground.getWidth(), m_imageView.m_bitmapForeground.getHeight()),
								new RectF(-(trackRight - trackLeft) / 2f + adjust_size_5
										, -(trackBottom - trackTop) / 2f - (m_imageView.m_bitmapForeground.getWidth() / zoom_scale) - (adjust_size_5 * 2)
										, -(trackRight - trackLeft) / 2f + adjust_size_5 + (m_imageView.m_bitmapForeground.getWidth() / zoom_scale)
										, -(trackBottom - trackTop) / 2f - (adjust_size_5 * 2)), null);
					}
					break;

				case 5:
					if (m_imageView.m_isMove != true) {
						// background
						canvas.drawBitmap(m_imageView.m_bitmapBackground, new Rect(0, 0
								, m_imageView.m_bitmapBackground.getWidth(), m_imageView.m_bitmapBackground.getHeight()),
								new RectF(-(trackRight - trackLeft) / 2f + adjust_size_5 + (m_imageView.m_bitmapBackground.getWidth() / zoom_scale) + (adjust_size_5 * 2)
										, -(trackBottom - trackTop) / 2f - (m_imageView.m_bitmapBackground.getWidth() / zoom_scale) - (adjust_size_5 * 2)
										, -(trackRight - trackLeft) / 2f + adjust_size_5 + (m_imageView.m_bitmapBackground.getWidth() * 2 / zoom_scale) + (adjust_size_5 * 2)
										, -(trackBottom - trackTop) / 2f - (adjust_size_5 * 2)), null);
					}
					break;

				case 6:
					if (m_imageView.m_isMove != true) {
						// delete
						canvas.drawBitmap(m_imageView.m_bitmapDeleteIamge, new Rect(0, 0
								, m_imageView.m_bitmapDeleteIamge.getWidth(), m_imageView.m_bitmapDeleteIamge.getHeight()),
								new RectF(-(trackRight - trackLeft) / 2f + adjust_size_5 + (m_imageView.m_bitmapDeleteIamge.getWidth() * 2 / zoom_scale) + (adjust_size_5 * 4)
										, -(trackBottom - trackTop) / 2f - (m_imageView.m_bitmapDeleteIamge.getWidth() / zoom_scale) - (adjust_size_5 * 2)
										, -(trackRight - trackLeft) / 2f + adjust_size_5 + (m_imageView.m_bitmapDeleteIamge.getWidth() * 3 / zoom_scale) + (adjust_size_5 * 4)
										, -(trackBottom - trackTop) / 2f - (adjust_size_5 * 2)), null);
					}
					break;
				}
				canvas.restore();
			}
			// Marks the first image draw as done; from now on the rotate icon may follow the
			// angle.
			m_isFirst = false;
		}
	}

    /**
     * Draws the memo frame with five handle icons. It also applies the pending drag to the memo
     * itself: the memo's edges are recomputed here from the rect saved at press time plus mX and
     * mY, then clamped into m_dst_rect and kept at least icon_size. onTouchMemo only records
     * offsets and invalidates, so the memo moves when this runs.
     */
    private void realDrawMemo(Canvas canvas) {
        if (getWidth() != 0 && getHeight() != 0) {
            // A stale tracker, whose memo is no longer selected, draws and changes nothing.
            if (AEditableBaseView.m_selectedObject != m_objectView)
                return;

        	// m_memoInfo is needed for the settings dialog and the controller update, so a memo
        	// without it is not drawn.
        	m_memoView = (ACanvasMemoView) m_objectView;

            if (m_memoView.m_memoInfo == null)
                return;

            // All four edges zero means no position yet. The memo is centered in the editable view
            // at 250 by 80 times OZStorage.getDensityDPI(). With a factor of 2 and a 1000 by 600
            // view, this gives top 220, bottom 380, left 250 and right 750.
            if (m_memoView.m_top == 0 && m_memoView.m_bottom == 0 && m_memoView.m_left == 0 && m_memoView.m_right == 0) {
                // 위치가 없으면 편집 영역 가운데에 기본 크기로 둔다.
                m_memoView.m_top = m_memoView.m_baseView.getEditableViewHeight() / 2
                        - (int) ((80 * OZStorage.getDensityDPI()) / 2f);
                m_memoView.m_bottom = m_memoView.m_top + (int) (80 * OZStorage.getDensityDPI());
                m_memoView.m_left = m_memoView.m_baseView.getEditableViewWidth() / 2
                        - (int) ((250 * OZStorage.getDensityDPI()) / 2f);
                m_memoView.m_right = m_memoView.m_left + (int) (250 * OZStorage.getDensityDPI());
            }

            // changeMode : 1 설정, 2 크기조절, 3 앞으로, 4 뒤로, 5 삭제
            // 이동중일때 .
            if (m_memoView.m_isMoveMode) {

                // Move: the memo keeps its press-time size and is shifted by the total drag
                // offset. Pressing at x 100 and dragging to 130 gives mX 30, so every edge lies 30
                // to the right of mOriObjRect. m_xPos and m_yPos follow from mOriPos in the same
                // way.
                m_memoView.m_top = mOriObjRect.top + m_memoView.mY;
                m_memoView.m_bottom = mOriObjRect.bottom + m_memoView.mY;
                m_memoView.m_left = mOriObjRect.left + m_memoView.mX;
                m_memoView.m_right = mOriObjRect.right + m_memoView.mX;

                m_memoView.m_xPos = (int) (mOriPos.x + m_memoView.mX);
                m_memoView.m_yPos = (int) (mOriPos.y + m_memoView.mY);

            } else if (m_memoView.m_changeMode == 2) {
                // Resize: only the bottom-right corner follows the drag, while top and left keep
                // their press-time values.
                m_memoView.m_bottom = mOriObjRect.bottom + m_memoView.mY;
                m_memoView.m_right = mOriObjRect.right + m_memoView.mX;
            }

            // 이동중일때 .
            if (m_memoView.m_isMoveMode) {
                // Same shift-keeping-size clamp as for a moved image: the edge that crosses
                // m_dst_rect is pinned and the opposite edge moves by the same amount.
                if (m_memoView.m_baseView.m_dst_rect.top >= m_memoView.m_top) {
                    m_memoView.m_bottom -= m_memoView.m_top - m_memoView.m_baseView.m_dst_rect.top;
                    m_memoView.m_top = m_memoView.m_baseView.m_dst_rect.top;
                } else if (m_memoView.m_baseView.m_dst_rect.bottom <= m_memoView.m_bottom) {
                    m_memoView.m_top -= m_memoView.m_bottom - m_memoView.m_baseView.m_dst_rect.bottom;
                    m_memoView.m_bottom = m_memoView.m_baseView.m_dst_rect.bottom;
                }

                if (m_memoView.m_baseView.m_dst_rect.left >= m_memoView.m_left) {
                    m_memoView.m_right -= m_memoView.m_left - m_memoView.m_baseView.m_dst_rect.left;
                    m_memoView.m_left = m_memoView.m_baseView.m_dst_rect.left;
                } else if (m_memoView.m_baseView.m_dst_rect.right <= m_memoView.m_right) {
                    m_memoView.m_left -= m_memoView.m_right - m_memoView.m_baseView.m_dst_rect.right;
                    m_memoView.m_right = m_memoView.m_baseView.m_dst_rect.right;
                }

                // Size change 일때 .
            } else {
                // Outside a move only the bottom and right edges can change, so only they are
                // clamped.
                if (m_memoView.m_baseView.m_dst_rect.bottom <= m_memoView.m_bottom) {
                    m_memoView.m_bottom = m_memoView.m_baseView.m_dst_rect.bottom;
                }

                if (m_memoView.m_baseView.m_dst_rect.right <= m_memoView.m_right) {
                    m_memoView.m_right = m_memoView.m_baseView.m_dst_rect.right;
                }
            }

            // A resized memo stays at least icon_size wide and high; the right or bottom edge is
            // pushed out to reach that size.
            if (m_memoView.m_changeMode == 2) {
                if (m_memoView.m_right - m_memoView.m_left < m_memoView.m_icon_size) {
                    m_memoView.m_right = m_memoView.m_left + m_memoView.m_icon_size;
                }
                if (m_memoView.m_bottom - m_memoView.m_top < m_memoView.m_icon_size) {
                    m_memoView.m_bottom = m_memoView.m_top + m_memoView.m_icon_size;
                }
            }

            float zoom_scale = m_memoView.m_baseView.m_imageEditor_middle_Layout
                    .getCanvasScale();

            // Gap between the memo and its border, in canvas units, so it looks the same at any
            // zoom.
            float adjust_size_2_5 = AEditableBaseView.EDITABLE_GAP_2_5 / zoom_scale;

            float top = m_memoView.m_top - adjust_size_2_5;
            float bottom = m_memoView.m_bottom + adjust_size_2_5;
            float left = m_memoView.m_left - adjust_size_2_5;
            float right = m_memoView.m_right + adjust_size_2_5;

            Paint paint = new Paint();

            RectF borderRect = new RectF(left, top, right, bottom);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLUE);
            paint.setStrokeWidth(AEditableBaseView.EDITABLE_GAP_6 / zoom_scale);
            canvas.drawRect(borderRect, paint);

            // 아이콘 넣을 경우 필요함. 
            float adjust_size_5 = AEditableBaseView.EDITABLE_GAP_5 / zoom_scale;

            // Handle centers just outside the corners, half an icon plus a gap beyond the memo
            // edge.
            float adjust_left_size = m_memoView.m_left - adjust_size_5 - (m_memoView.m_icon_size / 2f / zoom_scale);
            float adjust_top_size = m_memoView.m_top - adjust_size_5 - (m_memoView.m_icon_size / 2f / zoom_scale);
            float adjust_right_size = m_memoView.m_right + adjust_size_5 + (m_memoView.m_icon_size / 2f / zoom_scale);
            float adjust_bottom_size = m_memoView.m_bottom + adjust_size_5 + (m_memoView.m_icon_size / 2f / zoom_scale);

            // btn 들의 center position
            float btn_position_y = m_memoView.m_top - (adjust_size_5 * 2f) - (m_memoView.m_icon_size3_4 / 2f / zoom_scale);

            // Index 1 is settings (bottom-left), 2 is resize (bottom-right), and 3 to 5 are front,
            // back and delete in a row above the top-left corner, spaced one icon plus two gaps
            // apart. The drawing loop and the hit test both start at index 1.
            m_memoView.m_point = new Point[6];

            m_memoView.m_point[0] = new Point((int) adjust_left_size, (int) adjust_top_size); // < 멤버만 존재하고 실제 쓰이진 않음. 
            m_memoView.m_point[1] = new Point((int) adjust_left_size, (int) adjust_bottom_size);
            m_memoView.m_point[2] = new Point((int) adjust_right_size, (int) adjust_bottom_size);
            m_memoView.m_point[3] = new Point((int) (m_memoView.m_left + adjust_size_5 + (m_memoView.m_icon_size3_4 / 2f / zoom_scale)), (int) btn_position_y);
            m_memoView.m_point[4] = new Point((int) (m_memoView.m_point[3].x + (adjust_size_5 * 2f) + (m_memoView.m_icon_size3_4 / zoom_scale)), (int) btn_position_y);
            m_memoView.m_point[5] = new Point((int) (m_memoView.m_point[4].x + (adjust_size_5 * 2f) + (m_memoView.m_icon_size3_4 / zoom_scale)), (int) btn_position_y);

            // Unlike the image icons, each memo icon is translated to its own center and drawn
            // centered on it.
            for (int i = 1; i < m_memoView.m_point.length; i++) {
                canvas.save();
                canvas.translate(m_memoView.m_point[i].x, m_memoView.m_point[i].y);

                // Black strip behind the three top buttons, starting half an icon plus a gap above
                // and to the left of the first button's center. It is hidden during a drag.
                if (i == 3 && m_memoView.m_isMove != true) {
                    float adjust_left = -(m_memoView.m_icon_size3_4 / 2f / zoom_scale) - adjust_size_5;
                    float adjust_top = -(m_memoView.m_icon_size3_4 / 2f / zoom_scale) - adjust_size_5;

                    float adjust_left_and_size = (m_memoView.m_icon_size3_4 * 3 / zoom_scale) + (adjust_size_5 * 6);
                    float adjust_top_and_size = (m_memoView.m_icon_size3_4 / zoom_scale) + (adjust_size_5 * 2);

                    RectF rect = new RectF(adjust_left
                            , adjust_top
                            , adjust_left + adjust_left_and_size
                            , adjust_top + adjust_top_and_size);

                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.BLACK);
                    canvas.drawRect(rect, paint);
                }

                // During a drag every icon is hidden except the resize handle while resizing. A
                // plain move hides all of them.
                switch (i) {
                    case 1: // setting
                        if (m_memoView.m_isMove != true) {
                            canvas.drawBitmap(m_memoView.m_bitmapSetting, new Rect(0, 0
                                            , m_memoView.m_bitmapSetting.getWidth(), m_memoView.m_bitmapSetting.getHeight()),
                                    new RectF(-m_memoView.m_bitmapSetting.getWidth() / 2 / zoom_scale
                                            , -m_memoView.m_bitmapSetting.getWidth() / 2 / zoom_scale
                                            , m_memoView.m_bitmapSetting.getWidth() / 2 / zoom_scale
                                            , m_memoView.m_bitmapSetting.getWidth() / 2 / zoom_scale), null);
                        }
                        break;

                    case 2: // both direction
                        if (m_memoView.m_isMove != true || m_memoView.m_changeMode == 2) {
                            canvas.drawBitmap(m_memoView.m_bitmapSize, new Rect(0, 0
                                            , m_memoView.m_bitmapSize.getWidth(), m_memoView.m_bitmapSize.getHeight()),
                                    new RectF(-m_memoView.m_bitmapSize.getWidth() / 2 / zoom_scale
                                            , -m_memoView.m_bitmapSize.getWidth() / 2 / zoom_scale
                                            , m_memoView.m_bitmapSize.getWidth() / 2 / zoom_scale
                                            , m_memoView.m_bitmapSize.getWidth() / 2 / zoom_scale), null);
                        }
                        break;

                    case 3: // foreground
                        if (m_memoView.m_isMove != true) {
                            canvas.drawBitmap(m_memoView.m_bitmapForeground, new Rect(0, 0
                                            , m_memoView.m_bitmapForeground.getWidth(), m_memoView.m_bitmapForeground.getHeight()),
                                    new RectF(-m_memoView.m_bitmapForeground.getWidth() / 2 / zoom_scale
                                            , -m_memoView.m_bitmapForeground.getWidth() / 2 / zoom_scale
                                            , m_memoView.m_bitmapForeground.getWidth() / 2 / zoom_scale
                                            , m_memoView.m_bitmapForeground.getWidth() / 2 / zoom_scale), null);
                        }

                        break;

                    case 4: // background
                        if (m_memoView.m_isMove != true) {
                            canvas.drawBitmap(m_memoView.m_bitmapBackground, new Rect(0, 0
                                            , m_memoView.m_bitmapBackground.getWidth(), m_memoView.m_bitmapBackground.getHeight()),
                                    new RectF(-m_memoView.m_bitmapBackground.getWidth() / 2 / zoom_scale
                                            , -m_memoView.m_bitmapBackground.getWidth() / 2 / zoom_scale
                                            , m_memoView.m_bitmapBackground.getWidth() / 2 / zoom_scale
                                            , m_memoView.m_bitmapBackground.getWidth() / 2 / zoom_scale), null);
                        }
                        break;

                    case 5: // delete comment
                        if (m_memoView.m_isMove != true) {
                            canvas.drawBitmap(m_memoView.m_bitmapDeleteIamge, new Rect(0, 0
                                            , m_memoView.m_bitmapDeleteIamge.getWidth(), m_memoView.m_bitmapDeleteIamge.getHeight()),
                                    new RectF(-m_memoView.m_bitmapDeleteIamge.getWidth() / 2 / zoom_scale
                                            , -m_memoView.m_bitmapDeleteIamge.getWidth() / 2 / zoom_scale
                                            , m_memoView.m_bitmapDeleteIamge.getWidth() / 2 / zoom_scale
                                            , m_memoView.m_bitmapDeleteIamge.getWidth() / 2 / zoom_scale), null);
                        }
                        break;
                }

                canvas.restore();

            }
        }

    }

	/**
	 * Distance from the press point to the top-left corner of the image frame or the memo. A moved
	 * image frame uses it to stay at the same spot under the finger.
	 */
	float m_touchOffsetX;
	float m_touchOffsetY;

	/**
	 * Every event reaches the gesture detector first, so tap detection runs whatever the
	 * selection. The result is false when no image or memo is selected, which stops the gesture
	 * for this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		mGestureDetector.onTouchEvent(event);

		if (AEditableBaseView.m_selectedObject instanceof ACanvasMemoView) {
			return onTouchMemo(event);

		} else if (AEditableBaseView.m_selectedObject instanceof ACanvasImageView) {
			return onTouchImage(event);
		}

		return false;
	}

	/**
	 * Works in canvas coordinates. ACTION_DOWN chooses the mode from where the press lands.
	 * ACTION_MOVE reshapes _trackerRect or rotates the image matrix. ACTION_UP applies the result
	 * to the image and the controller. Returning true only while a move or mode is active is what
	 * keeps MOVE and UP events coming for this gesture.
	 */
	private boolean onTouchImage(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// m_imageView must already be set by realDrawImage, so this path relies on an earlier
		// image draw.
		Point cur_pt = m_imageView.m_baseView.m_imageEditor_middle_Layout.getScaledTouch(x, y);
		
		float zoom_scale = m_imageView.m_baseView.m_imageEditor_middle_Layout.getCanvasScale();

		float index_x = cur_pt.x;
		float index_y = cur_pt.y;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			m_imageView.m_oldX = index_x;
			m_imageView.m_oldY = index_y;

			m_imageView.m_isUp = false;
			m_imageView.m_isMove = false;
			
			// Offset inside the frame at press time. ACTION_MOVE subtracts it from the finger
			// position to get the frame's new top-left corner.
			m_touchOffsetX = index_x - _trackerRect.left;
			m_touchOffsetY = index_y - _trackerRect.top;

			float icon_size_2 = m_imageView.m_icon_size / 2f / zoom_scale;

			// A strict inside test. A press on the image body starts a move, and the current edges
			// are saved as the real position.
			if (m_imageView.m_left < index_x && index_x < m_imageView.m_right
					&& m_imageView.m_top < index_y && index_y < m_imageView.m_bottom) {

				m_imageView.m_isMoveMode = true;

				m_imageView.m_realRight = m_imageView.m_right;
				m_imageView.m_realBottom = m_imageView.m_bottom;
				m_imageView.m_realLeft = m_imageView.m_left;
				m_imageView.m_realTop = m_imageView.m_top;

			} else {

				// Each handle is a square of icon_size divided by the scale, centered on its
				// m_point. Where squares overlap, the highest index wins. If no handle is hit,
				// m_changeMode keeps its previous value, which is -1 after a completed gesture.
				for (int i = 0; i < m_imageView.m_point.length; i++) {
					// m_point[i] : 0 회전, 1 비율 유지 크기조절, 2 세로, 3 가로, 4 앞으로, 5 뒤로, 6 삭제
					if (m_imageView.m_point[i].x - icon_size_2 < index_x
							&& index_x < m_imageView.m_point[i].x + icon_size_2 && m_imageView.m_point[i].y - icon_size_2 < index_y
							&& index_y < m_imageView.m_point[i].y + icon_size_2) {

						m_imageView.m_changeMode = i;
					}
				}

				//크기 조절
				if (m_imageView.m_changeMode == 1 || m_imageView.m_changeMode == 2
						|| m_imageView.m_changeMode == 3) {
					// Resize baseline: ACTION_MOVE measures against the frame as it was at press
					// time, not against the live frame.
					m_imageView.m_realRight = m_imageView.m_right;
					m_imageView.m_realBottom = m_imageView.m_bottom;
					
					mBackupTracker = new RectF(_trackerRect);

				//회전
				} else if (m_imageView.m_changeMode == 0) {

						// The image is dimmed while it rotates (alpha on a 0 to 255 scale) and
						// restored to 255 on release.
						m_imageView.getView().setAlpha(150);
						m_touchPoint.x = (int) index_x;
						m_touchPoint.y = (int) index_y;

						m_startMatrix = new Matrix(m_imageView.getImageMatrix());

					//삭제
				} else if (m_imageView.m_changeMode == 6) {
						
						// Delete removes the image and this tracker from the layout, removes the
						// controller from the base view's list and marks the document dirty.
						ViewGroup view_group = (ViewGroup) m_imageView.getParent();
						view_group.removeView(m_imageView);
						view_group.removeView(this);

						m_imageView.m_baseView.m_ctrlArrayList.remove(m_imageView.m_controller);

						m_imageView.m_baseView.m_isDirty = true;

						//뒤로, 앞으로 이동 
				} else if ((m_imageView.m_changeMode == 4) || (m_imageView.m_changeMode == 5)) {
						ViewGroup view_group = (ViewGroup) m_imageView.getParent();
						view_group.removeView(m_imageView);

						if (m_imageView.m_changeMode == 4) {
							m_imageView.m_baseView.m_ctrlArrayList.remove(m_imageView.m_controller);

							// After the removal, this finds the last ACanvasCommentView among the
							// children, or 0 when there is none. The image is inserted at that
							// index, just beneath that view in drawing order, and the controller
							// is inserted at the same list index.
							int move_add_layout_index = 0;
							for (int i = 0; i < view_group.getChildCount(); i++) {
								if (view_group.getChildAt(i) instanceof ACanvasCommentView)
									move_add_layout_index = i;
							}

							view_group.addView(m_imageView, move_add_layout_index);
							m_imageView.m_baseView.m_ctrlArrayList.add(move_add_layout_index, m_imageView.m_controller); // addView로 컨트롤러 리스트를 add함 .
							
							m_imageView.m_baseView.m_isDirty = true;

						} else {
							// Send to back: index 0 is drawn first, so the image ends up under
							// every sibling. The controller moves to the head of the list to
							// match.
							view_group.addView(m_imageView, 0);

							m_imageView.m_baseView.m_ctrlArrayList.remove(m_imageView.m_controller);
							m_imageView.m_baseView.m_ctrlArrayList.add(0, m_imageView.m_controller);
							m_imageView.m_baseView.m_isDirty = true;
						}

						//트랙커 제거
					} else {
						// The press missed the image and every handle. Selection is cleared and
						// every tracker in the parent is removed, including this one. With mode -1
						// and no move, the method then returns false.
						AEditableBaseView.m_selectedObject = null;
						ViewGroup view_group = (ViewGroup) this.getParent();
						for (int i = 0; i < view_group.getChildCount(); i++) {
							if (view_group.getChildAt(i) instanceof ACanvasTrackerView) {
								view_group.removeViewAt(i);
							}
						}
						this.invalidate();

					}
			}
			m_imageView.invalidate();

			break;
		}

		// Ends the gesture: the frame is applied to the image, and then, through a posted
		// runnable, the mode flags are reset and the controller is updated.
		case MotionEvent.ACTION_UP: {
			mBackupTracker = null;
			
			m_imageView.m_isUp = true;
			m_imageView.m_isMove = false;

			if (m_imageView.m_changeMode == 0) {

				// Rotation result: the drawable bounds mapped through the image matrix give the
				// axis-aligned box of the rotated image inside its view, and the view's x and y
				// shift that box into canvas position. The box becomes the new frame and the
				// object's rect.
				RectF rect = new RectF(m_imageView.getView().getDrawable().getBounds());
				Matrix matrix = new Matrix(m_imageView.getImageMatrix());
				matrix.mapRect(rect);

				_trackerRect = new RectF(m_imageView.getView().getX() + rect.left
							, m_imageView.getView().getY() + rect.top
							, m_imageView.getView().getX() + rect.right
							, m_imageView.getView().getY() + rect.bottom);

				m_imageView.setRect(new Rect((int) _trackerRect.left, (int) _trackerRect.top
							, (int) _trackerRect.right, (int) _trackerRect.bottom));
				m_imageView.getView().setAlpha(255);

				m_imageView.clearView();

			} else if(m_imageView.m_changeMode == 3 || m_imageView.m_changeMode == 2
					|| m_imageView.m_changeMode == 1) {
				// Resize result, posted to the view's queue: the image is scaled by the new frame
				// size over the current object size, then its view is recentered on the frame.
				this.post(new Runnable() {
					public void run() {
						float image_width = m_imageView.m_right - m_imageView.m_left;
						float image_height = m_imageView.m_bottom - m_imageView.m_top;

						// The frame size is truncated to whole units before dividing, so a
						// 150.7-wide frame over a 100-wide image gives a scale of 1.5.
						float x = (int) _trackerRect.width() / image_width;
						float y = (int) _trackerRect.height() / image_height;

						m_imageView.setScale(x,y);
						m_imageView.setRect(new Rect((int) _trackerRect.left, (int) _trackerRect.top
								, (int) _trackerRect.right, (int) _trackerRect.bottom));

						// Offsets that put the view's center on the frame center. A frame from 100
						// to 300 with a 100-wide view gives an o_x of 100 + 100 - 50 = 150.
						float o_x = _trackerRect.left + _trackerRect.width() / 2f
								- m_imageView.getView().getWidth() / 2f;
						float o_y = _trackerRect.top + _trackerRect.height() / 2f
								- m_imageView.getView().getHeight() / 2f;

						UIViewLayout.LayoutParams lp = new UIViewLayout.LayoutParams(m_imageView.getView().getWidth(), m_imageView.getView().getHeight(), (int) o_x, (int) o_y);
						m_imageView.getView().setLayoutParams(lp);
							
						m_imageView.invalidate();
					}				
				});

			} else {
				// Move and other modes: the same recentering without scaling, followed by
				// clearView.
				ACanvasTrackerView.this.post(new Runnable() {
					public void run() {
						m_imageView.setRect(new Rect((int) _trackerRect.left, (int) _trackerRect.top
								, (int) _trackerRect.right, (int) _trackerRect.bottom));

						float o_x = _trackerRect.left + _trackerRect.width() / 2f
								- m_imageView.getView().getWidth() / 2f;
						float o_y = _trackerRect.top + _trackerRect.height() / 2f
								- m_imageView.getView().getHeight() / 2f;

						UIViewLayout.LayoutParams lp = new UIViewLayout.LayoutParams(m_imageView.getView().getWidth(), m_imageView.getView().getHeight(), (int) o_x, (int) o_y);
						m_imageView.getView().setLayoutParams(lp);
						m_imageView.clearView();
					}
			    });
			}
			//트랙커 clear
			this.invalidate();

			// Posted through the same view as the geometry runnables, so it runs after them. It
			// resets the modes and passes the final edges, rotation and bitmap to the controller.
			ACanvasTrackerView.this.post(new Runnable() {
				public void run() {
					m_imageView.m_changeMode = -1;
					m_imageView.m_isMoveMode = false;
					m_isContain = true;

					// 수정된 회전 , 사이즈,이동 변경 사항을 적용함.
					((ACanvasImageView) m_objectView).m_controller.setProperties((int) m_imageView.m_left,
							(int) m_imageView.m_top, (int) m_imageView.m_right, (int) m_imageView.m_bottom,
							m_imageView.m_degrees, m_imageView.m_bitmap);

				}
			});

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// Changes apply only while this tracker's object is selected and a move or mode is
			// active.
			m_imageView.m_isUp = false;

			if (AEditableBaseView.m_selectedObject == m_objectView) {
				if (m_imageView.m_isMoveMode || m_imageView.m_changeMode != -1) {

					// A resize works from the press-time backup; a move works on, and moves, the
					// live frame itself.
					RectF mainSource = mBackupTracker != null ? mBackupTracker : _trackerRect;
					
					float touch_move_dx = index_x - m_imageView.m_oldX;
					float touch_move_dy = index_y - m_imageView.m_oldY;

					// Where the frame's top-left corner would be if it kept the press offset under
					// the finger.
					float boundX = index_x - m_touchOffsetX;
					float boundY = index_y - m_touchOffsetY;

					// 이동할 때 편집 영역 안으로 제한한 위치
					float moveX = Math.max(boundX, m_imageView.m_baseView.m_dst_rect.left);
					// Clamped so the whole frame stays inside m_dst_rect. With dst 0 to 500, a
					// width of 100, a finger at 480 and an offset of 30, boundX is 450 and moveX
					// becomes min(450, 400) = 400.
					float moveY = Math.max(boundY, m_imageView.m_baseView.m_dst_rect.top);

					moveX = Math.min(moveX, m_imageView.m_baseView.m_dst_rect.right - mainSource.width());
					moveY = Math.min(moveY, m_imageView.m_baseView.m_dst_rect.bottom - mainSource.height());

					// Small motions are dropped without updating m_oldX and m_oldY, so they build
					// up until one axis reaches TOUCH_TOLERANCE.
					if (Math.abs(touch_move_dx) < m_imageView.TOUCH_TOLERANCE && Math.abs(touch_move_dy) < m_imageView.TOUCH_TOLERANCE) {
						break;
					}

					m_imageView.m_baseView.m_isDirty = true;

					m_imageView.m_isMove = true;

					// A proportional resize drives the longer side and derives the other. From
					// 0,0,200,100 with offset 210, a finger at 250 gives boundX 40 and right 240,
					// and bottom becomes 100 + 40 * 0.5 = 120.
					if (m_imageView.m_changeMode == 1) {
						if(mainSource.width() >= mainSource.height()) {
							float ratio = mainSource.height() / mainSource.width();
							_trackerRect.right = Math.min(boundX + mainSource.width(), m_imageView.m_baseView.m_dst_rect.right);
							_trackerRect.bottom = mainSource.bottom + (_trackerRect.right - mainSource.right) * ratio;
						} else {
							float ratio = mainSource.width() / mainSource.height();
							_trackerRect.bottom = Math.min(boundY + mainSource.height(), m_imageView.m_baseView.m_dst_rect.bottom);
							_trackerRect.right = mainSource.right + (_trackerRect.bottom - mainSource.bottom) * ratio;
						}

					} else if (m_imageView.m_changeMode == 0) {

						// Center of the image view in canvas coordinates, the pivot for the angle.
						ImageView imageView = m_imageView.getView();
						Point center = new Point(0, 0);
						center.x = (int) (imageView.getX() + imageView.getWidth() / 2);
						center.y = (int) (imageView.getY() + imageView.getHeight() / 2);
						// 로테이션 값.
						float degrees = (float) ((Math.atan2(center.y - index_y, center.x - index_x) - Math.atan2(center.y - m_touchPoint.y, center.x - m_touchPoint.x)) * (180 / Math.PI));

						// The angle is the change in direction from the center to the finger since
						// the press, in degrees. With center (100,100), press at (200,100) and
						// finger at (100,200), the atan2 values are pi and -pi/2, giving -270, a
						// quarter turn. The turn is applied only when the rotated frame still
						// fits.
						m_isContain = isContains(degrees);

						if (m_isContain) {
							// Rotating a copy of the start matrix by the total angle avoids adding
							// rotations from each event. Inside this branch m_isContain is true,
							// so degrees is the angle applied.
							Matrix matrix = new Matrix(m_startMatrix);

							m_lastAngle = degrees;
							matrix.postRotate(m_isContain ? degrees : m_imageView.m_borderRect_last_degree, imageView.getWidth() / 2, imageView.getHeight() / 2);
							m_imageView.setImageMatrix(matrix);
						}

					} else if (m_imageView.m_changeMode == 3) {
						// Horizontal resize: a finger closer than icon_size to the left edge holds
						// the width at icon_size; otherwise the right edge follows the drag, up to
						// the area's right limit.
						float leng = index_x - mainSource.left;
						if (leng < m_imageView.m_icon_size) {
							_trackerRect.right = mainSource.left + m_imageView.m_icon_size;
						} else {
							_trackerRect.right = Math.min(boundX + mainSource.width(), m_imageView.m_baseView.m_dst_rect.right);
						}
					} else if (m_imageView.m_changeMode == 2) {
						float leng = index_y - mainSource.top;
						if (leng < m_imageView.m_icon_size) {
							_trackerRect.bottom = mainSource.top + m_imageView.m_icon_size;
						} else {
							_trackerRect.bottom = Math.min(boundY + mainSource.height(), m_imageView.m_baseView.m_dst_rect.bottom);
						}
					} else {
						
						// Move: the frame is placed at the clamped corner with its size unchanged.
						mainSource.set(moveX, moveY
								, moveX + mainSource.width(), moveY + mainSource.height());
					}

					// The last point is updated only after a change was applied, for the next
					// tolerance check.
					m_imageView.m_oldX = index_x;
					m_imageView.m_oldY = index_y;

					this.invalidate();
				}
			}
			break;
		}

		// Cancel resets all flags at once and pushes the current edges to the controller without
		// the posted geometry step used by ACTION_UP.
		case MotionEvent.ACTION_CANCEL:
			m_imageView.m_isMoveMode = false;
			// The interrupted mode is kept in m_changeOldMode before it is cleared.
			m_imageView.m_changeOldMode = m_imageView.m_changeMode;
			m_imageView.m_changeMode = -1;
			m_imageView.m_isUp = true;
			m_imageView.m_isMove = false;

			// 수정된 회전 , 사이즈,이동 변경 사항을 적용함.
			((ACanvasImageView) m_objectView).m_controller.setProperties((int) m_imageView.m_left, (int) m_imageView.m_top,
					(int) m_imageView.m_right, (int) m_imageView.m_bottom,
					m_imageView.m_degrees, m_imageView.m_bitmap);
			break;
		}
		// True keeps this view receiving the rest of the gesture; false lets it go after the
		// press.
		if (m_imageView.m_isMoveMode || m_imageView.m_changeMode != -1)
			return true;
		else
			return false;
	}
	
	/**
	 * Memo edges and position at ACTION_DOWN. realDrawMemo adds the drag offsets to them.
	 */
	private RectF mOriObjRect;
	private PointF mOriPos;
	/**
	 * Image frame at the start of a resize, non-null only between a resize press and the release.
	 */
	RectF mBackupTracker;

	/**
	 * Memo counterpart of onTouchImage. The press chooses move, resize or a button action, and
	 * moves only record offsets from the press point for realDrawMemo to apply. Release sends the
	 * memo's edges and info to its controller.
	 */
	private boolean onTouchMemo(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		Point cur_pt = m_memoView.m_baseView.m_imageEditor_middle_Layout.getScaledTouch(x, y);

		float index_x = cur_pt.x;
		float index_y = cur_pt.y;

		// A press on an unselected memo is consumed without any action. A press outside it is
		// passed on unless the memo is selected, in which case handles and deselection are
		// checked.
		if (m_memoView.m_left < index_x && index_x < m_memoView.m_right
				&& m_memoView.m_top < index_y && index_y < m_memoView.m_bottom) {

			if (AEditableBaseView.m_selectedObject != m_objectView)
				return true;

		} else if (AEditableBaseView.m_selectedObject != m_objectView) {
			return false;
		}

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			// Baselines for realDrawMemo and for the tolerance check, taken before the mode is
			// decided.
			mOriObjRect.set(m_memoView.m_left, m_memoView.m_top, m_memoView.m_right, m_memoView.m_bottom);
			mOriPos.set(m_memoView.m_xPos, m_memoView.m_yPos);
			
			m_touchPoint.set(index_x, index_y);
			m_memoView.m_oldX = index_x;
			m_memoView.m_oldY = index_y;
			
			m_touchOffsetX = index_x - m_memoView.m_left;
			m_touchOffsetY = index_y - m_memoView.m_top;

			// Clears the previous drag offsets so the next draw starts from the press-time rect.
			m_memoView.mX = 0;
			m_memoView.mY = 0;
			m_memoView.m_isMove = false;

			if (m_memoView.m_left < index_x
							&& index_x < m_memoView.m_right
							&& m_memoView.m_top < index_y
							&& index_y < m_memoView.m_bottom) {
				// moveMode
				m_memoView.m_isMoveMode = true;

				setRealPosition();

			} else {

				// Handles are hit-tested as squares of icon_size around their centers. Index 0 is
				// never tested, and if no handle is hit the previous mode is kept.
				for (int i = 1; i < m_memoView.m_point.length; i++) {
					// m_point[i] : 1 설정, 2 크기조절, 3 앞으로, 4 뒤로, 5 삭제
					if (m_memoView.m_point[i].x - m_memoView.m_icon_size / 2f < index_x
							&& index_x < m_memoView.m_point[i].x + m_memoView.m_icon_size / 2f
							&& m_memoView.m_point[i].y - m_memoView.m_icon_size / 2f < index_y
							&& index_y < m_memoView.m_point[i].y + m_memoView.m_icon_size / 2f) {

						m_memoView.m_changeMode = i;
					}
				}

				// Mode 0 does nothing. -1 and any other value fall to the final branch, which
				// deselects.
				if (m_memoView.m_changeMode == 0) {
					// point[0] 은 쓰이지 않음.

				} else if (m_memoView.m_changeMode == 1) {
					// setting dialog open
                    int color = Color.parseColor("#" + m_memoView.m_memoInfo.getFillColor());
                    // The colour int is split with the low byte as red, bits 8 to 15 as green and
                    // bits 16 to 23 as blue, then rebuilt by getConvert10to16. For "112233" these
                    // are 0x33, 0x22 and 0x11. parseColor throws IllegalArgumentException when the
                    // stored text is not a valid colour after "#".
                    int red = (color & 0x000000ff);
                    int green = (color & 0x0000ff00) >> 8;
                    int blue = (color & 0x00ff0000) >> 16;
                    String fillcolor = m_memoView.getConvert10to16(red, green, blue);

                    m_memoView.m_memoInfo.setFillColor(fillcolor);

                    color = Color.parseColor("#" + m_memoView.m_memoInfo.getFontColor());
                    red = (color & 0x000000ff);
                    green = (color & 0x0000ff00) >> 8;
                    blue = (color & 0x00ff0000) >> 16;
                    String fontColor = m_memoView.getConvert10to16(red, green, blue);

                    m_memoView.m_memoInfo.setFontColor(fontColor);

					// The settings dialog is opened through a new AEditableMemoView built on the
					// same base view and memo info.
					AEditableMemoView memo_view = new AEditableMemoView(m_context, m_memoView.m_baseView, m_memoView.m_memoInfo);
					memo_view.openMenuDialog();

                } else if (m_memoView.m_changeMode == 2) {
					// Resize saves the real position; the corner then follows mX and mY in
					// realDrawMemo.
					setRealPosition();

                } else if (m_memoView.m_changeMode == 3) {

					ViewGroup view_group = (ViewGroup) m_memoView.getParent();
					view_group.removeView(m_memoView);

					m_memoView.m_baseView.m_ctrlArrayList.remove(m_memoView.m_controller);

					// Bring forward: the memo is inserted at the index of the last
					// ACanvasCommentView, or 0 when there is none, and the controller list gets
					// the same index.
					int move_add_layout_index = 0;
					for (int i = 0; i < view_group.getChildCount(); i++) {
						if (view_group.getChildAt(i) instanceof ACanvasCommentView)
							move_add_layout_index = i;
					}

					view_group.addView(m_memoView, move_add_layout_index);
					m_memoView.m_baseView.m_ctrlArrayList.add(move_add_layout_index, m_memoView.m_controller); // addView로 컨트롤러 리스트를 add함 .
					m_memoView.m_baseView.m_isDirty = true;

                //가장 뒤로
                } else if (m_memoView.m_changeMode == 4) {

					ViewGroup view_group = (ViewGroup) m_memoView.getParent();
					view_group.removeView(m_memoView);

					// Send to back: index 0 is drawn first, and the controller moves to the head
					// of the list to match.
					view_group.addView(m_memoView, 0);

					m_memoView.m_baseView.m_ctrlArrayList.remove(m_memoView.m_controller);
					m_memoView.m_baseView.m_ctrlArrayList.add(0, m_memoView.m_controller); // addView로 컨트롤러 리스트를 add함 .
					m_memoView.m_baseView.m_isDirty = true;

                //삭제
                } else if (m_memoView.m_changeMode == 5) {

					// Delete removes the memo and this tracker from the layout and the controller
					// from the list, and marks the document dirty.
					ViewGroup view_group = (ViewGroup) m_memoView.getParent();
					view_group.removeView(m_memoView);
					view_group.removeView(this);

					m_memoView.m_baseView.m_ctrlArrayList.remove(m_memoView.m_controller);
					m_memoView.m_baseView.m_isDirty = true;

				//트랙커 제거하기.
				} else {
					// Pressed outside the memo and every handle: selection is cleared and every
					// tracker in the parent is removed.
					AEditableBaseView.m_selectedObject = null;
					// 트랙커 제거 
					ViewGroup view_group = (ViewGroup) this.getParent();
					for (int i = 0; i < view_group.getChildCount(); i++) {
						if (view_group.getChildAt(i) instanceof ACanvasTrackerView) {
							view_group.removeViewAt(i);
						}
					}

                    m_memoView.invalidate();
					this.invalidate();
				}
			}
			break;
		}

		// The mode reset is posted, while the controller update below runs at once with the edges
		// computed by the last memo draw.
		case MotionEvent.ACTION_UP: {
			m_memoView.m_isMoveMode = false;
			m_memoView.m_isMove = false;
			this.invalidate();
			
            this.post(new Runnable() {
                public void run() {

                    m_memoView.m_changeMode = -1;
                    m_memoView.invalidate();

                }
            });
			// 수정된 회전 , 사이즈,이동 변경 사항을 적용함.
			((ACanvasMemoView) m_objectView).m_controller.setProperties((int) m_memoView.m_left,
					(int) m_memoView.m_top, (int) m_memoView.m_right, (int) m_memoView.m_bottom,
					m_memoView.m_memoInfo);
			break;
		}

		// The tolerance is measured from the press point, not from the previous event, so a drag
		// starts only after moving TOUCH_TOLERANCE away from the press.
		case MotionEvent.ACTION_MOVE:
			if (AEditableBaseView.m_selectedObject == m_objectView) {
				if (m_memoView.m_isMoveMode || m_memoView.m_changeMode != -1) {

					if (Math.abs(index_x - m_touchPoint.x) < m_memoView.TOUCH_TOLERANCE
							&& Math.abs(index_y - m_touchPoint.y) < m_memoView.TOUCH_TOLERANCE) {
						break;
					}
					
					m_memoView.m_baseView.m_isDirty = true;

					m_memoView.m_isMove = true;
					// Total displacement since the press; realDrawMemo adds it to the press-time
					// rect.
					m_memoView.mX = (index_x - m_touchPoint.x);
					m_memoView.mY = (index_y - m_touchPoint.y);

					m_memoView.m_oldX = index_x;
					m_memoView.m_oldY = index_y;

					// canvas coordinate change.
					m_memoView.invalidate();

					this.invalidate();
				}
			}
			break;

		// Cancel clears the flags without calling setProperties; edges already changed by earlier
		// draws stay on the memo.
		case MotionEvent.ACTION_CANCEL:

			m_memoView.m_isMove = false;
			m_memoView.m_isMoveMode = false;

			m_memoView.m_changeMode = -1;
			break;
		}
		// True keeps this view receiving the rest of the gesture.
		if (m_memoView.m_isMoveMode || m_memoView.m_changeMode != -1)
			return true;
		else 
			return false;

	}

    /**
     * Saves the memo's current edges and position as its real values. It is called when a move or
     * a resize starts.
     */
    private void setRealPosition() {
        m_memoView.m_realRight = m_memoView.m_right;
        m_memoView.m_realBottom = m_memoView.m_bottom;
        m_memoView.m_realLeft = m_memoView.m_left;
        m_memoView.m_realTop = m_memoView.m_top;

        m_memoView.m_real_xPos = m_memoView.m_xPos;
        m_memoView.m_real_yPos = m_memoView.m_yPos;
    }
    
    /**
     * Rotates a copy of the frame about its center and tests its axis-aligned bounding box against
     * m_dst_rect. A 100 by 100 frame at 45 degrees needs about 141 by 141 of room, so rotation
     * near an edge is refused. The check reads _trackerRect and m_imageView, so it needs an
     * earlier image draw.
     */
    private boolean isContains(float degrees) {
    	RectF rotatedRect = new RectF(_trackerRect.left, _trackerRect.top
				, _trackerRect.right, _trackerRect.bottom);
			
		Matrix rotation = new Matrix();
		rotation.postRotate(degrees, rotatedRect.centerX(), rotatedRect.centerY());
		rotation.mapRect(rotatedRect);

		// 회전한 영역이 canvas 안에 있는지 확인한다.
		return m_imageView.m_baseView.m_dst_rect.contains(rotatedRect);
    }

	// 선택된 view 보다 앞에 있는 component 들 중 touch 이벤트를 받아들이는 것이 있으면
	// 그 component 에 트랙커를 붙이고 선택한다.
	public boolean findFrontComponent(MotionEvent e, ACanvasObjectView curView) {
		// Selects the topmost object above curView that accepts the touch, gives it a new tracker
		// and returns true; otherwise it returns false. Children later in the parent are drawn on
		// top.
		ViewGroup view_group = (ViewGroup) this.getParent();
		// Index of curView among the parent's children. It stays -1 when curView is not there, and
		// then every object is considered.
		int altitude = -1;

		for (int i = 0; i < view_group.getChildCount(); i++) {
			if (view_group.getChildAt(i) instanceof oz.viewer.ui.edit.ACanvasObjectView) {
				if (curView == view_group.getChildAt(i))
					altitude = i;
			}
		}

		// Searches from the topmost child down. Only children above curView qualify, and the first
		// one that accepts wins.
		for (int i = view_group.getChildCount() - 1; i >= 0; i--) {
			if (view_group.getChildAt(i) instanceof ACanvasObjectView) {
				ACanvasObjectView newView = (ACanvasObjectView) view_group.getChildAt(i);
				if (altitude < i) {
					// The same tap event is offered to the candidate's own onTouchEvent; true
					// means it takes the selection.
					if (newView.onTouchEvent(e) == true) {
						ACanvasTrackerView trackerView = new ACanvasTrackerView(this.getContext(), newView);
						// The new tracker covers the whole editing layout, like this one, and the
						// static selection points to the new object.
						LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

						newView.m_baseView.m_imageEditor_middle_Layout.addView(trackerView, lp);
						AEditableBaseView.m_selectedObject = newView;
						return true;
					}
				}
			}
		}
		// No object above curView accepted the tap; the caller then keeps this tracker.
		return false;
	}

}
