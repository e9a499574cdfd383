/*
 * Shows the server's list of apps and lets a tap request read points for that app. The screen
 * registers with the app-wide recommend controller in initVariables and unregisters in onDestroy,
 * so read-point answers reach it only while it exists. loadDatas moves the multi-state view from
 * loading to empty, content or error. The adapter field is filled only when a non-empty list
 * arrives, and getReadpointSuccess uses it to redraw the rows.
 */
package com.dralavo.ui.recommend;

import android.widget.Toast;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.controller.RecommentController;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.entity.AppInfo;
import com.dralavo.model.httpmsg.AppInfos;
import com.dralavo.ui.base.activity.BaseActivity;

/**
 * Recommended apps: the list from the server, each with whether it was downloaded; tapping one
 * claims its read points, whose answer this screen hears while it is open.
 */
public class RecommendActivity extends BaseActivity implements RecommentController.GetReadpointListener {

    /**
     * Assigned inside the load callback, so it exists only after a non-empty list has been shown.
     */
    private BaseRecyclerViewAdapter<AppInfo> mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.dra_activity_list;
    }

    @Override
    protected void initVariables() {
        setCenterTitleText(getString(R.string.dra_recommend));
        // Paired with the removal in onDestroy; without it the app-wide controller would keep this
        // screen as a listener after it closes.
        LocalApp.getInstance().mRecommentController.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalApp.getInstance().mRecommentController.removeListener(this);
    }

    @Override
    public void getReadpointSuccess(AppInfo info) {
        // When the controller returns the same object taken from the adapter's list, changing it
        // in place flips that row's label on the next redraw.
        info.isDownload = "true";
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getReadpointFail() {
        ToastUtil.makeText("领取阅点失败", Toast.LENGTH_SHORT);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadDatas() {
        mContentView.setViewState(MultiStateView.ViewState.LOADING);
        LocalApp.getInstance().mRecommentController.getApps(this, new NetCallback() {
            @Override
            public void onSuccess(Object result) {
                AppInfos infos = (AppInfos) result;
                // A null list and an empty list both show the empty state and skip building the
                // adapter.
                if (infos.appInfos == null || infos.appInfos.isEmpty()) {
                    mContentView.setViewState(MultiStateView.ViewState.EMPTY);
                    return;
                }
                mContentView.setViewState(MultiStateView.ViewState.CONTENT);
                PullLoadMoreRecyclerView list = (PullLoadMoreRecyclerView) findViewById(R.id.dra_list);
                list.setLinearLayout();
                // Stored both in the field and in a final local: getReadpointSuccess uses the
                // field, and the click listener uses the local.
                final BaseRecyclerViewAdapter<AppInfo> adapter = mAdapter = new BaseRecyclerViewAdapter<AppInfo>(RecommendActivity.this,
                        infos.appInfos, R.layout.item_subject_list, list.getLayoutManager()) {
                    @Override
                    public void setView(int position, AppInfo item, BaseRecyclerViewHolder holder) {
                        holder.setText(R.id.tv_item_book_name, item.appName);
                        // Any value other than the exact string "true", null included, shows the
                        // download label.
                        holder.setText(R.id.tv_introduction, "true".equals(item.isDownload) ? "已下载" : "下载领阅点");
                    }
                };
                adapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(BaseRecyclerViewHolder holder, int position) {
                        // The item is looked up in the adapter's list by position at click time.
                        LocalApp.getInstance().mRecommentController.getReadpoint(RecommendActivity.this, adapter.getList().get(position));
                    }

                    @Override
                    public void onItemLongClick(BaseRecyclerViewHolder holder, int position) {
                    }
                });
                list.setAdapter(adapter);
            }

            @Override
            public void onFail(String failMsg) {
                // The failure message is not used; only the error state is shown.
                mContentView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }
}
