/*
 * Tests the bars that toolbar buttons open: search, report parameters, timed refresh and the page
 * thumbnail tree. Each test opens a report through the fixture, taps a toolbar button with
 * openBar, and works the bar's widgets. It then checks the text the page draws, the link view
 * outline, the status message, the fixture's recorded events, or AToolbarView.isShow. That flag is
 * false while a bar is open and true once it is closed. Only the tests that sample pixels run with
 * native graphics.
 */
package oz.viewer.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import engine.ReportEngine;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import oz.ViewerFixture;
import oz.viewer.ui.dlg.OZCRealtime;

@RunWith(RobolectricTestRunner.class)
public class BarsTest {
	@Rule public ViewerFixture fx = new ViewerFixture();

	/**
	 * Returns the page view's text as drawn, so checks see what the page shows rather than the
	 * report's data.
	 */
	String page() {
		return ViewerFixture.drawnText(fx.frame.m_pageView);
	}

	/** Asserts the link view outlines word, 2 px to each side, in the page's drawn line that starts with prefix (read as the page draws it, at its real text widths). */
	void assertOutlined(String prefix, String word) {
		ALinkView link = fx.frame.m_linkView;
		float[] at = new float[2];
		// Draws the page onto a canvas that catches drawText. The word's edges are measured with
		// the same Paint and offsets the page uses.
		fx.frame.m_pageView.draw(new Canvas(Bitmap.createBitmap(fx.frame.getWidth(), fx.frame.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Only the first drawn line starting with prefix is measured, since at[1] stays 0
				// until then.
				if (text.startsWith(prefix) && at[1] == 0) {
					at[0] = x + paint.measureText(text, 0, text.indexOf(word));
					at[1] = x + paint.measureText(text, 0, text.indexOf(word) + word.length());
					// The link view must be shown and span the line's baseline y.
					assertTrue(link.isShow && link.top < y && link.bottom > y);
				}
				super.drawText(text, x, y, paint);
			}
		});
		// at[1] still at 0 means no drawn line started with prefix.
		assertTrue(prefix + " not drawn", at[1] > 0);
		assertEquals(at[0] - 2, link.left, 1f);
		assertEquals(at[1] + 2, link.right, 1f);
	}

	/** Opens the search settings dialog, ticks box and closes the dialog. */
	void tickInSettings(ASearchView search, CheckBox box) {
		search.config.performClick();
		box.performClick();
		ShadowDialog.getLatestDialog().dismiss();
		// Idling after the dismiss lets the ticked setting take effect before the next search.
		fx.idle();
	}

	/** Taps a toolbar button: 5 opens the search bar, 6 the parameters, 7 the timed refresh; 15 shows the previous page. */
	void openBar(int index) {
		fx.tap((View) fx.frame.m_toolbar.buttonHash.get(index));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchFindsOutlinesAndHonoursTheSettings() {
		fx.open("orders.txt", "\n");
		openBar(5);
		ASearchView search = fx.frame.m_searchView;
		assertEquals(View.VISIBLE, search.getVisibility());
		// Opening the search bar hides the toolbar.
		assertFalse(AToolbarView.isShow);
		// A match on the page's first line shows below the bar.
		search.et.setText("Acme");
		// Sending IME_ACTION_SEARCH runs the search as the keyboard's search key would.
		search.et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		fx.idle();
		assertOutlined("Orders of Acme", "Acme");
		// The outline must not sit under the search bar.
		assertTrue(fx.frame.m_linkView.top >= search.getBottom());
		search.et.setText("bolt");
		search.et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		fx.idle();
		assertOutlined("Order 1: 12 bolts", "bolt");

		ViewGroup line = (ViewGroup) search.searchLayout.getChildAt(0);
		tickInSettings(search, search.caseCheckBox);
		// With case matching ticked, clicking this child of the bar's first row searches again.
		// The outline lands on the line "Order 4: 3 bolt".
		line.getChildAt(6).performClick();
		assertOutlined("Order 4: 3 bolt", "bolt");

		tickInSettings(search, search.wordCheckBox);
		// With whole words also ticked, this click finds nothing. The outline is hidden and the
		// status message names the missing word.
		line.getChildAt(4).performClick();
		assertFalse(fx.frame.m_linkView.isShow);
		assertEquals("\"bolt\" not found", fx.frame.m_statusView._msg);

		// The closed bar leaves the outline, which keeps to the word as the page is fitted to the frame and to the width again.
		search.et.setText("Acme");
		search.et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Child 0 closes the search bar, making it invisible and showing the toolbar again, while
		// the outline stays.
		line.getChildAt(0).performClick();
		assertEquals(View.INVISIBLE, search.getVisibility());
		assertTrue(AToolbarView.isShow);
		fx.tap(fx.frame.m_navigator.getChildAt(3));
		// After this navigator tap the page is narrower than its view by more than 10 px. The
		// outline must still match the word at the new scale, and again after the next tap.
		assertTrue(fx.frame.m_pageView.getPageWidth() < fx.frame.m_pageView.getWidth() - 10);
		assertOutlined("Orders of Acme", "Acme");
		fx.tap(fx.frame.m_navigator.getChildAt(2));
		assertOutlined("Orders of Acme", "Acme");
	}

	@Test
	public void parameterFindRequestsTheReportWithTheNewValues() {
		fx.open("sales.txt", "\n");
		openBar(6);
		AParameterToolbar bar = fx.frame.m_parameterToolbar;
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertFalse(AToolbarView.isShow);
		((EditText) bar.findViewWithTag("YEAR")).setText("2027");
		((Spinner) bar.findViewWithTag("REGION")).setSelection(2);
		// A combo box the engine builds with no options sends an empty value.
		bar.CreateComboBox("SIZE", "", "", 50);
		// Clearing first leaves only the posts made by the find button.
		fx.events.clear();
		bar.findBtn.performClick();
		// The posts go out in the order REGION, YEAR, SIZE, not the order the fields were edited.
		// The optionless SIZE posts an empty value.
		assertEquals("[post REGION=East, post YEAR=2027, post SIZE=]", fx.events.toString());
		assertTrue(page().contains("Sales report 2027\nRegion: East"));

		// Closing the parameter bar makes it GONE, where the search bar above only became
		// INVISIBLE.
		bar.closeBtn.performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(AToolbarView.isShow);
	}

	@Test
	public void aClosedParameterBarDoesNotPushTheStatusBoxDown() {
		fx.open("sales.txt", "\n");
		View next = (View) fx.frame.m_toolbar.buttonHash.get(16);
		fx.tap(next);
		// The status box's y is taken after one tap of toolbar button 16. Opening and closing the
		// parameter bar must leave it in place for the next tap, which reaches page 3 of 3.
		int top = ((AbsoluteLayout.LayoutParams) fx.frame.m_statusView.status.getLayoutParams()).y;
		openBar(6);
		fx.frame.m_parameterToolbar.closeBtn.performClick();
		fx.tap(next);
		assertEquals("3 / 3", fx.frame.m_statusView._msg);
		assertEquals(top, ((AbsoluteLayout.LayoutParams) fx.frame.m_statusView.status.getLayoutParams()).y);
	}

	@Test
	public void comboLabelsWithTheLettersOAndZStayWhole() {
		fx.open("orders.txt", "\n");
		openBar(6);
		Spinner status = (Spinner) fx.frame.m_parameterToolbar.findViewWithTag("STATUS");
		// The option label is read back whole, as is the chosen label on the redrawn page.
		assertEquals("ON HOLD", status.getItemAtPosition(1));
		status.setSelection(2);
		fx.frame.m_parameterToolbar.findBtn.performClick();
		assertTrue(page().contains("Orders of Acme: CLOSED"));
	}

	@Test
	public void timedRefreshRequestsTheReportEveryPeriodUntilStopped() {
		fx.open("orders.txt", "\n");
		openBar(7);
		OZCRealtime bar = fx.frame.m_realtime;
		assertEquals(View.VISIBLE, bar.getVisibility());
		// close, period label, hour, min and sec fields with their labels, refresh, start, stop
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getChildAt(0);
		View refresh = row.getChildAt(16), start = row.getChildAt(18), stop = row.getChildAt(20);
		((EditText) ((ViewGroup) row.getChildAt(12)).getChildAt(0)).setText("5");
		start.performClick();
		// Start stays disabled while the timer runs.
		assertFalse(start.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(page().contains("Printed for request 2"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(page().contains("Printed for request 3"));

		stop.performClick();
		// After stop, 10 seconds bring no request, but refresh requests once at once, giving
		// request 4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(page().contains("Printed for request 3"));
		refresh.performClick();
		fx.idle();
		assertTrue(page().contains("Printed for request 4"));

		start.performClick();
		// Closing the bar while the timer runs also stops it, so no request follows in the next 10
		// seconds.
		row.getChildAt(0).performClick();
		assertEquals(View.INVISIBLE, bar.getVisibility());
		assertTrue(AToolbarView.isShow);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(page().contains("Printed for request 4"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thumbnailsShowEachPageAndATapShowsThatPage() {
		fx.open("orders.txt", "\n");
		ATreeView tree = fx.frame.m_treeView;
		fx.tap(tree.m_toggleButton);
		assertEquals(View.VISIBLE, tree.m_listView.getVisibility());
		AThumbnailView first = (AThumbnailView) tree.m_listView.getChildAt(0), second = (AThumbnailView) tree.m_listView.getChildAt(1);
		Bitmap page1 = first.m_bitmap;
		boolean inked = false;
		// At least one non-white pixel proves the thumbnail shows drawn page content, and it must
		// differ from the second page's.
		for (int x = 0; x < page1.getWidth(); x++)
			for (int y = 0; y < page1.getHeight(); y++)
				inked |= page1.getPixel(x, y) != 0xFFFFFFFF;
		assertTrue(inked);
		assertFalse(page1.sameAs(second.m_bitmap));

		int[] at = new int[2], toolbarAt = new int[2];
		first.getLocationInWindow(at);
		fx.frame.m_toolbar.getLocationInWindow(toolbarAt);
		// The thumbnail list starts below the toolbar's bottom edge.
		assertTrue(at[1] >= toolbarAt[1] + fx.frame.m_toolbar.getHeight());

		// A drag with equal start and end is a tap at the second thumbnail's centre. The second of
		// idling lets it show page index 1 and mark that row selected.
		fx.drag(tree.m_listView, second.getLeft() + second.getWidth() / 2f, second.getTop() + second.getHeight() / 2f, second.getLeft() + second.getWidth() / 2f, second.getTop() + second.getHeight() / 2f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, ReportEngine.get().currentPage());
		assertTrue(((AThumbnailView) tree.m_listView.getChildAt(1)).m_selected);
		// The mark follows a page shown by the toolbar.
		openBar(15);
		assertTrue(((AThumbnailView) tree.m_listView.getChildAt(0)).m_selected);
		assertFalse(((AThumbnailView) tree.m_listView.getChildAt(1)).m_selected);

		// The last thumbnail, scrolled into view, takes a tap on its lower part.
		tree.m_listView.setSelection(2);
		fx.idle();
		AThumbnailView last = (AThumbnailView) tree.m_listView.getChildAt(tree.m_listView.getChildCount() - 1);
		assertEquals(2, last.m_position);
		fx.drag(last, last.getWidth() / 2f, last.getHeight() * 0.9f, last.getWidth() / 2f, last.getHeight() * 0.9f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, ReportEngine.get().currentPage());
		fx.tap(tree.m_toggleButton);
		assertEquals(View.GONE, tree.m_listView.getVisibility());
	}
}
