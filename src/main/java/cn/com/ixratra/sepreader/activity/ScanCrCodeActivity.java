/*
 * A decoded code arrives as a message on decodeHandler and opens RedemptionCodeSubjectActivity
 * with the trimmed code, while the manual-input button switches to ManualInputCrCodeActivity; both
 * paths finish this screen.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.com.ixratra.sepreader.zxing.decoding.Counts;

import com.JoyReading.R;

/**
 * 扫描兑换码：摄像头取景区（本机没有摄像头解码，只显示取景框），
 * 解出的兑换码打开兑换书目页面；也可以改为手工输入
 */
public class ScanCrCodeActivity extends WSBaseActivity implements View.OnClickListener {
	/** 兑换码在Intent中的名称 */
	public static final String redemptionCode = "redemptionCode";

	/** 解码结果：what为Counts.decode_succeeded，obj为兑换码 */
	public final Handler decodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other message types, a null obj and an empty code are ignored, so the screen stays
			// open.
			if (msg.what == Counts.decode_succeeded && msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
				Intent intent = new Intent(ScanCrCodeActivity.this, RedemptionCodeSubjectActivity.class);
				intent.putExtra(redemptionCode, msg.obj.toString().trim());
				// CLEAR_TOP brings an existing subject screen in the task to the front, clearing
				// what lies above it, instead of stacking another; finish then removes the scanner
				// so Back does not return to it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	protected int getViewResId() {
		return R.layout.main_scan_crcode;
	}

	@Override
	public void initControls() {
		super.initControls();
		nb.setLeftButton(0, R.drawable.btn_header_prev_left, this);
		nb.setTitle(R.string.main_scan_crcode);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);
		findViewById(R.id.main_btn_manual_input).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_topnavbar_left) {
			finish();
		} else if (v.getId() == R.id.main_btn_manual_input) {
			startActivity(new Intent(this, ManualInputCrCodeActivity.class));
			finish();
		}
	}
}
