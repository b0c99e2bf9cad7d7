/*
 * Keeps its own list of panes alongside the child views, and changes it only at the end of the
 * list. setSize grows or shrinks the list and calls the listener once for each pane as it is made
 * or removed. show and hide change only a pane's visibility.
 */
package oz.util;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A row of ListViews side by side. setSize builds the panes, each hidden until showListView; the
 * listener fills every new pane and sets its share of the width in the layout params.
 */
public class NListView extends LinearLayout {

	public interface ListViewChangeListener {
		void onCreateListView(NListView nListView, ListView listview, int index, LinearLayout.LayoutParams layoutParams);
		void onDestroyListView(NListView nListView, ListView listview, int index);
	}

	private ArrayList<ListView> m_lists = new ArrayList<ListView>();
	private ListViewChangeListener m_listener;

	public NListView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setListViewChangeListener(ListViewChangeListener listener) {
		m_listener = listener;
	}

	/**
	 * Removes the panes beyond count (last first) and appends new ones up to count.
	 */
	public void setSize(int count) {
		// Shrinking removes from the end, and the listener gets the index the pane had. Example:
		// going from 4 to 2 destroys index 3, then index 2.
		while (m_lists.size() > count) {
			int index = m_lists.size() - 1;
			ListView list = m_lists.remove(index);
			removeView(list);
			if (m_listener != null)
				m_listener.onDestroyListView(this, list, index);
		}
		while (m_lists.size() < count) {
			int index = m_lists.size();
			ListView list = new ListView(getContext());
			// A new pane stays GONE, and takes no space, until showListView.
			list.setVisibility(GONE);
			// Width 0 with weight 1 gives each visible pane an equal share, unless the listener
			// changes the params.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
			m_lists.add(list);
			// The listener runs before addView, so any change it makes to the params takes effect
			// when the pane is added.
			if (m_listener != null)
				m_listener.onCreateListView(this, list, index, params);
			addView(list, params);
		}
	}

	public int getSize() {
		return m_lists.size();
	}

	public ListView getListView(int index) {
		// Unlike show and hide, an out-of-range index is not ignored here; ArrayList throws
		// IndexOutOfBoundsException.
		return m_lists.get(index);
	}

	public void showListView(int index) {
		// An index outside the panes is silently ignored.
		if (index >= 0 && index < m_lists.size())
			m_lists.get(index).setVisibility(VISIBLE);
	}

	public void hideListView(int index) {
		if (index >= 0 && index < m_lists.size())
			m_lists.get(index).setVisibility(GONE);
	}
}
