/*
 * Binds the register fragment's five views by ID into its fields. bind looks each one up as
 * required and casts it to the field's type, and unbind sets the same five fields to null. No
 * click listeners are attached here.
 */
package com.dralavo.ui.user;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class RegisterFragment$$ViewBinder<T extends com.dralavo.ui.user.RegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing ID makes findRequiredView fail with the quoted field description, so the layout
    // IDs and field names must stay in step.
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view = finder.findRequiredView(source, R.id.edit_txt_register_name, "field 'editTxtRegisterName'");
    target.editTxtRegisterName = finder.castView(view, R.id.edit_txt_register_name, "field 'editTxtRegisterName'");
    view = finder.findRequiredView(source, R.id.edit_txt_register_password, "field 'editTxtRegisterPassword'");
    target.editTxtRegisterPassword = finder.castView(view, R.id.edit_txt_register_password, "field 'editTxtRegisterPassword'");
    view = finder.findRequiredView(source, R.id.tv_register_protocol, "field 'tvRegisterProtocol'");
    target.tvRegisterProtocol = finder.castView(view, R.id.tv_register_protocol, "field 'tvRegisterProtocol'");
    view = finder.findRequiredView(source, R.id.iv_clear_register_name, "field 'ivClearRegisterName'");
    target.ivClearRegisterName = finder.castView(view, R.id.iv_clear_register_name, "field 'ivClearRegisterName'");
  }

  @Override
  public void unbind(T target) {
    // Only the references are cleared; the views themselves are left as they are.
    target.btnRegister = null;
    target.editTxtRegisterName = null;
    target.editTxtRegisterPassword = null;
    target.tvRegisterProtocol = null;
    target.ivClearRegisterName = null;
  }
}
