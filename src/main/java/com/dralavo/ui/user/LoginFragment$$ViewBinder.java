/*
 * Connects each view field of LoginFragment to the view with the matching layout id inside source,
 * and later clears those fields. bind looks up each id through the Finder, passing a description
 * that quotes the field name for the error when the view is missing, then casts the view to the
 * field's type. unbind sets the same twelve fields to null, so the fragment stops holding the
 * views. bind has to run before the fragment touches any of these fields, and unbind after it
 * stops using them.
 */
package com.dralavo.ui.user;

import android.view.View;

import com.JoyReading.R;

public class LoginFragment$$ViewBinder<T extends com.dralavo.ui.user.LoginFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.login_back, "field 'back'");
        target.back = finder.castView(view, R.id.login_back, "field 'back'");

        view = finder.findRequiredView(source, R.id.login_reg, "field 'reg'");
        target.reg = finder.castView(view, R.id.login_reg, "field 'reg'");

        view = finder.findRequiredView(source, R.id.edt_txt_login_name, "field 'edtTxtLoginName'");
        target.edtTxtLoginName = finder.castView(view, R.id.edt_txt_login_name, "field 'edtTxtLoginName'");

        view = finder.findRequiredView(source, R.id.iv_clear_login_name, "field 'ivClearLoginName'");
        target.ivClearLoginName = finder.castView(view, R.id.iv_clear_login_name, "field 'ivClearLoginName'");

        view = finder.findRequiredView(source, R.id.edit_txt_login_password, "field 'editTxtLoginPassword'");
        target.editTxtLoginPassword = finder.castView(view, R.id.edit_txt_login_password, "field 'editTxtLoginPassword'");

        view = finder.findRequiredView(source, R.id.iv_clear_login_password, "field 'ivClearLoginPassword'");
        target.ivClearLoginPassword = finder.castView(view, R.id.iv_clear_login_password, "field 'ivClearLoginPassword'");

        view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
        target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");

        view = finder.findRequiredView(source, R.id.ll_qq_login, "field 'llQqLogin'");
        target.llQqLogin = finder.castView(view, R.id.ll_qq_login, "field 'llQqLogin'");

        view = finder.findRequiredView(source, R.id.ll_sina_login, "field 'llSinaLogin'");
        target.llSinaLogin = finder.castView(view, R.id.ll_sina_login, "field 'llSinaLogin'");

        // llWechatLogin and llAliPayLogin are declared as plain View, so the found view is stored
        // without a castView step.
        view = finder.findRequiredView(source, R.id.ll_wechat_login, "field 'llWechatLogin'");
        target.llWechatLogin = view;

        view = finder.findRequiredView(source, R.id.ll_alipay_login, "field 'llAliPayLogin'");
        target.llAliPayLogin = view;

        view = finder.findRequiredView(source, R.id.btn_find_password, "field 'findPassWord'");
        target.findPassWord = finder.castView(view, R.id.btn_find_password, "field 'findPassWord'");
    }

    @Override
    public void unbind(T target) {
        target.back = null;
        target.reg = null;
        target.edtTxtLoginName = null;
        target.ivClearLoginName = null;
        target.editTxtLoginPassword = null;
        target.ivClearLoginPassword = null;
        target.btnLogin = null;
        target.llQqLogin = null;
        target.llSinaLogin = null;
        target.llWechatLogin = null;
        target.llAliPayLogin = null;
        target.findPassWord = null;
    }
}
