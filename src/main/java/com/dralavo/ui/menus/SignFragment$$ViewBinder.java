/*
 * Binds the page's views by id to eleven fields: the ll_to_choujiang layout, the sign button,
 * seven sign date views and the hint and rule text views. unbind nulls all eleven fields, so the
 * fragment keeps no view references after it.
 */
package com.dralavo.ui.menus;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class SignFragment$$ViewBinder<T extends com.dralavo.ui.menus.SignFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the field's description when an id is missing, and castView
    // throws when the view does not match the field's type. Every id below must therefore stay in
    // the layout.
    view = finder.findRequiredView(source, R.id.ll_to_choujiang, "field 'llToChoujiang'");
    target.llToChoujiang = finder.castView(view, R.id.ll_to_choujiang, "field 'llToChoujiang'");
    view = finder.findRequiredView(source, R.id.btn_sign, "field 'btnSign'");
    target.btnSign = finder.castView(view, R.id.btn_sign, "field 'btnSign'");
    // The date views pair up by number, WSSignDateView1 with signDateView1 through WSSignDateView7
    // with signDateView7. Code that uses them in order relies on this pairing.
    view = finder.findRequiredView(source, R.id.WSSignDateView1, "field 'signDateView1'");
    target.signDateView1 = finder.castView(view, R.id.WSSignDateView1, "field 'signDateView1'");
    view = finder.findRequiredView(source, R.id.WSSignDateView2, "field 'signDateView2'");
    target.signDateView2 = finder.castView(view, R.id.WSSignDateView2, "field 'signDateView2'");
    view = finder.findRequiredView(source, R.id.WSSignDateView3, "field 'signDateView3'");
    target.signDateView3 = finder.castView(view, R.id.WSSignDateView3, "field 'signDateView3'");
    view = finder.findRequiredView(source, R.id.WSSignDateView4, "field 'signDateView4'");
    target.signDateView4 = finder.castView(view, R.id.WSSignDateView4, "field 'signDateView4'");
    view = finder.findRequiredView(source, R.id.WSSignDateView5, "field 'signDateView5'");
    target.signDateView5 = finder.castView(view, R.id.WSSignDateView5, "field 'signDateView5'");
    view = finder.findRequiredView(source, R.id.WSSignDateView6, "field 'signDateView6'");
    target.signDateView6 = finder.castView(view, R.id.WSSignDateView6, "field 'signDateView6'");
    view = finder.findRequiredView(source, R.id.WSSignDateView7, "field 'signDateView7'");
    target.signDateView7 = finder.castView(view, R.id.WSSignDateView7, "field 'signDateView7'");
    view = finder.findRequiredView(source, R.id.tv_sign_hint, "field 'tvSignHint'");
    target.tvSignHint = finder.castView(view, R.id.tv_sign_hint, "field 'tvSignHint'");
    view = finder.findRequiredView(source, R.id.tv_sign_rule, "field 'tvSignRule'");
    target.tvSignRule = finder.castView(view, R.id.tv_sign_rule, "field 'tvSignRule'");
  }

  @Override
  public void unbind(T target) {
    // Unbinding nulls the same eleven fields that bind set, in the same order.
    target.llToChoujiang = null;
    target.btnSign = null;
    target.signDateView1 = null;
    target.signDateView2 = null;
    target.signDateView3 = null;
    target.signDateView4 = null;
    target.signDateView5 = null;
    target.signDateView6 = null;
    target.signDateView7 = null;
    target.tvSignHint = null;
    target.tvSignRule = null;
  }
}
