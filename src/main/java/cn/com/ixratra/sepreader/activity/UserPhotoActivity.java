/*
 * Account screen for a logged-in user: nickname, user name, avatar, rows leading to profile
 * editing and password change, and a logout button. onCreate only finds views. The texts, avatar
 * and row listeners are applied in hasLoggedOn, which onResume calls whenever the shared User
 * reports a login, so they refresh on every return to the screen. The password row is hidden for
 * third-party logins.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.ui.CircleImageView;
import cn.com.ixratra.sepreader.utils.WSActivityManager;

import com.JoyReading.R;
import com.ws.format.util.FormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class UserPhotoActivity extends Activity{
	private ImageView iv1;
	private CircleImageView civ1;
	private TextView tv1;
	private TextView tv2;
	private TableRow tr1;
	private TableRow tr2;
	private Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It extends Activity rather than the base activity, so it registers itself with the
		// activity manager here.
		WSActivityManager.getInstance().pushActivity(this);
		setContentView(R.layout.act_userphoto);

		iv1 = (ImageView)findViewById(R.id.imageView1);
		civ1 = (CircleImageView)findViewById(R.id.circleImageView);
		tv1	= (TextView) findViewById(R.id.textView1);
		tv2	= (TextView) findViewById(R.id.textView2);
		tr1	= (TableRow) findViewById(cn.com.ixratra.R.id.tableRow1);
		tr2	= (TableRow) findViewById(cn.com.ixratra.R.id.tableRow2);
		if(User.getInstance().getThirdpartyLoginstate()){
			tr2.setVisibility(View.GONE);
		}
		btn	= (Button) findViewById(R.id.button1);
		// The top image acts as a back button.
		iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When logged out, hasLoggedOn never runs, so the rows and the logout button get no
		// listeners.
		if(User.getInstance().getLoginstate()){
			hasLoggedOn();
		}
	}
	
	/**
	 * 已经登录 
	 */
	public void hasLoggedOn(){
		tv1.setText(User.getInstance().getNickName());
		tv2.setText(User.getInstance().getUserName());
		
		try {
			// The avatar is read from <external storage>/<appName>/<userName>/faceImage.jpg.
			File fb = new File(Environment.getExternalStorageDirectory()+"/"+Constant.appName+"/"+User.getInstance().getUserName()+"/faceImage.jpg");
			InputStream is = new FileInputStream(fb);
			Bitmap bmp = FormatUtil.inputStreamToBitmap(is);
			if(bmp == null){
				// Decoding can yield null for an unreadable file, so the default picture is used
				// instead.
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_photo_default);
			}
			civ1.setImageBitmap(bmp);
		} catch (Exception e) {
			// A missing file makes the FileInputStream constructor throw, which lands here and
			// shows the default picture.
			civ1.setImageResource(R.drawable.img_photo_default);
		}
		
		// Set on each call, replacing the previous listener rather than adding another.
		tr1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserPhotoActivity.this, PrivateInfoActivity.class);
				startActivity(intent);
			}
		});
		tr2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserPhotoActivity.this, ModifyPasswordActivity.class);
				startActivity(intent);
				
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user = User.getInstance();
				// Logout clears the in-memory user and persists the emptied state before
				// finishing.
				user.setLoginstate(false);
				user.emptyUser();
				user.saveUserInfoToSP();
				// Third-party sessions also drop their flag and remove the stored user info.
				if(User.getInstance().getThirdpartyLoginstate()){
					User.getInstance().setThirdPartyLoginstate(false);
					User.getInstance().clearUserInfoFromSP();
				}
				finish();
			}
		});
		
	}
}
