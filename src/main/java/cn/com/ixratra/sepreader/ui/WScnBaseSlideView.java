package cn.com.ixratra.sepreader.ui;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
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

import cn.com.ixratra.sepreader.activity.WSBaseActivity;
import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

import java.util.Date;
import java.util.HashMap;

/**
 * Base class of all slide window views. Subclasses override getResID() to
 * supply their layout; the window is bound to a TextView and scrolls the
 * activity's root ScrollView so the input stays visible.
 */

public class WScnBaseSlideView extends LinearLayout implements MWIInit {

	protected OnSlideListener mListener;
	protected WSBaseActivity mContext;

	protected TextView mInput;
	protected ScrollView mSvRoot;
	protected LinearLayout mLlSlideDialogOptBar;
	protected Button mBtnManage;
	protected Button mBtnComplete;

	protected boolean mIsOpen;

	protected ViewGroup.LayoutParams mSvRootLParams;
	protected int mSvRootPrevHeight;
	protected int mScreenHeight;
	protected Activity parentActivity;

	protected HashMap<String, Object> mParams = new HashMap<String, Object>();

	protected View mContent;

	/**
	 * Lets the anonymous click listeners pass this window, where "this" would mean the listener.
	 */
	protected WScnBaseSlideView self = this;

	/**
	 * constructor
	 * 
	 * @param context
	 * @param inpObj
	 */
	public WScnBaseSlideView(WSBaseActivity context, View inpObj,
			OnSlideListener listener) {
		super(context);

		this.mContext = context;
		this.mInput = (TextView) inpObj;
		this.mListener = listener;
		// initDatas() runs before initControls(), so state it sets is ready while the layout is
		// built.
		initDatas();
		initControls();

		// initControls() has already called hide(), which also leaves mIsOpen false.
		mIsOpen = false;
	}

	protected int y = 0;

	@Override
	public void initDatas() {

	}

	/**
	 * get current layout file id.
	 * 
	 * @return
	 */
	public int getResID() {
		return -1;
	}

	/**
	 * initialize controls
	 */

	
	public void initControls() {

		// If any argument is null, nothing is inflated and the root scroll view, content and
		// buttons stay null.
		if (mContext != null && mInput != null && mListener != null) {

			// Called from the constructor, so an override runs before the subclass's field
			// initialisers and must not rely on them.
			int id = getResID();

			// The base class returns -1, so it inflates nothing by itself.
			if (id >= 0) {

				LayoutInflater.from(mContext).inflate(id, this, true);

				try {
					// getParent() is non-null only for an embedded activity. Otherwise svRoot is
					// looked up in the bound activity.
					parentActivity = mContext.getParent();
				} catch (Exception ex) {
					Log.e(toString(), ex.toString());
				}

				if (parentActivity != null) {

					mSvRoot = (ScrollView) parentActivity
							.findViewById(R.id.svRoot);
				}

				if (mSvRoot == null) {

					mSvRoot = (ScrollView) mContext.findViewById(R.id.svRoot);
				}

				if (mSvRoot != null) {

					// The view has no parent yet, so getRootView() is this view, and R.id.swnd
					// must come from the inflated layout.
					mContent = getRootView().findViewById(R.id.swnd);

					if (mContent != null) {

						mScreenHeight = mContext.getWindowManager()
								.getDefaultDisplay().getHeight();

						mSvRoot.setVerticalScrollBarEnabled(false);

						mSvRootLParams = mSvRoot.getLayoutParams();
						// Kept so scrolling(false) can restore the root's original height.
						mSvRootPrevHeight = mSvRootLParams.height;

						mLlSlideDialogOptBar = (LinearLayout) findViewById(R.id.llSlideDialogOptBar);

						if (mLlSlideDialogOptBar != null) {

							mBtnManage = (Button) findViewById(R.id.btnManage);
							mBtnManage
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											mListener.onManage(self, mInput,
													mParams);
											onManage();

										}
									});

							mBtnComplete = (Button) findViewById(R.id.btnComplete);
							mBtnComplete
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// fall back to a default date when none was picked
											Date dateTest = (Date) mParams
													.get("date");
											if (dateTest == null) {
												mInput.setText("1900-01-01");
											}
											close();
										}

									});

						}

						setGravity(Gravity.BOTTOM);
						// Starts hidden. This already calls the listener's onHide and restores the
						// saved height.
						hide();
					}
				}
			}
		}

	}

	/**
	 * get current root scrollview
	 * 
	 * @return
	 */
	public ScrollView getSvRoot() {

		return mSvRoot;
	}

	/**
	 * get current window's target activity
	 * 
	 * @return
	 */
	public WSBaseActivity getBindActivity() {

		return this.mContext;
	}

	/**
	 * if opened window
	 * 
	 * @return
	 */
	public boolean isOpen() {

		return mIsOpen;
	}

	/**
	 * open window
	 */
	public void open() {

		onOpen();
		show();
	}

	/**
	 * close window
	 */
	public void close() {

		hide();
		onClose();
	}

	/**
	 * on open
	 */
	protected void onOpen() {

	}

	/**
	 * on close
	 */
	protected void onClose() {

	}

	/**
	 * on show
	 */
	protected void onShow() {

	}

	/**
	 * on manage
	 */
	protected void onManage() {

	}

	/**
	 * hide buttons of manage
	 */
	public void hideManageButton() {

		if (mBtnManage != null) {

			mBtnManage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * show window
	 */
	public void show() {

		// One window per activity: any window already registered is closed before this one takes
		// its place.
		WScnBaseSlideView.closeWindow(mContext.popWnd);
		mContext.popWnd = this;

		mIsOpen = true;
		onShow();
		mListener.onShow(self, mInput, mParams);

		setVisibility(View.VISIBLE);
		scrolling(true);

		// 绑定动画以播放带有效果的动作：
		Animation animAlpha1 = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_slide1);
		startAnimation(animAlpha1);

	}

	/**
	 * hide window
	 */
	public void hide() {

		// The activity's window slot is cleared when the window registered there hides.
		if (mContext.popWnd == this) {
			mContext.popWnd = null;
		}
		mIsOpen = false;
		scrolling(false);

		mListener.onHide(self, mInput, mParams);

		setVisibility(View.INVISIBLE);
	}

	public void autoShow() {

		// Flipped first, then used to choose open or close. show() and hide() set the final value
		// again.
		mIsOpen = !mIsOpen;

		if (mIsOpen == true) {

			open();
		} else {

			close();
		}
	}

	/**
	 * vertical offset of the input within the root scrollview's content.
	 */
	public float getY() {

		// Example: input at 700, root top at 100, scrollY 200 gives 800 within the scroll content.
		return getTextOnScreen() - getRootTopOnScreen()
				+ mSvRoot.getScrollY();
	}
	
	/**
	 * get root's top
	 * 
	 * @return
	 */
	protected int getRootTopOnScreen() {

		int[] location = new int[2];
		mSvRoot.getLocationOnScreen(location);

		return location[1];
	}

	/**
	 * compute scroll height.
	 * 
	 * @return
	 */
	protected int getScrollHeight() {

		// Height left above the slide window. Example: screen 1280, content 500, root top 80 gives
		// 700.
		return mScreenHeight - mContent.getMeasuredHeight()
				- getRootTopOnScreen();
	}

	/**
	 * get text top location on screen.
	 * 
	 * @return
	 */
	protected int getTextOnScreen() {

		int[] location = new int[2];
		mInput.getLocationInWindow(location);

		return location[1];
	}

	/**
	 * scrolling window.
	 */
	protected void scrolling(boolean isScrolling) {
		if (isScrolling) {

			mSvRootLParams.height = getScrollHeight();
			// Scroll target that puts the input's bottom at the bottom of the shrunk root.
			// Example: getY 900, height 700, input 60 gives 260.
			y = (int) (getY() - mSvRootLParams.height + mInput
					.getMeasuredHeight());

		} else {

			mSvRootLParams.height = mSvRootPrevHeight;
			y = 0;
		}

		
		mSvRoot.requestChildFocus((View) mInput.getParent(), mInput);
		mSvRoot.setLayoutParams(mSvRootLParams);

		// Posted 50 ms later so the scroll happens after the relayout that setLayoutParams
		// requests.
		new Handler().postDelayed(new Runnable() {

			
			public void run() {

				mSvRoot.smoothScrollTo(0, y);
			}
		}, 50);
	}

	/**
	 * close the given window if it is open
	 * 
	 * @param wnd
	 */
	public static void closeWindow(WScnBaseSlideView wnd) {

		// Does nothing for a null window or one that is already closed.
		if (wnd != null && wnd.isOpen() == true) {

			wnd.hide();
		}
	}

	/**
	 * hasOpenedWindow
	 * 
	 * @param wnd
	 * @return
	 */
	public static boolean hasOpenedWindow(WScnBaseSlideView wnd) {

		return (wnd != null && wnd.isOpen() == true);
	}

	public interface OnSlideListener {

		public void onComplete(WScnBaseSlideView self, TextView input,
				HashMap<String, Object> params);

		public void onManage(WScnBaseSlideView self, TextView input,
				HashMap<String, Object> params);

		public void onShow(WScnBaseSlideView self, TextView input,
				HashMap<String, Object> params);

		public void onHide(WScnBaseSlideView self, TextView input,
				HashMap<String, Object> params);

	}
}
