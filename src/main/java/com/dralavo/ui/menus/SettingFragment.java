/*
 * Settings screen with two switches kept in shared preferences: a reading setting stored as a
 * string and a message-pull switch stored as a boolean. initParams reads both values into the
 * checkboxes and then attaches the fragment as listener. onCheckedChanged writes each change back
 * under the same key.
 */
package com.dralavo.ui.menus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.common.utils.SharedPreferenceUtils;
import com.dralavo.ui.base.fragment.BaseFragment;

public class SettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {


    @Bind(R.id.cb_reading)
    CheckBox cbReading;
    @Bind(R.id.cb_message)
    CheckBox cbMessage;

    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().setCenterTitleText(getString(R.string.setting));
        getBaseActivity().showLeftBack();
        String readSetting = SharedPreferenceUtils.getPrefString(getActivity(), "readsetting", "close");
        // The box is checked only when the stored string equals open; any other value, including
        // the default, leaves it unchecked.
        cbReading.setChecked("open".equals(readSetting));
        cbMessage.setChecked(SharedPreferenceUtils.getPrefBoolean(getActivity(), "pullService", true));
        // Listeners are attached after the initial setChecked calls, so loading the saved state
        // does not write it straight back.
        cbReading.setOnCheckedChangeListener(this);
        cbMessage.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_reading:
                SharedPreferenceUtils.setPrefString(getActivity(), "readsetting", isChecked ? "open" : "closed");
                break;
            case R.id.cb_message:
                // Saved under the key the switch is read from.
                SharedPreferenceUtils.setPrefBoolean(getActivity(), "pullService", isChecked);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置");
    }
}
