/*
 * Fills and clears the mRecyclerView field of any BaseRecyclerFragment; it has no parent binder,
 * so it binds only this view.
 */
package com.dralavo.ui.base.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class BaseRecyclerFragment$$ViewBinder<T extends BaseRecyclerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails if the layout has no dra_recycler_view.
    view = finder.findRequiredView(source, R.id.dra_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.dra_recycler_view, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
