/*
 * Tests that a decode result reaching the scanner's handler opens the code's book list; no camera
 * is used, because the message is sent straight to decodeHandler. The test checks the code passed
 * on, counts the list's non-null items and expects the scan screen to be finishing.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.ixratra.sepreader.zxing.decoding.Counts;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The redemption-code scanner: a decoded code opens the books it gives (typing it: RedemptionTest). */
@RunWith(RobolectricTestRunner.class)
public class ScanCrCodeTest {

	@Test
	public void decodedCodeOpensItsBooks() throws Exception {
		AppStart.host();
		ScanCrCodeActivity scan = Robolectric.buildActivity(ScanCrCodeActivity.class).setup().get();
		// what the camera's decoder hands over
		scan.decodeHandler.obtainMessage(Counts.decode_succeeded, "GIFT2015").sendToTarget();
		Activity subject = AppStart.follow(scan);
		assertEquals(RedemptionCodeSubjectActivity.class, subject.getClass());
		// The code reaches the list screen as the extra keyed by
		// ScanCrCodeActivity.redemptionCode.
		assertEquals("GIFT2015", subject.getIntent().getStringExtra(ScanCrCodeActivity.redemptionCode));
		ListAdapter books = ((ListView) subject.findViewById(R.id.listView_book)).getAdapter();
		int rows = 0;
		for (int i = 0; i < books.getCount(); i++) {
			// Only non-null items are counted, and the code must give exactly two of them.
			rows += books.getItem(i) != null ? 1 : 0;
		}
		assertEquals(2, rows);
		assertTrue(scan.isFinishing());
	}
}
