package com.dralavo.ui.launch;

import com.JoyReading.R;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.ui.base.activity.BaseActivity;

/**
 * A book list chosen by extra "SOURCE_TYPE": a category (SOURCE_CLASSIFY, "CID"), a ranking
 * (SOURCE_SENIORITY, "RANKID") or other books of the readers of a book (SOURCE_LOOKOTHERBOOK,
 * "BOOKID"). The replies of these requests carry no book fields in this version, so the page
 * shows the request's outcome: empty or failed.
 */
public class SortPageListActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    @Override
    protected int getContentViewId() {
        return R.layout.dra_activity_list;
    }

    @Override
    protected void initVariables() {
        String title = getIntent().getStringExtra("TITLE");
        setCenterTitleText(title == null ? "" : title);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadDatas() {
        mContentView.setViewState(MultiStateView.ViewState.LOADING);
        NetCallback callback = new NetCallback() {
            @Override
            public void onSuccess(Object result) {
                mContentView.setViewState(MultiStateView.ViewState.EMPTY);
            }

            @Override
            public void onFail(String failMsg) {
                mContentView.setViewState(MultiStateView.ViewState.ERROR);
            }
        };
        String type = getIntent().getStringExtra("SOURCE_TYPE");
        if ("SOURCE_CLASSIFY".equals(type)) {
            SendActionHelper.getInstance().getBooksByCId(this, getIntent().getStringExtra("CID"), "", "", PAGE_SIZE, 1, callback);
        } else if ("SOURCE_SENIORITY".equals(type)) {
            SendActionHelper.getInstance().getRankList(this, PAGE_SIZE, 1, getIntent().getStringExtra("RANKID"), callback);
        } else if ("SOURCE_LOOKOTHERBOOK".equals(type)) {
            SendActionHelper.getInstance().getRecentlyBooks(this, getIntent().getStringExtra("BOOKID"), PAGE_SIZE, 1, callback);
        } else {
            mContentView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }
}
