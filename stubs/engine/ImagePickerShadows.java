/*
 * Stand-in for the native report engine: the shadow that gives ICImagePickerWnd's native method its
 * body, handing on to ImagePickerEngine.
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

import oz.client.shape.ui.ICImagePickerWnd;

public class ImagePickerShadows {
	@Implements(ICImagePickerWnd.class)
	public static class ShadowICImagePickerWnd extends ShadowViewGroup {
		@RealObject ICImagePickerWnd picker;

		@Implementation
		protected void nativeSetImage(byte[] png) {
			ImagePickerEngine.setImage(picker, png);
		}
	}
}
