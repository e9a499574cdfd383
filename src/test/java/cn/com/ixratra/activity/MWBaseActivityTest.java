/*
 * Checks the back handling of the shared base screen by using two form screens, of which only the
 * first is flagged as the root. Back on the other screen finishes only that screen. Back on the
 * root first shows a confirmation dialog whose message contains the app's name and leaves the root
 * open. Confirming with OK closes the dialog, finishes the root and kills the process.
 */
package cn.com.ixratra.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import cn.com.ixratra.R;
import cn.com.ixratra.app.MWApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = MWApp.class)
public class MWBaseActivityTest {

    @Test
    public void backClosesAScreenAndConfirmedBackOnTheRootClosesAll() {
        FormTestActivity home = Robolectric.buildActivity(FormTestActivity.class).setup().get();
        // The flag is set after setup, so it takes effect on the back press below and not while
        // the screen is created.
        home.isRootActivity = true;
        FormTestActivity detail = Robolectric.buildActivity(FormTestActivity.class).setup().get();

        detail.back();
        assertTrue(detail.isFinishing());
        assertFalse(home.isFinishing());

        home.back();
        // Idling runs the tasks posted to the main thread, so a dialog shown from a posted task
        // exists before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.tvMessage)).getText().toString()
                .contains(home.getString(R.string.app_name)));
        assertFalse(home.isFinishing());

        confirm.findViewById(R.id.btnOK).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(home.isFinishing());
        // Robolectric's process shadow records the kill of this pid instead of stopping the test
        // JVM, so this confirms that OK ended the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
