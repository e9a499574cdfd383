/*
 * Robolectric tests of the account card's pages against a local BookServer. Each test first hosts
 * the app and opens the main screen. It then logs in as "poet" and opens the card from the menu's
 * photo; logout follows after the test. Tests open a card row with open, fill in fields, press the
 * confirm button and follow. They then check both the server's stored user (server.state.userById)
 * and the app's User singleton.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bookserver.BookServer;
import cn.com.ixratra.sepreader.bean.User;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account card's pages: the profile (nickname, province and city, avatar, birthday) and the password change. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	/**
	 * Local book server whose state map the tests read to confirm what the app sent.
	 */
	private BookServer server;
	private String userID;
	/**
	 * The account card activity shared by the tests; open clicks its rows.
	 */
	private Activity card;

	@Before
	public void accountCard() throws Exception {
		AppStart.host();
		server = BookServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		// Login has to happen before fromMenu so the menu offers the logged-in photo that opens
		// the card.
		userID = LoggedIn.as(server, "poet");
		card = LoggedIn.fromMenu(main, R.id.iv_logined_photo);
		assertEquals(UserPhotoActivity.class, card.getClass());
	}

	@After
	public void logout() {
		LoggedIn.logout();
	}

	/**
	 * Clicks a card row by its id and returns the activity that click started.
	 */
	private Activity open(int row) throws Exception {
		card.findViewById(row).performClick();
		return AppStart.follow(card);
	}

	/** Taps the spinner and, in its drop-down list, the named item. */
	private static void pick(Activity screen, int spinner, String value) {
		screen.findViewById(spinner).performClick();
		// The drop-down shows as a PopupWindow, so the latest popup recorded on the application is
		// the one just opened by this click.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are matched by their String.valueOf text; every match is clicked, and if none
			// matches nothing happens and no error is raised.
			if (value.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
	}

	@Test
	public void editProfileAndAvatar() throws Exception {
		// The row ids come from cn.com.ixratra.R, not the com.JoyReading.R used for the other
		// views.
		Activity info = open(cn.com.ixratra.R.id.tableRow1);
		assertEquals(PrivateInfoActivity.class, info.getClass());
		EditText nickname = (EditText) info.findViewById(R.id.et_private_info_nickname);
		assertEquals(User.getInstance().getUserName(), nickname.getText().toString());

		// The delete icon clears the nickname, and saving with it empty is refused with a toast.
		info.findViewById(R.id.iv_privateinfo_dele).performClick();
		info.findViewById(R.id.btn_right).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

		nickname.setText("诗仙");
		pick(info, R.id.sp_private_info_adress_province, "上海");
		pick(info, R.id.sp_private_info_adress_city, "徐汇区");
		info.findViewById(R.id.btn_right).performClick();
		AppStart.follow(info);
		Map<String, String> u = server.state.userById(userID);
		assertEquals("诗仙", u.get("nickName"));
		// The server stores province and city as one address, joined by a single space.
		assertEquals("上海 徐汇区", u.get("address"));
		assertEquals("诗仙", User.getInstance().getNickName());

		// the avatar: from the gallery (the host's picker and crop apps hand back their results)
		info.findViewById(R.id.iv_private_info_img).performClick();
		AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the source chooser is the gallery, which starts a GET_CONTENT request.
		shadowOf(source).clickOnItem(0);
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery's result is a content URI, which makes the activity start the crop action
		// next.
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 32×32 solid-colour bitmap is returned as the cropped image in the "data" extra.
		Bitmap face = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		face.eraseColor(0xff3366cc);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
		AppStart.follow(info);
		// The upload leaves a non-empty avatar value on the server, and the User singleton holds
		// the same value.
		assertFalse(u.get("avatar").isEmpty());
		assertEquals(u.get("avatar"), User.getInstance().getAvatar());
	}

	@Test
	public void birthdayFromTheWheel() throws Exception {
		Activity info = open(cn.com.ixratra.R.id.tableRow1);
		// The date field raises a wheel picker inside the activity's window, so its views are
		// found from the decor view.
		info.findViewById(R.id.tv_private_info_data).performClick();
		View wheel = info.getWindow().getDecorView();
		((WheelView) wheel.findViewById(R.id.wvYears)).setCurrentItem(90);
		wheel.findViewById(R.id.btnComplete).performClick();
		// Year item 90 gives 1990, so the year wheel counts up from 1900 and month and day keep
		// their first entries.
		assertEquals("1990-01-01", ((TextView) info.findViewById(R.id.tv_private_info_data)).getText().toString());
		info.findViewById(R.id.btn_right).performClick();
		AppStart.follow(info);
		assertEquals("1990-01-01", server.state.userById(userID).get("birthday"));
	}

	@Test
	public void changePassword() throws Exception {
		Activity modify = open(cn.com.ixratra.R.id.tableRow2);
		assertEquals(ModifyPasswordActivity.class, modify.getClass());
		((EditText) modify.findViewById(R.id.et_old_password)).setText("wrong99");
		((EditText) modify.findViewById(R.id.et_new_password)).setText("star5678");
		// The server rejects the wrong old password; the toast reports it and the screen stays
		// open.
		modify.findViewById(R.id.btn_sure).performClick();
		AppStart.follow(modify);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(modify.isFinishing());

		((EditText) modify.findViewById(R.id.et_old_password)).setText(LoggedIn.PASSWORD);
		modify.findViewById(R.id.btn_sure).performClick();
		AppStart.follow(modify);
		assertTrue(modify.isFinishing());
		// Logging in on the server with the new password now returns a non-null result.
		assertTrue(server.state.login(User.getInstance().getUserName(), "star5678") != null);
	}
}
