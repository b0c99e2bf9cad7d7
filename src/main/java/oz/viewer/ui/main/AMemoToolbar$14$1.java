package oz.viewer.ui.main;

class AMemoToolbar$14$1 implements Runnable{
		final AMemoToolbar$14 touchListener;

		AMemoToolbar$14$1(AMemoToolbar$14 touchListener) {
			this.touchListener = touchListener;
		}

		/**
		 * Focusability is set before requestFocus, because a view that cannot take focus ignores
		 * it.
		 */
		public void run() {
			touchListener.toolbar.m_et.bringToFront();
			touchListener.toolbar.m_et.setFocusable(true);
			touchListener.toolbar.m_et.setFocusableInTouchMode(true);
			touchListener.toolbar.m_et.requestFocus();
		}
	}
