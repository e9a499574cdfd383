/*
 * Brightness popup with a 0–255 seek bar and a screen-lock checkbox. Moving the bar sets the
 * Activity window's brightness and stores the value in ReaderConfig. Toggling the checkbox stores
 * the lock flag and sends a ReadWindowEvent.WAKELOCK message, carrying the boolean, to the handler
 * given to the constructor.
 */
package cn.com.ixratra.sepreader.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.bean.ReaderConfig;

import com.JoyReading.R;

/**
 * 亮度弹出
 */
public class BrightnessSetView extends BasePopupWindowView {
	private SeekBar mSeekBar;
	private CheckBox cb;

	public BrightnessSetView(Context context, Handler handler, View relativeView) {
		super(context, handler, relativeView);
	}

	@Override
	protected void initRootView() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.wdgt_brightness_set, null);

		mSeekBar = (SeekBar) rootView.findViewById(R.id.sb_brightness_set);
		cb = (CheckBox) rootView.findViewById(R.id.cb);
		// The saved lock state is restored before the checkbox listener is attached, so restoring
		// it sends no message.
		if (ReaderConfig.getInstance(context).getScreenLocked()) {
			cb.setChecked(true);
		}
		// The maximum is set before the saved progress, so stored values above the default maximum
		// of 100 are not clamped. The listener is attached first, so a restored value that changes
		// the bar also reapplies the window brightness.
		mSeekBar.setMax(255);
		mSeekBar.setOnSeekBarChangeListener(new LightOnSeekBarChangeListener());
		mSeekBar.setProgress(ReaderConfig.getInstance(context).getBrightness());
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ReaderConfig.getInstance(context).setScreenLocked(isChecked);

				// The handler comes from the base-class constructor, and msg.obj is an autoboxed
				// Boolean.
				Message msg = handler.obtainMessage();
				msg.what = ReadWindowEvent.WAKELOCK;
				msg.obj = isChecked;
				msg.sendToTarget();
			}
		});
	}

	/**
	 * 调节屏幕亮度
	 * 
	 * @param num
	 *            0-255（换算后的亮度最低为0.1）
	 */
	private void setScreenBrightness(int num) {
		// The context must be an Activity, because the brightness is applied to its window rather
		// than to the system setting.
		WindowManager.LayoutParams layoutParams = ((Activity) context)
				.getWindow().getAttributes();
		// Example: 128 / 255 ≈ 0.50. A value of 20 gives ≈ 0.078, which is raised to 0.1 so the
		// screen never goes fully dark.
		float value = num / 255.0f;
		if (value < 0.1) {
			value = 0.1f;
		}
		layoutParams.screenBrightness = value;
		((Activity) context).getWindow().setAttributes(layoutParams);
	}

	/**
	 * 屏幕亮度设置的监听
	 * 
	 */
	private class LightOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Every progress change, including programmatic ones, both applies and persists the
			// value.
			setScreenBrightness(progress);
			ReaderConfig.getInstance(context).setBrightness(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}
}
