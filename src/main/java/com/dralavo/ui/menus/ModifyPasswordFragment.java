/*
 * Password change screen: the user enters the old password and the new one twice, the input is
 * checked locally, and valid input goes to a ModifyPasswordController, which answers through
 * IEditPasswordListener. Tapping the button and pressing Enter in the new-password field both lead
 * to modifyPassword. On success the new password is stored in LocalApp, the user entity is
 * persisted and the activity finishes. On failure the message is shown and focus returns to the
 * old password field.
 */
package com.dralavo.ui.menus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.controller.ModifyPasswordController;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.ui.base.activity.FragmentModelActivity;
import com.dralavo.ui.base.fragment.BaseFragment;

/**
 * @Package: com.dralavo.ui.menus
 * @Description: 修改密码
 */
public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener, ModifyPasswordController.IEditPasswordListener {

    public static ModifyPasswordFragment newInstance() {
        Bundle args = new Bundle();
        ModifyPasswordFragment fragment = new ModifyPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These fields are public so that the companion view binder can assign them from outside the
     * class.
     */
    @Bind(R.id.et_old_password) public EditText etOldPassword;  //旧密码
    @Bind(R.id.et_new_password) public EditText etNewPassword;  //新密码
    @Bind(R.id.btn_modify_password) public Button btnModifyPassword;    //修改密码按钮
    @Bind(R.id.et_new_password_two) public EditText etNewPasswordTwo;   //确认新密码

    private ModifyPasswordController modifyPasswordController;  //密码控制器

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_password;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().setCenterTitleText(getString(R.string.modification_password));    //标题
        getBaseActivity().showLeftBack();   //显示左边返回

        btnModifyPassword.setOnClickListener(this);
        etNewPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key down and key up, but modifyPassword runs only on
                // key up, so one press submits once.
                boolean handled = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            modifyPassword();
                        }
                        handled = true;
                        break;
                }
                return handled;
            }
        });

        // A new controller is made on each initParams, and this fragment registers as its listener
        // before any request can be sent.
        modifyPasswordController = new ModifyPasswordController();
        modifyPasswordController.addListener(this);
        //统计
        MobclickAgent.onEvent(getActivity(), "mobile_password");
    }

    /**
     * Opens this screen inside FragmentModelActivity, which is told which fragment to host by its
     * class name in the FRAGMENT_CLASS_NAME extra.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, FragmentModelActivity.class);
        intent.putExtra("FRAGMENT_CLASS_NAME", ModifyPasswordFragment.class.getName());
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_modify_password :
                modifyPassword();
                break;
        }
    }

    private void modifyPassword() {
        // The wait dialog appears before validation, so every path that rejects the input must
        // dismiss it again.
        getBaseActivity().showWaitDialog("修改密码中");

        String oldPassword;
        String newPassword;
        String newPasswordTwo;

        boolean cancel = false;
        EditText focusView = null;
        String formerrorinfor = "";
        newPassword = etNewPassword.getText().toString().trim();
        oldPassword = etOldPassword.getText().toString().trim();
        newPasswordTwo = etNewPasswordTwo.getText().toString().trim();
        // The checks run in order, and each failing check overwrites the message and the focus
        // target, so the last failing check wins. Example: with old empty, new "abc" and confirm
        // "abd", the old-password message is set first, then the mismatch check replaces it and
        // focus goes to the new field. With all three fields blank, the same-password check sees
        // "" equals "", and its message is the one shown.
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPasswordTwo)) {
            formerrorinfor = getString(R.string.modify_password_new_request);
            focusView = etNewPassword;
            cancel = true;
        }
        if (TextUtils.isEmpty(oldPassword)) {
            formerrorinfor = getString(R.string.modify_password_old_request);
            focusView = etOldPassword;
            cancel = true;
        }
        if (newPassword.equals(oldPassword)) {
            formerrorinfor = getString(R.string.modify_password_old_new);
            focusView = etNewPassword;
            cancel = true;
        }
        if(!newPassword.equals(newPasswordTwo)){
            formerrorinfor = "二次输入的新密码应该一致";
            focusView = etNewPassword;
            cancel = true;
        }
        if (cancel) {
            ToastUtil.makeText(formerrorinfor, Toast.LENGTH_LONG);
            focusView.requestFocus();
            getBaseActivity().dismissWaitDialog();
        } else {
            // The values sent are the trimmed ones, the same values that passed the checks.
            modifyPasswordController.sendEditPasswordAction(getActivity(), oldPassword, newPassword);
        }
    }

    @Override
    public void onEditPasswordSuccess(String successInfo) {
        getBaseActivity().dismissWaitDialog();
        // The new password is read from the field again rather than kept from the request, so it
        // matches what was sent only if the field has not changed since.
        String newPassword = etNewPassword.getText().toString().trim();
        LocalApp.getInstance().mPwd = newPassword;
        UserEntity.getInstance().persistence(getBaseActivity());
        ToastUtil.makeText(successInfo, Toast.LENGTH_LONG);
        getActivity().finish();
    }

    @Override
    public void onEditPasswordFailed(String errInfo) {
        getBaseActivity().dismissWaitDialog();
        ToastUtil.makeText(errInfo, Toast.LENGTH_LONG);
        // Focus moves to the old password field, and all three fields keep their text.
        etOldPassword.requestFocus();
    }
}
