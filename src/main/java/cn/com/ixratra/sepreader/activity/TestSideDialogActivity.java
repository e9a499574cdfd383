/*
 * Demo screen that opens a bottom slide-up choice dialog when the date text is tapped. The base
 * class inflates the layout and finds the nav bar; this class then labels the bar, hides both
 * right buttons and wires the date text to showSlideDialog. The dialog's listener shows a toast
 * for the first or second option and cancels the dialog after any press.
 */
package cn.com.ixratra.sepreader.activity;

import android.view.View;
import android.widget.TextView;

import cn.com.ixratra.sepreader.ui.ContactChoiceDialog;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWSlideDialog;

import com.JoyReading.R;

public class TestSideDialogActivity extends WSBaseActivity implements View.OnClickListener{

    private TextView mTxtNoteDate;
    private ContactChoiceDialog delConfirmDlg;

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public int getViewResId() {
        return R.layout.act_demo_bottomdialog;
    }

    @Override
    public void initControls() {
        // Must run first: the base call sets the content view and assigns nb, and the lines below
        // use both.
        super.initControls();

        this.nb.setLeftButton(cn.com.ixratra.R.string.ret,
                cn.com.ixratra.R.drawable.green_button, this);
        this.nb.setTitle("底部弹出选择");
        this.nb.setRightButtonIsHidden(true);
        this.nb.setRightButtonIsHidden1(true);

        mTxtNoteDate = (TextView)findViewById(R.id.txtNoteDate);

        mTxtNoteDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                showSlideDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Here only the left nav button is given this listener; any other view routed to it just
        // shows a toast.
        if(v.getId() == R.id.btn_topnavbar_left) {
            finish();
        } else {
            WSHerlper.toastInfo(this,"点击了导航右边按钮");
        }
    }

    private void showSlideDialog() {
        delConfirmDlg = new ContactChoiceDialog(this.getString(R.string.del), this.getString(R.string.addByPhotoAlbum), this.getString(R.string.cancel), this, new MWSlideDialog.ButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_dlgside1) {//删除
                    WSHerlper.toastInfo(TestSideDialogActivity.this,"删除成功");
                } else if (v.getId() == R.id.btn_dlgside2) {
                    WSHerlper.toastInfo(TestSideDialogActivity.this,"点击了第二个");
                }
                // Reached for every button, cancel included, so the dialog closes after one press.
                delConfirmDlg.cancel();
            }
        });

        delConfirmDlg.show();
    }
}
