/*
 * Run after a delay by SizeFieldTouchListener, it raises m_et above its siblings and gives it
 * focus.
 */
package oz.viewer.ui.main;

class SizeFieldFocusRunnable implements Runnable{
		final SizeFieldTouchListener touchListener;

		SizeFieldFocusRunnable(SizeFieldTouchListener touchListener) {
			this.touchListener = touchListener;
		}

		/**
		 * Focusability is set before requestFocus, because a view that cannot take focus ignores
		 * it.
		 */
		public void run() {
			// bringToFront reorders m_et within its parent so it draws on top.
			touchListener.toolbar.m_et.bringToFront();
			touchListener.toolbar.m_et.setFocusable(true);
			touchListener.toolbar.m_et.setFocusableInTouchMode(true);
			touchListener.toolbar.m_et.requestFocus();
		}
	}
