/*
 * Stand-in for the app's web service (Settings.urlPath), a game's server: a plain HTTP server on
 * loopback that reads the param JSON and answers it from what it has learnt, in memory. It prints
 * one line per request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests run one at a time on the server's dispatcher thread, because no executor is set; the
 * public lists and maps are synchronized because the tests also read them.
 */
public class WebService implements HttpHandler {
	/** The newest app version, which 1010 answers with. */
	public volatile String version = "1.0";
	/** Every param received, in order. */
	public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
	/**
	 * Text of each accepted 1004 comment, in arrival order.
	 */
	public final List<String> comments = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Per-adCode counts: adViews come from code 1007 and adClicks from 1008, and neither checks
	 * the userId.
	 */
	public final Map<String, Integer> adViews = Collections.synchronizedMap(new HashMap<String, Integer>());
	public final Map<String, Integer> adClicks = Collections.synchronizedMap(new HashMap<String, Integer>());
	/**
	 * Maps a deviceId to the userId that 1000 issued for it; a user counts as known when their id
	 * appears among the values.
	 */
	private final Map<String, String> userIds = new HashMap<String, String>();
	private final HttpServer server;

	public WebService() throws IOException {
		// Port 0 lets the system pick a free loopback port, which urlPath reads back after
		// binding.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The value for Settings.urlPath. */
	public String urlPath() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/interface/interface.php?param=";
	}

	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String answer;
		try {
			// Everything after the first param= is parsed as JSON. A null query, a missing param=
			// or bad JSON throws here, and the catch below handles it.
			JSONObject param = new JSONObject(query.substring(query.indexOf("param=") + 6));
			received.add(param);
			answer = answer(param).toString();
		} catch (RuntimeException | JSONException e) {
			// Bad requests still get HTTP 200, so the app sees a refusal with result 0 rather than
			// a transport failure.
			answer = "{\"result\":\"0\",\"desc\":\"bad request\"}";
		}
		System.out.println("web service: " + query + " -> " + answer);
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized JSONObject answer(JSONObject param) throws JSONException {
		String code = param.optString("code");
		String userId = param.optString("userId");
		// Issued ids are never empty, so a missing userId is never known.
		boolean known = userIds.containsValue(userId);
		JSONObject reply = new JSONObject().put("code", code).put("result", "1").put("desc", "");
		switch (code) {
		case "1000":
			String deviceId = param.optString("deviceId");
			if (!userIds.containsKey(deviceId)) {
				// Ids count up from 10001 in first-seen order, so the second new device gets
				// 10002, and a repeated deviceId gets its old id back.
				userIds.put(deviceId, String.valueOf(10001 + userIds.size()));
			}
			return reply.put("userId", userIds.get(deviceId));
		case "1010":
			reply.put("version", version).put("update", "Version " + version + " is out")
					.put("updateEn", "Version " + version + " is out")
					.put("url", urlPath().replace("interface.php?param=", "download")).put("flower", "0");
			// The version fields stay in the reply even when the user is refused.
			return known ? reply : refuse(reply, "unknown user");
		case "1002":
			if (!known) {
				return refuse(reply, "unknown user");
			}
			return reply;
		case "1004":
			if (!known) {
				return refuse(reply, "unknown user");
			}
			if (param.optString("comment").isEmpty()) {
				return refuse(reply, "empty comment");
			}
			comments.add(param.optString("comment"));
			return reply;
		case "1007":
		case "1008":
			Map<String, Integer> counts = code.equals("1007") ? adViews : adClicks;
			String adCode = param.optString("adCode");
			// The first report for an adCode stores 1 and the second stores 2.
			counts.put(adCode, counts.containsKey(adCode) ? counts.get(adCode) + 1 : 1);
			return reply;
		// A missing code arrives here as an empty string.
		default:
			return refuse(reply, "unknown code");
		}
	}

	private static JSONObject refuse(JSONObject reply, String desc) throws JSONException {
		return reply.put("result", "0").put("desc", desc);
	}
}
