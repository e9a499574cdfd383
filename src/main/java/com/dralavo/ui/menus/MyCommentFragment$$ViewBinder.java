/*
 * Binds the stateview_mycomment view to mStateView and recyc_comment to mRecyclerView, and nulls
 * both on unbind. The bind fails if either id is missing or the view has the wrong type.
 */
package com.dralavo.ui.menus;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class MyCommentFragment$$ViewBinder<T extends com.dralavo.ui.menus.MyCommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stateview_mycomment, "field 'mStateView'");
    target.mStateView = finder.castView(view, R.id.stateview_mycomment, "field 'mStateView'");
    view = finder.findRequiredView(source, R.id.recyc_comment, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyc_comment, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mStateView = null;
    target.mRecyclerView = null;
  }
}
