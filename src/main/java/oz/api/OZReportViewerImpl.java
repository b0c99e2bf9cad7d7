/*
 * Wraps one MainFrameView. internalInit must run first, because it creates the frame that
 * setListener, getMainFrameView and NewReport all use. NewReport runs a licence check on every
 * call and hands the URL and parameters to the frame's native loader only when the check passes.
 */
package oz.api;

import android.view.ViewGroup;

import oz.main.MainFrameView;
import oz.system2.LicenseChecker;
import oz.system2.OZLicenseManager;

/**
 * Puts a MainFrameView into the app's ViewGroup and opens reports in it once the licence check
 * passes.
 */
public class OZReportViewerImpl implements OZReportViewer {
	MainFrameView m_mainFrame;

	public void internalInit(ViewGroup vwg) {
		m_mainFrame = new MainFrameView(vwg.getContext());
		// The frame fills the app's ViewGroup in both directions.
		vwg.addView(m_mainFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setListener(OZReportCommandListener listener) {
		m_mainFrame.setListener(listener);
	}

	public MainFrameView getMainFrameView() {
		return m_mainFrame;
	}

	public void NewReport(String reportURL, String reportParam) {
		int result = new OZLicenseManager().checkLicense(m_mainFrame.getContext());
		if (result != LicenseChecker.RESULT_OK) {
			OZReportCommandListener listener = m_mainFrame.getListener();
			if (listener != null)
				listener.OZErrorCommand("License", String.valueOf(result), "License check failed", reportURL);
			return;
		}
		m_mainFrame.nativeNewReport(reportURL, reportParam);
	}
}
