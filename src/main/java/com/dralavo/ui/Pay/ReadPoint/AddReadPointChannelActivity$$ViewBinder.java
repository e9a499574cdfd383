/*
 * Looks up the two payment-channel views of AddReadPointChannelActivity by id and stores them in
 * its fields after the base binder runs, then clears them again on unbind.
 */
package com.dralavo.ui.Pay.ReadPoint;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;
import com.dralavo.ui.base.activity.BaseActivity$$ViewBinder;

public class AddReadPointChannelActivity$$ViewBinder<T extends com.dralavo.ui.Pay.ReadPoint.AddReadPointChannelActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails when the layout lacks the id; the description string names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.pay_channel_alipay, "field 'payAlipai'");
    target.payAlipai = finder.castView(view, R.id.pay_channel_alipay, "field 'payAlipai'");
    view = finder.findRequiredView(source, R.id.pay_channel_weixin, "field 'payWeiXin'");
    target.payWeiXin = finder.castView(view, R.id.pay_channel_weixin, "field 'payWeiXin'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.payAlipai = null;
    target.payWeiXin = null;
  }
}
