/*
 * Stand-in for the native report engine: Robolectric shadows that give the input components'
 * native methods their bodies, each handing on to InputEngine.
 */
package engine;

import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

import oz.client.shape.ui.ICRadioWnd;
import oz.client.shape.ui.ICSignPadWnd;
import oz.client.shape.ui.OZInputComponent;

/**
 * Robolectric shadows send each native method of the input, radio and sign pad classes to the open
 * report's InputEngine; with no open report, a fresh empty InputEngine gets the calls, finds no
 * input and does nothing.
 */
public class InputShadows {
	static InputEngine engine() {
		return ReportEngine.current == null ? new InputEngine(null) : ReportEngine.current.inputs;
	}

	@Implements(OZInputComponent.class)
	public static class ShadowOZInputComponent extends ShadowViewGroup {
		@RealObject OZInputComponent component;

		@Implementation
		protected void nativeOnFocus(boolean focused) {
			engine().onFocus(component, focused);
		}

		@Implementation
		protected void nativeFindPrevNextComponent() {
			engine().findPrevNext(component);
		}
	}

	@Implements(ICRadioWnd.class)
	public static class ShadowICRadioWnd extends ShadowOZInputComponent {
		@RealObject ICRadioWnd radio;

		@Implementation
		protected void nativeOnFocus(boolean focused) {
			engine().onFocus(radio, focused);
		}

		@Implementation
		protected void nativeOnCheck(boolean checked) {
			engine().onCheck(radio, checked);
		}

		@Implementation
		protected void nativeOnSelchange(int index) {
			engine().onSelchange(radio, index);
		}

		@Implementation
		protected void nativeGetRadioGroupData() {
			engine().radioGroupData(radio);
		}
	}

	@Implements(ICSignPadWnd.class)
	public static class ShadowICSignPadWnd extends ShadowOZInputComponent {
		@RealObject ICSignPadWnd pad;

		@Implementation
		protected void nativeCommitSign(String pathData) {
			engine().commitSign(pad, pathData);
		}

		@Implementation
		protected void nativeClearBitmap() {
			engine().clearBitmap(pad);
		}

		@Implementation
		protected void nativeRealSignDraw(Canvas canvas, int x, int y, float scale) {
			engine().realSignDraw(pad, canvas, x, y, scale);
		}

		@Implementation
		protected void nativeOnMoveComponent() {
			engine().onMoveComponent(pad);
		}

		@Implementation
		protected void nativeSetTouch(boolean touching) {
			engine().setTouch(pad, touching);
		}
	}
}
