/*
 * Shows a comment list under a header whose left button closes the screen. The list adapter is
 * built with null data. Tapping any item opens CommentDetailsActivity.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import cn.com.ixratra.sepreader.adapter.PinlunItemAdapter;
import cn.com.ixratra.sepreader.ui.WSBookcityTopTitle;
import cn.com.ixratra.sepreader.utils.ListItemViewSpi;

import com.JoyReading.R;

/**
 * Class Name: MorePinlunActivity.java
 * @Description:  更多评论Activity页面
 */
public class MorePinlunActivity extends WSBaseActivity implements View.OnClickListener{
	
	private WSBookcityTopTitle tilte; 
	private ListView mListView;
	private PinlunItemAdapter mPinlunItemAdapter;
	/** 
	 * @Function MorePinlunActivity.java
	 * @Description 设置布局文件
	 */
	@Override
	public int getViewResId() {
		 return R.layout.act_more_comment;
	}
	/** 
	 * @Function MorePinlunActivity.java
	 * @Description 加载相关控件
	 */
	@Override
	public void initControls() {
		super.initControls();
		// The activity is its own left-button listener; onClick finishes only when the clicked
		// view's id is btn_topnavbar_left.
		nb.setLeftButton(0,R.drawable.btn_header_prev_left,this);
		nb.setTitle(R.string.my_comment);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);
		mListView = (ListView) this.findViewById(R.id.more_comment_listview);
		mPinlunItemAdapter = new PinlunItemAdapter(MorePinlunActivity.this, null);
		mPinlunItemAdapter.setListItemViewSpi(new SwitchDetailViewImp());
		
		mListView.setAdapter(mPinlunItemAdapter);
		mListView.setCacheColorHint(Color.TRANSPARENT);
	}
	/** 
	 * @Function MorePinlunActivity.java
	 * @Description 页面控件点击事件
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_topnavbar_left){
			finish();
		}
	}
	class SwitchDetailViewImp implements ListItemViewSpi{
		@Override
		public void switchBookDetailView(int position, Object arg1,
				Object arg2) {
			// The position and both objects passed in are ignored, so the details screen is
			// started with no extras.
			Intent intent = new Intent();
			intent.setClass(MorePinlunActivity.this, CommentDetailsActivity.class);
			startActivity(intent);
		}
	}
}
