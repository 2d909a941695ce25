// A stand-in for the app's server, used by the tests and the start; it is not part of the app.
// It answers every command the app posts from state seeded by stubs/server/seed.json, serves
// stubs/server/placeholder.png for the image urls, and plain HTML pages for the information, activity and share urls.
// Like a device, which refuses the network on the main thread, it notes the requests made from there for the tests.
package com.valrania.stub;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class ServerStub {
	private static final String SEED = "stubs/server/seed.json";
	private static final String PNG = "stubs/server/placeholder.png";
	/*
	 * Robolectric may load this class in more than one class loader of one JVM. The first copy binds port 80 and
	 * hands each request to the handler in this system property; every copy puts its own handler there when it
	 * starts, resets or hands out its data, so the server answers from the state the running test sees.
	 * (Surefire reports only the system properties whose values are strings.)
	 */
	private static final String SLOT = "com.valrania.stub.ServerStub.handler";
	private static final String[] ACT = {"actid", "title", "time", "weburl", "joinno", "collno", "acttype", "address", "url"};
	private static boolean started;
	private static JsonObject state;
	private static final List<String> mainThreadRequests = new ArrayList<>();

	private ServerStub() {
	}

	/** Starts the server on 127.0.0.1:80 once; a port already bound by this JVM's own stub is not an error. */
	public static synchronized void start() {
		data();
		if (started) {
			return;
		}
		started = true;
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", ex -> ((HttpHandler) System.getProperties().get(SLOT)).handle(ex));
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "server-stub");
				t.setDaemon(true);
				return t;
			}));
			Thread starter = new Thread(server::start); // the dispatcher thread inherits its daemon flag
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (BindException e) {
			// port 80 is served by this JVM's stub from another class loader, which answers through SLOT
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Reloads all state from seed.json. */
	public static synchronized void reset() {
		state = null;
		mainThreadRequests.clear();
		data();
	}

	/** The live, mutable state (shaped like seed.json); the commands read it on every request. */
	public static synchronized JsonObject data() {
		if (state == null) {
			try {
				state = JsonParser.parseString(Files.readString(Paths.get(SEED), StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		System.getProperties().put(SLOT, (HttpHandler) ServerStub::serve);
		return state;
	}

	/**
	 * The requests (path and body) made while the app's main thread was waiting on the network, which a device
	 * refuses (NetworkOnMainThreadException); since the last reset.
	 */
	public static synchronized List<String> mainThreadRequests() {
		return new ArrayList<>(mainThreadRequests);
	}

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "text/html; charset=utf-8";
		String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		// HTTP and socket frames only: sun.net.www's jar protocol also serves the class loader's reads
		for (StackTraceElement f : Looper.getMainLooper().getThread().getStackTrace()) {
			if (f.getClassName().matches("(org\\.apache\\.http\\.|java\\.net\\.Socket|sun\\.net\\.www\\.(http|protocol\\.http)\\.).*")) {
				synchronized (ServerStub.class) {
					mainThreadRequests.add(path + " " + request);
				}
				break;
			}
		}
		byte[] body;
		int code = 200;
		if ("POST".equals(ex.getRequestMethod()) && "/default.aspx".equalsIgnoreCase(path)) {
			body = answer(request).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else if (path.startsWith("/img/")) {
			body = Files.readAllBytes(Paths.get(PNG));
			type = "image/png";
		} else {
			String html = page(path);
			code = html == null ? 404 : 200;
			body = (html == null ? "<!DOCTYPE html><html><body>not found</body></html>" : html).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** The HTML page of the information item, activity or share text whose url (on any host) has this path, or null. */
	private static synchronized String page(String path) {
		JsonObject share = state.getAsJsonObject("share");
		String[][] kinds = {{"infos", "url", "datatime"}, {"acts", "weburl", "time"}};
		for (String[] k : kinds) {
			for (JsonElement e : arr(k[0])) {
				if (path.equals(pathOf(str(e, k[1])))) {
					return html(str(e, "title"), str(e, k[2]) + " " + str(e, "address") + " " + str(e, "text"));
				}
			}
		}
		return path.equals(pathOf(str(share, "url"))) ? html(str(share, "title"), str(share, "inform")) : null;
	}

	private static String pathOf(String url) {
		return url.replaceFirst("^[a-z]+://[^/]*", "").replaceFirst("[?#].*", "");
	}

	private static String html(String title, String text) {
		String[] t = {title, text.replaceAll(" +", " ").trim()};
		for (int i = 0; i < t.length; i++) {
			t[i] = t[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t[0] + "</title></head><body><h1>" + t[0]
				+ "</h1><p>" + t[1] + "</p></body></html>";
	}

	/** Answers one posted command: a JSON object whose values are all strings. */
	private static synchronized String answer(String body) {
		try {
			return command(JsonParser.parseString(body).getAsJsonObject()).toString();
		} catch (RuntimeException e) {
			return result("0").toString();
		}
	}

	private static JsonObject command(JsonObject q) {
		String userid = str(q, "userid");
		JsonObject user = find(arr("users"), "userid", userid);
		JsonObject named = find(arr("users"), "user", str(q, "user"));
		switch (str(q, "cmd")) {
		case "login":
			return named != null && str(named, "pwd").equals(str(q, "pwd"))
					? result("1", "userid", str(named, "userid")) : result("0");
		case "chngpwd":
			if (named == null || !str(named, "pwd").equals(str(q, "formerpwd"))) {
				return result("0");
			}
			named.addProperty("pwd", str(q, "newpwd"));
			return result("1");
		case "register": {
			if (named != null || str(q, "user").trim().isEmpty() || str(q, "pwd").isEmpty()) {
				return result("0");
			}
			int max = 0;
			for (JsonElement e : arr("users")) {
				max = Math.max(max, (int) num(e, "userid"));
			}
			JsonObject u = copy(q, "user", "pwd", "phone");
			u.addProperty("userid", String.valueOf(max + 1));
			arr("users").add(u);
			return result("1", "userid", str(u, "userid"));
		}
		case "userinfo":
			return user == null ? result("0") : list(filter(arr("users"), "userid", userid), "user", "phone");
		case "feedback":
			if (str(q, "feedback").trim().isEmpty()) {
				return result("0");
			}
			arr("feedback").add(str(q, "feedback"));
			return result("1");
		case "ec8number":
			return result("1", "number", String.valueOf(filter(arr("bookings"), "model", str(q, "cartype")).size()),
					"status", str(state, "status"));
		case "chexingmai":
			return list(byModel("mai", str(q, "cartypename")), "text", "imgurl");
		case "informlist":
			return list(page(arr("infos"), q, 5), "infoid", "title", "datatime", "url", "imgurl");
		case "newact":
			return list(page(arr("acts"), q, 5), ACT);
		case "prizelist":
			return list(page(filter(arr("prizes"), "actid", str(q, "actid")), q, 10), "level", "prizename", "prizeexplain", "qtybal", "url");
		case "shareinform":
			return state.get("share") == null ? result("0")
					: result("1", "url", str(state.get("share"), "url"), "inform", str(state.get("share"), "inform"));
		case "addinfosc":
			return mark(user, "infocollect", "infos", "infoid", str(q, "infoid"), null);
		case "actsc":
			return mark(user, "actcollect", "acts", "actid", str(q, "actid"), "collno");
		case "actadd":
			return mark(user, "joins", "acts", "actid", str(q, "actid"), "joinno");
		case "infosclb":
			return list(page(marked(userid, "infocollect", "infos", "infoid"), q, 10), "infoid", "title", "datatime", "url");
		case "actsclb2":
			return list(page(marked(userid, "actcollect", "acts", "actid"), q, 10), ACT);
		case "actaddlb2":
			return list(page(marked(userid, "joins", "acts", "actid"), q, 10), ACT);
		case "cancelgz": {
			String type = str(q, "type"), list = "1".equals(type) ? "infocollect" : "2".equals(type) ? "actcollect" : "joins";
			JsonObject entry = find(filter(arr(list), "userid", userid), "1".equals(type) ? "infoid" : "actid", str(q, "id"));
			if (!type.matches("[123]") || entry == null) {
				return result("0");
			}
			arr(list).remove(entry);
			JsonObject act = find(arr("acts"), "actid", str(q, "id"));
			if (!"1".equals(type) && act != null) {
				String field = "2".equals(type) ? "collno" : "joinno";
				act.addProperty(field, String.valueOf(Math.max(0, (int) num(act, field) - 1)));
			}
			return result("1");
		}
		case "testdrive":
			if (find(filter(arr("bookings"), "phone", str(q, "phone")), "model", str(q, "model")) != null) {
				return result("0");
			}
			arr("bookings").add(copy(q, "name", "sex", "city", "phone", "model", "date", "time", "shop", "haslic"));
			return result("1");
		case "draw":
			return user == null ? result("0") : draw(userid, str(q, "actid"));
		case "winlist":
			return list(filter(arr("wins"), "userid", userid), "prizename", "drawno", "time");
		case "companylist":
			return companies(str(q, "city"));
		case "stationlist":
			return list(arr("stations"), "name", "address", "linkman", "phone");
		case "cartypelist":
			return list(byModel("cartypes", str(q, "cartype")), "chexing", "price");
		case "videolist":
			return list(byModel("videos", str(q, "cartype")), "title", "url");
		default:
			return result("0");
		}
	}

	/** Keeps (userid, id) in the list: "1"; "2" when there already; "0" for an unknown user or item. Counts it in field. */
	private static JsonObject mark(JsonObject user, String list, String items, String key, String id, String field) {
		JsonObject item = find(arr(items), key, id);
		if (user == null || item == null) {
			return result("0");
		}
		if (find(filter(arr(list), "userid", str(user, "userid")), key, id) != null) {
			return result("2");
		}
		JsonObject entry = copy(user, "userid");
		entry.addProperty(key, id);
		arr(list).add(entry);
		if (field != null) {
			item.addProperty(field, String.valueOf((int) num(item, field) + 1));
		}
		return result("1");
	}

	/** The items the user has in the list, in the order they were added. */
	private static JsonArray marked(String userid, String list, String items, String key) {
		JsonArray out = new JsonArray();
		for (JsonElement e : filter(arr(list), "userid", userid)) {
			JsonObject item = find(arr(items), key, str(e, key));
			if (item != null) {
				out.add(item);
			}
		}
		return out;
	}

	/** The next draw: every third one wins the first prize of the activity that has some left. */
	private static JsonObject draw(String userid, String actid) {
		int n = (int) num(state, "drawcount") + 1;
		state.addProperty("drawcount", n);
		String drawno = String.valueOf(n);
		for (JsonElement e : filter(arr("prizes"), "actid", actid)) {
			JsonObject p = e.getAsJsonObject();
			if (n % 3 == 0 && (int) num(p, "qtybal") > 0) {
				p.addProperty("qtybal", String.valueOf((int) num(p, "qtybal") - 1));
				JsonObject win = copy(p, "prizename");
				win.addProperty("userid", userid);
				win.addProperty("drawno", drawno);
				win.addProperty("time", LocalDate.now().toString());
				arr("wins").add(win);
				return result("1", "drawno", drawno, "url", str(p, "url"), "prizetype", str(p, "level"),
						"prizename", str(p, "prizename"), "prizeexplain", str(p, "prizeexplain"));
			}
		}
		return result("2", "drawno", drawno);
	}

	/** The city's dealers, with their distance in km (haversine) from the city's centre. */
	private static JsonObject companies(String city) {
		JsonElement centre = state.getAsJsonObject("cities").get(city);
		JsonArray out = new JsonArray();
		for (JsonElement e : centre == null ? new JsonArray() : filter(arr("companies"), "city", city)) {
			double lat0 = Math.toRadians(num(centre, "latitude")), lat = Math.toRadians(num(e, "latitude"));
			double a = Math.pow(Math.sin((lat - lat0) / 2), 2) + Math.cos(lat0) * Math.cos(lat)
					* Math.pow(Math.sin(Math.toRadians(num(e, "longitude") - num(centre, "longitude")) / 2), 2);
			JsonObject c = copy(e.getAsJsonObject(), "name", "addr", "phone");
			c.addProperty("distance", String.format(Locale.US, "%.1f", 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)))));
			c.addProperty("latitude", num(e, "latitude"));
			c.addProperty("longitude", num(e, "longitude"));
			out.add(c);
		}
		return out.size() == 0 ? result("0") : result("1", "data", out.toString());
	}

	// ---- helpers ----

	private static JsonArray arr(String key) {
		return state.getAsJsonArray(key);
	}

	private static JsonArray byModel(String key, String model) {
		JsonElement e = state.getAsJsonObject(key).get(model);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static JsonObject find(JsonArray a, String key, String value) {
		JsonArray f = filter(a, key, value);
		return f.size() == 0 ? null : f.get(0).getAsJsonObject();
	}

	private static JsonArray filter(JsonArray a, String key, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : a) {
			if (e.isJsonObject() && str(e, key).equals(value)) {
				out.add(e);
			}
		}
		return out;
	}

	/** Page "page" of the request (1-based, 1 when missing), size items a page. */
	private static JsonArray page(JsonArray a, JsonObject q, int size) {
		int from = ((str(q, "page").isEmpty() ? 1 : (int) num(q, "page")) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; from >= 0 && i < Math.min(a.size(), from + size); i++) {
			out.add(a.get(i));
		}
		return out;
	}

	/** "1" + data (the items with only these fields, as strings), or "0" when there are none. */
	private static JsonObject list(JsonArray items, String... fields) {
		JsonArray out = new JsonArray();
		for (JsonElement e : items) {
			out.add(copy(e.getAsJsonObject(), fields));
		}
		return out.size() == 0 ? result("0") : result("1", "data", out.toString());
	}

	/** A new object with these fields of o, as strings. */
	private static JsonObject copy(JsonObject o, String... fields) {
		JsonObject c = new JsonObject();
		for (String f : fields) {
			c.addProperty(f, str(o, f));
		}
		return c;
	}

	private static JsonObject result(String result, String... keyValues) {
		JsonObject r = new JsonObject();
		r.addProperty("result", result);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			r.addProperty(keyValues[i], keyValues[i + 1]);
		}
		return r;
	}

	/** A field as a string, whether it was sent as a string or a number; "" when missing. */
	private static String str(JsonElement o, String key) {
		JsonElement e = o != null && o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A field as a number, whether it was sent as a number or a string; 0 when missing. */
	private static double num(JsonElement o, String key) {
		try {
			return Double.parseDouble(str(o, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
