/*
 * Shows a swipeable four-page introduction, one background image per page, with a circle indicator
 * under the pager. Each page is an ItemFragment that reads its position from its arguments. The
 * last page shows a button that opens AboutUsActivity and closes this screen. Introduction bitmaps
 * are cleared from ImageCache when the activity stops.
 */
package cn.com.ixratra.sepreader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.ixratra.sepreader.utils.ImageCache;

import com.JoyReading.R;
import com.viewpagerindicator.CirclePageIndicator;

public class NewFunctionActivity extends FragmentActivity {
	/**
	 * The length of this array sets the page count, and a page's position indexes its background
	 * here, so index 3 is the last page.
	 */
	private static final int[] BMP = { R.drawable.introduce1,
			R.drawable.introduce2, R.drawable.introduce3, R.drawable.introduce4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide);

		CirclePageIndicatorAdapter adapter = new CirclePageIndicatorAdapter(
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// The listener bodies are empty; the indicator only tracks the pager.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		//清除介绍页面
		ImageCache.getInstance().clearIntroduceBitmap();
	}

	/**
	 * Builds pages on demand; each position is passed through the fragment's arguments Bundle
	 * rather than a constructor, so a re-created fragment keeps its page.
	 */
	private class CirclePageIndicatorAdapter extends FragmentPagerAdapter {

		public CirclePageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = new ItemFragment();
			Bundle args = new Bundle();
			args.putInt("arg", pos);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return BMP.length;
		}

	}

	@SuppressLint("ValidFragment")
	public static class ItemFragment extends Fragment {
		private LinearLayout ll;
		private Button btn;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_item, container, false);
			ll = (LinearLayout) v.findViewById(R.id.ll);
			btn = (Button) v.findViewById(R.id.button1);
			int position = getArguments().getInt("arg");
			// Hard-coded to the last of the four pages; only that page gets the visible button,
			// which starts AboutUsActivity and then finishes the host activity.
			if (position == 3) {
				btn.setText("");
				btn.setBackgroundResource(R.drawable.press_btn_introduce);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),AboutUsActivity.class);
						startActivity(intent);		
						getActivity().finish();
					}
				});
			}
			// The position comes from the adapter, which never exceeds BMP.length - 1.
			ll.setBackgroundResource(BMP[position]);
			
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}

	}
	
	/**
	 * Opens AboutUsActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
	 */
	public void intentActivity(){
		Intent intent = new Intent(this,AboutUsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);		
		finish();
	}

}
