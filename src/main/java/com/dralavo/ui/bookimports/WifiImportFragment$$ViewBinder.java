/*
 * Binds the wifi_port view to mPortText on bind and nulls the field on unbind. ButterKnife fails
 * the bind if the layout lacks that id or the view has another type.
 */
package com.dralavo.ui.bookimports;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class WifiImportFragment$$ViewBinder<T extends com.dralavo.ui.bookimports.WifiImportFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wifi_port, "field 'mPortText'");
    target.mPortText = finder.castView(view, R.id.wifi_port, "field 'mPortText'");
  }

  @Override
  public void unbind(T target) {
    target.mPortText = null;
  }
}
