/*
 * Keeps at most one spinner progress dialog in the static dlg, shown and dismissed through static
 * calls. showDialog reuses an existing instance, so a second call while one is up shows it again
 * and ignores the new text. dismissDialog dismisses it and clears dlg, so the next showDialog
 * creates a new one.
 */
package cn.com.ixratra.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;

public class MWProgressDialog
{
    public static MWProgressDialog dlg;
    
    public ProgressDialog mDlg;
    
    MWProgressDialog(Context cxt, String desc)
    {
        mDlg = new ProgressDialog(cxt);
        mDlg.setMessage(desc);
        mDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // A back-key cancel hides the dialog and clears dlg, so the next showDialog builds a
        // new one.
        mDlg.setCancelable(true);
        mDlg.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface d)
            {
                if (dlg == MWProgressDialog.this)
                    dlg = null;
            }
        });
    }
    
    protected void show()
    {
        mDlg.show();
    }
    
    protected void dismiss()
    {
        // mDlg is nulled after dismissing, so this instance cannot be shown again; only a new one
        // from showDialog can.
        if (mDlg != null)
        {
            mDlg.dismiss();
            mDlg = null;
        }
    }
    
    public static void showDialog(Context context, String desc)
    {
        if (dlg == null)
        {
            dlg = new MWProgressDialog(context, desc);
        }
        
        dlg.show();
    }
    
    public static void dismissDialog()
    {
        if(dlg != null)
            dlg.dismiss();
        
        dlg = null;
    }
}
