package oz.viewer.ui.main;

class AMemoToolbar$4$1 implements Runnable {
		final AMemoToolbar$4 clickListener;

		AMemoToolbar$4$1(AMemoToolbar$4 clickListener) {
			this.clickListener = clickListener;
		}

		/**
		 * Commits the label on the native side after the delay.
		 */
		public void run() {
			clickListener.toolbar.nativeOnOk();
		}
	}
