/*
 * Shows one text field for a code. The OK button trims the entry and refuses it with a toast when
 * nothing is left. Otherwise it forwards the code to its subject page and closes the host
 * activity.
 */
package com.dralavo.ui.bookimports;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.JoyReading.R;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.ui.base.fragment.BaseFragment;

/** Typing in a redemption code by hand; it opens the code's free books. */
public class InputQrcodeFragment extends BaseFragment {

    public static InputQrcodeFragment newInstance() {
        InputQrcodeFragment fragment = new InputQrcodeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dra_fragment_input_code;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().setCenterTitleText(getString(R.string.dra_input_code));
        final EditText code = (EditText) view.findViewById(R.id.dra_code_edit);
        view.findViewById(R.id.dra_code_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means an entry of only spaces counts as empty.
                String text = code.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.makeText(R.string.tip_input_notempty, 1000);
                    return;
                }
                IntentUtil.forwardRedemptionCodeSubjectActivity(getActivity(), text);
                // Finishing the host means going back from the code's page does not return to this
                // input page.
                getActivity().finish();
            }
        });
    }
}
