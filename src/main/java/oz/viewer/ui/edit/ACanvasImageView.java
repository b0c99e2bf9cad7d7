/*
 * Holds one picture as an ImageView child whose image matrix carries scale and rotation. The
 * matrix is shifted so the picture's mapped box is centred in a square view, and the view is
 * placed so that centre falls on the item's centre on the canvas. The constructor derives the
 * starting matrix and position, fills the box fields, and writes box and rotation into the
 * AControllerImage.
 */
package oz.viewer.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image placed in the image editor. It covers the whole canvas; the picture is an ImageView
 * child drawn through a matrix that keeps it centred in that child, so the child is moved by its
 * LayoutParams and scaled or rotated by the matrix. m_left, m_top, m_right and m_bottom are the
 * picture's bounding box in canvas coordinates.
 */
public class ACanvasImageView extends ACanvasObjectView {

	public Bitmap m_bitmap;
	public AControllerImage m_controller;
	public float m_borderRect_last_degree = 0;
	public double m_degrees = 0;

	ImageView m_view;
	Matrix m_matrix = new Matrix();
	/** Side of the square ImageView: large enough for any picture inside the editable area. */
	int m_viewSize;

	public ACanvasImageView(Context context, Bitmap bitmap, AEditableBaseView baseView, AControllerImage controller) {
		this(context, bitmap, baseView, controller, null, null);
	}

	/**
	 * matrix and realRect come from a saved item (document coordinates, translation not stored);
	 * when they are null the picture is new and is centred in the editable area at no more than half
	 * its size.
	 */
	public ACanvasImageView(Context context, Bitmap bitmap, AEditableBaseView baseView, AControllerImage controller, Matrix matrix, RectF realRect) {
		super(context);
		m_context = context;
		m_baseView = baseView;
		m_controller = controller;
		m_bitmap = bitmap;
		baseView.initObjectIcons(this);

		RectF dst = baseView.m_dst_rect;
		// Twice the area's diagonal plus 2: an area of 300 x 400 gives 2 * 500 + 2 = 1002.
		m_viewSize = 2 * (int) Math.ceil(Math.hypot(dst.width(), dst.height())) + 2;

		if (matrix == null) {
			// The picture fits within half the area and is never enlarged: 1000 x 500 in 300 x 400
			// gives min(1, 0.15, 0.4) = 0.15, shown at 150 x 75.
			float scale = Math.min(1f, Math.min(dst.width() / 2f / bitmap.getWidth(), dst.height() / 2f / bitmap.getHeight()));
			matrix = new Matrix();
			matrix.setScale(scale, scale);
		}
		RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The mapped rect is the box of the scaled or rotated picture.
		matrix.mapRect(bounds);
		m_matrix.set(matrix);
		// Shifts by the gap between the box centre and the view centre, so the picture lands in
		// the middle of the view whatever translation the matrix had.
		m_matrix.postTranslate(m_viewSize / 2f - bounds.centerX(), m_viewSize / 2f - bounds.centerY());

		float cx = dst.centerX();
		float cy = dst.centerY();
		if (realRect != null) {
			// Document units are divided by m_canvasW and offset by the area: a centre x of 600
			// with m_canvasW 2 and dst.left 0 gives 300.
			cx = realRect.centerX() / baseView.m_canvasW + dst.left;
			cy = realRect.centerY() / baseView.m_canvasW + dst.top;
		}

		m_view = new ImageView(context);
		m_view.setScaleType(ImageView.ScaleType.MATRIX);
		m_view.setImageBitmap(bitmap);
		m_view.setImageMatrix(new Matrix(m_matrix));
		// The view is placed so its centre sits at cx, cy.
		addView(m_view, new UIViewLayout.LayoutParams(m_viewSize, m_viewSize, (int) (cx - m_viewSize / 2f), (int) (cy - m_viewSize / 2f)));

		setRect(new Rect((int) (cx - bounds.width() / 2f), (int) (cy - bounds.height() / 2f),
				(int) (cx + bounds.width() / 2f), (int) (cy + bounds.height() / 2f)));
		updateDegrees();

		// The controller keeps the item in canvas coordinates, as the tracker writes it back.
		controller.m_rect = new RectF(m_left, m_top, m_right, m_bottom);
		controller.m_rotation = m_degrees;
	}

	public ImageView getView() {
		return m_view;
	}

	/**
	 * Returns a copy, so changes reach the picture only through setImageMatrix.
	 */
	public Matrix getImageMatrix() {
		return new Matrix(m_matrix);
	}

	public void setImageMatrix(Matrix matrix) {
		m_matrix.set(matrix);
		m_view.setImageMatrix(new Matrix(m_matrix));
		m_view.invalidate();
		updateDegrees();
	}

	/** Sets the picture's bounding box in canvas coordinates. */
	public void setRect(Rect rect) {
		m_left = rect.left;
		m_top = rect.top;
		m_right = rect.right;
		m_bottom = rect.bottom;
		m_width = rect.width();
		m_height = rect.height();
		invalidate();
	}

	/** Scales the picture about its centre, x horizontally and y vertically. */
	public void setScale(float x, float y) {
		// Scaling about the view centre keeps the picture centred; the box fields keep their old
		// values.
		m_matrix.postScale(x, y, m_viewSize / 2f, m_viewSize / 2f);
		setImageMatrix(m_matrix);
	}

	/** Redraws the picture and lays it out again after a change. */
	public void clearView() {
		m_view.invalidate();
		requestLayout();
		invalidate();
	}

	private void updateDegrees() {
		float[] v = new float[9];
		m_matrix.getValues(v);
		// For rotation θ at scale s, MSCALE_X is s cos θ and MSKEW_Y is s sin θ, so atan2 gives θ
		// in -180..180. A quarter turn gives 90.
		m_degrees = Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return m_baseView.onObjectTouch(this, event);
	}
}
