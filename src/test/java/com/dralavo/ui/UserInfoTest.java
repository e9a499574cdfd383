package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.ui.base.activity.CommonActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import bookserver.BookServerRule;

/** The user info page (the side menu's photo): the server's data, and a changed field saved back. */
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
}
