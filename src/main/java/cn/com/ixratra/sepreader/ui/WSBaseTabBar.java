package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ixratra.utils.MWIInit;

import java.util.ArrayList;

/**
 * Description：底部按钮的基本类型 
 * 说明：进行底部按钮自定义设置
 */
public class WSBaseTabBar extends LinearLayout implements MWIInit {
	protected Context mContext; // context

	/**
	 * Unlike WSBookCityTabBar, this constructor does not call initControls.
	 */
	public WSBaseTabBar(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
	}

	@Override
	public void initDatas() {
	}

	@Override
	public void initControls() {
	}

	/**
	 * 初始化控件
	 * 
	 * @param orientation
	 *            底部TAB背景显示的方式
	 * @param layoutParams
	 *            设置属性
	 */
	public void initBar(int orientation, LayoutParams layoutParams) {
		// orientation takes LinearLayout.HORIZONTAL or VERTICAL.
		setOrientation(orientation);
		// Replaces any layout params given in XML.
		setLayoutParams(layoutParams);
	}

	/**
	 * 设置每一个tab名字
	 * 
	 * @param nameResId
	 *            底部TAB按钮名字的组
	 * @param listListener
	 *            监听的所有TAB组属性
	 */
	public void setTab(int[] nameResId, ArrayList<View.OnClickListener> listListener) {
	}

	/**
	 * 设置每一个tab（图片-名字）
	 * 
	 * @param nameResId
	 *            文本信息 int[]--资源
	 * @param imgResId
	 *            图片资源
	 * @param listListener
	 *            监听事件
	 */
	public void setTab(int[] nameResId, int[] imgResId,
			ArrayList<View.OnClickListener> listListener) {

	}
}
