/*
 * Runs the login screen: an account and password form, plus buttons that start sign-in through
 * WeChat, Weibo, QQ or Alipay. Every click goes through one NoDoubleClickListener that switches on
 * the view id. The form path checks both fields in login() and passes them to the shared
 * LoginController. The third-party buttons go to the shared ThirdLoginController or to the QQ
 * client held by LocalApp. The fragment registers itself on both controllers in initParams and
 * removes itself in onDestroy; their callbacks close the wait dialog, show a toast, finish the
 * activity or open LoginHtmlActivity with a URL.
 */
package com.dralavo.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.sharesdk.wechat.friends.Wechat;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.NoDoubleClickListener;
import com.dralavo.common.utils.ShareUtils;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.controller.LoginController;
import com.dralavo.controller.thirdlogin.AliPayPlatformConfig;
import com.dralavo.controller.thirdlogin.ThirdLoginController;
import com.dralavo.controller.thirdlogin.WechatPlatformConfig;
import com.dralavo.controller.thirdlogin.WeiboPlatformConfig;
import com.dralavo.model.httpmsg.Login;
import com.dralavo.ui.base.activity.BaseActivity;
import com.dralavo.ui.base.fragment.BaseFragment;
import com.dralavo.ui.launch.BaseUiListener;

import java.util.regex.Pattern;

public class LoginFragment extends BaseFragment implements LoginController.ILoginListener, ThirdLoginController.ThirdLoginListener {

    /**
     * Returns a fragment with an empty argument Bundle; this class reads no arguments back.
     */
    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Bind(R.id.edt_txt_login_name)
    public EditText edtTxtLoginName;

    @Bind(R.id.iv_clear_login_name)
    public ImageView ivClearLoginName;

    @Bind(R.id.edit_txt_login_password)
    public EditText editTxtLoginPassword;

    @Bind(R.id.iv_clear_login_password)
    public ImageView ivClearLoginPassword;

    @Bind(R.id.btn_login)
    public Button btnLogin;

    @Bind(R.id.ll_qq_login)
    public LinearLayout llQqLogin;

    @Bind(R.id.ll_sina_login)
    public LinearLayout llSinaLogin;

    @Bind(R.id.ll_wechat_login)
    public View llWechatLogin;

    @Bind(R.id.ll_alipay_login)
    public View llAliPayLogin;

    @Bind(R.id.login_back)
    public ImageView back;

    @Bind(R.id.btn_find_password)
    public TextView findPassWord;

    @Bind(R.id.login_reg)
    public TextView reg;
    /**
     * Accepts 6 to 16 characters, each a letter, digit, underscore or hyphen: "abc_12" matches,
     * while "abc12" (five characters) and "abc 123" (a space) do not.
     */
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("^[A-Za-z0-9_-]{6,16}$");

    public ShareUtils mShareUtils;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two addListener calls made in initParams; both controllers are held by
        // LocalApp rather than by this fragment.
        LocalApp.getInstance().loginController.removeListener(this);
        LocalApp.getInstance().mThirdLoginController.removeListener(this);
    }

    @Override
    protected void initParams(View contentView) {

        // Uses the bound view fields throughout, so the view binding must already have run. The
        // activity's toolbar is hidden and its state view is set to CONTENT, so the fragment's own
        // layout is what shows.
        LocalApp.getInstance().loginController.addListener(this);

        ((BaseActivity) getActivity()).getToolbar().setVisibility(View.GONE);
        ((BaseActivity) getActivity()).getStateView().setViewState(MultiStateView.ViewState.CONTENT);

        // All ten clickable views share one listener that dispatches on the view id in
        // noDoubleClick.
        ivClearLoginName.setOnClickListener(noDoubleClickListener);
        ivClearLoginPassword.setOnClickListener(noDoubleClickListener);
        btnLogin.setOnClickListener(noDoubleClickListener);
        llQqLogin.setOnClickListener(noDoubleClickListener);
        llSinaLogin.setOnClickListener(noDoubleClickListener);
        llAliPayLogin.setOnClickListener(noDoubleClickListener);
        llWechatLogin.setOnClickListener(noDoubleClickListener);
        back.setOnClickListener(noDoubleClickListener);
        reg.setOnClickListener(noDoubleClickListener);
        findPassWord.setOnClickListener(noDoubleClickListener);

        // The name field gets a text watcher for its clear icon; the password field gets the Enter
        // key handler instead.
        edtTxtLoginName.addTextChangedListener(textWatcher);
        editTxtLoginPassword.setOnKeyListener(loginOnKeyListener);

        LocalApp.getInstance().mThirdLoginController.addListener(this);
        mShareUtils =new ShareUtils(this.getActivity());
        MobclickAgent.onEvent(getActivity(),"mobile_login");
    }

    public void startRegister() {

        IntentUtil.forWordCommonActivity(getActivity(),"register");

    }

    /**
     * Enter calls login() once, on key down, and returns true for both down and up, so the field
     * never receives the Enter itself. Other keys return false and reach the field as usual.
     */
    public View.OnKeyListener loginOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    login();
                }
                return true;
            }
            return false;

        }
    };

    /**
     * The checks run from the most specific to the most basic, and each later failure overwrites
     * the message and the focus target, so the user sees the most basic problem. With an empty
     * name and a password "abc", the name message and the name field win. With a name and "abc",
     * the password-rule message shows.
     */
    private void login() {
        String loginName = edtTxtLoginName.getText().toString().trim();
        String password = editTxtLoginPassword.getText().toString().trim();
        boolean cancel = false;
        EditText focusView =null;
        String formerrorinfor="";
        if (!PASSWORD_PATTERN.matcher(password).matches()) {
            formerrorinfor = getString(R.string.error_password_required);
            focusView = editTxtLoginPassword;
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            formerrorinfor =getString(R.string.error_email_password_need);
            focusView = editTxtLoginPassword;
            cancel = true;
        }

        if (TextUtils.isEmpty(loginName)) {
            formerrorinfor = getString(R.string.error_email_password_need);
            focusView = edtTxtLoginName;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because every branch that sets cancel
        // also sets focusView.
        if (cancel) {
            ToastUtil.makeText(formerrorinfor, Toast.LENGTH_LONG);
            focusView.requestFocus();
        } else {
            ((BaseActivity) getActivity()).showWaitDialog(getResources().getString(R.string.loading_data));
            LocalApp.getInstance().loginController.sendLoginAction(getActivity(), loginName, password);
        }

    }

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads and trims the field itself rather than s, so a name of only spaces still hides
            // the clear icon.
            if (edtTxtLoginName.getText().toString().trim().length() <= 0) {
                ivClearLoginName.setVisibility(View.GONE);
            } else {
                ivClearLoginName.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

        @Override
        public void noDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.login_back:
                    getActivity().finish();
                    break;
                case R.id.login_reg:// 注册
                    IntentUtil.forWordCommonActivity(getActivity(),"INTENT_MOBILE_REG");
                    break;
                case R.id.right_button:
                    startRegister();
                    break;
                case R.id.iv_clear_login_name:
                    // setText also fires the text watcher, which hides the name clear icon again.
                    edtTxtLoginName.setText("");
                    edtTxtLoginName.requestFocus();
                    break;
                case R.id.iv_clear_login_password:
                    editTxtLoginPassword.setText("");
                    editTxtLoginPassword.requestFocus();
                    break;
                case R.id.btn_login:

                    // Runs the same validation as the Enter key on the password field.
                    LoginFragment.this.login();
                    break;
                case R.id.btn_find_password:
                     IntentUtil.forWordCommonWebViewActivity(getActivity(),"https://m.bookstore.example/password/reset","找回密码");
                    break;
                case R.id.ll_wechat_login:
                    MobclickAgent.onEvent(getActivity(),"third_weixin");
                    // WeChat, Weibo and Alipay each log an analytics event, then start
                    // ThirdLoginController.onCreate with their own platform config.
                    LocalApp.getInstance().mThirdLoginController.onCreate(new WechatPlatformConfig());
                    break;
                case R.id.ll_sina_login:
                    /**
                     * 新浪登录
                     */
                    MobclickAgent.onEvent(getActivity(),"third_weibo");
                    LocalApp.getInstance().mThirdLoginController.onCreate(new WeiboPlatformConfig());
                    break;
                case R.id.ll_qq_login:
                    /**
                     * qq登录
                     */
                    LocalApp.getInstance().mThirdLoginController.notifyLoginLoading();
                    LocalApp.getInstance().mTencent.login(LoginFragment.this.getActivity(), "all", new BaseUiListener());
                    break;

                case R.id.ll_alipay_login:
                    MobclickAgent.onEvent(getActivity(),"third_zhifubao");
                    LocalApp.getInstance().mThirdLoginController.onCreate(new AliPayPlatformConfig());
                    break;
            }
        }
    };

    /**
     * Closes the wait dialog opened in login(), shows the server's result message with 2000 passed
     * as the duration, and closes the hosting activity.
     */
    @Override
    public void onLoginSuccess(Login login) {
        ((BaseActivity) getActivity()).dismissWaitDialog();
        ToastUtil.makeText(login.resultMessage, 2000);
        getActivity().finish();

    }

    /**
     * Leaves the form open after the error toast, so the user can edit and retry.
     */
    @Override
    public void onLoginFailed(String errInfo) {
        ((BaseActivity) getActivity()).dismissWaitDialog();
        ToastUtil.makeText(errInfo, 2000);
    }

    /**
     * Opens LoginHtmlActivity on the URL in the WEBVIEWURL extra, which that activity also reads
     * to decide which host may report the result; an empty URL does nothing.
     */
    @Override
    public void onComplete(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getActivity(), LoginHtmlActivity.class);
            intent.putExtra("WEBVIEWURL", url);
            startActivity(intent);
        }
    }

    /**
     * Only a WeChat client name produces the not-installed toast; other names are ignored.
     */
    @Override
    public void clientValid(String clientName) {
        if (Wechat.NAME.equalsIgnoreCase(clientName)) {
            Toast.makeText(getActivity(), "微信未安装,请先安装微信", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works like onComplete, but also requires LocalApp's resources info to be non-null.
     */
    @Override
    public void webLogin(String signupUrl) {
        if (LocalApp.getResourcesInfo() != null && !TextUtils.isEmpty(signupUrl)) {
            Intent intent = new Intent(getActivity(), LoginHtmlActivity.class);
            intent.putExtra("WEBVIEWURL", signupUrl);
            startActivity(intent);
        }
    }
    /**
     * loginLoading and loginComplete open and close the activity's wait dialog around a
     * third-party login.
     */
    @Override
    public void loginLoading() {
        getBaseActivity().showWaitDialog("正在加载中,请稍等...");
    }

    @Override
    public void loginComplete() {
        getBaseActivity().dismissWaitDialog();
    }

}
