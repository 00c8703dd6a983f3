/**
 * Stand-in (not the real service): one small HTTP server on 127.0.0.1 playing the pay server and
 * the emulator host. The code's plain-HTTP URLs reach it through -Dhttp.proxyHost/-Dhttp.proxyPort,
 * so it sees each absolute URL and answers by its path.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A single root context routes each request by its path alone, ignoring the query, to the handler
 * that ROUTES holds from class load; any other path gets a 404, and start binds only once. Pay
 * pages record the method, the URI and any body in payRequests, then send a fixed body; the loop
 * page points back at itself. Emulator routes record emulatorRequest. OnlinePlayer answers 503
 * while no players are set, and Session serves the entry for the last sessionId= value, or 404
 * when there is none.
 */
public final class WebStandIn {
	public static final int PORT = Integer.getInteger("http.proxyPort", 18080);
	private static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
	private static HttpServer server;
	private static volatile String emulatorPlayers;
	private static volatile Map<String, String> emulatorSessions = new HashMap<>();
	/** The last absolute URI the emulator host was asked for (its port tells which host). */
	public static volatile URI emulatorRequest;
	private static final String PAY = "http://pay.payhost.example/sdk/";
	/** What the pay server was asked: "METHOD absolute-uri[ posted body]", in order. */
	public static final List<String> payRequests = new CopyOnWriteArrayList<>();

	static {
		// emulator host routes
		ROUTES.put("/OnlinePlayer", exchange -> {
			emulatorRequest = exchange.getRequestURI();
			String players = emulatorPlayers;
			respond(exchange, players == null ? 503 : 200, players == null ? "no players" : players);
		});
		ROUTES.put("/Session", WebStandIn::session);

		// pay server routes
		String list = "{\"actionurl\":\"" + PAY + "index.aspx\",\"cp_actionurl\":\"" + PAY
				+ "cp_index.aspx\",\"other_game_url\":\"" + PAY + "other_game.aspx\",\"pay_start_url\":\""
				+ PAY + "paysdk_next.aspx\",\"alipay_callback_url\":\"" + PAY + "alipay_callback.aspx\"}";
		ROUTES.put("/sdk/paysdk_callback.aspx", payPage(list));
		ROUTES.put("/sdk/paysdk_next.aspx", payPage(list));
		ROUTES.put("/sdk/paysdk_redirect.aspx",
				payPage("<script>window.location.href='" + PAY + "paysdk_callback.aspx';</script>"));
		ROUTES.put("/sdk/paysdk_loop.aspx",
				payPage("<script>window.location.href='" + PAY + "paysdk_loop.aspx';</script>"));
		ROUTES.put("/sdk/paysdk_bad.aspx", payPage("no pay list here"));
		for (String page : new String[] {"index.aspx", "cp_index.aspx", "other_game.aspx", "alipay_callback.aspx"}) {
			ROUTES.put("/sdk/" + page, payPage("<html><body>" + page + "</body></html>"));
		}

	}

	private WebStandIn() {
	}

	/** Tests only: the emulator host's online players (null: it refuses) and its sessions by id. */
	public static void setEmulatorHost(String players, Map<String, String> sessions) {
		emulatorPlayers = players;
		emulatorSessions = sessions;
	}

	private static HttpHandler payPage(String body) {
		return exchange -> {
			String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			payRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI()
					+ (posted.isEmpty() ? "" : " " + posted));
			respond(exchange, 200, body);
		};
	}

	private static void session(HttpExchange exchange) throws IOException {
		emulatorRequest = exchange.getRequestURI();
		String session = null;
		String query = emulatorRequest.getQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("sessionId=")) {
				session = emulatorSessions.get(pair.substring(10));
			}
		}
		respond(exchange, session == null ? 404 : 200, session == null ? "no such session" : session);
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
