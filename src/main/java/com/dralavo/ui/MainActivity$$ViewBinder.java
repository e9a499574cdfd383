/*
 * Binds MainActivity's pager, guide and main-page views after the base binder runs, and clears
 * them again on unbind. Each view is looked up as a required view, and the pager is cast to
 * NoScrollViewPager. The quoted field name is the label passed along with each lookup and cast.
 */
package com.dralavo.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.JoyReading.R;
import com.dralavo.common.view.NoScrollViewPager;
import com.dralavo.ui.base.activity.BaseActivity$$ViewBinder;

public class MainActivity$$ViewBinder<T extends MainActivity> extends BaseActivity$$ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        super.bind(finder, target, source);
        View view;
        view = (View) finder.findRequiredView(source, R.id.main_viewpgaer, "field 'mPager'");
        target.mPager = (NoScrollViewPager) finder.castView(view, R.id.main_viewpgaer, "field 'mPager'");

        view = (View) finder.findRequiredView(source, R.id.guide, "field 'mGuide'");
        target.mGuide = view;


        view = (View) finder.findRequiredView(source, R.id.main_pager, "field 'mMainPager'");
        target.mMainPager = view;
    }

    @Override
    public void unbind(T target)
    {
        // The base fields are released first, and then the three fields set in bind are nulled so
        // the activity keeps no references to these views.
        super.unbind(target);
        target.mPager = null;
        target.mGuide = null;
        target.mMainPager = null;
    }
}
