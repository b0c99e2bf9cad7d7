/*
 * Stand-in for the native report engine: Robolectric shadows that give the project's native
 * methods their bodies, each handing on to ReportEngine.
 */
package engine;

import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowViewGroup;

import oz.main.MainFrameView;
import oz.main.OZPageView;
import oz.util.NativeInputStream;
import oz.viewer.ui.main.AToolbarView;

public class Shadows {
	@Implements(MainFrameView.class)
	public static class ShadowMainFrameView extends ShadowViewGroup {
		@RealObject MainFrameView frame;

		@Implementation
		protected void nativeNewReport(String reportURL, String reportParam) {
			ReportEngine.of(frame).open(reportURL, reportParam);
		}

		@Implementation
		protected byte[] nativeGetSignImage(String value, int width, int height, int id, int page, String name) {
			return HistoryEngine.signImage(value, width, height);
		}
	}

	@Implements(OZPageView.class)
	public static class ShadowOZPageView extends ShadowView {
		@RealObject OZPageView view;

		@Implementation
		protected void nativeOnSizeChanged(int width, int height) {
			if (ReportEngine.current != null && ReportEngine.current.frame.m_pageView == view) ReportEngine.current.resized();
		}

		@Implementation
		protected void nativeOnScroll(int scrollX, int scrollY) {
			if (ReportEngine.current != null && ReportEngine.current.frame.m_pageView == view) ReportEngine.current.scrolled(scrollX, scrollY);
		}

		@Implementation
		protected void nativeDrawPage(Canvas canvas, int scrollX, int scrollY, int width, int height) {
			if (ReportEngine.current != null) ReportEngine.current.drawPage(canvas, scrollX, scrollY, width, height);
		}

		@Implementation
		protected boolean nativeOnTouch(int action, float x, float y) {
			return CommentEngine.get() != null && CommentEngine.get().touch(action, x, y);
		}
	}

	@Implements(AToolbarView.class)
	public static class ShadowAToolbarView extends ShadowViewGroup {
		@Implementation
		protected void nativeOnEvent(int type, int action) {
			if (ReportEngine.current != null) ReportEngine.current.onEvent(type, action);
		}
	}

	/** Reads the bytes of the open report. */
	@Implements(NativeInputStream.class)
	public static class ShadowNativeInputStream {
		int position = 0;

		byte[] data() {
			return ReportEngine.current == null ? new byte[0] : ReportEngine.current.data;
		}

		@Implementation
		protected int nativeAvailable() {
			return data().length - position;
		}

		@Implementation
		protected int nativeRead() {
			return position < data().length ? data()[position++] & 0xFF : -1;
		}

		@Implementation
		protected int nativeReadB(byte[] bytes) {
			return nativeReadBII(bytes, 0, bytes.length);
		}

		@Implementation
		protected int nativeReadBII(byte[] bytes, int offset, int length) {
			int n = Math.max(0, Math.min(length, data().length - position));
			System.arraycopy(data(), position, bytes, offset, n);
			position += n;
			return n;
		}
	}
}
