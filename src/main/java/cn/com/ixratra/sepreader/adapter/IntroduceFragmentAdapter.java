/*
 * Pages through four introduction images, building each page as one of two fragment types chosen
 * by the tag passed to the constructor.
 */
package cn.com.ixratra.sepreader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.JoyReading.R;

public class IntroduceFragmentAdapter extends FragmentPagerAdapter {

	protected int[] res = {
			R.drawable.introduce1,
			R.drawable.introduce2,
			R.drawable.introduce3,
			R.drawable.introduce4
	};

	private int mCount = 0;
	private int tag = 0;

	public IntroduceFragmentAdapter(FragmentManager fm, int tag) {
		super(fm);
		this.mCount = res.length;
		this.tag = tag;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions wrap by modulo, so after setCount(6) position 5 shows res[1]. Tags other than
		// 1 or 2 return null.
		if(tag == 1){
			return IntroduceFragment.newInstance(res[position % res.length]);
		}else if(tag == 2){
			return IntroduceFragmentA.newInstance(res[position % res.length]);
		}
		return null;
	}

	@Override
	public int getCount() {

		return mCount;
	}

	/**
	 * Counts outside 1 to 10 are ignored and the pager is not notified.
	 */
	public void setCount(int count) {
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}

}
