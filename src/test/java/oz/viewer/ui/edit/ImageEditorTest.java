/*
 * Tests the image editor on the Robolectric runner. They drive it through its bottom bar, canvas
 * drags and tracker handles, then check the editor's model (controller list, stroke count, child
 * order) and the flattened bitmap from getEditedBitmap. Each test first calls openEditor or
 * openPicker, which fill the toolbar, base, canvas and bar fields that every other helper reads.
 * The object just put or selected is always read back from the static
 * AEditableBaseView.m_selectedObject. Native graphics mode makes drawing produce real pixels, so
 * colours can be sampled.
 */
package oz.viewer.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import engine.ImagePickerEngine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import oz.ViewerFixture;
import oz.client.shape.ui.ICImagePickerWnd;
import oz.main.MainFrameView;
import oz.util.OZButton;
import oz.viewer.ui.main.ACommentToolbar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {
	/**
	 * JUnit builds a new test instance per method, so each test gets its own fixture. All opening,
	 * tapping, dragging and looper idling goes through it.
	 */
	@Rule public ViewerFixture fx = new ViewerFixture();
	/**
	 * These four fields stay null until openEditor or openPicker runs, so helpers such as tracker,
	 * putImage and dragHandle must come after one of them.
	 */
	ACommentToolbar toolbar;
	AEditableBaseView base;
	AEditableBaseView.EditorLayout canvas;
	AEditableBottomBar bar;

	/**
	 * Gives an ARGB_8888 bitmap of one colour. solid(1, 1, 0) is a single transparent pixel, used
	 * as a throwaway target when a view only needs to be drawn.
	 */
	static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** Opens the editor on a white 600 x 400 picture (shown at 300 x 200), as ACommentToolbar.openImage does. */
	void openEditor() {
		toolbar = fx.open("sales.txt", "").m_commentToolbar;
		toolbar.openImage(solid(600, 400, Color.WHITE));
		// Idling lets the editor finish opening and laying out before its views are read into the
		// fields.
		fx.idle();
		base = toolbar.m_baseView;
		canvas = base.m_imageEditor_middle_Layout;
		bar = base.m_editorBottomView;
		assertTrue(base.isImageEditing());
		// The canvas is half the picture size, so canvas x, y maps to picture 2x, 2y. The canvas
		// centre 150, 100 is picture 300, 200, the pixel the tests sample to see what lies in the
		// middle.
		assertEquals(300, canvas.getWidth());
	}

	/** The tracker on the canvas, drawn once so that its handles are where a frame puts them. */
	ACanvasTrackerView tracker() {
		fx.idle();
		for (int i = 0; i < canvas.getChildCount(); i++)
			if (canvas.getChildAt(i) instanceof ACanvasTrackerView) {
				// Drawing before returning is what places the handles in m_point. dragHandle reads
				// those points as its start position.
				canvas.getChildAt(i).draw(new Canvas(solid(1, 1, 0)));
				return (ACanvasTrackerView) canvas.getChildAt(i);
			}
		// Null means no tracker is on the canvas, which theDeleteHandleRemovesTheImage relies on
		// after a delete.
		return null;
	}

	/** Puts a 100 x 80 red image in the middle of the canvas, as the picker's result does. */
	ACanvasImageView putImage() {
		// Calling openImage while the editor is already open adds the bitmap as an image object
		// rather than opening a new editor. A 100 x 80 image centred on the 300 x 200 canvas sits
		// at left 100, top 60.
		toolbar.openImage(solid(100, 80, Color.RED));
		fx.idle();
		// A tracker appears only once the new image is selected, so the selection read on the next
		// line is the image just put.
		assertTrue(tracker() != null);
		return (ACanvasImageView) AEditableBaseView.m_selectedObject;
	}

	/** Drags from the centre of the image's handle i by dx, dy. */
	void dragHandle(ACanvasObjectView view, int i, float dx, float dy) {
		tracker();
		// A drag with dx and dy both zero acts as a tap on the handle, which is how the front,
		// back and delete handles are pressed.
		fx.drag(canvas, view.m_point[i].x, view.m_point[i].y, view.m_point[i].x + dx, view.m_point[i].y + dy);
	}

	@Test
	public void penDrawsOnTheImageAndTheEraserRemovesTheStroke() {
		openEditor();
		fx.tap(bar.m_penBtn);
		// This horizontal stroke at canvas y 20, from x 20 to 120, covers picture x 40 to 240 at y
		// 40. So picture pixel 140, 40 lies on it and must be opaque blue.
		fx.drag(canvas, 20, 20, 120, 20);
		assertEquals(1, canvas.m_commentCanvas.getStrokeCount());
		assertEquals(0xFF0000FF, base.getEditedBitmap().getPixel(140, 40));
		fx.tap(bar.m_penBtn);
		// After the pen is turned off, this tap opens m_commentTool_dialog. Dismissing it before
		// the next drag lets that drag act on the canvas.
		fx.tap(base.m_centerLayout.findViewById(11105));
		base.m_commentTool_dialog.dismiss();
		// The vertical drag at x 70 crosses the stroke drawn at y 20, and the whole stroke is
		// removed, leaving a count of 0.
		fx.drag(canvas, 70, 10, 70, 30);
		assertEquals(0, canvas.m_commentCanvas.getStrokeCount());
	}

	@Test
	public void plusPutsThePickedImage() {
		openEditor();
		fx.tap(bar.m_imagePutBtn);
		// Choosing the second item of the chooser starts an ACTION_PICK activity carrying the
		// toolbar's request code.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(fx.activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ACommentToolbar.REQ_OZ_EDITABLEMODE_PICK_IMAGE, pick.requestCode);
		ACanvasImageView image = putImage();
		// The put image keeps its bitmap width of 100 on the canvas, and its centre lands on
		// picture pixel 300, 200, which turns red.
		assertEquals(100, image.m_right - image.m_left, 0);
		assertEquals(1, base.m_ctrlArrayList.size());
		assertEquals(0xFFFF0000, base.getEditedBitmap().getPixel(300, 200));
	}

	@Test
	public void memoButtonPutsAMemoWithItsCaption() {
		openEditor();
		fx.tap(bar.m_memoBtn);
		AlertDialog dialog = (AlertDialog) base.m_commentTool_setting_dialog.m_commentTool_dialog;
		((EditText) base.m_commentTool_setting_dialog.getChildAt(0)).setText("Scratch on door");
		fx.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		ACanvasMemoView memo = (ACanvasMemoView) AEditableBaseView.m_selectedObject;
		assertEquals("Scratch on door", memo.m_memoInfo.getLabelCaption());
		assertTrue(tracker() != null);
		// The memo's controller is the only entry, so it is at index 0.
		assertEquals(memo.m_controller, base.m_ctrlArrayList.get(0));
	}

	/** One touch event at x, y on the canvas, sent through the window. */
	void touch(int action, float x, float y) {
		int[] at = new int[2];
		canvas.getLocationInWindow(at);
		canvas.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0));
	}

	@Test
	public void pressingTheMemoSizeHandleAfterADragLeavesTheSize() {
		openEditor();
		fx.tap(bar.m_memoBtn);
		fx.tap(((AlertDialog) base.m_commentTool_setting_dialog.m_commentTool_dialog).getButton(AlertDialog.BUTTON_POSITIVE));
		ACanvasMemoView memo = (ACanvasMemoView) AEditableBaseView.m_selectedObject;
		ACanvasTrackerView tracker = tracker();
		float left = memo.m_left, width = memo.m_right - memo.m_left, height = memo.m_bottom - memo.m_top;
		// Pressing inside the memo and moving by -20, -10 drags it. The tracker is redrawn between
		// the move and the up so its handles follow the new position.
		touch(MotionEvent.ACTION_DOWN, left + 40, memo.m_top + 20);
		touch(MotionEvent.ACTION_MOVE, left + 20, memo.m_top + 10);
		tracker.draw(new Canvas(solid(1, 1, 0)));
		touch(MotionEvent.ACTION_UP, left + 20, memo.m_top + 10);
		tracker();
		// The left edge moved by the drag's -20 x offset, within 1 px.
		assertEquals(left - 20, memo.m_left, 1);
		// Pressing and releasing handle 2 without moving must not resize, so width and height
		// still match the values saved before the drag.
		touch(MotionEvent.ACTION_DOWN, memo.m_point[2].x, memo.m_point[2].y);
		touch(MotionEvent.ACTION_UP, memo.m_point[2].x, memo.m_point[2].y);
		tracker.draw(new Canvas(solid(1, 1, 0)));
		assertEquals(width, memo.m_right - memo.m_left, 1);
		assertEquals(height, memo.m_bottom - memo.m_top, 1);
	}

	@Test
	public void draggingAnImageMovesIt() {
		openEditor();
		ACanvasImageView image = putImage();
		// The press at 150, 100 lands on the image centred there. The drag of +40, -20 moves left
		// from 100 to 140 and top from 60 to 40.
		fx.drag(canvas, 150, 100, 190, 80);
		assertEquals(140, image.m_left, 1);
		assertEquals(40, image.m_top, 1);
		// The Android view's centre minus half the image width (50) equals m_left, showing the
		// view follows the model's position.
		assertEquals(140, image.getView().getLeft() + image.getView().getWidth() / 2 - 50, 1);
	}

	@Test
	public void theSizeHandlesResizeKeepingRatioOrOneSide() {
		openEditor();
		ACanvasImageView image = putImage();
		// Handle 1 keeps the 5:4 ratio. A +40 drag takes the width from 100 to 140 and the height
		// to 140 x 0.8 = 112.
		dragHandle(image, 1, 40, 40);
		assertEquals(140, image.m_right - image.m_left, 1);
		assertEquals(112, image.m_bottom - image.m_top, 1);
		// Handle 3 changes only the width, from 140 to 120. Handle 2 changes only the height, from
		// 112 to 80.
		dragHandle(image, 3, -20, 0);
		assertEquals(120, image.m_right - image.m_left, 1);
		dragHandle(image, 2, 0, -32);
		assertEquals(80, image.m_bottom - image.m_top, 1);
		// The controller's rect follows the view's right edge after the resizes.
		assertEquals((int) image.m_right, (int) base.m_ctrlArrayList.get(0).m_rect.right);
	}

	@Test
	public void theRotateHandleTurnsTheImage() {
		openEditor();
		ACanvasImageView image = putImage();
		// Dragging handle 0 by 30, 30 turns the image about -26.4 degrees. It also changes the
		// m_left to m_right extent from 100 to about 125.
		dragHandle(image, 0, 30, 30);
		assertEquals(-26.4, image.m_degrees, 0.5);
		assertEquals(125, image.m_right - image.m_left, 2);
	}

	@Test
	public void frontAndBackHandlesReorderTheImages() {
		openEditor();
		ACanvasImageView red = putImage();
		// The blue 60 x 40 image is put centred over the red one and becomes the selection.
		toolbar.openImage(solid(60, 40, Color.BLUE));
		fx.idle();
		ACanvasImageView blue = (ACanvasImageView) AEditableBaseView.m_selectedObject;
		// Handle 5 sends blue to child index 0 and controller index 0, so red covers the centre
		// pixel again.
		dragHandle(blue, 5, 0, 0);
		assertEquals(0, canvas.indexOfChild(blue));
		assertEquals(blue.m_controller, base.m_ctrlArrayList.get(0));
		assertEquals(0xFFFF0000, base.getEditedBitmap().getPixel(300, 200));
		// Handle 4 brings blue to just below m_commentCanvas, which stays above every image. Blue
		// then sits at controller index 1 and shows in the centre.
		dragHandle(blue, 4, 0, 0);
		assertEquals(canvas.indexOfChild(canvas.m_commentCanvas) - 1, canvas.indexOfChild(blue));
		assertEquals(blue.m_controller, base.m_ctrlArrayList.get(1));
		assertEquals(0xFF0000FF, base.getEditedBitmap().getPixel(300, 200));
	}

	@Test
	public void theDeleteHandleRemovesTheImage() {
		openEditor();
		ACanvasImageView image = putImage();
		// Handle 6 removes the view, its tracker and its controller, and the centre pixel returns
		// to the picture's white.
		dragHandle(image, 6, 0, 0);
		assertEquals(-1, canvas.indexOfChild(image));
		assertNull(tracker());
		assertTrue(base.m_ctrlArrayList.isEmpty());
		assertEquals(Color.WHITE, base.getEditedBitmap().getPixel(300, 200));
	}

	/** A stroke, an image and a memo. */
	void drawPutAndWrite() {
		// The memo is confirmed with no caption typed, and the pen stroke is the same one drawn in
		// the pen test.
		putImage();
		fx.tap(bar.m_memoBtn);
		fx.tap(((AlertDialog) base.m_commentTool_setting_dialog.m_commentTool_dialog).getButton(AlertDialog.BUTTON_POSITIVE));
		fx.tap(bar.m_penBtn);
		fx.drag(canvas, 20, 20, 120, 20);
	}

	@Test
	public void garbageClearsAllEditsOnceConfirmed() {
		openEditor();
		drawPutAndWrite();
		fx.tap(bar.m_garbageBtn);
		// The clear happens only after the confirmation dialog's positive button. It leaves one
		// child on the canvas, no strokes and no controllers.
		fx.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(1, canvas.getChildCount());
		assertEquals(0, canvas.m_commentCanvas.getStrokeCount());
		assertTrue(base.m_ctrlArrayList.isEmpty());
		assertEquals(Color.WHITE, base.getEditedBitmap().getPixel(300, 200));
	}

	@Test
	public void theObjectsSerializeAndParseBack() {
		openEditor();
		drawPutAndWrite();
		// The string is taken before the garbage clear. Parsing it back must rebuild the image
		// first and the memo second, and serialize to the same string.
		String json = base.serialize();
		fx.tap(bar.m_garbageBtn);
		fx.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		base.parse(json);
		fx.idle();
		assertEquals(json, base.serialize());
		assertTrue(canvas.getChildAt(0) instanceof ACanvasImageView);
		assertTrue(canvas.getChildAt(1) instanceof ACanvasMemoView);
	}

	/**
	 * Collects the frame's direct ICImagePickerWnd children in child order, so index 0 is the
	 * first picker on the page.
	 */
	static List<ICImagePickerWnd> pickers(MainFrameView frame) {
		List<ICImagePickerWnd> pickers = new ArrayList<>();
		for (int i = 0; i < frame.getChildCount(); i++)
			if (frame.getChildAt(i) instanceof ICImagePickerWnd) pickers.add((ICImagePickerWnd) frame.getChildAt(i));
		return pickers;
	}

	/** Opens the editor by tapping the first picker on the page of photo.txt. */
	ICImagePickerWnd openPicker() {
		MainFrameView frame = fx.open("photo.txt", "");
		ICImagePickerWnd picker = pickers(frame).get(0);
		// Tapping the picker's first child opens the editor bound to that picker, which base.m_wnd
		// must then hold.
		fx.tap(picker.getChildAt(0));
		toolbar = frame.m_commentToolbar;
		base = toolbar.m_baseView;
		canvas = base.m_imageEditor_middle_Layout;
		bar = base.m_editorBottomView;
		assertEquals(picker, base.m_wnd);
		return picker;
	}

	@Test
	public void thePickerEditsItsImageAndTheEngineKeepsTheResult() {
		ICImagePickerWnd picker = openPicker();
		assertTrue(bar.m_isEditableImagePicker);
		fx.tap(bar.m_penBtn);
		fx.drag(canvas, 20, 20, 120, 20);
		// Tapping this child of the base view ends editing and writes the result back into the
		// picker's bitmap.
		fx.tap(((ViewGroup) base.getChildAt(1)).getChildAt(1));
		assertFalse(base.isImageEditing());
		assertEquals(0xFF0000FF, picker.bitmap.getPixel(80, 27));
		// The engine's stored bytes for PHOTO are read right after editing ends.
		byte[] value = ImagePickerEngine.value("PHOTO");
		MainFrameView frame = fx.frame;
		// The two navigator taps rebuild the page with a new picker window. Both it and the
		// engine's bytes, decoded by BitmapFactory, must carry the edited pixel.
		fx.tap(frame.m_navigator.getChildAt(4));
		fx.tap(frame.m_navigator.getChildAt(1));
		ICImagePickerWnd shown = pickers(frame).get(0);
		assertTrue(shown != picker);
		assertEquals(0xFF0000FF, shown.bitmap.getPixel(80, 27));
		assertEquals(0xFF0000FF, BitmapFactory.decodeByteArray(value, 0, value.length).getPixel(80, 27));
	}

	@Test
	public void anImageWithoutValueTakesThePickersImage() {
		ICImagePickerWnd picker = openPicker();
		// An image entry whose value field is empty is built from the picker's own bitmap.
		base.parse("[{\"type\":\"image\",\"rect\":\"0,0,200,120\",\"realrect\":\"0,0,200,120\",\"matrix\":\"0.5,0.5,0,0\",\"value\":\"\"}]");
		assertEquals(1, base.m_ctrlArrayList.size());
		assertEquals(picker.bitmap, ((AControllerImage) base.m_ctrlArrayList.get(0)).getImageView().m_bitmap);
	}

	/** The box around the dark (text) pixels the button draws. */
	static Rect caption(View button) {
		// Draws the button onto white and grows the box over every pixel with red below 128, so
		// only dark pixels count.
		Bitmap b = solid(button.getWidth(), button.getHeight(), Color.WHITE);
		button.draw(new Canvas(b));
		// The box starts inverted, with left at the width and right at 0. If nothing dark is drawn
		// it stays inverted and its width and height are negative.
		Rect box = new Rect(b.getWidth(), b.getHeight(), 0, 0);
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (Color.red(b.getPixel(x, y)) < 128) box.union(x, y);
		return box;
	}

	@Test
	public void thePickerButtonTintsWhenPressedFadesWhenDisabledAndBackWhenEnabledAndTurnsAMiddleCaption() {
		MainFrameView frame = fx.open("photo.txt", "");
		OZButton photo = (OZButton) pickers(frame).get(0).getChildAt(0);
		// Pressing puts a colour filter on the first layer of the button's LayerDrawable
		// background. The cancel releases the press before the caption is measured.
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(((LayerDrawable) photo.getBackground()).getDrawable(0).getColorFilter() != null);
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		Rect flat = caption(photo);
		assertTrue(flat.width() > flat.height());
		// On the page this navigator tap shows, the second picker's caption turns so it is taller
		// than wide. The first picker is disabled, with its first layer at alpha 100.
		fx.tap(frame.m_navigator.getChildAt(4));
		OZButton stamp = (OZButton) pickers(frame).get(1).getChildAt(0), filed = (OZButton) pickers(frame).get(0).getChildAt(0);
		Rect turned = caption(stamp);
		assertTrue(turned.height() > turned.width());
		assertFalse(filed.isEnabled());
		assertEquals(100, ((LayerDrawable) filed.getBackground()).getDrawable(0).getAlpha());
		// Re-enabling restores the layer's full alpha of 255.
		filed.setEnabled(true);
		assertEquals(255, ((LayerDrawable) filed.getBackground()).getDrawable(0).getAlpha());
	}
}
