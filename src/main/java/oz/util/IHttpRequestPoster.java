/*
 * Lists the methods an HTTP transport gives the engine: opening a URL with or without SSL, setting
 * the method and headers, sending bytes or a file, reading the status and response bytes, and
 * closing input.
 */
package oz.util;

/**
 * The transport the engine posts its requests through; HttpRequestPoster picks the implementation.
 */
public interface IHttpRequestPoster {
	public int getBytes(byte[] buffer, int len);
	public void CloseInput();
	public boolean OpenRequest(String url, boolean bUseSSL);
	public boolean SetRequestMethod(String method);
	public boolean SetRequestHeader(String headerName, String headerValue);
	public int QueryStatusCode();
	public boolean SendRequest(byte[] data, int len);
	public boolean SendRequestFile(String fpath);
}
