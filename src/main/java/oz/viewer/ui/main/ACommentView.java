/*
 * A transparent View whose presence on screen is controlled only through its alpha, set directly
 * or restored after a fade is stopped.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The comment layer laid over the page view, as its sibling. It takes no touches; it is hidden
 * (alpha 0) while the page is dragged and redrawn on request.
 */
public class ACommentView extends View {

	public ACommentView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
	}

	/** Redraws the layer at the next frame; callable from any thread. */
	public void postSetNeedsDisplayNow() {
		postInvalidate();
	}

	/**
	 * Stops a running fade. With keepAlpha the layer stays at its current alpha, otherwise it is
	 * fully shown again.
	 */
	public void cancelFadeOutAnimation(boolean keepAlpha) {
		// Stops both a property animation and a classic view animation, whichever is running.
		animate().cancel();
		clearAnimation();
		if (!keepAlpha)
			setAlpha(1f);
	}

	/** alpha from 0 (hidden) to 255 (opaque). */
	public void setViewAlpha(int alpha) {
		// Clamps to 0..255 and scales to 0..1, e.g. 128 gives about 0.5 and 300 gives 1.
		setAlpha(Math.max(0, Math.min(alpha, 255)) / 255f);
		invalidate();
	}
}
