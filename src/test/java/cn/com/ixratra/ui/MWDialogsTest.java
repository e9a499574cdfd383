/*
 * Checks three dialog helpers under Robolectric with the MWApp application. The progress helper
 * keeps one static dialog that repeated shows reuse until it is dismissed. The message dialog
 * hands the tapped button to its listener and closes. The hint shows only its acknowledge button.
 * Each test starts from a fresh Activity made in setUp and reads the shown dialog back through
 * ShadowDialog.getLatestDialog.
 */
package cn.com.ixratra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.com.ixratra.R;
import cn.com.ixratra.app.MWApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = MWApp.class)
public class MWDialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the activity has a window that dialogs can
        // attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void progressDialogIsSharedUntilDismissed() {
        MWProgressDialog.showDialog(activity, "loading");
        // Reads mDlg straight from the static holder so later calls can be compared by reference.
        ProgressDialog shown = MWProgressDialog.dlg.mDlg;
        assertTrue(shown.isShowing());
        assertSame(shown, ShadowDialog.getLatestDialog());

        // A second show while one is open keeps the same ProgressDialog instance instead of
        // building another.
        MWProgressDialog.showDialog(activity, "another");
        assertSame(shown, MWProgressDialog.dlg.mDlg);

        MWProgressDialog.dismissDialog();
        assertFalse(shown.isShowing());
        MWProgressDialog.showDialog(activity, "again");
        // After dismissal the next show builds a new ProgressDialog, checked by reference
        // inequality.
        assertTrue(MWProgressDialog.dlg.mDlg != shown);
        MWProgressDialog.dismissDialog();
    }

    @Test
    public void messageDialogHandsTheClickedButtonToItsListener() {
        // A one-element array lets the anonymous listener write back the clicked view, since
        // captured locals must be effectively final.
        final View[] clicked = new View[1];
        MWMessageDialog.show(activity, "delete?", new MWSlideDialog.ButtonOnClickListener() {
            public void onClick(View v) {
                clicked[0] = v;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("delete?", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        // One click both closes the dialog and reports the button, whose id tells which one was
        // pressed.
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(R.id.btnCancel, clicked[0].getId());
    }

    @Test
    public void hintShowsOnlyTheAcknowledgeButton() {
        MWHint.show(activity, R.string.no_update);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_update),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        Button ok = (Button) dialog.findViewById(R.id.btnOK);
        assertEquals(activity.getString(R.string.iknow), ok.getText().toString());
        // GONE rather than INVISIBLE: the cancel button takes no room in the layout.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());

        ok.performClick();
        assertFalse(dialog.isShowing());
    }
}
