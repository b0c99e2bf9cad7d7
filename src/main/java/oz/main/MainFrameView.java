/*
 * Builds the viewer's layered screen once. FrameLayout draws children in the order they are added,
 * so the page is at the bottom and later bars and panels cover it, with the status view and memo
 * toolbar added last. The fields are public so sibling views can reach one another through the
 * frame, as OZPageView does for the top bars and scroll views. After every layout, onLayout passes
 * the current top-bar height back to the page view and the tree view. The command listener is only
 * stored here for others to fetch.
 */
package oz.main;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import oz.api.OZReportCommandListener;
import oz.viewer.ui.dlg.OZCRealtime;
import oz.viewer.ui.main.ACommentToolbar;
import oz.viewer.ui.main.ACommentView;
import oz.viewer.ui.main.AFastScrollView;
import oz.viewer.ui.main.ALinkView;
import oz.viewer.ui.main.AMemoToolbar;
import oz.viewer.ui.main.ANavigatorToolbar;
import oz.viewer.ui.main.AParameterToolbar;
import oz.viewer.ui.main.AScrollView;
import oz.viewer.ui.main.ASearchView;
import oz.viewer.ui.main.AStatusView;
import oz.viewer.ui.main.AToolbarView;
import oz.viewer.ui.main.ATreeView;
import oz.viewer.ui.main.HistoryNavigationManager;

/**
 * The viewer's frame: the page view and every bar and panel, created and added once.
 */
public class MainFrameView extends FrameLayout {
	OZReportCommandListener m_listener;
	public OZPageView m_pageView;
	public ACommentView m_commentView;
	public AScrollView m_scrollView;
	public AFastScrollView m_fastScrollView;
	public ALinkView m_linkView;
	public ATreeView m_treeView;
	public AToolbarView m_toolbar;
	public ACommentToolbar m_commentToolbar;
	public ANavigatorToolbar m_navigator;
	public AStatusView m_statusView;
	public ASearchView m_searchView;
	public AParameterToolbar m_parameterToolbar;
	public OZCRealtime m_realtime;
	public AMemoToolbar m_memoToolbar;
	public HistoryNavigationManager m_historyManager;

	public MainFrameView(Context context) {
		super(context);
		m_pageView = new OZPageView(context);
		addView(m_pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_commentView = new ACommentView(context);
		addView(m_commentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_scrollView = new AScrollView(context);
		addView(m_scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The scroll view is told which page view it follows, and it starts with input mode off.
		m_scrollView.setPageView(m_pageView);
		m_scrollView.setInputMode(false);
		m_fastScrollView = new AFastScrollView(context);
		addView(m_fastScrollView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		m_linkView = new ALinkView(context);
		addView(m_linkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The tree view panel is pinned to the left edge at full height and gets the frame itself.
		m_treeView = new ATreeView(context, this);
		addView(m_treeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		// The toolbar must be in the frame before the comment toolbar puts itself into it.
		m_toolbar = new AToolbarView(context, this);
		addView(m_toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		m_commentToolbar = new ACommentToolbar(context, this);
		m_navigator = new ANavigatorToolbar(context, this);
		addView(m_navigator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		m_statusView = new AStatusView(context);
		m_statusView.setId(3001);
		// The status view covers the whole frame. It is added after the page, bars and navigator,
		// so it draws above them.
		addView(m_statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_statusView.setUseStatusShow(true);
		m_searchView = new ASearchView(context);
		// The search view, parameter toolbar and realtime bar all use top gravity, as the main
		// toolbar does, so they overlap rather than stack. OZPageView therefore takes the tallest
		// visible one, not their sum.
		addView(m_searchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		m_parameterToolbar = new AParameterToolbar(context);
		addView(m_parameterToolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		m_realtime = new OZCRealtime(context);
		addView(m_realtime, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		m_memoToolbar = new AMemoToolbar(context);
		// No gravity is given, so the memo toolbar starts at the top-left. As the last view added,
		// it draws above everything else.
		addView(m_memoToolbar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Created after every view above exists, and given the frame.
		m_historyManager = new HistoryNavigationManager(this);
	}

	/** The bars have their heights now: the page's start and the thumbnail panel are below those shown at the top. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children were measured in the measure pass just before this, so the top bars' measured
		// heights read below are current for this layout.
		super.onLayout(changed, left, top, right, bottom);
		m_pageView.onTopBarsLaidOut();
		// The tree's content starts below the tallest visible top bar.
		m_treeView.setPadding(0, m_pageView.getTopBarsHeight(), 0, 0);
	}

	public void setListener(OZReportCommandListener listener) {
		m_listener = listener;
	}

	public OZReportCommandListener getListener() {
		return m_listener;
	}

	/** Hands the report's URL and parameters to the engine, which requests and shows it. */
	public native void nativeNewReport(String reportURL, String reportParam);

	/** A PNG of width x height showing the signature path stored in value. */
	public native byte[] nativeGetSignImage(String value, int width, int height, int id, int page, String name);
}
