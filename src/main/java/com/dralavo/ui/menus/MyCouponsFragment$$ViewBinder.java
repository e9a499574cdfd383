/*
 * Binds four views to the fragment's fields: a check box, a top bar, a list and the base_content
 * view. Taps on the retry view go to the fragment's onClick. unbind nulls the four fields.
 */
package com.dralavo.ui.menus;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.JoyReading.R;

public class MyCouponsFragment$$ViewBinder<T extends com.dralavo.ui.menus.MyCouponsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView and castView pair throws if the id is missing or the view type does
    // not match the field.
    view = finder.findRequiredView(source, R.id.checkBox_ticket_state, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox_ticket_state, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.my_tiket_topbar, "field 'tiketTopbar'");
    target.tiketTopbar = finder.castView(view, R.id.my_tiket_topbar, "field 'tiketTopbar'");
    view = finder.findRequiredView(source, R.id.list_coupons, "field 'list'");
    target.list = finder.castView(view, R.id.list_coupons, "field 'list'");
    view = finder.findRequiredView(source, R.id.base_content, "field 'content'");
    target.content = finder.castView(view, R.id.base_content, "field 'content'");
    // retry must exist in the layout but is kept in no field. Its listener is debouncing, so a tap
    // arriving before the previous one has been handled is dropped.
    view = finder.findRequiredView(source, R.id.retry, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the four fields are cleared; the click listener stays set on the retry view.
    target.checkBox = null;
    target.tiketTopbar = null;
    target.list = null;
    target.content = null;
  }
}
