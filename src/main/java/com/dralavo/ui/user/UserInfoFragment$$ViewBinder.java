/*
 * Binds the profile screen's views to a UserInfoFragment and routes taps on its rows to the
 * fragment. bind looks up every required view in the given source by id and stores the display
 * views in the fragment's fields. It attaches a debouncing listener to each clickable row, and
 * every listener forwards to the single target.onClick, which tells the rows apart by id. unbind
 * clears the stored fields, so it should run once the fragment's view is gone.
 */
package com.dralavo.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.JoyReading.R;

/**
 * The type parameter lets the same binder serve subclasses of UserInfoFragment, because it writes
 * only to the fields they inherit.
 */
public class UserInfoFragment$$ViewBinder<T extends UserInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description, such as "field 'mIcon'", when the id is
   * missing from source, so a layout change that drops one of these ids fails at bind time and not
   * at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userinfo_img, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.userinfo_img, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.userinfo_sex_text, "field 'mSexText'");
    target.mSexText = finder.castView(view, R.id.userinfo_sex_text, "field 'mSexText'");
    view = finder.findRequiredView(source, R.id.userinfo_date_text, "field 'mDateText'");
    target.mDateText = finder.castView(view, R.id.userinfo_date_text, "field 'mDateText'");
    view = finder.findRequiredView(source, R.id.userinfo_xingzuo_text, "field 'mXzText'");
    target.mXzText = finder.castView(view, R.id.userinfo_xingzuo_text, "field 'mXzText'");
    view = finder.findRequiredView(source, R.id.userinfo_name_text, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.userinfo_name_text, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.userinfo_job_text, "field 'mIdentifyText'");
    target.mIdentifyText = finder.castView(view, R.id.userinfo_job_text, "field 'mIdentifyText'");
    view = finder.findRequiredView(source, R.id.userinfo_address_text, "field 'mAddressText'");
    target.mAddressText = finder.castView(view, R.id.userinfo_address_text, "field 'mAddressText'");
    view = finder.findRequiredView(source, R.id.userinfo_layout_interest_empty, "field 'mInterestEmptyLayout'");
    // The interest containers and midstwo are declared as plain View in the fragment, so the view
    // is stored without castView.
    target.mInterestEmptyLayout = view;
    view = finder.findRequiredView(source, R.id.userinfo_interests, "field 'mInteresLayout'");
    target.mInteresLayout = view;
    view = finder.findRequiredView(source, R.id.ids2, "field 'midstwo'");
    target.midstwo = view;
    // The password row is the only view that is both kept in a field, so its visibility can be
    // changed later, and given a click listener.
    view = finder.findRequiredView(source, R.id.userinfo_layout_editpsd, "field 'mModifView' and method 'onClick'");
    target.mModifView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap opens one picker or
    // screen and not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      }
    );
    // The remaining rows have no field. They get only a listener, and each listener forwards to
    // target.onClick, which switches on the clicked view's id.
    view = finder.findRequiredView(source, R.id.userinfo_layout_icon, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.userinfo_layout_username, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.userinfo_layout_sex, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.userinfo_layout_date, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.userinfo_layout_job, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.userinfo_layout_address, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.userinfo_layout_interest, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      }
    );
  }

  /**
   * Nulls the eleven fields set in bind. The click listeners stay attached to the views and still
   * hold a reference to the target.
   */
  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mSexText = null;
    target.mDateText = null;
    target.mXzText = null;
    target.mNameText = null;
    target.mIdentifyText = null;
    target.mAddressText = null;
    target.mInterestEmptyLayout = null;
    target.mInteresLayout = null;
    target.midstwo = null;
    target.mModifView = null;
  }
}
