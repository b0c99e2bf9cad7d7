/*
 * Delegates every IHttpRequestPoster call to an implementation picked once at construction. The
 * class named by the SEMP system property wins, then the one named by USER_REQUEST. If neither is
 * set, or the named class cannot be loaded, instantiated or cast, HttpGeneralRequestPoster is
 * used.
 */
package oz.util;

import android.util.Log;

public class HttpRequestPoster implements IHttpRequestPoster {

	IHttpRequestPoster poster = null;
	
	public HttpRequestPoster() {
		boolean bGeneral = true;
		String posterClassName = System.getProperty("SEMP");
		if(posterClassName == null || "".equals(posterClassName)) {
			posterClassName = System.getProperty("USER_REQUEST");
			if(posterClassName == null || "".equals(posterClassName)) bGeneral = true;
			else bGeneral = false;
		} else {
			bGeneral = false;
		}
		
		if(bGeneral) {
			poster = new HttpGeneralRequestPoster();
		} else {
			try {
				// The named class needs a public no-argument constructor and must implement
				// IHttpRequestPoster, otherwise the catch below falls back to the general poster.
				poster = (IHttpRequestPoster) Class.forName(posterClassName).newInstance();
			} catch (Exception e) {
				Log.e("OZViewer", "NOT Found IHttpRequestPoster class :" + posterClassName);
				e.printStackTrace();
				poster = new HttpGeneralRequestPoster();
			}
		}
	}
	
	public int getBytes(byte[] buffer, int len) {
		return poster.getBytes(buffer, len);
	}
	
	public void CloseInput() {
		poster.CloseInput();
	}
	
	public boolean OpenRequest(String url, boolean bUseSSL) {
		return poster.OpenRequest(url, bUseSSL);
	}
	
	public boolean SetRequestMethod(String method) {
		return poster.SetRequestMethod(method);
	}
	 
	public boolean SetRequestHeader(String headerName, String headerValue) {
		return poster.SetRequestHeader(headerName, headerValue);
	}
	
	public int QueryStatusCode() {
		return poster.QueryStatusCode();
	}
	
	public boolean SendRequest(byte[] data, int len) {
		return poster.SendRequest(data, len);
	}

	public boolean SendRequestFile(String fpath) {
		return poster.SendRequestFile(fpath);
	}

}
