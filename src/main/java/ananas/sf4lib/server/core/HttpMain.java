/*
 * Reads a properties file, builds the service and its endpoint, and starts a JDK HttpServer whose
 * single root handler serves every path. Each exchange becomes one flat name-to-value map passed
 * to the endpoint, and the reply is always status 200 with the result as UTF-8 JSON.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.jrp.JRPEndpoint;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Serves the service over HTTP: the query parameters, and those of a form-encoded POST body, go to
 * the service's endpoint, and its result JSON comes back.
 */
public class HttpMain {

	public static void main(String[] args) throws IOException {
		final Properties prop = new Properties();
		// The first argument is the properties file path; with no argument this throws
		// ArrayIndexOutOfBoundsException.
		try (InputStream in = new FileInputStream(args[0])) {
			prop.load(in);
		}
		final HttpServer server = start(new ServiceConfiguration(prop));
		System.out.println("listening on http://localhost:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Listens on the port that "HttpPort" names; 0 takes a free one.
	 */
	public static HttpServer start(ServiceConfiguration conf) throws IOException {
		final JRPEndpoint endpoint = new TheServiceFactory().createServiceContext(conf).newEndpoint();
		// A missing "HttpPort" makes parseInt throw NumberFormatException before anything listens.
		final int port = Integer.parseInt(conf.getProperty("HttpPort"));
		// A backlog of 0 leaves the queue length to the system default.
		final HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", (exchange) -> {
			final Map<String, String> param = new HashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), param);
			// The body is parsed after the query, so a body value replaces a query value of the
			// same name.
			if ("POST".equals(exchange.getRequestMethod())) {
				parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), param);
			}
			final byte[] ba = endpoint.request(param).toJSONString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, ba.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(ba);
			}
		});
		server.start();
		return server;
	}

	private static void parseForm(String text, Map<String, String> param) {
		if (text == null || text.isEmpty()) {
			return;
		}
		// A pair without "=" maps to an empty value and a repeated name keeps its last value:
		// "a=1&b&a=2" gives a="2", b="". URLDecoder turns "+" into a space.
		for (String pair : text.split("&")) {
			final int i = pair.indexOf('=');
			final String name = (i < 0) ? pair : pair.substring(0, i);
			final String value = (i < 0) ? "" : pair.substring(i + 1);
			param.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

}
