/*
 * Stand-in for the native report engine: Robolectric shadows that give the native methods of the
 * search bar, the parameter bar, the timed refresh bar and the thumbnail panel their bodies, each
 * handing on to BarEngine.
 */
package engine;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import oz.viewer.ui.dlg.OZCRealtime;
import oz.viewer.ui.main.AParameterToolbar;
import oz.viewer.ui.main.ASearchView;
import oz.viewer.ui.main.AThumbnailView;
import oz.viewer.ui.main.ATreeView;

public class BarShadows {
	static BarEngine bars() {
		return ReportEngine.current == null ? null : BarEngine.of(ReportEngine.current);
	}

	@Implements(ASearchView.class)
	public static class ShadowASearchView extends ShadowViewGroup {
		@Implementation
		protected void nativeSearchText(String findwhat, int flags, boolean next, boolean wholeword, boolean casesensitive) {
			if (bars() != null) bars().search(findwhat, flags);
		}
	}

	@Implements(AParameterToolbar.class)
	public static class ShadowAParameterToolbar extends ShadowViewGroup {
		@Implementation
		protected void nativeOnFind(String tag, String value) {
			if (bars() != null) bars().onFind(tag, value);
		}

		@Implementation
		protected void nativeOnRebind() {
			if (bars() != null) bars().onRebind();
		}

		@Implementation
		protected void nativeParameterToolbarClose() {
		}
	}

	@Implements(OZCRealtime.class)
	public static class ShadowOZCRealtime extends ShadowViewGroup {
		@Implementation
		protected void nativeOnOK() {
			if (bars() != null) bars().onStart();
		}

		@Implementation
		protected void nativeOnStop() {
			if (bars() != null) bars().onStop();
		}

		@Implementation
		protected void nativeOnBtnRefresh() {
			if (bars() != null) bars().reload();
		}

		@Implementation
		protected void nativeOnRefreshClose() {
			if (bars() != null) bars().onStop();
		}
	}

	@Implements(ATreeView.class)
	public static class ShadowATreeView extends ShadowViewGroup {
		@Implementation
		protected int nativeGetPageCount() {
			return ReportEngine.current == null ? 0 : ReportEngine.current.pageCount();
		}

		@Implementation
		protected void nativeOnSelectPage(int page) {
			if (ReportEngine.current != null) ReportEngine.current.move(page);
		}
	}

	/** The cell's page is read from its m_pageIndex field, as the engine reads a Java field. */
	@Implements(AThumbnailView.class)
	public static class ShadowAThumbnailView extends ShadowView {
		@RealObject AThumbnailView cell;

		@Implementation
		protected boolean nativeDrawCanvas(Bitmap bitmap, int dpi, float scale) {
			return bars() != null && bars().drawThumbnail(bitmap, (Integer) ReflectionHelpers.getField(cell, "m_pageIndex"), scale);
		}
	}
}
