/*
 * Popup for reading settings: it loads screen orientation, rotation lock, brightness and
 * background from ReaderConfig into its controls, then reports each user change to the reader as a
 * ReadWindowEvent message through the inherited handler. Rotation lock, brightness and background
 * are written back to ReaderConfig as they change. An orientation change is only announced, not
 * stored here. The order in which listeners are attached around the restoring calls decides which
 * restored values post messages. Brightness is applied straight to the hosting Activity's window,
 * and showing the popup also posts a request to hide the bottom bar.
 */
package cn.com.ixratra.sepreader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.bean.ReaderConfig;

import com.JoyReading.R;

/**
 * Description：阅读设置
 */
public class ReadSetView extends BasePopupWindowView {

	private RadioGroup oritation;//横竖屏切换
	private RadioButton vertical ,horizontal;
	
	//字体背景
	private RadioGroup rg;
	private RadioButton rb1,rb2,rb3,rb4,rb5;
	
	private SeekBar mSeekBar;//设置屏幕亮度、手动调节亮度
	private CheckBox cb;
	private ReaderConfig config;
	/**
	 * Set just before the stored background is checked, so the group listener ignores the one
	 * change that restoring causes and only later, user-made changes post BACKGROUND_CHANGED.
	 */
	private boolean first;

	public ReadSetView(Context context, Handler handler, View relativeView) {
		super(context, handler, relativeView);
	}

	@Override
	protected void initRootView() {
		rootView = LayoutInflater.from(context).inflate(R.layout.wdgt_read_setting, null);
		rg = (RadioGroup) rootView.findViewById(R.id.rg_background);
		rb1 = (RadioButton) rootView.findViewById(R.id.rb_background_01);
		rb2 = (RadioButton) rootView.findViewById(R.id.rb_background_02);
		rb3 = (RadioButton) rootView.findViewById(R.id.rb_background_03);
		rb4 = (RadioButton) rootView.findViewById(R.id.rb_background_04);
		rb5 = (RadioButton) rootView.findViewById(R.id.rb_background_05);
		
		oritation = (RadioGroup) rootView.findViewById(R.id.rg_oritation);
		// 获得RadioButton的横竖屏幕id
		vertical = (RadioButton) rootView.findViewById(R.id.rb_vertical);
		horizontal = (RadioButton) rootView.findViewById(R.id.rb_horizontal);
		
		// A stored portrait orientation checks vertical and any other value checks horizontal. This
		// runs before the listener is attached, so restoring the state posts no 1005.
		if (ReaderConfig.getInstance(context).getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			vertical.setChecked(true);
		}else{
			horizontal.setChecked(true);
		}
		
		oritation.setOnCheckedChangeListener(new OritationOnCheckedChangeListener());
		
		mSeekBar = (SeekBar) rootView.findViewById(R.id.sb_brightness_set);
		cb = (CheckBox) rootView.findViewById(R.id.cb);
		
		//控制屏幕方向
		//禁止屏幕旋转
		if (ReaderConfig.getInstance(context).getScreenLocked()) {
			// Checked before the listener below is attached, so restoring the lock sends no
			// WAKELOCK message.
			cb.setChecked(true);
		}
		
		mSeekBar.setMax(255);
		// The listener is attached before setProgress, so a stored brightness that differs from
		// the bar's current progress runs onProgressChanged, which applies it to the window and
		// writes the same value back to ReaderConfig.
		mSeekBar.setOnSeekBarChangeListener(new LightOnSeekBarChangeListener());
		mSeekBar.setProgress(ReaderConfig.getInstance(context).getBrightness());
		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
			@Override  
			public void onCheckedChanged(CompoundButton buttonView,  
					boolean isChecked) {
				ReaderConfig.getInstance(context).setScreenLocked(isChecked);
				Message msg = handler.obtainMessage();
				msg.what = ReadWindowEvent.WAKELOCK;
				// The lock state travels as a boxed Boolean in msg.obj, after it has been saved to
				// ReaderConfig.
				msg.obj = isChecked;
				msg.sendToTarget();
			}
		});
		
		// Attached before the stored button is checked; the first flag set below makes the
		// listener swallow that restoring change.
		rg.setOnCheckedChangeListener(new BackgoundOnCheckedChangeListener());
		config = ReaderConfig.getInstance(context);
		int i = config.getBackground();
		first = true;
		switch (i) {
		case 1:
			rb1.setChecked(true);
			break;
		case 2:
			rb2.setChecked(true);
			break;
		case 3:
			rb3.setChecked(true);
			break;
		case 4:
			rb4.setChecked(true);
			break;
		case 5:
			rb5.setChecked(true);
			break;
		}
		// Re-clicking the background that is already checked fires no group change, so this
		// handler covers that case: in night mode it turns night off and re-sends
		// BACKGROUND_CHANGED. When a different button is clicked, CompoundButton checks it before
		// onClick runs, so the group listener has already cleared night mode and this handler
		// sends nothing more.
		rb1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rb1.isChecked()) {//判断日夜的状态
					if (config.isNight()) {
						Message msg = handler.obtainMessage();
						msg.what = ReadWindowEvent.BACKGROUND_CHANGED;
						config.setNight(false);
						config.setBackground(1);
						// Sent only after night mode and the background have been saved.
						msg.sendToTarget(); 
					}
				}
			}
		});
		rb2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rb2.isChecked()) {
					if (config.isNight()) {
						Message msg = handler.obtainMessage();
						msg.what = ReadWindowEvent.BACKGROUND_CHANGED;
						config.setNight(false);
						config.setBackground(2);
						msg.sendToTarget(); 
					}
					
				}
			}
		});
		rb3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rb3.isChecked()) {
					if(config.isNight()){
						Message msg = handler.obtainMessage();
						msg.what = ReadWindowEvent.BACKGROUND_CHANGED;
						config.setNight(false);
						config.setBackground(3);
						msg.sendToTarget(); 
					}
				
				}
			}
		});
		rb4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rb4.isChecked()) {
					if (config.isNight()) {
						Message msg = handler.obtainMessage();
						msg.what = ReadWindowEvent.BACKGROUND_CHANGED;
						config.setNight(false);
						config.setBackground(4);
						msg.sendToTarget(); 
					}
				
				}
			}
		});
		rb5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rb5.isChecked()) {
					if (config.isNight()) {
						Message msg = handler.obtainMessage();
						msg.what = ReadWindowEvent.BACKGROUND_CHANGED;
						config.setNight(false);
						config.setBackground(5);
						msg.sendToTarget(); 
					}
				
				}
			}
		});
	}
	
	/**
	 * Description:横竖屏
	 */
	private class OritationOnCheckedChangeListener implements
	RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Message msg = handler.obtainMessage();
			msg.what = ReadWindowEvent.DERECTION_CHANGED;
			msg.sendToTarget();
		}
	}
	
	private class BackgoundOnCheckedChangeListener implements
	RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only the first call after initRootView is skipped.
			if (first) {
				first = false;
			}else{
				Message msg = handler.obtainMessage();
				msg.what = ReadWindowEvent.BACKGROUND_CHANGED;
				// Any background the user picks also leaves night mode.
				config.setNight(false);
				if (checkedId == rb1.getId()){
					config.setBackground(1);
				}else if(checkedId == rb2.getId()){
					config.setBackground(2);
				}else if(checkedId == rb3.getId()){
					config.setBackground(3);
				}else if(checkedId == rb4.getId()){
					config.setBackground(4);
				}else if(checkedId == rb5.getId()){
					config.setBackground(5);
				}
				
				// If checkedId matches none of the five buttons, no background is saved but the
				// message is still sent.
				msg.sendToTarget();
			}
		}
	}
	/**
	 * Converts a 0–255 progress value to a window brightness fraction: 128 gives about 0.50, while
	 * 10 gives about 0.04 and is raised to the 0.1 floor, so the fraction never drops below 0.1.
	 * The context must be an Activity, since its window attributes are read and written back.
	 */
	private void setScreenBrightness(int num) {
		WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();  
		float fBrightness = (float) num / 255;  
		if(fBrightness < 0.1){
			fBrightness = 0.1f; 
		}
		layoutParams.screenBrightness = fBrightness;  
		((Activity) context).getWindow().setAttributes(layoutParams);
	}
	
	@Override
	public void arise() {
		// Posts BOTTOM_BAR_GONE after the base class's arise has run.
		super.arise();
		
		Message msg = handler.obtainMessage();
		msg.what = ReadWindowEvent.BOTTOM_BAR_GONE;
		msg.sendToTarget();
	}
	/**
	 * Description ：调节亮度的监听拖动
	 */
	private class LightOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Runs for user drags and programmatic setProgress alike, since fromUser is not
			// checked.
			setScreenBrightness(progress);
			ReaderConfig.getInstance(context).setBrightness(progress);
		}
	}
}
