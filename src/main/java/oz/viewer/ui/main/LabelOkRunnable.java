/*
 * Posted by LabelOkListener through the toolbar. It reaches the toolbar through that listener's
 * field instead of holding its own reference.
 */
package oz.viewer.ui.main;

class LabelOkRunnable implements Runnable {
		final LabelOkListener clickListener;

		LabelOkRunnable(LabelOkListener clickListener) {
			this.clickListener = clickListener;
		}

		/**
		 * Commits the label on the native side after the delay.
		 */
		public void run() {
			clickListener.toolbar.nativeOnOk();
		}
	}
