/*
 * Advertising banner that fills itself with an AdGallery and lays a bottom-aligned row of dot
 * indicators over it. A main-looper Handler advances the gallery selection every 3000 ms, wrapping
 * to the first item, and re-posts itself. Each selection, whether automatic or by the user,
 * restarts that delay and recolours the dots. Tapping an item passes its Painfo to LinkUtil. The
 * dots and the item source both come from setGalleryAdapter, so that method supplies the content
 * the selection and click listeners read.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.ixratra.sepreader.activity.LinkUtil;
import cn.com.ixratra.sepreader.adapter.AdsGalleryAdapter;
import cn.com.ixratra.sepreader.bean.Painfo;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

import java.util.ArrayList;

/**
 * 
 * @Description:广告控制view 定时轮询图片
 */
public class AdsView extends RelativeLayout implements MWIInit {
	private AdGallery gallery;
	private LinearLayout pagerIndicators;
	private ArrayList<View> dots;
	private AdsGalleryAdapter adapter;

	private Handler adScrollHandler;

	private Context mContext;

	public AdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// gallery相关设置
		gallery = new AdGallery(context);
		addView(gallery);
		// -1 is MATCH_PARENT, so the gallery covers the whole banner.
		gallery.getLayoutParams().width = -1;
		gallery.getLayoutParams().height = -1;
		gallery.setFocusable(true);
		gallery.setFocusableInTouchMode(true);
		gallery.setFadingEdgeLength(0);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Removing the pending tick before re-posting it keeps exactly one tick queued. A
				// manual swipe therefore gets a full 3 s before the next auto-advance.
				if (adScrollHandler != null) {
					// 控制自动轮播
					adScrollHandler.removeMessages(0);
					adScrollHandler.sendEmptyMessageDelayed(0, 3000);
				}

				// The dots list is created only in setGalleryAdapter, and this call iterates it.
				setImageBackground(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is null until setGalleryAdapter runs, so clicks before then do
				// nothing.
				if(null != adapter){
					Painfo painfo = adapter.getItem(position);
					if(null != painfo)
						LinkUtil.setLink(view.getContext(), painfo);
				}
			}
		});

		// 指示器最外围布局，相对布局，需要设置底边对齐
		LinearLayout selectedBar = new LinearLayout(context);
		selectedBar.setOrientation(LinearLayout.HORIZONTAL);
		addView(selectedBar);
		selectedBar.setBackgroundColor(0x00000000);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedBar
				.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Raw pixel values: a strip 25 px tall across the full width (-1), pinned to the bottom
		// edge.
		params.height = 25;
		params.width = -1;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		selectedBar.setGravity(Gravity.CENTER);

		pagerIndicators = new LinearLayout(context);
		selectedBar.addView(pagerIndicators);
		pagerIndicators.setOrientation(LinearLayout.HORIZONTAL);
		pagerIndicators.getLayoutParams().height = -1;
		// -2 is WRAP_CONTENT, so the dot row is only as wide as its dots and is centred by the
		// strip's gravity.
		pagerIndicators.getLayoutParams().width = -2;

		adScrollHandler = new Handler(mContext.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Example: with 4 items and item 3 selected, 3 + 1 = 4, which is at least the
				// count, so selection wraps to 0.
				int currentSelect = gallery.getSelectedItemPosition() + 1;
				if (currentSelect >= gallery.getCount()) {
					currentSelect = 0;
				}

				try {
					gallery.setSelection(currentSelect, true);
				} catch (Exception e) {
					LogUtil.v(e.toString());
				}
				// Re-posting from inside the handler is what makes the rotation continuous.
				adScrollHandler.sendEmptyMessageDelayed(0, 3000);
			}
		};
		// This posts the first tick. It must come after adScrollHandler is assigned, because
		// initControls dereferences it.
		initControls();
	}

	public void initDatas() {

	}

	public void initControls() {
		adScrollHandler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor has already queued a tick. Clearing it first prevents two cycles from
		// running at once after attachment.
		adScrollHandler.removeMessages(0);
		adScrollHandler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the rotation while the view is off screen. onAttachedToWindow restarts it.
		adScrollHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}
	
	public void setGalleryAdapter(AdsGalleryAdapter adapter){
		if(null == this.gallery){
			return;
		}
		
		this.adapter = adapter;
		this.gallery.setAdapter(adapter);

		// Any old dots are discarded and rebuilt, one per adapter item, with the first one shown
		// as focused to match the initial selection.
		pagerIndicators.removeAllViews();
		dots = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = new View(mContext);
			pagerIndicators.addView(v);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
			// Each dot is a 6×6 px square with a 6 px right margin.
			params.width = 6;
			params.height = 6;
			params.setMargins(0, 0, 6, 0);
			if (i == 0) {
				v.setBackgroundResource(R.drawable.dot_focused);
			} else {
				v.setBackgroundResource(R.drawable.dot_normal);
			}
			dots.add(v);
		}
	}

	/**
	 * @Description:相应的设置选中位置radio**
	 */
	private void setImageBackground(int selectItems) {
		// Exactly one dot, at the selected index, is focused. An index outside the list leaves
		// every dot in its normal state.
		for (int i = 0; i < dots.size(); i++) {
			if (i == selectItems) {
				dots.get(i).setBackgroundResource(R.drawable.dot_focused);
			} else {
				dots.get(i).setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}
}
