/*
 * Binds the five view fields of RegisterPasswordFragment from the layout by resource id in bind,
 * and sets them all back to null in unbind. findRequiredView fails with the quoted field name when
 * an id is missing from the layout, and castView converts each view to its field's type.
 */
package com.dralavo.ui.user;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class RegisterPasswordFragment$$ViewBinder<T extends RegisterPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reg_password_back, "field 'back'");
    target.back = finder.castView(view, R.id.reg_password_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.edt_txt_reg_password1, "field 'regPassword1'");
    target.regPassword1 = finder.castView(view, R.id.edt_txt_reg_password1, "field 'regPassword1'");
    view = finder.findRequiredView(source, R.id.edt_txt_reg_password2, "field 'regPassword2'");
    target.regPassword2 = finder.castView(view, R.id.edt_txt_reg_password2, "field 'regPassword2'");
    view = finder.findRequiredView(source, R.id.reg_password_tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.reg_password_tip, "field 'tip'");
    view = finder.findRequiredView(source, R.id.reg_password_ok, "field 'regOk'");
    target.regOk = finder.castView(view, R.id.reg_password_ok, "field 'regOk'");
  }

  /**
   * Clearing the fields drops the fragment's references to its views.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.regPassword1 = null;
    target.regPassword2 = null;
    target.tip = null;
    target.regOk = null;
  }
}
