package com.dralavo.ui.base.fragment;

import butterknife.Bind;

import com.JoyReading.R;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;

/**
 * A fragment whose page is one pull-to-refresh list ({@code R.layout.dra_fragment_base_recycler}).
 */
public abstract class BaseRecyclerFragment extends BaseFragment {

    @Bind(R.id.dra_recycler_view)
    protected PullLoadMoreRecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.dra_fragment_base_recycler;
    }
}
