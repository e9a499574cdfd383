/*
 * An introduction panel that inflates its layout in the constructor and lets the user expand or
 * collapse the text by tapping the more row. A single isOpen flag, starting false, decides which
 * way each tap goes, so the first tap expands.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

public class WSDtaileWidget extends LinearLayout implements MWIInit {

	protected Context mContext;

	private TextView mTextView;
	private ImageView mImageView;
	private LinearLayout open;

	private Boolean isOpen = false;// 是否展开

	public WSDtaileWidget(Context context, AttributeSet attr) {
		super(context, attr);

		mContext = context;

		initControls();
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void initControls() {

		LayoutInflater.from(mContext).inflate(R.layout.wdgt_detail_introduce,
				this, true);

		mTextView = (TextView) findViewById(R.id.content);
		mImageView = (ImageView) findViewById(R.id.more);
		open = (LinearLayout) findViewById(R.id.more_layout);

		setOnClick();
	}

	public void setContent(String content) {
		mTextView.setText(content);
	}

	public void setOnClick() {
		open.setOnClickListener(new OpenOnClickListener());
	}

	private class OpenOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Expanding raises the line limit to 1000 and shows the up icon. Collapsing goes back
			// to 4 lines ending in an ellipsis and shows the down icon.
			if (isOpen == false) {
				mTextView.setMaxLines(1000);
				mImageView.setImageResource(R.drawable.icon_class_up);
				isOpen = true;
			} else {
				mTextView.setMaxLines(4);
				// Same as TextUtils.TruncateAt.END; the ellipsis appears only when the text runs
				// past 4 lines.
				mTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				mImageView.setImageResource(R.drawable.icon_class_down);
				isOpen = false;
			}
		}
	}

}
