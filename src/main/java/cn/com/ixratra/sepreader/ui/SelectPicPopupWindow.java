/*
 * Bottom share popup that fills the screen width and shows three share icons, each forwarding
 * clicks to the one listener the caller passes in. A touch released above the pop_layout panel
 * dismisses it, and every touch on the content is consumed.
 */
package cn.com.ixratra.sepreader.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.JoyReading.R;

/**
 * Description：分享图层
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;
	
	private ImageView sina ,weixin,quan;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);

		sina = (ImageView) mMenuView.findViewById(R.id.btn_share_sina);
		weixin = (ImageView) mMenuView.findViewById(R.id.btn_share_weixin);
		quan = (ImageView) mMenuView.findViewById(R.id.btn_share_quan);
		
		// 设置按钮监听
		sina.setOnClickListener(itemsOnClick);
		// All three icons share one listener, so the caller tells them apart by view id.
		weixin.setOnClickListener(itemsOnClick);
		quan.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// getTop is in the coordinates of pop_layout's parent and getY in those of
				// mMenuView; a panel top of 300 and a release at y 120 dismisses the popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Returning true consumes every touch, including ones inside the panel.
				return true;
			}
		});

	}

}
