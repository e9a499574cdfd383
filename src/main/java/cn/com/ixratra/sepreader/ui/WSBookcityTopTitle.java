/*
 * A title bar with a left button, two right buttons and a centre title, inflated into itself in
 * the constructor. Callers set each button's image and click listener, show or hide each part, and
 * set the title from a string or a resource id. Long titles are drawn at a smaller size.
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

public class WSBookcityTopTitle extends LinearLayout implements MWIInit{
	private Context mContext;
	
	private ImageView mTopBarBtnLeft;
	private ImageView mTopBarBtnRightFirst;
	private ImageView mTopBarBtnRightSecond;
	private TextView mTxtTitle;

	public WSBookcityTopTitle(Context context, AttributeSet attrs){
		super(context, attrs);
		
		mContext = context;
		
		initControls();
	}
    
	@Override
	public void initDatas(){
	
	}

	@Override
	public void initControls() {
		LayoutInflater.from(mContext).inflate(R.layout.bookcity_title, this, true);
		
		mTopBarBtnLeft = (ImageView)findViewById(R.id.bookcity_title_left);
		mTopBarBtnRightFirst = (ImageView)findViewById(R.id.bookcity_title_right1);
		mTopBarBtnRightSecond = (ImageView)findViewById(R.id.bookcity_title_right2);
		mTxtTitle = (TextView)findViewById(R.id.bookcity_title_middle);
	}
	
	/**
	 * Hiding uses INVISIBLE, so the other parts keep their positions. The other visibility setters
	 * below work the same way.
	 */
	public void setLeftButtonIsHidden(boolean ishidden){
		if (ishidden){
			mTopBarBtnLeft.setVisibility(View.INVISIBLE);
		}else{
			mTopBarBtnLeft.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRightFirsrIsHidden(boolean ishidden){
		if (ishidden){
			mTopBarBtnRightFirst.setVisibility(View.INVISIBLE);
		}else{
			mTopBarBtnRightFirst.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRightSecondIsHidden(boolean ishidden){
		if (ishidden){
			mTopBarBtnRightSecond.setVisibility(View.INVISIBLE);
		}else{
			mTopBarBtnRightSecond.setVisibility(View.VISIBLE);
		}
	}
	
	public void setMiddleIsHidden(boolean ishidden){
		if (ishidden){	
			mTxtTitle.setVisibility(View.INVISIBLE);
		}else{
			mTxtTitle.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Resolves the resource id to a string and applies the same length rule as the String
	 * overload.
	 */
	public void setTitle(int titleid){
		String title = mContext.getResources().getString(titleid);
		
		// A title longer than 8 characters, such as one of 9, gets size 12, which TextView reads
		// as scaled pixels. A title of 8 or fewer leaves the current size as it is.
		if (title.length() > 8) {
			mTxtTitle.setTextSize(12);
		}
		
		mTxtTitle.setText(title);
	}
	
	public void setTitle(String title){
		if (title.length() > 8) {
			mTxtTitle.setTextSize(12);
		}
		
		mTxtTitle.setText(title);
	}
	
	/**
	 * Sets the image and the click listener together; passing a null listener clears the click
	 * action.
	 */
	public void setRightButtonSecond(int srcImg, View.OnClickListener clickListener) {
		mTopBarBtnRightSecond.setImageResource(srcImg);
		mTopBarBtnRightSecond.setOnClickListener(clickListener);
	}
	
	public void setRightButtonFirst(int srcImg, View.OnClickListener clickListener) {
		mTopBarBtnRightFirst.setImageResource(srcImg);
		mTopBarBtnRightFirst.setOnClickListener(clickListener);
	}

	public void setLeftButton(int srcImg, View.OnClickListener clickListener) {
		mTopBarBtnLeft.setImageResource(srcImg);
		mTopBarBtnLeft.setOnClickListener(clickListener);
	}
}
