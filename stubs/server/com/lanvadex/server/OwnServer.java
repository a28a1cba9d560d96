// Stand-in for our own game server (not shipped with this SDK): login, logout, online, order and
// role, POSTed as form fields, answered {"code":1,"msg":"...","data":{...}} (code 1 = accepted).
// Live session tokens and orders are kept in memory. Alone: java stubs/server/com/lanvadex/server/OwnServer.java [port]
package com.lanvadex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OwnServer {

	// session token -> uid
	public final Map<String, String> tokens = new ConcurrentHashMap<>();
	// order id -> the pay info it was asked with
	public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
	// the game events reported by logged-in players
	public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
	private HttpServer server;

	public static OwnServer start(int port) throws IOException {
		OwnServer own = new OwnServer();
		own.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		own.server.createContext("/", own::handle);
		own.server.start();
		return own;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
		start(port);
		System.out.println("own server on http://127.0.0.1:" + port + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] pair = field.split("=", 2);
			form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
					pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
		}
		String token = form.getOrDefault("token", "");
		boolean live = tokens.containsKey(token);
		String path = exchange.getRequestURI().getPath();
		String answer;
		switch (path.substring(path.lastIndexOf('/') + 1)) {
		case "login":
			String uid = form.getOrDefault("uid", "");
			if (uid.isEmpty() || token.isEmpty() || form.getOrDefault("appid", "").isEmpty()) {
				answer = answer(0, "appid, uid and token are required", "");
				break;
			}
			String session = UUID.randomUUID().toString();
			tokens.put(session, uid);
			answer = answer(1, "ok", "\"uid\":" + quote(uid) + ",\"token\":" + quote(session));
			break;
		case "logout":
			answer = answer(tokens.remove(token) != null ? 1 : 0, live ? "ok" : "not logged in", "");
			break;
		case "online":
			answer = answer(live ? 1 : 0, live ? "ok" : "not logged in", "");
			break;
		case "order":
			if (!live) {
				answer = answer(0, "not logged in", "");
				break;
			}
			String order = UUID.randomUUID().toString();
			orders.put(order, form);
			answer = answer(1, "ok", "\"order\":" + quote(order));
			break;
		case "role":
			if (live) {
				roles.add(form);
			}
			answer = answer(live ? 1 : 0, live ? "ok" : "not logged in", "");
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static String answer(int code, String msg, String data) {
		return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":{" + data + "}}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
