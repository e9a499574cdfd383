/*
 * Checks FaUtil's SD-card listener under Robolectric: it reports the storage state as soon as it
 * is started, then again on each media broadcast, and reports nothing more once stopped.
 */
package com.Zaltero.Mobile.Util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.Zaltero.Mobile.PDF.Main.FApplication.class)
public class FaUtilTest {

    /** The screens learn the card's state at once, then on every change, until they stop listening. */
    @Test
    public void sdcardListenerTellsStateNowAndOnChangesUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<String>();
        // The state is set before the listener starts so the first, immediate report reads
        // mounted, giving "true/true".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FaUtil.startSDCardListener(activity, new FaUtil.sdcardListener() {
            @Override
            public void onReceiver(boolean isAvailable, boolean isCanWrite) {
                heard.add(isAvailable + "/" + isCanWrite);
            }
        });

        // Each state change comes before its broadcast, because the expected report follows the
        // storage state at that moment.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        // Idling the main looper delivers the broadcast before the next state change.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        FaUtil.stopSDCardListener(activity);
        // After the stop call this broadcast must add nothing, so the list stays at three reports.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();

        // Unmounted reads as neither available nor writable; read-only reads as available but not
        // writable.
        assertEquals("[true/true, false/false, true/false]", heard.toString());
    }
}
