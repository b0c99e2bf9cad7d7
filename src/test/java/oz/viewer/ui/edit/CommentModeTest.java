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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

import oz.ViewerFixture;
import oz.main.OZPageView;
import oz.main.OZStorage;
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
		Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	/** A tap at (x, y) of the pen panel, in its own units, after it has drawn once. */
	void tapPanel(float x, float y) {
		View panel = base().m_view.getChildAt(0);
		panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
		float d = OZStorage.getDensityDPI(), s = d > 1 ? 1 + d / 4 : d;
		fx.drag(panel, x * s, y * s, x * s, y * s);
	}

	@Test
	public void openButtonSwapsTheBars() {
		commentMode();
		AEditableBottomBar bar = base().m_bottomView;
		assertEquals(View.GONE, fx.frame.findViewById(2001).getVisibility());
		assertEquals(View.GONE, fx.frame.m_navigator.m_isVisible);
		assertSame(fx.frame, bar.getParent());
		assertEquals(View.VISIBLE, bar.getVisibility());

		fx.tap(toolbar().openBtn);
		assertEquals(View.VISIBLE, fx.frame.findViewById(2001).getVisibility());
		assertEquals(View.VISIBLE, fx.frame.m_navigator.m_isVisible);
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
		int w = Math.round(24 * page.getPageWidth() / 595f);
		assertEquals(Color.RED, pixel(160, 200));
		assertEquals(Color.RED, pixel(160, 200 + w / 2 - 1));
		assertEquals(Color.WHITE, pixel(160, 200 + w / 2 + 2));

		fx.tap(base().m_centerLayout.findViewById(11104));
		tapPanel(250, 70); // first highlighter colour: black
		fx.drag(page, 40, 300, 280, 300);
		int grey = pixel(160, 300);
		assertEquals(Color.red(grey), Color.blue(grey));
		assertTrue(Color.red(grey) > 100 && Color.red(grey) < 150);
		fx.tap(base().m_centerLayout.findViewById(11104));
	}

	@Test
	public void eraserRemovesTheStrokeItCrosses() {
		OZPageView page = commentMode();
		fx.drag(page, 40, 200, 280, 200);
		fx.drag(page, 40, 300, 280, 300);
		assertNotEquals(Color.WHITE, pixel(160, 200));
		fx.tap(base().m_bottomView.m_penBtn);
		fx.tap(base().m_centerLayout.findViewById(11105));
		fx.drag(page, 160, 150, 160, 250);
		assertEquals(Color.WHITE, pixel(160, 200));
		assertNotEquals(Color.WHITE, pixel(160, 300));
	}

	@Test
	public void eraseAllAsksAndRemovesEveryStroke() {
		OZPageView page = commentMode();
		fx.drag(page, 40, 200, 280, 200);
		fx.tap(fx.frame.m_navigator.getChildAt(4));
		fx.drag(page, 40, 200, 280, 200);
		fx.tap(base().m_bottomView.m_garbageBtn);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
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
		assertNotEquals(0f, page.getScrollPositionY());
		assertEquals(Color.WHITE, pixel(160, 200));
	}

	/** Taps the button and returns the dialog it opened, dismissed. */
	Dialog opens(View button) {
		Dialog before = ShadowDialog.getLatestDialog();
		fx.tap(button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != before && dialog.isShowing());
		dialog.dismiss();
		return dialog;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void bottomBarButtonsTakeAFingerOnAPhone() {
		OZPageView page = commentMode();
		fx.drag(page, 80, 600, 560, 600);
		AEditableBottomBar bar = base().m_bottomView;
		fx.tap(bar.m_handBtn);
		assertEquals(10002, base().getMode());
		fx.tap(bar.m_penBtn);
		assertEquals(10001, base().getMode());
		opens(bar.m_garbageBtn);
		opens(bar.m_memoBtn);
		opens(bar.m_imagePutBtn);
	}
}
