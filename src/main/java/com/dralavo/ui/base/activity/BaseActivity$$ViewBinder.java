/*
 * Binds BaseActivity's toolbar and list view fields to views looked up by id, in ButterKnife's
 * binder form. bind fetches eleven required views, casts those stored in TextView or Button
 * fields, and attaches a debounced click listener to the search view that calls onBookSearch.
 * unbind clears the same eleven fields.
 */
package com.dralavo.ui.base.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.JoyReading.R;

public class BaseActivity$$ViewBinder <T extends BaseActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder,final T target, Object source) {
        View view;

        // findRequiredView fails when the id is absent, and the quoted text names the field in
        // that error, so every id here must exist in the bound hierarchy.
        view = finder.findRequiredView(source, R.id.left_userInfo, "field 'mLeftUserInfo'");
        target.mLeftUserInfo = view;
        view = finder.findRequiredView(source, R.id.left_text, "field 'mLeftTitleText'");
        target.mLeftTitleText = finder.castView(view, R.id.left_text, "field 'mLeftTitleText'");
        view = finder.findRequiredView(source, R.id.center_text, "field 'mCenterTitleText'");
        target.mCenterTitleText = finder.castView(view, R.id.center_text, "field 'mCenterTitleText'");
        view = finder.findRequiredView(source, R.id.right_text, "field 'mRightTitleText'");
        target.mRightTitleText = finder.castView(view, R.id.right_text, "field 'mRightTitleText'");
        view = finder.findRequiredView(source, R.id.right_share, "field 'mRightTitleShareBtn'");
        target.mRightTitleShareBtn = view;
        view = finder.findRequiredView(source, R.id.right_search, "field 'mRightTitleSearchBtn' and method 'onBookSearch'");
        target.mRightTitleSearchBtn = view;
        // DebouncingOnClickListener drops clicks that arrive right after one it has just handled,
        // so rapid taps open only one search.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBookSearch();

            }
        });
        view = finder.findRequiredView(source, R.id.right_button, "field 'mRightTitleBtn'");
        target.mRightTitleBtn = finder.castView(view, R.id.right_button, "field 'mRightTitleBtn'");
        view = finder.findRequiredView(source, R.id.right_progressbar, "field 'mRightProgressBar'");
        target.mRightProgressBar = view;
        view = finder.findRequiredView(source, R.id.right_skip, "field 'mRightSkip'");
        target.mRightSkip = finder.castView(view, R.id.right_skip, "field 'mRightSkip'");
        view = finder.findRequiredView(source, R.id.layout_list, "field 'mLayoutlist'");
        target.mLayoutlist = view;
        view = finder.findRequiredView(source, R.id.layout_delete, "field 'mLayoutDelete'");
        target.mLayoutDelete = view;
    }

    @Override public void unbind(T target) {
        // Only the fields are nulled; the click listener stays attached to the search view itself.
        target.mLeftUserInfo = null;
        target.mLeftTitleText = null;
        target.mCenterTitleText = null;
        target.mRightTitleText = null;
        target.mRightTitleShareBtn = null;
        target.mRightTitleSearchBtn = null;
        target.mRightTitleBtn = null;
        target.mRightProgressBar = null;
        target.mRightSkip = null;
        target.mLayoutlist = null;
        target.mLayoutDelete = null;
    }
}
