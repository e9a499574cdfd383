package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.common.utils.CityUtils;
import com.dralavo.controller.UserController;
import com.dralavo.ui.base.activity.CommonActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import bookserver.BookServerRule;

/** The user info page (the side menu's photo): the server's data, a changed field and a typed nickname saved back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class UserInfoTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	private static CommonActivity userInfo(MainActivity main) {
		shadowOf(Screens.app()).clearNextStartedActivities();
		main.findViewById(R.id.iv_logined_photo).performClick();
		CommonActivity page = Screens.open(CommonActivity.class, Screens.nextStarted());
		// The page fills in from the server's reply (its wait dialog closes then).
		Screens.await(() -> page.getmWaitDialog() != null && !page.getmWaitDialog().isShowing());
		return page;
	}

	@Test
	public void changedSexIsSavedOnLeavingAndShownAgain() {
		server.server().state.register("info@example.com", "pw1234");
		Replies.login(Screens.app(), "info@example.com", "pw1234");
		MainActivity main = Screens.openMain();

		CommonActivity page = userInfo(main);
		TextView sex = (TextView) page.findViewById(R.id.userinfo_sex_text);
		page.findViewById(R.id.userinfo_layout_sex).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		ListView items = find(choice.getWindow().getDecorView());
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		assertEquals("女", sex.getText().toString());

		// Leaving the page sends the form; opened again, the server's copy shows the change.
		Screens.leave(page);
		Screens.await(() -> "女".equals(server.server().state.user("info@example.com").get("gender")));
		CommonActivity again = userInfo(main);
		assertEquals("女", ((TextView) again.findViewById(R.id.userinfo_sex_text)).getText().toString());
	}

	@Test
	public void aTypedNicknameIsShownAndSaved() {
		server.server().state.register("nick@example.com", "pw1234");
		Replies.login(Screens.app(), "nick@example.com", "pw1234");
		MainActivity main = Screens.openMain();
		CommonActivity page = userInfo(main);
		int[] sent = new int[1];
		LocalApp.getInstance().mUserController.addListener((UserController.UserInfoChangeListener) () -> sent[0]++);

		// The nickname page covers the user info page (which sends its form then).
		page.findViewById(R.id.userinfo_layout_username).performClick();
		Intent edit = Screens.nextStarted();
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(page);
		host.callActivityOnStop(page);
		Screens.await(() -> sent[0] > 0);
		CommonActivity nickname = Screens.open(CommonActivity.class, edit);
		((EditText) nickname.findViewById(R.id.edit_name)).setText("静夜读者");
		nickname.findViewById(R.id.right_text).performClick();
		assertTrue(nickname.isFinishing());

		// Back on the user info page the new name shows; leaving it sends the name to the server.
		host.callActivityOnRestart(page);
		host.callActivityOnStart(page);
		host.callActivityOnResume(page);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("静夜读者", ((TextView) page.findViewById(R.id.userinfo_name_text)).getText().toString());
		Screens.leave(page);
		Screens.await(() -> "静夜读者".equals(server.server().state.user("nick@example.com").get("nickName")));
	}

	private static ListView find(android.view.View view) {
		if (view instanceof ListView) return (ListView) view;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = find(group.getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The address lists: a province's cities, and a city's counties once its province's cities are loaded. */
	@Test
	public void provincesCitiesAndCounties() {
		CityUtils cities = CityUtils.getInstance(Screens.app());
		assertTrue(cities.getProvince().contains("广东"));
		assertEquals(Arrays.asList("广州", "深圳"), cities.getCitys("广东"));
		assertEquals(Arrays.asList("天河区", "越秀区"), cities.getCounty("广州"));
	}
}
