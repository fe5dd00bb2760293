/*
 * Every request goes through handle, which holds the server's lock, so the in-memory tables, the
 * answers overrides and the shared nextId counter change one request at a time. A body set with
 * answer wins over route. A route that route does not know, returns null for or throws on goes
 * back as a body whose status has succeed 0. String results go out as HTML and everything else as
 * Gson JSON. Lists are cut into pages, likes add or remove collects rows and move an item's
 * collect count, and address and profile calls need a sid that matches the stored user.
 */
package com.lansatro.tongkuan.stubs;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the app's backend, http://api.example/ItkMobile/?url=&lt;route&gt; (util/Constant.java),
 * which can't be had. A loopback server (JDK com.sun.net.httpserver plus Gson) reached through the JVM's
 * http.proxyHost / http.proxyPort; it routes on the url query parameter and keeps its data in memory,
 * loaded from stubs/seed.json at each start. Any request without a url parameter answers an image: one
 * uploaded earlier to that path, else stubs/placeholder.png.
 */
public class StubServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String HOST = "http://api.example";
	private final HttpServer server;
	private final Map<String, List<JsonObject>> db = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> answers = new HashMap<>();
	private final JsonObject hotwords, regions;
	private final byte[] placeholder;
	private long nextId = 1000;

	/** Starts on 127.0.0.1, port 0, and points the JVM's HTTP proxy at it. */
	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		System.clearProperty("http.nonProxyHosts");
		return s;
	}

	private StubServer() throws IOException {
		JsonObject seed = JsonParser.parseString(new String(resource("seed.json"), UTF_8)).getAsJsonObject();
		for (String key : seed.keySet()) {
			if (seed.get(key).isJsonArray()) {
				List<JsonObject> l = new ArrayList<>();
				for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
				db.put(key, l);
			}
		}
		hotwords = seed.getAsJsonObject("hotwords");
		regions = seed.getAsJsonObject("regions");
		placeholder = resource("placeholder.png");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		// started from a daemon thread, so its dispatcher thread is a daemon too and a run that never calls stop() still ends
		Thread t = new Thread(server::start);
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** From now on answers the route with this body, as the real backend may (a reply without data, say). */
	public synchronized void answer(String route, String body) {
		answers.put(route, body);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubs/" + name)) {
			return in.readAllBytes();
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String route = q.get("url");
			if (route == null) {
				String path = ex.getRequestURI().getPath();
				send(ex, path.endsWith(".jpg") && files.containsKey(path) ? "image/jpeg" : "image/png", files.getOrDefault(path, placeholder));
				return;
			}
			Object answer = answers.get(route.replaceFirst("^/", ""));
			try {
				if (answer == null) answer = route(route.replaceFirst("^/", ""), q, body, ex.getRequestHeaders().getFirst("Content-Type"));
			} catch (Exception e) {
				answer = null;
			}
			if (answer instanceof String) send(ex, "text/html; charset=utf-8", ((String) answer).getBytes(UTF_8));
			else send(ex, "application/json; charset=utf-8", GSON.toJson(answer == null ? fail() : answer).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	/** Query parameters; a url value with a '?' in it (HttpUtil.sendGet) carries more parameters after it. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String p : raw.split("&")) {
			int i = p.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8), v = i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8);
			if (k.equals("url") && v.contains("?")) {
				q.putAll(query(v.substring(v.indexOf('?') + 1)));
				v = v.substring(0, v.indexOf('?'));
			}
			q.put(k, v);
		}
		return q;
	}

	private Object route(String r, Map<String, String> q, byte[] raw, String type) {
		if (r.equals("video_share")) return share(q.get("video"));
		if (r.equals("user/comment_topic")) return commentTopic(multipart(raw, type));
		if (r.equals("upload_icon")) return uploadIcon(q.get("user_id"), q.get("sid"), raw);
		JsonObject b = json(raw);
		String uid = str(b, "user_id");
		switch (r) {
		case "home/advertise": return ok(array(list("adverts")));
		case "searchKeywords": return ok(hotwords);
		case "category": return ok(array(list("categories")));
		case "home/video": return page(b, videos(uid, ""), 5);
		case "search_video": return page(b, videos(uid, str(b, "keyword")), 10);
		case "home/movie": return page(b, filter("films", "region", str(b, "region")), 10);
		case "home/movie_video": return movieVideo(str(b, "movie"), uid);
		case "home/theme": return themes(b);
		case "home/topic_comment_list": return page(b, replies("topic_comments", "theme_id", str(b, "topic_id"), true), 10);
		case "home/video_reply_list": return page(b, replies("video_replies", "video_id", str(b, "video"), false), 10);
		case "home/reply_video": return reply("video_replies", "video_id", str(b, "video_id"), find("videos", "video_id", str(b, "video_id")), uid, str(b, "content"), null);
		case "user/comment_subject": return reply("subject_comments", "subject_id", str(b, "subject_id"), find("subjects", "subject_id", str(b, "subject_id")), str(b, "uid"), str(b, "content"), null);
		case "user/get_subject_comment": return page(b, replies("subject_comments", "subject_id", str(b, "subject_id"), false), 10);
		case "user/comment_subject_count": return subjectCount(str(b, "subject_id"));
		case "home/video_goods": return videoGoods(str(b, "video"));
		case "home/collect": return collect(b.getAsJsonArray("collections"));
		case "home/wish_list": return wishList(b, uid);
		case "home/goods_page": case "home/goods_detail": return goodsDetail(str(b, "goods_id"), uid);
		case "home/get_goods": return page(b, goods(b), 10);
		case "home/search_good": return searchGoods(b);
		case "home/add_sell_count": return sellCount(str(b, "goods_id"));
		case "user/login": return login(b);
		case "user/login3": return login3(b);
		case "user/register": return register(b);
		case "user/set_info": return setInfo(b);
		case "address/list": case "address/add": case "address/delete": return address(r, b);
		default: return null;
		}
	}

	// ---- helpers ----

	/** A JSON body (HttpUtil.sendPost), or json={...} as add_sell_count sends it; an empty body is {}. */
	private static JsonObject json(byte[] raw) {
		String s = new String(raw, UTF_8).trim();
		if (s.startsWith("json=")) s = s.substring(5);
		if (s.startsWith("%")) s = URLDecoder.decode(s, UTF_8);
		return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	private static int num(JsonObject o, String key, int def) {
		try {
			return Integer.parseInt(str(o, key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private List<JsonObject> list(String key) {
		return db.computeIfAbsent(key, k -> new ArrayList<>());
	}

	private JsonObject find(String key, String field, String value) {
		for (JsonObject o : list(key)) if (value != null && value.equals(str(o, field))) return o;
		return null;
	}

	private List<JsonObject> filter(String key, String field, String value) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : list(key)) if (value != null && value.equals(str(o, field))) l.add(o);
		return l;
	}

	private static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) a.add(o);
		return a;
	}

	private static JsonObject status(int succeed) {
		JsonObject s = new JsonObject();
		s.addProperty("succeed", succeed);
		return s;
	}

	/** {data, status}; status comes last (AddAdressActivity reads the text after the last colon). */
	private static JsonObject ok(JsonElement data) {
		JsonObject a = new JsonObject();
		if (data != null) a.add("data", data);
		a.add("status", status(1));
		return a;
	}

	private static JsonObject fail() {
		JsonObject a = new JsonObject();
		a.add("status", status(0));
		return a;
	}

	/** One page of the list by pagination.page and .count: {data, paginated {total, count, more}, status}. */
	private static JsonObject page(JsonObject req, List<JsonObject> all, int defCount) {
		JsonObject p = req.get("pagination") instanceof JsonObject ? req.getAsJsonObject("pagination") : null;
		int page = Math.max(1, num(p, "page", 1)), count = num(p, "count", defCount);
		if (count < 1) count = defCount;
		int from = (int) Math.min(all.size(), (long) (page - 1) * count), to = Math.min(all.size(), from + count);
		JsonObject pg = new JsonObject();
		pg.addProperty("total", all.size());
		pg.addProperty("count", to - from);
		pg.addProperty("more", to < all.size() ? 1 : 0);
		JsonObject a = new JsonObject();
		a.add("data", array(all.subList(from, to)));
		a.add("paginated", pg);
		a.add("status", status(1));
		return a;
	}

	private static boolean matches(JsonObject o, String keyword, String... fields) {
		if (blank(keyword)) return true;
		for (String f : fields) if (str(o, f) != null && str(o, f).toLowerCase().contains(keyword.trim().toLowerCase())) return true;
		return false;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ---- users and sessions ----

	private JsonObject user(String id) {
		return find("users", "user_id", id);
	}

	private JsonObject session(String uid, String sid) {
		JsonObject u = user(uid);
		return u != null && sid != null && sid.equals(str(u, "sid")) ? u : null;
	}

	private static JsonObject userData(JsonObject u) {
		JsonObject d = new JsonObject();
		for (String k : new String[] { "user_id", "user_name", "nickname", "sex", "icon", "phone", "sid" }) if (u.has(k)) d.add(k, u.get(k));
		return d;
	}

	private JsonObject newUser(String nickname, String sex, String icon) {
		JsonObject u = new JsonObject();
		long max = 0;
		for (JsonObject o : list("users")) max = Math.max(max, num(o, "user_id", 0));
		u.addProperty("user_id", String.valueOf(max + 1));
		u.addProperty("nickname", nickname);
		u.addProperty("user_name", nickname);
		u.addProperty("sex", blank(sex) ? "0" : sex);
		u.addProperty("icon", blank(icon) ? HOST + "/img/icon.png" : icon);
		list("users").add(u);
		return u;
	}

	/** Answers the user with a fresh sid. */
	private static JsonObject signIn(JsonObject u) {
		u.addProperty("sid", UUID.randomUUID().toString().replace("-", ""));
		return ok(userData(u));
	}

	private JsonObject login(JsonObject b) {
		JsonObject u = find("users", "phone", str(b, "phone"));
		return u != null && !blank(str(b, "password")) && str(b, "password").equals(str(u, "password")) ? signIn(u) : fail();
	}

	private JsonObject login3(JsonObject b) {
		String uid3 = str(b, "uid");
		if (blank(uid3)) return null;
		JsonObject u = find("users", "uid3", uid3);
		if (u == null) {
			u = newUser(blank(str(b, "nickname")) ? uid3 : str(b, "nickname"), str(b, "sex"), str(b, "icon"));
			u.addProperty("uid3", uid3);
		}
		return signIn(u);
	}

	private JsonObject register(JsonObject b) {
		String phone = str(b, "phone"), password = str(b, "password");
		if (blank(phone) || blank(password) || find("users", "phone", phone) != null) return fail();
		JsonObject u = newUser(phone, "0", null);
		u.addProperty("phone", phone);
		u.addProperty("password", password);
		return signIn(u);
	}

	private JsonObject setInfo(JsonObject b) {
		JsonObject u = session(str(b, "user_id"), str(b, "sid"));
		if (u == null) return fail();
		String phone = str(b, "phone");
		if (phone != null) {
			JsonObject other = find("users", "phone", phone);
			if (blank(phone) || other != null && other != u) return fail();
			u.addProperty("phone", phone);
		}
		for (String k : new String[] { "nickname", "sex" }) if (!blank(str(b, k))) u.addProperty(k, str(b, k));
		return ok(userData(u));
	}

	private JsonObject uploadIcon(String uid, String sid, byte[] raw) {
		JsonObject u = session(uid, sid);
		if (u == null || raw.length == 0) return fail();
		String path = "/upload/icon" + (nextId++) + (raw[0] == (byte) 0x89 ? ".png" : ".jpg");
		files.put(path, raw);
		u.addProperty("icon", HOST + path);
		JsonObject d = new JsonObject();
		d.addProperty("icon", HOST + path);
		return ok(d);
	}

	// ---- videos, films, replies ----

	private boolean collected(String uid, String category, String id) {
		for (JsonObject c : list("collects")) if (id != null && id.equals(str(c, "id")) && category.equals(str(c, "category")) && str(c, "user_id").equals(uid)) return true;
		return false;
	}

	/** A video as the app reads it, for one user: counts as strings, is_collected (home) and is_collect (films). */
	private JsonObject video(JsonObject v, String uid) {
		JsonObject o = v.deepCopy();
		String id = str(v, "video_id");
		int c = collected(uid, "0", id) ? 1 : 0;
		o.addProperty("collect", String.valueOf(num(v, "collect", 0)));
		o.addProperty("comment", String.valueOf(filter("video_replies", "video_id", id).size()));
		o.addProperty("is_collected", c);
		o.addProperty("is_collect", c);
		o.addProperty("share", HOST + "/ItkMobile/?url=video_share&video=" + id);
		return o;
	}

	private List<JsonObject> videos(String uid, String keyword) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject v : list("videos")) if (matches(v, keyword, "title", "desc")) l.add(video(v, uid));
		return l;
	}

	private JsonObject movieVideo(String filmId, String uid) {
		JsonObject f = find("films", "film_id", filmId);
		if (f == null) return null;
		JsonObject m = new JsonObject();
		for (String k : new String[] { "film_id", "film_title", "film_poster", "big_poster" }) m.add(k, f.get(k));
		JsonArray vs = new JsonArray();
		for (JsonObject v : filter("videos", "film_id", filmId)) vs.add(video(v, uid));
		JsonObject d = new JsonObject();
		d.add("movie", m);
		d.add("video", vs);
		return ok(d);
	}

	private String share(String id) {
		JsonObject v = find("videos", "video_id", id);
		if (v == null) return null;
		return "<html><head><meta charset=\"utf-8\"><title>爱同款</title></head><body><h3>" + str(v, "title") + "</h3><p>" + str(v, "desc")
				+ "</p><video src=\"" + str(v, "video_path") + "\" poster=\"" + str(v, "pic_path") + "\" controls></video></body></html>";
	}

	private JsonObject themes(JsonObject b) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject t : list("topics")) {
			JsonObject o = t.deepCopy();
			o.addProperty("comment_counts", String.valueOf(filter("topic_comments", "theme_id", str(t, "theme_id")).size()));
			l.add(o);
		}
		return page(b, l, 10);
	}

	/** Replies of one item, newest first, with their author's name, sex and icon; time in seconds (a date for subjects). */
	private List<JsonObject> replies(String key, String field, String id, boolean timeAsString) {
		List<JsonObject> raw = filter(key, field, id), l = new ArrayList<>();
		raw.sort(Comparator.comparingLong((JsonObject r) -> r.get("time").getAsLong()).thenComparingLong(r -> num(r, "reply_id", 0)).reversed());
		for (JsonObject r : raw) {
			JsonObject o = r.deepCopy(), u = user(str(r, "user_id"));
			o.addProperty("name", u == null ? "" : blank(str(u, "nickname")) ? str(u, "phone") : str(u, "nickname"));
			o.addProperty("sex", u == null ? "0" : str(u, "sex"));
			o.addProperty("icon", u == null ? "" : str(u, "icon"));
			if (key.equals("subject_comments")) o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(r.get("time").getAsLong() * 1000)));
			else if (timeAsString) o.addProperty("time", str(r, "time"));
			l.add(o);
		}
		return l;
	}

	/** Stores a reply by a known user with some text (or photos) on an existing item. */
	private JsonObject reply(String key, String field, String id, JsonObject item, String uid, String content, JsonArray images) {
		if (item == null || user(uid) == null || blank(content) && (images == null || images.size() == 0)) return fail();
		JsonObject r = new JsonObject();
		r.addProperty("reply_id", String.valueOf(nextId++));
		r.addProperty(field, id);
		r.addProperty("user_id", uid);
		r.addProperty("content", content == null ? "" : content);
		r.addProperty("time", now());
		if (images != null) r.add("image", images);
		list(key).add(r);
		return ok(null);
	}

	/** The multipart topic reply: theme_id, uid, content, count and uploadFile0..2. */
	private JsonObject commentTopic(Map<String, byte[]> parts) {
		String themeId = text(parts, "theme_id");
		JsonArray images = new JsonArray();
		for (int i = 0; parts.containsKey("uploadFile" + i); i++) {
			String path = "/upload/" + (nextId++) + ".jpg";
			files.put(path, parts.get("uploadFile" + i));
			images.add(HOST + path);
		}
		return reply("topic_comments", "theme_id", themeId, find("topics", "theme_id", themeId), text(parts, "uid"), text(parts, "content"), images);
	}

	private static String text(Map<String, byte[]> parts, String name) {
		return parts.containsKey(name) ? new String(parts.get(name), UTF_8) : null;
	}

	private static Map<String, byte[]> multipart(byte[] raw, String type) {
		Map<String, byte[]> parts = new HashMap<>();
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		for (String part : new String(raw, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find()) continue;
			String value = part.substring(h + 4);
			parts.put(m.group(1), (value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value).getBytes(ISO_8859_1));
		}
		return parts;
	}

	private JsonObject subjectCount(String id) {
		if (find("subjects", "subject_id", id) == null) return null;
		JsonObject d = new JsonObject();
		d.addProperty("count", filter("subject_comments", "subject_id", id).size());
		return ok(d);
	}

	// ---- goods, likes, wish list ----

	private JsonArray sites(JsonObject g) {
		return g.getAsJsonArray("websites");
	}

	/** Goods of a video: the goods its tags point at. */
	private JsonObject videoGoods(String videoId) {
		JsonObject v = find("videos", "video_id", videoId);
		if (v == null) return null;
		JsonArray a = new JsonArray();
		for (JsonElement t : v.getAsJsonArray("tags")) {
			JsonObject g = find("goods", "goods_id", str(t.getAsJsonObject(), "goods_id"));
			if (g == null) continue;
			JsonObject o = new JsonObject();
			o.addProperty("goods_id", num(g, "goods_id", 0));
			o.addProperty("name", str(g, "name"));
			o.addProperty("image", str(g, "image"));
			o.addProperty("collect", num(g, "collect", 0));
			a.add(o);
		}
		return ok(a);
	}

	/** A goods row as the list screens read it (website list and keywords). */
	private JsonObject goodsRow(JsonObject g, String uid) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "goods_id", "name", "desc", "keyword", "image" }) o.add(k, g.get(k));
		o.addProperty("collect", String.valueOf(num(g, "collect", 0)));
		o.addProperty("is_collected", collected(uid, "1", str(g, "goods_id")) ? 1 : 0);
		o.add("website", sites(g));
		return o;
	}

	private JsonObject goodsDetail(String id, String uid) {
		JsonObject g = find("goods", "goods_id", id);
		if (g == null) return null;
		JsonObject good = goodsRow(g, uid), d = new JsonObject();
		good.remove("website");
		good.addProperty("good_id", id);
		d.add("good", good);
		d.add("websites", sites(g));
		return ok(d);
	}

	/** Goods of the request's category (cat_id, "0" for all) and keyword, in its sort: "0" time, "1" collects, "2" sales. */
	private List<JsonObject> goods(JsonObject b) {
		String cat = str(b, "cat_id"), sort = str(b, "sort");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject g : list("goods")) {
			if ((blank(cat) || cat.equals("0") || cat.equals(str(g, "cat_id")) || cat.equals(str(g, "sub_id"))) && matches(g, str(b, "keyword"), "name", "desc", "keyword")) l.add(g);
		}
		String by = "1".equals(sort) ? "collect" : "2".equals(sort) ? "sell" : "time";
		l.sort(Comparator.comparingLong((JsonObject g) -> num(g, by, 0)).reversed());
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : l) rows.add(goodsRow(g, str(b, "uid")));
		return rows;
	}

	private JsonObject searchGoods(JsonObject b) {
		JsonObject a = page(b, goods(b), 10), d = new JsonObject();
		JsonArray cats = new JsonArray();
		for (JsonObject c : list("categories")) {
			JsonObject o = new JsonObject();
			o.add("id", c.get("id"));
			o.add("name", c.get("name"));
			cats.add(o);
		}
		d.add("cats", cats);
		d.add("goods", a.remove("data"));
		a.add("data", d);
		a.add("status", a.remove("status"));
		return a;
	}

	private JsonObject sellCount(String id) {
		JsonObject g = find("goods", "goods_id", id);
		if (g == null) return null;
		g.addProperty("sell", num(g, "sell", 0) + 1);
		return ok(null);
	}

	/** Likes (is_add 1) and unlikes (0) of videos (category "0") and goods ("1"); all or none are applied. */
	private JsonObject collect(JsonArray changes) {
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement e : changes) {
			JsonObject c = e.getAsJsonObject();
			String cat = str(c, "category");
			JsonObject item = "0".equals(cat) ? find("videos", "video_id", str(c, "category_id")) : "1".equals(cat) ? find("goods", "goods_id", str(c, "category_id")) : null;
			if (item == null || user(str(c, "user_id")) == null) return fail();
			items.add(item);
		}
		for (int i = 0; i < changes.size(); i++) {
			JsonObject c = changes.get(i).getAsJsonObject(), item = items.get(i);
			String uid = str(c, "user_id"), cat = str(c, "category"), id = str(c, "category_id");
			boolean add = num(c, "is_add", 0) == 1;
			if (add == collected(uid, cat, id)) continue;
			if (add) {
				JsonObject w = new JsonObject();
				w.addProperty("user_id", uid);
				w.addProperty("category", cat);
				w.addProperty("id", id);
				list("collects").add(0, w);
			} else {
				list("collects").removeIf(w -> uid.equals(str(w, "user_id")) && cat.equals(str(w, "category")) && id.equals(str(w, "id")));
			}
			item.addProperty("collect", Math.max(0, num(item, "collect", 0) + (add ? 1 : -1)));
		}
		return ok(null);
	}

	/** The user's liked videos (type 0) or goods (1), newest first: {data: [{status, list_id, paginated, video|good}]}, data empty when none. */
	private JsonObject wishList(JsonObject b, String uid) {
		boolean goods = num(b, "type", 0) == 1;
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject w : list("collects")) {
			if (!str(w, "user_id").equals(uid) || !str(w, "category").equals(goods ? "1" : "0")) continue;
			JsonObject item = goods ? find("goods", "goods_id", str(w, "id")) : find("videos", "video_id", str(w, "id"));
			if (item != null) l.add(goods ? goodsRow(item, uid) : video(item, uid));
		}
		JsonArray data = new JsonArray();
		if (!l.isEmpty()) {
			JsonObject group = page(b, l, 10);
			group.add(goods ? "good" : "video", group.remove("data"));
			group.addProperty("list_id", goods ? "1" : "0");
			data.add(group);
		}
		return ok(data);
	}

	// ---- addresses ----

	private JsonObject address(String r, JsonObject b) {
		JsonObject s = b.getAsJsonObject("session"), a = b.get("address") instanceof JsonObject ? b.getAsJsonObject("address") : new JsonObject();
		JsonObject u = session(str(s, "uid"), str(s, "sid"));
		if (u == null) return fail();
		String uid = str(u, "user_id");
		List<JsonObject> mine = filter("addresses", "user_id", uid);
		if (r.equals("address/list")) return ok(array(mine));
		if (r.equals("address/delete")) {
			JsonObject old = null;
			for (JsonObject o : mine) if (String.valueOf(num(a, "id", -1)).equals(str(o, "id"))) old = o;
			return old != null && list("addresses").remove(old) ? ok(null) : fail();
		}
		if (blank(str(a, "consignee")) || blank(str(a, "address"))) return fail();
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(nextId++));
		o.addProperty("user_id", uid);
		for (String k : new String[] { "consignee", "mobile", "tel", "zipcode", "address" }) o.addProperty(k, str(a, k) == null ? "" : str(a, k));
		for (String k : new String[] { "country", "province", "city", "district" }) o.addProperty(k + "_name", str(regions, String.valueOf(num(a, k, 0))) == null ? "" : str(regions, String.valueOf(num(a, k, 0))));
		o.addProperty("default_address", String.valueOf(num(a, "default_address", 0)));
		if (num(a, "default_address", 0) == 1) for (JsonObject m : mine) m.addProperty("default_address", "0");
		list("addresses").add(o);
		JsonObject d = new JsonObject();
		d.addProperty("id", str(o, "id"));
		return ok(d);
	}
}
