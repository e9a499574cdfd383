/*
 * Binds the fragment's grid and state views: bind looks up each required view in the source by its
 * id and casts it into the matching target field, and unbind clears both fields.
 */
package com.dralavo.ui.bookshelf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;
import com.dralavo.common.view.MultiStateView;

public class LocalBookFragment$$ViewBinder<T extends LocalBookFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bgbook, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.bgbook, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.localbook_stateview, "field 'mStateView'");
    target.mStateView = finder.castView(view, R.id.localbook_stateview, "field 'mStateView'");
  }

  /**
   * Clears both references so the fragment no longer holds its views once they are unbound.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mStateView = null;
  }
}
