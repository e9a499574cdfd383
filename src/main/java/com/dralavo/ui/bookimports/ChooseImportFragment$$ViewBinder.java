/*
 * Binds ChooseImportFragment's header, back-up view and path title into its fields, and sends taps
 * on the auto-import button to its onClick. The base recycler binder runs first in bind and in
 * unbind, so the inherited views are handled before this fragment's own.
 */
package com.dralavo.ui.bookimports;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.JoyReading.R;
import com.dralavo.ui.base.fragment.BaseRecyclerFragment$$ViewBinder;

public class ChooseImportFragment$$ViewBinder<T extends com.dralavo.ui.bookimports.ChooseImportFragment> extends BaseRecyclerFragment$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.file_header, "field 'mLayoutHeader'");
    // The header and back-up targets are declared as plain View, so the found view is assigned
    // without a cast.
    target.mLayoutHeader = view;
    view = finder.findRequiredView(source, R.id.back_up, "field 'mBackBtn'");
    target.mBackBtn = view;
    view = finder.findRequiredView(source, R.id.parent_path, "field 'mPathTitle'");
    target.mPathTitle = finder.castView(view, R.id.parent_path, "field 'mPathTitle'");
    // Only the auto-import button is wired here; the fragment attaches the back-up listener itself
    // in initParams.
    view = finder.findRequiredView(source, R.id.auto_import_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.mLayoutHeader = null;
    target.mBackBtn = null;
    target.mPathTitle = null;
  }
}
