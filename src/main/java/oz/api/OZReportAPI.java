package oz.api;

import android.view.ViewGroup;

/**
 * Viewer를 생성하거나 전역설정합니다.
 */
public class OZReportAPI  {	
	/**
	 * OZReportViewer 객체를 생성합니다.
	 * @param vwg viewer를 생성할 ViewGroup
	 * @return OZReportViewer 객체
	 */
	public static OZReportViewer createViewer_NotStart(ViewGroup vwg)
	{
		// Only initialises the viewer against vwg; unlike the createViewer overloads, no report is
		// requested.
		OZReportViewerImpl V = new OZReportViewerImpl();
		V.internalInit(vwg);
		return V;
	}
	
	/**
	 * OZReportViewer 객체를 생성하고 reportURL을 출력합니다.
	 * @param vwg viewer를 생성할 ViewGroup
	 * @param reportURL 오즈리포트 URL
	 * @return OZReportViewer 객체
	 */
	public static OZReportViewer createViewer(ViewGroup vwg, String reportURL)
	{
		OZReportViewerImpl V = new OZReportViewerImpl();
		V.internalInit(vwg);
		// The overloads without reportParam pass the literal "\n" as the parameter string.
		V.NewReport(reportURL, "\n");
		return V;
	}
	
	/**
	 * OZReportViewer 객체를 생성하고 reportURL을 출력합니다.
	 * @param vwg viewer를 생성할 ViewGroup
	 * @param reportURL 오즈리포트 URL
	 * @param reportParam OZ보고서 전송 파라미터
	 * @return OZReportViewer 객체
	 */
	public static OZReportViewer createViewer(ViewGroup vwg, String reportURL, String reportParam)
	{
		OZReportViewerImpl V = new OZReportViewerImpl();
		V.internalInit(vwg);
		V.NewReport(reportURL, reportParam);
		return V;
	}
	
	/**
	 * OZReportViewer 객체를 생성하고 reportURL을 출력합니다.
	 * @param vwg viewer를 생성할 ViewGroup
	 * @param listener 오즈리포트 Command Event Listener
	 * @param reportURL 오즈리포트 URL
	 * @return OZReportViewer 객체
	 */
	public static OZReportViewer createViewer(ViewGroup vwg, OZReportCommandListener listener, String reportURL)
	{
		OZReportViewerImpl V = new OZReportViewerImpl();
		V.internalInit(vwg);
		// The listener is attached before NewReport so it is already set when the report is
		// requested.
		V.setListener(listener);
		V.NewReport(reportURL, "\n");
		return V;
	}
	
	/**
	 * OZReportViewer 객체를 생성하고 reportURL을 출력합니다.
	 * @param vwg viewer를 생성할 ViewGroup
	 * @param listener 오즈리포트 Command Event Listener
	 * @param reportURL 오즈리포트 URL
	 * @param reportParam OZ보고서 전송 파라미터
	 * @return OZReportViewer 객체
	 */
	public static OZReportViewer createViewer(ViewGroup vwg, OZReportCommandListener listener, String reportURL, String reportParam)
	{
		OZReportViewerImpl V = new OZReportViewerImpl();
		V.internalInit(vwg);
		V.setListener(listener);
		V.NewReport(reportURL, reportParam);
		return V;
	}
	
	/**
	 * 서버에서 보고서 전송을 기다리는 최대시간을 지정합니다.
	 * @param timeoutInSecond 대기 최대 시간(초)
	 */
	public static void setRequestTimeout(int timeoutInSecond)
	{
		// Stored JVM-wide as milliseconds text, e.g. 30 becomes "30000"; keep input at or below
		// 2147483 so the int product does not wrap.
		System.setProperty("OZ_HTTP_REQUEST_TIMEOUT", (timeoutInSecond*1000) + "");
	}
}
