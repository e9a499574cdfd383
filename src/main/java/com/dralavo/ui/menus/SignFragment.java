/*
 * Daily sign-in page: it fetches the sign-in status, fills the seven day cells with the dates
 * already signed, and lets the user sign in once per visit. SignInfoController's result sets the
 * button either to a disabled signed state or to an active button that sends a sign-up.
 * SignController's result then disables the button, or on failure triggers a fresh status fetch
 * that redraws it. Both controllers are created in initParams with this fragment as listener.
 */
package com.dralavo.ui.menus;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.view.SignDateView;
import com.dralavo.controller.SignController;
import com.dralavo.controller.SignInfoController;
import com.dralavo.model.httpmsg.SignUp;
import com.dralavo.ui.base.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 签到页面
 */
public class SignFragment extends BaseFragment implements View.OnClickListener, SignController.ISignListener, SignInfoController.ISignInfoListener {

    @Bind(R.id.ll_to_choujiang)
    public LinearLayout llToChoujiang;
    @Bind(R.id.btn_sign)
    public Button btnSign;
    @Bind(R.id.WSSignDateView1)
    public SignDateView signDateView1;
    @Bind(R.id.WSSignDateView2)
    public SignDateView signDateView2;
    @Bind(R.id.WSSignDateView3)
    public SignDateView signDateView3;
    @Bind(R.id.WSSignDateView4)
    public SignDateView signDateView4;
    @Bind(R.id.WSSignDateView5)
    public SignDateView signDateView5;
    @Bind(R.id.WSSignDateView6)
    public SignDateView signDateView6;
    @Bind(R.id.WSSignDateView7)
    public SignDateView signDateView7;
    public SignController signController;
    public SignInfoController signInfoController;

    @Bind(R.id.tv_sign_hint)
    public TextView tvSignHint;

    @Bind(R.id.tv_sign_rule)
    public TextView tvSignRule;

    /**
     * Day cells in display order; initSignInfo writes the i-th signed date into the i-th cell.
     */
    private List<SignDateView> signDateViews = new ArrayList<>();

    public static SignFragment newInstance(){
        Bundle args = new Bundle();
        SignFragment fragment = new SignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().setCenterTitleText(getResources().getString(R.string.my_sign));
        getBaseActivity().showLeftBack();
        llToChoujiang.setOnClickListener(this);

        signDateViews.add(signDateView1);
        signDateViews.add(signDateView2);
        signDateViews.add(signDateView3);
        signDateViews.add(signDateView4);
        signDateViews.add(signDateView5);
        signDateViews.add(signDateView6);
        signDateViews.add(signDateView7);

        // Each cell starts unsigned with its ordinal-day label; signed dates later replace the
        // labels from the first cell onward.
        signDateView1.setSignInfo("第一天", false);
        signDateView2.setSignInfo("第二天", false);
        signDateView3.setSignInfo("第三天", false);
        signDateView4.setSignInfo("第四天", false);
        signDateView5.setSignInfo("第五天", false);
        signDateView6.setSignInfo("第六天", false);
        signDateView7.setSignInfo("第七天", false);
        signInfoController = new SignInfoController();
        signInfoController.addListener(this);

        signController = new SignController();
        signController.addListener(this);

        // The status fetch is sent only after both listeners are registered, so its result reaches
        // onSignInfoSuccess.
        signInfoController.sendSignInfoAction(getActivity());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_to_choujiang:
                IntentUtil.forWordDrawLog(getActivity());
                break;

        }

    }


    @Override
    public void onSignInfoSuccess(SignUp signUp) {
        initSignInfo(signUp);
        // A null button means the views are not bound, so only initSignInfo, which has its own
        // null check, runs.
        if (btnSign == null)
            return;

        if(signUp.isSign){//已经签到
            btnSign.setText(R.string.sign_button_state_sign);
            btnSign.setTextColor(Color.parseColor("#a6a6a6"));
            btnSign.setBackgroundResource(R.drawable.shape_selected_empty);
            btnSign.setOnClickListener(null);

        }else {//未签到
            btnSign.setText(R.string.sign_button_state_sign_up);
            btnSign.setTextColor(Color.parseColor("#ffffff"));
            btnSign.setBackgroundResource(R.drawable.shape_selected_complete);
            btnSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Created again if missing, so a tap can always send.
                    if (signController == null)
                        signController = new SignController();
                    signController.sendSignAction(getActivity());
                    // The listener is removed right after sending, so repeated taps before the
                    // reply send no second sign-up.
                    btnSign.setOnClickListener(null);
                }
            });
        }
    }

    @Override
    public void onSignInfoFailed(String errInfo) {

    }

    @Override
    public void onSignUpSuccess(SignUp signUp) {
        initSignInfo(signUp);
        if (btnSign != null) {
            btnSign.setText(R.string.sign_button_state_sign);
            btnSign.setTextColor(Color.parseColor("#a6a6a6"));
            btnSign.setBackgroundResource(R.drawable.shape_selected_empty);
            btnSign.setOnClickListener(null);
        }
    }

    @Override
    public void onSignUpFailed(String errInfo) {
        // On failure the status is fetched again, and onSignInfoSuccess then sets the button to
        // match the server's state.
        if (btnSign != null && signInfoController != null)
            signInfoController.sendSignInfoAction(getActivity());
    }

    /**
     * Sets the hint and rule texts, then converts each signed date from yyyy-MM-dd into the M月dd日
     * form and marks the cell at the same index as signed. A date that fails to parse is logged
     * and its cell left as it was. A null date list leaves all cells untouched.
     */
    private void initSignInfo(SignUp signUp) {
        if (signUp != null && tvSignHint!=null) {
            tvSignHint.setText(signUp.signUpPrompt);
            tvSignRule.setText(signUp.activityRules);
            if (signUp.signUpInfos == null)
                return ;
            int size = signUp.signUpInfos.size();
            SimpleDateFormat sdf = new SimpleDateFormat("M月dd日");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < size; i++) {
                try {
                    signDateViews.get(i).setSignInfo(sdf.format(sdf1.parse(signUp.signUpInfos.get(i).date)), true);
                } catch (Exception e) {
                    LogUtil.e(getClass().getSimpleName(), e.toString());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This page name must match the one ended in onPause.
        MobclickAgent.onPageStart("签到");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("签到");

    }
}
