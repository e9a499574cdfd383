/*
 * Bottom reader bar with outline, font, settings and progress icons and a night-mode check box.
 * The outline icon sends SHOW_MARK_PAGE and closes the open panels. The font, settings and
 * progress icons each create their panel on first click, record it in viewlist and then toggle it.
 * Hiding the bar with GONE dismisses every recorded panel first. setRootView and setZalteroUtil
 * take effect only for panels created after they are called, since panels receive those values
 * only when built.
 */
package cn.com.ixratra.sepreader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.bean.ReaderConfig;
import cn.com.ixratra.sepreader.spi.ViewCommunalSpi;
import cn.com.ixratra.sepreader.utils.zaltero.ZalteroUtil;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.List;

public class WSReaderBarBottom extends WSReaderBarBase{
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private CheckBox night;//夜间模式选项
	private FontSetView font;
	private ReadSetView set;
	private ProgressSetView progress;
	/**
	 * Only the panels created so far. Each is added once, because creation is guarded by a null
	 * check.
	 */
	private List<ViewCommunalSpi> viewlist= new ArrayList<ViewCommunalSpi>(); 
	private ZalteroUtil zalteroUtil;
	/**
	 * The view handed to each panel's constructor when that panel is first created.
	 */
	private View view;
	public void setRootView(View view){
		this.view=view;
	}
	public WSReaderBarBottom(Context context,Handler handler,Boolean isPdf) {
		super(context,handler,isPdf);
		initControls();
	}

	public ZalteroUtil getZalteroUtil() {
		return zalteroUtil;
	}

	public void setZalteroUtil(ZalteroUtil pdfViewCtrl) {
		this.zalteroUtil = pdfViewCtrl;
	}
	
	/**
	 * Acts only when the progress panel exists and is currently showing.
	 */
	public void showProgress(){
		if(progress!=null){
			if(progress.isShowing()){
			   progress.showProgress();
			}
		}
	}
	@Override
	public void initControls() {
		initRootView(R.layout.wdgt_reader_bottom_bar);
		initChildView();
		initOnClickListener();
		// Must follow initChildView, because setIsPdf touches iv2.
		setIsPdf(isPdf);
	}
	
	@Override
	public void setVisibility(int visibility) {
		if(visibility == View.GONE) {
			int length = viewlist.size();
			for(int i=0;i<length;i++){
				viewlist.get(i).dismiss();
			}
		}
		super.setVisibility(visibility);
	}
	
	@Override
	protected void initOnClickListener(){
		iv1.setOnClickListener(new OutlineOnClickListener());//目录
		iv2.setOnClickListener(new FontSetOnClickListener());//字体
		iv3.setOnClickListener(new ReadSetOnClickListener());//设置
		iv4.setOnClickListener(new ProgressOnClickListener());//进度
		night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				Message msg= handler.obtainMessage();
				if(isChecked) {
					msg.what = ReadWindowEvent.NIGHT;
					// The night setting is saved to ReaderConfig before the message is sent.
					ReaderConfig.getInstance(context).setNight(true);
				}else {
					msg.what = ReadWindowEvent.BACKGROUND_CHANGED;
					ReaderConfig.getInstance(context).setNight(false);
				}
				msg.sendToTarget();
			}
		});
		
		
	}
	
	@Override
	protected void initOnTouchListener() {
		super.initOnTouchListener();
	}
	
	//切换到白天
	public void day() {
		// CompoundButton fires its listener only on a real change, so this sends
		// BACKGROUND_CHANGED only if night mode was on.
		night.setChecked(false);
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void initChildView(){
		iv1 = (ImageView) rootView.findViewById(R.id.iv_outline);
		iv2 = (ImageView) rootView.findViewById(R.id.iv_font);
		iv3 = (ImageView) rootView.findViewById(R.id.iv_setting);
		iv4 = (ImageView) rootView.findViewById(R.id.iv_progress);
		night = (CheckBox)rootView.findViewById(R.id.cb_moon);
		// The listener is attached later, in initOnClickListener, so restoring the saved night
		// state here sends no message.
		if(ReaderConfig.getInstance(context).isNight()) {
			night.setChecked(true);
		}
	}
	
	@Override
	public void setIsPdf(Boolean isPdf){
		this.isPdf = isPdf;
		// Hides the font icon for PDF; passing false later does not show it again.
		if(isPdf) {
			iv2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Restores the three panel icons to their default drawables, the same as an outline click
	 * does.
	 */
	public void resetImageResource(){
		iv2.setImageResource(R.drawable.press_btn_readmenu_bottom_font);
		iv3.setImageResource(R.drawable.press_btn_readmenu_bottom_set);
		iv4.setImageResource(R.drawable.press_btn_readmenu_bottom_progress);
	}
	protected class OutlineOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			msg.what = ReadWindowEvent.SHOW_MARK_PAGE;
			msg.sendToTarget();
			int length = viewlist.size();
			for(int i=0;i<length;i++){
				viewlist.get(i).dismiss();
			}
			iv2.setImageResource(R.drawable.press_btn_readmenu_bottom_font);//下脚字体视图
			iv3.setImageResource(R.drawable.press_btn_readmenu_bottom_set);
			iv4.setImageResource(R.drawable.press_btn_readmenu_bottom_progress);
		}
	}
	
	protected class FontSetOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Created on first click only. Later clicks reuse it, and show toggles it open or
			// closed.
			if(null == font) {
				font = new FontSetView(context,handler,view);
				viewlist.add(font);
			}
			font.show();
		}
		
	}
	
	protected class ReadSetOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			if(null == set) {
				set = new ReadSetView(context,handler,view);
				viewlist.add(set);
			}
			set.show();
		}

	}
	
	protected class ProgressOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			if(null == progress) {
				progress = new ProgressSetView(context,handler,view);
				// ZalteroUtil is given to the panel once, at creation; a later setZalteroUtil does
				// not reach an existing panel.
				progress.setZalteroUtil(zalteroUtil);
				viewlist.add(progress);
			}
			progress.show();
		}

	}
}
