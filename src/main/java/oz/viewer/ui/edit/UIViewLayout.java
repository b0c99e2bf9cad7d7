/*
 * Measures itself as the box reaching the farthest right and bottom child edge, and lays every
 * visible child out at its own x, y at its measured size. The LayoutParams overrides convert any
 * other params to this class at 0, 0, so the casts in measure and layout hold.
 */
package oz.viewer.ui.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewGroup that places each child at the absolute x, y of its LayoutParams. Children added with
 * other LayoutParams keep their width and height and are placed at 0, 0.
 */
public class UIViewLayout extends ViewGroup {

	public UIViewLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first so their measured sizes are known in the loop below.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int maxW = 0, maxH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// A child at x 40 with width 100 needs 140 pixels across; GONE children are skipped
			// and take no room.
			maxW = Math.max(maxW, lp.x + child.getMeasuredWidth());
			maxH = Math.max(maxH, lp.y + child.getMeasuredHeight());
		}
		// resolveSize keeps that extent within what the parent allows, or uses the exact size the
		// parent demands.
		setMeasuredDimension(resolveSize(Math.max(maxW, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(maxH, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, 0, 0);
	}

	/**
	 * Width, height and the child's top-left corner in this layout's coordinates.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int x;
		public int y;

		public LayoutParams(int width, int height, int x, int y) {
			super(width, height);
			this.x = x;
			this.y = y;
		}
	}
}
