/*
 * Declares the two calls an app makes on a viewer: open a report and replace the listener.
 */
package oz.api;

/**
 * The viewer an app gets from OZReportAPI.createViewer.
 */
public interface OZReportViewer {
	public void NewReport(String reportURL, String reportParam);
	public void setListener(OZReportCommandListener listener);
}
