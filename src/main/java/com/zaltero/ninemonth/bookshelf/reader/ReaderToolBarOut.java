/*
 * Drives the reader's top bar, which switches between an outline view (title 目录, right-hand button
 * shown) and a bookmark view (title 书签管理, button hidden). initView looks up the views in the host
 * activity, initBuilding attaches the tap handlers and initToolbar picks the starting view. Back
 * and bookmark taps update the title and the button, then report to a ReaderToolbarOutListener,
 * which setListener must supply before the first tap.
 */
package com.zaltero.ninemonth.bookshelf.reader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JoyReading.R;

public class ReaderToolBarOut {

	private LinearLayout mLayout;
	private TextView mTextViewMid;
	private TextView mTextViewRight;
	private ImageView mImageView;
	private LinearLayout mLinearLayoutRight;
	private LinearLayout mLinearLayoutLeft;

	private Context mContext;
	private Activity mActive;
	private ReaderToolbarOutListener mReaderToolbarOutListener;

	/**
	 * A null listener is stored anyway and only logged.
	 */
	public void setListener(ReaderToolbarOutListener listener){
		mReaderToolbarOutListener = listener;
		if(mReaderToolbarOutListener == null){
			Log.w("error0", "mReaderToolbarOutListener");
		}
	}

	/**
	 * The context must be an Activity; the cast throws otherwise.
	 */
	public ReaderToolBarOut(Context context) {
		this.mContext = context;
		this.mActive = (Activity) context;

	}

	public void initView() {
		mTextViewMid = (TextView) mActive.findViewById(R.id.topbar_mid_textview);
		mTextViewRight = (TextView) mActive.findViewById(R.id.top_toolbar_right_textview);
		mImageView = (ImageView) mActive.findViewById(R.id.top_toolbar_left_imageview);
		mLinearLayoutLeft = (LinearLayout) mActive.findViewById(R.id.topbar_left);
		mLinearLayoutRight = (LinearLayout) mActive.findViewById(R.id.topbar_right);
	}

	public void initBuilding(){
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captured before the bar changes, so onClickBack learns which view was showing:
				// true for the outline view, or false for the bookmark view, which this tap
				// switches back to the outline.
				boolean flag = mLinearLayoutRight.isShown();
				if(mReaderToolbarOutListener == null){
					Log.w("error0", "mReaderToolbarOutListener");
				}
				//设置标题栏
				if(!mLinearLayoutRight.isShown()){
					mTextViewMid.setText("目录");
					mLinearLayoutRight.setVisibility(View.VISIBLE);
				}
				if(mReaderToolbarOutListener == null){
					Log.w("error", "mReaderToolbarOutListener");
				}
				mReaderToolbarOutListener.onClickBack(flag);
			}
		});

		// Same handling as the back icon, for taps on the surrounding left area.
		mLinearLayoutLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean flag = mLinearLayoutRight.isShown();
				if(mReaderToolbarOutListener == null){
					Log.w("error0", "mReaderToolbarOutListener");
				}
				//设置标题栏
				if(!mLinearLayoutRight.isShown()){
					mTextViewMid.setText("目录");
					mLinearLayoutRight.setVisibility(View.VISIBLE);
				}
				if(mReaderToolbarOutListener == null){
					Log.w("error", "mReaderToolbarOutListener");
				}
				mReaderToolbarOutListener.onClickBack(flag);
			}
		});

		mTextViewRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only from the outline view: it switches to the bookmark title, hides the
				// button and notifies the listener. The right-area handler below does the same.
				if(mLinearLayoutRight.isShown()){
					mTextViewMid.setText("书签管理");
					mLinearLayoutRight.setVisibility(View.GONE);
					mReaderToolbarOutListener.onClickBookmark();
				}
			}
		});

		mLinearLayoutRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mLinearLayoutRight.isShown()){
					mTextViewMid.setText("书签管理");
					mLinearLayoutRight.setVisibility(View.GONE);
					mReaderToolbarOutListener.onClickBookmark();
				}
			}
		});


		mTextViewMid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		mTextViewMid.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
	}

	/**
	 * true selects the outline view without a callback; false selects the bookmark view and calls
	 * onClickBookmark, so the listener must be set first.
	 */
	public void initToolbar(boolean flag){
		if(flag){
			mTextViewMid.setText("目录");
			mLinearLayoutRight.setVisibility(View.VISIBLE);
		}else{
			mTextViewMid.setText("书签管理");
			mLinearLayoutRight.setVisibility(View.GONE);
			mReaderToolbarOutListener.onClickBookmark();
		}
	}

	public interface ReaderToolbarOutListener{
		public void onClickBack(boolean flag);
		public void onClickBookmark();
	}
}
