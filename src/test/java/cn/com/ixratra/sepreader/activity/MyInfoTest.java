package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import cn.com.ixratra.sepreader.polling.PollingService;
import cn.com.ixratra.sepreader.polling.db.PollingCharger;
import cn.com.ixratra.sepreader.polling.db.PollingInfo;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My messages: a pushed message is listed unread; opening it marks it read in the message store. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	@Test
	public void messageIsListedAndMarkedReadWhenOpened() throws Exception {
		AppStart.host();
		PollingCharger store = new PollingCharger(org.robolectric.RuntimeEnvironment.getApplication());
		PollingInfo pushed = new PollingInfo();
		pushed.setTitle("新书上架");
		pushed.setContent("《登鹳雀楼》上架了");
		pushed.setTime(PollingService.FORMATTER.format(new Date()));
		pushed.setUrl("#");
		pushed.setUserID("-10000");
		store.insert(pushed);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		main.getSupportFragmentManager().findFragmentById(R.id.sv_right).getView().findViewById(R.id.ll_my_info).performClick();
		MyInfoActivity inbox = (MyInfoActivity) AppStart.follow(main);
		ListView list = (ListView) inbox.findViewById(R.id.my_infos_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, store.getCountInfo().get(0).getReadState());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(1, store.getCountInfo().get(0).getReadState());
		assertEquals("新书上架", store.getCountInfo().get(0).getTitle());
	}
}
