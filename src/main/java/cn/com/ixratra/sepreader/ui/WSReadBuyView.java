/*
 * Full-size overlay built around a price button, with a center area between a top band and a
 * bottom band. The constructor inflates the layout, so the setters can be called right after
 * construction. show() toggles between VISIBLE and GONE, while arise and dismiss set one state
 * directly. setCenterWidthHeight splits a total height into a center of the needed height and two
 * equal bands.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.ixratra.sepreader.spi.ViewCommunalSpi;
import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

public class WSReadBuyView extends LinearLayout implements ViewCommunalSpi,MWIInit{
	/** 上下文 */
	private Context context;
	private Button btn;
	private LinearLayout top,center,bottom;
	
	public WSReadBuyView(Context context) {
		super(context);
		this.context = context;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		initControls();
	}

	public void initDatas() {}

	public void initControls() {
		View view = LayoutInflater.from(context).inflate(R.layout.wdgt_read_buy, this, true);
		btn = (Button) view.findViewById(R.id.btn);
		center = (LinearLayout) view.findViewById(R.id.ll_center);
		top = (LinearLayout) view.findViewById(R.id.ll_top);
		bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
	}

	/**
	 * Toggle: if the view is visible it becomes GONE; if it is INVISIBLE or GONE it becomes
	 * VISIBLE.
	 */
	public void show() {
		if (isShowing()) {
			dismiss();
		} else {
			arise();
		}
	}

	public void dismiss() {
		this.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return this.getVisibility() == View.VISIBLE;
	}

	public void arise() {
		this.setVisibility(View.VISIBLE);
	}
	
	public void setPrice(String price,OnClickListener listener  ){
		btn.setText(price);
		btn.setOnClickListener(listener);
	}
	
	public void setCenterOnClickListener(OnClickListener listener  ){
		center.setOnClickListener(listener);
	}
	
	public void setCenterWidthHeight(int heigth,int width,int needHeigth){
		center.setLayoutParams(new LinearLayout.LayoutParams(width, needHeigth));
		// Each band gets half the leftover height, rounded down. For example, heigth 1000 and
		// needHeigth 400 give a 400 center and two 300 bands; heigth 1001 also gives 300 each, so
		// one pixel goes unused.
		top.setLayoutParams(new LinearLayout.LayoutParams(width, (heigth-needHeigth)/2));
		bottom.setLayoutParams(new LinearLayout.LayoutParams(width, (heigth-needHeigth)/2));
		// Passing null to setOnClickListener still marks a view clickable, so taps on the bands
		// are consumed and do nothing.
		top.setOnClickListener(null);
		bottom.setOnClickListener(null);
	}

}
