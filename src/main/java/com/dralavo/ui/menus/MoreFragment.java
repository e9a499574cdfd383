/*
 * Sets the title and sends taps on four rows to one onClick. Three rows open the common activity
 * with a different key string each. The update row asks UpdateManager at once and then shows
 * either its update dialog or a no-update toast.
 */
package com.dralavo.ui.menus;

import android.os.Bundle;
import android.view.View;

import com.JoyReading.R;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.utils.UpdateManager;
import com.dralavo.model.httpmsg.UpdateInfo;
import com.dralavo.ui.base.fragment.BaseFragment;

/** The side menu's "more" page: about, contact, redemption code and the update check. */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

    public static MoreFragment newInstance() {
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dra_fragment_more;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().setCenterTitleText(getString(R.string.dra_more));
        view.findViewById(R.id.dra_more_about).setOnClickListener(this);
        view.findViewById(R.id.dra_more_contact).setOnClickListener(this);
        view.findViewById(R.id.dra_more_code).setOnClickListener(this);
        view.findViewById(R.id.dra_more_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id; a view without one of the four ids does nothing.
        switch (v.getId()) {
            case R.id.dra_more_about:
                // The three page rows differ only in the key string passed to
                // forWordCommonActivity.
                IntentUtil.forWordCommonActivity(getActivity(), "setting_about");
                break;
            case R.id.dra_more_contact:
                IntentUtil.forWordCommonActivity(getActivity(), "menus_contact");
                break;
            case R.id.dra_more_code:
                IntentUtil.forWordCommonActivity(getActivity(), "input_qrcode");
                break;
            case R.id.dra_more_update:
                UpdateManager.checkUpdateRightNow(getActivity(), new UpdateManager.UpdateListener() {
                    @Override
                    public void onResult(int code, UpdateInfo updateInfo) {
                        // The result can arrive after the fragment has left its activity. A null
                        // activity ends the callback before it tries to show a dialog or read a
                        // string.
                        if (getActivity() == null) return;
                        // A dialog needs both an update code and its info. A HAS_UPDATE or
                        // FORCE_UPDATE code with null info still ends in the no-update toast.
                        if (updateInfo != null && (code == UpdateManager.HAS_UPDATE || code == UpdateManager.FORCE_UPDATE)) {
                            UpdateManager.returnUpdateDialog(getActivity(), updateInfo).show();
                        } else {
                            // Every other code shows this same toast.
                            ToastUtil.makeText(getString(R.string.dra_no_update), 1000);
                        }
                    }
                });
                break;
        }
    }
}
