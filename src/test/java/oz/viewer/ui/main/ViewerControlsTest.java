/*
 * Robolectric tests of the viewer frame's controls: toolbar, navigator, status box, fast scroll
 * bar, scroll thumb, and the search, parameter and refresh bars. Each test opens a report from the
 * fixture's server and drives it with taps, drags or direct nativeOnEvent calls. It checks
 * ReportEngine.get().currentPage(), which counts from 0, and the text the page view draws.
 * fx.events records the callbacks the app receives, and fx.allowPaging sets whether the app lets
 * paging go ahead.
 */
package oz.viewer.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;

import engine.ReportEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import oz.ViewerFixture;
import oz.api.OZReportAPI;
import oz.api.OZReportViewerImpl;
import oz.main.OZPageView;

@RunWith(RobolectricTestRunner.class)
public class ViewerControlsTest {
	@Rule public ViewerFixture fx = new ViewerFixture();

	String page() {
		return ViewerFixture.drawnText(fx.frame.m_pageView);
	}

	AToolbarButton toolbarButton(int index) {
		// buttonHash is keyed by the button index given to addButton; in these tests 14, 15, 16
		// and 17 go to the first, previous, next and last page.
		return (AToolbarButton) fx.frame.m_toolbar.buttonHash.get(index);
	}

	@Test
	public void pagingAsksTheAppFirstAndReportsTheNewPage() {
		fx.open("inventory.txt", "WAREHOUSE=East");
		fx.events.clear();
		fx.allowPaging = false;
		// With paging refused, the app still hears "will 1->2", counted from 1, while the page
		// stays at index 0.
		fx.frame.m_toolbar.nativeOnEvent(16, 59153);
		assertEquals(0, ReportEngine.get().currentPage());
		assertEquals("[will 1->2]", fx.events.toString());

		fx.allowPaging = true;
		fx.frame.m_toolbar.nativeOnEvent(16, 59153);
		// Events add up across both attempts, so the allowed attempt adds a second "will" and then
		// "page 2".
		assertEquals("[will 1->2, will 1->2, page 2]", fx.events.toString());
		assertTrue(page().contains("Inventory of East, page 2"));
	}

	@Test
	public void autoHideFadesTheToolbarAndATapOnTheFadedBarDoesNothing() {
		fx.open("inventory.txt", "WAREHOUSE=East");
		fx.play(6000);
		// After 6 s the toolbar is GONE, and a tap on its next button must not change the page.
		assertEquals(View.GONE, fx.frame.m_toolbar.getVisibility());
		fx.tap(toolbarButton(16));
		assertEquals(0, ReportEngine.get().currentPage());
	}

	@Test
	public void toolbarTapsRunTheirCommandAndDisabledButtonsDoNothing() {
		fx.open("sales.txt", "\n");
		fx.play(6000);
		assertEquals(View.VISIBLE, fx.frame.m_toolbar.getVisibility());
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

		// Button 50 goes to the trailing row: buttons added after it still take the main row's next slot.
		OZPageView pageView = fx.frame.m_pageView;
		fx.frame.m_toolbar.addButton(50, 0);
		fx.frame.m_toolbar.addButton(AToolbarView.SINGLEPAGE_FITTOFRAME, 0);
		// Fit to frame makes the whole page narrower than the view by more than 10 px.
		toolbarButton(AToolbarView.SINGLEPAGE_FITTOFRAME).performClick();
		assertTrue(pageView.getPageWidth() < pageView.getWidth() - 10);
		// setButton puts fit-to-width in place of fit-to-frame under its own index, and the page
		// then fills the view's width within 1 px.
		fx.frame.m_toolbar.setButton(AToolbarView.SINGLEPAGE_FITTOFRAME, AToolbarView.SINGLEPAGECONTINUOUS_FITTOWIDTH, 0);
		toolbarButton(AToolbarView.SINGLEPAGECONTINUOUS_FITTOWIDTH).performClick();
		assertEquals(pageView.getWidth(), pageView.getPageWidth(), 1);
	}

	@Test
	public void navigatorMovesPagesAndDisablesTheEnds() {
		fx.open("sales.txt", "REGION=East");
		ViewGroup navigator = fx.frame.m_navigator;
		// Navigator children 0, 1, 4 and 5 are first, previous, next and last; children 2 and 3
		// fit the page to width and to the frame, as the phone test shows.
		View first = navigator.getChildAt(0), prev = navigator.getChildAt(1), next = navigator.getChildAt(4), last = navigator.getChildAt(5);
		fx.tap(last);
		assertTrue(page().contains("Total for East: 575 units"));
		// On the last page, next and last stop taking clicks, just as previous does on the first
		// page.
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

	/** The status box lies whole at the frame's top right, inside the status view that draws it. */
	void assertStatusTopRight(String text) {
		View box = fx.frame.m_statusView.status;
		assertTrue(ViewerFixture.drawnText(fx.frame.m_statusView).contains(text));
		assertTrue(box.getWidth() > 0 && box.getLeft() > fx.frame.getWidth() / 2 && box.getRight() <= fx.frame.getWidth() && box.getRight() >= fx.frame.getWidth() - 40);
		assertTrue(box.getBottom() <= fx.frame.m_statusView.getHeight());
	}

	@Test
	public void aReportOpenedBeforeLayoutShowsPageOneFittedAndItsStatusTopRight() {
		// A viewer made without starting gets its report before any layout, so the page must still
		// fit to width once idle. It must also scroll up by the top bars' height, so that page one
		// starts below them.
		fx.frame = ((OZReportViewerImpl) OZReportAPI.createViewer_NotStart(fx.layout)).getMainFrameView();
		fx.frame.nativeNewReport(fx.server.url("sales.txt"), "\n");
		fx.idle();
		OZPageView pageView = fx.frame.m_pageView;
		assertEquals(pageView.getWidth(), pageView.getPageWidth(), 1);
		assertEquals(-pageView.getTopBarsHeight(), pageView.getScrollPositionY(), 0f);
		assertStatusTopRight("1 / 3");
		fx.tap(toolbarButton(16));
		assertEquals(pageView.getWidth(), pageView.getPageWidth(), 1);
		assertStatusTopRight("2 / 3");
		// A fresh layout must leave the status box where it was.
		fx.frame.requestLayout();
		fx.idle();
		assertStatusTopRight("2 / 3");
		fx.play(6000);
		assertFalse(fx.frame.m_statusView.isShow());

		// Button 5 opens the search bar; a word that is not found is reported in the same status
		// box.
		fx.tap((View) fx.frame.m_toolbar.buttonHash.get(5));
		fx.frame.m_searchView.et.setText("banana");
		fx.frame.m_searchView.et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		fx.idle();
		assertStatusTopRight("\"banana\" not found");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void draggingThePageScrollsItAndTheBarsFollow() {
		fx.open("sales.txt", "\n");
		OZPageView pageView = fx.frame.m_pageView;
		assertTrue(pageView.getScrollSizeY() > pageView.getHeight());
		// The page starts below the toolbar: it scrolls up by the toolbar's height before its top goes under it.
		assertEquals(-fx.frame.m_toolbar.getHeight(), pageView.getScrollPositionY(), 0f);
		// The drag moves up by 20 px plus the toolbar's height; with a 56 px toolbar that is 76
		// px, taking the scroll from -56 to 20.
		fx.drag(fx.frame, 100, 300, 100, 280 - fx.frame.m_toolbar.getHeight());
		assertEquals(20f, pageView.getScrollPositionY(), 1f);
		assertFastBarAt(20f);
		// Drawing the scroll view lays out vRect, the thumb that the next drag grabs at the page's
		// right edge.
		fx.frame.m_scrollView.draw(new Canvas(Bitmap.createBitmap(pageView.getWidth(), pageView.getHeight(), Bitmap.Config.ARGB_8888)));
		float thumbTop = fx.frame.m_scrollView.vRect.top;
		assertTrue(thumbTop > 0);
		fx.drag(fx.frame, pageView.getWidth() - 1, fx.frame.m_scrollView.vRect.centerY(), pageView.getWidth() - 1, fx.frame.m_scrollView.vRect.centerY() + 200);
		assertTrue(pageView.getScrollPositionY() > 20f);
		assertFastBarAt(pageView.getScrollPositionY());

		// A second thumb drag tells the page view again that a drag began.
		fx.frame.m_scrollView.draw(new Canvas(Bitmap.createBitmap(pageView.getWidth(), pageView.getHeight(), Bitmap.Config.ARGB_8888)));
		View window = fx.frame.getRootView();
		int[] at = new int[2];
		fx.frame.getLocationInWindow(at);
		float x = at[0] + pageView.getWidth() - 1, y = at[1] + fx.frame.m_scrollView.vRect.centerY();
		// Raw events go to the root view in window coordinates, so the frame's window offset is
		// added. The private flag m_dragging is read before ACTION_UP ends the drag.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - 50, 0));
		assertTrue((Boolean) ReflectionHelpers.getField(pageView, "m_dragging"));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y - 50, 0));
	}

	/** The fast scroll bar beside the page is drawn at the right edge, as long and as far down as the view is of the page. */
	void assertFastBarAt(float scrollY) {
		OZPageView pageView = fx.frame.m_pageView;
		Bitmap bitmap = Bitmap.createBitmap(pageView.getWidth(), pageView.getHeight(), Bitmap.Config.ARGB_8888);
		fx.frame.m_fastScrollView.draw(new Canvas(bitmap));
		// The page scrolls from above its top by the top bars' height.
		float bars = pageView.getTopBarsHeight(), h = pageView.getHeight(), page = pageView.getPageHeight() + bars;
		// For example, with bars of 100, a view 1000 high and a page 2900 high (3000 with bars),
		// scrollY 20 gives top = 120 * 1000 / 3000 = 40 and bottom = 1120 / 3 ≈ 373.
		float top = (scrollY + bars) * h / page, bottom = (scrollY + bars + h) * h / page;
		int x = pageView.getWidth() - 26;
		// A pixel of 0 is fully transparent, so nothing is drawn just above the bar.
		assertEquals(0, bitmap.getPixel(x, (int) top - 2));
		assertTrue(bitmap.getPixel(x, (int) top + 2) != 0 && bitmap.getPixel(x, (int) bottom - 2) != 0);
		// The pixel below is checked only when the bar ends at least 2 px above the view's bottom.
		if (bottom + 2 < h) assertEquals(0, bitmap.getPixel(x, (int) bottom + 2));
		// A pixel 60 px from the right edge lies beside the bar, so it stays clear.
		assertEquals(0, bitmap.getPixel(pageView.getWidth() - 60, (int) top + 2));
	}

	/** Draws the scroll thumb, as a frame would, and asserts that it lies below the bars shown at the top. */
	void assertThumbBelowBars() {
		ViewerFixture.drawnText(fx.frame.m_scrollView);
		assertTrue(fx.frame.m_scrollView.vRect.top >= fx.frame.m_pageView.getTopBarsHeight());
	}

	/** Every toolbar, navigator and top bar button takes a finger at its centre and does its job, the scroll thumb drawn beside them. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void everyButtonTakesAFingerOnAPhone() {
		fx.open("orders.txt", "\n");
		// Pairs of {button index, expected page}: from page 0, next goes to 1, last to 2, previous
		// back to 1, and first to 0.
		int[][] pages = {{16, 1}, {17, 2}, {15, 1}, {14, 0}};
		for (int[] button : pages) {
			fx.tap(toolbarButton(button[0]));
			assertEquals(button[1], ReportEngine.get().currentPage());
		}
		ViewGroup navigator = fx.frame.m_navigator;
		int[][] navigatorPages = {{4, 1}, {5, 2}, {1, 1}, {0, 0}};
		for (int[] button : navigatorPages) {
			fx.tap(navigator.getChildAt(button[0]));
			assertEquals(button[1], ReportEngine.get().currentPage());
		}
		OZPageView pageView = fx.frame.m_pageView;
		fx.tap(navigator.getChildAt(3));
		assertTrue(pageView.getPageHeight() <= pageView.getHeight() && pageView.getPageWidth() <= pageView.getWidth());
		fx.tap(navigator.getChildAt(2));
		assertEquals(pageView.getWidth(), pageView.getPageWidth(), 1);

		// The page's top scrolled under the toolbar: the thumb stays below the bars.
		fx.drag(fx.frame, 100, 300, 100, 300 - fx.frame.m_toolbar.getHeight());
		fx.tap(toolbarButton(5));
		assertThumbBelowBars();
		ASearchView search = fx.frame.m_searchView;
		fx.tap(search.config);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// The search layout's first child's first child closes the bar, leaving it INVISIBLE.
		fx.tap(((ViewGroup) search.searchLayout.getChildAt(0)).getChildAt(0));
		assertEquals(View.INVISIBLE, search.getVisibility());

		fx.tap(toolbarButton(6));
		assertThumbBelowBars();
		AParameterToolbar parameters = fx.frame.m_parameterToolbar;
		fx.tap(parameters.findBtn);
		assertTrue(page().contains("Printed for request 2"));
		fx.tap(parameters.closeBtn);
		assertEquals(View.GONE, parameters.getVisibility());

		fx.tap(toolbarButton(7));
		assertThumbBelowBars();
		// The refresh bar's controls are reached by position. Child 12 holds the time field;
		// tapping child 18 disables it until child 20 is tapped, and child 0 closes the bar.
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) fx.frame.m_realtime.getChildAt(0)).getChildAt(0)).getChildAt(0);
		((EditText) ((ViewGroup) row.getChildAt(12)).getChildAt(0)).setText("5");
		fx.tap(row.getChildAt(18));
		assertFalse(row.getChildAt(18).isEnabled());
		fx.tap(row.getChildAt(20));
		assertTrue(row.getChildAt(18).isEnabled());
		fx.tap(row.getChildAt(0));
		assertEquals(View.INVISIBLE, fx.frame.m_realtime.getVisibility());
	}
}
