/*
 * Calls SendAction account requests against a BookServerRule server and parses each XML reply with
 * PullParseXML into a flat name-to-value map. Each request gets its own ServiceReply, whose
 * handler is passed to SendAction and whose xml() supplies the reply text. The first test
 * registers, logs in and stores the returned userID in the User singleton before the profile
 * calls, which take no user id argument, then edits and reads the profile. The second checks that
 * a taken name and a wrong password both answer isSuccess F.
 */
package cn.com.ixratra.sepreader.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import bookserver.BookServerRule;
import cn.com.ixratra.sepreader.ServiceReply;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.utils.PullParseXML;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account jobs against the local book server: register, log in, read and edit the profile; refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every test here starts with READ_PHONE_STATE granted to the Robolectric application.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Runs the request, then reads and parses the reply text; reply must be the one whose handler
	 * send passed to SendAction, or the wrong answer is parsed.
	 */
	private HashMap<String, String> call(Runnable send, ServiceReply reply) throws Exception {
		send.run();
		return new PullParseXML(reply.xml()).pullXML();
	}

	@Test
	public void registerLoginThenReadAndEditProfile() throws Exception {
		ServiceReply r1 = new ServiceReply();
		// The password mixes a space, plus, slash and equals, characters that need escaping in a
		// request; the same string must then log in.
		HashMap<String, String> reg = call(() -> SendAction.getInstance().registerUserNew(app, r1.handler, "reader1", "pw 1+/="), r1);
		assertEquals("T", reg.get("isSuccess"));

		ServiceReply r2 = new ServiceReply();
		HashMap<String, String> login = call(() -> SendAction.getInstance().loginUserNew(app, r2.handler, "reader1", "pw 1+/="), r2);
		assertEquals("T", login.get("isSuccess"));
		assertNotNull(login.get("userID"));
		assertEquals("reader1", login.get("nickName"));
		// The profile calls below take the user from this singleton rather than from an argument.
		User.getInstance().setUserID(login.get("userID"));

		ServiceReply r3 = new ServiceReply();
		call(() -> SendAction.getInstance().editUserInfo(r3.handler, "书虫", "a@b.c", "1", "2000-01-01", "学生", "北京",
				"0", "1", "读书"), r3);
		ServiceReply r4 = new ServiceReply();
		HashMap<String, String> info = call(() -> SendAction.getInstance().getUserInfo(r4.handler), r4);
		assertEquals("T", info.get("isSuccess"));
		assertEquals("书虫", info.get("nickName"));
		assertEquals("a@b.c", info.get("eml"));
		assertEquals("北京", info.get("address"));
	}

	@Test
	public void wrongPasswordAndTakenNameAreRefused() throws Exception {
		ServiceReply r1 = new ServiceReply();
		assertEquals("T", call(() -> SendAction.getInstance().registerUserNew(app, r1.handler, "reader2", "right"), r1).get("isSuccess"));
		ServiceReply r2 = new ServiceReply();
		assertEquals("F", call(() -> SendAction.getInstance().registerUserNew(app, r2.handler, "reader2", "other"), r2).get("isSuccess"));

		ServiceReply r3 = new ServiceReply();
		HashMap<String, String> login = call(() -> SendAction.getInstance().loginUserNew(app, r3.handler, "reader2", "wrong"), r3);
		assertEquals("F", login.get("isSuccess"));
		// A refused login carries no userID element, so the map has no entry and get returns null.
		assertEquals(null, login.get("userID"));
	}
}
