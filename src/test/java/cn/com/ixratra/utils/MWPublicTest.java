/*
 * Checks MWPublic's network and registration-input helpers under Robolectric. The network checks
 * follow whatever active network the shadow ConnectivityManager is given. The input checks compare
 * the returned message with resource strings, where an empty string means the input passed.
 */
package cn.com.ixratra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.com.ixratra.R;
import cn.com.ixratra.app.MWApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = MWApp.class)
public class MWPublicTest {

    @Test
    public void hasNetworkFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi NetworkInfo in the connected state and marked available, so both hasNetwork and
        // isWifi see a usable network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertTrue(MWPublic.hasNetwork());
        assertTrue(MWPublic.isWifi());

        // The info still reports connected, yet this extra info alone turns hasNetwork false, so
        // the check looks past the connection state.
        shadowOf(wifi).setExtraInfo("noConnectivity");
        assertFalse(MWPublic.hasNetwork());

        // With no active network at all, hasNetwork answers false rather than failing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(MWPublic.hasNetwork());
    }

    @Test
    public void registrationInputChecksNameTheFirstProblem() {
        assertEquals(MWPublic.getResStr(R.string.please_input_password), MWPublic.checkPassword(""));
        // The length bounds: 5 and 17 characters are rejected while 6 passes.
        assertEquals(MWPublic.getResStr(R.string.password_length_invalid), MWPublic.checkPassword("12345"));
        assertEquals(MWPublic.getResStr(R.string.password_length_invalid), MWPublic.checkPassword("12345678901234567"));
        assertEquals("", MWPublic.checkPassword("123456"));

        // A null email is reported as missing, the same message as no input.
        assertEquals(MWPublic.getResStr(R.string.please_input_email), MWPublic.checkEmail(null));
        // The three-character "a@b" is reported for its length, not its format.
        assertEquals(MWPublic.getResStr(R.string.email_length_invalid), MWPublic.checkEmail("a@b"));
        // A long enough address without an at sign fails on format.
        assertEquals(MWPublic.getResStr(R.string.email_format_invalid), MWPublic.checkEmail("reader.example.com"));
        assertEquals("", MWPublic.checkEmail("reader@example.com"));
    }
}
