package com.dralavo.ui.reader;

import android.app.Activity;
import android.content.Intent;

import com.JoyReading.R;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.ui.base.activity.BaseActivity;
import com.zalratec.UI.Listener.FontChangedCallback;

/**
 * The reader's font page, opened from the reader's font setting. It asks the server for the font
 * list; that reply carries no font fields in this version, so the page shows the outcome (empty or
 * failed). Closing it tells the reader to reload its font.
 */
public class FontDownLoadActivity extends BaseActivity {

    private static FontChangedCallback sCallback;

    public static void openFontDownLoadActivity(Activity activity, FontChangedCallback callback) {
        sCallback = callback;
        activity.startActivity(new Intent(activity, FontDownLoadActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dra_activity_list;
    }

    @Override
    protected void initVariables() {
        setCenterTitleText(getString(R.string.dra_fonts));
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadDatas() {
        mContentView.setViewState(MultiStateView.ViewState.LOADING);
        SendActionHelper.getInstance().getFontList(this, new NetCallback() {
            @Override
            public void onSuccess(Object result) {
                mContentView.setViewState(MultiStateView.ViewState.EMPTY);
            }

            @Override
            public void onFail(String failMsg) {
                mContentView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sCallback != null) {
            sCallback.fontChanged();
            sCallback = null;
        }
    }
}
