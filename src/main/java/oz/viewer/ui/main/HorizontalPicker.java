/*
 * Draws a strip of numbers centred on m_value and turns touches into value changes. onTouchEvent
 * adds horizontal movement to m_offset and turns each full item width into a one-step change.
 * onDraw paints up to seven numbers one item width apart, shifted by the leftover offset so the
 * strip follows the finger. Every new value goes through setValue, which clamps and redraws.
 * Listeners get a HorizontalPickerItemViewHolder built from m_value - 1.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import oz.main.OZStorage;

/**
 * A row of the numbers 1..maxValue with the current value in the middle. Dragging sideways moves
 * through the values (the listener's onItemSelected follows on release); tapping a number picks it
 * (onItemClicked).
 */
public class HorizontalPicker extends View {

	public interface OnItemSelectedListener {
		void onItemSelected(HorizontalPicker picker, HorizontalPickerItemViewHolder vh);
	}

	public interface OnItemClickedListener {
		void onItemClicked(HorizontalPicker picker, HorizontalPickerItemViewHolder itemViewHolder);
	}

	/** Index based callbacks: the index is zero-based, so it shows value index + 1. */
	public interface OnItemSelected {
		void onItemSelected(int index);
	}

	public interface OnItemClicked {
		void onItemClicked(int index);
	}

	/** Items visible across the width. */
	static final int VISIBLE_ITEMS = 5;

	int m_maxValue;
	int m_value = 1;
	/**
	 * m_downX is where the finger went down and m_lastX is the previous event's x. m_offset is
	 * drag distance not yet turned into whole steps.
	 */
	float m_downX, m_lastX, m_offset;
	boolean m_dragging = false;
	int m_touchSlop;
	Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	OnItemSelectedListener m_selectedListener;
	OnItemClickedListener m_clickedListener;

	public HorizontalPicker(Context context, int maxValue) {
		super(context);
		// At least one value, so the range 1..m_maxValue is never empty.
		m_maxValue = Math.max(1, maxValue);
		// Movement within the system touch slop counts as a tap, not a drag.
		m_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		m_paint.setTextAlign(Paint.Align.CENTER);
		m_paint.setTextSize(16 * OZStorage.m_scaledDensity);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		m_selectedListener = listener;
	}

	public void setOnItemClickedListener(OnItemClickedListener listener) {
		m_clickedListener = listener;
	}

	/** Keeps the value within 1..maxValue. */
	public void setValue(int value) {
		m_value = Math.max(1, Math.min(value, m_maxValue));
		invalidate();
	}

	public int getValue() {
		return m_value;
	}

	float itemWidth() {
		// At least 1, so the divisions in onTouchEvent never divide by zero before layout, when
		// getWidth is 0.
		return Math.max(1, getWidth() / (float)VISIBLE_ITEMS);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_downX = m_lastX = event.getX();
			m_offset = 0;
			m_dragging = false;
			// Asks the parent not to intercept later events, so a scrolling container does not
			// take over the drag.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!m_dragging && Math.abs(event.getX() - m_downX) > m_touchSlop)
				m_dragging = true;
			if (m_dragging) {
				// Dragging to the left brings higher values to the middle.
				m_offset += event.getX() - m_lastX;
				// With a width of 500 the item width is 100. A 250 px drag to the right gives 2
				// steps, so the value drops by 2 and 50 px of offset remains.
				int steps = (int)(m_offset / itemWidth());
				if (steps != 0) {
					setValue(m_value - steps);
					// Only whole steps are removed, so the offset stays under one item width even
					// when setValue clamped at an end.
					m_offset -= steps * itemWidth();
				}
				invalidate();
			}
			m_lastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			if (m_dragging) {
				m_offset = 0;
				invalidate();
				if (m_selectedListener != null)
					m_selectedListener.onItemSelected(this, new HorizontalPickerItemViewHolder(m_value - 1));
			} else {
				// A tap is measured from the centre: at width 500, x = 320 gives round(70 / 100) =
				// 1, which selects the next higher value.
				int step = Math.round((event.getX() - getWidth() / 2f) / itemWidth());
				setValue(m_value + step);
				if (m_clickedListener != null)
					m_clickedListener.onItemClicked(this, new HorizontalPickerItemViewHolder(m_value - 1));
			}
			m_dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the partial offset and notifies no listener.
			m_dragging = false;
			m_offset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = itemWidth();
		float center = getWidth() / 2f + m_offset;
		// ascent is negative, so this moves the baseline down to centre the glyphs vertically.
		float y = getHeight() / 2f - (m_paint.descent() + m_paint.ascent()) / 2f;
		// half is 3, one more than the two items on each side, so a number sliding in from the
		// edge is drawn while the offset shifts the strip.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int value = m_value + i;
			if (value < 1 || value > m_maxValue)
				continue;
			boolean current = i == 0;
			m_paint.setColor(current ? Color.BLACK : 0xFF999999);
			m_paint.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			canvas.drawText(Integer.toString(value), center + i * w, y, m_paint);
		}
	}
}
