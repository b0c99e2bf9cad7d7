/*
 * On every draw, asks the ICSignPadWnd to render its signature into this view's canvas at 0,0,
 * using that window's m_scale.
 */
package oz.client.shape.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Shows the owner's signature as the engine renders it, at the owner's scale.
 */
public class OZSignDrawView extends View {

	ICSignPadWnd m_wnd;

	public OZSignDrawView(Context context, ICSignPadWnd wnd) {
		super(context);
		m_wnd = wnd;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		m_wnd.nativeRealSignDraw(canvas, 0, 0, m_wnd.m_scale);
	}
}
