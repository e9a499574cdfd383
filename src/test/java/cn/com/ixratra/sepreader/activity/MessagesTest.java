package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.polling.PollingService;
import cn.com.ixratra.sepreader.polling.db.PollingCharger;
import cn.com.ixratra.sepreader.polling.db.PollingInfo;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My messages from the side menu: empty at first; a message the polling service pulled is listed, and read on a tap. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void server() {
		AppStart.host();
	}

	/** The polling database's helper is a process-wide singleton: the messages this test read go with it. */
	@After
	public void restore() {
		TimeZone.setDefault(zone);
		new PollingCharger(RuntimeEnvironment.getApplication()).deleteAllData();
	}

	/** A time zone in which it is now about noon, inside the polling service's 08:00-21:00 window. */
	private static TimeZone noonZone() {
		long utcMinutes = (System.currentTimeMillis() / 60000) % (24 * 60);
		int offsetHours = Math.floorMod(12 * 60 - utcMinutes, 24 * 60) / 60;
		return TimeZone.getTimeZone(String.format("GMT%+03d:00", offsetHours > 12 ? offsetHours - 24 : offsetHours));
	}

	@Test
	public void pulledMessageIsListedAndReadOnATap() throws Exception {
		TimeZone.setDefault(noonZone());
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		Activity inbox = LoggedIn.fromMenu(main, R.id.ll_my_info);
		assertEquals(MyInfoActivity.class, inbox.getClass());
		assertTrue(inbox.findViewById(R.id.my_infos_noInfo).isShown());
		inbox.finish();

		// the alarm that PollingUtils sets fires: the host starts the service
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Robolectric.buildService(PollingService.class, new Intent(app, PollingService.class)).create().startCommand(0, 1);
		PollingCharger charger = new PollingCharger(app);
		for (long end = System.currentTimeMillis() + 15000; charger.getInfoCount() == 0 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		inbox = LoggedIn.fromMenu(main, R.id.ll_my_info);
		ListView list = (ListView) inbox.findViewById(R.id.my_infos_list);
		assertTrue(list.isShown());
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新书上架", ((TextView) row.findViewById(R.id.info_title)).getText().toString());
		assertTrue(row.findViewById(R.id.info_tip).getVisibility() == View.VISIBLE);

		list.performItemClick(row, 0, 0);
		assertEquals(1, charger.getCountInfo().get(0).getReadState());
		row = list.getAdapter().getView(0, row, list);
		assertFalse(row.findViewById(R.id.info_tip).getVisibility() == View.VISIBLE);
	}

	/** A pushed message without a link ("#"): tapping its notification opens the main screen as usual. */
	@Test
	public void notificationWithoutALinkShowsTheMainScreen() throws Exception {
		PollingInfo message = new PollingInfo();
		message.setTitle("系统通知");
		message.setContent("欢迎使用");
		message.setUrl("#");
		// the intent of the notification the polling service shows for it
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(PollingService.ACTION)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(PollingService.POLLINFINFOFORMAIN, message);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();

		// first run: the guide covers the screen, and a touch on it shows the shelf and book city
		View guide = main.findViewById(R.id.iv_guide);
		assertTrue(guide.isShown());
		ReaderSteps.tap(guide, 10, 10);
		assertTrue(main.viewPager.isShown());
	}
}
