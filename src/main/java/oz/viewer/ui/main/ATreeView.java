/*
 * Holds a ListView of thumbnails followed by the toggle tab in one horizontal row, hidden until
 * init finds pages. init reads the page count from the engine, and that count is the adapter's
 * count. getView then builds one cell per page and gets its bitmap through getThumbnail, which
 * draws each page once and keeps it in m_thumbnails. A tap on a cell asks the engine for that
 * page, and the mark follows only when setCurrentPage is called. The tab's touch listener toggles
 * the list on each lift.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;

import oz.main.MainFrameView;
import oz.main.OZStorage;

/**
 * Side panel on the frame's left edge: a list of page thumbnails (one AThumbnailView per page,
 * drawn by the engine) and the ATreeToggleButton tab that opens and closes it. Tapping a
 * thumbnail shows that page.
 */
public class ATreeView extends LinearLayout {
	MainFrameView m_mfView;
	ATreeToggleButton m_toggleButton;
	ListView m_listView;
	ThumbnailAdapter m_adapter;
	/** The tab and panel show only while a document has pages. */
	public boolean isVisible = false;
	/** 1: the panel lists page thumbnails. */
	public int m_mode = 1;
	boolean m_open = false;
	int m_panelWidth;
	int m_pageCount = 0;
	/**
	 * Zero-based page whose cell is marked, -1 for none.
	 */
	int m_selectedPage = -1;
	/**
	 * Drawn thumbnails by cell cache key; init clears it so cells are drawn again.
	 */
	HashMap<String, Bitmap> m_thumbnails = new HashMap<String, Bitmap>();

	public ATreeView(Context context, MainFrameView mfView) {
		super(context);
		m_mfView = mfView;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		m_panelWidth = OZStorage.getPaddingInt(150);

		m_adapter = new ThumbnailAdapter();
		m_listView = new ListView(context);
		m_listView.setBackgroundColor(0xE6D9D9D9);
		m_listView.setDivider(null);
		m_listView.setAdapter(m_adapter);
		// The list starts closed; setOpen shows and hides it.
		m_listView.setVisibility(GONE);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPage(position);
			}
		});
		addView(m_listView, new LinearLayout.LayoutParams(m_panelWidth, LayoutParams.MATCH_PARENT));

		m_toggleButton = new ATreeToggleButton(context, this);
		m_toggleButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down and cancel only set and clear the pressed flag used in drawing, and every
				// up toggles the list. Returning true keeps the rest of the touch coming to this
				// listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_toggleButton._touchDown = true;
					break;
				case MotionEvent.ACTION_UP:
					m_toggleButton._touchDown = false;
					setOpen(!m_open);
					break;
				case MotionEvent.ACTION_CANCEL:
					m_toggleButton._touchDown = false;
					break;
				}
				m_toggleButton.invalidate();
				return true;
			}
		});
		addView(m_toggleButton, new LinearLayout.LayoutParams(ATreeToggleButton.SIZE, m_toggleButton.toggleHeight));
		// The whole panel stays hidden until init finds at least one page.
		setVisibility(GONE);
	}

	/** Number of pages of the open document (0 when none is open). */
	public native int nativeGetPageCount();

	/** Shows page (zero-based) in the page view, like the navigator does. */
	public native void nativeOnSelectPage(int page);

	/**
	 * Re-reads the page count and drops the drawn thumbnails. Called after a document is loaded and
	 * whenever a top bar closes.
	 */
	public void init() {
		// A negative count from the engine is read as 0.
		m_pageCount = Math.max(0, nativeGetPageCount());
		isVisible = m_pageCount > 0;
		// A marked page past the new count is dropped, so no missing cell stays marked.
		if (m_selectedPage >= m_pageCount)
			m_selectedPage = -1;
		m_thumbnails.clear();

		setVisibility(isVisible ? VISIBLE : GONE);
		// With no pages the list is closed too, so it is not already open when pages appear again.
		if (!isVisible)
			setOpen(false);
		m_adapter.notifyDataSetChanged();
		m_toggleButton.invalidate();
	}

	/** true while the thumbnail list is open; the tab's arrow then points left (close). */
	public boolean getTouchVisible() {
		return m_open;
	}

	void setOpen(boolean open) {
		m_open = open;
		// The open panel lies over the other bars, the navigator too.
		if (open)
			bringToFront();
		m_listView.setVisibility(open ? VISIBLE : GONE);
		// Scrolls the list so the marked page's cell is shown.
		if (open && m_selectedPage >= 0)
			m_listView.setSelection(m_selectedPage);
		m_toggleButton.invalidate();
	}

	void selectPage(int page) {
		// Only the engine is told; m_selectedPage changes when the engine calls setCurrentPage.
		nativeOnSelectPage(page);
	}

	/** The engine shows page (zero-based): its thumbnail is marked. */
	public void setCurrentPage(int page) {
		m_selectedPage = page;
		// Rebinds the visible cells so the mark moves.
		m_listView.invalidateViews();
	}

	/** The shown page's size, or A4 in points before any page is shown. */
	float[] getPageSize() {
		if (m_mfView.m_pageView != null && m_mfView.m_pageView.getPageWidth() > 0 && m_mfView.m_pageView.getPageHeight() > 0)
			return new float[] { m_mfView.m_pageView.getPageWidth(), m_mfView.m_pageView.getPageHeight() };
		return new float[] { 595, 842 };
	}

	/**
	 * The cell's page drawn by the engine at the cell's scale, kept by its cache key; null when the
	 * engine could not draw it (it is tried again on the next bind).
	 */
	Bitmap getThumbnail(AThumbnailView cell) {
		String key = cell.getCacheKey();
		Bitmap bitmap = m_thumbnails.get(key);
		if (bitmap != null)
			return bitmap;
		float scale = cell.getScale();
		// Page size times the cell's scale, at least 1 pixel, e.g. 595 times 0.2 gives 119 pixels
		// across.
		int width = Math.max(1, (int)(cell.pageWidth * scale));
		int height = Math.max(1, (int)(cell.pageHeight * scale));
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// White first, so whatever the engine leaves undrawn shows as blank paper.
		bitmap.eraseColor(Color.WHITE);
		if (!cell.nativeDrawCanvas(bitmap, getResources().getDisplayMetrics().densityDpi, scale))
			return null;
		// Only drawn bitmaps are kept; a failed one is not stored.
		m_thumbnails.put(key, bitmap);
		return bitmap;
	}

	class ThumbnailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return m_pageCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when the list offers one, otherwise makes a new one.
			AThumbnailView cell = convertView instanceof AThumbnailView ? (AThumbnailView)convertView : new AThumbnailView(getContext());
			// Every cell uses the shown page's size, not the size of its own page.
			float[] size = getPageSize();
			cell.setPosition(position);
			cell.setPageIndex(position);
			cell.setPageLayout(size[0], size[1]);
			cell.setTableWidth(m_panelWidth);
			cell.setSelected(position == m_selectedPage);
			cell.setBitmap(getThumbnail(cell));
			// The row height comes from the cell once its page layout and width are set.
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cell.getHeightSize()));
			return cell;
		}
	}
}
