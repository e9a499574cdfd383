/*
 * Shows one of the user's own comments. initControls fills book name, author, date, content and
 * the ding and cai counts from intent extras, and takes the nickname from the User singleton. It
 * then starts LoadImgTask1 for the cover and, if the avatar is non-empty, LoadImgTask for it. Each
 * task downloads on a background thread and sets its bitmap on the UI thread.
 */
package cn.com.ixratra.sepreader.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;

public class CommentDetailsActivity extends WSBaseActivity implements View.OnClickListener{
	
	TextView tvBookName,tvBookAuthor,tvDate,tvContent,tvDing,tvCai,tvLoginNick;
	ImageView ivAvatar,ivBookImgurl;
	
	@Override
	protected int getViewResId() {
		return R.layout.act_comment_details;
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
		
		tvBookName = (TextView)findViewById(R.id.tv_bookname);
		ivBookImgurl = (ImageView)findViewById(R.id.iv_bookimg);
		tvBookAuthor = (TextView)findViewById(R.id.tv_book_author);
		tvDate = (TextView)findViewById(R.id.tv_date);
		tvContent = (TextView)findViewById(R.id.tv_content);
		tvDing = (TextView)findViewById(R.id.tv_ding);
		tvCai = (TextView)findViewById(R.id.tv_cai);
		tvLoginNick = (TextView)findViewById(R.id.tv_login_nick);
		ivAvatar = (ImageView)findViewById(R.id.iv_avatar);
		
		tvBookName.setText(getIntent().getStringExtra("bookName"));
		LoadImgTask1 task1 = new LoadImgTask1();
	    // The cover download starts without checking the extra, unlike the avatar below.
	    task1.execute(getIntent().getStringExtra("coverimg"));
		tvBookAuthor.setText(getIntent().getStringExtra("author"));
		tvDate.setText(getIntent().getStringExtra("date"));
		tvContent.setText(getIntent().getStringExtra("content"));
		tvDing.setText(getIntent().getStringExtra("ding"));
		tvCai.setText(getIntent().getStringExtra("cai"));
		User user = User.getInstance();
		tvLoginNick.setText(user.getNickName());
		// The literal-first equals returns false for a null avatar, so neither null nor an empty
		// string starts a download.
		if(!"".equals(user.getAvatar()) && user.getAvatar() != null){
	        LoadImgTask task = new LoadImgTask();
	        task.execute(user.getAvatar());
		}
	}
	
	/**
	 *OnClickListener
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_topnavbar_left://返回上一页面
		finish();
		break;
	}
	}
	 protected class LoadImgTask1 extends AsyncTask<String, Void, Bitmap>
		{

			@Override
			protected Bitmap doInBackground(String... params) {
				 // No catch here, unlike LoadImgTask; the bitmap from setImgURL is passed on as
				 // is.
				 return WSHerlper.setImgURL(params[0]);
			}
			 
			protected void onPostExecute(Bitmap bmp) {
			 
				ivBookImgurl.setImageBitmap(bmp);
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
				Bitmap bitmap = null;
				// Any exception leaves bitmap null, and onPostExecute then sets a null bitmap on
				// the avatar view.
				try {
					if (null!=params) {
						bitmap = WSHerlper.setImgURL(params[0]);
					}
				} catch (Exception e) {
				}
				return bitmap;
			}
			 
			protected void onPostExecute(Bitmap bmp) {
			 
				 ivAvatar.setImageBitmap(bmp);
				
			}
		}



	
	
}
