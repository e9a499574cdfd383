/*
 * Runs the sign-up screen: it checks an email-style name and a password, sends a registration
 * request, and on success logs in with the same fields through the app-wide login controller.
 * initParams wires the title's login button, the clear icon and the register button to one shared
 * click listener, and the Enter key to a key listener. Each of these ends in register(), a
 * navigation call or clearing the name. The fragment listens to its own RegisterController and to
 * LocalApp's loginController, and onDestroy removes it from both. The terms line below the form is
 * a SpannableString with three underlined, coloured, clickable ranges.
 */
package com.dralavo.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.NoDoubleClickListener;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.controller.LoginController;
import com.dralavo.controller.RegisterController;
import com.dralavo.model.httpmsg.Login;
import com.dralavo.model.httpmsg.Register;
import com.dralavo.ui.PrivateActivity;
import com.dralavo.ui.base.activity.BaseActivity;
import com.dralavo.ui.base.activity.HtmlActivity;
import com.dralavo.ui.base.fragment.BaseFragment;

import java.util.regex.Pattern;

/**
 * Register page
 *
 */
public class RegisterFragment extends BaseFragment implements RegisterController.IRegisterListener,
	LoginController.ILoginListener {
	
	/**
	 * Creates the fragment with an empty argument Bundle; nothing in this class reads its
	 * arguments.
	 */
	public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }
	
	/**
	 * Accepts 6 to 16 characters drawn only from ASCII letters, digits, underscore and hyphen; for
	 * example "ab_12-x" matches, while "abc12" (5 characters) and "abc 123" (a space) do not.
	 * RegisterPasswordFragment also uses this pattern.
	 */
	public static final Pattern PASSWORD_PATTERN = Pattern
            .compile("^[A-Za-z0-9_-]{6,16}$");
    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

    @Bind(R.id.btn_register)
    public Button btnRegister; // 注册

    @Bind(R.id.edit_txt_register_name)
    public EditText editTxtRegisterName; // 注册名
    
    @Bind(R.id.edit_txt_register_password)
    public EditText editTxtRegisterPassword; // 注册密码
    
    @Bind(R.id.tv_register_protocol)
    public TextView tvRegisterProtocol; // 注册协议
    
    @Bind(R.id.iv_clear_register_name)
    public ImageView ivClearRegisterName; // 清空注册名

    /**
     * Created in initParams and used only by this fragment; its callbacks arrive at
     * onRegisterSuccess and onRegisterFailed.
     */
    private RegisterController registerController; // 注册控制器

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initParams(View view) {
    	getBaseActivity().setCenterTitleText(getResources().getString(R.string.register));
    	// The title bar's right button gets the shared click listener, whose id switch sends
    	// R.id.right_button to startLogin.
    	getBaseActivity().setTitleRightButtonText(getResources().getString(R.string.login)).setOnClickListener(noDoubleClickListener);
        
        editTxtRegisterName.addTextChangedListener(textWatcher);
        ivClearRegisterName.setOnClickListener(noDoubleClickListener);
        editTxtRegisterPassword.setOnKeyListener(registerOnKeyListener);
        btnRegister.setOnClickListener(noDoubleClickListener);
        tvRegisterProtocol.setText(getRegisterProtocol());
        // Without LinkMovementMethod the ClickableSpans in the protocol text would not receive
        // taps.
        tvRegisterProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        
        registerController = new RegisterController();
        registerController.addListener(this);
		// Listening to the app-wide login controller lets the automatic login started in
		// onRegisterSuccess report back to onLoginSuccess.
		LocalApp.getInstance().loginController.addListener(this);
		
    }
    
    @Override  
    public void onDestroy() {  
        super.onDestroy();  
        // Undoes both addListener calls made in initParams so neither controller calls back into
        // this destroyed fragment.
        LocalApp.getInstance().loginController.removeListener(this);  
        registerController.removeListener(this);
    }
    
    /**
     * open login page
     */
    public void startLogin() {
    	IntentUtil.forWordCommonActivity(getActivity(), "login");
    }

    /**
     * edittext monitor
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Reads the field itself rather than s and trims it, so a name made only of spaces
            // still hides the clear icon.
            if (editTxtRegisterName.getText().toString().trim()
                    .length() <= 0) {
                ivClearRegisterName.setVisibility(View.GONE);
            } else {
            	ivClearRegisterName.setVisibility(View.VISIBLE);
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

    /**
     * pwd listener
     */
    private View.OnKeyListener registerOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent ev) {
            // Enter is consumed on both key down and key up, so it never reaches the field's
            // default handling, but register() runs only once, on key up. Every other key returns
            // false and is handled normally.
            switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            	if (ev.getAction() == KeyEvent.ACTION_UP) register();
                return true;
            default:
                return false;
            }

        }

    };

    /**
     * One listener serves the title's right button, the clear icon and the register button, told
     * apart by view id.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            switch (v.getId()) {
            case R.id.right_button:// login page
                startLogin();
                break;
            case R.id.iv_clear_register_name:
            	// Setting empty text fires the text watcher, which hides this clear icon again;
            	// focus then goes back to the name field.
            	editTxtRegisterName.setText("");
            	editTxtRegisterName.requestFocus();
                break;
            case R.id.btn_register:
            	register();
                break;
            default:
                break;
            }
        }
    };

    /**
     * regist
     */
    private void register() {
    	// Both values are trimmed, so leading and trailing spaces are neither checked nor sent.
    	String registerName = editTxtRegisterName.getText().toString().trim();
        String password = editTxtRegisterPassword.getText().toString().trim();
        
        // The four checks below all run and none stops early, so when several fail, the last
        // failing one decides the message and the focused field. For example, an empty name with
        // an empty password fails all four and ends with error_email_password_need and focus on
        // the name field.
        boolean cancel = false;
        EditText focusView = null;
        String formerrorinfor = "";

        if (!PASSWORD_PATTERN.matcher(password).matches()) {
        	formerrorinfor = getString(R.string.error_password_required);
            focusView = editTxtRegisterPassword;
            cancel = true;
        }
        
        if (TextUtils.isEmpty(registerName)) {
        	formerrorinfor = getString(R.string.error_email_required);
            focusView = editTxtRegisterName;
            cancel = true;
        }
        
        // email no null,password no null
        if (TextUtils.isEmpty(password)) {
        	formerrorinfor = getString(R.string.error_email_password_need);
            focusView = editTxtRegisterPassword;
            cancel = true;
        }

        // Because this check runs last, any name that is not email-shaped, an empty one included,
        // overrides the messages set above.
        if (!EMAIL_PATTERN.matcher(registerName).matches()) {
        	formerrorinfor = getString(R.string.error_email_password_need);
            focusView = editTxtRegisterName;
            cancel = true;
        }
        
        // focusView is non-null here because every branch that sets cancel also sets it.
        if (cancel) {
        	ToastUtil.makeText(formerrorinfor, Toast.LENGTH_LONG);
            focusView.requestFocus();
        } else {
            ((BaseActivity) getActivity()).showWaitDialog(getResources().getString(R.string.loading_data));
            // This sends the trimmed values checked above. The wait
            // dialog stays up until login succeeds or registration fails.
            registerController.sendRegisterAction(getActivity(), registerName, password);
		}
    }

    /**
     * Registration protocol
     */
    private SpannableString getRegisterProtocol() {
        String registerProtocolString = "提交即表示您已知悉并同意《示例站注册协议》和《示例站交易协议》以及《隐私政策》";
        // The offsets are UTF-16 indices into the string above with exclusive ends: 13 to 20
        // covers the text inside the first pair of 《》 brackets, 23 to 30 the second and 34 to 38
        // the third, leaving the brackets unstyled. Any change to the string needs these numbers
        // recomputed.
        int registerTxtStart = 13, registerTxtEnd = 20, tradeTxtStart = 23, tradeTxtEnd = 30;
        int privateStart = 34, privateTxtEnd = 38;
        SpannableString registerProtocol = new SpannableString(
                registerProtocolString);
        // Each range gets three spans on the same bounds: an underline, the wineRed colour and a
        // click handler.
        registerProtocol.setSpan(new UnderlineSpan(), registerTxtStart,
                registerTxtEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerProtocol.setSpan(new UnderlineSpan(), tradeTxtStart,
        		tradeTxtEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        registerProtocol.setSpan(new UnderlineSpan(), privateStart,
        		privateTxtEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerProtocol.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.wineRed)), registerTxtStart, registerTxtEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerProtocol.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.wineRed)), tradeTxtStart, tradeTxtEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerProtocol.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.wineRed)), privateStart, privateTxtEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first two links open HtmlActivity with a page address from LocalApp's resource info
        // under "WEBVIEWURL" and a title under "TITLE"; the privacy link opens PrivateActivity
        // with no extras.
        registerProtocol.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                        HtmlActivity.class);
                intent.putExtra("WEBVIEWURL", LocalApp.getInstance().getResourcesInfo().registerUrl);
                intent.putExtra("TITLE", getString(R.string.register_agreement));
                startActivity(intent);
            }
        }, registerTxtStart, registerTxtEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerProtocol.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                        HtmlActivity.class);
                intent.putExtra("WEBVIEWURL", LocalApp.getInstance().getResourcesInfo().transactionUrl);
                intent.putExtra("TITLE", getString(R.string.trade_agreement));
                startActivity(intent);
            }
        }, tradeTxtStart, tradeTxtEnd,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerProtocol.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                		PrivateActivity.class);
                startActivity(intent);
            }
        }, privateStart, privateTxtEnd,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return registerProtocol;
    }

	@Override
	public void onRegisterSuccess(Register register) {
		// Logs in with the current trimmed text of both fields, read again here rather than taken
		// from the register call; the wait dialog stays up for the login.
		LocalApp.getInstance().loginController.sendLoginAction(getActivity(), editTxtRegisterName.getText().toString().trim(), editTxtRegisterPassword.getText().toString().trim());
	}

	@Override
	public void onRegisterFailed(String errInfo) {
		((BaseActivity) getActivity()).dismissWaitDialog();
		ToastUtil.makeText(errInfo, Toast.LENGTH_LONG);
	}

	@Override
	public void onLoginSuccess(Login login) {
		((BaseActivity) getActivity()).dismissWaitDialog();
		// After a successful login the host activity is closed.
		getActivity().finish();
	}

	@Override
	public void onLoginFailed(String errInfo) {
		
	}
}
