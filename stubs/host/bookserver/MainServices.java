/*
 * Stand-in: the main version's services on the local book server (serviceTypes of cn.com.ixratra.sepreader.http.SendAction,
 * replies with the element names that PullParseXML and SAXParserContentHandler read). Answers are computed from the
 * catalogue and the in-memory State; purchases and read-point top-ups answer unpaid.
 */
package bookserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bookserver.BookServer.Reply;
import bookserver.BookServer.Request;

public class MainServices implements BookServer.Module {

	private Catalogue cat;
	private State state;

	@Override
	public void install(BookServer s) {
		cat = s.catalogue;
		state = s.state;
		s.on("getResources", (q, r) -> {
			for (Map.Entry<String, String> e : cat.list("resources").get(0).entrySet()) {
				r.el(e.getKey(), e.getKey().equals("bookstoreUrl") ? bookstoreUrl() : e.getValue());
			}
		});
		s.on("getBookstoreUrl", (q, r) -> r.el("url", bookstoreUrl()));
		s.on("getRegProtocolUrl", (q, r) -> {
			Map<String, String> res = cat.list("resources").get(0);
			r.el("isSuccess", "T").el("resultMessage", "").el("registerUrl", res.get("registerUrl"))
					.el("transactionUrl", res.get("transactionUrl"));
		});
		state.release.putAll(cat.list("version").get(0));
		s.on("getNewVerInfo", (q, r) -> {
			Map<String, String> v = new LinkedHashMap<String, String>(state.release);
			String ver = q.param("verInfo");
			boolean forced = v.get("minVer").compareTo(ver) > 0;
			boolean newer = v.get("newVer").compareTo(ver) > 0;
			r.el("downUrl", v.get("downUrl")).el("newVer", v.get("newVer")).el("updateInfo", v.get("updateInfo"))
					.el("updateInterval", v.get("updateInterval"))
					.el("responseCode", forced ? "FORCE_NEW_VER" : newer ? "HINT_NEW_VER" : "NOT_NEW_VER")
					.el("resultMessage", forced ? "此版本已停用，请更新到 " + v.get("newVer")
							: newer ? "发现新版本 " + v.get("newVer") : "已是最新版本");
		});
		s.on("getMessage", (q, r) -> {
			r.el("nextTime", 1800 * 1000L);
			String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			// each message after the userId it is for (-10000: every user)
			for (Map<String, String> m : cat.list("message")) {
				if ("-10000".equals(m.get("userID")) || m.get("userID").equals(q.param("userId"))) {
					r.el("userId", m.get("userID")).open("msg").el("starttime", today).el("endtime", today).el("title", m.get("title"))
							.el("content", m.get("content")).el("param", m.get("param")).close("msg");
				}
			}
		});
		accounts(s);
		books(s);
		comments(s);
		shopping(s);
		s.on("getServiceInfo", (q, r) -> r.element("messageinfo", pick(cat.list("service").get(0),
				"worktime", "tel", "email", "qqgroup")));
		s.context("/html/", this::page);
		s.on("getFontList", (q, r) -> {
			for (Map<String, String> f : cat.list("font")) {
				r.open("front").el("frontName", f.get("frontName")).el("url", BookServer.fileUrl(f.get("file")))
						.el("description", f.get("description")).close("front");
			}
		});
	}

	private void accounts(BookServer s) {
		s.on("registerUserNew", (q, r) -> {
			Map<String, String> u = state.register(q.param("userName"), q.b64Param("pwd"));
			r.el("isSuccess", u == null ? "F" : "T").el("resultMessage", u == null ? "用户名已存在" : "注册成功");
		});
		s.on("loginUserNew", (q, r) -> {
			Map<String, String> u = state.login(q.param("userName"), q.b64Param("pwd"));
			if (u == null) {
				r.el("isSuccess", "F").el("resultMessage", "用户名或密码错误");
				return;
			}
			r.el("isSuccess", "T").el("resultMessage", "登录成功").el("userID", u.get("userID"))
					.el("nickName", u.get("nickName")).el("avatar", u.get("avatar"))
					.el("transferKey", Integer.toHexString(u.hashCode()));
		});
		s.on("getUserInfo", (q, r) -> {
			Map<String, String> u = state.userById(q.param("userID"));
			r.el("isSuccess", u == null ? "F" : "T");
			if (u != null) {
				r.el("eml", u.get("email")).el("nickName", u.get("nickName")).el("birthday", u.get("birthday"))
						.el("sex", u.get("gender")).el("identity", u.get("identity")).el("address", u.get("address"))
						.el("marriage", u.get("marriage")).el("livestatus", u.get("livestatus"))
						.el("interest", u.get("interest"));
			}
		});
		s.on("editUserInfo", (q, r) -> {
			Map<String, String> u = state.userById(q.param("userID"));
			if (u != null) {
				synchronized (state) {
					for (String k : new String[] {"nickName", "email", "gender", "birthday", "identity", "address",
							"marriage", "livestatus", "interest"}) {
						if (q.params.containsKey(k)) {
							u.put(k, q.param(k));
						}
					}
				}
			}
			r.el("isSuccess", u == null ? "F" : "T").el("resultMessage", u == null ? "无此用户" : "修改成功");
		});
		s.on("editPassword", (q, r) -> {
			Map<String, String> u = state.userById(q.param("userID"));
			boolean ok;
			synchronized (state) {
				ok = u != null && u.get("pwd").equals(q.b64Param("oldpw"));
				if (ok) {
					u.put("pwd", q.b64Param("newpw"));
				}
			}
			r.el("isSuccess", ok ? "T" : "F").el("resultMessage", ok ? "修改成功" : "原密码错误");
		});
		s.on("updateAvatar", (q, r) -> {
			Map<String, String> u = state.userById(q.param("userID"));
			boolean ok = u != null && !q.param("imgData").isEmpty();
			if (ok) {
				u.put("avatar", BookServer.BASE + "/files/covers/jingyesi.png?avatar=" + u.get("userID"));
			}
			r.el("avatar", ok ? u.get("avatar") : "");
		});
		s.on("getSignUpInfo", (q, r) -> signUpInfo(q, r, false));
		s.on("signUp", (q, r) -> signUpInfo(q, r, true));
	}

	private void signUpInfo(Request q, Reply r, boolean sign) {
		String userID = q.param("userID");
		if (state.userById(userID) == null) {
			r.el("isSuccess", "F").el("resultMessage", "请先登录");
			return;
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		boolean signed = sign ? state.signIn(userID, today) : false;
		List<String> days = state.signIns(userID);
		r.el("isSuccess", "T").el("signUpPrompt", sign ? (signed ? "签到成功" : "今天已签到") : "每天签到")
				.el("activityRules", "每天签到一次").el("isSign", String.valueOf(days.contains(today)));
		for (String d : days) {
			r.open("signUpInfo").el("date", d).close("signUpInfo");
		}
	}

	private void books(BookServer s) {
		s.on("getClassificationList", (q, r) -> {
			for (Map<String, String> c : cat.list("classification")) {
				r.open("classification").el("id", c.get("id")).el("title", c.get("title")).close("classification");
			}
			for (Map<String, String> c : cat.list("classification")) {
				r.open("items");
				for (Map<String, String> i : cat.children("classification", "id", c.get("id"), "item")) {
					r.open("item").el("id", i.get("id")).el("name", i.get("name")).close("item");
				}
				r.close("items");
			}
		});
		s.on("getBooksByCId", (q, r) -> {
			Map<String, String> category = cat.find("item", "id", q.param("cID"));
			bookPage(q, r, cat.where("book", "cID", q.param("cID")), category == null ? "" : category.get("name"));
		});
		s.on("getRankList", (q, r) -> { // type 1 best-selling (by rank), 2 new (newest first), 3 free (by rank)
			String type = q.param("type");
			List<Map<String, String>> books = cat.list("book");
			if ("3".equals(type)) {
				books.removeIf(b -> Double.parseDouble(b.get("price")) != 0);
			}
			books.sort("2".equals(type) ? java.util.Comparator.comparing((Map<String, String> b) -> b.get("vendordate")).reversed()
					: java.util.Comparator.comparingInt(b -> Integer.parseInt(b.get("rank"))));
			Map<String, String> list = cat.find("ranklist", "type", type);
			bookPage(q, r, books, list == null ? "" : list.get("title"));
		});
		s.on("getSearchList", (q, r) -> {
			String key = q.b64Param("key");
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			List<Map<String, String>> all = cat.list("book");
			all.addAll(cat.list("storebook"));
			for (Map<String, String> b : all) {
				if (b.get("bookName").contains(key) || b.get("author").contains(key)) {
					found.add(b);
				}
			}
			// sortType 0 by date, 1 by sales (the rank), 2 by price; sortMode A ascending, D descending
			java.util.Comparator<Map<String, String>> order = "2".equals(q.param("sortType"))
					? java.util.Comparator.comparingDouble(b -> Double.parseDouble(b.get("price")))
					: "1".equals(q.param("sortType")) ? java.util.Comparator.comparingInt(b -> -Integer.parseInt(b.get("rank")))
					: java.util.Comparator.comparing(b -> b.get("vendordate"));
			found.sort("D".equals(q.param("sortMode")) ? order.reversed() : order);
			bookPage(q, r, found, "");
		});
		s.on("getRecentlyBooks", (q, r) -> {
			List<Map<String, String>> others = new ArrayList<Map<String, String>>();
			for (Map<String, String> b : cat.list("book")) {
				if (!b.get("bookID").equals(q.param("bookID"))) {
					others.add(b);
				}
			}
			bookPage(q, r, others, "");
		});
		s.on("getRandomBooks", (q, r) -> {
			List<Map<String, String>> books = cat.list("book");
			java.util.Collections.shuffle(books);
			for (Map<String, String> b : books.subList(0, Math.min(books.size(), q.intParam("number", 6)))) {
				book(r, b, null);
			}
		});
		s.on("getSubjectInfo", (q, r) -> {
			Map<String, String> sub = cat.find("subject", "topialID", q.param("topialID"));
			List<Map<String, String>> books = sub == null ? new ArrayList<Map<String, String>>() : cat.books(sub.get("books"));
			for (Map<String, String> b : page(q, books)) {
				book(r, b, null);
			}
			r.el("bookAllSize", books.size());
			if (sub != null) {
				r.open("topialInfo").el("title", sub.get("title")).close("topialInfo").el("text", sub.get("text"))
						.open("titleInfo").el("title", sub.get("title")).close("titleInfo")
						.el("time", System.currentTimeMillis() / 1000);
			}
		});
		s.on("getAdvertisingInfo", (q, r) -> ads(r));
		s.on("getProposeActive", (q, r) -> ads(r));
		s.on("getBookDetailIos", (q, r) -> {
			Map<String, String> b = cat.find("book", "bookID", q.param("bookID"));
			if (b == null) {
				r.el("isSuccess", "F").el("resultMessage", "没有这本书");
				return;
			}
			String userID = q.param("userID");
			r.el("isSuccess", "T").el("resultMessage", "");
			r.open("bookInfo");
			for (String k : new String[] {"bookID", "productID", "bookName", "author", "authorInfo", "shortcontet",
					"price", "star", "vendor", "vendordate", "readpoint", "bookType", "tags"}) {
				r.el(k, b.get(k));
			}
			r.el("coverimg", BookServer.fileUrl(b.get("cover"))).el("bookDownUrl", downUrl(b, userID))
					.el("hasBought", isOwned(userID, b) ? "true" : "false").el("fileSize", fileSize(b))
					.el("hasTableOfContents", "true");
			r.close("bookInfo");
			r.el("commentsSize", commentsOf("bookID", b.get("bookID")).size());
			r.open("recentlybooks");
			for (Map<String, String> o : cat.list("book")) {
				if (!o.get("bookID").equals(b.get("bookID"))) {
					book(r, o, null);
				}
			}
			r.close("recentlybooks");
			r.el("bookDownUrl", downUrl(b, userID));
		});
		s.on("getBookUrl", (q, r) -> {
			Map<String, String> b = cat.find("book", "bookID", q.param("bookID"));
			r.el("downUrl", b == null ? "" : BookServer.fileUrl(b.get("file")));
		});
		s.on("getBooksPrices", (q, r) -> {
			for (String pid : q.param("productIDS").split(",")) {
				Map<String, String> b = cat.find("book", "productID", pid.trim());
				if (b != null) {
					r.open("book").el("bookID", b.get("bookID")).el("bookName", b.get("bookName"))
							.el("productID", b.get("productID")).el("price", b.get("price")).close("book");
				}
			}
		});
		s.on("getBuyBook", (q, r) -> {
			Map<String, String> paid = state.paidBooks(q.param("userID"));
			List<Map<String, String>> books = new ArrayList<Map<String, String>>();
			for (String id : paid.keySet()) {
				books.add(cat.find("book", "bookID", id));
			}
			for (Map<String, String> b : page(q, books)) {
				book(r, b, q.param("userID"), "booktype", b.get("bookType"), "buydate", paid.get(b.get("bookID")));
			}
			r.el("pageAllSize", books.size());
		});
	}

	private void comments(BookServer s) {
		s.on("submitComments", (q, r) -> {
			Map<String, String> u = state.userById(q.param("userID"));
			if (u == null || cat.find("book", "bookID", q.param("bookID")) == null) {
				r.el("isSuccess", "F");
				return;
			}
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("userID", q.param("userID"));
			c.put("bookID", q.param("bookID"));
			c.put("content", q.b64Param("comment"));
			c.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			state.comments.add(c);
			r.el("isSuccess", "T");
		});
		s.on("getBookComments", (q, r) -> commentPage(q, r, commentsOf("bookID", q.param("bookID"))));
		s.on("getUserComments", (q, r) -> commentPage(q, r, commentsOf("userID", q.param("userID"))));
	}

	private void commentPage(Request q, Reply r, List<Map<String, String>> list) {
		r.el("pageAllSize", list.size());
		for (Map<String, String> c : page(q, list)) {
			Map<String, String> u = state.userById(c.get("userID"));
			Map<String, String> b = cat.find("book", "bookID", c.get("bookID"));
			r.open("comment").el("commentator", u.get("nickName")).el("avatar", u.get("avatar"))
					.el("date", c.get("date")).el("content", c.get("content")).el("ding", 0).el("cai", 0)
					.el("bookName", b.get("bookName")).el("bookID", b.get("bookID"))
					.el("coverimg", BookServer.fileUrl(b.get("cover"))).el("author", b.get("author"))
					.el("star", b.get("star")).close("comment");
		}
	}

	private List<Map<String, String>> commentsOf(String key, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		synchronized (state.comments) {
			for (Map<String, String> c : state.comments) {
				if (c.get(key).equals(value)) {
					out.add(c);
				}
			}
		}
		return out;
	}

	/** Coupons, redemption, pay and top-up: nothing is ever paid here (billing answers unpaid). */
	private void shopping(BookServer s) {
		s.on("userAddCoupon", (q, r) -> {
			Map<String, String> c = cat.find("coupon", "couponPassword", q.param("couponPassword"));
			boolean ok = c != null && state.userById(q.param("userID")) != null;
			synchronized (state.coupons) {
				for (Map<String, String> had : ok ? state.coupons : new ArrayList<Map<String, String>>()) {
					ok &= !(had.get("couponId").equals(c.get("couponId")) && had.get("userID").equals(q.param("userID")));
				}
				if (ok) {
					Map<String, String> mine = new LinkedHashMap<String, String>(c);
					mine.put("userID", q.param("userID"));
					state.coupons.add(mine);
				}
			}
			r.el("content", String.valueOf(ok));
		});
		s.on("getUserCouponInfos", (q, r) -> {
			r.el("isSuccess", "T");
			synchronized (state.coupons) {
				for (Map<String, String> c : state.coupons) {
					if (c.get("userID").equals(q.param("userID"))) {
						r.open("coupon").el("couponId", c.get("couponId")).el("isOutDated", String.valueOf(c.get("endTime").compareTo(
										new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0))
								.el("isApply", String.valueOf(c.containsKey("used"))).el("startTime", c.get("startTime"))
								.el("endTime", c.get("endTime")).close("coupon");
					}
				}
			}
		});
		s.on("getRedemptionInfo", (q, r) -> {
			Map<String, String> red = cat.find("redemption", "redemptionCode", q.param("redemptionCode"));
			if (red == null) {
				r.el("isSuccess", "F").el("resultMessage", "兑换码无效");
				return;
			}
			List<Map<String, String>> books = cat.books(red.get("books"));
			r.el("isSuccess", "T").el("resultMessage", "").el("time", System.currentTimeMillis())
					.el("amount", Integer.parseInt(red.get("amount")) - redeemed(q.param("userId"), red.get("redemptionCode"))).el("title", red.get("title")).el("text", red.get("text"))
					.el("redemptionCode", red.get("redemptionCode")).el("bookAllSize", books.size());
			for (Map<String, String> b : page(q, books)) {
				book(r, b, q.param("userId"), "discountReadpoint", "0");
			}
		});
		s.on("sendBookToNewUsers", (q, r) -> {
			r.el("grantUser", "").el("grantUserID", "");
			for (Map<String, String> c : cat.list("giftcategory")) {
				r.open("bookCategoryInfo").el("categoryName", c.get("categoryName")).close("bookCategoryInfo");
			}
			for (Map<String, String> b : cat.where("book", "gift", "1")) {
				// a gift is the new user's own: its file comes with it
				book(r, b, null, "bookDownUrl", BookServer.fileUrl(b.get("file")));
			}
		});
		s.on("getPayType", (q, r) -> {
			String userID = q.param("userID");
			Map<String, String> b = cat.find("book", "bookID", q.param("bookID"));
			int need = b == null ? 0 : Integer.parseInt(b.get("readpoint"));
			int balance = state.readpoints(userID);
			List<Map<String, String>> coupons = usableCoupons(userID, null);
			r.el("result", coupons.size() > 0 ? "coupon" : balance >= need ? "readpoint" : "addMoreReadpoint")
					.el("userCouponId", coupons.isEmpty() ? "" : coupons.get(0).get("couponId"))
					.el("userCouponCount", coupons.size()).el("userAccountBalance", balance);
		});
		s.on("pay", (q, r) -> {
			String userID = q.param("userID");
			Map<String, String> b = cat.find("book", "bookID", q.param("bookID"));
			boolean paid;
			synchronized (state) { // read points the user holds pay at once; a top-up would need billing
				paid = b != null && state.hasPaid(userID, b.get("bookID"));
				int need = b == null ? 0 : Integer.parseInt(b.get("readpoint"));
				if (b != null && !paid && state.userById(userID) != null && state.readpoints(userID) >= need) {
					state.addReadpoints(userID, -need);
					state.markPaid(userID, b.get("bookID"), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
					paid = true;
				}
			}
			r.el("isSuccess", "T").el("resultMessage", paid ? "已购买" : "阅点不足").el("paySuccess", paid ? "T" : "F");
		});
		s.on("addReadpoint", (q, r) -> { // an order for the payment app; it stays unpaid (billing is not rebuilt)
			Map<String, String> o = cat.find("readpoint", "readpointID", q.param("readpointID"));
			if (o == null || state.userById(q.param("userID")) == null) {
				r.el("isSuccess", "F").el("resultMessage", "充值失败");
				return;
			}
			String orderId = q.param("userID") + "-" + o.get("readpointID") + "-" + System.currentTimeMillis();
			r.el("isSuccess", "T").el("payType", q.param("payType"));
			if ("tenpay".equals(q.param("payType"))) {
				r.el("appKey", "").el("noncestr", Integer.toHexString(orderId.hashCode())).el("packAge", "Sign=WXPay")
						.el("partnerId", "").el("prepayId", orderId).el("timestamp", System.currentTimeMillis() / 1000);
			} else {
				r.el("orderInfo", "out_trade_no=\"" + orderId + "\"&subject=\"" + o.get("points") + "阅点\"&total_fee=\""
						+ o.get("price") + "\"");
			}
		});
		s.on("submitOrder4Android", (q, r) -> {
			String userID = q.param("userID");
			Map<String, String> b = cat.find("book", "productID", q.param("productId"));
			boolean paid = b != null && (isOwned(userID, b) || promotion(q, userID, b));
			r.el("isSuccess", paid ? "T" : "F").el("bookDownUrl", paid ? BookServer.fileUrl(b.get("file")) : "");
		});
	}

	/** Redemptions used, by userID + code. */
	private final Map<String, Integer> redemptions = new java.util.HashMap<String, Integer>();

	private synchronized int redeemed(String userID, String code) {
		Integer n = redemptions.get(userID + "/" + code);
		return n == null ? 0 : n;
	}

	/** The user's coupons that are neither used nor out of date (only the one of this id, when given). */
	private List<Map<String, String>> usableCoupons(String userID, String couponId) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		synchronized (state.coupons) {
			for (Map<String, String> c : state.coupons) {
				if (c.get("userID").equals(userID) && !c.containsKey("used") && c.get("endTime").compareTo(today) >= 0
						&& (couponId == null || c.get("couponId").equals(couponId))) {
					out.add(c);
				}
			}
		}
		return out;
	}

	/** An order paid by a coupon (preferentialType 2) or a redemption code (1) of this book: uses it up. */
	private synchronized boolean promotion(Request q, String userID, Map<String, String> b) {
		String id = q.param("preferentialId");
		boolean ok = false;
		if ("2".equals(q.param("preferentialType"))) {
			List<Map<String, String>> c = usableCoupons(userID, id);
			if (ok = !c.isEmpty()) {
				c.get(0).put("used", b.get("bookID"));
			}
		} else if ("1".equals(q.param("preferentialType"))) {
			Map<String, String> red = cat.find("redemption", "redemptionCode", id);
			ok = red != null && state.userById(userID) != null && ("," + red.get("books").replace(" ", "") + ",").contains(
					"," + b.get("bookID") + ",") && redeemed(userID, id) < Integer.parseInt(red.get("amount"));
			if (ok) {
				redemptions.put(userID + "/" + id, redeemed(userID, id) + 1);
			}
		}
		if (ok) {
			state.markPaid(userID, b.get("bookID"), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		}
		return ok;
	}

	/**
	 * The web pages that getResources names: links carry the linktype parameters that LinkUtil.htmlIntent reads
	 * (0 book details, 3 topic page, 6 read-point top-up); the third-party sign-in page is a plain stand-in (empty Result).
	 */
	private void page(com.sun.net.httpserver.HttpExchange ex) throws Exception {
		String name = ex.getRequestURI().getPath().substring("/html/".length());
		Request q = new Request();
		q.parseQuery(ex.getRequestURI().getRawQuery());
		StringBuilder body = new StringBuilder();
		if ("bookstore".equals(name)) {
			// the book type that the asking version's store can't save (bookstoreUrl passes it on) is left out
			Catalogue.leavingOut(q.query.get("leftOutBookType"), () -> {
				for (Map<String, String> b : cat.list("book")) {
					body.append(link("?linktype=0&bookID=" + b.get("bookID") + "&productID=" + b.get("productID"),
							b.get("bookName") + " - " + b.get("author")));
				}
			});
			for (Map<String, String> t : cat.list("subject")) {
				body.append(link("?linktype=3&type=1&subjectID=" + t.get("topialID"), t.get("title")));
			}
		} else if ("addreadpoint".equals(name)) {
			for (Map<String, String> o : cat.list("readpoint")) {
				body.append(link("?linktype=6&readpointId=" + o.get("readpointID"), o.get("points") + "阅点 / " + o.get("price") + "元"));
			}
		} else if ("readpoint".equals(name)) {
			body.append("<p>阅点余额：").append(state.readpoints(q.query.get("u"))).append("</p>")
					.append(link("/userReadpointJumpToSign", "签到领阅点"));
		} else if ("signin".equals(name)) {
			body.append("<p>第三方登录不可用</p><input type=\"hidden\" id=\"Result\" value=\"\"/>");
		} else if ("chapter".equals(name) || "share".equals(name)) {
			Map<String, String> b = cat.find("book", "bookID", q.query.get("id"));
			body.append("<p>").append(b == null ? "" : Reply.escape(b.get("bookName") + "：" + b.get("shortcontet"))).append("</p>");
		} else {
			body.append("<p>").append(Reply.escape(name)).append("</p>");
		}
		BookServer.send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"/></head><body>" + body
				+ "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** The store page's URL; an answer that leaves a book type out passes it on to the page. */
	private String bookstoreUrl() {
		String url = cat.list("resources").get(0).get("bookstoreUrl");
		return Catalogue.leftOutBookType() == null ? url : url + "?leftOutBookType=" + Catalogue.leftOutBookType();
	}

	private static String link(String href, String text) {
		return "<p><a href=\"" + href.replace("&", "&amp;") + "\">" + Reply.escape(text) + "</a></p>";
	}

	private void ads(Reply r) {
		for (Map<String, String> a : cat.list("ad")) {
			r.open("painfo").el("info", a.get("info")).el("title", a.get("title"))
					.el("imgurl", BookServer.fileUrl(a.get("imgurl"))).el("linktype", a.get("linktype"))
					.el("bookID", a.get("bookID")).el("productID", a.get("productID")).el("cID", a.get("cID"))
					.el("key", "").el("subjectID", "").el("type", a.get("type")).el("URL", "")
					.el("open", a.get("open")).close("painfo");
		}
	}

	private void bookPage(Request q, Reply r, List<Map<String, String>> books, String title) {
		for (Map<String, String> b : page(q, books)) {
			book(r, b, q.param("userID"));
		}
		r.el("pageAllSize", books.size()).el("title", title);
	}

	/** One <book> with the fields the list parsers read, plus the extra name/value pairs. */
	private void book(Reply r, Map<String, String> b, String userID, String... extra) {
		r.open("book").el("bookID", b.get("bookID")).el("bookName", b.get("bookName"))
				.el("coverimg", BookServer.fileUrl(b.get("cover"))).el("author", b.get("author"))
				.el("bookType", b.get("bookType")).el("fileSize", fileSize(b)).el("price", b.get("price"))
				.el("star", b.get("star")).el("readpoint", b.get("readpoint"))
				.el("discountReadpoint", b.get("readpoint")).el("riginalReadpoint", b.get("readpoint"))
				.el("riginalPrice", b.get("price")).el("discountPrice", b.get("price"))
				.el("productID", b.get("productID")).el("hasBought", String.valueOf(isOwned(userID, b)))
				.el("bookDownUrl", downUrl(b, userID));
		for (int i = 0; i + 1 < extra.length; i += 2) {
			r.el(extra[i], extra[i + 1]);
		}
		r.close("book");
	}

	/** Free and paid books give their file; others give none (the app asks getBookUrl for the trial). */
	private String downUrl(Map<String, String> b, String userID) {
		return isOwned(userID, b) ? BookServer.fileUrl(b.get("file")) : "";
	}

	private boolean isOwned(String userID, Map<String, String> b) {
		return Double.parseDouble(b.get("price")) == 0 || (userID != null && state.hasPaid(userID, b.get("bookID")));
	}

	static int fileSize(Map<String, String> b) {
		byte[] data = Catalogue.data(b.get("file"));
		return data == null ? 0 : data.length;
	}

	private static <T> List<T> page(Request q, List<T> all) {
		int size = Math.max(1, q.intParam("pageSize", 10));
		int num = Math.max(1, q.intParam("pageNum", 1));
		int from = Math.min(all.size(), (num - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static Map<String, String> pick(Map<String, String> from, String... keys) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : keys) {
			m.put(k, from.get(k));
		}
		return m;
	}
}
