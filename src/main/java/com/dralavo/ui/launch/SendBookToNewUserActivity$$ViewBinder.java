/*
 * Connects the activity's layout to its fields. The parent binder runs first for the inherited
 * views. Then fifteen views are looked up by id: four grid views, a text view, the complete
 * button, a view flipper and four button and image pairs. Taps on right_skip are sent to the
 * activity's onClick. unbind runs the parent's unbind, then nulls the same fifteen fields, so the
 * activity keeps no view references after it.
 */
package com.dralavo.ui.launch;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.JoyReading.R;
import com.dralavo.ui.base.activity.BaseActivity$$ViewBinder;

public class SendBookToNewUserActivity$$ViewBinder<T extends com.dralavo.ui.launch.SendBookToNewUserActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder fills the inherited fields first, using the same finder and source.
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws when an id is missing, and castView throws when the view is not of
    // the field's type. Each id here must therefore stay in the layout with a matching view type.
    view = finder.findRequiredView(source, R.id.WSGridView1, "field 'mWSGridView1'");
    target.mWSGridView1 = finder.castView(view, R.id.WSGridView1, "field 'mWSGridView1'");
    view = finder.findRequiredView(source, R.id.WSGridView2, "field 'mWSGridView2'");
    target.mWSGridView2 = finder.castView(view, R.id.WSGridView2, "field 'mWSGridView2'");
    view = finder.findRequiredView(source, R.id.WSGridView3, "field 'mWSGridView3'");
    target.mWSGridView3 = finder.castView(view, R.id.WSGridView3, "field 'mWSGridView3'");
    view = finder.findRequiredView(source, R.id.WSGridView4, "field 'mWSGridView4'");
    target.mWSGridView4 = finder.castView(view, R.id.WSGridView4, "field 'mWSGridView4'");
    view = finder.findRequiredView(source, R.id.TextView, "field 'textview'");
    target.textview = finder.castView(view, R.id.TextView, "field 'textview'");
    view = finder.findRequiredView(source, R.id.btn_complete, "field 'btnComplete'");
    target.btnComplete = finder.castView(view, R.id.btn_complete, "field 'btnComplete'");
    view = finder.findRequiredView(source, R.id.new_user_sendbook_flipper, "field 'viewFlipper'");
    target.viewFlipper = finder.castView(view, R.id.new_user_sendbook_flipper, "field 'viewFlipper'");
    view = finder.findRequiredView(source, R.id.button1, "field 'button1'");
    target.button1 = finder.castView(view, R.id.button1, "field 'button1'");
    // imageView1 is looked up with the id constant of com.sytalio.R, unlike the other views, which
    // use the app's R.
    view = finder.findRequiredView(source, com.sytalio.R.id.imageView1, "field 'imageView1'");
    target.imageView1 = finder.castView(view, com.sytalio.R.id.imageView1, "field 'imageView1'");
    view = finder.findRequiredView(source, R.id.button2, "field 'button2'");
    target.button2 = finder.castView(view, R.id.button2, "field 'button2'");
    view = finder.findRequiredView(source, R.id.imageView2, "field 'imageView2'");
    target.imageView2 = finder.castView(view, R.id.imageView2, "field 'imageView2'");
    view = finder.findRequiredView(source, R.id.button3, "field 'button3'");
    target.button3 = finder.castView(view, R.id.button3, "field 'button3'");
    view = finder.findRequiredView(source, R.id.imageView3, "field 'imageView3'");
    target.imageView3 = finder.castView(view, R.id.imageView3, "field 'imageView3'");
    view = finder.findRequiredView(source, R.id.button4, "field 'button4'");
    target.button4 = finder.castView(view, R.id.button4, "field 'button4'");
    view = finder.findRequiredView(source, R.id.imageView4, "field 'imageView4'");
    target.imageView4 = finder.castView(view, R.id.imageView4, "field 'imageView4'");
    // right_skip must exist but is stored in no field. Its listener is debouncing, so a tap
    // arriving before the previous one has been handled is dropped.
    view = finder.findRequiredView(source, R.id.right_skip, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The parent's fields are cleared before this class's own.
    super.unbind(target);
    target.mWSGridView1 = null;
    target.mWSGridView2 = null;
    target.mWSGridView3 = null;
    target.mWSGridView4 = null;
    target.textview = null;
    target.btnComplete = null;
    target.viewFlipper = null;
    target.button1 = null;
    target.imageView1 = null;
    target.button2 = null;
    target.imageView2 = null;
    target.button3 = null;
    target.imageView3 = null;
    target.button4 = null;
    target.imageView4 = null;
  }
}
