/*
 * Binds SaveUserNameFragment's name field to R.id.edit_name in bind, failing with the field name
 * if the layout lacks that id, and clears the field in unbind.
 */
package com.dralavo.ui.user;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class SaveUserNameFragment$$ViewBinder<T extends SaveUserNameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.edit_name, "field 'mUserName'");
  }

  @Override public void unbind(T target) {
    target.mUserName = null;
  }
}
