/*
 * Shows a single book-city comment from the extras date, content, commentator and avatar set by
 * CommentAllBookCityActivity. Each text extra fills its view only when non-empty, so otherwise the
 * layout's text stays. A non-empty avatar URL is fetched by LoadImgTask on a background thread and
 * set on the UI thread.
 */
package cn.com.ixratra.sepreader.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;

/**
 * 点击评论进入该评论详情
 *
 *
 */
public class CommentDetailsBookCityActivity extends WSBaseActivity implements View.OnClickListener{
	
	TextView tvLoginNick,tvDate,tvContent;
	ImageView ivAvatar;
	
	@Override
	protected int getViewResId() {
		return R.layout.act_comment_details_bookcity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initDatas() {
		super.initDatas();
		
	}
	
	@Override
	public void initControls() {
		super.initControls();
		nb.setLeftButton(0, R.drawable.btn_header_prev_left, this);
		nb.setTitle(R.string.my_comment_detel);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);
		
		tvDate = (TextView)findViewById(R.id.tv_date);
		tvContent = (TextView)findViewById(R.id.comment_text);
		tvLoginNick = (TextView)findViewById(R.id.tv_login_nick);
		ivAvatar = (ImageView)findViewById(R.id.iv_avatar);
		
		if (null != getIntent()) {
			if (!TextUtils.isEmpty(getIntent().getStringExtra("date"))) {
				tvDate.setText(getIntent().getStringExtra("date"));
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
				tvContent.setText(getIntent().getStringExtra("content"));
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("commentator"))) {
				tvLoginNick.setText(getIntent().getStringExtra("commentator"));
			}
			// Skipping an empty URL means no task starts, so the layout's avatar image stays.
			if (!TextUtils.isEmpty(getIntent().getStringExtra("avatar"))) {
		        LoadImgTask task = new LoadImgTask();
		        task.execute(getIntent().getStringExtra("avatar"));
			} 
		}
	
	}
	
	/**
	 *OnClickListener
	 */
	@Override
	public void onClick(View v) {
		
		// Only the left navigation button is handled; it closes the page.
		switch (v.getId()) {
		case R.id.btn_topnavbar_left://返回上一页面
		finish();
		break;
	}
	}
	 /**
		 * 异步下载图片类
		 * 
		 */
		protected class LoadImgTask extends AsyncTask<String, Void, Bitmap>
		{
			@Override
			protected Bitmap doInBackground(String... params) {
				return WSHerlper.setImgURL(params[0]);
			}
			 
			protected void onPostExecute(Bitmap bmp) {
			 // A failed download yields null, and the check keeps the current avatar image instead
			 // of clearing it.
			 if (null != bmp) {
				 ivAvatar.setImageBitmap(bmp);
			}
			}
		}
}
