/*
 * Shows the interest-modification layout under a nav bar with a back button and the nickname
 * title, and closes when the left button is clicked.
 */
package cn.com.ixratra.sepreader.activity;

import android.view.View;

import com.JoyReading.R;

public class ModifyIntrestActivity extends WSBaseActivity implements
		View.OnClickListener {

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public int getViewResId() {
		return R.layout.act_modification_interest;
	}

	@Override
	public void initControls() {
		super.initControls();
		nb.setLeftButton(0, R.drawable.btn_header_prev_left, this);
		nb.setTitle(R.string.modify_nickname);
		nb.setRightButtonIsHidden(true);
		// The first right button is hidden while the second one is shown.
		nb.setRightButtonIsHidden1(false);
		findViewById(R.id.btn_aboutus_introduce);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topnavbar_left:
			ModifyIntrestActivity.this.finish();
			break;
		}
	}

}
