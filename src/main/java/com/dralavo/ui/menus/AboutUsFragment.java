/*
 * Sets the page title and fills the shared text layout with the app name resource. The name is
 * followed by a space and the installed version name read through AppUtil.
 */
package com.dralavo.ui.menus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.common.utils.AppUtil;
import com.dralavo.ui.base.fragment.BaseFragment;

/** The app's name and version. */
public class AboutUsFragment extends BaseFragment {

    /**
     * Starts with an empty arguments bundle; the page reads no arguments.
     */
    public static AboutUsFragment newInstance() {
        AboutUsFragment fragment = new AboutUsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dra_fragment_text;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().setCenterTitleText(getString(R.string.dra_about_us));
        ((TextView) view.findViewById(R.id.dra_text)).setText(
                getString(R.string.dra_app_name) + " " + AppUtil.getAppVersionName(getActivity()));
    }
}
