/*
 * A comment list row that inflates its layout into itself in the constructor and finds the avatar,
 * commenter, date, content and go views by id.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

public class WSCommentItemView extends LinearLayout implements MWIInit{

	private Context mContext;

	private ImageView photo;
	private TextView nickname;
	private TextView data;
	private TextView content;
	private ImageView go;

	public WSCommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initControls();
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void initControls() {
		LayoutInflater.from(mContext).inflate(
				R.layout.item_comment_list, this, true);

		photo = (ImageView) findViewById(R.id.iv_avatar);
		nickname = (TextView) findViewById(R.id.tv_commentator);
		data = (TextView) findViewById(R.id.tv_date);
		content = (TextView) findViewById(R.id.tv_content);
		go = (ImageView) findViewById(R.id.iv_comment_go);
	}
	
	/**
	 * Registers the listener on the go image only, so taps on other parts of the row are not
	 * handled by this method.
	 */
	public void onClick(View.OnClickListener l){
		go.setOnClickListener(l);
	}
}
