/*
 * Exercises the radio fields of form.txt: direct ones toggle on a tap, and others open a dialog
 * with a title, a list of rows and OK, Cancel, < and > buttons. Each row holds a label and a
 * RadioButton. Helpers find a field by its tooltip text, the showing dialog through Robolectric's
 * latest dialog, and dialog views by content description. Every result is read from the page text
 * drawn by ViewerFixture, after the report opened in open().
 */
package oz.client.shape.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import oz.ViewerFixture;

@RunWith(RobolectricTestRunner.class)
public class ICRadioWndTest {
	@Rule public ViewerFixture fx = new ViewerFixture();

	@Before
	public void open() {
		fx.open("form.txt", "APPLICANT=Lee");
	}

	String page() {
		return ViewerFixture.drawnText(fx.frame.m_pageView);
	}

	/**
	 * Searches only the frame's direct children for the ICRadioWnd whose m_tooltipText matches. An
	 * unknown name gives null, so the tap that follows throws.
	 */
	ICRadioWnd radio(String name) {
		for (int i = 0; i < fx.frame.getChildCount(); i++)
			if (fx.frame.getChildAt(i) instanceof ICRadioWnd && ((ICRadioWnd) fx.frame.getChildAt(i)).m_tooltipText.equals(name))
				return (ICRadioWnd) fx.frame.getChildAt(i);
		return null;
	}

	/** The open dialog, or null. */
	Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// getLatestDialog still returns a dismissed dialog, so the isShowing check is what lets
		// tests assert that the dialog closed.
		return d != null && d.isShowing() ? d : null;
	}

	/**
	 * Walks the showing dialog's views of the type. A null description takes the first match;
	 * otherwise the content description must equal it, and a missing one counts as empty. A dialog
	 * must be showing, else dialog() is null and this throws.
	 */
	View find(Class<? extends View> type, String description) {
		for (View v : ViewerFixture.all(dialog().getWindow().getDecorView(), type)) if (description == null || description.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) return v;
		return null;
	}

	ListView list() {
		// The dialog has a single ListView, so the first match is the item list.
		return (ListView) find(ListView.class, null);
	}

	/** Taps the item's text; the list acts on it 150 ms later. */
	void tapItem(int position) {
		// Child 0 of a row is its label; child 1, read by checked(), is its RadioButton.
		fx.tap(((ViewGroup) list().getChildAt(position)).getChildAt(0));
		// Idling 200 ms carries the looper past the list's 150 ms wait, so the selection is made
		// before the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	boolean checked(int position) {
		return ((RadioButton) ((ViewGroup) list().getChildAt(position)).getChildAt(1)).isChecked();
	}

	void key(int code, int meta) {
		// Only an ACTION_DOWN is sent, straight to the decor view; meta carries the shift state
		// for Shift+Tab.
		dialog().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
		fx.idle();
	}

	@Test
	public void directModeTapTogglesTheCheck() {
		assertTrue(page().contains("TERMS: ( ) I accept the terms"));
		fx.tap(radio("TERMS"));
		assertNull(dialog());
		assertTrue(page().contains("TERMS: (x) I accept the terms"));
		fx.tap(radio("TERMS"));
		assertTrue(page().contains("TERMS: ( ) I accept the terms"));
	}

	@Test
	public void dialogListsTheItemsAndConfirmSelectsOne() {
		fx.tap(radio("SIZE"));
		// With no description, the first TextView found is the title, which shows the field name.
		assertEquals("SIZE", ((TextView) find(TextView.class, null)).getText().toString());
		assertEquals(3, list().getChildCount());
		assertEquals("Medium", ((TextView) ((ViewGroup) list().getChildAt(1)).getChildAt(0)).getText().toString());
		// The dialog opens on the field's current choice, Small at row 0.
		assertTrue(checked(0));
		tapItem(2);
		assertTrue(checked(2));
		assertFalse(checked(0));
		fx.tap(find(View.class, "OK"));
		assertNull(dialog());
		assertTrue(page().contains("SIZE: Large"));
	}

	@Test
	public void cancelKeepsTheOldChoice() {
		fx.tap(radio("SIZE"));
		tapItem(1);
		fx.tap(find(View.class, "Cancel"));
		assertNull(dialog());
		// Cancel drops the Medium tapped in the dialog, so the page keeps Small and reopening
		// checks row 0 again.
		assertTrue(page().contains("SIZE: Small"));
		fx.tap(radio("SIZE"));
		assertTrue(checked(0));
	}

	@Test
	public void nextConfirmsAndOpensTheNeighbourWhosePrevComesBack() {
		fx.tap(radio("SIZE"));
		// SIZE has no earlier field, so its < button is disabled.
		assertFalse(find(View.class, "<").isEnabled());
		tapItem(1);
		fx.tap(find(View.class, ">"));
		assertTrue(page().contains("SIZE: Medium"));
		assertEquals("COLOUR", ((TextView) find(TextView.class, null)).getText().toString());
		fx.tap(find(View.class, "<"));
		assertEquals("SIZE", ((TextView) find(TextView.class, null)).getText().toString());
		// Coming back through < shows SIZE on the Medium that > confirmed.
		assertTrue(checked(1));
	}

	@Test
	public void autoCloseDialogClosesOnAnItemTap() {
		fx.tap(radio("COLOUR"));
		// With no OK button, this dialog closes on an item tap.
		assertNull(find(View.class, "OK"));
		// A second row tapped 80 ms later, within the list's 150 ms wait, comes after the first has closed the dialog.
		fx.tap(((ViewGroup) list().getChildAt(1)).getChildAt(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
		tapItem(2);
		assertNull(dialog());
		assertTrue(page().contains("COLOUR: Green"));
	}

	@Test
	public void tabConfirmsAndMovesOnShiftTabBack() {
		fx.tap(radio("SIZE"));
		tapItem(2);
		key(KeyEvent.KEYCODE_TAB, 0);
		assertTrue(page().contains("SIZE: Large"));
		assertEquals("COLOUR", ((TextView) find(TextView.class, null)).getText().toString());
		// Shift+Tab goes back without confirming anything, so COLOUR stays Red.
		key(KeyEvent.KEYCODE_TAB, KeyEvent.META_SHIFT_ON);
		assertEquals("SIZE", ((TextView) find(TextView.class, null)).getText().toString());
		assertTrue(page().contains("COLOUR: Red"));
	}
}
