package oz.viewer.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import engine.ReportEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oz.ViewerFixture;
import oz.main.OZPageView;

@RunWith(RobolectricTestRunner.class)
public class ViewerControlsTest {
	@Rule public ViewerFixture fx = new ViewerFixture();

	String page() {
		return ViewerFixture.drawnText(fx.frame.m_pageView);
	}

	AToolbarButton toolbarButton(int index) {
		return (AToolbarButton) fx.frame.m_toolbar.hash.get(index);
	}

	@Test
	public void pagingAsksTheAppFirstAndReportsTheNewPage() {
		fx.open("inventory.txt", "WAREHOUSE=East");
		fx.events.clear();
		fx.allowPaging = false;
		fx.frame.m_toolbar.nativeOnEvent(16, 59153);
		assertEquals(0, ReportEngine.get().currentPage());
		assertEquals("[will 1->2]", fx.events.toString());

		fx.allowPaging = true;
		fx.frame.m_toolbar.nativeOnEvent(16, 59153);
		assertEquals("[will 1->2, will 1->2, page 2]", fx.events.toString());
		assertTrue(page().contains("Inventory of East, page 2"));
	}

	@Test
	public void toolbarTapsRunTheirCommandAndDisabledButtonsDoNothing() {
		fx.open("sales.txt", "\n");
		AToolbarButton first = toolbarButton(14);
		assertFalse(first.isEnabled());
		assertEquals(128, first.getImageAlpha());
		fx.tap(first);
		assertEquals(0, ReportEngine.get().currentPage());

		fx.tap(toolbarButton(16));
		assertTrue(page().contains("Sales report 2026, page 2"));
		assertTrue(first.isEnabled());
		assertEquals(255, first.getImageAlpha());
		fx.tap(first);
		assertTrue(page().contains("Region: North"));
	}

	@Test
	public void navigatorMovesPagesAndDisablesTheEnds() {
		fx.open("sales.txt", "REGION=East");
		ViewGroup navigator = fx.frame.m_navigator;
		View first = navigator.getChildAt(0), prev = navigator.getChildAt(1), next = navigator.getChildAt(4), last = navigator.getChildAt(5);
		fx.tap(last);
		assertTrue(page().contains("Total for East: 575 units"));
		assertFalse(next.isClickable());
		assertFalse(last.isClickable());
		fx.tap(prev);
		assertTrue(page().contains("Sales report 2026, page 2"));
		fx.tap(first);
		assertTrue(page().contains("Region: East"));
		assertFalse(prev.isClickable());
		fx.tap(next);
		assertEquals(1, ReportEngine.get().currentPage());
	}

	@Test
	public void statusBoxShowsThePageNumber() {
		fx.open("sales.txt", "\n");
		AStatusView status = (AStatusView) fx.frame.findViewById(3001);
		assertEquals("1 / 3", status._msg);
		fx.frame.m_toolbar.nativeOnEvent(17, 59154);
		assertEquals("3 / 3", status._msg);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertTrue(ViewerFixture.drawnText(status).contains("3 / 3"));
	}

	@Test
	public void draggingThePageScrollsItAndTheBarsFollow() {
		fx.open("sales.txt", "\n");
		OZPageView pageView = fx.frame.m_pageView;
		assertTrue(pageView.getScrollSizeY() > pageView.getHeight());
		// The page starts below the toolbar: it scrolls up by the toolbar's height before its top goes under it.
		assertEquals(-fx.frame.m_toolbar.getHeight(), pageView.getScrollPositionY(), 0f);
		fx.drag(fx.frame, 100, 300, 100, 280 - fx.frame.m_toolbar.getHeight());
		assertEquals(20f, pageView.getScrollPositionY(), 1f);
		ViewerFixture.drawnText(fx.frame.m_scrollView);
		float thumbTop = fx.frame.m_scrollView.vRect.top;
		assertTrue(thumbTop > 0);
		fx.drag(fx.frame, pageView.getWidth() - 1, fx.frame.m_scrollView.vRect.centerY(), pageView.getWidth() - 1, fx.frame.m_scrollView.vRect.centerY() + 200);
		assertTrue(pageView.getScrollPositionY() > 20f);
	}
}
