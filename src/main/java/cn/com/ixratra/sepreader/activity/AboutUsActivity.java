/*
 * Shows the about screen with a back button and the app name followed by its version name.
 */
package cn.com.ixratra.sepreader.activity;

import android.view.View;
import android.widget.TextView;

import cn.com.ixratra.sepreader.utils.GetMessageUtil;

import com.JoyReading.R;

/**
 * 关于我们：程序名称与版本
 */
public class AboutUsActivity extends WSBaseActivity implements View.OnClickListener {

	@Override
	protected int getViewResId() {
		return R.layout.main_about;
	}

	@Override
	public void initControls() {
		super.initControls();
		// The left button reports to onClick here, which finishes this screen.
		nb.setLeftButton(0, R.drawable.btn_header_prev_left, this);
		nb.setTitle(R.string.main_about_us);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);
		TextView version = (TextView) findViewById(R.id.main_about_version);
		// The text is the app name, one space, then the version name that GetMessageUtil returns.
		version.setText(getString(R.string.app_name) + " " + GetMessageUtil.getAppVersionName(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_topnavbar_left) {
			finish();
		}
	}
}
