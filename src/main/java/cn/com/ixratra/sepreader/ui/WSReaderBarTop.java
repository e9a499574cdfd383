/*
 * Top reader bar with back, add-to-cart, search and bookmark icons. Each click posts one
 * ReadWindowEvent message to the handler. The search icon is shown only for non-PDF books and the
 * cart icon only when isTry is true. Both are applied at construction and can be changed later
 * through their setters. isBtnMarkLight swaps the bookmark drawable between its pressed and normal
 * states.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.ixratra.sepreader.bean.ReadWindowEvent;

import com.JoyReading.R;

public class WSReaderBarTop extends WSReaderBarBase {
	private ImageView iv1;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv5;
	/**
	 * Stored before initControls runs, because initControls passes it to setIsTry.
	 */
	private Boolean isTry = false;

	public WSReaderBarTop(Context context, Handler handler, Boolean isPdf, Boolean isTry) {
		super(context, handler, isPdf);
		this.isTry = isTry;
		initControls();
	}

	@Override
	public void initControls() {
		initRootView(R.layout.wdgt_reader_top_bar);
		initChildView();
		initOnClickListener();
		setIsPdf(isPdf);
		setIsTry(isTry);
	}

	@Override
	protected void initChildView() {
		iv1 = (ImageView) rootView.findViewById(R.id.btn_reader_backto_shelf);// 返回按钮
		iv3 = (ImageView) rootView.findViewById(R.id.btn_reader_buy);// 加入购物车
		iv4 = (ImageView) rootView.findViewById(R.id.btn_reader_search);// 搜索
		iv5 = (ImageView) rootView.findViewById(R.id.btn_reader_mark);// 书签
	}

	/**
	 * Only the drawable changes; the bookmark click always sends BOOKMARK, whichever image is
	 * shown.
	 */
	public void isBtnMarkLight(boolean isLight) {
		if (isLight) {
			iv5.setImageResource(R.drawable.btn_header_tag_pressed);
		} else {
			iv5.setImageResource(R.drawable.btn_header_tag_normal);
		}
	}

	@Override
	protected void initOnClickListener() {
		iv1.setOnClickListener(new FistOnClickListener());
		iv3.setOnClickListener(new ThirdOnClickListener());//加入购物车
		iv4.setOnClickListener(new FourthOnClickListener());
		iv5.setOnClickListener(new FifthOnClickListener());
	}

	/**
	 * initControls does not call this. When it is called, the bar consumes its own touches, while
	 * every icon listener returns false so the icons still handle their clicks.
	 */
	@Override
	protected void initOnTouchListener() {
		super.initOnTouchListener();
		iv1.setOnTouchListener(new FifthOnTouchListener());
		iv3.setOnTouchListener(new ThirdOnTouchListener());
		iv4.setOnTouchListener(new FourthOnTouchListener());
		iv5.setOnTouchListener(new FifthOnTouchListener());
	}

	/**
	 * Unlike the bottom bar, this makes the search icon visible again when false is passed. It
	 * does not store the flag.
	 */
	@Override
	public void setIsPdf(Boolean isPdf) {
		if(isPdf) {
			iv4.setVisibility(View.GONE);
		}else {
			iv4.setVisibility(View.VISIBLE);
		}
	}
	
	public void setIsTry(Boolean isTry) {
		if(isTry) {
			iv3.setVisibility(View.VISIBLE);//加入购物车
		}else {
			iv3.setVisibility(View.GONE);//加入购物车
		}
	}

	/**
	 * Returning false leaves the event to the view's normal handling, so the click listeners still
	 * fire.
	 */
	protected class FirstOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	}

	protected class SecondOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	}

	protected class ThirdOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	}

	protected class FourthOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	}

	protected class FifthOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	}

	protected class FistOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			msg.what = ReadWindowEvent.BACK_SHELF;
			msg.sendToTarget();
		}
	}

	protected class ThirdOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			msg.what = ReadWindowEvent.SHOW_BUY_PAGE;
			msg.sendToTarget();
		}
	}

	protected class FourthOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			msg.what = ReadWindowEvent.SHOW_SEARCH_PAGE;
			msg.sendToTarget();
		}
	}

	/**
	 * The bookmark icon's lit state is not changed here; the handler side can update it through
	 * isBtnMarkLight.
	 */
	protected class FifthOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			msg.what = ReadWindowEvent.BOOKMARK;
			msg.sendToTarget();
		}
	}

}
