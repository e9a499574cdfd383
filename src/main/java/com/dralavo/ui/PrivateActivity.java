/*
 * Shows the privacy policy page: a fixed layout with a centered title and a back button, and no
 * data loading.
 */
package com.dralavo.ui;

import android.os.Bundle;

import com.JoyReading.R;
import com.dralavo.ui.base.activity.BaseActivity;

public class PrivateActivity extends BaseActivity {

	@Override
	protected int getContentViewId() {
		return R.layout.activity_private;
	}

	@Override
	protected void initVariables() {
		setCenterTitleText("隐私政策");
		showLeftBack();
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void loadDatas() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
