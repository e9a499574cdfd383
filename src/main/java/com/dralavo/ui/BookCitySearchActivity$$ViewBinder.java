/*
 * Binds the search screen's views to its fields and routes five clickable views to the activity's
 * single onClick handler. bind runs the base class binding first, then looks up each required view
 * by ID, casts it to the field's type and, for the clickable ones, attaches a debouncing listener.
 * unbind runs the base unbind and then clears the same fields again.
 */
package com.dralavo.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.JoyReading.R;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.ui.base.activity.BaseActivity$$ViewBinder;

public class BookCitySearchActivity$$ViewBinder<T extends BookCitySearchActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description if the layout lacks this ID, so every ID
    // used here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.edit_search_edit, "field 'mSearchEdit'");
    target.mSearchEdit = finder.castView(view, R.id.edit_search_edit, "field 'mSearchEdit'");
    view = finder.findRequiredView(source, R.id.pagelist_stateview, "field 'mStateView'");
    target.mStateView = finder.castView(view, R.id.pagelist_stateview, "field 'mStateView'");
    view = finder.findRequiredView(source, R.id.pull_loadmore_recycler_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.pull_loadmore_recycler_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.layout_sort, "field 'mLayoutSort'");
    // The sort bar is kept as a plain View, so no cast is needed.
    target.mLayoutSort = view;
    view = finder.findRequiredView(source, R.id.rb_datetime, "field 'cbtime' and method 'onClick'");
    target.cbtime = finder.castView(view, R.id.rb_datetime, "field 'cbtime'");
    // ButterKnife's debouncing listener ignores a click that follows another too closely, so a
    // quick double tap does not send two sort requests; the activity tells the sources apart by
    // view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_sales, "field 'cbsales' and method 'onClick'");
    target.cbsales = finder.castView(view, R.id.rb_sales, "field 'cbsales'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_price, "field 'cbprice' and method 'onClick'");
    target.cbprice = finder.castView(view, R.id.rb_price, "field 'cbprice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The search button and the clear icon have no field; only their clicks are wired.
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_clear, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the fields are cleared; the click listeners stay attached to the views.
    target.mSearchEdit = null;
    target.mStateView = null;
    target.mRecyclerView = null;
    target.mLayoutSort = null;
    target.cbtime = null;
    target.cbsales = null;
    target.cbprice = null;
  }
}
