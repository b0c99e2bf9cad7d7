/*
 * Tests the input history dialog that a toolbar button opens. Its NListView holds the revision
 * list at index 0 and, once a revision is tapped, that revision's changes at index 1. Helpers
 * locate views by the text they show: texts gathers the visible TextView texts depth-first, find
 * walks down to the view holding a text, and image takes the first bitmap shown. The tall, narrow
 * screen qualifier makes the changes list replace the revision list, so "Back" is needed before
 * picking another revision.
 */
package oz.viewer.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import engine.HistoryEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import oz.ViewerFixture;
import oz.util.NListView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class InputHistoryTest {
	@Rule public ViewerFixture fx = new ViewerFixture();

	/** Opens the report and taps the history button on the toolbar. */
	NListView openHistory() {
		fx.open("history.txt", "");
		fx.tap((View) fx.frame.m_toolbar.buttonHash.get(HistoryEngine.BUTTON));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return fx.frame.m_historyManager.getListView();
	}

	/** The texts shown in view, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// A hidden view contributes nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE) return texts;
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString().trim());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		texts.remove("");
		return texts;
	}

	/** The shown view of root whose text is text, or else the shown child of root that shows it. */
	static View find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View child = ((ViewGroup) root).getChildAt(i);
				// Inside a ListView the match returns the row itself, so callers can find a button
				// by id within that row. Elsewhere the search goes down into the child.
				if (child.getVisibility() == View.VISIBLE && texts(child).contains(text)) return root instanceof ListView ? child : find(child, text);
			}
		// The failure message lists what was shown, to make a wrong text easy to see.
		throw new AssertionError(text + " not in " + texts(root));
	}

	/** Taps the revision row showing text; on a phone the changes list takes its place. */
	ListView pick(NListView lists, String text) {
		assertEquals(View.VISIBLE, lists.getListView(0).getVisibility());
		// The tap goes to the view with id 10000 inside the matched row.
		fx.tap(find(lists.getListView(0), text).findViewById(10000));
		return lists.getListView(1);
	}

	/** Taps the button with id on the row of changes showing name, and gives the dialog it opened. */
	Dialog show(ListView changes, String name, int id) {
		fx.tap(find(changes, name).findViewById(id));
		return ShadowDialog.getLatestDialog();
	}

	/** The bitmap the ImageView inside view shows, or null. */
	static Bitmap image(View view) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable)
			return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		// Searches children depth-first and returns the first BitmapDrawable bitmap found.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (image(((ViewGroup) view).getChildAt(i)) != null) return image(((ViewGroup) view).getChildAt(i));
		return null;
	}

	@Test
	public void pickingARevisionListsTheChangesUpToItByPage() {
		NListView lists = openHistory();
		Dialog history = ShadowDialog.getLatestDialog();
		List<String> revisions = texts(lists.getListView(0));
		// The revision list starts with "3", and the two author rows appear in the checked order.
		assertEquals("3", revisions.get(0));
		assertEquals("park", revisions.get(2));
		assertTrue(revisions.indexOf("Lee Jiwoo (lee)") < revisions.indexOf("Kim Minsu (kim)"));
		ListView changes = pick(lists, "Kim Minsu (kim)");
		assertEquals(View.GONE, lists.getListView(0).getVisibility());
		// Changes are grouped under a page heading, each giving field name, revision number and
		// value.
		assertEquals("[1 page, Customer name, 1, Hong Gildong, Agree to terms, 1, n]", texts(changes).toString());
		View decor = history.getWindow().getDecorView();
		fx.tap(find(decor, "Back"));
		assertEquals(View.GONE, changes.getVisibility());
		pick(lists, "Lee Jiwoo (lee)");
		// The later revision lists changes up to it, so it adds a second page and a changed value.
		assertEquals("[1 page, Customer name, 2, Hong Gil-dong, Agree to terms, 1, n, 2 page, Signature, 2]", texts(changes).toString());
		fx.tap(find(decor, "Back"));
		fx.tap(find(decor, "Close"));
		assertFalse(history.isShowing());
	}

	@Test
	public void theDropButtonTogglesSimpleAndDetail() {
		NListView lists = openHistory();
		ListView changes = pick(lists, "park");
		assertEquals("[Customer name, 2, Hong Gil-dong]", texts(find(changes, "Customer name")).toString());
		View drop = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(5002);
		// Each tap on this child of the view with id 5002 switches between showing only the newest
		// value and also showing the earlier revision's value.
		fx.tap(((ViewGroup) drop).getChildAt(2));
		assertEquals("[Customer name, 2, Hong Gil-dong, 1, Hong Gildong]", texts(find(changes, "Customer name")).toString());
		fx.tap(((ViewGroup) drop).getChildAt(2));
		assertEquals("[Customer name, 2, Hong Gil-dong]", texts(find(changes, "Customer name")).toString());
	}

	@Test
	public void storedImagesShowInTheImageDialog() {
		ListView changes = pick(openHistory(), "park");
		Dialog dialog = show(changes, "Photo", 10012);
		Bitmap photo = image(dialog.getWindow().getDecorView());
		// The Photo row's button opens a dialog showing the stored 8 px wide image with its exact
		// colour. Close dismisses that dialog.
		assertEquals(8, photo.getWidth());
		assertEquals(0xFF2080F0, photo.getPixel(3, 3));
		fx.tap(find(dialog.getWindow().getDecorView(), "Close"));
		assertFalse(dialog.isShowing());
		Bitmap scan = image(show(changes, "Scan", 10012).getWindow().getDecorView());
		assertEquals(7, scan.getHeight());
		assertEquals(0xFFF06020, scan.getPixel(2, 2));
	}

	@Test
	public void aStoredSignatureIsDrawnFromItsPath() {
		ListView changes = pick(openHistory(), "Lee Jiwoo (lee)");
		Bitmap sign = image(show(changes, "Signature", 10011).getWindow().getDecorView());
		// The signature is drawn at 500 x 500 with opaque black on the path and fully transparent
		// pixels elsewhere.
		assertEquals(500, sign.getWidth());
		assertEquals(500, sign.getHeight());
		assertEquals(0xFF000000, sign.getPixel(150, 250));
		assertEquals(0xFF000000, sign.getPixel(250, 150));
		assertEquals(0, sign.getPixel(150, 150));
		assertEquals(0, sign.getPixel(250, 50));
	}

	@Test
	public void aStoredVoiceClipGoesToAPlayerAndItsFileGoesWithTheScreen() throws Exception {
		NListView lists = openHistory();
		Dialog history = ShadowDialog.getLatestDialog();
		fx.tap(find(pick(lists, "park"), "Voice memo").findViewById(10013));
		ShadowActivity.IntentForResult sent = shadowOf(fx.activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, sent.intent.getAction());
		assertEquals("audio/mp4", sent.intent.getType());
		// The clip is handed to a player as an ACTION_VIEW intent for audio/mp4, using request
		// code 13101.
		assertEquals(13101, sent.requestCode);
		File clip = new File(sent.intent.getData().getPath());
		// ISO_8859_1 maps each byte to one char, so substring(4) skips exactly the first four
		// bytes of the written file.
		assertEquals("ftypM4A voice clip", new String(Files.readAllBytes(clip.toPath()), StandardCharsets.ISO_8859_1).substring(4));
		fx.tap(find(history.getWindow().getDecorView(), "Back"));
		fx.tap(find(history.getWindow().getDecorView(), "Close"));
		// Going back and closing the history dialog deletes the clip file.
		assertFalse(clip.exists());
	}
}
