/*
 * Sets the page title and shows the contact text resource in the shared text layout, the same
 * layout the about page fills.
 */
package com.dralavo.ui.menus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.ui.base.fragment.BaseFragment;

/** How to reach the service team. */
public class ContactUsFragment extends BaseFragment {

    /**
     * Starts with empty arguments; nothing is read back from them.
     */
    public static ContactUsFragment newInstance() {
        ContactUsFragment fragment = new ContactUsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dra_fragment_text;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().setCenterTitleText(getString(R.string.dra_contact_us));
        ((TextView) view.findViewById(R.id.dra_text)).setText(R.string.dra_contact_text);
    }
}
