/*
 * Four-tab bottom navigation for the book city screen. initControls inflates the tab layout, keeps
 * the four tab labels in tvViews and finds the ViewFlipper. addItemLayout then supplies the four
 * pages, which the onClick methods show by child index 0–3. The highlighted tab is chosen by
 * matching label text against the four constants, so labels and constants have to agree.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

import java.util.ArrayList;

/**
 * Description：书城主页的底部（导航）
 */
public class WSBookCityTabBar extends LinearLayout implements MWIInit {
	 public static final String TEXTONE  = "推荐";
	 public static final String TEXTTWO  = "排行";
	 public static final String TEXTTHREE  = "分类";
	 public static final String TEXTFOUR  = "逛逛";
	 public Context mContext;
	 public ViewFlipper mViewFlipper;
	
	 public TextView tabfirst;
	 public TextView tabsecond;
	 public TextView tabthird;
	 public TextView tabfourth;
	 public LinearLayout rgbox;
	 /**
	  * Set true only when the fourth tab is chosen through setOnChooseBg.
	  */
	 public Boolean tabfourthChencked = false;
	 private ArrayList<TextView> tvViews = new ArrayList<TextView>();

	public WSBookCityTabBar(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		initControls();
	}

	@Override
	public void initDatas() {
	}

	@Override
	public void initControls() {
		LayoutInflater.from(mContext).inflate(R.layout.bookcity_tab, this, true);
		tvViews.clear();
		rgbox = (LinearLayout)findViewById(R.id.rdbox);
		tabfirst = (TextView)findViewById(R.id.rd_radio1);
		tvViews.add(tabfirst);
		// The first tab starts highlighted. Its text is not set here, unlike the other three, so
		// it matches TEXTONE only if the layout or setTitle gives it that text.
		tabfirst.setBackgroundResource(R.drawable.btn_bottonbg_normal);
		tabfirst.setTextColor(Color.WHITE);
		tabsecond = (TextView)findViewById(R.id.rd_radio2);
		tabsecond.setText(TEXTTWO);
		tvViews.add(tabsecond);
		tabthird = (TextView)findViewById(R.id.rd_radio3);
		tabthird.setText(TEXTTHREE);
		tvViews.add(tabthird);
		tabfourth = (TextView)findViewById(R.id.rd_radio4);
		tabfourth.setText(TEXTFOUR);
		tvViews.add(tabfourth);
		mViewFlipper = (ViewFlipper)findViewById(R.id.viewflipper);
		
	}
	/**
	 * 设置标题
	 * @param resid1  标题名1 ,resid2   标题名2
	 * @param resid3  标题名3   resid4：标题名4
	 */
	public void setTitle(int resid1, int resid2, int resid3, int resid4){
		// Titles replace the labels that setOnChooseBg compares with the constants; labels that
		// differ from them leave every tab unhighlighted.
		tabfirst.setText(resid1);
		tabsecond.setText(resid2);
		tabthird.setText(resid3);
		tabfourth.setText(resid4);
	}
	
	/**
	 * Wires only the first two tabs; the third and fourth get no click handler here.
	 */
	public void setTabLisenter(){
		tabfirst.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickRecommend();
			}
		});
		tabsecond.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickRank();
			}
		});
	}
	
	/**
	 * 将布局添加于Viewflipper
	 * @param  v1  v2  v3  v4 导航的四个布局
	 */
	public void addItemLayout(View v1,View v2,View v3,View v4){
		// Adding order fixes the child indices used by the onClick methods: v1 is child 0 and v4
		// is child 3, and all four must be added before those methods are called.
		mViewFlipper.addView(v1);
		mViewFlipper.addView(v2);
		mViewFlipper.addView(v3);
		mViewFlipper.addView(v4);
	}
	
	//搜索界面隐藏导线
	public void setTabIsHidden(Boolean isHidden){
		if(isHidden){
			rgbox.setVisibility(View.GONE);
		}else{
			rgbox.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 各个导航条目的点击事件
	 */
	public void onClickClassfy() {
		mViewFlipper.setDisplayedChild(2);
		setOnChooseBg(TEXTTHREE);
	}
	public void onClickRandom() {
		mViewFlipper.setDisplayedChild(3);
		setOnChooseBg(TEXTFOUR);
	}
	
	public void onClickRecommend() {
		mViewFlipper.setDisplayedChild(0);
		setOnChooseBg(TEXTONE);
	}
	
	public void onClickRank() {
		mViewFlipper.setDisplayedChild(1);
		setOnChooseBg(TEXTTWO);
	}
	/**
	 * 设置字符对应控件的背景色和字体颜色
	 * @param text
	 */
	private void setOnChooseBg(String text) {
		for (int i = 0; i < tvViews.size(); i++) {
			// Matches by displayed text: the tab whose label equals text gets white text and the
			// selected background, and all others get gray text on a transparent background.
			if (text.equals(tvViews.get(i).getText().toString())) {
				tvViews.get(i).setTextColor(Color.WHITE);
				tvViews.get(i).setBackgroundResource(R.drawable.btn_bottonbg_normal);
			}else{
				tvViews.get(i).setTextColor(Color.parseColor("#585858"));
				tvViews.get(i).setBackgroundColor(Color.TRANSPARENT);
			}
			// Evaluated once per tab, with the same outcome each time.
			if(text.equals(TEXTFOUR)){
				setTabfourthChencked(true);
			}else{
				setTabfourthChencked(false);
			}
		}
	}
	
	/**
	 * 设置第四个tab是否选中
	 * @param isChercked
	 */
	public void setTabfourthChencked(Boolean isChercked){
		tabfourthChencked = isChercked;
	}
	
	public Boolean getTabfourthChencked(){
		return tabfourthChencked;
	}
}
