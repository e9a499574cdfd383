package com.dralavo.ui.bookimports;

import com.JoyReading.R;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.ui.base.activity.BaseActivity;

/**
 * The code scan page. There is no camera decoding here: the page takes the code typed in by hand
 * ({@link InputQrcodeFragment}).
 */
public class CaptureActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected void initVariables() {
        mContentView.setViewState(MultiStateView.ViewState.CONTENT);
        getSupportFragmentManager().beginTransaction().add(R.id.base_content, InputQrcodeFragment.newInstance()).commit();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadDatas() {
    }
}
