/*
 * A bookshelf header bar that inflates its controls into itself and reports the user's choices to
 * a Handler supplied by its owner. A radio pair switches between two shelf modes, and each switch
 * stores the mode in state, posts a message code and shows or hides the tool row. One checkbox
 * writes the show style to ReaderConfig. Another opens a SortBar popup, built on first use, whose
 * rows write a sort value. initDatas(Context, Handler) must run before initControls(), because
 * inflation and every listener use those two fields.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.ReaderConfig;
import cn.com.ixratra.sepreader.spi.ViewCommunalSpi;
import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

public class WSBookShelfHeaderView extends LinearLayout implements ViewCommunalSpi, MWIInit {
	public enum State {
		LOCAL, BOUGHT, DELETE
	}

	private View rootView;
	private RelativeLayout relativeLayout;
	private RadioGroup radioGroup;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private Button button;
	private SortBar sortbar;
	private ReaderConfig config;
	private LinearLayout orderNearest;
	private ImageView orderNearestImage;
	private TextView orderNearestText;
	private LinearLayout orderDownLoadTime;
	private ImageView orderDownLoadTimeImage;
	private TextView orderDownLoadTimeText;
	private LinearLayout orderBookName;
	private ImageView orderBookNameImage;
	private TextView orderBookNameText;
	/**
	 * Mode picked in the radio group: 1 for the first button, 2 for the second. It starts at 1,
	 * and setState does not change which button is checked.
	 */
	private int state = 1;
	private Context context;
	private Handler handler;

	public WSBookShelfHeaderView(Context context) {
		super(context);
	}

	public WSBookShelfHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The constructors leave context and handler null, so this must be called before initControls.
	 */
	public void initDatas(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void initControls() {

		rootView = LayoutInflater.from(context).inflate(R.layout.wdgt_bookshelf_header, this, true);

		relativeLayout = (RelativeLayout) rootView.findViewById(R.id.RelativeLayout);
		radioGroup = (RadioGroup) rootView.findViewById(R.id.RadioGroup);
		radioButton1 = (RadioButton) rootView.findViewById(R.id.RadioButton1);
		radioButton2 = (RadioButton) rootView.findViewById(R.id.RadioButton2);
		checkBox1 = (CheckBox) rootView.findViewById(R.id.CheckBox1);

		// Restores the checkbox from the saved show style, where 2 means checked. The listener is
		// attached further down, so this call neither writes back to ReaderConfig nor posts a
		// message.
		if (ReaderConfig.getInstance(context).getShowstyle() == 2) {
			checkBox1.setChecked(true);
		}

		checkBox2 = (CheckBox) rootView.findViewById(R.id.CheckBox2);
		button = (Button) rootView.findViewById(R.id.Button);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first button gives state 1, posts message 6000 and shows the tool row. The
				// second gives state 2, posts 8000 and hides the row.
				if (checkedId == radioButton1.getId()) {
					state = 1;
					Message msg = handler.obtainMessage();
					msg.what = 6000;
					msg.sendToTarget();
					setUtilBarIsShow(true);
				} else if (checkedId == radioButton2.getId()) {
					state = 2;
					Message msg = handler.obtainMessage();
					msg.what = 8000;
					msg.sendToTarget();
					setUtilBarIsShow(false);
				}
			}
		});
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked stores show style 2 and unchecked stores 1. Message 6000 is posted in
				// both cases.
				if (isChecked) {
					ReaderConfig.getInstance(context).setShowstyle(2);
				} else {
					ReaderConfig.getInstance(context).setShowstyle(1);
				}
				Message msg = handler.obtainMessage();
				msg.what = 6000;
				msg.sendToTarget();
			}
		});
		checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					showSortBar();
				} else {
					// SortBar.dismiss unchecks this box, which calls back into this branch. The
					// isShowing test stops that second pass from dismissing again.
					if (sortbar != null && sortbar.isShowing()) {
						sortbar.dismiss();
					}
				}
			}
		});
	}

	@Override
	public void show() {
		if (isShowing()) {
			dismiss();
		} else {
			arise();
		}

	}

	@Override
	public void dismiss() {
		// INVISIBLE keeps the header's space in the layout; arise() undoes it.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean isShowing() {
		// Only VISIBLE counts as showing, so a header set to GONE elsewhere is treated as hidden,
		// and show() makes it visible.
		if (getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void arise() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * button is assigned in initControls, so call this afterwards.
	 */
	public void setOnClickListenerOfButton(OnClickListener l) {
		button.setOnClickListener(l);
	}

	public void setUtilBarIsShow(boolean isShow) {
		if (isShow) {
			relativeLayout.setVisibility(View.VISIBLE);
		} else {
			relativeLayout.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void initDatas() {

	}

	/**
	 * Builds the popup once and reuses it, showing it below the sort checkbox. Any exception while
	 * building or showing it is logged and dropped.
	 */
	private void showSortBar() {
		try {
			if (sortbar == null)
				sortbar = new SortBar();
			sortbar.showAsDropDown(checkBox2);
		} catch (Exception e) {
			Log.e("WSBookShelfHeaderView", e.toString());
		}
	}

	private class SortBar extends PopupWindow {
		public SortBar() {
			super(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A focusable popup with a background drawable is closed by the back key and by
			// touches outside it, and those closings also go through the dismiss override below.
			setFocusable(true);
			setOutsideTouchable(false);
			setBackgroundDrawable(new BitmapDrawable());
			// initPopContainer attaches orderOnClickListener, which is already set because field
			// initializers run before the rest of this constructor body.
			setContentView(initPopContainer());
		}

		@Override
		public void dismiss() {
			super.dismiss();
			// Keeps the sort checkbox in step with the popup, whether a row tap or the platform
			// closed it.
			checkBox2.setChecked(false);
		}

		private View.OnClickListener orderOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Highlights the tapped row, then saves its sort value: -1 for
				// linear_order_nearest, -3 for linear_order_downloadtime, -2 for
				// linear_order_bookname, and -1 for any other view. Once the popup is closed,
				// message 5000 goes to the handler.
				changeSort(v);
				switch (v.getId()) {
				case R.id.linear_order_nearest:
					config.setSort(-1);
					break;
				case R.id.linear_order_downloadtime:
					config.setSort(-3);
					break;
				case R.id.linear_order_bookname:
					config.setSort(-2);
					break;
				default:
					config.setSort(-1);
					break;
				}
				sortbar.dismiss();
				Message msg = handler.obtainMessage();
				msg.what = 5000;
				msg.sendToTarget();
			}
		};

		/**
		 * The given row gets its pressed icon and the first colour, and the other two rows get
		 * normal icons and the second colour. A view that is none of the three rows changes
		 * nothing.
		 */
		private void changeSort(View v) {
			switch (v.getId()) {
			case R.id.linear_order_nearest:
				orderNearestImage.setBackgroundResource(R.drawable.icon_recent_read_pressed);
				orderNearestText.setTextColor(Color.parseColor("#C5353F"));
				orderDownLoadTimeImage.setBackgroundResource(R.drawable.icon_download_time_normal);
				orderDownLoadTimeText.setTextColor(Color.parseColor("#939292"));
				orderBookNameImage.setBackgroundResource(R.drawable.icon_bookname_normal);
				orderBookNameText.setTextColor(Color.parseColor("#939292"));
				break;
			case R.id.linear_order_downloadtime:
				orderNearestImage.setBackgroundResource(R.drawable.icon_recent_read_normal);
				orderNearestText.setTextColor(Color.parseColor("#939292"));
				orderDownLoadTimeImage.setBackgroundResource(R.drawable.icon_download_time_pressed);
				orderDownLoadTimeText.setTextColor(Color.parseColor("#C5353F"));
				orderBookNameImage.setBackgroundResource(R.drawable.icon_bookname_normal);
				orderBookNameText.setTextColor(Color.parseColor("#939292"));
				break;
			case R.id.linear_order_bookname:
				orderNearestImage.setBackgroundResource(R.drawable.icon_recent_read_normal);
				orderNearestText.setTextColor(Color.parseColor("#939292"));
				orderDownLoadTimeImage.setBackgroundResource(R.drawable.icon_download_time_normal);
				orderDownLoadTimeText.setTextColor(Color.parseColor("#939292"));
				orderBookNameImage.setBackgroundResource(R.drawable.icon_bookname_pressed);
				orderBookNameText.setTextColor(Color.parseColor("#C5353F"));
				break;
			default:
				break;
			}
		}

		private View initPopContainer() {
			// config is loaded here, before any row listener can run.
			View v = LayoutInflater.from(context).inflate(R.layout.wdgt_bookshelf_rank, null);
			config = ReaderConfig.getInstance(context);

			orderNearest = (LinearLayout) v.findViewById(R.id.linear_order_nearest);
			orderNearestImage = (ImageView) v.findViewById(R.id.linear_order_nearest_image);
			orderNearestText = (TextView) v.findViewById(R.id.linear_order_nearest_text);
			orderNearest.setOnClickListener(orderOnClickListener);

			orderDownLoadTime = (LinearLayout) v.findViewById(R.id.linear_order_downloadtime);
			orderDownLoadTimeImage = (ImageView) v.findViewById(R.id.linear_order_downloadtime_image);
			orderDownLoadTimeText = (TextView) v.findViewById(R.id.linear_order_downloadtime_text);
			orderDownLoadTime.setOnClickListener(orderOnClickListener);

			orderBookName = (LinearLayout) v.findViewById(R.id.linear_order_bookname);
			orderBookNameImage = (ImageView) v.findViewById(R.id.linear_order_bookname_image);
			orderBookNameText = (TextView) v.findViewById(R.id.linear_order_bookname_text);
			orderBookName.setOnClickListener(orderOnClickListener);

			// Highlights the row that matches the saved sort, and an unknown value such as 0 falls
			// back to the nearest row. This runs once, because the popup is built once and then
			// reused.
			if (config.getSort() == -1) {
				changeSort(orderNearest);
			} else if (config.getSort() == -3) {
				changeSort(orderDownLoadTime);
			} else if (config.getSort() == -2) {
				changeSort(orderBookName);
			} else {
				changeSort(orderNearest);
			}
			return v;
		}
	}
}
