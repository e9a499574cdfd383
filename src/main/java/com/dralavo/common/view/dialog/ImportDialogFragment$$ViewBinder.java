/*
 * Connects the six View fields of ImportDialogFragment to their views by id in bind, and sets all
 * of them back to null in unbind.
 */
package com.dralavo.common.view.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;

/**
 * Knife Binder class for Fragment {@link com.dralavo.common.view.dialog.ImportDialogFragment}
 */
public class ImportDialogFragment$$ViewBinder<T extends com.dralavo.common.view.dialog.ImportDialogFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws if the id is not found in source, and the quoted field name goes
    // into that error message. The order of the lookups does not matter.
    view = (View) finder.findRequiredView(source, R.id.btn_cancel, "field 'mCancelBTn'");
    target.mCancelBTn = view;
    view = (View) finder.findRequiredView(source, R.id.btn_selected, "field 'mSelectedBtn'");
    target.mSelectedBtn = view;
    view = (View) finder.findRequiredView(source, R.id.btn_scan, "field 'mScanBtn'");
    target.mScanBtn = view;
    view = (View) finder.findRequiredView(source, R.id.btn_wifi, "field 'mWifiBtn'");
    target.mWifiBtn = view;
    view = (View) finder.findRequiredView(source, R.id.book_bought, "field 'mBoughtBtn'");
    target.mBoughtBtn = view;
    view = (View) finder.findRequiredView(source, R.id.import_view, "field 'mRootView'");
    target.mRootView = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's references to the view tree. Any later use of these
    // fields fails until bind runs again.
    target.mCancelBTn = null;
    target.mSelectedBtn = null;
    target.mScanBtn = null;
    target.mWifiBtn = null;
    target.mBoughtBtn = null;
    target.mRootView = null;
  }
}
