/*
 * Checks the public calls that put a report viewer into a layout, using ViewerFixture for the
 * layout, listener, local server and recorded events. The first test adds one frame per
 * createViewer overload without a licence and checks that none of them reaches the server. The
 * other tests open reports through the fixture and read the drawn page text and the ordered
 * progress or error events.
 */
package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oz.ViewerFixture;
import oz.main.MainFrameView;

@RunWith(RobolectricTestRunner.class)
public class ReportViewerTest {
	@Rule public ViewerFixture fx = new ViewerFixture();

	@Test
	public void everyOverloadJoinsTheFrameAndNoneRequestsWithoutALicence() {
		String url = fx.server.url("sales.txt");
		OZReportAPI.createViewer_NotStart(fx.layout);
		OZReportAPI.createViewer(fx.layout, url);
		OZReportAPI.createViewer(fx.layout, url, "REGION=East");
		assertTrue(fx.events.isEmpty());
		OZReportAPI.createViewer(fx.layout, fx.listener, url);
		OZReportViewer viewer = OZReportAPI.createViewer(fx.layout, fx.listener, url, "REGION=East");
		// Five calls leave five children, so every overload adds a frame, createViewer_NotStart
		// included, and the last one added sits at index 4.
		assertEquals(5, fx.layout.getChildCount());
		assertTrue(fx.layout.getChildAt(4) instanceof MainFrameView);
		assertEquals(fx.listener, ((OZReportViewerImpl) viewer).getMainFrameView().getListener());
		// Only the two overloads given fx.listener add events, one licence error each.
		assertEquals("[error License 9, error License 9]", fx.events.toString());
		assertEquals(0, fx.server.requests);
	}

	@Test
	public void opensTheReportAndDrawsItsFirstPageWithTheParameters() {
		MainFrameView frame = fx.open("sales.txt", "REGION=South\n");
		String drawn = ViewerFixture.drawnText(frame.m_pageView);
		assertTrue(drawn, drawn.contains("Sales report 2026"));
		assertTrue(drawn, drawn.contains("Region: South"));
		// Only the first page is drawn, so text from later pages such as Quarter 3 is absent.
		assertFalse(drawn, drawn.contains("Quarter 3"));
		ViewGroup buttons = (ViewGroup) ((ViewGroup) frame.m_toolbar.getChildAt(0)).getChildAt(1);
		assertEquals(7, buttons.getChildCount());
		assertEquals("[progress 0/100 request, progress 100/100 complete]", fx.events.toString());
	}

	@Test
	public void requestFailuresAreReportedAsErrors() {
		fx.open("missing.txt", "\n");
		// Event 0 is the request's progress event, so the failure is the second event.
		assertEquals("error Request HTTP status 404", fx.events.get(1));

		fx.events.clear();
		fx.server.delay = 2500;
		// The server waits 2500 ms. The 2400 ms bound below then shows the request gave up under
		// this timeout instead of waiting out the delay.
		OZReportAPI.setRequestTimeout(1);
		long start = System.currentTimeMillis();
		fx.open("sales.txt", "\n");
		assertTrue(System.currentTimeMillis() - start < 2400);
		assertEquals("error Request timeout", fx.events.get(1));
	}
}
