/*
 * Finds six required views of a BookCityFragment layout by id, casts each to the type of the field
 * it fills and assigns it. unbind sets every one of those fields back to null, so fragment code
 * running after unbind sees null views.
 */
package com.dralavo.ui.bookcity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.JoyReading.R;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.viewpgaer.AutoScrollViewPager;
import com.dralavo.common.view.viewpgaer.IndicatorView;

public class BookCityFragment$$ViewBinder<T extends BookCityFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is missing from the
    // source. castView fails the same way when the view is not the expected type, so a mismatched
    // layout fails here at bind time rather than later.
    view = finder.findRequiredView(source, R.id.web_recommend_context, "field 'mWebView'");
    target.mWebView = (WebView) finder.castView(view, R.id.web_recommend_context, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.msv_recommend, "field 'mStateView'");
    target.mStateView = (MultiStateView) finder.castView(view, R.id.msv_recommend, "field 'mStateView'");
    view = finder.findRequiredView(source, R.id.viewpager_advert, "field 'mViewPager'");
    target.mViewPager = (AutoScrollViewPager) finder.castView(view, R.id.viewpager_advert, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.layout_indicator, "field 'mIndicatorView'");
    target.mIndicatorView = (IndicatorView) finder.castView(view, R.id.layout_indicator, "field 'mIndicatorView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.sllv_bookcity, "field 'scrollView'");
    target.scrollView = (ScrollView) finder.castView(view, R.id.sllv_bookcity, "field 'scrollView'");
  }

  @Override
  public void unbind(T target) {
    // After these assignments the views can be collected even while the fragment instance lives
    // on, and any later use of these fields must allow for null.
    target.mWebView = null;
    target.mStateView = null;
    target.mViewPager = null;
    target.mIndicatorView = null;
    target.swipeRefreshLayout = null;
    target.scrollView = null;
  }
}
