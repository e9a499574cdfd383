/*
 * Builds eight checkboxes from a string array and checks those whose index appears in the
 * comma-separated codes in LocalApp.mInterests. The title's save button writes the checked indexes
 * back, sets mInterestRefresh and closes the activity.
 */
package com.dralavo.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.ui.base.fragment.BaseFragment;

/**
 * Choosing interests. They are kept as comma-separated codes (indexes of the list) in
 * LocalApp.mInterests, which the user info page shows and saves.
 */
public class InterestFragment extends BaseFragment {

    /**
     * Fixed at eight, so the string array needs at least eight names, or names[i] throws an index
     * exception.
     */
    private final CheckBox[] mBoxes = new CheckBox[8];

    public static InterestFragment newInstance() {
        InterestFragment fragment = new InterestFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dra_fragment_interest;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().setCenterTitleText(getString(R.string.dra_interest));
        String[] names = getResources().getStringArray(R.array.dra_interests);
        // Wrapping the codes in commas makes each code match whole: "1,12" becomes ",1,12,", which
        // contains ",1," but not ",2,".
        String current = "," + (LocalApp.getInstance().mInterests == null ? "" : LocalApp.getInstance().mInterests) + ",";
        LinearLayout list = (LinearLayout) view.findViewById(R.id.dra_interest_list);
        for (int i = 0; i < mBoxes.length; i++) {
            mBoxes[i] = new CheckBox(getActivity());
            mBoxes[i].setText(names[i]);
            mBoxes[i].setChecked(current.contains("," + i + ","));
            list.addView(mBoxes[i]);
        }
        getBaseActivity().setTitleRightButtonText(getString(R.string.save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked indexes are joined by commas with no trailing comma, so boxes 0 and 3
                // give "0,3" and no checked boxes give an empty string.
                StringBuilder codes = new StringBuilder();
                for (int i = 0; i < mBoxes.length; i++) {
                    if (mBoxes[i].isChecked()) {
                        if (codes.length() > 0) codes.append(',');
                        codes.append(i);
                    }
                }
                LocalApp.getInstance().mInterests = codes.toString();
                // Set on every save, even when the choice did not change.
                LocalApp.getInstance().mInterestRefresh = true;
                getActivity().finish();
            }
        });
    }
}
