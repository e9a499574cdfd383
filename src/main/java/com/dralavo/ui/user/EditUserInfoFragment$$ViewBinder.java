/*
 * Binds the user info editing fragment's views by ID to its fields and click handlers. bind finds
 * each view in source through the finder and stores it, cast, in the target field. Clickable views
 * also get a debouncing listener that passes the clicked view to the target's single onClick.
 * unbind clears the fields but leaves the listeners on the views, and iv_privateinfo_dele gets a
 * click handler but no field.
 */
package com.dralavo.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.JoyReading.R;

public class EditUserInfoFragment$$ViewBinder<T extends com.dralavo.ui.user.EditUserInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each view is stored or given its listener before
    // the next lookup replaces it.
    View view;
    // The description names the field and method, and findRequiredView uses it in its error when
    // the ID is missing from the layout.
    view = finder.findRequiredView(source, R.id.iv_private_info_img, "field 'mIcon' and method 'onClick'");
    target.mIcon = finder.castView(view, R.id.iv_private_info_img, "field 'mIcon'");
    // The debouncing listener drops clicks that come too close together, so a fast double tap
    // calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every handler calls the same onClick, so the target tells the views apart by the view it
        // is passed, for example by its ID.
        target.onClick(p0);
      }
    });
    // The email view is bound only as a field, with no click listener.
    view = finder.findRequiredView(source, R.id.tv_private_info_eml, "field 'mEmail'");
    target.mEmail = finder.castView(view, R.id.tv_private_info_eml, "field 'mEmail'");
    view = finder.findRequiredView(source, R.id.tv_private_info_data, "field 'mDateText' and method 'onClick'");
    target.mDateText = finder.castView(view, R.id.tv_private_info_data, "field 'mDateText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The nickname view is bound only as a field, with no click listener.
    view = finder.findRequiredView(source, R.id.et_private_info_nickname, "field 'mName'");
    target.mName = finder.castView(view, R.id.et_private_info_nickname, "field 'mName'");
    view = finder.findRequiredView(source, R.id.sex_text, "field 'mSexText' and method 'onClick'");
    target.mSexText = finder.castView(view, R.id.sex_text, "field 'mSexText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.identify_text, "field 'mIdentifyText' and method 'onClick'");
    target.mIdentifyText = finder.castView(view, R.id.identify_text, "field 'mIdentifyText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.city_text, "field 'mCityText' and method 'onClick'");
    target.mCityText = finder.castView(view, R.id.city_text, "field 'mCityText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.province_text, "field 'mProvinceText' and method 'onClick'");
    target.mProvinceText = finder.castView(view, R.id.province_text, "field 'mProvinceText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.marriage_text, "field 'mMarriageText' and method 'onClick'");
    target.mMarriageText = finder.castView(view, R.id.marriage_text, "field 'mMarriageText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.livestatus_text, "field 'mLiveStatusText' and method 'onClick'");
    target.mLiveStatusText = finder.castView(view, R.id.livestatus_text, "field 'mLiveStatusText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The likes view is bound only as a field, with no click listener.
    view = finder.findRequiredView(source, R.id.edit_likes, "field 'mLikesEdit'");
    target.mLikesEdit = finder.castView(view, R.id.edit_likes, "field 'mLikesEdit'");
    // Bound for its click alone: no field is stored, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_privateinfo_dele, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After this runs, the target's view fields stay null until bind is called again.
    target.mIcon = null;
    target.mEmail = null;
    target.mDateText = null;
    target.mName = null;
    target.mSexText = null;
    target.mIdentifyText = null;
    target.mCityText = null;
    target.mProvinceText = null;
    target.mMarriageText = null;
    target.mLiveStatusText = null;
    target.mLikesEdit = null;
  }
}
