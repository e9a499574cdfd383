/*
 * Binds the message list view of PullMessageActivity to its lv field after the base binder's
 * views, and clears that field after the base unbind.
 */
package com.dralavo.ui.PullMessage;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;
import com.dralavo.ui.base.activity.BaseActivity$$ViewBinder;

public class PullMessageActivity$$ViewBinder<T extends com.dralavo.ui.PullMessage.PullMessageActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.pull_message_list, "field 'lv'");
    target.lv = finder.castView(view, R.id.pull_message_list, "field 'lv'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    // Dropping the reference lets the view be freed after unbinding.
    target.lv = null;
  }
}
