/*
 * Connects SearchFragment's view fields to views found by id in the inflated layout, and sends
 * clicks on six views to the fragment's one onClick method. bind looks up each required view
 * through the Finder, casts it to the field's type and stores it on the target. unbind sets the
 * same ten fields back to null so the fragment keeps no references to the views.
 */
package com.dralavo.ui.menus;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.JoyReading.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the given description when the id is not in
    // the layout, so a renamed or removed view shows up as soon as bind runs.
    view = finder.findRequiredView(source, R.id.edit_search_edit, "field 'mSearchEdit'");
    target.mSearchEdit = finder.castView(view, R.id.edit_search_edit, "field 'mSearchEdit'");
    view = finder.findRequiredView(source, R.id.pagelist_stateview, "field 'mStateView'");
    target.mStateView = finder.castView(view, R.id.pagelist_stateview, "field 'mStateView'");
    view = finder.findRequiredView(source, R.id.layout_sort, "field 'mLayoutSort'");
    // The sort bar is stored as a plain View, so it needs no cast.
    target.mLayoutSort = view;
    // The three sort radio buttons are both stored in a field and wired to onClick, which passes
    // them on to sortList by id.
    view = finder.findRequiredView(source, R.id.rb_datetime, "field 'cbtime' and method 'onClick'");
    target.cbtime = finder.castView(view, R.id.rb_datetime, "field 'cbtime'");
    // Each listener calls the same target.onClick, which branches on the view id. The debouncing
    // base class drops a click that arrives while an earlier debounced click is still being
    // handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rb_sales, "field 'cbsales' and method 'onClick'");
    target.cbsales = finder.castView(view, R.id.rb_sales, "field 'cbsales'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rb_price, "field 'cbprice' and method 'onClick'");
    target.cbprice = finder.castView(view, R.id.rb_price, "field 'cbprice'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.search_result, "field 'searchResult'");
    target.searchResult = finder.castView(view, R.id.search_result, "field 'searchResult'");
    view = finder.findRequiredView(source, R.id.search_result_content, "field 'searchResultContent'");
    target.searchResultContent = finder.castView(view, R.id.search_result_content, "field 'searchResultContent'");
    view = finder.findRequiredView(source, R.id.pull_loadmore_recycler_list, "field 'mRecyclerViewBookCity'");
    target.mRecyclerViewBookCity = finder.castView(view, R.id.pull_loadmore_recycler_list, "field 'mRecyclerViewBookCity'");
    view = finder.findRequiredView(source, R.id.pull_loadmore_recycler_list_booksehlf, "field 'mRecyclerViewBookShelf'");
    target.mRecyclerViewBookShelf = finder.castView(view, R.id.pull_loadmore_recycler_list_booksehlf, "field 'mRecyclerViewBookShelf'");
    // This button and the two below only get click wiring and have no field. In the fragment's
    // onClick this id falls through to the default branch.
    view = finder.findRequiredView(source, R.id.bookshelf_mask_no_search_data_btn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.img_clear, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mSearchEdit = null;
    target.mStateView = null;
    target.mLayoutSort = null;
    target.cbtime = null;
    target.cbsales = null;
    target.cbprice = null;
    target.searchResult = null;
    target.searchResultContent = null;
    target.mRecyclerViewBookCity = null;
    target.mRecyclerViewBookShelf = null;
  }
}
