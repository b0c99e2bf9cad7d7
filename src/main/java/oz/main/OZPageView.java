/*
 * Keeps the scroll position in page pixels and hands painting, pen input and size changes to the
 * engine through native calls. A touch goes to the engine first; only when the engine declines it
 * does a drag scroll the page. X is clamped between 0 and the scroll width less the view width. Y
 * is clamped between minus the tallest visible top bar and the scroll height less the view height,
 * so at the start the page's top sits just below the bars. Every scroll change should be followed
 * by onScroll, which tells the engine and refreshes the frame's scroll view and fast scroll view.
 */
package oz.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the current page, drawn by the engine, at the scroll position; a drag on it scrolls. The
 * page can scroll down by the height of the bars shown at the top, so its top can be seen below them.
 */
public class OZPageView extends View {
	float m_scrollX = 0, m_scrollY = 0;
	int m_pageWidth = 0, m_pageHeight = 0;
	/**
	 * The previous touch point in view coordinates, used to turn each move into a scroll delta.
	 */
	float m_lastX, m_lastY;
	/** The top bars' height at the last layout. */
	int m_topBars = 0;
	boolean m_dragging = false;

	public OZPageView(Context context) {
		super(context);
	}

	/** Draws the current page's part at (scrollX, scrollY) into canvas. */
	public native void nativeDrawPage(Canvas canvas, int scrollX, int scrollY, int width, int height);

	/** Hands a touch at (x, y) on the page to the engine; true when its pen or eraser took it. */
	public native boolean nativeOnTouch(int action, float x, float y);

	/** Tells the engine the view's new size: it fits the shown page to it. */
	public native void nativeOnSizeChanged(int width, int height);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The engine learns every new view size, including the first one after layout.
		nativeOnSizeChanged(w, h);
	}

	/** The height of the bars shown over the page's top; the page scrolls out from under them. */
	public int getTopBarsHeight() {
		MainFrameView frame = (MainFrameView) getParent();
		int top = 0;
		if (frame != null)
			for (View bar : new View[] { frame.m_toolbar, frame.m_searchView, frame.m_parameterToolbar, frame.m_realtime })
				if (bar != null && bar.getVisibility() == VISIBLE) top = Math.max(top, bar.getMeasuredHeight());
		return top;
	}

	/** After a layout: a page at its start keeps its top below the top bars as they change. */
	public void onTopBarsLaidOut() {
		int top = getTopBarsHeight();
		// Only a page resting exactly at its start follows the bars. Example: the bars grow from
		// 120 to 220 while scrollY is -120, so scrollY becomes -220. Any other position is left
		// alone.
		if (m_scrollY == -m_topBars && top != m_topBars) {
			setScrollPositionY(-top);
			onScroll();
		}
		// Stored for the next layout's comparison with the start position.
		m_topBars = top;
	}

	/** The engine tells the page's size when a page is shown. */
	public void setPageSize(int width, int height) {
		m_pageWidth = width;
		m_pageHeight = height;
		// A new page size can shrink the scroll range, so both positions are clamped again before
		// the scroll bars update.
		setScrollPositionX(m_scrollX);
		setScrollPositionY(m_scrollY);
		onScroll();
	}

	/** The shown page's size as the engine told it (0 before a page is shown). */
	public int getPageWidth() { return m_pageWidth; }
	public int getPageHeight() { return m_pageHeight; }
	public int getScreenWidthSize() { return getWidth(); }
	public int getScreenHeightSize() { return getHeight(); }
	/**
	 * The scroll extent is at least the view size, so the maximum scroll is never negative. A page
	 * narrower than the view gets a maximum of 0.
	 */
	public int getScrollSizeX() { return Math.max(m_pageWidth, getWidth()); }
	public int getScrollSizeY() { return Math.max(m_pageHeight, getHeight()); }
	public float getScrollPositionX() { return m_scrollX; }
	public float getScrollPositionY() { return m_scrollY; }

	public void setScrollPositionX(float x) {
		// Example: view width 800, page width 2000, so x is limited to 0 to 1200.
		m_scrollX = Math.max(0, Math.min(x, getScrollSizeX() - getWidth()));
		invalidate();
	}

	public void setScrollPositionY(float y) {
		// Example: top bars 120, page height 3000, view height 1000, so y is limited to -120 to
		// 2000.
		m_scrollY = Math.max(-getTopBarsHeight(), Math.min(y, getScrollSizeY() - getHeight()));
		invalidate();
	}

	/** Tells the engine the scroll position: the components it put over the page follow it. */
	public native void nativeOnScroll(int scrollX, int scrollY);

	/** Lets the scroll bars beside the page and the engine's components over it follow. */
	public void onScroll() {
		nativeOnScroll((int) m_scrollX, (int) m_scrollY);
		// Only a MainFrameView parent has scroll views to update. The engine has already been told
		// either way.
		if (!(getParent() instanceof MainFrameView)) return;
		MainFrameView frame = (MainFrameView) getParent();
		frame.m_scrollView.postInvalidate();
		// The page scrolls from above its top by the top bars' height.
		int top = getTopBarsHeight();
		frame.m_fastScrollView.setViewSize(getWidth(), getHeight());
		// The fast scroll range and position are shifted by the bar height so they start at 0.
		// Example: scrollY -120 with bars of 120 is reported as position 0, out of a maximum of
		// the page height plus 120.
		frame.m_fastScrollView.setMaxPos(m_pageWidth, m_pageHeight + top);
		frame.m_fastScrollView.setPos(m_scrollX, m_scrollY + top);
		frame.m_fastScrollView.invalidate();
	}

	public void onBeginDragging(boolean byUser) {
		m_dragging = true;
	}

	public void onEndScroll() {
		m_dragging = false;
		invalidate();
	}

	public void onSingleTap(float x, float y) {
		performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The engine receives page coordinates, which are the view point plus the scroll. When its
		// pen or eraser takes the touch, the page is redrawn and no scrolling happens.
		if (nativeOnTouch(ev.getAction(), ev.getX() + m_scrollX, ev.getY() + m_scrollY)) {
			invalidate();
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_lastX = ev.getX();
			m_lastY = ev.getY();
			onBeginDragging(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// The page moves against the finger. Example: the finger moves 50 px down, so scrollY
			// drops by 50, and both axes are clamped.
			setScrollPositionX(m_scrollX + m_lastX - ev.getX());
			setScrollPositionY(m_scrollY + m_lastY - ev.getY());
			m_lastX = ev.getX();
			m_lastY = ev.getY();
			onScroll();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onEndScroll();
			return true;
		}
		// Other actions get the default View handling.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// White is drawn first because the page may not cover the view, for example when the page
		// is smaller than the view or the area above the page's top is showing.
		canvas.drawColor(Color.WHITE);
		nativeDrawPage(canvas, (int) m_scrollX, (int) m_scrollY, getWidth(), getHeight());
	}
}
