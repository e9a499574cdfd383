/*
 * Binds the fragment's six view fields from the inflated layout, wires the search button to the
 * fragment's onClick, and clears the same fields again on unbind. Each findRequiredView call
 * carries a description naming the field, which ButterKnife reports if the view is absent.
 * castView converts the first three views to their declared field types, while the last three are
 * plain View fields and take the view as found.
 */
package com.dralavo.ui.bookimports;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.JoyReading.R;

public class BoughtBookFragment$$ViewBinder<T extends com.dralavo.ui.bookimports.BoughtBookFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.boughtbook_stateview, "field 'mStateView'");
    target.mStateView = finder.castView(view, R.id.boughtbook_stateview, "field 'mStateView'");
    view = finder.findRequiredView(source, R.id.bgbook, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.bgbook, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.bought_edit, "field 'mBoughtEdit'");
    target.mBoughtEdit = finder.castView(view, R.id.bought_edit, "field 'mBoughtEdit'");
    view = finder.findRequiredView(source, R.id.bought_search, "field 'mSearchBtn' and method 'onClick'");
    target.mSearchBtn = view;
    // The debouncing wrapper ignores further clicks until it re-enables itself, so a quick burst
    // of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bought_clear, "field 'mClear'");
    target.mClear = view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyView'");
    target.mEmptyView = view;
  }

  /**
   * Nulls each field set in bind so the fragment keeps no views after its view hierarchy is gone.
   */
  @Override public void unbind(T target) {
    target.mStateView = null;
    target.mRecyclerView = null;
    target.mBoughtEdit = null;
    target.mSearchBtn = null;
    target.mClear = null;
    target.mEmptyView = null;
  }
}
