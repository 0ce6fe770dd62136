// Stand-in for the school's book service: a small HTTP server on 127.0.0.1 that
// answers every call of the app from the seed data in stubs/data/ plus what the app writes, kept in
// memory.
// Bases (StubServers): /site = SERVICE_SITE, /root = SERVICE_ROOT, /root/resource/ = RESOURCE_URL_HOST,
// /storage/api/download/ = DOWNLOAD_BOOK.
package bookservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class BookService {
	final File dir;
	JsonArray books, users, subjects, topics, keywords;
	JsonObject db; // 应用写入的各表，初值取自 records.json
	int seq;
	final Map<String, String> transactions = new HashMap<>(); // 下载流水号 → bookUrl
	PushServer push;

	BookService(File dir) throws IOException {
		this.dir = dir;
		reset();
	}

	synchronized void reset() throws IOException {
		books = read("books.json").getAsJsonArray();
		users = read("users.json").getAsJsonArray();
		subjects = read("subjects.json").getAsJsonArray();
		topics = read("topics.json").getAsJsonArray();
		keywords = read("keywords.json").getAsJsonArray();
		db = read("records.json").getAsJsonObject();
		seq = 1000;
		for (int i = 0; i < books.size(); i++) {
			JsonObject b = books.get(i).getAsJsonObject();
			b.addProperty("id", String.valueOf(i + 1));
			b.addProperty("bookFileName", s(b, "bookGuid") + ".epub");
			b.addProperty("removeTime", "");
			b.addProperty("status", "0");
		}
	}

	JsonElement read(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * 一个连接答一个请求（Connection: close）。不用 JDK 的 HttpServer：它把请求行里原样的 UTF-8 字节
	 * （应用的用户名、关键词）当作非法 URI 答 400。
	 */
	void serve(Socket socket) {
		try (Socket sock = socket) {
			InputStream in = new BufferedInputStream(sock.getInputStream());
			String[] line = readLine(in).split(" ");
			int length = 0;
			boolean chunked = false;
			for (String h; !(h = readLine(in)).isEmpty();) {
				String k = h.toLowerCase(Locale.ROOT);
				if (k.startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
				if (k.startsWith("transfer-encoding:") && k.contains("chunked")) chunked = true;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (chunked)
				for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) body.write(in.readNBytes(n));
			else
				body.write(in.readNBytes(length));
			int qi = line[1].indexOf('?');
			String path = decode(qi < 0 ? line[1] : line[1].substring(0, qi), false).replaceAll("/+", "/");
			Map<String, String> q = new HashMap<>();
			if (qi >= 0)
				for (String kv : line[1].substring(qi + 1).split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) q.put(decode(kv.substring(0, i), true), decode(kv.substring(i + 1), true));
				}
			Object r;
			int code = 200;
			synchronized (this) {
				try {
					r = route(path, q, new String(body.toByteArray(), StandardCharsets.UTF_8));
				} catch (Exception e) {
					e.printStackTrace();
					r = "Error: " + e;
					code = 500;
				}
			}
			if (r == null) {
				r = "Not found: " + path;
				code = 404;
			}
			byte[] out = r instanceof byte[] ? (byte[]) r : r.toString().getBytes(StandardCharsets.UTF_8);
			String type = r instanceof byte[] ? (path.endsWith(".png") ? "image/png" : "application/epub+zip")
					: r instanceof JsonElement ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
			OutputStream os = sock.getOutputStream();
			os.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			os.write(out);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) throw new EOFException();
			if (c != '\r') b.write(c);
		}
		return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	/** %XX 与原样的 UTF-8 字节都按 UTF-8 解码 */
	static String decode(String s, boolean plus) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else
				b.write(plus && c == '+' ? ' ' : c);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	Object route(String path, Map<String, String> q, String body) throws IOException {
		if (path.startsWith("/site/")) return site(path.substring(6).split("/"), q, body);
		if (path.startsWith("/root/resource/")) return resource(path.substring(15));
		if (path.startsWith("/root/")) return root(path.substring(6).split("/"), q, body);
		if (path.startsWith("/storage/api/download/")) {
			String url = transactions.get(path.substring(22));
			JsonObject b = url == null ? null : find(books, "bookUrl", url);
			return b == null ? null : BookFiles.epub(b);
		}
		return null;
	}

	Object resource(String p) {
		if (p.startsWith("swift/v1/getDownloadTransactionId/")) {
			String url = p.substring(34);
			if (find(books, "bookUrl", url) == null) return null;
			String id = "tx" + (transactions.size() + 1);
			transactions.put(id, url);
			return obj("transactionId", id);
		}
		if (p.equals("dataset/v1/selectAllSubj")) return obj("list", subjects);
		if (p.startsWith("resourceImg/") && p.endsWith(".png")) return BookFiles.png(p);
		return null;
	}

	Object root(String[] a, Map<String, String> q, String body) {
		String k = String.join("/", a);
		if (k.equals("user/user/v1/login/user")) {
			JsonObject u = find(users, "userName", q.get("userName"));
			if (u == null || !s(u, "password").equals(q.get("password"))) return obj("code", 1, "msg", "用户名或密码错误");
			boolean t = "teacher".equals(s(u, "userRole"));
			return obj("code", 0, "msg", "登录成功", "user", obj("id", u.get("id").getAsInt(), "userName", s(u, "userName"),
					"password", s(u, "password"), "state", "启用", "stateCode", "1", "email", s(u, "email"), "phone", s(u, "phone"),
					"idcard", "", "userType", s(u, "userRole"), "versionInfo", "1", "userInfo", "", "dicName", "",
					"ucName", s(u, "ucName"), "roleId", t ? "2" : "1", "roleName", t ? "教师" : "学生"));
		}
		if (k.equals("message/msg/v2/sendMsg")) {
			// objectId 是班级 id 时发给该班学生，是用户名时发给该用户；每份一个新的 deliveryTag
			JsonObject item = JsonParser.parseString(body).getAsJsonObject();
			add("messages", item.deepCopy());
			String to = s(item, "objectId");
			for (JsonElement e : users) {
				JsonObject u = e.getAsJsonObject();
				if (to.equals(s(u, "userName")) || "student".equals(s(u, "userRole")) && inClass(u, to)) {
					JsonObject m = item.deepCopy();
					m.addProperty("deliveryTag", ++seq);
					add("inbox", obj("userId", s(u, "userName"), "deliveryTag", String.valueOf(seq), "acked", false, "message", m));
					push.send(s(u, "userName"), m.toString());
				}
			}
			return obj("code", 0, "msg", "发送成功");
		}
		if (a.length == 6 && k.startsWith("message/msg/v2/ackMsg/")) {
			for (JsonObject m : rows("inbox"))
				if (a[4].equals(s(m, "userId")) && a[5].equals(s(m, "deliveryTag"))) m.addProperty("acked", true);
			return obj("code", 0, "msg", "ok");
		}
		return null;
	}

	static boolean inClass(JsonObject user, String classId) {
		for (JsonObject school : list(user.getAsJsonArray("schoollist")))
			if (find(school.getAsJsonArray("classiterm"), "id", classId) != null) return true;
		return false;
	}

	/** 尚未确认的推送消息，连接建立时补发 */
	synchronized List<String> unacked(String user) {
		List<String> l = new ArrayList<>();
		for (JsonObject m : rows("inbox"))
			if (user.equals(s(m, "userId")) && !m.get("acked").getAsBoolean()) l.add(m.get("message").toString());
		return l;
	}

	Object site(String[] a, Map<String, String> q, String body) {
		JsonObject in = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
		String x = a.length > 2 ? a[2] : "", y = a.length > 3 ? a[3] : "", last = a[a.length - 1], user = q.get("userId");
		List<JsonObject> l = new ArrayList<>();
		switch (a[0] + "/" + (a.length > 1 ? a[1] : "")) {
		// 书城
		case "book/selectBookByGradeList":
			return page(books(b -> Arrays.asList(x.split(",")).contains(s(b, "gradeCode"))), last);
		case "book/selectBookByAppendTime":
			return page(byText(books(b -> true), "appendTime"), last);
		case "book/selectBookByKeywords":
			return page(books(b -> matches(b, x)), last);
		case "book/selectBookBySubjCode":
			return page(books(b -> x.equals(s(b, "subjCode"))), last);
		case "book/searchBook":
			for (JsonObject b : books(b -> matches(b, body))) {
				b.addProperty("userId", "");
				l.add(b);
			}
			return obj("list", page(l, last));
		case "book/selectOneBook": {
			JsonObject b = book(s(in, "bookGuid"));
			return b == null ? "" : b;
		}
		case "searchRecord/saveRecord":
			in.addProperty("searchTime", now());
			add("searchRecords", in);
			return "1";
		case "keyword/getTopByCount": {
			Map<String, Integer> n = new LinkedHashMap<>();
			for (JsonObject k : list(keywords)) n.merge(s(k, "keyword"), k.get("count").getAsInt(), Integer::sum);
			for (JsonObject r : rows("searchRecords")) n.merge(s(r, "keywords").trim(), 1, Integer::sum);
			n.forEach((k, c) -> {
				if (!k.isEmpty()) l.add(obj("keyword", k, "count", c));
			});
			return page(byNumber(l, "count"), "0-" + x);
		}
		case "hotBook/getTopByCount":
			for (JsonObject b : books(b -> true)) l.add(obj("count", ops(s(b, "bookGuid"), null), "book", b));
			return page(byNumber(l, "count"), "0-" + x);
		case "bookStoreSpecial/selectBookStoreSpecialAndPaging":
			for (JsonObject t : list(topics))
				if (!in.has("status") || s(in, "status").equals(s(t, "status"))) l.add(t);
			return page(l, last);
		case "bookMenu/selectBookMenuAndPaging": {
			JsonObject b = find(books, "bookGuid", s(in, "bookGuid"));
			if (b != null)
				for (JsonElement c : b.getAsJsonArray("chapters"))
					l.add(obj("id", String.valueOf(l.size() + 1), "bookGuid", s(b, "bookGuid"), "menuTitle", c.getAsString(), "status", 0));
			return page(l, last);
		}
		// 排行计数：1 下载 2 预览 3 收藏 4 评论
		case "bookOperationCount/getByType":
			for (JsonObject r : rows("opCounts")) {
				JsonObject b = book(s(r, "bookGuid"));
				if (x.equals(s(r, "operationType")) && r.get("count").getAsInt() > 0 && b != null)
					l.add(obj("id", s(r, "id"), "bookGuid", s(r, "bookGuid"), "operationType", x, "count", s(r, "count"), "book", b));
			}
			return obj("list", page(byNumber(l, "count"), last));
		case "bookOperationCount/updateBookOperation":
			op(x, y, 1);
			return "1";
		// 评论与回复
		case "bookComment/selectByBookGuid":
			return page(byText(filter("comments", "bookGuid", x), "commentTime"), "0-1000");
		case "bookComment/selectByUserId":
			return page(byText(filter("comments", "userId", x), "commentTime"), "0-1000");
		case "bookComment/selectById": {
			JsonObject c = find(db.getAsJsonArray("comments"), "id", x);
			return c == null ? "" : c;
		}
		case "bookComment/add":
			in.addProperty("id", String.valueOf(++seq));
			in.addProperty("commentScore", String.valueOf(in.get("commentScore").getAsInt()));
			if (!in.has("commentTime")) in.addProperty("commentTime", now());
			add("comments", in);
			op(s(in, "bookGuid"), "4", 1);
			return "1";
		case "bookCommentReply/selectByBookCommentId":
			return page(filter("replies", "bookCommentId", x), "0-1000");
		case "bookCommentReply/selectByFromId":
			return page(filter("replies", "fromUserId", x), "0-1000");
		case "bookCommentReply/selectByToId":
			return page(filter("replies", "toUserId", x), "0-1000");
		case "bookCommentReply/add":
			in.addProperty("id", String.valueOf(++seq));
			in.addProperty("bookCommentId", s(in, "bookCommentId"));
			in.addProperty("replyTime", now());
			add("replies", in);
			return "1";
		// 收藏
		case "bookFavorite/add":
			if (filter("favorites", "userId", s(in, "userId")).stream().noneMatch(f -> s(f, "bookGuid").equals(s(in, "bookGuid")))) {
				add("favorites", obj("id", String.valueOf(++seq), "userId", s(in, "userId"), "bookGuid", s(in, "bookGuid"), "favoriteTime", now()));
				op(s(in, "bookGuid"), "3", 1);
			}
			return "1";
		case "bookFavorite/delete":
			if (!remove("favorites", f -> x.equals(s(f, "userId")) && y.equals(s(f, "bookGuid")))) return "0";
			op(y, "3", -1);
			return "1";
		case "bookFavorite/selectByUserId":
			for (JsonObject f : byText(filter("favorites", "userId", x), "favoriteTime")) {
				JsonObject b = book(s(f, "bookGuid"));
				if (b != null) l.add(obj("id", s(f, "id"), "userId", x, "favoriteTime", s(f, "favoriteTime"), "book", b));
			}
			return obj("list", page(l, last));
		// 书架
		case "bookcase/selectBookcaseAndPaging":
			for (JsonObject r : filter("bookcase", "userId", s(in, "userId")))
				if (s(in, "status").equals(s(r, "status"))) l.add(shelfRow(r));
			return page(l, last);
		case "bookcase/insertBookcase":
		case "bookcase/insertBookcaseReturnId": {
			for (JsonObject r : filter("bookcase", "userId", s(in, "userId")))
				if ("1".equals(s(in, "itemType")) && s(r, "bookGuid").equals(s(in, "bookGuid")) && "0".equals(s(r, "status"))) return s(r, "id");
			JsonObject r = add("bookcase", obj("id", String.valueOf(++seq), "userId", s(in, "userId"), "bookGuid", s(in, "bookGuid"),
					"itemType", s(in, "itemType"), "bookcaseName", s(in, "bookcaseName"), "parentId", in.has("parentId") ? s(in, "parentId") : "0",
					"appendTime", now(), "removeTime", "", "status", "0"));
			return s(r, "id");
		}
		case "bookcase/updateParent": {
			JsonObject r = find(db.getAsJsonArray("bookcase"), "id", s(in, "id"));
			if (r == null) return null;
			r.addProperty("parentId", s(in, "parentId"));
			return "1";
		}
		case "bookcase/remove": {
			JsonObject r = find(db.getAsJsonArray("bookcase"), "id", s(in, "id"));
			if (r == null) return null;
			drop(r);
			return "1";
		}
		case "bookcase/selectBookcaseByTime":
			for (JsonObject r : filter("bookcase", "userId", s(in, "userId")))
				if (s(in, "status").equals(s(r, "status")) && "1".equals(s(r, "itemType")) && within(s(r, "appendTime"), s(in, "appendTime"), s(in, "removeTime")))
					l.add(shelfRow(r));
			l.sort(Comparator.comparing(r -> s(r, "appendTime")));
			return page(l, last);
		case "bookcase/selectTotalReadCountByTime": {
			Map<String, Integer> n = new LinkedHashMap<>();
			for (JsonObject r : filter("readRecords", "userId", s(in, "userId")))
				if (book(s(r, "bookGuid")) != null && within(s(r, "readTime"), s(in, "appendTime"), s(in, "removeTime")))
					n.merge(s(r, "bookGuid"), 1, Integer::sum);
			n.forEach((g, c) -> l.add(obj("bookGuid", g, "bookTitle", s(book(g), "bookTitle"), "readCount", c)));
			return page(l, "0-1000");
		}
		// 阅读记录与统计
		case "sys/getSysTime":
			return now();
		case "readRecord/save":
			in.addProperty("id", String.valueOf(++seq));
			in.addProperty("readTime", now());
			add("readRecords", in);
			return "1";
		case "readRecord/getByUserId":
			for (JsonObject r : byText(filter("readRecords", "userId", x), "readTime")) {
				JsonObject b = book(s(r, "bookGuid"));
				if (b != null) {
					JsonObject o = r.deepCopy();
					o.add("book", b);
					l.add(o);
				}
			}
			return obj("list", page(l, last));
		case "readRecord/getBookReadTimeBetween":
			readTime(user, x, y, "bookGuid").forEach((g, t) -> l.add(obj("bookGuid", g, "bookTitle", s(book(g), "bookTitle"), "totalTime", t)));
			return obj("list", page(byNumber(l, "totalTime"), last));
		case "readRecord/getSubjectReadTimeBetween":
			readTime(user, x, y, "bookSubject").forEach((k, t) -> l.add(obj("bookSubject", k, "totalTime", t)));
			return obj("list", page(byNumber(l, "totalTime"), last));
		case "readRecord/getRankingByUserId": {
			// 名次 = 阅读总时长超过该用户的人数 + 1；人数含种子用户与有阅读记录的用户
			Map<String, Long> m = readTime(null, x, y, null);
			Set<String> all = new HashSet<>(m.keySet());
			for (JsonObject u : list(users)) all.add(s(u, "userName"));
			long mine = m.getOrDefault(user, 0L);
			JsonObject o = obj("id", "", "userId", user, "bookGuid", "", "fromPage", "", "pageUrl", "", "readSecond", "", "readTime", "");
			List<JsonObject> mineRows = byText(filter("readRecords", "userId", user), "readTime");
			if (!mineRows.isEmpty())
				for (Map.Entry<String, JsonElement> e : mineRows.get(0).entrySet()) o.add(e.getKey(), e.getValue());
			o.addProperty("totalTime", String.valueOf(mine));
			o.addProperty("ranking", String.valueOf(1 + m.values().stream().filter(t -> t > mine).count()));
			o.addProperty("userCount", String.valueOf(all.size()));
			l.add(o);
			return page(l, "0-1");
		}
		// 阅读器：最后位置、书签、笔记
		case "readerSetting/selectByUserId":
			return page(filter("settings", "userId", x), "0-1000");
		case "readerSetting/updateByUserIdAndPropertyName": {
			JsonObject r = null;
			for (JsonObject o : filter("settings", "userId", s(in, "userId")))
				if (s(o, "propertyName").equals(s(in, "propertyName"))) r = o;
			if (r == null) r = add("settings", obj("id", ++seq, "userId", s(in, "userId"), "propertyName", s(in, "propertyName")));
			r.addProperty("propertyValue", s(in, "propertyValue"));
			return "1";
		}
		case "readerSetting/deleteById":
			remove("settings", o -> x.equals(s(o, "id")));
			return "1";
		case "bookMark/add":
			in.addProperty("id", ++seq);
			add("bookmarks", in);
			return "1";
		case "bookMark/select":
			for (JsonObject o : filter("bookmarks", "userId", x))
				if (y.equals(s(o, "bookGuid"))) l.add(o);
			return page(l, "0-1000");
		case "bookMark/deleteById":
			remove("bookmarks", o -> x.equals(s(o, "id")));
			return "1";
		case "bookNote/add":
			in.addProperty("id", ++seq);
			add("notes", in);
			return "1";
		case "bookNote/selectByUserIdAndBookGuid":
			for (JsonObject o : filter("notes", "userId", x))
				if (y.equals(s(o, "bookGuid")) && (!q.containsKey("pageUrl") || q.get("pageUrl").equals(s(o, "pageUrl")))) l.add(o);
			return page(l, "0-1000");
		case "bookNote/delete":
			remove("notes", o -> x.equals(s(o, "id")));
			return "1";
		}
		return null;
	}

	/** 书架行：行本身的字段 + 目录里这本书的字段 + 该用户的阅读情况 */
	JsonObject shelfRow(JsonObject r) {
		JsonObject b = book(s(r, "bookGuid")), o = new JsonObject();
		for (String k : new String[] { "bookUrl", "bookFileName", "bookTitle", "bookAuthor", "bookSubject", "bookCategory",
				"bookPublisher", "bookLanguage", "bookRights", "bookDesc", "bookCover" })
			o.addProperty(k, b == null ? "" : s(b, k));
		for (Map.Entry<String, JsonElement> e : r.entrySet()) o.add(e.getKey(), e.getValue());
		List<JsonObject> reads = new ArrayList<>();
		for (JsonObject x : filter("readRecords", "userId", s(r, "userId")))
			if (s(x, "bookGuid").equals(s(r, "bookGuid")) && b != null) reads.add(x);
		byText(reads, "readTime");
		o.addProperty("readCount", String.valueOf(reads.size()));
		o.addProperty("firstReadTime", reads.isEmpty() ? "" : millis(s(reads.get(reads.size() - 1), "readTime")));
		o.addProperty("lastReadTime", reads.isEmpty() ? "" : millis(s(reads.get(0), "readTime")));
		o.addProperty("lastReadPageUrl", reads.isEmpty() ? "" : s(reads.get(0), "pageUrl"));
		return o;
	}

	/** 移出书架；文件夹连同其中的书一起移出 */
	void drop(JsonObject r) {
		r.addProperty("status", "1");
		r.addProperty("removeTime", now());
		for (JsonObject c : filter("bookcase", "parentId", s(r, "id")))
			if ("0".equals(s(c, "status"))) drop(c);
	}

	/** 时段内的阅读秒数，按书的 key 字段（key 为 null 时按用户）汇总 */
	Map<String, Long> readTime(String user, String from, String to, String key) {
		Map<String, Long> m = new LinkedHashMap<>();
		for (JsonObject r : rows("readRecords")) {
			JsonObject b = book(s(r, "bookGuid"));
			if ((user == null || user.equals(s(r, "userId"))) && (key == null || b != null) && within(s(r, "readTime"), from, to))
				m.merge(key == null ? s(r, "userId") : s(b, key), r.get("readSecond").getAsLong(), Long::sum);
		}
		return m;
	}

	void op(String guid, String type, int delta) {
		JsonObject r = null;
		for (JsonObject o : filter("opCounts", "bookGuid", guid))
			if (type.equals(s(o, "operationType"))) r = o;
		if (r == null) r = add("opCounts", obj("id", String.valueOf(++seq), "bookGuid", guid, "operationType", type, "count", 0));
		r.addProperty("count", Math.max(0, r.get("count").getAsInt() + delta));
	}

	int ops(String guid, String type) {
		int n = 0;
		for (JsonObject o : filter("opCounts", "bookGuid", guid))
			if (type == null || type.equals(s(o, "operationType"))) n += o.get("count").getAsInt();
		return n;
	}

	/** 目录里的书（副本），commentScore 为该书评论分的平均值 */
	JsonObject book(String guid) {
		JsonObject b = find(books, "bookGuid", guid);
		if (b == null) return null;
		JsonObject o = b.deepCopy();
		o.remove("chapters");
		int n = 0, sum = 0;
		for (JsonObject c : filter("comments", "bookGuid", guid)) {
			n++;
			sum += c.get("commentScore").getAsInt();
		}
		o.addProperty("commentScore", n == 0 ? "0" : String.valueOf(Math.round(sum * 10.0 / n) / 10.0));
		return o;
	}

	List<JsonObject> books(Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject b : list(books))
			if (p.test(b)) l.add(book(s(b, "bookGuid")));
		return l;
	}

	/** 任一词出现在书名、作者、科目或关键词里 */
	static boolean matches(JsonObject b, String text) {
		String all = s(b, "bookTitle") + " " + s(b, "bookAuthor") + " " + s(b, "bookSubject") + " " + s(b, "keywords");
		for (String w : text.trim().split("[,，\\s]+"))
			if (!w.isEmpty() && all.contains(w)) return true;
		return false;
	}

	List<JsonObject> rows(String table) {
		return list(db.getAsJsonArray(table));
	}

	List<JsonObject> filter(String table, String key, String value) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : rows(table))
			if (s(o, key).equals(value)) l.add(o);
		return l;
	}

	JsonObject add(String table, JsonObject o) {
		db.getAsJsonArray(table).add(o);
		return o;
	}

	boolean remove(String table, Predicate<JsonObject> p) {
		return db.getAsJsonArray(table).asList().removeIf(e -> p.test(e.getAsJsonObject()));
	}

	static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a) l.add(e.getAsJsonObject());
		return l;
	}

	static JsonObject find(JsonArray a, String key, String value) {
		for (JsonObject o : list(a))
			if (s(o, key).equals(value)) return o;
		return null;
	}

	/** 分页后缀 {a}-{b}：取前 b 条 */
	static JsonArray page(List<JsonObject> l, String seg) {
		JsonArray r = new JsonArray();
		int n = Integer.parseInt(seg.substring(seg.indexOf('-') + 1));
		for (int i = 0; i < l.size() && i < n; i++) r.add(l.get(i));
		return r;
	}

	static List<JsonObject> byText(List<JsonObject> l, String key) {
		l.sort(Comparator.comparing((JsonObject o) -> s(o, key)).reversed());
		return l;
	}

	static List<JsonObject> byNumber(List<JsonObject> l, String key) {
		l.sort(Comparator.comparingDouble((JsonObject o) -> o.get(key).getAsDouble()).reversed());
		return l;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
					: v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
		}
		return o;
	}

	static boolean within(String time, String from, String to) {
		LocalDate d = day(time);
		return (from.isEmpty() || !d.isBefore(day(from))) && (to.isEmpty() || !d.isAfter(day(to)));
	}

	/** "2016-1-1" 与 "2016-01-01 08:00:00" 都可 */
	static LocalDate day(String s) {
		String[] p = s.split(" ")[0].split("-");
		return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String millis(String time) {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
		} catch (java.text.ParseException e) {
			return "";
		}
	}
}
