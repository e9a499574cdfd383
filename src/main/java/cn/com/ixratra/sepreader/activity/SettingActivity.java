/*
 * Settings screen with two checkboxes stored in a private SharedPreferences file named by the
 * packagename string resource, plus rows that open the guide and about screens. initControls reads
 * "readsetting" ("open" or "closed") and the pullService boolean. On first use it writes the
 * defaults "closed" and true, then attaches listeners that commit each change. Toggling the push
 * box also calls PollingService.setActive.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.com.ixratra.sepreader.polling.PollingService;

import com.JoyReading.R;

/**
 * 描述:设置Activity
 */
public class SettingActivity extends WSBaseActivity implements
		View.OnClickListener {

	private CheckBox cb1;// 阅读设置
	private CheckBox cb2;// 消息推送开关
	/**
	 * The preferences and one shared editor are created in initControls and reused by both
	 * checkbox listeners.
	 */
	private SharedPreferences msp;
	private SharedPreferences.Editor editer;
	/**
	 * Public key, so other classes can read the push switch under the same name.
	 */
	public static final String PULLSERVICE="pullService";


	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public int getViewResId() {
		return R.layout.act_setting;
	}

	@Override
	public void initControls() {
		super.initControls();
		
		nb.setLeftButton(0, R.drawable.btn_header_prev_left, this);
		nb.setTitle(R.string.setting);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);
		
		
		cb1 = (CheckBox) findViewById(R.id.checkBox1);
		cb2 = (CheckBox) findViewById(R.id.checkBox2);
		msp = getSharedPreferences(getResources()
				.getString(R.string.packagename), Context.MODE_PRIVATE);
		editer = msp.edit();
		// 阅读设置
		if(msp.contains("readsetting")){
			String readsetting = msp.getString("readsetting", "closed");
			if("open".equals(readsetting)){
				cb1.setChecked(true);
			}else if("closed".equals(readsetting)){
				cb1.setChecked(false);
			}
		}else{
			// 第一次没有该字段
			editer.putString("readsetting", "closed");
			editer.commit();
		}

		// Listeners are attached after the initial setChecked calls, so restoring the saved state
		// neither writes it back nor toggles polling.
		cb1.setOnCheckedChangeListener(new ReadOnCheckedChangeListener());

		if(msp.contains(PULLSERVICE)){
			boolean ispull = msp.getBoolean(PULLSERVICE, true);
			cb2.setChecked(ispull);
		}else{
			// On first use push defaults to true, and cb2 is checked from the value just
			// committed.
			editer.putBoolean(PULLSERVICE, true);
			editer.commit();
			boolean ispull = msp.getBoolean(PULLSERVICE, true);
			cb2.setChecked(ispull);
		}
		
		cb2.setOnCheckedChangeListener(new PullOnCheckedChangeListener()); // 注册选中状态监听
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topnavbar_left:
			finish();
			break;
		// The rows open GuideActivity or AboutUsActivity; other ids do nothing.
		case R.id.relativeLayout1:
			Intent intent1 = new Intent(SettingActivity.this,GuideActivity.class);
			startActivity(intent1);
			break;
		case R.id.relativeLayout2:
			Intent intent2 = new Intent(this,AboutUsActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}


	private class ReadOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				editer.putString("readsetting", "open");
			} else {
				editer.putString("readsetting", "closed");
			}
			editer.commit();
		}
	}

	private class PullOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Log.d("PollingService", "isChecked: " + isChecked);
			// Polling is switched first, then the choice is committed so the next visit restores
			// the box from it.
			PollingService.setActive(isChecked);
			editer.putBoolean(PULLSERVICE, isChecked);
			editer.commit();
		}
	}
}
