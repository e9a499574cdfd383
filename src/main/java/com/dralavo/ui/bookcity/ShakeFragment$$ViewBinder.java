/*
 * Binds the views of a ShakeFragment's layout into its fields, sends taps on the retry button to
 * the fragment's onClick, and clears those fields again on unbind. findRequiredView rejects a
 * missing view, so each of the four ids must exist in the inflated layout.
 */
package com.dralavo.ui.bookcity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.JoyReading.R;

public class ShakeFragment$$ViewBinder<T extends com.dralavo.ui.bookcity.ShakeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gifview, "field 'mGifView'");
    target.mGifView = finder.castView(view, R.id.gifview, "field 'mGifView'");
    view = finder.findRequiredView(source, R.id.gv_wander_about_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.gv_wander_about_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.shake_stateView, "field 'mStateView'");
    target.mStateView = finder.castView(view, R.id.shake_stateView, "field 'mStateView'");
    view = finder.findRequiredView(source, R.id.retry, "method 'onClick'");
    // DebouncingOnClickListener merges taps that arrive in quick succession, so one tap on retry
    // starts a single request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the three view fields are cleared; the retry listener stays attached to the view
    // itself.
    target.mGifView = null;
    target.mRecyclerView = null;
    target.mStateView = null;
  }
}
