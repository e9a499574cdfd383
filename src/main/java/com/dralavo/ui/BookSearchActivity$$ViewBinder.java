/*
 * Connects BookSearchActivity's layout to its fields and click handler. bind looks up each view by
 * id in source, stores ten of them in the activity's fields, and attaches a debouncing listener
 * that forwards clicks to target.onClick for eight ids. unbind clears those ten field references
 * again. It does not touch the listeners set on the views.
 */
package com.dralavo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class BookSearchActivity$$ViewBinder<T extends com.dralavo.ui.BookSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step finds a required view, casts it to the field's declared type and assigns it. Views
   * that the activity's onClick handles also get a listener that calls that same single method,
   * which then switches on the view id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last argument describes the binding and is used in ButterKnife's error message when a
    // required view is missing. The layout set before bind must therefore contain every id listed
    // here.
    view = finder.findRequiredView(source, R.id.edit_search_edit, "field 'mSearchEdit'");
    target.mSearchEdit = finder.castView(view, R.id.edit_search_edit, "field 'mSearchEdit'");
    view = finder.findRequiredView(source, R.id.pagelist_stateview, "field 'mStateView'");
    target.mStateView = finder.castView(view, R.id.pagelist_stateview, "field 'mStateView'");
    view = finder.findRequiredView(source, R.id.pull_loadmore_recycler_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.pull_loadmore_recycler_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.layout_sort, "field 'mLayoutSort'");
    // mLayoutSort is declared as a plain View, so it is assigned directly without castView.
    target.mLayoutSort = view;
    view = finder.findRequiredView(source, R.id.rb_datetime, "field 'cbtime' and method 'onClick'");
    target.cbtime = finder.castView(view, R.id.rb_datetime, "field 'cbtime'");
    // DebouncingOnClickListener drops a click that follows another too closely. A quick double tap
    // on a sort tab therefore reaches onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rb_sales, "field 'cbsales' and method 'onClick'");
    target.cbsales = finder.castView(view, R.id.rb_sales, "field 'cbsales'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rb_price, "field 'cbprice' and method 'onClick'");
    target.cbprice = finder.castView(view, R.id.rb_price, "field 'cbprice'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.search_result, "field 'searchResult'");
    target.searchResult = finder.castView(view, R.id.search_result, "field 'searchResult'");
    view = finder.findRequiredView(source, R.id.search_result_content, "field 'searchResultContent'");
    target.searchResultContent = finder.castView(view, R.id.search_result_content, "field 'searchResultContent'");
    view = finder.findRequiredView(source, R.id.search_left_back_contianer, "field 'searchLeftBackContianer' and method 'onClick'");
    target.searchLeftBackContianer = finder.castView(view, R.id.search_left_back_contianer, "field 'searchLeftBackContianer'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The next four ids have no field and only have their clicks forwarded. The activity's onClick
    // switch has no case for this first one, so its click is passed on but changes nothing there.
    view = finder.findRequiredView(source, R.id.bookshelf_mask_no_search_data_btn, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.img_clear, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.search_left_back, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls exactly the fields assigned in bind, so the activity stops referring to the views. The
   * listeners attached to the views stay in place.
   */
  @Override public void unbind(T target) {
    target.mSearchEdit = null;
    target.mStateView = null;
    target.mRecyclerView = null;
    target.mLayoutSort = null;
    target.cbtime = null;
    target.cbsales = null;
    target.cbprice = null;
    target.searchResult = null;
    target.searchResultContent = null;
    target.searchLeftBackContianer = null;
  }
}
