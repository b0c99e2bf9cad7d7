/*
 * Exercises the signature pad fields of contract.txt. Tapping one opens a zoomed OZSignPadWnd,
 * whose OZSignView records strokes into the field's m_path_buffer, and OK writes them to the page.
 * Group pads, moving to neighbouring fields, erasing, and stylus strokes made straight on the
 * field are covered as well. With the choreographer paused, frame() moves the main looper 20 ms so
 * animation and layout advance one step at a time, and tap() follows every tap with a frame.
 * Results are checked in the path text, scaled to the sign view's size, and in the drawn page
 * text.
 */
package oz.client.shape.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import oz.ViewerFixture;
import oz.util.OZByte6Array;

@RunWith(RobolectricTestRunner.class)
public class OZSignPadWndTest {
	@Rule public ViewerFixture fx = new ViewerFixture();

	/**
	 * The pads' borders blink for as long as they are shown: frames run only as the clock moves
	 * (frame()), so a pass over the looper ends.
	 */
	@Before
	public void open() {
		ShadowChoreographer.setPaused(true);
		fx.open("contract.txt", "BUYER=Lee");
		// One frame lays out the opened report before any test looks up pads.
		frame();
	}

	void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** A tap, then a frame to lay out what it opened. */
	void tap(View v) {
		fx.tap(v);
		frame();
	}

	String page() {
		return ViewerFixture.drawnText(fx.frame.m_pageView);
	}

	/**
	 * Searches only the frame's direct children by m_tooltipText and gives null for an unknown
	 * name.
	 */
	ICSignPadWnd pad(String name) {
		for (int i = 0; i < fx.frame.getChildCount(); i++)
			if (fx.frame.getChildAt(i) instanceof ICSignPadWnd && ((ICSignPadWnd) fx.frame.getChildAt(i)).m_tooltipText.equals(name))
				return (ICSignPadWnd) fx.frame.getChildAt(i);
		return null;
	}

	/** The views of the type in the frame, in drawing order. */
	<T extends View> List<T> all(Class<T> type) {
		return ViewerFixture.all(fx.frame, type);
	}

	View button(String description) {
		// Returns the first view in drawing order whose content description equals the text
		// exactly, with a missing description counted as empty.
		for (View v : all(View.class)) if (description.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) return v;
		return null;
	}

	OZSignView signView() {
		// get(0) throws when no sign view is shown, so a pad must be opened first.
		return (OZSignView) all(OZSignView.class).get(0);
	}

	/** A stylus event at (x, y) of the pad. */
	static MotionEvent pen(int action, float x, float y) {
		MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
		p.toolType = MotionEvent.TOOL_TYPE_STYLUS;
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.x = x;
		c.y = y;
		c.pressure = 0.5f;
		// Builds a one-pointer event whose tool type and source are both stylus, at pressure 0.5.
		return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {p}, new MotionEvent.PointerCoords[] {c}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_STYLUS, 0);
	}

	/** A pen stroke on the pad through the points (x, y pairs of the pad at its zoom): down at the first, moved through the others, up at the last. */
	void penStroke(ICSignPadWnd pad, float... xy) {
		// z turns pad units into view pixels: the pad's width on screen over m_sWidth. A 240-wide
		// pad shown 480 px wide gives z = 2, so the point (60, 20) is dispatched at (120, 40).
		float z = pad.getWidth() / pad.m_sWidth;
		int n = xy.length;
		pad.dispatchTouchEvent(pen(MotionEvent.ACTION_DOWN, xy[0] * z, xy[1] * z));
		// Every pair after the first becomes a move, so the last pair gets both a move and the up.
		for (int i = 2; i < n; i += 2) pad.dispatchTouchEvent(pen(MotionEvent.ACTION_MOVE, xy[i] * z, xy[i + 1] * z));
		pad.dispatchTouchEvent(pen(MotionEvent.ACTION_UP, xy[n - 2] * z, xy[n - 1] * z));
		fx.idle();
	}

	@Test
	public void aStrokeOnTheZoomedPadIsConfirmedOntoThePage() {
		tap(pad("BUYER"));
		OZSignView sign = signView();
		int[] signAt = new int[2], okAt = new int[2];
		sign.getLocationInWindow(signAt);
		button("OK").getLocationInWindow(okAt);
		// The OK button must sit wholly below the sign view, not over it.
		assertTrue(okAt[1] >= signAt[1] + sign.getHeight());
		fx.drag(sign, 10, 10, 100, 60);
		String path = pad("BUYER").m_path_buffer.toString();
		// Points are stored as fractions of the view size, with dot decimals. A drag starting at
		// (10, 10) on a 400 x 200 view gives M0.025,0.050.
		String start = String.format(Locale.US, "M%.3f,%.3f :", 10f / sign.getWidth(), 10f / sign.getHeight());
		assertTrue(path, path.startsWith(start) && path.contains(String.format(Locale.US, " L%.3f,%.3f :", 100f / sign.getWidth(), 60f / sign.getHeight())));
		// After a point's " :" comes a payload that runs to the next space; parsed, it must be 8
		// bytes.
		byte[] first = OZByte6Array.parse(path.substring(start.length(), path.indexOf(' ', start.length())));
		assertEquals(8, first.length);
		// The low 4 bits of byte 6 and all of byte 7 form a 12-bit number, which must be 2047 for
		// this drag.
		assertEquals(2047, ((first[6] & 0xf) << 8) | (first[7] & 0xff));
		tap(button("OK"));
		assertTrue(all(OZSignPadWnd.class).isEmpty());
		assertTrue(page().contains("BUYER: signed, 1 stroke"));
		Canvas canvas = new Canvas(Bitmap.createBitmap(fx.frame.m_pageView.getWidth(), fx.frame.m_pageView.getHeight(), Bitmap.Config.ARGB_8888));
		fx.frame.m_pageView.draw(canvas);
		// Exactly one path is drawn on the page: the confirmed stroke.
		assertEquals(1, shadowOf(canvas).getPathPaintHistoryCount());
	}

	@Test
	public void initClearsTheSignature() {
		tap(pad("BUYER"));
		fx.drag(signView(), 10, 10, 100, 60);
		tap(button("OK"));
		tap(pad("BUYER"));
		// The pad's textView is hidden while it holds a signature, and Erase all shows it again.
		assertEquals(View.INVISIBLE, pad("BUYER").textView.getVisibility());
		tap(button("Erase all"));
		assertEquals("", pad("BUYER").m_path_buffer.toString());
		assertEquals(View.VISIBLE, pad("BUYER").textView.getVisibility());
		tap(button("OK"));
		assertTrue(page().contains("BUYER: not signed"));
	}

	@Test
	public void nextGoesToTheRadioWhosePrevComesBack() {
		tap(pad("BUYER"));
		assertFalse(button("<").isEnabled());
		tap(button(">"));
		// The dialog opens in that frame and is laid out in the next.
		frame();
		// Moving on with > closes the sign pad window and shows the next field's dialog.
		assertTrue(all(OZSignPadWnd.class).isEmpty());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Taps the radio dialog's < button, found by content description.
		for (View v : ViewerFixture.all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.class)) if ("<".contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) tap(v);
		// < on the radio dialog comes back to a sign pad window.
		assertEquals(1, all(OZSignPadWnd.class).size());
	}

	@Test
	public void groupPadKeepsEachPadsSignature() {
		// Navigator child 4 changes to the page with the WITNESS pads.
		tap(fx.frame.m_navigator.getChildAt(4));
		tap(pad("WITNESS1"));
		assertEquals(1, all(OZSignPadGroupWnd.class).size());
		// As the counts at the end show, strokes on the keypad view land in WITNESS2 and strokes
		// on the group's own view land in WITNESS1.
		OZSignView keypad = ((OZSignPadGroupKeyPadWndView) all(OZSignPadGroupKeyPadWndView.class).get(0)).signView;
		OZSignView own = ((OZSignPadGroupWnd) all(OZSignPadGroupWnd.class).get(0)).signView;
		fx.drag(keypad, 5, 5, 50, 20);
		// Erase all here empties WITNESS2, which only held the keypad stroke.
		tap(button("Erase all"));
		assertEquals("", pad("WITNESS2").m_path_buffer.toString());
		fx.drag(own, 5, 5, 50, 20);
		fx.drag(keypad, 5, 5, 50, 20);
		fx.drag(keypad, 5, 25, 50, 30);
		tap(button("OK"));
		assertTrue(all(OZSignPadGroupWnd.class).isEmpty());
		assertTrue(page().contains("WITNESS1: signed, 1 stroke\n"));
		assertTrue(page().contains("WITNESS2: signed, 2 strokes"));
	}

	@Test
	public void aSignViewGivenNoPadWidthStillDraws() {
		// A pad width of 0 must not make drawing throw; the test asserts nothing else.
		new OZSignView(fx.frame.getContext(), pad("BUYER"), 240, 80, 0, 80).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void penStrokesWriteDotDecimalsInACommaLocale() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// Germany writes decimals with commas, yet the buffer must hold dots. On the 240 x 80
			// pad, (60, 20) gives 0.25 on both axes and (120, 40) gives 0.5.
			penStroke(pad("BUYER"), 60, 20, 120, 40);
		} finally {
			// The default locale is restored even on failure, so later tests keep theirs.
			Locale.setDefault(before);
		}
		String path = pad("BUYER").m_path_buffer.toString();
		assertTrue(path, path.startsWith("M0.250,0.250 :") && path.contains(" L0.500,0.500 :"));
		assertTrue(page().contains("BUYER: signed, 1 stroke"));
	}

	@Test
	public void penStrokesOnAPadOfAnotherShapeLandInItsFittedArea() {
		ICSignPadWnd buyer = pad("BUYER");
		// A 240x160 sign on the 240x80 pad is fitted at half size, 60 in from either side.
		buyer.m_sHeight = 160;
		// At half size the sign is 120 x 80, starting at x = 60. So (90, 20) maps to (30/120,
		// 20/80) = (0.25, 0.25), and (120, 40) maps to (0.5, 0.5).
		penStroke(buyer, 90, 20, 120, 40);
		String path = buyer.m_path_buffer.toString();
		assertTrue(path, path.startsWith("M0.250,0.250 :") && path.contains(" L0.500,0.500 :"));
	}

	@Test
	public void twoPenSwipesAcrossTheMiddleEraseAll() {
		ICSignPadWnd buyer = pad("BUYER");
		// Strokes across that wander up or down out of the middle are no swipes.
		penStroke(buyer, 20, 25, 120, 2, 220, 25);
		penStroke(buyer, 20, 50, 120, 78, 220, 50);
		assertTrue(page().contains("BUYER: signed, 2 strokes"));
		penStroke(buyer, 20, 25, 220, 25);
		assertTrue(page().contains("BUYER: signed, 3 strokes"));
		// A second straight swipe through the middle clears the buffer, m_path and the page.
		penStroke(buyer, 20, 50, 220, 50);
		assertEquals("", buyer.m_path_buffer.toString());
		assertTrue(buyer.m_path.isEmpty());
		assertTrue(page().contains("BUYER: not signed"));
		// Erasing by swipe asks nothing, so no dialog was ever opened.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
