/*
 * Stand-in for the native engine's comment and memo side: Robolectric shadows that give the
 * comment and memo toolbars', the editing surface's and the memo and image label edit objects'
 * native methods their bodies, each handing on to CommentEngine or MemoEngine.
 */
package engine;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowScrollView;
import org.robolectric.shadows.ShadowViewGroup;

import oz.client.shape.ui.ICImageLabelWnd;
import oz.client.shape.ui.ICMemoLabelWnd;
import oz.viewer.ui.edit.AEditableBaseView;
import oz.viewer.ui.main.ACommentToolbar;
import oz.viewer.ui.main.AMemoToolbar;

public class CommentShadows {
	@Implements(ACommentToolbar.class)
	public static class ShadowACommentToolbar extends ShadowViewGroup {
		@Implementation
		protected void nativeInputMode(boolean flag) {
			if (CommentEngine.get() != null) CommentEngine.get().inputMode(flag);
		}

		@Implementation
		protected void nativeSetVisibleSetting() {
			if (CommentEngine.get() != null) CommentEngine.get().visibleSetting();
		}

		@Implementation
		protected void nativeSetMode(boolean flag) {
			if (CommentEngine.get() != null) CommentEngine.get().handMode = flag;
		}

		@Implementation
		protected void nativeSelectedPen(int type) {
			if (CommentEngine.get() != null) CommentEngine.get().pen = type;
		}

		@Implementation
		protected void nativeColorValue(int type, int color) {
			if (CommentEngine.get() != null) CommentEngine.get().colour[type] = color;
		}

		@Implementation
		protected void nativeThickValue(int type, int value) {
			if (CommentEngine.get() != null) CommentEngine.get().thick[type] = value;
		}

		@Implementation
		protected void nativeEraser() {
			if (CommentEngine.get() != null) CommentEngine.get().eraseAll();
		}
	}

	@Implements(AMemoToolbar.class)
	public static class ShadowAMemoToolbar extends ShadowScrollView {
		@Implementation
		protected boolean nativeIsDocSizeZero() {
			return CommentEngine.get() == null || CommentEngine.get().report.pages.isEmpty();
		}

		@Implementation
		protected void nativeSetMode(boolean isEdit) {
			if (CommentEngine.get() != null) CommentEngine.get().handMode = isEdit;
		}

		@Implementation
		protected boolean nativeIsMemoType() {
			MemoEngine memo = MemoEngine.get();
			return memo == null || memo.target() == null || memo.target().image == null;
		}

		@Implementation
		protected void nativeOnCreateDialog() {
			if (MemoEngine.get() != null) MemoEngine.get().create();
		}

		@Implementation
		protected void nativeSetLabelText(String caption) {
			if (MemoEngine.get() != null) MemoEngine.get().text(caption);
		}

		@Implementation
		protected void nativeOnOk() {
			if (MemoEngine.get() != null) MemoEngine.get().ok();
		}

		@Implementation
		protected void nativeOnCancel() {
			if (MemoEngine.get() != null) MemoEngine.get().cancel();
		}

		@Implementation
		protected void nativeOnOkParagraph(int h, int v) {
			if (MemoEngine.get() != null) MemoEngine.get().paragraph(h, v);
		}

		@Implementation
		protected void nativeOnOkFont(int fontStyle, int fontExStyle, int fontSize, String fontColor) {
			if (MemoEngine.get() != null) MemoEngine.get().font(fontStyle, fontExStyle, fontSize, fontColor);
		}

		@Implementation
		protected void nativeOnOkFill(boolean transparent, String fillColor, int alpha) {
			if (MemoEngine.get() != null) MemoEngine.get().fill(transparent, fillColor, alpha);
		}

		@Implementation
		protected void nativeOnOkEtc(boolean isShowBorder, boolean isClip, boolean isWordWrap, int wordWrapType, boolean isPrintable) {
			if (MemoEngine.get() != null) MemoEngine.get().etc(isShowBorder, isClip, isWordWrap, wordWrapType, isPrintable);
		}

		@Implementation
		protected void nativeDeleteEditObject() {
			if (MemoEngine.get() != null) MemoEngine.get().delete();
		}
	}

	@Implements(ICMemoLabelWnd.class)
	public static class ShadowICMemoLabelWnd extends ShadowViewGroup {
		@Implementation
		protected void nativeOnMemoDragMode(int command) {
			MemoEngine memo = MemoEngine.get();
			if (memo != null) memo.dragMode(command, memo.touchPoint);
		}

		@Implementation
		protected void nativeOnRemoveEditObject() {
			if (MemoEngine.get() != null) MemoEngine.get().deselect();
		}
	}

	@Implements(ICImageLabelWnd.class)
	public static class ShadowICImageLabelWnd extends ShadowViewGroup {
		@Implementation
		protected void nativeOnMemoDragMode(int command) {
			MemoEngine memo = MemoEngine.get();
			if (memo != null) memo.dragMode(command, memo.touchPoint);
		}

		@Implementation
		protected void nativeOnRemoveEditObject() {
			if (MemoEngine.get() != null) MemoEngine.get().deselect();
		}
	}

	@Implements(AEditableBaseView.class)
	public static class ShadowAEditableBaseView extends ShadowViewGroup {
		@Implementation
		protected void nativeAddImageLabel(Bitmap image) {
			if (MemoEngine.get() != null) MemoEngine.get().addImage(image);
		}
	}
}
