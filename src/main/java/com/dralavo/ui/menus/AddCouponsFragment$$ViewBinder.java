/*
 * Binds the add_coupon_input view to mEditText and nulls the field on unbind. The bind fails if
 * the layout lacks that id or the view is of another type.
 */
package com.dralavo.ui.menus;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class AddCouponsFragment$$ViewBinder<T extends com.dralavo.ui.menus.AddCouponsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_coupon_input, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.add_coupon_input, "field 'mEditText'");
  }

  @Override
  public void unbind(T target) {
    target.mEditText = null;
  }
}
