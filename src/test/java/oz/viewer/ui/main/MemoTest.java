/*
 * Robolectric tests of the memo labels made in comment mode. Each test opens comments.txt and
 * switches to the hand tool, then adds a memo with the memo button and types its caption into the
 * memo toolbar's edit field. It then works the label dialog and its paragraph, font, fill and etc
 * sub-dialogs by tapping OZButtons found by position or id, and confirms with OK or CANCEL.
 * Results are read back by drawing the page view into a fresh canvas and searching the
 * ShadowCanvas's text and rectangle history. The helpers must run in order: handMode, then
 * newMemo, then label or tap.
 */
package oz.viewer.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

import oz.ViewerFixture;
import oz.client.shape.ui.ICMemoLabelWnd;
import oz.util.OZButton;

@RunWith(RobolectricTestRunner.class)
public class MemoTest {
	@Rule public ViewerFixture fx = new ViewerFixture();
	/**
	 * Positions in the list of OZButtons that ViewerFixture.all returns for the label dialog's
	 * decor view, so they hold only while that order stays the same.
	 */
	static final int CANCEL = 0, OK = 1, PARAGRAPH = 2, FONT = 3, FILL = 4, ETC = 5;

	AMemoToolbar memo() {
		return fx.frame.m_memoToolbar;
	}

	/** The report in comment mode with the hand tool. */
	void handMode() {
		fx.open("comments.txt", "\n");
		fx.tap(fx.frame.m_commentToolbar.openBtn);
		fx.tap(fx.frame.m_commentToolbar.m_baseView.m_bottomView.m_handBtn);
	}

	/** The label dialog's button: CANCEL, OK, PARAGRAPH, FONT, FILL or ETC. */
	void label(int which) {
		List<OZButton> list = ViewerFixture.all(memo().mDialogLabel.getWindow().getDecorView(), OZButton.class);
		fx.tap(list.get(which));
		// Advancing the main looper by 600 ms runs work posted with a delay, such as a sub-dialog
		// opening, before the next tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** The first button (back) of a sub-dialog, or the one with id, scrolled into view. */
	void tap(Dialog dialog, int id) {
		List<OZButton> list = ViewerFixture.all(dialog.getWindow().getDecorView(), OZButton.class);
		// Id 0 means the first button found; a missing id gives null, and the test then fails
		// inside tap.
		View view = id == 0 ? list.get(0) : dialog.findViewById(id);
		// With immediate set to true, any scrolling parent moves the button into view before it is
		// tapped, so buttons low in a long dialog can still be reached.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		fx.tap(view);
	}

	void newMemo(String text) {
		fx.tap(fx.frame.m_commentToolbar.m_baseView.m_bottomView.m_memoBtn);
		memo().m_labelEditText.setText(text);
	}

	ShadowCanvas page() {
		// Each call draws the page again into a new canvas, so the history holds only what the
		// page shows now; the bitmap only gives the canvas a size.
		Canvas canvas = new Canvas(Bitmap.createBitmap(fx.frame.m_pageView.getWidth(), fx.frame.m_pageView.getHeight(), Bitmap.Config.ARGB_8888));
		fx.frame.m_pageView.draw(canvas);
		return shadowOf(canvas);
	}

	/** The paint and position the page drew text with, or null when it drew no such text. */
	ShadowCanvas.TextHistoryEvent text(String text) {
		ShadowCanvas canvas = page();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++)
			if (canvas.getDrawnTextEvent(i).text.equals(text)) return canvas.getDrawnTextEvent(i);
		return null;
	}

	/** The paint of the last rectangle drawn filled. */
	Paint fill() {
		ShadowCanvas canvas = page();
		Paint fill = null;
		for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++)
			if (canvas.getDrawnRect(i).paint.getStyle() == Paint.Style.FILL) fill = canvas.getDrawnRect(i).paint;
		return fill;
	}

	@Test
	public void okKeepsTheCaptionAndCancelDropsTheMemo() {
		handMode();
		newMemo("Crate 7 is dented");
		EditText caption = memo().m_labelEditText;
		// The caption's text colour must differ from its background colour, so that typed text can
		// be seen.
		assertNotEquals(caption.getCurrentTextColor(), ((ColorDrawable) caption.getBackground()).getColor());
		label(OK);
		assertTrue(fx.drawnText(fx.frame.m_pageView).contains("Crate 7 is dented"));
		newMemo("Never mind");
		label(CANCEL);
		assertFalse(fx.drawnText(fx.frame.m_pageView).contains("Never mind"));
	}

	@Test
	public void paragraphAlignsTheTextAndKeepsOneChoicePerRow() {
		handMode();
		newMemo("Right bottom");
		label(PARAGRAPH);
		tap(memo().mDialogParagraph, 1113);
		tap(memo().mDialogParagraph, 1123);
		// The row rule is read through getAction, where -1 marks a button that is no longer the
		// choice.
		assertEquals(-1, ((OZButton) memo().mDialogParagraph.findViewById(1111)).getAction());
		tap(memo().mDialogParagraph, 0);
		fx.idle();
		label(OK);
		ShadowCanvas.TextHistoryEvent drawn = text("Right bottom");
		assertEquals(Paint.Align.RIGHT, drawn.paint.getTextAlign());
		// Canvas y grows downward, so bottom alignment puts the memo's baseline more than 75 px
		// below the report's "Delivery note" line.
		assertTrue(drawn.y > text("Delivery note").y + 75);
	}

	@Test
	public void fontStylesCombineAndSizeAndColourShow() {
		handMode();
		newMemo("Styled");
		label(FONT);
		tap(memo().mDialogFont, 1211);
		tap(memo().mDialogFont, 1212);
		tap(memo().mDialogFont, 2012);
		tap(memo().mDialogFont, 2020);
		assertEquals(-1, ((OZButton) memo().mDialogFont.findViewById(2012)).getAction());
		tap(memo().mDialogFont, 1263);
		tap(memo().mDialogFont, 0);
		fx.idle();
		label(OK);
		Paint paint = text("Styled").paint;
		assertEquals(Typeface.BOLD_ITALIC, paint.getTypeface().getStyle());
		// The expected size is 20 scaled by the drawn page width over 595, within half a pixel;
		// for example, a page drawn 1190 px wide gives 20 * 1190 / 595 = 40.
		assertEquals(20 * fx.frame.m_pageView.getPageWidth() / 595f, paint.getTextSize(), 0.5f);
		assertEquals(0xFFFF0000, paint.getColor());
	}

	@Test
	public void fillColourAndTransparencyShow() {
		handMode();
		newMemo("Filled");
		label(FILL);
		fx.tap(memo().m_checkFill);
		tap(memo().mDialogFill, 1266);
		memo().m_seekbarTransparent.setProgress(155, true);
		tap(memo().mDialogFill, 0);
		fx.idle();
		label(OK);
		// Transparency 155 leaves an alpha of 255 - 155 = 100, which is 0x64, on the colour that
		// 1266 chose.
		assertEquals(0x64FFFF00, fill().getColor());
	}

	int strokedRects() {
		ShadowCanvas canvas = page();
		int n = 0;
		for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++)
			if (canvas.getDrawnRect(i).paint.getStyle() == Paint.Style.STROKE) n++;
		return n;
	}

	@Test
	public void etcBorderTickShowsTheBorderAndWordWrapTurnsOff() {
		handMode();
		String text = "A long remark that is much wider than the memo is";
		newMemo(text);
		label(ETC);
		fx.tap(memo().m_checkBorder);
		fx.tap(memo().m_checkLine);
		tap(memo().mDialogEtc, 0);
		fx.idle();
		label(OK);
		// Only the ticked border adds a stroked rectangle; the rectangle count counts STROKE
		// paints only.
		assertEquals(1, strokedRects());
		// Because text() matches whole strings, finding the full sentence shows it was drawn
		// unwrapped in one call.
		assertTrue(text(text) != null);
		// The memo tapped twice, clear of its delete corner, opens its dialog again, its border off: ticked, it shows.
		ShadowCanvas.TextHistoryEvent drawn = text(text);
		for (int i = 0; i < 2; i++) fx.drag(fx.frame.m_pageView, drawn.x + 60, drawn.y + 5, drawn.x + 60, drawn.y + 5);
		label(ETC);
		assertEquals("Show border", ((TextView) ((ViewGroup) ((ViewGroup) memo().m_checkBorder.getParent().getParent()).getChildAt(0)).getChildAt(0)).getText());
		fx.tap(memo().m_checkBorder);
		tap(memo().mDialogEtc, 0);
		fx.idle();
		label(OK);
		assertEquals(2, strokedRects());
	}

	/** Memos made with OK, then the last one selected with a tap: its edit object. */
	ICMemoLabelWnd selectedMemo(String... texts) {
		handMode();
		for (String text : texts) {
			newMemo(text);
			label(OK);
		}
		ShadowCanvas.TextHistoryEvent drawn = text(texts[texts.length - 1]);
		// A drag that starts and ends at one point acts as a tap: 5 px right of the text and 2 px
		// above its baseline lands on the memo. Its edit window is then found among the frame's
		// children.
		fx.drag(fx.frame.m_pageView, drawn.x + 5, drawn.y - 2, drawn.x + 5, drawn.y - 2);
		for (int i = 0; i < fx.frame.getChildCount(); i++)
			if (fx.frame.getChildAt(i) instanceof ICMemoLabelWnd) return (ICMemoLabelWnd) fx.frame.getChildAt(i);
		return null;
	}

	@Test
	public void draggingASelectedMemoMovesIt() {
		ICMemoLabelWnd wnd = selectedMemo("Stay", "Move me");
		ShadowCanvas.TextHistoryEvent before = text("Move me"), other = text("Stay");
		float top = wnd.getY();
		// The drag starts 5 px above the window's bottom edge and moves (30, 60). Text and window
		// must shift by the same amounts within 1 px, and the other memo must not move.
		fx.drag(wnd, wnd.getWidth() / 2f, wnd.getHeight() - 5, wnd.getWidth() / 2f + 30, wnd.getHeight() + 55);
		ShadowCanvas.TextHistoryEvent after = text("Move me");
		assertEquals(before.x + 30, after.x, 1f);
		assertEquals(before.y + 60, after.y, 1f);
		assertEquals(top + 60, wnd.getY(), 1f);
		assertEquals(other.y, text("Stay").y, 0f);
	}

	@Test
	public void theSelectedMemosFrameFollowsThePageScrolledByTheThumbAndStillMovesIt() {
		ICMemoLabelWnd wnd = selectedMemo("Scroll me");
		// Gap is the fixed offset between the window's top and the text baseline, which must hold
		// after the page scrolls.
		float gap = wnd.getY() - text("Scroll me").y, y = text("Scroll me").y;
		AScrollView thumbs = fx.frame.m_scrollView;
		// Drawing the scroll view lays out its thumb rectangle vRect, which the drag below starts
		// from.
		ViewerFixture.drawnText(thumbs);
		// Dragging the thumb down by 200 px scrolls the page down, so the memo's text moves up by
		// more than 40 px.
		fx.drag(fx.frame, thumbs.vRect.centerX(), thumbs.vRect.centerY(), thumbs.vRect.centerX(), thumbs.vRect.centerY() + 200);
		assertTrue(text("Scroll me").y < y - 40);
		assertEquals(text("Scroll me").y + gap, wnd.getY(), 1f);
		y = text("Scroll me").y;
		fx.drag(wnd, wnd.getWidth() / 2f, wnd.getHeight() - 5, wnd.getWidth() / 2f, wnd.getHeight() + 25);
		assertEquals(y + 30, text("Scroll me").y, 1f);
	}

	@Test
	public void deleteHandleAsksAndRemovesTheMemo() {
		ICMemoLabelWnd wnd = selectedMemo("Keep me", "Delete me");
		// A tap at (3, 3), the window's top-left corner, opens the delete alert; the negative
		// button keeps the memo.
		fx.drag(wnd, 3, 3, 3, 3);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		fx.idle();
		assertTrue(text("Delete me") != null);
		fx.drag(wnd, 3, 3, 3, 3);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		fx.idle();
		assertNull(text("Delete me"));
		assertTrue(text("Keep me") != null);
		// Deleting the memo also detaches its edit window from the frame.
		assertNull(wnd.getParent());
	}

	@Test
	public void aDeleteAlertClosedByARotationLeavesTheNextMemoWorking() {
		ICMemoLabelWnd wnd = selectedMemo("First");
		fx.drag(wnd, 3, 3, 3, 3);
		// The copied configuration, turned to landscape and sent to the frame, closes the open
		// alert; idling 200 ms lets posted work run before the next memo.
		Configuration landscape = new Configuration(fx.activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		fx.frame.dispatchConfigurationChanged(landscape);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		newMemo("Second");
		label(OK);
		assertTrue(text("Second") != null);
	}

	@Test
	public void fillOfANewMemoIsItsOwnAndNotTheLastOnesColour() {
		handMode();
		newMemo("Yellow");
		label(FILL);
		fx.tap(memo().m_checkFill);
		tap(memo().mDialogFill, 1266);
		tap(memo().mDialogFill, 0);
		fx.idle();
		label(OK);
		newMemo("White");
		label(FILL);
		fx.tap(memo().m_checkFill);
		tap(memo().mDialogFill, 0);
		fx.idle();
		label(OK);
		// The fill is ticked but no colour is chosen, so the fill is white rather than the 1266
		// colour of the first memo.
		assertEquals(0xFFFFFFFF, fill().getColor());
	}

	@Test
	public void aMemosOwnFontAndFillColoursKeepItsFillWhenItIsOpenedAgain() {
		handMode();
		newMemo("Custom");
		label(FONT);
		tap(memo().mDialogFont, 1278);
		memo().m_seekbarRed.setProgress(0x12, true);
		tap(memo().mDialogColorPicker, 0);
		tap(memo().mDialogFont, 0);
		label(FILL);
		fx.tap(memo().m_checkFill);
		tap(memo().mDialogFill, 1278);
		memo().m_seekbarGreen.setProgress(0x34, true);
		tap(memo().mDialogColorPicker, 0);
		tap(memo().mDialogFill, 0);
		label(OK);
		// Another memo's fill dialog, its white a palette colour, comes between.
		newMemo("Plain");
		label(FILL);
		tap(memo().mDialogFill, 0);
		label(OK);
		ShadowCanvas.TextHistoryEvent drawn = text("Custom");
		for (int i = 0; i < 2; i++) fx.drag(fx.frame.m_pageView, drawn.x + 60, drawn.y + 5, drawn.x + 60, drawn.y + 5);
		label(FILL);
		tap(memo().mDialogFill, 0);
		label(OK);
		// The picker seems to start from the memo's own colour. Red 0x12 on a black font gives
		// 0xFF120000, and green 0x34 on a white fill gives 0xFFFF34FF, which the other memo's
		// white fill in between must not change.
		assertEquals(0xFF120000, text("Custom").paint.getColor());
		assertEquals(0xFFFF34FF, fill().getColor());
	}
}
