/*
 * Stand-in: the newer version's (com.dralavo) requests on the local book server, at its own path /dralavo/service
 * (R.string.dra_servicesURL). The serviceTypes it shares with the main version get the main answers, with what the
 * newer reply models read besides (isSuccess on every reply, the user's name and source, each account's picture, the
 * activity page, the book's ISBN, the ad's <param>, the poll time in seconds, the comment sent as "Comment", list sizes
 * as item counts, bought books searched by key (no list when there are none), the gift shelves, the topic page's
 * header). Its own requests: logoutUserNew, thirdPartyLogin,
 * getTopSearchList, getAppDownload (the catalogue's apps), getReadpoint, addActivity; the activity page at
 * /dralavo/activity links the apps. Under /passport (R.string.dra_passportURL), plain sign-in stand-ins: the SMS
 * sign-up (picture code, SMS code "sent" into memory, no SMS leaves this machine) and the QQ/WeChat/Weibo sign-in page.
 * Read-point rewards answer unpaid like every other billing answer. This version's store saves only EPUB and PDF
 * books, so its answers and its store page (bookstoreUrl) leave TXT books out.
 */
package bookserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;

import bookserver.BookServer.Reply;
import bookserver.BookServer.Request;

public class DralavoServices implements BookServer.Module {

	/** The path of the newer version's service table. */
	private static final String PATH = "/dralavo/service";
	/** The newer version's own accounts. */
	private static final String OWN_SOURCE = "9yue";

	private Catalogue cat;
	private State state;
	/** The path of the activity page. */
	private static final String ACTIVITY = "/dralavo/activity";
	/** Activities done (userID:activityId), e.g. "5" shared, "6" half an hour read. */
	public final List<String> activities = Collections.synchronizedList(new ArrayList<String>());
	/** Captcha text by session cookie, and the SMS code "sent" to each mobile number. */
	private static final Map<String, String> CAPTCHAS = Collections.synchronizedMap(new HashMap<String, String>());
	private static final Map<String, String> SMS = Collections.synchronizedMap(new HashMap<String, String>());
	/** Recommended apps that users said they downloaded (userID:appId). */
	private final Set<String> downloads = Collections.synchronizedSet(new HashSet<String>());
	private final Random random = new Random();
	private final long started = System.currentTimeMillis() / 1000 * 1000;
	/** The shared serviceTypes that have their own answer here. */
	private final Set<String> overridden = new HashSet<String>();

	/** The SMS code last "sent" to a mobile number (what its owner would read on the phone). */
	public static String smsCode(String mobile) {
		return SMS.get(mobile);
	}

	@Override
	public void install(BookServer s) {
		cat = s.catalogue;
		state = s.state;
		Set<String> shared = new HashSet<String>(s.services("/service").keySet());
		forVersion(s, "loginUserNew", (q, r, main) -> {
			Map<String, String> u = withAvatar(state.user(q.param("userName")));
			main.answer(q, r);
			if (u != null) {
				r.el("userName", u.get("userName")).el("source", sourceOf(u));
			}
		});
		forVersion(s, "getResources", (q, r, main) -> {
			r.el("isSuccess", "T");
			main.answer(q, r);
			String signUp = BookServer.BASE + "/passport/";
			r.el("qqSignUpUrl", signUp + "qq?returnUrl=").el("sinaSignUpUrl", signUp + "weibo?returnUrl=")
					.el("aliSignUpUrl", signUp + "alipay?returnUrl=")
					.el("activityUrl", BookServer.BASE + ACTIVITY + "?u={userId}&os={osType}");
		});
		forVersion(s, "getBookDetailIos", (q, r, main) -> {
			main.answer(q, r);
			Map<String, String> b = cat.find("book", "bookID", q.param("bookID"));
			if (b != null) {
				r.el("isbn", b.get("isbn"));
			}
		});
		forVersion(s, "getPayType", (q, r, main) -> {
			r.el("isSuccess", state.userById(q.param("userID")) == null ? "F" : "T");
			main.answer(q, r);
		});
		forVersion(s, "userAddCoupon", (q, r, main) -> {
			int before = state.coupons.size();
			if (cat.find("coupon", "couponPassword", q.param("couponPassword")) != null) {
				main.answer(q, r);
			}
			boolean added = state.coupons.size() > before;
			r.el("isSuccess", added ? "T" : "F").el("resultMessage", added ? "添加成功" : "兑换券无效或已添加");
		});
		forVersion(s, "submitComments", (q, r, main) -> {
			q.params.put("comment", q.param("Comment"));
			main.answer(q, r);
		});
		forVersion(s, "getAdvertisingInfo", (q, r, main) -> {
			r.el("isSuccess", "T").open("painfos");
			for (Map<String, String> a : cat.list("ad")) {
				r.open("painfo").el("title", a.get("title")).el("info", a.get("info"))
						.el("imgurl", BookServer.fileUrl(a.get("imgurl"))).el("linktype", a.get("linktype"))
						.open("param").el("bookId", a.get("bookID")).el("productId", a.get("productID")).el("cId", a.get("cID"))
						.el("type", a.get("type")).el("open", a.get("open")).close("param").close("painfo");
			}
			r.close("painfos");
		});
		forVersion(s, "getMessage", (q, r, main) -> {
			// a message runs for 30 days from the server's start (the same message each poll)
			String userID = q.param("userID");
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String start = format.format(new Date(started));
			String end = format.format(new Date(started + 30L * 24 * 3600 * 1000));
			r.el("isSuccess", "T").el("nextTime", 1800).el("userId", userID);
			for (Map<String, String> m : cat.list("message")) {
				if ("-10000".equals(m.get("userID")) || m.get("userID").equals(userID)) {
					r.open("msg").el("starttime", start).el("endtime", end).el("title", m.get("title"))
							.el("content", m.get("content")).el("param", m.get("param")).close("msg");
				}
			}
		});
		forVersion(s, "getBuyBook", (q, r, main) -> {
			// the bought books, or those of them whose name or author holds the key (searchBook)
			String key = q.param("key");
			Map<String, String> paid = state.paidBooks(q.param("userID"));
			List<Map<String, String>> books = new ArrayList<Map<String, String>>();
			for (String id : paid.keySet()) {
				Map<String, String> b = cat.find("book", "bookID", id);
				if (b != null && (b.get("bookName").contains(key) || b.get("author").contains(key))) {
					books.add(b);
				}
			}
			// no bought book (or none found): no list, which the app reads as "none"
			List<Map<String, String>> shown = page(q, books);
			r.el("isSuccess", "T").el("pageAllSize", books.size());
			if (shown.isEmpty()) {
				return;
			}
			r.open("buybook");
			for (Map<String, String> b : shown) {
				r.open("book").el("bookID", b.get("bookID")).el("productID", b.get("productID"))
						.el("bookName", b.get("bookName")).el("coverimg", BookServer.fileUrl(b.get("cover")))
						.el("author", b.get("author")).el("bookType", b.get("bookType"))
						.el("fileSize", MainServices.fileSize(b)).el("buydate", paid.get(b.get("bookID")))
						.el("bookDownUrl", BookServer.fileUrl(b.get("file"))).close("book");
			}
			r.close("buybook");
		});
		// the newer lists count their items in pageAllSize (the main ones count pages)
		forVersion(s, "getBookComments", (q, r, main) -> comments(q, r, "bookID", q.param("bookID")));
		forVersion(s, "getUserComments", (q, r, main) -> comments(q, r, "userID", q.param("userID")));
		forVersion(s, "getSearchList", (q, r, main) -> {
			String key = q.b64Param("key");
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> b : cat.list("book")) {
				// a book's name, author or tag (the details page's tags search the book city)
				if (b.get("bookName").contains(key) || b.get("author").contains(key) || b.get("tags").contains(key)) {
					found.add(b);
				}
			}
			r.el("isSuccess", "T").el("pageAllSize", found.size()).open("searchbooks");
			for (Map<String, String> b : page(q, found)) {
				r.open("book");
				for (String k : new String[] {"bookID", "productID", "bookName", "author", "bookType", "price", "star",
						"readpoint"}) {
					r.el(k, b.get(k));
				}
				r.el("coverimg", BookServer.fileUrl(b.get("cover"))).el("fileSize", MainServices.fileSize(b))
						.close("book");
			}
			r.close("searchbooks");
		});
		forVersion(s, "getSubjectInfo", (q, r, main) -> {
			// the newer topic page: its header from titleInfo (type 1: the big title over the topic's text), each
			// book with its short text as the introduction
			Map<String, String> sub = cat.find("subject", "topialID", q.param("topialID"));
			if (sub == null) {
				r.el("isSuccess", "F").el("resultMessage", "没有这个专题");
				return;
			}
			List<Map<String, String>> books = cat.books(sub.get("books"));
			r.el("isSuccess", "T").el("title", sub.get("title")).el("type", "1").el("bookAllSize", books.size())
					.open("titleInfo").el("title", sub.get("title")).el("text", sub.get("text")).close("titleInfo")
					.open("books");
			for (Map<String, String> b : page(q, books)) {
				r.open("book").el("bookID", b.get("bookID")).el("productID", b.get("productID"))
						.el("bookName", b.get("bookName")).el("author", b.get("author")).el("bookType", b.get("bookType"))
						.el("coverimg", BookServer.fileUrl(b.get("cover"))).el("fileSize", MainServices.fileSize(b))
						.el("introduction", b.get("shortcontet")).el("riginalReadpoint", b.get("readpoint"))
						.el("discountReadpoint", b.get("readpoint")).close("book");
			}
			r.close("books");
		});
		forVersion(s, "sendBookToNewUsers", (q, r, main) -> {
			// four shelves of gift books: one per category, and the free books
			Map<String, String> u = state.userById(q.param("userID"));
			List<String> names = new ArrayList<String>();
			List<List<Map<String, String>>> shelves = new ArrayList<List<Map<String, String>>>();
			for (Map<String, String> item : cat.list("item")) {
				names.add(item.get("name"));
				shelves.add(cat.where("book", "cID", item.get("id")));
			}
			names.add("新人赠书");
			shelves.add(cat.where("book", "price", "0.00"));
			r.el("isSuccess", "T").el("grantUserID", u == null ? "" : u.get("userID"))
					.el("grantUser", u == null ? "" : u.get("userName")).el("grantPassword", "")
					.el("grantNum", cat.list("book").size()).open("bookCategoryInfos");
			for (int i = 0; i < names.size(); i++) {
				r.open("bookCategoryInfo").el("categoryName", names.get(i)).open("books");
				for (Map<String, String> b : shelves.get(i)) {
					r.open("book").el("bookID", b.get("bookID")).el("productID", b.get("productID"))
							.el("bookName", b.get("bookName")).el("author", b.get("author"))
							.el("bookType", b.get("bookType")).el("fileSize", MainServices.fileSize(b))
							.el("coverimg", BookServer.fileUrl(b.get("cover")))
							.el("bookDownUrl", BookServer.fileUrl(b.get("file"))).close("book");
				}
				r.close("books").close("bookCategoryInfo");
			}
			r.close("bookCategoryInfos");
		});
		s.on(PATH, "logoutUserNew", (q, r) -> {
			boolean known = state.userById(q.param("userID")) != null;
			r.el("isSuccess", known ? "T" : "F").el("resultMessage", known ? "已退出" : "未登录");
		});
		s.on(PATH, "thirdPartyLogin", (q, r) -> {
			String source = q.param("source");
			String id = q.param("wxUserId");
			if (source.isEmpty() || id.isEmpty()) {
				r.el("isSuccess", "F").el("resultMessage", "登录失败");
				return;
			}
			String name = source + "_" + id;
			Map<String, String> u = state.user(name);
			if (u == null) {
				u = state.register(name, "");
				u.put("source", source);
			}
			withAvatar(u);
			state.login(name, "");
			r.el("isSuccess", "T").el("resultMessage", "登录成功").el("userID", u.get("userID"))
					.el("userName", name).el("nickName", u.get("nickName")).el("avatar", u.get("avatar"))
					.el("source", source);
		});
		s.on(PATH, "getTopSearchList", (q, r) -> {
			List<Map<String, String>> books = cat.list("book");
			books.sort((a, b) -> Integer.parseInt(a.get("rank")) - Integer.parseInt(b.get("rank")));
			String[] colors = {"#e59b9f", "#8fb6d9", "#9fcf8f"};
			r.el("isSuccess", "T").el("pageSize", books.size()).open("topSearchs");
			for (int i = 0; i < books.size(); i++) {
				r.open("topSearch").el("color", colors[i % colors.length]).el("search", books.get(i).get("bookName"))
						.close("topSearch");
			}
			r.close("topSearchs");
		});
		s.on(PATH, "getAppDownload", (q, r) -> {
			r.el("isSuccess", "T").open("appInfos");
			for (Map<String, String> a : cat.list("app")) {
				r.open("appInfo").el("appId", a.get("appId")).el("appName", a.get("appName"))
						.el("isDownload", downloads.contains(q.param("userID") + ":" + a.get("appId"))).close("appInfo");
			}
			r.close("appInfos");
		});
		s.on(PATH, "getReadpoint", (q, r) -> {
			downloads.add(q.param("userID") + ":" + q.param("appID"));
			r.el("isSuccess", "F").el("resultMessage", "阅点未发放");
		});
		// the activity page (getResources' activityUrl, the side menu's 推荐): the recommended apps, linktype 8
		s.context(ACTIVITY, ex -> {
			StringBuilder body = new StringBuilder();
			for (Map<String, String> a : cat.list("app")) {
				body.append("<p><a href=\"?linktype=8&amp;appId=").append(a.get("appId")).append("\">")
						.append(Reply.escape(a.get("appName"))).append("</a></p>");
			}
			BookServer.send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"/></head><body>"
					+ body + "</body></html>").getBytes(StandardCharsets.UTF_8));
		});
		// this version tops up through a payment page; billing is not rebuilt, so the top-up stays unpaid
		forVersion(s, "addReadpoint", (q, r, main) -> r.el("isSuccess", "F").el("resultMessage", "充值未支付"));
		s.on(PATH, "addActivity", (q, r) -> {
			boolean known = state.userById(q.param("userId")) != null;
			if (known) {
				activities.add(q.param("userId") + ":" + q.param("activityId"));
			}
			r.el("isSuccess", known ? "T" : "F").el("resultMessage", known ? "" : "未登录");
		});
		s.context("/passport/", this::passport);
		// the newer version's replies all tell isSuccess: a main answer without it succeeded
		shared.removeAll(overridden);
		for (String serviceType : shared) {
			forVersion(s, serviceType, (q, r, main) -> {
				main.answer(q, r);
				if (!r.toString().contains("<isSuccess>")) {
					r.el("isSuccess", "T");
				}
			});
		}
		// this version's store saves only an epub or a pdf (BookUtils.setBookLocalPath): its answers leave TXT books out
		for (Map.Entry<String, BookServer.Service> e : s.services(PATH).entrySet()) {
			BookServer.Service answer = e.getValue();
			e.setValue((q, r) -> Catalogue.leavingOut("2", () -> answer.answer(q, r)));
		}
	}

	/** The comments whose key has the value, a page of them, and their count. */
	private void comments(Request q, Reply r, String key, String value) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		synchronized (state.comments) {
			for (Map<String, String> c : state.comments) {
				if (value.equals(c.get(key))) {
					list.add(c);
				}
			}
		}
		r.el("isSuccess", "T").el("pageAllSize", list.size()).open("comments");
		for (Map<String, String> c : page(q, list)) {
			Map<String, String> u = state.userById(c.get("userID"));
			Map<String, String> b = cat.find("book", "bookID", c.get("bookID"));
			r.open("comment").el("commentator", u.get("nickName")).el("avatar", u.get("avatar"))
					.el("date", c.get("date")).el("content", c.get("content")).el("ding", 0).el("cai", 0)
					.el("bookName", b.get("bookName")).el("coverimg", BookServer.fileUrl(b.get("cover")))
					.el("author", b.get("author")).close("comment");
		}
		r.close("comments");
	}

	private static <T> List<T> page(Request q, List<T> all) {
		int size = Math.max(1, q.intParam("pageSize", 10));
		int from = Math.min(all.size(), (Math.max(1, q.intParam("pageNum", 1)) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	/** An account without a picture gets its own, which the server serves (until the user uploads one). */
	private static Map<String, String> withAvatar(Map<String, String> u) {
		if (u != null && u.get("avatar").isEmpty()) {
			u.put("avatar", BookServer.fileUrl("avatars/user.png") + "?userID=" + u.get("userID"));
		}
		return u;
	}

	private String sourceOf(Map<String, String> u) {
		return u.containsKey("source") ? u.get("source") : OWN_SOURCE;
	}

	/** The passport: captcha image, SMS code request and check (JSON {code, msg}; "0" is ok). */
	private void passport(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		if (path.equals("/passport/verifyCode")) {
			String session = Long.toHexString(random.nextLong());
			CAPTCHAS.put(session, String.valueOf(1000 + random.nextInt(9000)));
			ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; Path=/");
			BookServer.send(ex, 200, "image/png", Catalogue.data("covers/jingyesi.png"));
		} else if (path.equals("/passport/sept/signup/code")) {
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			String session = cookie == null ? "" : cookie.replaceAll(".*SESSION=([0-9a-f]+).*", "$1");
			String mobile = String.valueOf(query.get("mobile"));
			// the picture code is asked for only on a repeat within a day: an empty one passes
			String code = query.get("code") == null ? "" : query.get("code");
			boolean ok = code.isEmpty() || code.equals(CAPTCHAS.get(session));
			if (ok && mobile.matches("1\\d{10}")) {
				SMS.put(mobile, String.format("%06d", random.nextInt(1000000)));
				json(ex, "0", "验证码已发送");
			} else {
				json(ex, "90", ok ? "手机号码不正确" : "图片验证码错误");
			}
		} else if (path.equals("/passport/sept/signup/code/verify")) {
			String code = SMS.get(String.valueOf(query.get("mobile")));
			boolean ok = code != null && code.equals(query.get("code"));
			json(ex, ok ? "0" : "90", ok ? "验证成功" : "短信验证码错误");
		} else if (path.matches("/passport/\\w+/(jiuyue|partner)")) {
			thirdPartyPage(ex, path.split("/")[2], query);
		} else {
			BookServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/**
	 * The third-party sign-in page (QQ, WeChat, Weibo): signs in the account of that party's user id (made on first
	 * use) and hands the app its reply in the page's Result field, as "userkey:<base64 reply>;sign:<keyed MD5>".
	 */
	private void thirdPartyPage(HttpExchange ex, String source, Map<String, String> query) throws Exception {
		String id = query.containsKey("unionid") ? query.get("unionid") : query.get("userid");
		String result = "";
		if (id != null && !id.isEmpty()) {
			String name = source + "_" + id;
			Map<String, String> u = state.user(name);
			if (u == null) {
				u = state.register(name, "");
				u.put("source", source);
				if (query.get("nickname") != null) {
					u.put("nickName", query.get("nickname"));
				}
			}
			withAvatar(u);
			state.login(name, "");
			String xml = new Reply().el("isSuccess", "T").el("userID", u.get("userID")).el("userName", name)
					.el("nickName", u.get("nickName")).el("avatar", u.get("avatar")).el("source", source).toString();
			String userkey = Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
			result = "userkey:" + userkey + ";sign:" + md5(userkey + APP_SIGN_KEY);
		}
		BookServer.send(ex, 200, "text/html; charset=utf-8", ("<html><body><input id=\"Result\" value=\"" + result
				+ "\"/></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** The key the app checks the page's sign with (its Constant.MD5KEY). */
	private static final String APP_SIGN_KEY = "YOUR_MD5_KEY";

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** The captcha of the session a cookie names (what the user reads off the image). */
	public static String captcha(String cookie) {
		return CAPTCHAS.get(cookie.replaceAll(".*SESSION=([0-9a-f]+).*", "$1"));
	}

	private static void json(HttpExchange ex, String code, String msg) throws Exception {
		BookServer.send(ex, 200, "application/json; charset=utf-8",
				("{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	/** A 2.0 answer that may use the main version's answer of the same serviceType. */
	interface VersionAnswer {
		void answer(Request q, Reply r, BookServer.Service main) throws Exception;
	}

	/** A shared serviceType answered here from the main version's answer. */
	private void forVersion(BookServer s, String serviceType, VersionAnswer override) {
		overridden.add(serviceType);
		BookServer.Service main = s.services("/service").get(serviceType);
		s.on(PATH, serviceType, (q, r) -> override.answer(q, r, main));
	}
}
