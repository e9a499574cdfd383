/*
 * Binds SubjectActivity's views after the base binder has run. The pull-to-refresh recycler is
 * looked up as a required view and cast into mRecyclerView, and the retry view forwards its clicks
 * to the activity's onClick. unbind clears that field after the base unbind.
 */
package com.dralavo.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.JoyReading.R;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.ui.base.activity.BaseActivity$$ViewBinder;

public class SubjectActivity$$ViewBinder<T extends SubjectActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.pull_loadmore_recycler_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.pull_loadmore_recycler_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.retry, "method 'onClick'");
    // DebouncingOnClickListener ignores repeat clicks until the first has been handled, so retry
    // does not start two page-1 requests from one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mRecyclerView = null;
  }
}
