/*
 * Shows a grid of randomly recommended books and fetches a new set when the device is shaken hard
 * enough, when retry is tapped or on pull-to-refresh. The accelerometer listener is registered in
 * initParams and onResume and removed in onPause. A shake or retry sets the MultiStateView to
 * LOADING and then asks SendActionHelper for books. The callback either installs a new adapter and
 * switches to CONTENT, or falls back to the existing list or the error view. The view state is
 * what gates shakes: they act only while CONTENT is shown.
 */
package com.dralavo.ui.bookcity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.JoyReading.R;
import com.ant.liao.GifView;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.Randombooks;
import com.dralavo.ui.base.fragment.BaseFragment;

/**
 * @Description: 摇一摇界面
 */
public class ShakeFragment extends BaseFragment implements
	View.OnClickListener,SensorEventListener,
	PullLoadMoreRecyclerView.PullLoadMoreListener {

    /*多界面状态切换的视图*/
    @Bind(R.id.shake_stateView)
    protected MultiStateView mStateView ;
    /*显示图片的视图*/
    @Bind(R.id.gifview)
    protected GifView mGifView;
    /*显示数据的列表视图*/
    @Bind(R.id.gv_wander_about_list)
    protected RecyclerView mRecyclerView;

    /*震动*/
    private Vibrator mVibrator ;
    /*传感器管理器*/
    private SensorManager mSensorManager;


    /**
     * The arguments Bundle is empty; the fragment reads no arguments.
     */
    public static ShakeFragment newInstance() {
        Bundle args = new Bundle();
        ShakeFragment fragment = new ShakeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shake;
    }

    @Override
    protected void initParams(View view) {
        getBaseActivity().setCenterTitleText(R.string.shake);
        mGifView.setGifImage(R.drawable.yaoyiyao);
        // Three columns; the same layout manager is later handed to each adapter built from a
        // response.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Registers the accelerometer listener here; onPause removes it and onResume adds it again.
        initSystemService();
        accessRandomBooks();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("摇一摇");
        unBindService();
    }

    @Override
    @OnClick(R.id.retry)
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.retry:
                accessRandomBooks();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // 只有在显示内容时摇一摇才可用
        if (mStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            // accessRandomBooks switches to LOADING before each request, so further shakes are
            // ignored until the response sets CONTENT again (a failure does so only while books
            // are listed).
            return;
        }
        // 获取三个方向值
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        // Accelerometer values are in m/s² and include gravity, so a device lying flat reads about
        // 9.8 on z and stays below the per-axis threshold of 19. A sharp shake giving x = -21
        // passes, because |-21| = 21 > 19.
        int medumValue = 19;// 摇动的阈值

        // isHidden is true after a fragment transaction hides this fragment; the listener stays
        // registered then, but its events are ignored.
        if (!isHidden()) { // 如果不为隐藏界面。摇一摇有效
            if ((Math.abs(x) > medumValue || Math.abs(y) > medumValue
                || Math.abs(z) > medumValue)) {

                // 摇动手机后，再伴随震动提示~~
                mVibrator.vibrate(500);
                // Because accessRandomBooks sets LOADING first, the sensor events that follow
                // during the same shake are ignored rather than starting more requests.
                accessRandomBooks();
            }
        }

    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }

    /**
     * Pull-to-refresh goes straight to the request without setting LOADING, so the state stays
     * CONTENT and shakes still work while this request runs.
     */
    @Override
    public void onRefresh() {
        getRandomBooksApi();
    }

    /**
     * Each response replaces the whole list, so there is no further page to load.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * @Description: 初始化手机系统的相关服务,震动，传感器
     */
    private void initSystemService() {
        // getActivity() must be non-null here; this runs from initParams and from every onResume.
        mVibrator = (Vibrator) getActivity().getSystemService(
            Context.VIBRATOR_SERVICE);

        mSensorManager = (SensorManager) getActivity().getSystemService(
            Context.SENSOR_SERVICE);
        // 注册监听器
        mSensorManager.registerListener(this,
            mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_UI);

    }

    /**
     * @Description: 解绑对应的服务，传感
     */
    private void unBindService() {
        // 取消监听器
        if (mSensorManager != null) {
            // unregisterListener(this) removes this listener from every sensor it was registered
            // for.
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * @Description: 访问随机推荐书籍
     */
    private void accessRandomBooks(){
        // LOADING must be set before the request; this is what disables shaking until the callback
        // changes the state.
        mStateView.setViewState(MultiStateView.ViewState.LOADING);
        getRandomBooksApi();
    }

    /**
     * @Description: 访问随机推荐的api
     */
    private void getRandomBooksApi(){
        SendActionHelper.getInstance()
                .getRandomBooks(getActivity(),
                        new NetCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                Randombooks randombooks = (Randombooks) result;
                                // When the result or its list is null, nothing changes and the
                                // view keeps whatever state it had, LOADING when the call came
                                // from accessRandomBooks.
                                if (randombooks != null && randombooks.randombooks != null) {
                                    // A new adapter is built for every successful response, so the
                                    // previous books are replaced rather than appended to.
                                    mRecyclerView.setAdapter(new BaseRecyclerViewAdapter<Randombooks.Book>
                                            (getActivity(), randombooks.randombooks, R.layout.item_randombook,
                                                    mRecyclerView.getLayoutManager()) {
                                        @Override
                                        public void setView(int position, final Randombooks.Book item, BaseRecyclerViewHolder helper) {
                                            helper.setText(R.id.tv_bookName, item.bookName);
                                            helper.setImageUrl(R.id.item_imageView, item.coverimg);
                                            helper.setText(R.id.tv_bookid, item.bookID);
                                            helper.setText(R.id.tv_productid, item.productID);
                                            //书籍的点击事件
                                            helper.getView(R.id.layout_random).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Opens the book's detail screen, identified by the
                                                    // bookID and productID that were also written into
                                                    // the cell.
                                                    IntentUtil.forWordBookDeatails(getActivity(),
                                                            item.bookID, item.productID);
                                                }
                                            });
                                        }
                                    });
                                    mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                }
                            }

                            @Override
                            public void onFail(String result) {
                                RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                                // If books are already listed they are shown again, with a toast;
                                // with no adapter or an empty one the error view with its retry
                                // button is shown.
                                if (adapter != null && adapter.getItemCount() != 0) {
                                    //提示网络连接失败
                                    ToastUtil.makeText(R.string.network_error, Toast.LENGTH_SHORT);
                                    mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                                } else {
                                    mStateView.setViewState(MultiStateView.ViewState.ERROR);
                                }
                            }
                        });
    }
    
    /**
     * Registers the sensor again after onPause removed it; the analytics page start pairs with the
     * onPageEnd in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("摇一摇");
        initSystemService();
    }
}
