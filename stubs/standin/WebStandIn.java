package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in (not the real service): one small HTTP server on 127.0.0.1 playing the pay server and
 * the emulator host. The code's plain-HTTP URLs reach it through -Dhttp.proxyHost/-Dhttp.proxyPort,
 * so it sees each absolute URL and answers by its path.
 */
public final class WebStandIn {
	public static final int PORT = Integer.getInteger("http.proxyPort", 18080);
	private static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
	private static HttpServer server;

	static {
		// emulator host routes

		// pay server routes

	}

	private WebStandIn() {
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
		server.createContext("/", exchange -> {
			HttpHandler route = ROUTES.get(exchange.getRequestURI().getPath());
			if (route == null) {
				respond(exchange, 404, "no such page");
			} else {
				route.handle(exchange);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static void respond(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
