/*
 * Shows a PDF book by rendering one page at a time into a bitmap through a ZalteroPdfUtil, then
 * showing it in two PhotoViews that take turns inside an inner ViewFlipper. Taps, flings and menu
 * actions post ReadWindowEvent messages to the handler, and handlerMsg turns them into page turns,
 * page switches or orientation changes. A turn goes from flipPage to the ViewFlipper animation to
 * OnAnimationListener, which recycles the outgoing bitmap and redraws the current page. The shared
 * state is bmpList (the live bitmaps), curIndex (the PhotoView showing the current page) and
 * continueRead (a flag that blocks a new turn until the last one finishes). Loading starts through
 * init, either from initConfiguration or from onConfigurationChanged after a requested rotation.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import cn.com.ixratra.sepreader.bean.BookMark;
import cn.com.ixratra.sepreader.bean.CatalogueItem;
import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.bean.ReaderConfig;
import cn.com.ixratra.sepreader.ui.CustomToast;
import cn.com.ixratra.sepreader.ui.PhotoView.PhotoView;
import cn.com.ixratra.sepreader.ui.PhotoView.PhotoViewAttacher;
import cn.com.ixratra.sepreader.ui.WSPdfView;
import cn.com.ixratra.sepreader.ui.WSReadBuyView;
import cn.com.ixratra.sepreader.utils.TimerHelper;
import cn.com.ixratra.sepreader.utils.TimerProcessor;
import cn.com.ixratra.sepreader.utils.zaltero.ZalteroPdfUtil;

import com.JoyReading.R;
import com.ws.format.util.FormatUtil;

import java.util.LinkedList;
import java.util.List;

public class PdfActivity extends BaseReadActivity {
	private WSPdfView pdfview;

	/**
	 * The two views alternate: curIndex moves 0 to 1 to 0 through (curIndex + 1) % 2, so the
	 * incoming page always goes to the view not on screen.
	 */
	private PhotoView[] photoViews = new PhotoView[2];

	/**
	 * Live bitmaps in the order they were made: the oldest (outgoing) page is at the front and the
	 * current page is at the back. During a turn it holds two entries, and after the turn it holds
	 * one.
	 */
	private LinkedList<Bitmap> bmpList = new LinkedList<Bitmap>();

	private int curIndex = 0;

	private ViewFlipper viewFlipper;

	private Animation rightInAnimation;

	private Animation leftOutAnimation;

	private Animation leftInAnimation;

	private Animation rightOutAnimation;

	/**
	 * Passed to the util before every render. reDrawBmp updates it, and refreshPage resets it to
	 * 1.0.
	 */
	private float mScale = 1.0f;

	/**
	 * Set to false when a turn or gotoPage starts. It is set back to true in the delayed redraw
	 * after the out animation, or at once if flipPage finds no page.
	 */
	private boolean continueRead = true;

	@Override
	protected void instanceZaltero() {
		mZalteroUtil = new ZalteroPdfUtil(handler);
	}

	@Override
	protected void initZaltero() {
		super.initZaltero();
	}

	@Override
	protected void initControls() {
		super.initControls();

		// The inner viewFlipper that animates page turns lives inside pdfview's layout. pdfview
		// itself becomes a child of the base class's mViewFlipper.
		pdfview = new WSPdfView(PdfActivity.this);

		viewFlipper = (ViewFlipper) pdfview.getView().findViewById(
				R.id.read_pdfview_vf);
		photoViews[0] = new PhotoView(this);
		photoViews[1] = new PhotoView(this);
		for (PhotoView photoView : photoViews) {
			photoView.setOnViewTapListener(new ViewTapListener());
			photoView.setCallbacks(new PVCallbacks());
		}

		// Must run after both PhotoViews exist, because setPageWH writes into both of them.
		setPageWH(pageWidth, pageHeight);

		mViewFlipper.addView(pdfview);
		mWSReadOutlineView.isShow(true, true);

		leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);
		rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in);
		rightOutAnimation = AnimationUtils
				.loadAnimation(this, R.anim.right_out);
	}

	@Override
	protected boolean initIntentData() {

		boolean b = super.initIntentData();
		if (b) {
			// Source 2 is also the only value for which SHOW_BUY_PAGE builds the buy page.
			if (book.getBookSource() == 2) {
				mWSReaderMenu.isPdfAndTry(true, true);
			} else {
				mWSReaderMenu.isPdfAndTry(true, false);
			}
		}
		return b;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getWidthHeight();
		setPageWH(pageWidth, pageHeight);

		// While exiting, no re-render is done: child 0 is shown and the activity finishes after a
		// 500 ms timer.
		if (isExit) {
			mViewFlipper.setDisplayedChild(0);
			exitTimerHelper = new TimerHelper(500, new TimerProcessor() {

				@Override
				public void process() {
					PdfActivity.this.finish();
				}
			});
			exitTimerHelper.startTimer();
		} else
			// 如果书籍已经加载呈现
			if (isLoaded) {
				mZalteroUtil.setPageWidthAndHeight(pageWidth, pageHeight);

				mViewFlipper.setDisplayedChild(0);
				setPageState(WindowState.LOADING);
				// The util re-lays out pages off the UI thread. REFRESH_PAGE is not handled in
				// this class, so it reaches the base handlerMsg through the default branch.
				new Thread() {

					@Override
					public void run() {
						mZalteroUtil.screenChanged();

						Message msg = handler.obtainMessage();
						msg.what = ReadWindowEvent.REFRESH_PAGE;
						msg.sendToTarget();
					};
				}.start();
			} else {
				// The book is not loaded yet. This is the path that initConfiguration leaves to
				// the rotation it requested.
				init();
			}
	}

	@Override
	protected void initConfiguration() {
		super.initConfiguration();
		// Orientation 1 is portrait and loads at once. For 0, the rotation triggers
		// onConfigurationChanged, which calls init; if already landscape, init runs here.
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
	protected void handlerMsg(Message msg) {
		switch (msg.what) {
		case ReadWindowEvent.SHOW_MARK_PAGE:
			// 显示目录与书签页
			mViewFlipper.setDisplayedChild(1);
			mWSReaderMenu.dismiss();
			setPageState(WindowState.MARKPAGE);
			List<CatalogueItem> list1 = mZalteroUtil.getCalist();
			List<BookMark> list2 = mZalteroUtil.getBlist();
			mWSReadOutlineView.setData1(list1, mZalteroUtil.getCurPage());
			mWSReadOutlineView.setData2(list2);

			break;
		// Loading has finished. The first page is rendered, the clock runnable starts after 1 s,
		// and the read view (child 2) is shown.
		case PROGRESS_FINSIH:
			// 首次显示页面
			firstShowPage();
			handler.postDelayed(timeRunnable, 1000);
			if (mReaderConfig.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				first();
			mViewFlipper.setDisplayedChild(2);
			setPageState(WindowState.READPAGE);
			// 检查当前书籍是否是可升级的
			checkUpdate();
			break;
		case ReadWindowEvent.BACKGROUND_CHANGED:
			if (mZalteroUtil.getPageCount() > 0)
				refreshPage();
			break;
		case ReadWindowEvent.BOOKMARK:
			// 添加书签
			if (pageState == WindowState.READPAGE)
			mZalteroUtil.addBookMark(handler, mZalteroUtil.getCurPageInfo(), 0);
			break;
		case ReadWindowEvent.NIGHT:
			if (mZalteroUtil.getPageCount() > 0) {
				refreshPage();
			}
			break;
		case ReadWindowEvent.NEXT_PAGE:
			if (mZalteroUtil.getPageCount() > 0) {
				displayNextPage();
			}
			break;
		case ReadWindowEvent.PRE_PAGE:
			if (mZalteroUtil.getPageCount() > 0) {
				displayPrePage();
			}
			break;
		case ReadWindowEvent.DERECTION_CHANGED:
			// 横竖屏切换
			if (mZalteroUtil.getPageCount() > 0) {
				// Only the requested orientation is toggled and saved. The rotation itself later
				// arrives in onConfigurationChanged, which re-renders. refreshPage still runs here
				// even while loading.
				if (pageState != WindowState.LOADING) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						mReaderConfig.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						mReaderConfig
								.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
				refreshPage();
			}
			break;
		case ReadWindowEvent.SHOW_BUY_PAGE:
			// 试读结束，显示购买页
			mWSReaderMenu.dismiss();
			// The buy page is created once and added as the last child of mViewFlipper, which is
			// why it is later shown with getChildCount() - 1.
			if (2 == book.getBookSource()) {
				if (null == buy) {
					buy = new WSReadBuyView(this);
					buy.setCenterOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mWSReaderMenu.show();
							mWSReaderMenu.isTagLight(false);
						}
					});
					mViewFlipper.addView(buy);
					buy.setPrice("购买", new BuyOnClickListener());
				}

				// This uses integer arithmetic. For example, a width of 1080 gives 1080 - 216 * 2
				// = 648, and a height of 1920 gives 1920 - 480 * 2 = 960.
				buy.setCenterWidthHeight(pageHeight, pageWidth - pageWidth / 5
						* 2, pageHeight - pageHeight / 4 * 2);
				buy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mWSReaderMenu.isShowing()) {
							mWSReaderMenu.dismiss();
						} else {
							mViewFlipper.setDisplayedChild(2);
							setPageState(WindowState.READPAGE);
						}
					}
				});
				mViewFlipper.setDisplayedChild(mViewFlipper.getChildCount() - 1);
				setPageState(WindowState.BUYPAGE);
			}
			break;
		case ReadWindowEvent.GET_CATALOGUE:
			// The catalogue request is answered by posting SHOW_MARK_PAGE, so the outline view is
			// filled in the next handler pass.
			Message message = handler.obtainMessage();
			message.what = ReadWindowEvent.SHOW_MARK_PAGE;
			message.sendToTarget();
			break;
		default:
			super.handlerMsg(msg);
			break;
		}
	}

	@Override
	protected void saveBookState() {
		// The saved label has the form "0,<current page>".
		book.setLable(0 + "," + mZalteroUtil.getCurPage());
		super.saveBookState();
	}

	@Override
	protected void refreshPage() {
		// Resets the zoom to 1.0, so a background or night change also discards any pinch scale.
		setBackgroud();
		reDrawBmp(1.0f);
	}

	/**
	 * Must run exactly once, after loading. It adds both PhotoViews to the inner flipper, and
	 * adding a view that already has a parent throws IllegalStateException.
	 */
	public void firstShowPage() {
		mZalteroUtil.setScale(mScale);
		Bitmap bmp = mZalteroUtil.displayPage();
		bmpList.addLast(bmp);
		photoViews[curIndex].setImageBitmap(bmp);

		viewFlipper.addView(photoViews[curIndex]);
		viewFlipper.addView(photoViews[(curIndex + 1) % 2]);
		setBackgroud();
	}

	/**
	 * Drains the list and recycles each bitmap. poll returns null on an empty list, which ends the
	 * loop.
	 */
	public void cleanBmpList() {
		while (true) {
			Bitmap bmp = bmpList.poll();
			if (bmp == null)
				break;
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
				System.gc();
			}
		}
	}

	public void recycleBitmap(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			System.gc();
		}
	}

	/**
	 * Returns false when the util has no next or previous page, and in that case nothing changes.
	 * On success, the new bitmap goes to the hidden view and is appended to bmpList behind the
	 * outgoing one.
	 */
	public boolean flipPage(boolean nextPage) {
		boolean result = true;
		Bitmap bmp;
		if (nextPage)
			bmp = mZalteroUtil.getNextPage(this);
		else
			bmp = mZalteroUtil.getPrePage(this);

		if (bmp == null) {
			result = false;
		} else {
			bmpList.addLast(bmp);
			mZalteroUtil.setScale(mScale);
			// For example, curIndex 0 becomes 1, so the new page lands in photoViews[1] while
			// photoViews[0] still shows the old one.
			curIndex = (curIndex + 1) % 2;
			photoViews[curIndex].setImageBitmap(bmp);
		}
		return result;
	}

	public void displayNextPage() {
		if (continueRead) {
			continueRead = false;
			if (flipPage(true)) {
				viewFlipper.setInAnimation(leftInAnimation);
				viewFlipper.setOutAnimation(leftOutAnimation);
				// The listener gets the new curIndex. Adding one to it at animation end points
				// back at the outgoing view.
				viewFlipper.getOutAnimation().setAnimationListener(
						new OnAnimationListener(curIndex));
				viewFlipper.showNext();
			} else {
				continueRead = true;
			}
		}
	}

	public void displayPrePage() {
		if (continueRead) {
			continueRead = false;
			if (flipPage(false)) {
				viewFlipper.setInAnimation(rightInAnimation);
				viewFlipper.setOutAnimation(rightOutAnimation);
				viewFlipper.getOutAnimation().setAnimationListener(
						new OnAnimationListener(curIndex));
				viewFlipper.showPrevious();
			} else {
				continueRead = true;
			}
		}
	}

	/**
	 * Returns false without moving if a turn is still running.
	 */
	public boolean gotoPage(int index) {
		boolean result = true;
		if (continueRead) {
			continueRead = false;
			mZalteroUtil.setCurPage(index);
			reDrawBmp(mScale);
			continueRead = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Replaces the current page's bitmap with a fresh render at the given scale. The view is
	 * cleared before recycling so it never draws a recycled bitmap. removeLast throws
	 * NoSuchElementException on an empty list, so firstShowPage must have run first.
	 */
	private void reDrawBmp(float scale) {
		mScale = scale;
		mZalteroUtil.setScale(mScale);
		photoViews[curIndex].setBitmap(null);
		recycleBitmap(bmpList.removeLast());
		try {
			// Pauses the calling thread for 200 ms between freeing the old bitmap and rendering
			// the new one.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			Log.e("", e.toString() + "");
		}
		mZalteroUtil.setScale(mScale);
		Bitmap bm = mZalteroUtil.displayPage();
		photoViews[curIndex].setImageBitmap(bm);
		bmpList.addLast(bm);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the menu first, then returns from the buy or mark page to the read view
		// (child 2), and only then exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWSReaderMenu.isShowing()) {
				mWSReaderMenu.dismiss();
			} else if (pageState == WindowState.BUYPAGE) {
				mViewFlipper.setDisplayedChild(2);
				setPageState(WindowState.READPAGE);
			} else if (pageState == WindowState.MARKPAGE) {
				mViewFlipper.setDisplayedChild(2);
				setPageState(WindowState.READPAGE);
			} else {
				exit();
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setPageWH(int width, int height) {
		photoViews[0].setScreenWidth(width);
		photoViews[0].setScreenHeight(height);
		photoViews[1].setScreenWidth(width);
		photoViews[1].setScreenHeight(height);
	}

	@Override
	public void batteryChanged() {
		super.batteryChanged();
		for (int i = 0; i < photoViews.length; i++)
			photoViews[i].batteyChanged(FormatUtil.drawableToBitmap(drawable));
	}

	@Override
	public void curTimeChanged() {
		for (int i = 0; i < photoViews.length; i++)
			photoViews[i].curTimeChanged(time);
	}

	private class OnAnimationListener implements Animation.AnimationListener {

		private int position;

		public OnAnimationListener(int position) {
			this.position = position;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// For example, if curIndex 1 was passed in, position becomes 0: the outgoing view,
			// whose bitmap is at the front of bmpList.
			position = ((position + 1) % 2);
			photoViews[position].setBitmap(null);
			recycleBitmap(bmpList.removeFirst());

			// After 200 ms, the current page is re-rendered at the current scale, and continueRead
			// is reopened only then.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					photoViews[curIndex].setBitmap(null);
					recycleBitmap(bmpList.removeLast());
					mZalteroUtil.setScale(mScale);
					Bitmap bm = mZalteroUtil.displayPage();
					photoViews[curIndex].setImageBitmap(bm);
					bmpList.addLast(bm);
					continueRead = true;
				}
			}, 200);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			continueRead = false;
		}

	}

	public class ViewTapListener implements PhotoViewAttacher.OnViewTapListener {

		@Override
		public void onViewTap(View view, float x, float y) {
			// Tap zones for a width of 1000: from 200 to 800 (exclusive) opens the menu, from 0 to
			// 200 (exclusive) goes back, and anything else goes forward, including x = 0 and x =
			// 800.
			int width = view.getWidth();
			// 如果书籍没准备好,则返回
			if (pageState != WindowState.LOADING) {
				// 如果正在翻页,则直接返回
				if (mViewFlipper.isFlipping()) {
					return;
				}
				switch (pageState) {
				case READPAGE:
					Message msg = handler.obtainMessage();
					if (x > width / 5.0f && x < width * 4 / 5f) {
						mWSReaderMenu.show();
						mZalteroUtil.isAddedIntoBookmark();
					} else if (x > 0 && x < width / 5f) {
						if (mWSReaderMenu.isShowing()) {
							mWSReaderMenu.dismiss();
						} else if (continueRead) {
							msg.what = ReadWindowEvent.PRE_PAGE;
							msg.sendToTarget();
						}
					} else {
						if (mWSReaderMenu.isShowing()) {
							mWSReaderMenu.dismiss();
						} else {
							if (continueRead) {
								// curPage is zero-based, so this equality means the last page. The
								// reader then gets a toast and the buy page instead of a turn.
								if (mZalteroUtil.getPageCount() == mZalteroUtil
										.getCurPage() + 1) {
									CustomToast.showToast(PdfActivity.this,
											"当前最后一页", 1000);
									msg.what = ReadWindowEvent.SHOW_BUY_PAGE;
									msg.sendToTarget();
								} else {
									msg.what = ReadWindowEvent.NEXT_PAGE;
									msg.sendToTarget();
								}
							}
						}
					}
					break;
				}
			}
		}
	}

	private class PVCallbacks implements PhotoViewAttacher.Callbacks {

		@Override
		public void onFling(boolean flingTo) {
			if (mWSReaderMenu.isShowing()) {
				mWSReaderMenu.dismiss();
			} else {
				Message msg = handler.obtainMessage();
				if (flingTo) {
					if (mZalteroUtil.getPageCount() == mZalteroUtil.getCurPage() + 1) {
						CustomToast.showToast(PdfActivity.this, "当前最后一页", 1000);
						msg.what = ReadWindowEvent.SHOW_BUY_PAGE;
						msg.sendToTarget();
					} else {
						msg.what = ReadWindowEvent.NEXT_PAGE;
						msg.sendToTarget();
					}
				} else {
					msg.what = ReadWindowEvent.PRE_PAGE;
					msg.sendToTarget();
				}
			}
		}

		@Override
		public void onChangeBitmap(float scale) {
			// A zoom change re-renders the page at the new scale instead of stretching the old
			// bitmap.
			reDrawBmp(scale);
		}

	}

	private void setBackgroud() {
		// Night mode uses a fixed dark color, and the configured color is used otherwise.
		// Color.parseColor throws IllegalArgumentException if the string is not a valid color.
		String color = "";
		if (mReaderConfig.isNight()) {
			color = "#15161a";
		} else {
			color = ReaderConfig.getInstance(this).getBgColorValue();
		}
		for (int i = 0; i < photoViews.length; i++)
			photoViews[i].setBackgroundColor(Color.parseColor(color));
		viewFlipper.setBackgroundColor(Color.parseColor(color));
	}
}
