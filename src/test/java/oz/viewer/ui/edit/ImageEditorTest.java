package oz.viewer.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import oz.ViewerFixture;
import oz.viewer.ui.main.ACommentToolbar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {
	@Rule public ViewerFixture fx = new ViewerFixture();
	ACommentToolbar toolbar;
	AEditableBaseView base;
	AEditableBaseView.EditorLayout canvas;
	AEditableBottomBar bar;

	static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** Opens the editor on a white 600 x 400 picture (shown at 300 x 200), as ACommentToolbar.openImage does. */
	void openEditor() {
		toolbar = fx.open("sales.txt", "").m_commentToolbar;
		toolbar.openImage(solid(600, 400, Color.WHITE));
		fx.idle();
		base = toolbar.m_baseView;
		canvas = base.m_imageEditor_middle_Layout;
		bar = base.m_editorBottomView;
		assertTrue(base.isImageEditing());
		assertEquals(300, canvas.getWidth());
	}

	/** The tracker on the canvas, drawn once so that its handles are where a frame puts them. */
	ACanvasTrackerView tracker() {
		for (int i = 0; i < canvas.getChildCount(); i++)
			if (canvas.getChildAt(i) instanceof ACanvasTrackerView) {
				canvas.getChildAt(i).draw(new Canvas(solid(1, 1, 0)));
				return (ACanvasTrackerView) canvas.getChildAt(i);
			}
		return null;
	}

	/** Puts a 100 x 80 red image in the middle of the canvas, as the picker's result does. */
	ACanvasImageView putImage() {
		toolbar.openImage(solid(100, 80, Color.RED));
		fx.idle();
		assertTrue(tracker() != null);
		return (ACanvasImageView) AEditableBaseView.m_selectedObject;
	}

	/** Drags from the centre of the image's handle i by dx, dy. */
	void dragHandle(ACanvasObjectView view, int i, float dx, float dy) {
		tracker();
		fx.drag(canvas, view.m_point[i].x, view.m_point[i].y, view.m_point[i].x + dx, view.m_point[i].y + dy);
	}

	@Test
	public void penDrawsOnTheImageAndTheEraserRemovesTheStroke() {
		openEditor();
		fx.tap(bar.m_penBtn);
		fx.drag(canvas, 20, 20, 120, 20);
		assertEquals(1, canvas.m_commentCanvas.getStrokeCount());
		assertEquals(0xFF0000FF, base.getEditedBitmap().getPixel(140, 40));
		fx.tap(bar.m_penBtn);
		fx.tap(base.m_centerLayout.findViewById(11105));
		base.m_commentTool_dialog.dismiss();
		fx.drag(canvas, 70, 10, 70, 30);
		assertEquals(0, canvas.m_commentCanvas.getStrokeCount());
	}

	@Test
	public void plusPutsThePickedImage() {
		openEditor();
		fx.tap(bar.m_imagePutBtn);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(fx.activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ACommentToolbar.REQ_OZ_EDITABLEMODE_PICK_IMAGE, pick.requestCode);
		ACanvasImageView image = putImage();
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
		assertEquals(memo.m_controller, base.m_ctrlArrayList.get(0));
	}

	@Test
	public void draggingAnImageMovesIt() {
		openEditor();
		ACanvasImageView image = putImage();
		fx.drag(canvas, 150, 100, 190, 80);
		assertEquals(140, image.m_left, 1);
		assertEquals(40, image.m_top, 1);
		assertEquals(140, image.getView().getLeft() + image.getView().getWidth() / 2 - 50, 1);
	}
}
