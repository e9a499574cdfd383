/*
 * Phone-number entry screen for registration. initParams wires the bound widgets, builds the
 * tappable consent text and decides whether an image verification code is required. The send
 * button validates the number and calls getMsgCode, which records the request time in shared
 * preferences, posts the number and image code, and on success forwards to the code entry screen.
 * That stored time is read back on the next visit to set repeatflag. A local broadcast whose
 * action is this class's name triggers a resend through the same getMsgCode path without
 * navigating.
 */
package com.dralavo.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.DateUtil;
import com.dralavo.common.utils.InputMethodUtils;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.MobileUtils;
import com.dralavo.common.utils.NoDoubleClickListener;
import com.dralavo.common.utils.SharedPreferenceUtils;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.http.JsonActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.base.BaseHttpJsonModel;
import com.dralavo.ui.PrivateActivity;
import com.dralavo.ui.base.activity.HtmlActivity;
import com.dralavo.ui.base.fragment.BaseFragment;

import java.util.Date;

public class MobileRegFrgment extends BaseFragment {
    @Bind(R.id.mobile_reg_back)
    protected View back;
    @Bind(R.id.edt_txt_phone_num)
    protected EditText edtMobileNum;
    @Bind(R.id.edt_txt_mobile_num_clean)
    protected ImageView edtMobileClean;
    @Bind(R.id.repeat_reg_container)
    protected LinearLayout repeatRegContainer;
    @Bind(R.id.edt_txt_verification_code)
    protected EditText edtVerificationCode;
    @Bind(R.id.edt_txt_verification_code_)
    protected ImageView edtverificationCode;
    @Bind(R.id.edt_txt_verification_code_change)
    protected TextView verifictionCodeChange;
    @Bind(R.id.mobile_num_tip)
    protected TextView mobileNumTip;
    @Bind(R.id.btn_mobile_reg)
    protected TextView btnMobileReg;
    @Bind(R.id.sign_protocol_state)
    protected CheckBox protocolState;
    @Bind(R.id.sign_protocol_text)
    protected TextView protocolText;
    /**
     * Created and registered in initParams and unregistered in onDestroy; it stays null until
     * initParams runs.
     */
    private ReceiveBroadCast receiveBroadCast;

    /**
     * Shows the clear icon only while the trimmed number is non-empty, so a field holding only
     * spaces keeps it hidden. It reads edtMobileNum directly rather than the text passed in.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (edtMobileNum.getText().toString().trim().length() <= 0) {
                edtMobileClean.setVisibility(View.GONE);
            } else {
                edtMobileClean.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * True when the stored time of the last code request passes the DateUtil.isIn24Hour check in
     * initParams. It then makes the image code mandatory before sending, and nothing resets it
     * during the fragment's life.
     */
    private boolean repeatflag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mobile_reg;
    }

    @Override
    protected void initParams(View contentView) {
        // Registered with the app's local broadcasts, which no other app can send; onDestroy
        // unregisters it there.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MobileRegFrgment.class.getName());
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(receiveBroadCast, intentFilter);
        // The hosting activity's toolbar is hidden; the back view on this screen closes the
        // activity instead.
        getBaseActivity().getToolbar().setVisibility(View.GONE);
        // The box is checked before the listener is attached, so this call does not trigger the
        // background swap below.
        protocolState.setChecked(true);
        protocolState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setBackgroundResource(R.drawable.signup_selected);
                } else {
                    buttonView.setBackgroundResource(R.drawable.signup_unselected);
                }
            }
        });

        // Zero is the default when no request was ever stored, so first-time users skip the check
        // and repeatflag stays false. getMsgCode writes the current time under this key on every
        // send attempt.
        Long beforeTime = SharedPreferenceUtils.getPrefLong(getActivity(), "SHAREDPREFERENCE_PREG_TIME", 0L);
        if (beforeTime > 0) {
            repeatflag = DateUtil.isIn24Hour(new Date(beforeTime), new Date(System.currentTimeMillis()));
        }

        // Repeat visitors see the image-code row and its refresh link, and a fresh image is
        // requested.
        if (repeatflag) {
            repeatRegContainer.setVisibility(View.VISIBLE);
            verifictionCodeChange.setVisibility(View.VISIBLE);
            JsonActionHelper.getInstance().downloadBitmap(getActivity(), "https://passport.reader.example//verifyCode", new NetCallback() {
                @Override
                public void onSuccess(Object object) {
                    edtverificationCode.setImageBitmap((Bitmap) object);
                }

                @Override
                public void onFail(String errMessage) {

                }
            });

            // Limits the image-code field to ASCII letters and digits; the listener drops any
            // other typed character.
            edtVerificationCode.setKeyListener(new DigitsKeyListener() {
                @Override
                public int getInputType() {
                    return InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }

                @Override
                protected char[] getAcceptedChars() {
                    char[] data = "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM1234567890".toCharArray();
                    return data;
                }
            });
        } else {
            repeatRegContainer.setVisibility(View.GONE);
            verifictionCodeChange.setVisibility(View.GONE);
        }


        // LinkMovementMethod is what lets the ClickableSpans in the consent text receive taps.
        protocolText.setText(getRegisterProtocol());
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());

        // All four clickable views share one NoDoubleClickListener, which dispatches on view id.
        back.setOnClickListener(noDoubleClickListener);
        btnMobileReg.setOnClickListener(noDoubleClickListener);
        edtMobileClean.setOnClickListener(noDoubleClickListener);
        verifictionCodeChange.setOnClickListener(noDoubleClickListener);
        edtMobileNum.addTextChangedListener(textWatcher);
        // Loads the image into edtverificationCode whether or not its row is visible.
        loadPicVerifiyCode();

        edtMobileNum.requestFocus();
        edtMobileNum.setInputType(InputType.TYPE_CLASS_PHONE);
        // The keyboard is requested 300 ms later from the view's message queue, after the focus
        // and input type above are set.
        edtMobileNum.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtils.showSoftInput(edtMobileNum);
                InputMethodUtils.showSoftInput(getActivity());
            }
        }, 300);

        // Reports a mobile_input analytics event each time the screen is initialised.
        MobclickAgent.onEvent(getActivity(), "mobile_input");
    }

    public static MobileRegFrgment newInstance() {
        MobileRegFrgment fragment = new MobileRegFrgment();
        return fragment;
    }


    /**
     * An inner class, so it holds this fragment. Any local broadcast with the matching action resends
     * the code without opening the verification screen.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (TextUtils.equals(intent.getAction(), MobileRegFrgment.class.getName())) {
                getMsgCode(false);
            }

        }
    }

    /**
     * A press on the send button does nothing unless the consent box is checked and the number
     * field is non-empty, and no message is shown in either case.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.mobile_reg_back:
                    getBaseActivity().finish();
                    break;
                case R.id.edt_txt_mobile_num_clean:
                    edtMobileNum.setText("");
                    break;
                case R.id.btn_mobile_reg:
                    if (protocolState.isChecked() && !TextUtils.isEmpty(edtMobileNum.getText())) {

                        // For repeat visitors, an empty image code stops the send with a toast
                        // before the number format is checked.
                        if (repeatflag && TextUtils.isEmpty(edtVerificationCode.getText())) {
                            ToastUtil.makeText(R.string.please_enter_verification_code_for_repeat, Toast.LENGTH_SHORT);
                            break;
                        }

                        // Validation uses the trimmed number, and getMsgCode trims it the same way
                        // before sending, so leading or trailing spaces never reach the request.
                        if (MobileUtils.isMobileNO(edtMobileNum.getText().toString().trim())) {
                            mobileNumTip.setText("");
                            getMsgCode(true);
                        } else {
                            mobileNumTip.setText(R.string.commit_wrong_number);
                        }
                    }
                    break;
                case R.id.edt_txt_verification_code_change:
                    loadPicVerifiyCode();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in initParams and runs before super.onDestroy, so broadcasts
        // stop reaching this fragment as it is destroyed.
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

    /**
     * Builds the consent sentence with underlined, wine-red, tappable spans over the three
     * agreement titles. The first two open HtmlActivity with a URL from the app's resources info
     * and a title string, and the third opens PrivateActivity.
     */
    private SpannableString getRegisterProtocol() {
        String scheckBoxMessage = "我已阅读并同意《悦读坊注册协议》和《悦读坊交易协议》以及《隐私政策》";
        // Offsets are char indexes into the message, and each span is exclusive-exclusive, so
        // start is included and end is not. Example: the first opening bracket sits at index 7
        // after a seven-character lead-in, so 8..15 covers exactly the seven title characters and
        // stops at the closing bracket at 15. Any change to the message text means recounting all
        // five offsets.
        int registerTxtStart = 8;
        int registerTxtEnd = 15;
        int tradeTxtStart = 18;
        int tradeTxtEnd = 25;
        int privateStart = 29;
        // The message is 34 characters, so length minus one is 33, the final closing bracket; the
        // span 29..33 takes the four characters of the last title and excludes that bracket.
        int privateTxtEnd = scheckBoxMessage.length() - 1;
        SpannableString checkBoxText = new SpannableString(scheckBoxMessage);
        checkBoxText.setSpan(new UnderlineSpan(), registerTxtStart, registerTxtEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 下划线
        checkBoxText.setSpan(new UnderlineSpan(), tradeTxtStart, tradeTxtEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 下划线
        checkBoxText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wineRed)), registerTxtStart, registerTxtEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 酒红色
        checkBoxText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wineRed)), tradeTxtStart, tradeTxtEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 酒红色

        checkBoxText.setSpan(new UnderlineSpan(), privateStart, privateTxtEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 下划线
        checkBoxText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wineRed)), privateStart, privateTxtEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 酒红色

        checkBoxText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("WEBVIEWURL", LocalApp.getInstance().getResourcesInfo().registerUrl);
                intent.putExtra("TITLE", getString(R.string.register_agreement));
                startActivity(intent);
            }
        }, registerTxtStart, registerTxtEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        checkBoxText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("WEBVIEWURL", LocalApp.getInstance().getResourcesInfo().transactionUrl);
                intent.putExtra("TITLE", getString(R.string.trade_agreement));
                startActivity(intent);
            }
        }, tradeTxtStart, tradeTxtEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        checkBoxText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), PrivateActivity.class);
                startActivity(intent);
            }
        }, privateStart, privateTxtEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return checkBoxText;
    }

    /**
     * Downloads the image code and shows it in edtverificationCode. A failed download is ignored,
     * which leaves the previous image in place. The refresh link calls this too.
     */
    public void loadPicVerifiyCode() {
        JsonActionHelper.getInstance().downloadBitmap(getActivity(), "https://passport.reader.example//verifyCode", new NetCallback() {
            @Override
            public void onSuccess(Object object) {
                edtverificationCode.setImageBitmap((Bitmap) object);
            }

            @Override
            public void onFail(String errMessage) {

            }
        });
    }

    //jump 为true 表示弹出短信验证界面，否则重发验证码
    private void getMsgCode(final boolean jump) {
        // The timestamp is stored before the request is sent, so even a failed or rejected attempt
        // counts for the repeat check on the next visit.
        SharedPreferenceUtils.setPrefLong(getActivity(), "SHAREDPREFERENCE_PREG_TIME", System.currentTimeMillis());
        // Both callbacks dismiss this dialog, on success and on failure.
        getBaseActivity().showWaitDialog(getResources().getString(R.string.loading_data), true);
        // Sends the session cookie, the trimmed number and the trimmed image code; the image code
        // is sent even when its row is hidden and the field is empty.
        JsonActionHelper.getInstance().sendMobileCode(getActivity(), LocalApp.getInstance().cookie, edtMobileNum.getText().toString().trim(), edtVerificationCode.getText().toString().trim(), new NetCallback() {
            @Override
            public void onSuccess(Object object) {
                BaseHttpJsonModel baseHttpJsonModel = (BaseHttpJsonModel) object;
                getBaseActivity().dismissWaitDialog();
                // Code "0" means the message was sent; the number and image code go on in the
                // bundle to the next screen.
                if (TextUtils.equals(baseHttpJsonModel.code, "0")) {
                    mobileNumTip.setText("");

                    String phoneNum = edtMobileNum.getText().toString().trim();
                    String verificationCode = edtVerificationCode.getText().toString().trim();
                    Bundle bundle = new Bundle();
                    bundle.putString("phoneNum", phoneNum);
                    bundle.putString("VerificationCode", verificationCode);

                    if (jump) {
                        IntentUtil.forWordCommonActivity(getActivity(), "INTENT_VERIFICATION_CODE", bundle);
                    } else {
                        ToastUtil.makeText(R.string.msg_code_already_send1, Toast.LENGTH_SHORT);
                    }

                } else if (TextUtils.equals(baseHttpJsonModel.code, "90")) {
                    // Code "90" puts the server's message under the number field. Any other code
                    // only closes the dialog and gives no feedback.
                    mobileNumTip.setText(baseHttpJsonModel.msg);
                }
            }

            @Override
            public void onFail(String errMessage) {
                // On transport failure the dialog is closed and a generic toast is shown, and the
                // tip text is left as it was.
                getBaseActivity().dismissWaitDialog();
                ToastUtil.makeText(R.string.get_msg_code_fial, Toast.LENGTH_SHORT);
            }
        });
    }

}
