/*
 * Connects the verification-code fragment's five view fields to its layout. bind looks each view
 * up by ID in the given source and stores it in the target, cast to the field's type, and unbind
 * clears the same five fields. Calls must pair: bind runs before the fields are read, and unbind
 * runs after they are no longer used.
 */
package com.dralavo.ui.user;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class VerificationCodeFragment$$ViewBinder<T extends com.dralavo.ui.user.VerificationCodeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name goes into the lookup's error text if the required view is absent from
    // the source.
    view = finder.findRequiredView(source, R.id.mobile_verfiy_code_back, "field 'back'");
    target.back = view;
    view = finder.findRequiredView(source, R.id.edt_txt_msg_code, "field 'msgCode'");
    target.msgCode = finder.castView(view, R.id.edt_txt_msg_code, "field 'msgCode'");
    view = finder.findRequiredView(source, R.id.mobile_num, "field 'mobileNum'");
    target.mobileNum = finder.castView(view, R.id.mobile_num, "field 'mobileNum'");
    view = finder.findRequiredView(source, R.id.msg_code_time_tip, "field 'timeTip'");
    target.timeTip = finder.castView(view, R.id.msg_code_time_tip, "field 'timeTip'");
    view = finder.findRequiredView(source, R.id.mobile_num_next, "field 'next'");
    target.next = finder.castView(view, R.id.mobile_num_next, "field 'next'");
  }

  @Override public void unbind(T target) {
    target.back = null;
    target.msgCode = null;
    target.mobileNum = null;
    target.timeTip = null;
    target.next = null;
  }
}
