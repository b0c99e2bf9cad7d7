/*
 * Runs HttpRequestPoster against a JDK HttpServer on a loopback port. A poster opens a URL, sets
 * the method and headers, sends bytes or a file, reads the status, then streams the answer in
 * chunks until -1 and closes. A 404 must give no body and still abort the underlying request on
 * close. The SEMP system property names the transport class, and an unloadable name falls back to
 * HttpGeneralRequestPoster.
 */
package oz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestPosterTest {
	HttpServer server;
	String base;

	/** Answers POST /echo with the header X-Name, a colon and the request body; anything else is 404. */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The body is read on every path, so the exchange is drained before any answer.
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (exchange.getRequestURI().getPath().equals("/echo") && exchange.getRequestMethod().equals("POST")) {
				byte[] answer = (exchange.getRequestHeaders().getFirst("X-Name") + ":" + new String(body, "UTF-8")).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
			} else {
				// A length of -1 sends the 404 with no body at all.
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
		// SEMP is cleared so a transport chosen in one test cannot carry over to the next.
		System.clearProperty("SEMP");
	}

	static String readAll(IHttpRequestPoster poster) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 3-byte buffer makes "viewer:page=2" (13 bytes) arrive over five reads, the last of one
		// byte, so partial reads are exercised.
		byte[] buffer = new byte[3];
		int n;
		while ((n = poster.getBytes(buffer, buffer.length)) != -1) out.write(buffer, 0, n);
		poster.CloseInput();
		return out.toString("UTF-8");
	}

	@Test
	public void postsTheBodyAndStreamsTheAnswer() throws Exception {
		HttpRequestPoster poster = new HttpRequestPoster();
		assertTrue(poster.OpenRequest(base + "/echo", false));
		assertTrue(poster.SetRequestMethod("POST"));
		assertTrue(poster.SetRequestHeader("X-Name", "viewer"));
		byte[] body = "page=2".getBytes("UTF-8");
		assertTrue(poster.SendRequest(body, body.length));
		assertEquals(200, poster.QueryStatusCode());
		// The echo joins X-Name, a colon and the posted body.
		assertEquals("viewer:page=2", readAll(poster));
	}

	@Test
	public void notFoundGivesItsStatusAndNoBodyAndClosingStillAborts() throws Exception {
		HttpRequestPoster poster = new HttpRequestPoster();
		poster.OpenRequest(base + "/missing", false);
		poster.SendRequest(new byte[0], 0);
		assertEquals(404, poster.QueryStatusCode());
		assertEquals(-1, poster.getBytes(new byte[8], 8));
		poster.CloseInput();
		// poster holds the transport in use; its m_method is aborted by CloseInput.
		assertTrue(((HttpGeneralRequestPoster) poster.poster).m_method.isAborted());
	}

	@Test
	public void postsAFile() throws Exception {
		File file = File.createTempFile("request", ".txt");
		Files.write(file.toPath(), "from a file".getBytes("UTF-8"));
		HttpRequestPoster poster = new HttpRequestPoster();
		poster.OpenRequest(base + "/echo", false);
		poster.SetRequestHeader("X-Name", "f");
		assertTrue(poster.SendRequestFile(file.getPath()));
		assertEquals("f:from a file", readAll(poster));
		// A file that does not exist makes SendRequestFile return false.
		assertEquals(false, poster.SendRequestFile(file.getPath() + ".none"));
	}

	/** A replacement transport that answers every request itself with the URL it was opened on. */
	public static class UrlPoster extends HttpGeneralRequestPoster {
		String url;
		/**
		 * Keeps the URL and answers everything itself with 299, so the test can tell it apart from
		 * the server's 200.
		 */
		public boolean OpenRequest(String url, boolean bUseSSL) { this.url = url; return true; }
		public boolean SendRequest(byte[] data, int len) { return true; }
		public int QueryStatusCode() { return 299; }
	}

	@Test
	public void sempPropertyChoosesTheTransport() throws Exception {
		System.setProperty("SEMP", UrlPoster.class.getName());
		HttpRequestPoster chosen = new HttpRequestPoster();
		chosen.OpenRequest(base + "/echo", false);
		chosen.SendRequest(new byte[0], 0);
		assertEquals(299, chosen.QueryStatusCode());
		assertEquals(base + "/echo", ((UrlPoster) chosen.poster).url);

		// A class that cannot be loaded falls back to the default transport, which reaches the
		// server and gets 200.
		System.setProperty("SEMP", "oz.util.NoSuchPoster");
		HttpRequestPoster fallback = new HttpRequestPoster();
		assertTrue(fallback.poster instanceof HttpGeneralRequestPoster);
		fallback.OpenRequest(base + "/echo", false);
		fallback.SendRequest(new byte[0], 0);
		assertEquals(200, fallback.QueryStatusCode());
	}
}
