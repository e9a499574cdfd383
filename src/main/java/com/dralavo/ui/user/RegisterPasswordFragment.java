/*
 * Second step of a phone-number sign-up: it takes a phone number from its arguments, asks for a
 * password twice, registers the number with that password, then logs in with the same pair. Errors
 * in the two password entries go to the tip text view, while empty fields and failures reported by
 * the controllers are shown as toasts. The fragment listens to its own RegisterController and to
 * LocalApp's loginController from initParams to onDestroy. A successful login hands off to
 * IntentUtil.forWordMainActivityClear.
 */
package com.dralavo.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.InputMethodUtils;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.NoDoubleClickListener;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.controller.LoginController;
import com.dralavo.controller.RegisterController;
import com.dralavo.model.httpmsg.Login;
import com.dralavo.model.httpmsg.Register;
import com.dralavo.ui.base.activity.BaseActivity;
import com.dralavo.ui.base.fragment.BaseFragment;

public class RegisterPasswordFragment extends BaseFragment implements LoginController.ILoginListener,
        RegisterController.IRegisterListener {

    @Bind(R.id.reg_password_back)
    public TextView back;
    @Bind(R.id.edt_txt_reg_password1)
    public EditText regPassword1;
    @Bind(R.id.edt_txt_reg_password2)
    public EditText regPassword2;
    @Bind(R.id.reg_password_tip)
    public TextView tip;
    @Bind(R.id.reg_password_ok)
    public TextView regOk;
    private String phoneNum;
    private RegisterController registerController;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_password;
    }

    @Override
    protected void initParams(View view) {
        // getArguments() must be non-null here, so the fragment must be built through newInstance
        // with a Bundle that carries "phoneNum".
        phoneNum = getArguments().getString("phoneNum");
        // This screen has its own back control, so the host activity's toolbar is hidden.
        getBaseActivity().getToolbar().setVisibility(View.GONE);
        back.setOnClickListener(noDoubleClickListener);
        regOk.setOnClickListener(noDoubleClickListener);
        registerController = new RegisterController();
        registerController.addListener(this);
        LocalApp.getInstance().loginController.addListener(this);
        regPassword1.requestFocus();

        // The keyboard is opened 300 ms after focus is requested, so the request comes once the
        // field is attached and focused.
        regPassword1.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtils.showSoftInput(regPassword1);
                InputMethodUtils.showSoftInput(getActivity());
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalApp.getInstance().loginController.removeListener(this);
        registerController.removeListener(this);
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.reg_password_back:
                    getBaseActivity().finish();
                    break;

                case R.id.reg_password_ok:
                    // This emptiness check uses untrimmed text, so a field of only spaces passes
                    // it and is then rejected by the pattern check after trimming.
                    if(TextUtils.isEmpty(regPassword1.getText()) || TextUtils.isEmpty(regPassword2.getText())){
                        ToastUtil.makeText(getString(R.string.modify_password_request), Toast.LENGTH_LONG);
                        return;
                    }
                    // Both entries must match PASSWORD_PATTERN after trimming and must equal each
                    // other; the tip is cleared only when both hold. For example "abc123" and
                    // "abc123 " pass, since trimming makes them equal.
                    if (!RegisterFragment.PASSWORD_PATTERN.matcher(regPassword1.getText().toString().trim()).matches()
                            || !RegisterFragment.PASSWORD_PATTERN.matcher(regPassword2.getText().toString().trim()).matches()) {
                        tip.setText(getString(R.string.error_password_required));
                        return;
                    } else if (!regPassword1.getText().toString().trim().equals(regPassword2.getText().toString().trim())) {
                        tip.setText("二次密码输入不一致");
                        return;
                    } else {
                        tip.setText("");
                    }

                    // When phoneNum is empty, no request is sent and no message is shown.
                    if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(regPassword1.getText())) {
                        getBaseActivity().showWaitDialog(getResources().getString(R.string.loading_data), true);
                        registerController.sendRegisterAction(getActivity(), phoneNum, regPassword1.getText().toString().trim());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The given Bundle becomes the arguments; initParams reads "phoneNum" from it.
     */
    public static RegisterPasswordFragment newInstance(Bundle args) {
        RegisterPasswordFragment fragment = new RegisterPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoginSuccess(Login login) {
        ((BaseActivity) getActivity()).dismissWaitDialog();
        IntentUtil.forWordMainActivityClear(getActivity());
    }

    @Override
    public void onLoginFailed(String errInfo) {
        ((BaseActivity) getActivity()).dismissWaitDialog();
        // Login failure dismisses the dialog and shows the error text as a short toast, as
        // registration failure does below.
        ToastUtil.makeText(errInfo, Toast.LENGTH_SHORT);
    }

    @Override
    public void onRegisterSuccess(Register register) {
        // If a wait dialog exists but is no longer showing, it is shown again for the login; when
        // no dialog exists, none is created here.
        if (getBaseActivity().getmWaitDialog() != null) {
            if (!getBaseActivity().getmWaitDialog().isShowing()) {
                getBaseActivity().showWaitDialog(getString(R.string.loading_data), true);
            }
        }
        // Logs in with the phone number and the trimmed first password, the same pair passed to
        // sendRegisterAction.
        LocalApp.getInstance().loginController.sendLoginAction(getActivity(), phoneNum, regPassword1.getText().toString().trim());
    }

    @Override
    public void onRegisterFailed(String errInfo) {
        ((BaseActivity) getActivity()).dismissWaitDialog();
        ToastUtil.makeText(errInfo, Toast.LENGTH_SHORT);
    }
}
