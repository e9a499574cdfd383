/*
 * Hosts a ViewPager whose pages come from subclasses. The inner adapter forwards getItem and
 * getCount to the two abstract methods, and initVariables finds the pager in the fixed layout,
 * sets its offscreen limit and attaches the adapter, so a subclass only supplies the page count
 * and the fragment for each index.
 */
package com.dralavo.ui.base.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.JoyReading.R;

public abstract class BasePagerActivity extends BaseActivity {

    protected ViewPager mPager;

    public class HomePageAdapter extends FragmentStatePagerAdapter {

        public HomePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentAtIndex(position);
        }

        @Override
        public int getCount() {
            return getFragmentCount();
        }
    }

    protected abstract Fragment getFragmentAtIndex(int position);

    protected abstract int getFragmentCount();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_home_page;
    }

    @Override
    protected void initVariables() {
        HomePageAdapter adapter = new HomePageAdapter(getSupportFragmentManager());
        mPager = (ViewPager)findViewById(R.id.mHomePager);
        // The offscreen limit equals the page count, so every page stays loaded once created; with
        // 4 pages, up to 4 neighbours on each side are kept.
        mPager.setOffscreenPageLimit(getFragmentCount());
        mPager.setAdapter(adapter);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadDatas() {

    }
}
