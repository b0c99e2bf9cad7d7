/*
 * Drives the viewer's comment mode, where the toolbar's open button swaps in an editable base view
 * with a bottom bar. Tests draw pen and highlighter strokes, erase them, scroll in hand mode,
 * place image labels and open the bar's dialogs. Native graphics mode makes drawn bitmaps real, so
 * results are read as pixels of the page view or of the pen panel. The pen panel works in units of
 * a 440-wide layout scaled to its actual width. Every test first opens comments.txt through
 * commentMode().
 */
package oz.viewer.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import oz.ViewerFixture;
import oz.client.shape.ui.ICImageLabelWnd;
import oz.main.OZPageView;
import oz.viewer.ui.main.ACommentToolbar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentModeTest {
	@Rule public ViewerFixture fx = new ViewerFixture();

	ACommentToolbar toolbar() {
		return fx.frame.m_commentToolbar;
	}

	AEditableBaseView base() {
		return toolbar().m_baseView;
	}

	/** Opens the report and enters comment mode through the open button. */
	OZPageView commentMode() {
		fx.open("comments.txt", "\n");
		fx.tap(toolbar().openBtn);
		return fx.frame.m_pageView;
	}

	int pixel(int x, int y) {
		OZPageView page = fx.frame.m_pageView;
		// A fresh bitmap is drawn on each call, so the pixel reflects the current state.
		Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	/** The pen panel's pixel at (x, y) in its own units (440 wide); drawing it records where its boxes are. */
	int panelPixel(float x, float y) {
		View panel = base().m_view.getChildAt(0);
		Bitmap bitmap = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		panel.draw(new Canvas(bitmap));
		// s turns panel units into pixels. A panel 880 px wide gives s = 2, so (250, 120) is read
		// at (500, 240).
		float s = panel.getWidth() / 440f;
		return bitmap.getPixel(Math.round(x * s), Math.round(y * s));
	}

	/** A tap at (x, y) of the pen panel, in its own units, after it has drawn once. */
	void tapPanel(float x, float y) {
		View panel = base().m_view.getChildAt(0);
		// Drawing once makes the panel record where its boxes are before the tap is aimed at one.
		panelPixel(0, 0);
		float s = panel.getWidth() / 440f;
		// A drag that starts and ends at one point acts as a tap there.
		fx.drag(panel, x * s, y * s, x * s, y * s);
	}

	@Test
	public void openButtonSwapsTheBars() {
		commentMode();
		AEditableBottomBar bar = base().m_bottomView;
		// Entering comment mode hides view 2001 and the navigator and attaches the bottom bar to
		// the frame.
		assertEquals(View.GONE, fx.frame.findViewById(2001).getVisibility());
		assertEquals(View.GONE, fx.frame.m_navigator.m_isVisible);
		assertSame(fx.frame, bar.getParent());
		assertEquals(View.VISIBLE, bar.getVisibility());

		fx.tap(toolbar().openBtn);
		assertEquals(View.VISIBLE, fx.frame.findViewById(2001).getVisibility());
		assertEquals(View.VISIBLE, fx.frame.m_navigator.m_isVisible);
		// Leaving comment mode detaches the bottom bar again.
		assertNull(bar.getParent());
	}

	@Test
	public void penAndHighlighterStrokesKeepTheirColourAndThickness() {
		OZPageView page = commentMode();
		fx.tap(base().m_bottomView.m_penBtn);
		assertTrue(base().m_commentTool_dialog.isShowing());
		tapPanel(250, 120); // red
		tapPanel(190, 270); // the thickest box: 24
		fx.drag(page, 40, 200, 280, 200);
		// The width is 24 in units of a 595-wide page, scaled to the page view. A page width of
		// 1190 gives w = 48, so red must reach y 223 and white must begin by y 226.
		int w = Math.round(24 * page.getPageWidth() / 595f);
		assertEquals(Color.RED, pixel(160, 200));
		assertEquals(Color.RED, pixel(160, 200 + w / 2 - 1));
		assertEquals(Color.WHITE, pixel(160, 200 + w / 2 + 2));

		fx.tap(base().m_centerLayout.findViewById(11104));
		tapPanel(250, 70); // first highlighter colour: black
		fx.drag(page, 40, 300, 280, 300);
		int grey = pixel(160, 300);
		assertEquals(Color.red(grey), Color.blue(grey));
		// A black highlighter over white paper leaves a mid grey with equal red and blue.
		assertTrue(Color.red(grey) > 100 && Color.red(grey) < 150);
		fx.tap(base().m_centerLayout.findViewById(11104));
	}

	/** The preview stroke's end at (190, 80) in the panel shows the pen's colour; its width reaches below it. */
	@Test
	public void penPanelFitsTheDialogAndOpensOnThePenInUse() {
		commentMode();
		fx.tap(base().m_bottomView.m_penBtn);
		View panel = base().m_view.getChildAt(0);
		int[] at = new int[2];
		panel.getLocationInWindow(at);
		// The panel must lie wholly inside the window horizontally.
		assertTrue(at[0] >= 0 && at[0] + panel.getWidth() <= panel.getRootView().getWidth());
		int thin = panelPixel(190, 80); // the engine's pen: black, 2
		assertTrue(thin != Color.WHITE && Color.red(thin) == Color.blue(thin));
		// The width-2 stroke at y 80 does not reach y 84.
		assertEquals(Color.WHITE, panelPixel(190, 84));
		tapPanel(250, 120); // red
		tapPanel(90, 220); // 12
		base().m_commentTool_dialog.dismiss();
		fx.tap(base().m_bottomView.m_penBtn);
		// After reopening, the preview shows red at 12, reaching y 86 but not y 92.
		assertEquals(Color.RED, panelPixel(190, 86));
		assertEquals(Color.WHITE, panelPixel(190, 92));

		fx.tap(base().m_centerLayout.findViewById(11104));
		assertEquals(Color.rgb(255, 255, 127), panelPixel(190, 84)); // the engine's highlighter: yellow, 10
		assertEquals(Color.WHITE, panelPixel(190, 90));
		tapPanel(250, 70); // black
		tapPanel(190, 270); // 24
		base().m_commentTool_dialog.dismiss();
		fx.tap(base().m_bottomView.m_penBtn);
		// The black highlighter at 24 previews as grey 127, reaching y 94 but not y 100.
		assertEquals(Color.rgb(127, 127, 127), panelPixel(190, 94));
		assertEquals(Color.WHITE, panelPixel(190, 100));
	}

	@Test
	public void eraserRemovesTheStrokeItCrosses() {
		OZPageView page = commentMode();
		fx.drag(page, 40, 200, 280, 200);
		fx.drag(page, 40, 300, 280, 300);
		assertNotEquals(Color.WHITE, pixel(160, 200));
		fx.tap(base().m_bottomView.m_penBtn);
		fx.tap(base().m_centerLayout.findViewById(11105));
		// This vertical drag crosses only the stroke at y 200.
		fx.drag(page, 160, 150, 160, 250);
		assertEquals(Color.WHITE, pixel(160, 200));
		assertNotEquals(Color.WHITE, pixel(160, 300));
	}

	@Test
	public void eraseAllAsksAndRemovesEveryStroke() {
		OZPageView page = commentMode();
		fx.drag(page, 40, 200, 280, 200);
		// The second stroke goes on the page reached through navigator child 4; coming back
		// through child 1 shows erase all cleared both pages.
		fx.tap(fx.frame.m_navigator.getChildAt(4));
		fx.drag(page, 40, 200, 280, 200);
		fx.tap(base().m_bottomView.m_garbageBtn);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The stroke is still drawn while the confirmation waits; only its positive button erases.
		assertNotEquals(Color.WHITE, pixel(160, 200));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		fx.idle();
		assertEquals(Color.WHITE, pixel(160, 200));
		fx.tap(fx.frame.m_navigator.getChildAt(1));
		assertEquals(Color.WHITE, pixel(160, 200));
	}

	@Test
	public void handModeDrawsNothing() {
		OZPageView page = commentMode();
		fx.tap(base().m_bottomView.m_handBtn);
		fx.drag(page, 40, 220, 280, 200);
		// In hand mode the drag scrolls the page instead of drawing.
		assertNotEquals(0f, page.getScrollPositionY());
		assertEquals(Color.WHITE, pixel(160, 200));
	}

	/** The app hands a picked 80 x 60 image of one colour to openImage; the editor's Cancel (0) or OK (1) closes it. */
	void addImage(int colour, int button) {
		Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(colour);
		toolbar().openImage(photo);
		fx.idle();
		// Child 1 of the base view holds the editor's buttons: index 0 is Cancel and index 1 is
		// OK.
		fx.tap(((ViewGroup) base().getChildAt(1)).getChildAt(button));
	}

	/** A tap on the page at (x, y): the edit object of the label it selects. */
	ICImageLabelWnd select(float x, float y) {
		fx.drag(fx.frame.m_pageView, x, y, x, y);
		// The selected label's edit object joins the frame as an ICImageLabelWnd; the first one
		// found is returned, or null.
		for (int i = 0; i < fx.frame.getChildCount(); i++)
			if (fx.frame.getChildAt(i) instanceof ICImageLabelWnd) return (ICImageLabelWnd) fx.frame.getChildAt(i);
		return null;
	}

	/** True when view or one of its children is a TextView showing text. */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
		// Recurses into the children only for ViewGroups, depth first, stopping at the first
		// match.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
		return false;
	}

	@Test
	public void imagesFromTheEditorAreLabelsToTurnFadeMoveAndDelete() {
		commentMode();
		fx.tap(base().m_bottomView.m_handBtn);
		addImage(Color.GREEN, 0);
		// The cancelled green image leaves the page white.
		assertEquals(Color.WHITE, pixel(100, 150));
		addImage(Color.RED, 1);
		addImage(Color.BLUE, 1);
		assertEquals(Color.RED, pixel(100, 150));
		// The second image added is placed below the first, around y 330.
		assertEquals(Color.BLUE, pixel(100, 330));

		ICImageLabelWnd red = select(100, 150);
		// Taps near the label's top edge hit its handles: 20 px from the right turns it, and 60 px
		// from the right sets half transparency.
		fx.drag(red, red.getWidth() - 20, 20, red.getWidth() - 20, 20); // R: turn
		fx.drag(red, red.getWidth() - 60, 20, red.getWidth() - 60, 20); // T: half transparency
		// Red at half transparency over white gives (255, 127, 127).
		assertEquals(Color.rgb(255, 127, 127), pixel(100, 150));
		assertEquals(Color.WHITE, pixel(200, 150)); // turned, it is narrower than wide

		ICImageLabelWnd blue = select(200, 330);
		// Selecting another label removes the red one's edit object.
		assertNull(red.getParent());
		fx.drag(blue, 100, 50, 140, 30);
		// Dragging by (40, -20) moves the blue label so it covers (260, 300).
		assertEquals(Color.BLUE, pixel(260, 300));
		fx.drag(blue, 100, 50, 100, 50); // a tap above the bottom bar
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Image"));
		ShadowDialog.getLatestDialog().dismiss();

		red = select(100, 150);
		// A tap near the top left corner deletes the label once the confirmation is accepted.
		fx.drag(red, 3, 3, 3, 3); // X
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		fx.idle();
		assertEquals(Color.WHITE, pixel(100, 150));
		assertEquals(Color.BLUE, pixel(260, 300));
	}

	/** Taps the button and returns the dialog it opened, dismissed. */
	Dialog opens(View button) {
		// Comparing with the dialog from before the tap proves the button opened a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		fx.tap(button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != before && dialog.isShowing());
		dialog.dismiss();
		return dialog;
	}

	/** Every bottom bar button takes a finger at its centre and does its job. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void bottomBarButtonsTakeAFingerOnAPhone() {
		OZPageView page = commentMode();
		// A stroke across the middle of the phone-sized page gives the bar's buttons something to
		// act on.
		fx.drag(page, page.getWidth() / 8f, page.getHeight() / 2f, page.getWidth() * 7 / 8f, page.getHeight() / 2f);
		AEditableBottomBar bar = base().m_bottomView;
		fx.tap(bar.m_handBtn);
		// getMode gives 10002 after the hand button and 10001 after the pen button.
		assertEquals(10002, base().getMode());
		fx.tap(bar.m_penBtn);
		assertEquals(10001, base().getMode());
		opens(bar.m_garbageBtn);
		opens(bar.m_memoBtn);
		opens(bar.m_imagePutBtn);
	}
}
