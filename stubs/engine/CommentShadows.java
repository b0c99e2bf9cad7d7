/*
 * Stand-in for the native engine's comment and memo side: Robolectric shadows that give the
 * comment and memo toolbars' native methods their bodies, each handing on to CommentEngine.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowScrollView;
import org.robolectric.shadows.ShadowViewGroup;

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
	}
}
