/*
 * A popup panel that sits at the bottom of the screen and is tied to one input TextView and to a
 * ScrollView with id svRoot. That ScrollView is looked up in the parent activity first, then in
 * this activity. initControls inflates the subclass layout, records the screen height and svRoot's
 * original height, wires the manage and complete buttons, then hides the panel. show hides
 * whatever popup the activity holds in popWnd, registers itself there, shrinks svRoot and scrolls
 * to the input, and hide undoes both. Subclasses plug in through getViewResId and the on* hooks,
 * while the listener hears show, hide and manage.
 */
package cn.com.ixratra.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.ixratra.R;
import cn.com.ixratra.activity.MWBaseActivity;
import cn.com.ixratra.utils.MWIInit;

import java.util.HashMap;

public class MWSlidePopupView extends LinearLayout implements MWIInit {
	protected int mScreenHeight;
	protected HashMap<String, Object> mParams = new HashMap<String, Object>();
	protected ScrollView mSvRoot;
	protected ViewGroup.LayoutParams mSvRootLParams;
	protected int mSvRootPrevHeight;
	protected LinearLayout mLlSlideDialogOptBar;
	protected Button mBtnManage;
	protected Button mBtnComplete;
	protected View mContent;
	protected boolean mIsOpen;
	protected TextView mInpObj;
	/**
	 * Scroll target set by scrolling and read 50 ms later by the runnable it posts.
	 */
	protected int y = 0;
	protected OnListener mListener;
	/**
	 * Alias for this, used inside the anonymous click listeners where this would mean the listener
	 * object.
	 */
	protected MWSlidePopupView self = this;
	protected MWBaseActivity mContext;
	protected Activity mAct;
	protected Activity mActParent;

	public MWSlidePopupView(MWBaseActivity context, View inpObj, OnListener listener) {
		super(context);
		this.mContext = context;
		this.mInpObj = (TextView) inpObj;
		this.mListener = listener;
	}

	@Override
	public void initDatas() {}

	@Override
	public void initControls() {
		// Setup proceeds only when the context, input and listener are all present and the
		// subclass returns a layout id of zero or more; otherwise nothing is inflated and the
		// fields stay null.
		if (mContext == null || mInpObj == null || mListener == null)
			return;
		int vResId = this.getViewResId();
		if (vResId < 0)
			return;
		LayoutInflater.from(mContext).inflate(vResId, this, true);
		Activity mAct = (Activity) this.mContext;
		try {
			// getParent is non-null when this activity is embedded in another one; that parent's
			// svRoot is preferred, with this activity's own as the fallback.
			mActParent = mAct.getParent();
		} catch (Exception e) {;}
		if (mActParent != null) {
			mSvRoot = (ScrollView) mActParent.findViewById(R.id.svRoot);
		}
		if (mSvRoot == null)
			mSvRoot = (ScrollView) mAct.findViewById(R.id.svRoot);
		if (mSvRoot == null)
			return;
		// Looked up from the window's root view, so swnd need not be inside this popup's own
		// layout; its measured height decides how far svRoot shrinks.
		mContent = this.getRootView().findViewById(R.id.swnd);
		if (mContent == null) return;
		mScreenHeight = mContext.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
		mSvRoot.setVerticalScrollBarEnabled(false);
		mSvRoot.getLayoutParams();
		mSvRootLParams = mSvRoot.getLayoutParams();
		// Saved before any resize so that scrolling(false) can put the original height back.
		mSvRootPrevHeight = mSvRootLParams.height;
		mLlSlideDialogOptBar = (LinearLayout) findViewById(R.id.llSlideDialogOptBar);
		// The option bar is optional; without it neither button is wired.
		if (mLlSlideDialogOptBar != null) {
			mBtnManage = (Button) findViewById(R.id.btnManage);
			mBtnManage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onManage(self, mInpObj, mParams);
					onManage();
				}
			});
			mBtnComplete = (Button) findViewById(R.id.btnComplete);
			mBtnComplete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
		}
		this.setGravity(Gravity.BOTTOM);
		// Starting hidden runs the full hide path, so the listener already receives onHide during
		// initialization.
		this.hide();
	}

	public int getRootScrollViewResId() {
		return -1;
	}

	public ScrollView getSvRoot() {
		return mSvRoot;
	}

	protected int getViewResId() {
		return -1;
	}

	protected void onManage() {
		return;
	}

	public boolean isOpen() {
		return this.mIsOpen;
	}

	public void open() {
		this.onOpen();
		this.show();
	}

	protected void onOpen() {}

	public void close() {
		this.hide();
		this.onClose();
	}

	protected void onClose() {}

	public void autoShow() {
		// The flag is flipped first only to pick the branch; open and close set it again through
		// show and hide.
		mIsOpen = !mIsOpen;
		if (mIsOpen) {
			this.open();
		} else {
			this.close();
		}
	}

	public void show() {
		// Hides the popup currently registered on the activity, if it is open, before this one
		// takes its place.
		MWSlidePopupView.closeWindow(mContext.popWnd);
		mContext.popWnd = this;
		mIsOpen = true;
		this.onShow();
		mListener.onShow(self, mInpObj, mParams);
		this.setVisibility(View.VISIBLE);
		this.scrolling(true);
		Animation animAlpha1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide1);
		this.startAnimation(animAlpha1);
	}

	protected void onShow() {}

	public void hideManageButton() {
		mBtnManage.setVisibility(View.INVISIBLE);
	}

	public void hide() {
		if (mContext.popWnd == this)
			mContext.popWnd = null;
		mIsOpen = false;
		this.scrolling(false);
		this.onHide();
		mListener.onHide(self, mInpObj, mParams);
		this.setVisibility(INVISIBLE);
	}

	protected void onHide() {}

	protected void scrolling(boolean isScrolling) {
		if (isScrolling) {
			// shrink the scroll view so the popup content fits below it
			mSvRootLParams.height = mScreenHeight - mContent.getMeasuredHeight();
			// The input's tag must hold an integer row number, and y is the input's height times
			// that number, minus one row. For example, height 40 and tag "3" give 40*3-40 = 80. A
			// tag that is not an integer string throws NumberFormatException.
			y = mInpObj.getMeasuredHeight() * Integer.valueOf(String.valueOf(mInpObj.getTag())) - mInpObj.getMeasuredHeight();
		} else {
			mSvRootLParams.height = mSvRootPrevHeight;
			y = 0;
		}
		mSvRoot.requestChildFocus((View)mInpObj.getParent(), mInpObj);
		mSvRoot.setLayoutParams(mSvRootLParams);
		// The scroll waits 50 ms so the new svRoot height can take effect first. The Handler binds
		// to the calling thread's Looper, so this must run on a thread that has one, such as the
		// UI thread.
		new Handler().postDelayed(new Runnable() {  
			public void run() {  
				mSvRoot.smoothScrollTo(0, y);  
			}  
		}, 50);
	}

	public MWBaseActivity getBindParent() {
		return mContext;
	}

	/**
	 * Every callback receives the popup, its input and the shared mParams map; onComplete is not
	 * called from this class.
	 */
	public static interface OnListener {
		public void onShow(MWSlidePopupView popupView, TextView inpObj, HashMap<String, Object> params);
		public void onHide(MWSlidePopupView popupView, TextView inpObj, HashMap<String, Object> params);
		public void onManage(MWSlidePopupView popupView, TextView inpObj, HashMap<String, Object> params);
		public void onComplete(MWSlidePopupView popupView, TextView inpObj, HashMap<String, Object> params);
	}

	public static void closeWindow(MWSlidePopupView wnd) {
		// Only a non-null popup that is open gets hidden, so passing null is harmless.
		if (MWSlidePopupView.hasOpenedWindow(wnd)) wnd.hide();
	}

	public static boolean hasOpenedWindow(MWSlidePopupView wnd) {
		return (wnd != null && wnd.isOpen());
	}
}
