/*
 * Runs the EPUB reading screen. It puts an epub page view and a search view into the base
 * activity's view flipper and creates a ZalteroEpubUtil that posts to the shared handler. Messages
 * from the menu, the util and the views come back through handlerMsg, which changes the layout,
 * starts a page-count thread and redraws. The GestureDetector turns pages, opens the menu from a
 * central tap zone or starts text selection on a long press. The page state and the displayed
 * flipper child always change together: child 2 is the reading view, child 3 search, child 1 the
 * outline.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.bean.ReaderConfig;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.sepreader.ui.WSEpubView;
import cn.com.ixratra.sepreader.ui.WSEpubView.CopyHanderBtnType;
import cn.com.ixratra.sepreader.ui.WSEpubView.MotionEventEnum;
import cn.com.ixratra.sepreader.ui.WSEpubView.ReaderMode;
import cn.com.ixratra.sepreader.ui.WSReadBuyView;
import cn.com.ixratra.sepreader.ui.WSReadSearchView;
import cn.com.ixratra.sepreader.utils.TimerHelper;
import cn.com.ixratra.sepreader.utils.TimerProcessor;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.sepreader.utils.zaltero.ZalteroEpubUtil;

import com.ws.format.util.FormatUtil;

import java.util.Timer;
import java.util.TimerTask;

public class EpubActivity extends BaseReadActivity  implements GestureDetector.OnGestureListener {
	private WSEpubView mWSEpubView;
	private WSReadSearchView mWSReadSearchView;
	
	@Override
	protected void initControls() {
		// The activity is its own gesture listener. Events reach the detector only from
		// onTouchEvent, and only in READ_MODE.
		mGestureDetector = new GestureDetector(this);
		super.initControls();
		// Added after the base controls, so the handlers' fixed indexes apply: this view is
		// flipper child 2 and the search view is child 3. Changing the add order breaks
		// setDisplayedChild(2) and setDisplayedChild(3).
		mWSEpubView = new WSEpubView(EpubActivity.this);
		mWSEpubView.setDisplay(display);
		mWSEpubView.setPageWidthAndHeight();
		mWSEpubView.setHandler(handler);
		mViewFlipper.addView(mWSEpubView);
		
		mWSReadSearchView = new WSReadSearchView(EpubActivity.this, handler);
		mWSReadOutlineView.isShow(true, true);
		mViewFlipper.addView(mWSReadSearchView);
	}

	@Override
	protected boolean initIntentData() {
		boolean isInitOK = super.initIntentData();
		if (isInitOK) {
			// Book source 2 also enables the buy page in SHOW_BUY_PAGE.
			if (book.getBookSource() == 2) {
				mWSReaderMenu.isPdfAndTry(false, true);
			}
		}
		return isInitOK;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getWidthHeight();
		setPageWH(pageWidth, pageHeight);
		
		// There are three paths. While exiting, the screen shows child 0 and finishes after 500
		// ms. Before the first load, init() runs now that the rotated size is known. After
		// loading, the existing book is laid out again.
		if (isExit) {
			mViewFlipper.setDisplayedChild(0);
			exitTimerHelper = new TimerHelper(500, new TimerProcessor() {
				@Override
				public void process() {
					EpubActivity.this.finish();
				}
			});
			exitTimerHelper.startTimer();
		} else if (!isLoaded) {
			init();
		} else {
			// The new size must reach mZalteroUtil before screenChanged() and page counting.
			// Otherwise pages are counted for the old dimensions.
			mZalteroUtil.setPageWidthAndHeight(pageWidth, pageHeight);
			// The LOADING state makes every gesture handler ignore input while pages are
			// recounted.
			mViewFlipper.setDisplayedChild(0);
			setPageState(WindowState.LOADING);
			mZalteroUtil.screenChanged();
			mZalteroUtil.startPageCountThread();
			refreshPage();
			mViewFlipper.setDisplayedChild(2);
			setPageState(WindowState.READPAGE);
		}
	}

	@Override
	protected void initConfiguration() {
		super.initConfiguration();
		// The view needs the config before initFont sizes fonts from the page size.
		mWSEpubView.setReaderConfig(mReaderConfig);
		// 设置全局的宽与高
		mReaderConfig.initFont(pageWidth, pageHeight);
		// Portrait loads at once. Landscape defers init() until onConfigurationChanged delivers
		// the rotated size, unless the device is already landscape.
		if (mReaderConfig.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			init();
		} else if (mReaderConfig.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				init();
			}
		}
	}

	@Override
	protected void initZaltero() {
		super.initZaltero();
		mWSEpubView.setZalteroUtil(mZalteroUtil);
		
		String str = mReaderConfig.getFontLocalUrl();
		// A null local font URL falls back to the default font.
		if (str == null) {
			mZalteroUtil.setFontPath(Constant.defaultFontDr);
		} else {
			mZalteroUtil.setFontPath(mReaderConfig.getFontLocalUrl());
		}
	}
	
	@Override
	protected void instanceZaltero() {
		// The util posts to this activity's handler, so its progress and page-count messages
		// arrive in handlerMsg.
		mZalteroUtil = new ZalteroEpubUtil(handler);
	}

	@Override
	protected void handlerMsg(Message msg) {
		switch (msg.what) {
		case ReadWindowEvent.SHOW_MARK_PAGE: {
			// Most cases require a section page count above zero, so they do nothing until layout
			// has produced pages.
			if (mZalteroUtil.getSectionPageCount() > 0) {
				// 目录
				mViewFlipper.setDisplayedChild(1);
				mWSReaderMenu.dismiss();
				setPageState(WindowState.MARKPAGE);
				mWSReadOutlineView.setData2(mZalteroUtil.getBlist());
				mWSReadOutlineView.setData1(mZalteroUtil.getCalist());
			}
			break;
		}
		case ReadWindowEvent.SHOW_SEARCH_PAGE: {
			if (mZalteroUtil.getSectionPageCount() > 0) {
				if (pageState == WindowState.READPAGE || pageState == WindowState.BUYPAGE) {
					mViewFlipper.setDisplayedChild(3);
					mWSReadSearchView.setfoxitUtil(mZalteroUtil);
					mWSReaderMenu.dismiss();
					setPageState(WindowState.SERCHPAGE);
				}
			}
			break;
		}
		case ReadWindowEvent.BOOKMARK: {
			if (mZalteroUtil.getSectionPageCount() > 0) {
				if (pageState == WindowState.READPAGE) {
					// Index 1 of the page-info list is treated as the current page here and in
					// saveBookState.
					mZalteroUtil.addBookMark(handler, mZalteroUtil.getPageInfoList().get(1), 0);
				}
			}
			break;
		}
		case ReadWindowEvent.DERECTION_CHANGED: {
			if (mZalteroUtil.getSectionPageCount() > 0 && pageState != WindowState.LOADING) {
				// The toggle reads the device's actual orientation, not the config. The new value
				// is saved so that initConfiguration restores it on the next open.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					mReaderConfig.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					mReaderConfig.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
			break;
		}
		case ReadWindowEvent.BACKGROUND_CHANGED: {
			mWSReaderMenu.day();
			// The colour comes from the shared config, so the day background persists, unlike the
			// fixed NIGHT colour.
			int color = Color.parseColor(ReaderConfig.getInstance(this).getBgColorValue());
			mWSEpubView.setBackgroundColor(color);
			rootLayout.setBackgroundColor(color);
			if (mZalteroUtil.getSectionPageCount() > 0) {
				mZalteroUtil.backgroundChanged();
				refreshPage();
			}

			break;
		}
		case ReadWindowEvent.FONTSIZE_CHANGED: {
			if (mZalteroUtil.getSectionPageCount() > 0) {
				float size = mReaderConfig.getFontsize();
				// 在排版过程中不能改变字号
				if (mZalteroUtil.isFontChangeEnd()) {
					if (msg.arg1 > 0) {
						// 增大字号
						if (size < mReaderConfig.getMaxfontsize()) {
							mReaderConfig.setFontsize(mReaderConfig.getFontsizeoffset() + size);
							mZalteroUtil.fontChanged();
							mZalteroUtil.startPageCountThread();
							refreshPage();
						} else {
							WSHerlper.toastInfo(this, "当前字体最大");
						}
					} else {
						// 减小字号
						if (size > mReaderConfig.getMinfontsize()) {
							mReaderConfig.setFontsize(size - mReaderConfig.getFontsizeoffset());
							mZalteroUtil.fontChanged();
							mZalteroUtil.startPageCountThread();
							refreshPage();
						} else {
							WSHerlper.toastInfo(this, "当前字体最小");
						}
					}
				}
			}
			break;
		}
		case PROGRESS_FINSIH: {

			// Loading is done, so the clock runnable starts, pages are counted in the background
			// and the reading view is shown.
			handler.postDelayed(timeRunnable, 1);
			// 开启页面统计线程
			mZalteroUtil.startPageCountThread();
			mViewFlipper.setDisplayedChild(2);
			setPageState(WindowState.READPAGE);
			refreshPage();
			
			// first() runs only in portrait.
			if (mReaderConfig.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				first();
			}

			checkUpdate();
			break;
		}
		case ReadWindowEvent.SHOW_BUY_PAGE: {
			mWSReaderMenu.dismiss();
			// The buy view is created once, added as the last flipper child and reused after that,
			// which is why getChildCount() - 1 finds it.
			if (2 == book.getBookSource()) {
				if (buy == null) {
					buy = new WSReadBuyView(this);
					buy.setPrice("购买", new BuyOnClickListener());
					mViewFlipper.addView(buy);
				}
				mViewFlipper.setDisplayedChild(mViewFlipper.getChildCount() - 1);
				setPageState(WindowState.BUYPAGE);
			}
			
			break;
		}
		case ReadWindowEvent.EXIT_SEARCH: {
			setPageState(WindowState.READPAGE);
			mViewFlipper.setDisplayedChild(2);
			break;
		}
		case ReadWindowEvent.CALCULATE_PAGE: {
			// arg1 is the section index from which counting continues.
			mZalteroUtil.calculateSectionPageCountFromIndex(msg.arg1);
			break;
		}
		case ReadWindowEvent.CALCULATE_PAGE_FINISHED: {
			mWSReaderMenu.showProgress();
			
			// The one-shot Timer redraws the cache one second later on its own thread. The finally
			// block cancels the timer even if drawing throws, so its thread ends.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						mWSEpubView.onDrawToCache();
					} finally {
						timer.cancel();
					}
				}
			}, 1000);
			break;
		}
		case ReadWindowEvent.SEARCH_INTENT: {
			// REFRESH_PAGE isn't handled here, so it goes through the default case to the base
			// class.
			Message msgss = handler.obtainMessage();
			msgss.what = ReadWindowEvent.REFRESH_PAGE;
			msgss.sendToTarget();
			mWSReaderMenu.dismiss();
			break;
		}
		case ReadWindowEvent.FONT_CHOICE: {
			Intent intent = new Intent();
			intent.setClass(this, FontDownLoadActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 1036. onActivityResult checks the result code against the same value,
			// not the request code.
			startActivityForResult(intent, 1036);
			break;
		}
		case ReadWindowEvent.LINE_SPACE_CHANGED: {
			
			mZalteroUtil.lineSpaceChanged();
			mZalteroUtil.startPageCountThread();
			refreshPage();
			break;
		}
		case ReadWindowEvent.NIGHT: {
			// A fixed night colour that, unlike BACKGROUND_CHANGED, is not written to the config.
			int nightColor = Color.parseColor("#15161a");
			
			mWSEpubView.setBackgroundColor(nightColor);
			rootLayout.setBackgroundColor(nightColor);
			if (mZalteroUtil.getSectionPageCount() > 0) {
				mZalteroUtil.backgroundChanged();
				refreshPage();
				refreshPage();
			}
			break;
		}
		default: {
			super.handlerMsg(msg);
			break;
		}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		int eventype = event.getAction();
		// In COPY_MODE the detector is bypassed and down, move and up drive the selection
		// directly. Each move also redraws the cache. Exceptions are logged, and the method always
		// returns false.
		if (mWSEpubView.getCurMode() == ReaderMode.READ_MODE) {
			this.mGestureDetector.onTouchEvent(event);
		}
		try{
			switch(eventype){
			case MotionEvent.ACTION_DOWN:
				LogUtil.e("ACTION_DOWN");
				if(mWSEpubView.getCurMode() == ReaderMode.COPY_MODE){
					mWSEpubView.cancelTipDialogHandles();
					mWSEpubView.onClickBeginSelectText(new PointF(event.getX(), event.getY()));
				}
				break;
			case MotionEvent.ACTION_MOVE:
				LogUtil.e("ACTION_MOVE");
				if(mWSEpubView.getCurMode() == ReaderMode.COPY_MODE){
					mWSEpubView.onMoveSelectRect(new PointF(event.getX(), event.getY()));
				}
				
				mWSEpubView.onDrawToCache();
				break;
			case MotionEvent.ACTION_UP:
				LogUtil.e("ACTION_UP");
				if(mWSEpubView.getCurMode() == ReaderMode.COPY_MODE){
					mWSEpubView.showTipDilaogHandles();
				} else if(mWSEpubView.getCurMode() == ReaderMode.READ_MODE){
					// The view receives a null event and offset 0 and works only from the
					// ACTION_UP type.
					mWSEpubView.doOnTouchEvent(null, 0, MotionEventEnum.ACTION_UP, false);
				}
				break;
			}
		}catch(Exception e){
			LogUtil.e(""+e.toString());
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		LogUtil.e("onScroll");
		// Works only in READ_MODE, outside LOADING and while the flipper isn't animating.
		if (pageState != WindowState.LOADING && !mViewFlipper.isFlipping() && (mWSEpubView.getCurMode() == ReaderMode.READ_MODE)) {
			float x = e1.getX() - e2.getX();
			float y = e1.getY() - e2.getY();
			
			switch (pageState) {
			case READPAGE:
				if (mWSReaderMenu.isShowing()) {
					mWSReaderMenu.dismiss();
					break;
				}
				if (mZalteroUtil.getSectionPageCount() > 0) {
					// The totals from the down point equal the step distances only on the first
					// scroll after the down, because the previous position is still the down
					// point. That first event passes true, and later events pass false.
					if (x == distanceX && y == distanceY) {
						// 滑屏
						mWSEpubView.doOnTouchEvent(null, (int) distanceX, MotionEventEnum.SCROLL, true);
					} else {
						// 翻页
						mWSEpubView.doOnTouchEvent(null, (int) distanceX, MotionEventEnum.SCROLL, false);
					}
				}
				break;

			case BUYPAGE:
				// 如果又开始显示的
				if (mWSReaderMenu.isShowing()) {
					mWSReaderMenu.dismiss();
					break;
				}
				// On the buy page, only the first scroll step returns to the reading view.
				if (x == distanceX && y == distanceY) {
					mViewFlipper.setDisplayedChild(2);
					setPageState(WindowState.READPAGE);
				}
				break;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back first closes the menu, then leaves the buy or outline page, then ends a search.
		// Only on the reading page does it call exit(), and it then still falls through to
		// super.onKeyDown, like every other key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWSReaderMenu.isShowing()) {
				mWSReaderMenu.dismiss();
				return handled;
			} else if (pageState == WindowState.BUYPAGE) {
				mViewFlipper.setDisplayedChild(2);
				setPageState(WindowState.READPAGE);
				return handled;
			} else if (pageState == WindowState.MARKPAGE) {
				mViewFlipper.setDisplayedChild(2);
				setPageState(WindowState.READPAGE);
				return handled;
			} else if (pageState == WindowState.SERCHPAGE) {
				mWSReadSearchView.finishSearchTask();
				return handled;
			} else {
				exit();
			}
		}
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		LogUtil.e("onSingleTapUp");
		if (pageState != WindowState.LOADING && !mViewFlipper.isFlipping() && mWSEpubView.getCurMode() != ReaderMode.COPY_MODE) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			
			switch (pageState) {
			case READPAGE:
				// Zones use integer division. With 1080x1920, a tap strictly inside x 216..864 and
				// y 480..1440 opens the menu. Taps in that column above or below the box are
				// ignored. Only the outer fifths on each side turn the page.
				if (x > pageWidth / 5 && x < pageWidth / 5 * 4 && y > pageHeight / 4 && y < pageHeight / 4 * 3) {
					mZalteroUtil.isAddedIntoBookmark();
					mWSReaderMenu.show();
					return false;
				}
				if (x > pageWidth / 5 && x < (pageWidth / 5 * 4)) {
					return false;
				}
				if (mWSReaderMenu.isShowing()) {
					mWSReaderMenu.dismiss();
					return false;
				}
				if (mZalteroUtil.getSectionPageCount() > 0) {
					
					// The turn counter is raised before the tap is passed to the view.
					mWSEpubView.setTurnPageTimes(mWSEpubView.getTurnPageTimes() + 1);
					mWSEpubView.doOnTouchEvent(e, 0, MotionEventEnum.SINGLETAP_UP, false);
				}
				break;
			case BUYPAGE:
				if (x > pageWidth / 5 && x < pageWidth / 5 * 4 && y > pageHeight / 4 && y < pageHeight / 4 * 3) {
					mWSReaderMenu.isTagLight(false);
					mWSReaderMenu.show();
					return false;
				}
				if (x > pageWidth / 5 && x < (pageWidth / 5 * 4)) {
					return false;
				}
				// 如果又开始显示的
				if (mWSReaderMenu.isShowing()) {
					mWSReaderMenu.dismiss();
					return false;
				}
				// On the buy page, a side tap returns to reading.
				mViewFlipper.setDisplayedChild(2);
				setPageState(WindowState.READPAGE);
				break;
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		LogUtil.e("onShowPress");
		if (pageState != WindowState.LOADING && !mViewFlipper.isFlipping()) {
			if (mWSEpubView.getCurMode() == ReaderMode.COPY_MODE) {
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		LogUtil.e("onDown");
		if (pageState != WindowState.LOADING && !mViewFlipper.isFlipping()) {
			if (mWSEpubView.getCurMode() == ReaderMode.COPY_MODE) {
			}
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		LogUtil.e("onFling");

		if (pageState != WindowState.LOADING && !mViewFlipper.isFlipping()) {
			if (mWSEpubView.getCurMode() == ReaderMode.COPY_MODE) {
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (pageState != WindowState.LOADING && !mViewFlipper.isFlipping()) {
			if (mWSEpubView.getCurMode() == ReaderMode.READ_MODE) {
				if (pageState == WindowState.READPAGE) {
					
					LogUtil.e("OnLongPress");
					// Selection starts with the begin handle at raw screen coordinates, not
					// view-relative ones.
					mWSEpubView.setCurCopyHanderBtnType(CopyHanderBtnType.CopyHanderBtn_BEGIN);
					mWSEpubView.longPress(e.getRawX(), e.getRawY());
					mWSReaderMenu.dismiss();
				}
			}
		}
	}

	@Override
	protected void saveBookState() {
		try {
			// The current page's data is stored Base64-encoded in the book label. If this fails,
			// it is logged and the base save still runs.
			book.setLable(Base64.encodeToString(mZalteroUtil.getPageInfoList().get(1).getData(), Base64.DEFAULT));
		}catch (Exception e) {
			Log.e("", ""+toString());
		}		
		super.saveBookState();
	}
	@Override
	protected void refreshPage() {
		
		// The view re-reads the page size before redrawing, so a size change is picked up on each
		// refresh.
		mWSEpubView.setPageWidthAndHeight();
		mWSEpubView.setPage(true,false);
		
	}

	 /**
	  * Deliberately empty. The page size reaches the view in refreshPage and reaches mZalteroUtil in
	  * onConfigurationChanged.
	  */
	 @Override
	  protected void setPageWH(int w,int h){
	  }

	/*
	 * 获取字体下载返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The font path is saved to the config every time. Relayout and recounting run only when
		// the path differs from the util's current one.
		if (resultCode == 1036) {
			String fontName = data.getStringExtra("FontChnName");
			String fontPath = data.getStringExtra("FontLoaclPath");
			// 设置字体
			mReaderConfig.setFontLocalUrl(fontPath);
			if (!fontPath.equals(mZalteroUtil.getFontPath())) {
				// 改变字体的路径
				mZalteroUtil.setFontPath(fontPath);
				mZalteroUtil.fontChoiced();
				mZalteroUtil.startPageCountThread();
				refreshPage();
			}

		}
	}
	
	@Override
	public void batteryChanged() {
		super.batteryChanged();
		// The battery drawable is converted to a bitmap before the view draws it.
		mWSEpubView.batteyChanged(FormatUtil.drawableToBitmap(drawable));
	}
	
	@Override
	public void curTimeChanged() {
		mWSEpubView.curTimeChanged(time);
	}
}
