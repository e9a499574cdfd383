/*
 * Stand-in state of the local book server, in memory: registered users and their passwords, logins, comments,
 * sign-ins, coupons, read points and purchases. Billing answers unpaid: nothing here is paid unless a test calls
 * markPaid / addReadpoints itself.
 */
package bookserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

	/** A user's fields (userID, userName, pwd, nickName, email, ...), by userID. */
	private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	private final Set<String> loggedIn = new LinkedHashSet<String>();
	/** Comments in the order they were made: userID, bookID, productID, content, date, ding, cai. */
	public final List<Map<String, String>> comments = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Sign-in dates (yyyy-MM-dd) by userID. */
	private final Map<String, Set<String>> signIns = new HashMap<String, Set<String>>();
	/** Coupons added by users: couponId, password, userID, startTime, endTime, used. */
	public final List<Map<String, String>> coupons = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Paid books (bookID) and their date, by userID. */
	private final Map<String, Map<String, String>> paid = new HashMap<String, Map<String, String>>();
	private final Map<String, Integer> readpoints = new HashMap<String, Integer>();
	private int nextUserID = 10001;
	/**
	 * The app version the server publishes (newVer; minVer: older versions must update; updateInterval, updateInfo,
	 * downUrl), from the catalogue's version entry; a test may publish another.
	 */
	public final Map<String, String> release = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** Whether the older store's downloads answer a Range request; a test may turn it off, as some servers have. */
	public volatile boolean ranges = true;

	/** Registers a user; null when the name is taken. */
	public synchronized Map<String, String> register(String userName, String password) {
		if (userName == null || userName.isEmpty() || user(userName) != null) {
			return null;
		}
		Map<String, String> u = new LinkedHashMap<String, String>();
		u.put("userID", String.valueOf(nextUserID++));
		u.put("userName", userName);
		u.put("pwd", password);
		u.put("nickName", userName);
		u.put("avatar", "");
		users.put(u.get("userID"), u);
		return u;
	}

	/** The user of this name, or null. */
	public synchronized Map<String, String> user(String userName) {
		for (Map<String, String> u : users.values()) {
			if (u.get("userName").equals(userName)) {
				return u;
			}
		}
		return null;
	}

	public synchronized Map<String, String> userById(String userID) {
		return users.get(userID);
	}

	/** Logs in; the user, or null when the name is unknown or the password wrong. */
	public synchronized Map<String, String> login(String userName, String password) {
		Map<String, String> u = user(userName);
		if (u == null || !u.get("pwd").equals(password)) {
			return null;
		}
		loggedIn.add(u.get("userID"));
		return u;
	}

	public synchronized boolean isLoggedIn(String userID) {
		return loggedIn.contains(userID);
	}

	/** Adds today's sign-in; false when the user had already signed in today. */
	public synchronized boolean signIn(String userID, String date) {
		Set<String> days = signIns.get(userID);
		if (days == null) {
			signIns.put(userID, days = new LinkedHashSet<String>());
		}
		return days.add(date);
	}

	public synchronized List<String> signIns(String userID) {
		Set<String> days = signIns.get(userID);
		return days == null ? new ArrayList<String>() : new ArrayList<String>(days);
	}

	public synchronized boolean hasPaid(String userID, String bookID) {
		Map<String, String> books = paid.get(userID);
		return books != null && books.containsKey(bookID);
	}

	/** The paid books of a user: bookID → date. */
	public synchronized Map<String, String> paidBooks(String userID) {
		Map<String, String> books = paid.get(userID);
		return books == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(books);
	}

	/** Only a test calls this: marks a book paid for a user. */
	public synchronized void markPaid(String userID, String bookID, String date) {
		Map<String, String> books = paid.get(userID);
		if (books == null) {
			paid.put(userID, books = new LinkedHashMap<String, String>());
		}
		books.put(bookID, date);
	}

	public synchronized int readpoints(String userID) {
		Integer n = readpoints.get(userID);
		return n == null ? 0 : n;
	}

	/** Only a test calls this: credits read points to a user. */
	public synchronized void addReadpoints(String userID, int points) {
		readpoints.put(userID, readpoints(userID) + points);
	}
}
