/*
 * Recommendation page: a bookstore web page inside a pull-to-refresh scroll view, with an
 * auto-scrolling advert banner above it. loadingData takes the page URL from the resources cached
 * in LocalApp, or fetches them over the network, and moves a MultiStateView through LOADING,
 * CONTENT and ERROR. The banner is filled when the shared AdvertController calls back through
 * AdvertListener; the fragment registers in initParams and unregisters in onDestroy.
 * Pull-to-refresh and retry both re-run loadingData and request adverts again.
 */
package com.dralavo.ui.bookcity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Bind;

import com.JoyReading.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.ui.infiniteindicator.jakewharton.salvage.RecyclingPagerAdapter;
import com.dralavo.common.ui.infiniteindicator.slideview.BaseSliderView;
import com.dralavo.common.utils.LinkUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.NetWorkUtil;
import com.dralavo.common.utils.WebViewUtils;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.viewpgaer.AutoScrollViewPager;
import com.dralavo.common.view.viewpgaer.IndicatorView;
import com.dralavo.controller.AdvertController;
import com.dralavo.controller.GetResourcesController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.Painfo;
import com.dralavo.model.httpmsg.ResourcesInfo;
import com.dralavo.ui.base.fragment.BaseFragment;

import java.util.List;

/**
 * @description 推荐页面
 */

public class BookCityFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener, AdvertController.AdvertListener {
    private GetResourcesController getResourcesController;
    @Bind(R.id.web_recommend_context)
    protected WebView mWebView;
    @Bind(R.id.msv_recommend)
    protected MultiStateView mStateView;
    @Bind(R.id.viewpager_advert)
    protected AutoScrollViewPager mViewPager;
    @Bind(R.id.layout_indicator)
    protected IndicatorView mIndicatorView;
    @Bind(R.id.swipe_container)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.sllv_bookcity)
    protected ScrollView scrollView;
    /**
     * Kept in a field so onDestroyView can remove this exact listener instance from the view tree
     * observer.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;

    public static BookCityFragment newInstance() {
        Bundle args = new Bundle();
        BookCityFragment fragment = new BookCityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty: banner clicks are handled by the click listener each page gets in
     * ImagePagerAdapter.getView.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initParams(View view) {
        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        // Registers before requesting adverts, so the result of getAdvertInfos can reach this
        // fragment.
        LocalApp.getInstance().mAdvertController.addListener(this);
        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        LocalApp.getInstance().mAdvertController.getAdvertInfos(getActivity());
        swipeRefreshLayout.setColorSchemeResources(R.color.wineRed, R.color.wineRed, R.color.wineRed, R.color.wineRed);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new load starts only when none is running and the network is up; otherwise the
                // spinner is stopped at once so it does not keep spinning.
                if (mStateView.getViewState() != MultiStateView.ViewState.LOADING && NetWorkUtil.isConnectingToInternet(getActivity())) {
                    // The Handler is created on the thread running onRefresh, so the runnable runs
                    // there after 800 ms, hides the spinner, then reloads the page and the
                    // adverts.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            loadingData();
                            LocalApp.getInstance().mAdvertController.getAdvertInfos(getActivity());
                        }
                    }, 800);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        if (scrollView != null) {
            mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (swipeRefreshLayout != null) {
                        // Pull-to-refresh is enabled only when the content is scrolled to the top.
                        // At any other scrollY a downward drag scrolls the content back instead of
                        // starting a refresh.
                        swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0 ? true : false);
                    }
                }
            };
            scrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
        }


    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingData();
        WebViewUtils.init(mWebView, getActivity());
        // The retry button sits inside the state view's layout. getAdverInfoFailed later replaces
        // this listener.
        mStateView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingData();
                LocalApp.getInstance().mAdvertController.getAdvertInfos(getActivity());
            }
        });

        // Banner height is the screen width times 225/680; multiplying first keeps precision
        // before integer division. Example: 1080 px wide gives 243000 / 680 = 357 px.
        mViewPager.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 225 / 680;
    }

    /**
     * Shows LOADING, then either loads the cached bookstore URL straight away or fetches resources
     * first. CONTENT is set as soon as loadUrl is called, without waiting for the page to finish
     * loading.
     */
    private void loadingData() {
        mStateView.setViewState(MultiStateView.ViewState.LOADING);
        if (!TextUtils.isEmpty(LocalApp.getResourcesInfo().bookstoreUrl)) {
            mWebView.loadUrl(LocalApp.getResourcesInfo().bookstoreUrl);
            mStateView.setViewState(MultiStateView.ViewState.CONTENT);
        } else {
            SendActionHelper.getInstance().getResources(getActivity(), new NetCallback() {
                @Override
                public void onSuccess(Object result) {
                    ResourcesInfo resourcesInfo = (ResourcesInfo) result;
                    // Only an isSuccess of exactly "T" counts as success, and a null value goes to
                    // ERROR. On success the resources are cached in LocalApp, so later calls skip
                    // the network.
                    if (TextUtils.equals(resourcesInfo.isSuccess, "T")) {
                        LocalApp.setResourcesInfo(resourcesInfo);
                        mWebView.loadUrl(LocalApp.getResourcesInfo().bookstoreUrl);
                        mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    } else {
                        mStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                }

                @Override
                public void onFail(String result) {
                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking: this end pairs with onPageStart in onResume under the same page
        // name.
        MobclickAgent.onPageEnd("推荐");
        // Stops banner rotation while the page is not in the foreground; onResume restarts it.
        if (mViewPager != null) {
            mViewPager.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("推荐");
        if (mViewPager != null) {
            mViewPager.startAutoScroll();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the scroll listener before the view is torn down, so the observer no longer
        // holds a listener that uses this fragment's views.
        if (scrollView != null && mScrollListener != null) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops this fragment from receiving further advert callbacks from the shared controller.
        LocalApp.getInstance().mAdvertController.removeListener(this);
    }

    @Override
    public void getAdverInfoSuccess(List<Painfo> content) {
        LogUtil.d("content=" + content);
        // The adapter runs in infinite-loop mode and the banner advances every 2000 ms.
        mViewPager.setAdapter(new ImagePagerAdapter(getActivity(), content).setInfiniteLoop(true));
        mViewPager.setInterval(2000);
        mViewPager.startAutoScroll();
        // A null list gives the indicator 0 pages, matching the adapter's count of 0 for a null
        // list.
        mIndicatorView.setViewPager(content == null ? 0 : content.size(), mViewPager);
        mIndicatorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void getAdverInfoFailed() {
        // An advert failure switches the whole page to ERROR even if the web page loaded. The new
        // retry listener shows LOADING and requests both adverts and the page again.
        mStateView.setViewState(MultiStateView.ViewState.ERROR);
        mStateView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStateView.setViewState(MultiStateView.ViewState.LOADING);
                LocalApp.getInstance().mAdvertController.getAdvertInfos(getActivity());
                loadingData();
            }
        });
    }


    /**
     * Inner class, so it uses the fragment's getActivity for inflating views, loading images and
     * opening links.
     */
    public class ImagePagerAdapter extends RecyclingPagerAdapter {

        private List<Painfo> mList;
        private Context context;
        private boolean isInfiniteLoop;

        public ImagePagerAdapter(Context context, List<Painfo> painfos) {
            this.context = context;
            this.mList = painfos;
            isInfiniteLoop = false;
        }

        /**
         * Returns 0 for a null or empty list. In infinite mode it returns Integer.MAX_VALUE, so
         * the pager can keep moving forward while getPosition maps each page back to a real item.
         */
        @Override
        public int getCount() {
            // Infinite loop
            return mList == null || mList.isEmpty() ? 0 : (isInfiniteLoop ? Integer.MAX_VALUE : mList.size());
        }

        /**
         * get really position
         */
        private int getPosition(int position) {
            // Example: with 3 adverts, pager position 7 maps to item 7 % 3 = 1. A non-empty list
            // is needed here, which a count above 0 ensures.
            return isInfiniteLoop ? position % mList.size() : position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup container) {
            ViewHolder holder;
            // Recycled views carry their ViewHolder in the tag, so findViewById runs only when a
            // view is first inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.item_image, null);
                holder.imageView = (ImageView) view.findViewById(R.id.img_recommend);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Reset on every call, because a recycled view still holds the listener for its
            // previous position. The captured position is mapped to the real item when the click
            // happens.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = mList.get(getPosition(position)).param.url;
                    LogUtil.d("url=" + url);
                    LogUtil.d("position=" + mList.get(getPosition(position)).toString());
                    MobclickAgent.onEvent(getActivity(), "funnel01_banner");
                    LinkUtil.setLink(getActivity(), mList.get(getPosition(position)));
                }
            });

            // Loads the advert image with disk caching and top priority. The banner drawable is
            // shown while loading and on failure, and replaces whatever a recycled view showed.
            Glide
                    .with(getActivity())
                    .load(mList.get(getPosition(position)).imgurl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.banner)
                    .error(R.drawable.banner)
                    .crossFade()
                    .priority(Priority.IMMEDIATE)
                    .into(holder.imageView);


            return view;
        }

        /**
         * Returns the adapter itself, so it can be chained in the setAdapter call.
         */
        public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
            this.isInfiniteLoop = isInfiniteLoop;
            return this;
        }

        class ViewHolder {
            ImageView imageView;
        }

    }

}
