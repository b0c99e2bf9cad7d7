/*
 * Stand-in for the report server (not part of this project): a small HTTP server on 127.0.0.1 at
 * a free port. POST /<name> answers stubs/reports/<name> with each {NAME} replaced by the value the
 * request body gives in a NAME=value line, or by the first value its #param line declares, and
 * {REQUEST} by the number of requests it has had (so a report changes between two requests).
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportServer {
	static final Pattern PARAM = Pattern.compile("^#param\\s+([^=\\s]+)=([^|\\r\\n]*)", Pattern.MULTILINE);
	static final Pattern FIELD = Pattern.compile("\\{([A-Za-z0-9_]+)\\}");

	final HttpServer server;
	final File reports;
	/** Milliseconds to wait before each answer. */
	public volatile int delay;
	/** How many requests have come in. */
	public volatile int requests;

	public ReportServer(File reports) throws IOException {
		this.reports = reports;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests++;
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			File file = new File(reports, exchange.getRequestURI().getPath().substring(1));
			try {
				if (delay > 0) Thread.sleep(delay);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (!exchange.getRequestMethod().equals("POST") || !file.isFile() || !file.getParentFile().equals(reports)) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] answer = fill(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), body).replace("{REQUEST}", String.valueOf(requests)).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
			}
			exchange.close();
		});
		server.start();
	}

	/** The report text with each {NAME} replaced by the body's value or the declared default. */
	static String fill(String report, String body) {
		Map<String, String> values = new HashMap<>();
		Matcher declared = PARAM.matcher(report);
		while (declared.find()) values.put(declared.group(1), declared.group(2));
		for (String line : body.split("\\r?\\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) values.put(line.substring(0, eq).trim(), line.substring(eq + 1));
		}
		Matcher field = FIELD.matcher(report);
		StringBuffer out = new StringBuffer();
		while (field.find()) {
			String value = values.get(field.group(1));
			field.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : field.group()));
		}
		field.appendTail(out);
		return out.toString();
	}

	public String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	public void stop() {
		server.stop(0);
	}

	/** The server on the project's stubs/reports folder. */
	public static ReportServer start() throws IOException {
		return new ReportServer(new File("stubs/reports").getAbsoluteFile());
	}
}
