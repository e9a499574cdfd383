/*
 * Looks up the two required image views of an ImageFragment layout by id and stores them in the
 * fragment's fields. unbind clears both, so the fragment keeps no view references once its view is
 * gone.
 */
package com.dralavo.ui.base.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class ImageFragment$$ViewBinder<T extends ImageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.img_enter, "field 'mBtn'");
    target.mBtn = finder.castView(view, R.id.img_enter, "field 'mBtn'");
  }

  @Override
  public void unbind(T target) {
    target.mImage = null;
    target.mBtn = null;
  }
}
