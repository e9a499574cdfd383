/*
 * Wires the registration fragment's widgets. bind looks up each view by its resource id in the
 * given source and stores it in the matching field of the target. unbind clears those same eleven
 * fields so the fragment stops holding views after teardown. The fields are protected and in the
 * same package so these direct assignments compile, and bind must run before the fragment touches
 * any of them.
 */
package com.dralavo.ui.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class MobileRegFrgment$$ViewBinder<T extends com.dralavo.ui.user.MobileRegFrgment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which in ButterKnife throws when the id is absent from the
   * source; the quoted string names the field in that message. castView then checks the view
   * against the field's declared type, so a layout that changes a widget's class fails here rather
   * than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // back is declared as a plain View, so it is assigned without a castView step.
    view = (View) finder.findRequiredView(source, R.id.mobile_reg_back, "field 'back'");
    target.back = view;
    view = (View) finder.findRequiredView(source, R.id.edt_txt_phone_num, "field 'edtMobileNum'");
    target.edtMobileNum = (EditText) finder.castView(view, R.id.edt_txt_phone_num, "field 'edtMobileNum'");
    view = (View) finder.findRequiredView(source, R.id.edt_txt_mobile_num_clean, "field 'edtMobileClean'");
    target.edtMobileClean = (ImageView) finder.castView(view, R.id.edt_txt_mobile_num_clean, "field 'edtMobileClean'");
    view = (View) finder.findRequiredView(source, R.id.repeat_reg_container, "field 'repeatRegContainer'");
    target.repeatRegContainer = (LinearLayout) finder.castView(view, R.id.repeat_reg_container, "field 'repeatRegContainer'");
    view = (View) finder.findRequiredView(source, R.id.edt_txt_verification_code, "field 'edtVerificationCode'");
    target.edtVerificationCode = (EditText) finder.castView(view, R.id.edt_txt_verification_code, "field 'edtVerificationCode'");
    // The id with the trailing underscore is a different id from the one above. It binds to the
    // ImageView edtverificationCode, not the EditText, and the two field names differ only in
    // letter case.
    view = (View) finder.findRequiredView(source, R.id.edt_txt_verification_code_, "field 'edtverificationCode'");
    target.edtverificationCode = (ImageView) finder.castView(view, R.id.edt_txt_verification_code_, "field 'edtverificationCode'");
    view = (View) finder.findRequiredView(source, R.id.edt_txt_verification_code_change, "field 'verifictionCodeChange'");
    target.verifictionCodeChange = (TextView) finder.castView(view, R.id.edt_txt_verification_code_change, "field 'verifictionCodeChange'");
    view = (View) finder.findRequiredView(source, R.id.mobile_num_tip, "field 'mobileNumTip'");
    target.mobileNumTip = (TextView) finder.castView(view, R.id.mobile_num_tip, "field 'mobileNumTip'");
    view = (View) finder.findRequiredView(source, R.id.btn_mobile_reg, "field 'btnMobileReg'");
    target.btnMobileReg = (TextView) finder.castView(view, R.id.btn_mobile_reg, "field 'btnMobileReg'");
    view = (View) finder.findRequiredView(source, R.id.sign_protocol_state, "field 'protocolState'");
    target.protocolState = (CheckBox) finder.castView(view, R.id.sign_protocol_state, "field 'protocolState'");
    view = (View) finder.findRequiredView(source, R.id.sign_protocol_text, "field 'protocolText'");
    target.protocolText = (TextView) finder.castView(view, R.id.sign_protocol_text, "field 'protocolText'");
  }

  /**
   * Nulls every field set in bind. A field added to bind needs a matching line here, or the
   * fragment keeps a reference to the old view.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.edtMobileNum = null;
    target.edtMobileClean = null;
    target.repeatRegContainer = null;
    target.edtVerificationCode = null;
    target.edtverificationCode = null;
    target.verifictionCodeChange = null;
    target.mobileNumTip = null;
    target.btnMobileReg = null;
    target.protocolState = null;
    target.protocolText = null;
  }
}
