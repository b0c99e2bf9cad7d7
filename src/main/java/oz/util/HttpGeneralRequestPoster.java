/*
 * Posts a byte body to a URL over HTTP or HTTPS with the Apache client and exposes a 200 response
 * body as a readable stream. Callers go through OpenRequest, which builds a fresh client and POST,
 * then optional SetRequestHeader calls, then SendRequest or SendRequestFile, then QueryStatusCode
 * and repeated getBytes, and finally CloseInput to release the connection. The client, method,
 * response and body stream live in fields shared by these calls. An optional timeout is read from
 * a system property at open time.
 */
package oz.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;

@SuppressWarnings("deprecation")
public class HttpGeneralRequestPoster implements IHttpRequestPoster{
	private int mQueryStatusCode = 0;
	
	/**
	 * Timeout in milliseconds for both connect and socket reads; zero or negative means no timeout
	 * is set.
	 */
	int connectionTimeOut = -1;
	
	/**
	 * Builds a client whose parameters and connection manager come from this poster's current
	 * connectionTimeOut and m_bUseSSL values, so both must be set before this is called.
	 */
	private org.apache.http.client.HttpClient getClient() {
		return new org.apache.http.impl.client.DefaultHttpClient() {
			@Override
			protected org.apache.http.params.HttpParams createHttpParams() {
				org.apache.http.params.HttpParams params = new org.apache.http.params.BasicHttpParams();
				if (connectionTimeOut > 0) {
					params.setParameter("http.socket.timeout", connectionTimeOut);
					org.apache.http.params.HttpConnectionParams.setSoTimeout(params,	connectionTimeOut);
					org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params, connectionTimeOut);
				}
				return params;
			}
			
			@Override
			protected org.apache.http.conn.ClientConnectionManager createClientConnectionManager() {
				// When m_bUseSSL is false, https goes through OZSSLSocketFactory over an empty
				// trust store. If building it throws, sf stays null and the library's default SSL
				// factory is registered instead, as it also is when m_bUseSSL is true.
				org.apache.http.conn.ssl.SSLSocketFactory sf = null;
				if(!m_bUseSSL) try {
					KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
					trustStore.load(null, null);
					sf = new OZSSLSocketFactory(trustStore);
				} catch (Exception e) {}
				
				org.apache.http.conn.scheme.SchemeRegistry schemeRegistry = new org.apache.http.conn.scheme.SchemeRegistry();
				schemeRegistry.register(new org.apache.http.conn.scheme.Scheme("http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));
				if(sf != null)
					schemeRegistry.register(new org.apache.http.conn.scheme.Scheme("https", sf, 443));
				else
					schemeRegistry.register(new org.apache.http.conn.scheme.Scheme("https", org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), 443));

				return new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(createHttpParams(), schemeRegistry);
			}
		};
	}
	
	private org.apache.http.client.HttpClient m_client = null;
	HttpPost m_method = null;
	HttpResponse m_response = null;
	private InputStream input = null;
	
	/**
	 * Reads up to len bytes of the response body into b. Returns -1 when no 200 body is open, at
	 * end of stream, or when the read throws.
	 */
	public int getBytes(byte[] b, int len) {
		if(input == null) return -1;
		try {
			return input.read(b, 0, len);
		} catch (Exception e) {
			Log.d("OZViewer", "HttpRequestPoster : error getInputStream", e);
		}
		return -1;
	}
	
	/**
	 * Abort and shutdown sit in finally so the connection is released even if closing the stream
	 * fails. The client cannot be reused afterwards, and a new OpenRequest builds another.
	 */
	public void CloseInput() {
		try {
			if(input != null) input.close();
		} catch(IOException e) {
			Log.d("OZViewer", "HttpRequestPoster : error input close", e);
		} finally {
			if(m_method != null) 
				m_method.abort();
			if(m_client != null) 
				m_client.getConnectionManager().shutdown();
		}
			
	}
	
	boolean m_bUseSSL = false;
	/**
	 * The timeout is parsed before getClient so the client's parameters pick it up. A missing or
	 * non-numeric property makes parseInt throw and leaves no timeout, while "30000" gives 30 s
	 * for connect and read.
	 */
	public boolean OpenRequest(String url, boolean bUseSSL) {
		m_client = null;
		m_bUseSSL = bUseSSL;
		try {
			try {
				this.connectionTimeOut = Integer.parseInt(System.getProperty("OZ_HTTP_REQUEST_TIMEOUT"));
			} catch (Throwable t) {
				this.connectionTimeOut = -1;
			}
			m_client = getClient();
			m_method = new HttpPost(url);
			if (connectionTimeOut > 0) {
				m_method.getParams().setParameter("http.socket.timeout", connectionTimeOut);
				org.apache.http.params.HttpConnectionParams.setSoTimeout(m_method.getParams(), connectionTimeOut);
				org.apache.http.params.HttpConnectionParams.setConnectionTimeout(m_method.getParams(), connectionTimeOut);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	
	/**
	 * The method name is ignored and the request is always a POST; this only reports whether
	 * OpenRequest has built a client.
	 */
	public boolean SetRequestMethod(String method) {
		if(m_client == null) return false;
		return true;
	}
	 
	public boolean SetRequestHeader(String headerName, String headerValue) {
		if(m_method != null) {
			m_method.setHeader(headerName, headerValue);
			return true;
		} else {
			return false;
		}
	}
	
	public int QueryStatusCode() {
		return mQueryStatusCode;
	}
	
	/**
	 * The whole array is sent and len is ignored. The status code is reset to 0 first, so it stays
	 * 0 when execute throws. Only a socket timeout escapes, as a RuntimeException; other failures
	 * are logged and still return true, leaving callers to check QueryStatusCode.
	 */
	public boolean SendRequest(byte[] data, int len) {
		try {
			if(m_method == null) return false;
			
			HttpEntity entity = new ByteArrayEntity(data);
			m_method.setEntity(entity);
			
			mQueryStatusCode = 0;
			m_response = m_client.execute(m_method);
			mQueryStatusCode = m_response.getStatusLine().getStatusCode();
			
			// Only a 200 response opens the body stream that getBytes reads.
			if(m_response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				input = m_response.getEntity().getContent();
		} catch (Exception e) {
			Log.d("OZViewer", "HttpRequestPoster : error SendRequest", e);
			if(e instanceof SocketTimeoutException) {
				throw new RuntimeException("timeout");
			}
			
		}
		return true;
	}

	/**
	 * Returns false if the file cannot be opened or read; an empty file posts an empty body.
	 */
	public boolean SendRequestFile(String fpath) {
		InputStream stream;
		
		try {
			stream = new FileInputStream(fpath);
		} catch (Exception e) {
			return false;
		}
		byte[] data = getBytes(stream);
		if(data == null) return false;
		return SendRequest(data, data.length);
	}

	/**
	 * Copies the whole stream into memory in 10000-byte chunks and closes it after end of stream.
	 * Returns null if any read fails.
	 */
	private byte[] getBytes(InputStream data) {
		BufferedInputStream buffer = new BufferedInputStream(data);
		int len = 0;
		byte[] temp = new byte[10000];
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		try {
			while ((len = buffer.read(temp)) >= 0) {
				outstream.write(temp, 0, len);
			}
			buffer.close();
		} catch (Throwable e) {
			return null;
		} 
		return outstream.toByteArray();
	}
	
	/**
	 * TLS socket factory whose sockets come from a default-initialized TLS context, so the
	 * platform's default trust managers apply, while host names are still checked with the base
	 * factory's verifier.
	 */
	class OZSSLSocketFactory extends SSLSocketFactory {
		SSLContext sslContext;
		
		public OZSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			sslContext = SSLContext.getInstance("TLS");

			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(@SuppressWarnings("hiding") Socket socket, String host, int port, boolean autoClose) throws IOException {
			// Layered sockets wrap an existing connection. verify throws if the certificate does
			// not match host, so the socket is not returned in that case.
			Socket s = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, (SSLSocket) s);
			return s;
		}
		
		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}
	
}
