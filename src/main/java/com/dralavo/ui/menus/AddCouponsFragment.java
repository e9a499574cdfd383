/*
 * Lets the user type a coupon code, submits it through the app-wide coupons controller and reports
 * the result. The submit button in the host activity's title bar sends the text and shows a wait
 * dialog. The controller answers through the AddCouponsListener callbacks, which reach this
 * fragment only between onStart and onStop, while it is registered. Each callback dismisses the
 * wait dialog, then shows either a result dialog or a network-error toast.
 */
package com.dralavo.ui.menus;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.controller.CouponsController;
import com.dralavo.ui.base.activity.BaseActivity;
import com.dralavo.ui.base.fragment.BaseFragment;

/**
 * @Package: com.dralavo.ui.menus
 * @Description: 添加兑换券
 */
public class AddCouponsFragment extends BaseFragment implements CouponsController.AddCouponsListener {

    public static AddCouponsFragment newInstance() {
        Bundle args = new Bundle();
        AddCouponsFragment fragment = new AddCouponsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Bind(R.id.add_coupon_input)
    protected EditText mEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_addcoupons;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().showLeftBack();
        getBaseActivity().setCenterTitleText(R.string.title_activity_add_coupon);
        // The submit button belongs to the host activity's title bar, not to this fragment's
        // layout, so its click listener is set through getBaseActivity().
        getBaseActivity().setTitleRightButtonText(getString(R.string.submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = mEditText.getText().toString();
                // Only a zero-length field is rejected; the text is not trimmed, so a code of
                // spaces alone is sent to the controller as typed.
                if (!TextUtils.isEmpty(inputText)) {
                    ((BaseActivity)getActivity()).showWaitDialog("加载中");
                    LocalApp.getInstance().mCouponsController.addCoupons(getActivity(), inputText);
                } else {
                    ToastUtil.makeText(R.string.tip_input_notempty, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with removal in onStop, so controller results that arrive while
        // the fragment is stopped are not delivered to it.
        LocalApp.getInstance().mCouponsController.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalApp.getInstance().mCouponsController.removeListener(this);
    }

    /**
     * Success and error both end in the same result dialog, which differs only in its text and in
     * what its confirm button does.
     */
    @Override
    public void addCouponsSuccess() {
        ((BaseActivity)getActivity()).dismissWaitDialog();
        verifyDialog(true);
    }

    @Override
    public void addCouponsError() {
        ((BaseActivity)getActivity()).dismissWaitDialog();
        verifyDialog(false);
    }

    @Override
    public void addCouponsNetWorkError() {
        ((BaseActivity)getActivity()).dismissWaitDialog();
        // A network failure shows a toast instead of the dialog, and the typed code stays in the
        // field for another try.
        ToastUtil.makeText(R.string.network_error, Toast.LENGTH_SHORT);
    }

    /**
     * 验证码校验结果显示对话框
     *
     * @param commitsuccess 验证是否成功
     */
    private void verifyDialog(boolean commitsuccess) {
        // A new dialog is built on every call; the inflated layout gives three text views: a
        // heading, a hint line and text03, which acts as the confirm button.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_no_window);
        View root = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_add_coupons, null, false);
        TextView text01 = (TextView) root
                .findViewById(R.id.add_couponds_dialog_text01);
        TextView text02 = (TextView) root
                .findViewById(R.id.add_couponds_dialog_text02);
        TextView text03 = (TextView) root
                .findViewById(R.id.add_couponds_dialog_text03);
        text03.setText("确定");
        if (commitsuccess) {
            text01.setText("验证成功!");
            text02.setText("点击确定按钮回到我的卡券。");
            // After a successful check, confirm closes the dialog and finishes the host activity,
            // which leaves the add-coupon screen.
            text03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
        } else {
            text01.setText("验证失败!");
            text02.setText("请重试，点击确定回到添加卡券页面。");
            // After a failed check, confirm only closes the dialog, so the user stays on the input
            // page to try again.
            text03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            });
        }
        dialog.setContentView(root);
        // Touching outside the dialog does not close it, but the back key still does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        Window win = dialog.getWindow();
        // The dialog is anchored to the bottom right, stretched to full width, with its height
        // fitted to the content.
        win.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking start and end use the same page name and are paired across onResume and
        // onPause.
        MobclickAgent.onPageStart("添加兑换券"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加兑换券");
    }

}
