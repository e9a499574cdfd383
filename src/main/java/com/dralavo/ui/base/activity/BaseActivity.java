/*
 * Base screen for activities that share a toolbar and a state-switching content area. onCreate
 * wraps the window for swipe-to-close, fixes portrait orientation, then either redirects to
 * SplashActivity or inflates activity_base, places the subclass layout inside the MultiStateView,
 * builds the toolbar, binds views and calls initVariables, initViews and loadDatas in that order.
 * The toolbar helpers switch which left and right widgets are visible. Each right-side show method
 * hides the others, so one widget owns that slot at a time. Wait dialogs, update checks, analytics
 * pause and resume, and SDK activity results are handled here for every subclass.
 */
package com.dralavo.ui.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.JoyReading.R;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.DialogHelper;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.NetWorkUtil;
import com.dralavo.common.utils.UpdateManager;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.model.httpmsg.UpdateInfo;
import com.dralavo.ui.BookSearchActivity;
import com.dralavo.ui.MainActivity;
import com.dralavo.ui.SplashActivity;
import com.dralavo.ui.launch.BaseUiListener;

import java.lang.reflect.Field;

public abstract class BaseActivity extends AppCompatActivity implements SlidingPaneLayout.PanelSlideListener{

    public static final String TAG = BaseActivity.class.getSimpleName();

    @Bind(R.id.left_userInfo) protected View mLeftUserInfo;
    @Bind(R.id.left_text) protected TextView mLeftTitleText;
    @Bind(R.id.center_text) protected TextView mCenterTitleText;
    @Bind(R.id.right_text) protected TextView mRightTitleText;
    @Bind(R.id.right_share) protected View mRightTitleShareBtn;
    @Bind(R.id.right_search) protected View mRightTitleSearchBtn;
    @Bind(R.id.right_button) protected Button mRightTitleBtn;
    @Bind(R.id.right_progressbar)protected View mRightProgressBar;
    @Bind(R.id.right_skip) protected Button mRightSkip;
    @Bind(R.id.layout_list) protected View mLayoutlist;
    @Bind(R.id.layout_delete) protected View mLayoutDelete;

    /**
     * Holds the subclass layout as its child; it stays null when onCreate takes the redirect
     * branch.
     */
    protected MultiStateView mContentView;

    protected Dialog mWaitDialog;

    protected Toolbar mToolbar;
    protected Drawable mNavigationIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This runs before setContentView and only reparents the decor view's first child, so
        // content set later still lands inside the sliding pane.
        initSwipeBackFinish();

        if (!(this instanceof MainActivity)) {
            overridePendingTransition(com.sytalio.R.anim.reader_slide_in_right, R.anim.reader_none);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // When LocalApp.flag is 2, the activity goes to SplashActivity and finishes without
        // inflating or binding. No subclass hook runs and every view field stays null, so the
        // toolbar helpers must not be called on that path.
        if (LocalApp.flag == 2){
            protectApp();
        }else {
            int contentViewId = getContentViewId();
            setContentView(R.layout.activity_base);
            // MultiStateView
            mContentView = (MultiStateView) findViewById(R.id.base_content);
            // If getContentViewId returns 0, the MultiStateView stays empty. Inflating with a null
            // parent drops the root's layout_ attributes.
            if (getContentViewId() != 0) {
                View contentView = getLayoutInflater().inflate(contentViewId, null);
                mContentView.addView(contentView);
            }

            initToolBar();

            // Binding comes after the toolbar layout is inflated, so views placed there can be
            // found. The three hooks run only after binding, so they can use the bound fields.
            ButterKnife.bind(this);
            initVariables();
            initViews();
            loadDatas();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override		
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If dispatch throws NullPointerException, it is logged and the event is reported as
        // handled (true) instead of crashing.
        boolean handle = true;
        try {
            handle = super.dispatchTouchEvent(ev);
        } catch (NullPointerException e) {
            LogUtil.e(TAG, e.toString());
        }
        return handle;
    }

    protected void initToolBar() {

        mToolbar = (Toolbar) findViewById(R.id.base_toolbar);
        setSupportActionBar(mToolbar);
        // The title is disabled, insets are zeroed and the navigation icon is removed, so the
        // inflated layout_toolbar spans the full width and its left_back view acts as the back
        // button.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setContentInsetsRelative(0, 0);

        getLayoutInflater().inflate(R.layout.layout_toolbar, mToolbar);
        mToolbar.setNavigationIcon(null);
        View backBtn = mToolbar.findViewById(R.id.left_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns the layout placed inside the MultiStateView; 0 means none.
     */
    abstract protected int getContentViewId();

    abstract protected void initVariables();

    abstract protected void initViews();

    abstract protected void loadDatas();

    /*
     * 不保存界面状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void protectApp() {
        LogUtil.e(getClass().getSimpleName() + "protectApp");
        Intent intent = new Intent(this, SplashActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing SplashActivity in the task
        // are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    public void showWaitDialog(String message) {
        // Any earlier dialog is dismissed before it is replaced, so only one wait dialog shows at
        // a time.
        if (mWaitDialog != null)
            mWaitDialog.dismiss();
        mWaitDialog = DialogHelper.getWaitDialog(this, message);
        mWaitDialog.show();
    }

    public void showWaitDialog(String message, boolean cancelable) {
        if (mWaitDialog != null)
            mWaitDialog.dismiss();
        mWaitDialog = DialogHelper.getWaitDialog(this, message, cancelable);
        mWaitDialog.show();
    }

    public void dismissWaitDialog() {
        // The reference is kept after dismissal, so a later showWaitDialog dismisses it again
        // harmlessly.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    public MultiStateView getStateView(){
        return mContentView;
    }

    public Toolbar getToolbar(){
        return mToolbar;
    }

    public TextView setLeftTitleText(String text){

        mLeftTitleText.setText(text);
        mLeftTitleText.setVisibility(View.VISIBLE);
        // Showing left text hides the back button; showLeftBack reverses this.
        hideLeftBack();

        return mLeftTitleText;
    }

    public TextView setCenterTitleText(String text){

        mCenterTitleText.setVisibility(View.VISIBLE);
        mCenterTitleText.setText(text);
        return mCenterTitleText;
    }

    public TextView setCenterTitleText(int res){

        mCenterTitleText.setVisibility(View.VISIBLE);
        mCenterTitleText.setText(res);
        return mCenterTitleText;
    }

    public TextView setRightTitleText(String text){

        mRightTitleText.setText(text);
        mRightTitleText.setVisibility(View.VISIBLE);

        // The right slot holds text, search, share, button, progress and skip. This method and
        // setTitleRightButtonText leave mRightSkip unchanged, while the other show and hide
        // methods also hide it.
        mRightTitleSearchBtn.setVisibility(View.GONE);
        mRightTitleShareBtn.setVisibility(View.GONE);
        mRightTitleBtn.setVisibility(View.GONE);
        mRightProgressBar.setVisibility(View.GONE);

        return mRightTitleText;
    }

    @OnClick(R.id.right_search)
    protected void onBookSearch(){
        IntentUtil.forWardActivity(this, BookSearchActivity.class);
    }

    public Button setTitleRightButtonText(String text) {
        mRightTitleText.setVisibility(View.GONE);
        mRightTitleSearchBtn.setVisibility(View.GONE);
        mRightTitleShareBtn.setVisibility(View.GONE);
        mRightProgressBar.setVisibility(View.GONE);
        mRightTitleBtn.setVisibility(View.VISIBLE);
        mRightTitleBtn.setText(text);
        return mRightTitleBtn;
    }

    public View showLeftUserInfo(){
        mLeftUserInfo.setVisibility(View.VISIBLE);
        return mLeftUserInfo;
    }

    public void showLeftBack(){
        if (mNavigationIcon != null)
            mToolbar.setNavigationIcon(mNavigationIcon);
        // The back button is shown again only when left text was visible, and the left text is
        // then hidden.
        if (mLeftTitleText.getVisibility() == View.VISIBLE)
            mToolbar.findViewById(R.id.left_back).setVisibility(View.VISIBLE);
        mLeftTitleText.setVisibility(View.GONE);
    }

    public void showRightShare(){
        mRightTitleText.setVisibility(View.GONE);
        mRightTitleSearchBtn.setVisibility(View.GONE);
        mRightSkip.setVisibility(View.GONE);
        mRightTitleShareBtn.setVisibility(View.VISIBLE);
        mRightTitleBtn.setVisibility(View.GONE);
        mRightProgressBar.setVisibility(View.GONE);
    }

    public View showRightSearch(){

        mRightTitleText.setVisibility(View.GONE);
        mRightTitleShareBtn.setVisibility(View.GONE);
        mRightTitleBtn.setVisibility(View.GONE);
        mRightProgressBar.setVisibility(View.GONE);
        mRightSkip.setVisibility(View.GONE);
        mRightTitleSearchBtn.setVisibility(View.VISIBLE);

        return mRightTitleSearchBtn;
    }

    public View showRightSkip(){

        mRightTitleText.setVisibility(View.GONE);
        mRightTitleShareBtn.setVisibility(View.GONE);
        mRightTitleBtn.setVisibility(View.GONE);
        mRightProgressBar.setVisibility(View.GONE);
        mRightTitleSearchBtn.setVisibility(View.GONE);
        mRightSkip.setVisibility(View.VISIBLE);

        return mRightSkip;
    }

    public void showRightProgressbar(){
        mRightTitleText.setVisibility(View.GONE);
        mRightTitleSearchBtn.setVisibility(View.GONE);
        mRightTitleShareBtn.setVisibility(View.GONE);
        mRightTitleBtn.setVisibility(View.GONE);
        mRightSkip.setVisibility(View.GONE);
        mRightProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideRight(){
        mRightTitleText.setVisibility(View.GONE);
        mRightTitleSearchBtn.setVisibility(View.GONE);
        mRightTitleShareBtn.setVisibility(View.GONE);
        mRightTitleBtn.setVisibility(View.GONE);
        mRightProgressBar.setVisibility(View.GONE);
        mRightSkip.setVisibility(View.GONE);
    }

    public void hideLeftBack(){
        mToolbar.findViewById(R.id.left_back).setVisibility(View.GONE);
    }

    /**
     * 封装的检查更新方法
     *
     * @param context
     */
    protected void checkUpdate(final Context context) {
        UpdateManager.checkUpdate(this, new UpdateManager.UpdateListener() {
            @Override
            public void onResult(int code, UpdateInfo updateInfo) {
                // Nothing is shown unless the device is connected and updateInfo is non-null.
                // Codes 1 and -1 both show the update dialog, and any other code shows nothing.
                if (NetWorkUtil.isConnectingToInternet(context)) {
                    if (updateInfo != null) {
                        if (code == 1)
                            UpdateManager.returnUpdateDialog(context, updateInfo).show();
                        else if (code == -1)
                            UpdateManager.returnUpdateDialog(context, updateInfo).show();
                    }
                }
            }
        });
    }

    /**
     * 退出动画
     */
    @Override
    public void finish() {
        super.finish();
        // This mirrors the slide-in transition from onCreate, and MainActivity is again excluded.
        if (!(this instanceof MainActivity)) {
            overridePendingTransition(R.anim.reader_none, com.sytalio.R.anim.reader_slide_out_right);
        }
    }

    /**
     * 滑动返回
     */
    private void initSwipeBackFinish() {
        if (isSupportSwipeBack()){
            SlidingPaneLayout slidingPaneLayout = new SlidingPaneLayout(this);
            try {
                // The private overhang field is set to 0 through reflection, so the content pane
                // slides fully aside when opened. If the field is absent, the exception is logged
                // and the default is kept.
                Field f_overHang = SlidingPaneLayout.class
                        .getDeclaredField("mOverhangSize");
                f_overHang.setAccessible(true);
                f_overHang.set(slidingPaneLayout, 0);
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
            slidingPaneLayout.setPanelSlideListener(this);
            // A transparent fade color stops the sliding pane from dimming the view behind it.
            slidingPaneLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
            // 左侧的透明视图
            View leftView = new View(this);
            leftView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Index 0 is the transparent left pane, and index 1, added below, is the content that
            // the user drags.
            slidingPaneLayout.addView(leftView, 0);

            // 右侧的内容视图
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
            // The moved content gets a white background, so it stays opaque while it slides over
            // the transparent pane.
            decorChild.setBackgroundColor(getResources().getColor(android.R.color.white));
            // The decor child must be removed before it is added to the sliding pane, because a
            // view cannot have two parents.
            decor.removeView(decorChild);
            decor.addView(slidingPaneLayout);

            // 为 SlidingPaneLayout 添加内容视图
            slidingPaneLayout.addView(decorChild, 1);
        }
    }

    /**
     * Subclasses return false to keep the window unwrapped and disable swipe-to-close.
     */
    protected boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    public void onPanelClosed(View panel) {
    }

    @Override
    public void onPanelOpened(View panel) {
        // A fully opened panel means the swipe finished, so the activity closes with a slide-out
        // animation.
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    public Dialog getmWaitDialog() {
        return mWaitDialog;
    }

    public void setmWaitDialog(Dialog mWaitDialog) {
        this.mWaitDialog = mWaitDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Tencent SDK, with a fresh BaseUiListener as its callback.
        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
    }
}
