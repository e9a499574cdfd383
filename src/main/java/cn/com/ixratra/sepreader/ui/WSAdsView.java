/*
 * Auto-scrolling ad banner: setAds builds one ImageView and one indicator dot per ad item. It
 * gives the pager an adapter that reports Integer.MAX_VALUE pages and maps each position onto an
 * ad by modulo, so swiping is endless in both directions. A single-thread scheduler wakes every
 * ten seconds and posts to a UI-thread Handler, which advances the pager one page. The page
 * listener then copies the pager's position into currentItem and moves the dot highlight. setAds
 * must be called after construction, and stopAdsPlay shuts the scheduler down so startAdsPlay can
 * create a new one.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.ixratra.sepreader.activity.LinkUtil;
import cn.com.ixratra.sepreader.bean.Painfo;
import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Description：信息页广告的View视图
 */
public class WSAdsView extends FrameLayout implements MWIInit {

	private AdsViewPager mViewPager;// 广告
	private LinearLayout linear; // 广告的点
	private Context mContext;
	private ArrayList<View> dots;// 底部小点图片
	/**
	 * Overwritten from the pager whenever a page is selected, so auto-scroll continues from
	 * wherever the user swiped.
	 */
	private int currentItem = 800; // 记录当前的位置
	private ArrayList<Painfo> list;
	private ScheduledExecutorService scheduledExecutorService;// 定时任务，用于自动滚动广告
	private ArrayList<ImageView> imageViews; // 广告的图片

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the view, which lets
	 * the background task reach the pager on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// 自动滚动广告
				currentItem++;
				mViewPager.setCurrentItem(currentItem);
			} catch (Exception e) {
				Log.e("WSAdsView", e.toString());
			}
		}
	};

	public WSAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initControls();
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void initControls() {

		LayoutInflater.from(mContext).inflate(R.layout.ads_layout, this, true);

		mViewPager = (AdsViewPager) findViewById(R.id.vp);
		linear = (LinearLayout) findViewById(R.id.ll_ads_dot);
	}

	/**
	 * 设置广告的图片
	 * 
	 * @param list
	 *            每一项的内容
	 */
	public void setAds(ArrayList<Painfo> list) {
		this.list = list;
		imageViews = new ArrayList<ImageView>();
		// 依次 初始化 每一页的内容
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			// Fixed 120-pixel height; the adapter gives replacement views the same size.
			imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 120));
			imageViews.add(imageView);
		}
		
		// 广告的点
		dots = new ArrayList<View>();

		// 依次加载每一页（对应的每一个点）
		for (int i = 0; i < list.size(); i++) {
			View view = new View(mContext);
			view.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			if (i == 0){
				// 默认选中第一张
				view.setBackgroundResource(R.drawable.dot_focused);
			} else{
				// 其他图片都设置未选中状态
				view.setBackgroundResource(R.drawable.dot_normal);
			}
			linear.addView(view);
			dots.add(view);
		}
        
		//注册适配器
		mViewPager.setAdapter(new MyAdapter());
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());// 设置一个监听器，当ViewPager中的页面改变时调用
		// Starts far from zero so swiping left works: with 3 ads this is page 300, and 300 % 3
		// selects the first ad.
		mViewPager.setCurrentItem(imageViews.size() * 100);// 设置当前的页面

		startAdsPlay();
	}

	/**
	 * 广告播放
	 */
	public void startAdsPlay() {
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();			
			// First scroll after one second, then every ten seconds.
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 10, TimeUnit.SECONDS);
		}
	}

	/**
	 * 广告停止播放
	 */
	public void stopAdsPlay() {
		if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()){
			scheduledExecutorService.shutdown();
			// Nulled so that a later startAdsPlay passes its null check and schedules again.
			scheduledExecutorService = null;
		}
	}

	/***
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < dots.size(); i++) {
			if (i == selectItems){
				dots.get(i).setBackgroundResource(R.drawable.dot_focused);
			} else{
				dots.get(i).setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	/**
	 * 切换图片
	 * 
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			// Only posts an empty message; the pager is touched later, in handleMessage on the UI
			// thread.
			synchronized (mViewPager) {
				// handleMessage runs later on the UI thread, where it increments currentItem and
				// advances the pager one page.
				handler.obtainMessage().sendToTarget();
			}
		}
	}
	
	/**
	 * 轮换广告图片监听器
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			currentItem = mViewPager.getCurrentItem();
			// 设置图片滚动指示器背景
			setImageBackground(position % imageViews.size());
		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 * 
	 */
	private class MyAdapter extends PagerAdapter {
		//创建ImageLoader对象
		private ImageLoader imageLoader = ImageLoader.getInstance();
		// 设置显示图片的属性
		private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

		public MyAdapter() {
		}
		
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the test.
			return arg0 == arg1;
		}
		
		@Override
		public void startUpdate(View arg0) {}
		
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void finishUpdate(View arg0) {}

		@Override
		public Object instantiateItem(View arg0, final int arg1) {
			try {
				//计算图片对应的位置
				ImageView view = imageViews.get(arg1 % imageViews.size());
				if (view.getParent() != null) {
					view = new ImageView(mContext);
					view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 120));
				}
				((ViewPager) arg0).addView(view, 0);// 加载到ViewPager相对应的位置显示
				//点击跳转到广告的点击链接
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the tapped page's position, not currentItem, to pick the ad;
						// imageViews and list have the same size because setAds builds one view
						// per item.
						LinkUtil.setLink(mContext, list.get(arg1 % imageViews.size()));
					}
				});
				//网络加载图片广告：位置：（arg1 % list.size()）
				imageLoader.displayImage(list.get(arg1 % list.size()).getImgurl(), view, options);
				return view;// 返回当前页码对应的图片
			} catch (Exception e) {
				Log.e("广告跳转", e.toString());
				return null;
			}
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			try {
				((ViewPager) arg0).removeView((View) arg2);
			} catch (Exception e) {
				Log.e("WSAdsView:destroyItem", e.toString());
			}
		}
	}

}
