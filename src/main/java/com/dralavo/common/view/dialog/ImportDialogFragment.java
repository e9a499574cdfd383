/*
 * Shows an import menu as tall as the screen with five buttons: cancel, Wi-Fi import, scan, pick
 * files and bought books. Every button except cancel logs an analytics event, opens the matching
 * screen through IntentUtil and then closes the dialog. A touch listener on the root view closes
 * the dialog when a touch lands outside all five buttons, testing each button's on-screen bounds
 * against the raw touch coordinates.
 */
package com.dralavo.common.view.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;

import com.JoyReading.R;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zalratec.Helper.DeviceUtils;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.ui.base.fragment.BaseDialogFragment;

public class ImportDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    @Bind(R.id.btn_cancel)
    protected View mCancelBTn;
    @Bind(R.id.btn_selected)
    protected View mSelectedBtn;
    @Bind(R.id.btn_scan)
    protected View mScanBtn;
    @Bind(R.id.btn_wifi)
    protected View mWifiBtn;
    @Bind(R.id.book_bought)
    protected View mBoughtBtn;
    @Bind(R.id.import_view)
    protected View mRootView;
    /**
     * Scratch rectangle shared by every bounds test. It is created on first use and overwritten on
     * each call, so it only holds the bounds of the last button checked.
     */
    private Rect mChangeImageBackgroundRect = null;
    public static ImportDialogFragment newInstance() {

        Bundle args = new Bundle();

        ImportDialogFragment fragment = new ImportDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDialogFragmentName() {
        return ImportDialogFragment.class.getName();
    }
    @Override
    protected int getContentViewId() {
        return R.layout.dialog_import;
    }

    @Override
    protected int getDialogStyle() {
        return com.sytalio.R.style.dialogStyle;
    }

    @Override
    protected void initParams(View contentView, Dialog dialog) {
        mCancelBTn.setOnClickListener(this);
        mWifiBtn.setOnClickListener(this);
        mSelectedBtn.setOnClickListener(this);
        mScanBtn.setOnClickListener(this);
        mBoughtBtn.setOnClickListener(this);

        // A touch on the root view that misses every button closes the dialog. Returning false
        // leaves the event unconsumed, so the view's normal touch handling still runs.
        mRootView.setOnTouchListener(new View.OnTouchListener()
        {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    int x = (int)event.getRawX();
                    int y = (int)event.getRawY();

                    if(!isInChangeImageZone(mCancelBTn, x, y) &&
                            !isInChangeImageZone(mSelectedBtn,x,y) &&
                            !isInChangeImageZone(mScanBtn,x,y) &&
                            !isInChangeImageZone(mWifiBtn,x,y) &&
                            !isInChangeImageZone(mBoughtBtn,x,y))
                    {
                        // The null check covers touches that arrive when the fragment has no
                        // dialog.
                        if(getDialog() != null)
                        {
                            getDialog().dismiss();
                        }
                    }

                    return false;
                }
        });
    }

    @Override
    public void onResume() {
        LogUtil.e("onresume");
        super.onResume();
        // This runs after super.onResume. It sets the window height to the full screen height in
        // pixels with a factor of 1.0, so on a 1920 px tall screen the window is 1920 px high.
        int height = DeviceUtils.getScreenHeightPx(getActivity());
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.height = (int) (height * 1.0f);
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public void show(FragmentManager manager) {
        super.show(manager);
        LogUtil.e("show");
    }

    @Override
    public void onClick(View v) {
        // Every branch except default closes the dialog. The three import screens all open through
        // forWordCommonActivity and differ only in the string key passed.
        switch (v.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.btn_wifi:

                MobclickAgent.onEvent(FeedbackAPI.mContext, "tools_wifi");
                IntentUtil.forWordCommonActivity(getActivity(), "imports_wifi");
                dismiss();
                break;

            case R.id.btn_scan:
                MobclickAgent.onEvent(FeedbackAPI.mContext, "tools_scan");
                IntentUtil.forwardCaptureActivity(getActivity());
                dismiss();
                break;

            case R.id.btn_selected:
                MobclickAgent.onEvent(FeedbackAPI.mContext, "tools_bookimport");
                IntentUtil.forWordCommonActivity(getActivity(), "imports_select");
                dismiss();
                break;

            case R.id.book_bought:
                MobclickAgent.onEvent(FeedbackAPI.mContext, "tools_boughtbook");
                IntentUtil.forWordCommonActivity(getActivity(), "boughtbook");
                dismiss();
                break;

            default:
                break;

        }
    }

    private boolean isInChangeImageZone(View view,int x,int y)
    {
        if(mChangeImageBackgroundRect == null)
        {
            mChangeImageBackgroundRect = new Rect();
        }

        // getDrawingRect supplies the view's width and height in right and bottom. left and top
        // are then replaced by the screen position, and right and bottom are shifted by it. With
        // no scroll, a 200×80 button at screen (100, 400) becomes (100, 400, 300, 480), and a
        // touch at (150, 450) falls inside.
        view.getDrawingRect(mChangeImageBackgroundRect);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mChangeImageBackgroundRect.left = location[0];
        mChangeImageBackgroundRect.top = location[1];
        mChangeImageBackgroundRect.right += location[0];
        mChangeImageBackgroundRect.bottom += location[1];
        return mChangeImageBackgroundRect.contains(x, y);
    }
}
