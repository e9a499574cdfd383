/*
 * Binds SettingFragment's two checkbox fields to the views with ids cb_reading and cb_message,
 * looking each one up as required and casting it. On unbind it nulls both fields, so the fragment
 * holds no view references afterwards.
 */
package com.dralavo.ui.menus;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class SettingFragment$$ViewBinder<T extends com.dralavo.ui.menus.SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cb_reading, "field 'cbReading'");
    target.cbReading = finder.castView(view, R.id.cb_reading, "field 'cbReading'");
    view = finder.findRequiredView(source, R.id.cb_message, "field 'cbMessage'");
    target.cbMessage = finder.castView(view, R.id.cb_message, "field 'cbMessage'");
  }

  @Override
  public void unbind(T target) {
    target.cbReading = null;
    target.cbMessage = null;
  }
}
