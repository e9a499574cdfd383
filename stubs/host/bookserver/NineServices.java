/*
 * Stand-in: the older version's (com.zaltero.ninemonth) part of the local book server.
 * - /wxdrip/serviceservlet: the serviceType requests of ninemonth.util.HttpUtil (GET, requestData = URL-encoded base64
 *   of the request XML, RC4-encrypted with the session's key when cryptoType=RC4; a session is the hello reply's
 *   cookie). Replies are read with HttpUtil.getValueByNode, so only element names matter.
 * - /nine/opds/...: the store's OPDS/Atom feeds, with the qualified names (opensearch:, dc:) and link titles that the
 *   ninemonth.bookstore.parsexml handlers compare, comments as compact XML.
 * - /nine/download/<productID>: a book's file, honouring Range (the store resumes downloads) unless a test turns state.ranges off; a priced book only for
 *   a user who has paid for it (only a test's state.markPaid does that).
 * Answers are computed from the catalogue and the in-memory State.
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import bookserver.BookServer.Reply;
import bookserver.BookServer.Request;

public class NineServices implements BookServer.Module {

	static final String SERVLET = "/wxdrip/serviceservlet";
	static final String OPDS = BookServer.BASE + "/nine/opds/";
	static final int PAGE = 25;
	/** The link titles the book list handler files an entry's detail and comments links under. */
	static final String DETAIL_TITLE = "\u67e5\u770b\u660e\u7ec6", COMMENT_TITLE = "\u8bc4\u8bba";

	/** A request of the service servlet. */
	interface NineService {
		void answer(Request request, Reply reply, Session session) throws Exception;
	}

	/** The keys a hello cookie has been given. */
	static class Session {
		byte[] tempKey, transferKey;
		String userID;
	}

	private final Map<String, NineService> services = new HashMap<String, NineService>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Random random = new Random();
	/** When the catalogue's messages count as published: the server's start. */
	private final Date published = new Date();
	private Catalogue cat;
	private State state;

	@Override
	public void install(BookServer s) {
		cat = s.catalogue;
		state = s.state;
		s.context(SERVLET, this::servlet);
		s.context("/nine/opds/", this::opds);
		s.context("/nine/download/", this::download);

		services.put("hello", (q, r, session) -> {
			session.tempKey = newKey();
			r.el("responseCode", "SUCCESS").el("isSuccess", "T")
					.el("tempKey", "RC4:" + Base64.getEncoder().encodeToString(session.tempKey));
		});
		services.put("login", (q, r, session) -> {
			Map<String, String> u = state.user(q.param("userID"));
			if (u == null) {
				r.el("responseCode", "USER_NOT_EXIST").el("isSuccess", "F");
			} else if (state.login(q.param("userID"), q.param("password")) == null) {
				r.el("responseCode", "PASSWORD_ERROR").el("isSuccess", "F");
			} else {
				session.userID = u.get("userID");
				session.transferKey = newKey();
				r.el("responseCode", "SUCCESS").el("isSuccess", "T")
						.el("transferKey", "RC4:" + Base64.getEncoder().encodeToString(session.transferKey));
			}
		});
		services.put("getUserInfo", (q, r, session) -> {
			Map<String, String> u = state.user(q.param("userID"));
			if (u == null || session.userID == null || !session.userID.equals(u.get("userID"))) {
				r.el("responseCode", "USER_NOT_EXIST").el("isSuccess", "F");
			} else {
				if (u.get("avatar").isEmpty()) {
					u.put("avatar", BookServer.fileUrl("covers/jingyesi.png") + "?avatar=" + u.get("userID"));
				}
				r.el("responseCode", "SUCCESS").el("isSuccess", "T").el("userName", u.get("nickName"))
						.el("avatar", u.get("avatar"));
			}
		});
		services.put("registerUser", (q, r, session) -> {
			String email = q.param("userID"), nickname = q.param("nickname"), password = q.param("password");
			String code = null;
			if (!email.matches("[^@\\s]+@[^@\\s]+")) {
				code = "EMAIL_INVALID";
			} else if (password.length() < 6) {
				code = "PASSWORD_INVALID";
			} else if (nickname.trim().isEmpty()) {
				code = "NICKNAME_INVALID";
			} else if (byNickname(nickname) != null) {
				code = "NICKNAME_HAS_EXISTED";
			} else if (state.user(email) != null) {
				code = "USERID_HAS_EXISTED";
			}
			if (code == null) {
				state.register(email, password).put("nickName", nickname);
				r.el("responseCode", "SUCCESS").el("isSuccess", "T").el("resultMessage", "");
			} else {
				r.el("responseCode", code).el("isSuccess", "F").el("resultMessage", code);
			}
		});
		services.put("submitComment", (q, r, session) -> {
			Map<String, String> u = byNickname(q.param("userID"));
			Map<String, String> b = cat.find("book", "productID", q.param("productId"));
			String content = q.param("commentContent");
			if (u == null || b == null || content.trim().isEmpty()) {
				r.el("isSuccess", "F");
				return;
			}
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("userID", u.get("userID"));
			c.put("bookID", b.get("bookID"));
			c.put("productID", b.get("productID"));
			c.put("content", content);
			c.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			c.put("ding", "0");
			c.put("cai", "0");
			state.comments.add(c);
			r.el("isSuccess", "T");
		});
		services.put("getMessage", (q, r, session) -> {
			Date since;
			try {
				since = new SimpleDateFormat("yyyy-M-d").parse(q.param("lastQueryTime"));
			} catch (java.text.ParseException e) {
				since = new Date(0);
			}
			Map<String, String> u = state.user(q.param("userID"));
			List<Map<String, String>> messages = cat.list("message");
			String day = new SimpleDateFormat("yyyy-MM-dd").format(published);
			for (int i = messages.size() - 1; i >= 0; i--) {
				Map<String, String> m = messages.get(i);
				boolean mine = "-10000".equals(m.get("userID")) || (u != null && m.get("userID").equals(u.get("userID")));
				if (mine && day.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(since)) > 0) {
					r.el("isSuccess", "T").el("messageId", i + 1).el("updateTime", day).el("messageType", "textMessage")
							.el("contentLength", m.get("content").length()).el("messageContent", m.get("content"))
							.el("linkTo", m.get("param")).el("clickAction", "openBrowser");
					return;
				}
			}
			r.el("isSuccess", "T").el("messageType", "");
		});
		services.put("adColumn", (q, r, session) -> {
			r.el("isSuccess", "T").open("content");
			for (Map<String, String> a : cat.where("nineAd", "location", q.param("recommendLocation"))) {
				r.open("adColumn").el("adColumnUrl", link(a)).el("linkTo", a.get("linkTo"))
						.el("content", Base64.getEncoder().encodeToString(Catalogue.data(a.get("image"))))
						.close("adColumn");
			}
			r.close("content");
		});
		services.put("getClientReaderConfigure", (q, r, session) -> {
			StringBuilder words = new StringBuilder();
			for (Map<String, String> b : cat.list("book")) {
				words.append(words.length() == 0 ? "" : ";").append(b.get("bookName"));
			}
			r.el("isSuccess", "T").el("opdsRootUrl", OPDS + "category.atom").el("searchHotKeyword", words);
		});
		services.put("clientAppRecord", (q, r, session) -> {
			Map<String, String> v = cat.list("version").get(0);
			r.el("isSuccess", "T").el("version", v.get("newVer")).el("newVersionInstruction", v.get("updateInfo"));
			if (!v.get("downUrl").isEmpty() && v.get("newVer").compareTo(q.param("appVersion")) > 0) {
				r.el("appPath", v.get("downUrl")).el("appSize", v.get("size"))
						.el("updatatime", v.get("date"));
			}
		});
		services.put("uploadLog", (q, r, session) -> r.el("isSuccess", "T"));
	}

	private String link(Map<String, String> ad) {
		if ("bookDetails".equals(ad.get("linkTo"))) {
			return OPDS + "book.atom?id=" + ad.get("productID");
		}
		return ad.get("url") == null ? "" : ad.get("url");
	}

	private Map<String, String> byNickname(String nickname) {
		// users get ids counting up from 10001
		for (int id = 10001; state.userById(String.valueOf(id)) != null; id++) {
			Map<String, String> u = state.userById(String.valueOf(id));
			if (nickname.equals(u.get("nickName"))) {
				return u;
			}
		}
		return null;
	}

	private byte[] newKey() {
		byte[] key = new byte[16];
		random.nextBytes(key);
		return key;
	}

	static byte[] rc4(byte[] key, byte[] data) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int k = 0, i = 0, j = 0; k < data.length; k++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}

	private synchronized Session session(HttpExchange ex, boolean create) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		String id = cookie != null && cookie.startsWith("NINESESSION=") ? cookie.substring("NINESESSION=".length()) : null;
		Session session = id == null ? null : sessions.get(id);
		if (session == null && create) {
			id = Long.toHexString(random.nextLong());
			sessions.put(id, session = new Session());
			ex.getResponseHeaders().add("Set-Cookie", "NINESESSION=" + id + "; Path=/");
		}
		return session == null ? new Session() : session;
	}

	private void servlet(HttpExchange ex) throws Exception {
		Request q = new Request();
		q.method = ex.getRequestMethod();
		q.parseQuery(ex.getRequestURI().getRawQuery());
		String data = q.query.get("requestData");
		boolean hello = data != null && new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8)
				.contains("<serviceType>hello</serviceType>");
		Session session = session(ex, hello);
		if ("RC4".equals(q.query.get("cryptoType"))) {
			data = decrypt(Base64.getMimeDecoder().decode(data), session);
			if (data == null) {
				Reply r = new Reply().el("responseCode", "HELLO_ERROR").el("isSuccess", "F");
				BookServer.send(ex, 200, "text/xml; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		q.parseRequestData(data);
		NineService service = services.get(q.serviceType);
		Reply reply = new Reply();
		if (service == null) {
			reply.el("responseCode", "SERVICE_NOT_DEFINE").el("isSuccess", "F");
		} else {
			service.answer(q, reply, session);
		}
		BookServer.send(ex, 200, "text/xml; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The request XML (as base64) decrypted with one of the session's keys, or null. */
	private static String decrypt(byte[] data, Session session) {
		for (byte[] key : new byte[][] {session.transferKey, session.tempKey}) {
			if (key != null) {
				byte[] plain = rc4(key, data);
				if (new String(plain, StandardCharsets.UTF_8).startsWith("<?xml")) {
					return Base64.getEncoder().encodeToString(plain);
				}
			}
		}
		return null;
	}

	// ---- OPDS ----

	private static Map<String, String> query(HttpExchange ex) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				m.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}

	private void opds(HttpExchange ex) throws Exception {
		String name = ex.getRequestURI().getPath().substring("/nine/opds/".length());
		Map<String, String> q = query(ex);
		String xml;
		if ("category.atom".equals(name) && q.get("cat") == null) {
			xml = root();
		} else if ("category.atom".equals(name)) {
			xml = categories(q.get("cat"));
		} else if ("books.atom".equals(name) || "search.atom".equals(name) || "bookshelf.atom".equals(name)) {
			xml = books(name, q);
		} else if ("book.atom".equals(name)) {
			Map<String, String> b = cat.find("book", "productID", q.get("id"));
			xml = b == null ? null : feed("") + entry(b, true) + "</feed>";
		} else if ("comments.atom".equals(name)) {
			xml = comments(q);
		} else {
			xml = null;
		}
		if (xml == null) {
			BookServer.send(ex, 404, "text/plain", new byte[0]);
		} else {
			BookServer.send(ex, 200, "application/atom+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String esc(String s) {
		return Reply.escape(s == null ? "" : s).replace("\"", "&quot;");
	}

	private static String feed(String title) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\""
				+ " xmlns:opensearch=\"http://a9.com/-/spec/opensearch/1.1/\" xmlns:dc=\"http://purl.org/dc/terms/\">"
				+ "<title>" + esc(title) + "</title>";
	}

	private static String link(String rel, String type, String href) {
		return "<link" + (rel == null ? "" : " rel=\"" + rel + "\"") + " type=\"" + type + "\" href=\"" + esc(href) + "\"/>";
	}

	private static String navEntry(String id, String title, String href) {
		return "<entry><id>" + id + "</id><title>" + esc(title) + "</title>"
				+ link("subsection", "application/atom+xml", href) + "</entry>";
	}

	private String root() {
		return feed("书城") + link("search", "application/atom+xml", OPDS + "search.atom?q={searchTerms}")
				+ navEntry("recommended", "推荐", OPDS + "books.atom?list=recommended")
				+ navEntry("category", "分类", OPDS + "category.atom?cat=root")
				+ navEntry("facet", "精选", OPDS + "books.atom?list=facet") + "</feed>";
	}

	private String categories(String id) {
		StringBuilder sb = new StringBuilder();
		if ("root".equals(id)) {
			sb.append(feed("分类"));
			for (Map<String, String> c : cat.list("classification")) {
				sb.append(navEntry("c" + c.get("id"), c.get("title"), OPDS + "category.atom?cat=" + c.get("id")));
			}
		} else {
			if (cat.find("classification", "id", id) == null) {
				return null;
			}
			sb.append(feed(cat.find("classification", "id", id).get("title")))
					.append(link("parent", "application/atom+xml", OPDS + "category.atom?cat=root"));
			for (Map<String, String> i : cat.children("classification", "id", id, "item")) {
				sb.append(navEntry("i" + i.get("id"), i.get("name"), OPDS + "books.atom?cid=" + i.get("id")));
			}
		}
		return sb.append("</feed>").toString();
	}

	private String books(String name, Map<String, String> q) {
		List<Map<String, String>> books = new ArrayList<Map<String, String>>();
		String title;
		if ("search.atom".equals(name)) {
			String key = q.get("q") == null ? "" : q.get("q").trim();
			title = key;
			for (Map<String, String> b : cat.list("book")) {
				if (!key.isEmpty() && (b.get("bookName").contains(key) || b.get("author").contains(key)
						|| b.get("tags").contains(key))) {
					books.add(b);
				}
			}
		} else if ("bookshelf.atom".equals(name)) {
			Map<String, String> u = state.user(q.get("userId"));
			title = "已购图书";
			if (u == null) {
				return null;
			}
			for (String bookID : state.paidBooks(u.get("userID")).keySet()) {
				books.add(cat.find("book", "bookID", bookID));
			}
		} else if (q.get("cid") != null) {
			title = "分类";
			books.addAll(cat.where("book", "cID", q.get("cid")));
		} else if ("facet".equals(q.get("list"))) {
			title = "精选";
			for (Map<String, String> b : cat.list("book")) {
				if (Integer.parseInt(b.get("star")) >= 4) {
					books.add(b);
				}
			}
		} else {
			title = "推荐";
			books.addAll(cat.list("book"));
			books.sort((a, b) -> Integer.parseInt(a.get("rank")) - Integer.parseInt(b.get("rank")));
		}
		// only books the store can hand out: an epub or a pdf
		books.removeIf(b -> "2".equals(b.get("bookType")));
		int per = q.get("itemsPerPage") == null ? PAGE : Integer.parseInt(q.get("itemsPerPage"));
		int page = q.get("page") == null ? 1 : Integer.parseInt(q.get("page"));
		StringBuilder sb = new StringBuilder(feed(title));
		// a category's books go back to the list of its category
		for (Map<String, String> c : cat.list("classification")) {
			for (Map<String, String> i : cat.children("classification", "id", c.get("id"), "item")) {
				if (i.get("id").equals(q.get("cid"))) {
					sb.append(link("parent", "application/atom+xml", OPDS + "category.atom?cat=" + c.get("id")));
				}
			}
		}
		sb.append("<opensearch:totalResults>").append(books.size()).append("</opensearch:totalResults>")
				.append("<opensearch:itemsPerPage>").append(per).append("</opensearch:itemsPerPage>");
		if (page * per < books.size()) {
			StringBuilder next = new StringBuilder(OPDS + name + "?");
			for (Map.Entry<String, String> e : q.entrySet()) {
				if (!"page".equals(e.getKey())) {
					next.append(e.getKey()).append('=').append(e.getValue()).append('&');
				}
			}
			sb.append(link("next", "application/atom+xml", next + "page=" + (page + 1)));
		}
		for (Map<String, String> b : books.subList(Math.min((page - 1) * per, books.size()), Math.min(page * per, books.size()))) {
			sb.append(entry(b, false));
		}
		return sb.append("</feed>").toString();
	}

	private String entry(Map<String, String> b, boolean withContent) {
		String id = b.get("productID");
		byte[] file = Catalogue.data(b.get("file"));
		Map<String, String> c = cat.find("item", "id", b.get("cID"));
		String type = "0".equals(b.get("bookType")) ? "application/epub+zip" : "application/pdf";
		StringBuilder sb = new StringBuilder("<entry><title>").append(esc(b.get("bookName"))).append("</title>")
				.append("<id>").append(id).append("</id><updated>").append(b.get("vendordate")).append("</updated>")
				.append("<author><name>").append(esc(b.get("author"))).append("</name></author>")
				.append("<dc:language>zh</dc:language><dc:issued>").append(b.get("vendordate")).append("</dc:issued>")
				.append("<dc:identifier>").append(id).append("</dc:identifier><dc:publisher>").append(esc(b.get("vendor")))
				.append("</dc:publisher>")
				.append("<category term=\"").append(b.get("cID")).append("\" label=\"")
				.append(esc(c == null ? "" : c.get("name"))).append("\"/>")
				.append(link("http://opds-spec.org/image", "image/png", BookServer.fileUrl(b.get("cover"))))
				.append(link("http://opds-spec.org/image/thumbnail", "image/png", BookServer.fileUrl(b.get("cover"))))
				.append("<link rel=\"http://opds-spec.org/acquisition\" type=\"").append(type).append("\" length=\"")
				.append(file == null ? 0 : file.length).append("\" href=\"")
				.append(esc(BookServer.BASE + "/nine/download/" + id + "?userId={userId}")).append("\"/>")
				.append("<link title=\"").append(DETAIL_TITLE).append("\" type=\"application/atom+xml\" href=\"")
				.append(esc(OPDS + "book.atom?id=" + id)).append("\"/>")
				.append("<link title=\"").append(COMMENT_TITLE).append("\" type=\"application/atom+xml\" href=\"")
				.append(esc(OPDS + "comments.atom?id=" + id)).append("\"/>");
		if (withContent) {
			sb.append("<content>").append(esc(b.get("shortcontet"))).append("</content>");
		}
		return sb.append("</entry>").toString();
	}

	/** A book's comments, newest first, ten a page; compact, as the comment handler keeps only the last text. */
	private String comments(Map<String, String> q) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		synchronized (state.comments) {
			for (Map<String, String> c : state.comments) {
				if (q.get("id").equals(c.get("productID"))) {
					list.add(0, c);
				}
			}
		}
		int page = q.get("page") == null ? 1 : Integer.parseInt(q.get("page"));
		int per = 10;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\""
				+ " xmlns:opensearch=\"http://a9.com/-/spec/opensearch/1.1/\">");
		sb.append("<opensearch:totalResults>").append(list.size()).append("</opensearch:totalResults>");
		if (page * per < list.size()) {
			sb.append(link("next", "application/atom+xml", OPDS + "comments.atom?id=" + q.get("id") + "&page=" + (page + 1)));
		}
		int last = Math.max(1, (list.size() + per - 1) / per);
		sb.append(link("last", "application/atom+xml", OPDS + "comments.atom?id=" + q.get("id") + "&page=" + last));
		for (int i = (page - 1) * per; i < Math.min(page * per, list.size()); i++) {
			Map<String, String> c = list.get(i);
			Map<String, String> u = state.userById(c.get("userID"));
			sb.append("<commentcontent id=\"").append(i + 1).append("\"><commentPerson>")
					.append(esc(u == null ? c.get("userID") : u.get("nickName"))).append("</commentPerson><commentTime>")
					.append(c.get("date")).append("</commentTime><editorComment>").append(esc(c.get("content")))
					.append("</editorComment></commentcontent>");
		}
		return sb.append("</feed>").toString();
	}

	// ---- downloads ----

	private void download(HttpExchange ex) throws Exception {
		String id = ex.getRequestURI().getPath().substring("/nine/download/".length());
		Map<String, String> b = cat.find("book", "productID", id);
		Map<String, String> u = state.user(query(ex).get("userId"));
		byte[] data = b == null ? null : Catalogue.data(b.get("file"));
		if (data == null) {
			BookServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		boolean free = Double.parseDouble(b.get("price")) == 0;
		if (u == null || !(free || state.hasPaid(u.get("userID"), b.get("bookID")))) {
			BookServer.send(ex, 403, "text/plain", "not bought".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (state.ranges && range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			int from = Integer.parseInt(r[0]);
			int to = r.length > 1 && !r[1].isEmpty() ? Math.min(Integer.parseInt(r[1]), data.length - 1) : data.length - 1;
			if (from >= data.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				BookServer.send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			byte[] part = java.util.Arrays.copyOfRange(data, from, to + 1);
			BookServer.send(ex, 206, "application/octet-stream", part);
		} else {
			BookServer.send(ex, 200, "application/octet-stream", data);
		}
	}
}
