/*
 * Builds the demo activity under Robolectric, clicks the date text to raise the dialog, clicks the
 * dialog's second button, then reads the latest toast and the dialog's showing state.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.JoyReading.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bottom slide dialog demo: a tap opens the choices; a choice is reported and closes the dialog. */
@RunWith(RobolectricTestRunner.class)
public class TestSideDialogTest {

	@Test
	public void choiceIsReportedAndClosesTheDialog() {
		TestSideDialogActivity demo = Robolectric.buildActivity(TestSideDialogActivity.class).setup().get();
		demo.findViewById(R.id.txtNoteDate).performClick();
		// ShadowDialog returns the most recently shown dialog, so this lookup has to come after
		// the click that opened it.
		Dialog choices = ShadowDialog.getLatestDialog();
		choices.findViewById(R.id.btn_dlgside2).performClick();
		// The second button reports its choice as a toast; the dialog must also be gone
		// afterwards.
		assertEquals("点击了第二个", ShadowToast.getTextOfLatestToast());
		assertFalse(choices.isShowing());
	}
}
