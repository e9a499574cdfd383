/*
 * Binds CateFragment's two tab labels and its content frame by id. Both labels send clicks to the
 * fragment's onClick, and unbind nulls the three fields.
 */
package com.dralavo.ui.bookcity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.JoyReading.R;

public class CateFragment$$ViewBinder<T extends CateFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_indicator_left, "field 'indicatorLeft' and method 'onClick'");
    target.indicatorLeft = (TextView) finder.castView(view, R.id.category_indicator_left, "field 'indicatorLeft'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.category_indicator_right, "field 'indicatorRight' and method 'onClick'");
    target.indicatorRight = (TextView) finder.castView(view, R.id.category_indicator_right, "field 'indicatorRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The content frame only gets its field; it has no click handler.
    view = finder.findRequiredView(source, R.id.category_content, "field 'content'");
    target.content = (FrameLayout) finder.castView(view, R.id.category_content, "field 'content'");
  }

  @Override
  public void unbind(T target) {
    target.indicatorLeft = null;
    target.indicatorRight = null;
    target.content = null;
  }
}
