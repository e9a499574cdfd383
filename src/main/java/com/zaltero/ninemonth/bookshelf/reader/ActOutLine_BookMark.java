/*
 * Drives the reader's outline and bookmark panel inside a host activity. It looks up views that
 * already exist in the passed context, wires list and button listeners, and feeds both lists
 * through FaBookmarkSupport and FaOutlineSupport subclasses whose callbacks read and write
 * bookmarks through the FaProviderSupport. Callers register an IUserBKOTListener with
 * FaSetListener and toggle the panel with setVisible; item clicks reach the listener only while
 * mVISIBLE is View.VISIBLE. The file extension picks the mode: .txt shows bookmarks only, .pdf
 * maps outline rows to page indexes, and other files map them to EPUB outline items.
 */
package com.zaltero.ninemonth.bookshelf.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Zaltero.Mobile.Component.Core.BaseDocumnet;
import com.Zaltero.Mobile.Util.FaATimer;
import com.Zaltero.Mobile.Util.FaTimer;
import com.Zaltero.Mobile.Util.Provider.FaProviderParamBK;
import com.Zaltero.Mobile.ePub.EpubOutlineComponent;
import com.JoyReading.R;
import com.zaltero.ninemonth.support.ETBkSupport.ETBkInfo;
import com.zaltero.ninemonth.support.FaBookmarkSupport;
import com.zaltero.ninemonth.support.FaOutlineSupport;
import com.zaltero.ninemonth.support.FaProviderSupport;

import java.util.List;
import java.util.Map;

/**
 * Works on the views of the Activity passed to the constructor rather than on a layout of its own;
 * it is created with new and driven by the reader.
 */
public class ActOutLine_BookMark extends Activity {

	private int mVISIBLE = View.GONE; // 当前View的显示隐藏(便于update)
	private Context mContext;
	private ListView mListViewOutline;
	private ListView mListViewBookMark;
	private FaOutlineSupport mFaOutlineSupport;
	private FaBookmarkSupport mFaBookmarkSupport;
	/**
	 * Set by FaSetListener; the item-click and bookmark-change callbacks skip notifying while it
	 * is null.
	 */
	IUserBKOTListener mListener;
	private ReaderToolBarOut mReaderToolBarOut;
	float mItemOChapterPaddingLeft;
	private String mFilePath;
	private LinearLayout mLinearLayout;

	private Activity mActive;
	private Dialog mProDialog;

	private FaTimer mTimer;
	/**
	 * Message code handled by mHandler, posted when the outline delay timer finishes.
	 */
	private final int SHOW_PROGRESS = 0;
	/**
	 * True from FaStartOutline until FaFinishOutline; mHandler checks it so a timer message
	 * arriving after loading ended shows no overlay.
	 */
	private boolean mIsStartOutline;

	private FaProviderSupport mProvider;

	private FrameLayout mProgressFrameLayout;
	private View mProgressView;
	private Animation mProgressAnimation;
	private View mProgressBar;

	private FrameLayout BookMarkLayout;
	private FrameLayout DeleteFrameLayout;
	private LinearLayout DeleteLayout;
	private ImageView DeleteImage;
	private TextView DeleteText;
	private LinearLayout DeleteLayoutTop;
	/**
	 * Row picked for deletion by FaShowDeleteButton; -1 means none and is restored when the delete
	 * panel is dismissed from its top area.
	 */
	private int deleteposition;

	/**
	 * context must be an Activity, because it is cast and used for every findViewById; initView
	 * runs last since it needs mFilePath, mProvider and the padding value set first.
	 */
	public ActOutLine_BookMark(Context context, String filepath,
			FaProviderSupport provider, int layoutIds) {
		mContext = context;
		mActive = (Activity) mContext;
		mFilePath = filepath;
		mProvider = provider;
		deleteposition = -1;
		mItemOChapterPaddingLeft = mContext.getResources().getDimension(
				R.dimen.bo_item_o_chapter_padding_left);
		initView();
	}

	/**
	 * The host activity's content view must already contain all these ids; a missing one gives
	 * null and a NullPointerException at its first use below.
	 */
	public void initView() {
		mReaderToolBarOut = new ReaderToolBarOut(mContext);
		BookMarkLayout = (FrameLayout) ((Activity) mContext)
				.findViewById(R.id.reader_bookmark_framelayout);
		DeleteFrameLayout = (FrameLayout) ((Activity) mContext)
				.findViewById(R.id.reader_bookmark_delete_framelayout);
		DeleteLayout = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.bookmarkdelete_button);
		DeleteImage = (ImageView) ((Activity) mContext)
				.findViewById(R.id.bookmarkdelete_image);
		DeleteText = (TextView) ((Activity) mContext)
				.findViewById(R.id.bookmarkdelete_text);
		DeleteLayoutTop = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.reader_bookmark_delete_framelayout_top);
		// Idle colours of the delete button, the same ones restored on release and on dismissal.
		DeleteLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		DeleteImage.setBackgroundResource(R.drawable.shelf_delete_default);
		DeleteText.setTextColor(Color.parseColor("#383838"));
		mLinearLayout = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.reader_outline_bookmark);
		mListViewOutline = (ListView) ((Activity) mContext)
				.findViewById(R.id.reader_outline);
		mListViewBookMark = (ListView) ((Activity) mContext)
				.findViewById(R.id.reader_bookmark);
		DeleteFrameLayout.setVisibility(View.GONE);
		mListViewOutline.setBackgroundColor(Color.TRANSPARENT);
		mListViewOutline.setCacheColorHint(0x00);
		mListViewBookMark.setBackgroundColor(Color.TRANSPARENT);
		mListViewBookMark.setCacheColorHint(0x00);
		mListViewOutline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks are ignored while the panel is hidden.
				if (mVISIBLE == View.VISIBLE) {
					if (mListener != null) {
						// Case-insensitive test, so "Book.PDF" also takes the page-index branch.
						if (mFilePath.toLowerCase().endsWith(".pdf")) {
							int pageIdx = mFaOutlineSupport
									.FaGetPageIdxByPosition(position);
							mListener.onItemClick(pageIdx);
						} else {
							EpubOutlineComponent.OutlineItem element = mFaOutlineSupport
									.FaGetEPIdxByPosition(position);
							mListener.onETOLClick(element);
						}
						// Hides the loading overlay, if shown, after the target has been handed to
						// the listener.
						dissProgressDialog();
					}
				}
			}
		});
		DeleteLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN returns true so the view keeps receiving the gesture and gets its
				// ACTION_UP. On release the idle colours return, the remembered row is deleted and
				// the panel closes; ACTION_UP then falls through to return false.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					DeleteLayout.setBackgroundColor(Color.parseColor("#a22535"));
					DeleteImage
							.setBackgroundResource(R.drawable.shelf_delete_onclick);
					DeleteText.setTextColor(Color.parseColor("#ffffff"));
					return true;
				case MotionEvent.ACTION_UP:
					DeleteLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					DeleteImage
							.setBackgroundResource(R.drawable.shelf_delete_default);
					DeleteText.setTextColor(Color.parseColor("#383838"));
					mFaBookmarkSupport.deleteItem(deleteposition);
					DeleteFrameLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});
		// Tapping the top area cancels: colours reset and the pending row goes back to -1 without
		// deleting anything.
		DeleteLayoutTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeleteLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				DeleteImage
						.setBackgroundResource(R.drawable.shelf_delete_default);
				DeleteText.setTextColor(Color.parseColor("#383838"));
				deleteposition = -1;
				DeleteFrameLayout.setVisibility(View.GONE);
			}
		});
		mProgressView = ((Activity) mContext)
				.findViewById(R.id.outline_bookmark_progress_view);
		// Consumes every touch so the views beneath the progress overlay can't be used while it
		// shows.
		mProgressView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mProgressFrameLayout = (FrameLayout) ((Activity) mContext)
				.findViewById(R.id.outline_bookmark_progress_framelayout);
		mProgressAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.fhhs_progress);
		mProgressBar = ((Activity) mContext)
				.findViewById(R.id.outline_bookmark_progress_bar);
		// The spinner animation starts once here; whether it is seen depends only on the
		// visibility of mProgressFrameLayout.
		mProgressBar.startAnimation(mProgressAnimation);
		mReaderToolBarOut.initView();
		mReaderToolBarOut.initBuilding();
		mReaderToolBarOut
				.setListener(new InterfaceReaderToolbarOutListener());
		// Created last because their constructors take mContext and mFilePath and their callbacks
		// use the views bound above.
		setSupportBookmark();
		setSupportOutline();

	}

	/**
	 * Anonymous FaBookmarkSupport that bridges the bookmark list and storage: it binds the
	 * adapter, loads, adds and deletes provider rows, and forwards clicks to mListener.
	 */
	private void setSupportBookmark() {
		mFaBookmarkSupport = new FaBookmarkSupport(mContext, mFilePath) {

			@Override
			protected void FaBKBindingListView(BaseAdapter adpter) {
				mListViewBookMark.setAdapter(adpter);
			}

			@Override
			protected void FaBKRemoveOne(String filePath, FaBookmarkSupport.BKNode node) {
				FaProviderParamBK param = new FaProviderParamBK();
				param.mFilePath = filePath;
				param.mPageIdx = node.pageIdx;
				mProvider.deleteBookmark(param);
				if (mListener != null) {
					mListener.onBookmarkChange(node.pageIdx);
				}
			}

			@Override
			protected void FaBKGetAll(String filePath, Map<Integer, FaBookmarkSupport.BKNode> bks) {
				if (bks != null) {
					bks.clear();
					FaProviderParamBK param = new FaProviderParamBK();
					param.mFilePath = filePath;
					List<FaProviderParamBK> rs = mProvider
							.selectBookmark(param);
					if (rs != null && rs.size() > 0) {
						for (FaProviderParamBK p : rs) {
							FaBookmarkSupport.BKNode node = new FaBookmarkSupport.BKNode();
							node.pageIdx = p.mPageIdx;
							node.mBKName = p.mBKName;
							node.mBKCreateTime = p.mBKTime;
							bks.put(node.pageIdx, node);
						}
					}
				}
			}

			@Override
			protected void FaBKAddOne(String filePath, FaBookmarkSupport.BKNode node) {
				FaProviderParamBK param = new FaProviderParamBK();
				param.mFilePath = filePath;
				param.mPageIdx = node.pageIdx;
				param.mBKName = node.mBKName;
				param.mBKTime = node.mBKCreateTime;
				mProvider.insertBookmark(param);
			}

			@Override
			protected void FaBKOnCheckBoxListener(int pageIdx, int checkAllIdx) {
			}

			@Override
			protected void FaBKEditClick(final int pageIdx, String editName) {
			}

			@Override
			protected void FaBKClick(int pageIdx) {
				if (mVISIBLE == View.VISIBLE) {
					if (mListener != null) {
						mListener.onItemClick(pageIdx);
						mListener.onClickBack();
					}
				}
			}

			@Override
			protected void FaETBKClick(int pageindex, int section,
					float storagePosition, int wordStart) {
				if (mVISIBLE == View.VISIBLE) {
					if (mListener != null) {
						mListener.onETItemClick(pageindex, section,
								storagePosition, wordStart);
						mListener.onClickBack();
					}
				}
			}

			@Override
			protected void FaETBKDelete(String fileName, ETBkInfo node) {
				if (mListener != null) {
					mListener.onETBookmarkChange(node);
				}
			}
			@Override
			protected void FaShowDeleteButton(int position) {
				deleteposition = position;
				DeleteFrameLayout.setVisibility(View.VISIBLE);
			}
		};
	}

	private void setSupportOutline() {
		mFaOutlineSupport = new FaOutlineSupport(mContext, mFilePath) {
			@Override
			protected void FaOTBindingListView(BaseAdapter adpter) {
				mListViewOutline.setAdapter(adpter);
			}

			@Override
			protected float FaOTGetPaddingLeft() {
				return 0f;
			}

			@Override
			protected void FaStartOutline() {
				mIsStartOutline = true;
				startTimer();
			}

			@Override
			protected void FaFinishOutline() {
				mIsStartOutline = false;
				cancelTimer();
				dissProgressDialog();
			}
		};
		mFaOutlineSupport.setOutlienListener(new FaOutlineListener());
	}

	private void refreshOutline() {

	}

	public void FaAddOne(int pageIdx) {
		mFaBookmarkSupport.FaAddOne(pageIdx);
	}

	private class FaTimerListenerImpl implements FaATimer.ITimeListener {

		@Override
		public void timeUp() {
		}

	}

	/**
	 * Each call builds a new FaTimer and passes 150 to startTimer unchanged. Its finish posts
	 * SHOW_PROGRESS at the front of mHandler's queue, so it is handled before other pending
	 * messages.
	 */
	private void startTimer() {
		mTimer = new FaTimer() {

			@Override
			protected FaATimer.ITimeListener setTimeListener() {
				return new FaTimerListenerImpl();
			}

			@Override
			protected void finish() {
				mHandler.sendMessageAtFrontOfQueue(mHandler
						.obtainMessage(SHOW_PROGRESS));
			}
		};
		mTimer.startTimer(150);
	}

	private void cancelTimer() {
	}

	private class FaOutlineListener implements FaOutlineSupport.OutlineListener {

		@Override
		public void refreshOutlineResult() {
			refreshOutline();
		}

	}

	protected void showProgressDialog() {
		mProgressFrameLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true only when it actually hid the overlay, and false when the overlay was already
	 * not visible.
	 */
	protected boolean dissProgressDialog() {
		if (mProgressFrameLayout.getVisibility() != View.VISIBLE) {
			return false;
		}
		mProgressFrameLayout.setVisibility(View.GONE);
		return true;
	}

	public void FaSetListener(IUserBKOTListener lis) {
		mListener = lis;
	}

	/**
	 * Sets the provider's file path first because the int overload of selectBookmark takes only a
	 * page index; this changes the shared provider's state.
	 */
	public boolean existBookMark(int pageIdx) {

		mProvider.setFilePath(mFilePath);
		return mProvider.selectBookmark(pageIdx);
	}

	public void addBookMark(int pageIdx) {
		mFaBookmarkSupport.FaAddOneEx(pageIdx);
	}

	public void delBookMark(int pageIdx) {
		mFaBookmarkSupport.FaRemoveOne(pageIdx);
	}

	/**
	 * The new value is stored before anything else so the click guards see it. Showing reloads
	 * bookmarks from storage and refreshes their adapter, and PDFs also request the outline;
	 * hiding only stores the value and hides mLinearLayout.
	 */
	public void setVisible(int visible) {
		mVISIBLE = visible;
		if (visible == View.VISIBLE) {
			mFaBookmarkSupport.FaGetAllBKs();
			mFaBookmarkSupport.FaNotifyDataSetChanged();
			if (mFilePath.toLowerCase().endsWith(".pdf")) {
				mFaOutlineSupport.getOTList(null);
			}
			// A .txt file has no outline list here, so its bookmarks are shown directly and the
			// toolbar is set up with false.
			if (mFilePath.toLowerCase().endsWith(".txt")) {
				mReaderToolBarOut.initToolbar(false);
				mListViewOutline.setVisibility(View.GONE);
				mListViewBookMark.setVisibility(View.VISIBLE);
				BookMarkLayout.setVisibility(View.VISIBLE);
			} else {
				mReaderToolBarOut.initToolbar(true);
				mListViewOutline.setVisibility(View.VISIBLE);
				mListViewBookMark.setVisibility(View.GONE);
				BookMarkLayout.setVisibility(View.GONE);
			}
		}
		mLinearLayout.setVisibility(visible);
	}

	public boolean isVisible() {
		return mVISIBLE == View.VISIBLE;
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread building this object, normally the
	 * UI thread, so the overlay is changed on that thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				if (mIsStartOutline) {
					showProgressDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static setter: the document is set on FaOutlineSupport as a whole, not only on this panel's
	 * instance.
	 */
	public void setBaseDocument(BaseDocumnet doc) {
		FaOutlineSupport.setBaseDocument(doc);
	}

	/**
	 * Callbacks to the reader: page jumps for PDF and text, position and outline-item jumps for
	 * EPUB, bookmark changes, and closing the panel.
	 */
	public interface IUserBKOTListener {
		abstract void onItemClick(int index);

		abstract void onETItemClick(int pageindex,int section, float storagePosition, int wordStart);

		abstract void onETOLClick(EpubOutlineComponent.OutlineItem oultLineItem);

		abstract void onBookmarkChange(int idx);

		abstract void onETBookmarkChange(ETBkInfo item);

		abstract void onClickBack();

		abstract void onUnFinishRefresh();
	}

	class InterfaceReaderToolbarOutListener implements
			ReaderToolBarOut.ReaderToolbarOutListener {

		@Override
		public void onClickBack(boolean ToBookshelf) {
			if (mFilePath.toLowerCase().endsWith(".txt")) {
				mListener.onClickBack();
			} else {
				if (ToBookshelf) {
					if (mFaOutlineSupport.getLevel() == 1) {
						mListener.onClickBack();
					} else {
						mFaOutlineSupport.getOTList2(mFaOutlineSupport
								.getLevel());
					}
				} else {
					mFaOutlineSupport.FaNotifyDataSetChanged();
					mListViewOutline.setVisibility(View.VISIBLE);
					mListViewBookMark.setVisibility(View.GONE);
					BookMarkLayout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onClickBookmark() {
			mListViewOutline.setVisibility(View.GONE);
			mListViewBookMark.setVisibility(View.VISIBLE);
			BookMarkLayout.setVisibility(View.VISIBLE);
			mFaBookmarkSupport.FaNotifyDataSetChanged();
		}

	}
}
