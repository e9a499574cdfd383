/*
 * Pages a ViewPager through a fixed fragment list, position n showing fragments.get(n); the list
 * is kept by reference, and its size is the page count.
 */
package cn.com.ixratra.sepreader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 主界面ViewPager的适配器：按顺序显示给定的Fragment
 */
public class PagerViewAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public PagerViewAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
