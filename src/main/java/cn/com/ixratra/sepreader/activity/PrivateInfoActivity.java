/*
 * Shows and edits the logged-in user's profile and avatar, keeping the User singleton, the screen
 * and a local avatar file in step. initDatas builds the fixed choice lists and a province-to-city
 * map from a raw XML resource. onCreate then loads those lists into the spinners, so the fields
 * must already be set once super.onCreate returns. initControls binds the views and, when online
 * and logged in, starts an avatar download and a profile request. Server replies come back through
 * handerMsg, which passes each one to a parser that updates User and the views and closes the
 * progress dialog. Changing the avatar runs from pick or capture, through crop, to upload, and
 * then saves the image locally.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.WSSpinnerWidget;
import cn.com.ixratra.sepreader.ui.WScnBaseSlideView;
import cn.com.ixratra.sepreader.ui.WScnDateWheel;
import cn.com.ixratra.sepreader.utils.ProvincePullParse;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;
import com.ws.file.util.FileUtil;
import com.ws.format.util.FormatUtil;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrivateInfoActivity extends WSBaseActivity {

	private ImageButton left;
	private Button right;
	private TextView tvEml,tvNickname,tvBirthday;
	private EditText etNickname,etinterest;
	private ImageView ivdelete,ivPhoto;

	/**
	 * Profile values from the last successful getUserInfo reply, copied into User at the same
	 * time.
	 */
	private String nickName,birthday,sex,address,marriage,livestatus,interest,identity,eml;
	private WSSpinnerWidget spSex,spIdentify,spProvince,spCity,spMarriage,spLivestatus;
	/**
	 * provinceList and mlist get the same province keys in the map's iteration order. The spinner
	 * uses provinceList, and getProcince matches addresses against mlist.
	 */
	private List<String> sexData,identifyData,marriageData,dwellingData,provinceList,cityList,mlist;
	/**
	 * Province name mapped to its city list, parsed once in initDatas and read by
	 * CityOnClickListener.
	 */
	private Map<String, List<String>> cityData;
	/**
	 * Last date picked on the wheel, passed back to choice() so the wheel reopens there. It stays
	 * null until the first pick.
	 */
	public Date dateTest;
	private WScnDateWheel mDateWheel;
	/**
	 * Last cropped avatar. updateAvatar does nothing unless this is non-null.
	 */
	public Bitmap bmp=null;
	/**
	 * Index order must match the cases in PhotoDialog: 0 opens the gallery and 1 opens the camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照"};
	/**
	 * Per-user avatar folder, built when the activity object is created, so it uses the user name
	 * held by User at that moment.
	 */
	private String imageFileName=Environment.getExternalStorageDirectory()+"/"+Constant.appName+"/"+User.getInstance().getUserName();

	/**
	 * Routes each server reply by its service type to the matching parser. Any other type is
	 * ignored.
	 */
	@Override
	public void handerMsg(Message msg,String serviceType,String retXml) {
		if("editUserInfo".equals(serviceType)){
			editUserInfo(retXml);
		}else if("getUserInfo".equals(serviceType)){
			getUserInfo(retXml);
		}else if("updateAvatar".equals(serviceType)){
			updateAvatar(retXml);
		}
	}

	/**
	 * On "T" shows the new nickname. On either "T" or "F" shows the server's message. Every path,
	 * including parse exceptions, reaches the dialog dismiss after the try block.
	 */
	private void editUserInfo(String xmlResult) {
		User user=User.getInstance();
		HashMap<String, String> bkResut=null;
		try {
			PullParseXML xml = new PullParseXML(xmlResult);
			bkResut = xml.pullXML();
			if (bkResut != null) {
				String resultMessage=bkResut.get("resultMessage");
				String isSuccess = bkResut.get("isSuccess");
				if (isSuccess != null) {
					if("T".equals(isSuccess)){
						// Reads the edit box when the reply arrives, not the text that was sent,
						// so edits made during the request are what get shown.
						String str = etNickname.getEditableText().toString();
						tvNickname.setText(str);
						// The label is always updated, but User is only updated while logged in.
						if(user.getLoginstate()){
							user.setNickName(str);
						}
						WSHerlper.toastInfo(getApplicationContext(),resultMessage);
					}else if("F".equals(isSuccess)){
						WSHerlper.toastInfo(getApplicationContext(),resultMessage);
					}
				}
			}
		} catch (Exception e) {
			Log.e("提交个人资料异常", e.toString());
		}
		MWProgressDialog.dismissDialog();
	}

	/**
	 * Parse failures are swallowed, which leaves bkResut null and leads to the failure toast. A
	 * reply whose isSuccess is not "T" changes nothing, yet User is still saved and the dialog
	 * closed.
	 */
	private void getUserInfo(String xmlResult){
		User user=User.getInstance();
		etNickname.requestFocus();
		HashMap<String, String> bkResut=null;
		try {
			PullParseXML xml=new PullParseXML(xmlResult);
			bkResut=xml.pullXML();
		} catch (Exception e) {
		}
		if(bkResut!=null){
			if(bkResut.get("isSuccess")!=null){
				if("T".equals(bkResut.get("isSuccess"))){
					this.eml=bkResut.get("eml");
					this.nickName=bkResut.get("nickName");
					this.birthday=bkResut.get("birthday");
					this.sex=bkResut.get("sex");
					// Any sex value other than the two entries in sexData becomes "", so the
					// spinner is never given a value it lacks.
					if(!"男".equals(this.sex)&&!"女".equals(this.sex)){
						this.sex="";
					}
					this.identity=bkResut.get("identity");
					this.address=bkResut.get("address");
					String province="";
					String city="";
					Log.i("居住地：", ""+address);
					// Splits the saved address back into spinner values. For "P C", where "P" is a
					// province key, province is "P" and city is "C".
					if(this.address!=null&&!"".equals(this.address)){
						province=getProcince(this.address);
						city=getCity(this.address);
					}
					this.marriage=bkResut.get("marriage");
					this.livestatus=bkResut.get("livestatus");
					this.interest=bkResut.get("interest");
					user.setEml(this.eml);
					user.setSex(this.sex);
					user.setNickName(this.nickName);
					user.setBirthday(this.birthday);
					user.setIdentity(this.identity);
					user.setAddress(this.address);
					user.setMarriage(this.marriage);
					user.setLivestatus(this.livestatus);
					user.setInterest(this.interest);
					tvEml.setText(user.getEml());
					tvNickname.setText(user.getNickName());
					etNickname.setText(user.getNickName());
					etNickname.setSelection(user.getNickName().length());
					tvBirthday.setText(this.birthday);
					spSex.setInitVlaue(this.sex);
					spIdentify.setInitVlaue(this.identity);
					spMarriage.setInitVlaue(this.marriage);
					spLivestatus.setInitVlaue(this.livestatus);
					spProvince.setInitVlaue(province);
					spCity.setInitVlaue(city);
					etinterest.setText(this.interest);
					etinterest.setSelection(this.interest.length());
				}
			}
		}else{
			WSHerlper.toastInfo(getApplicationContext(), "获取个人资料失败");
		}
		// Runs whatever the outcome, persisting User even when the request failed.
		user.saveUserInfoToSP();
		MWProgressDialog.dismissDialog();
	}

	/**
	 * The reply counts as successful only when it holds a non-empty avatar URL. On success the
	 * uploaded bitmap is also written to the local file that GetPhotoImgTask falls back on.
	 */
	private void updateAvatar(String xmlResult){
		User user=User.getInstance();
		Log.e("修改头像：","修改头像");
		String resultURL="";

		PullParseXML xml;
		try {
			if(bmp!=null){
				xml = new PullParseXML(xmlResult);
				resultURL=xml.pullXMLtoString("avatar");
				Log.e("resultURL", resultURL+">>");
				Log.e("resultURL", xmlResult+">>");
				if(!"".equals(resultURL)){
					Log.i("修改后的头像地址", ""+resultURL);
					user.setAvatar(resultURL);
					savePhoto(bmp);
					WSHerlper.toastInfo(getApplicationContext(), "上传头像成功");
				}else{
					WSHerlper.toastInfo(getApplicationContext(), "提交头像失败");
				}
			}
		} catch (Exception e) {
			Log.e("修改头像异常", e.toString());
		}
		MWProgressDialog.dismissDialog();
		user.saveUserInfoToSP();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each spinner gets its list and title resource. The data lists come from initDatas.
		spSex.initDatas(sexData,R.string.sex);
		spIdentify.initDatas(identifyData,R.string.identify);
		spMarriage.initDatas(marriageData,R.string.marriage);
		spLivestatus.initDatas(dwellingData,R.string.livestatus);
		spProvince.initDatas(provinceList,R.string.province);
		spCity.initDatas(cityList,R.string.city);
		// Links the province spinner to the city spinner.
		spProvince.setmWSSpinnerWidget(spCity);
	}

	@Override
	public void initDatas() {
		super.initDatas();
		sexData=new ArrayList<String>();
		sexData.add("女");
		sexData.add("男");
		identifyData=new ArrayList<String>();
		identifyData.add("在校学生");
		identifyData.add("教师");
		identifyData.add("上班族");
		identifyData.add("自由职业");
		marriageData=new ArrayList<String>();
		marriageData.add("已婚");
		marriageData.add("未婚");
		marriageData.add("保密");
		dwellingData=new ArrayList<String>();
		dwellingData.add("独居");
		dwellingData.add("和伴侣");
		dwellingData.add("和室友");
		dwellingData.add("和父母");
		dwellingData.add("和孩子");
		dwellingData.add("和宠物");
		// The iteration order of the returned map sets the order of the province spinner and the
		// order of address matching in getProcince.
		InputStream is =getResources().openRawResource(R.raw.province_city_new);
		cityData=ProvincePullParse.parse(is);
		provinceList=new ArrayList<String>();
		mlist=new ArrayList<String>();
		// Fills both province lists with the same keys in one pass.
		Iterator<Map.Entry<String, List<String>>> it = cityData.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<String, List<String>> entry = it.next();
			String key =entry.getKey();
			provinceList.add(key);
			mlist.add(key);
		}
	}

	@Override
	public int getViewResId() {
		return R.layout.act_privateinfo;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initControls() {
		super.initControls();
		left=(ImageButton) findViewById(R.id.ib_left);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKyeboard();
				finish();
			}
		});
		right=(Button) findViewById(R.id.btn_right);
		right.setOnClickListener(new SaveOnClickListener());

		tvEml=(TextView) findViewById(R.id.tv_private_info_eml);
		tvNickname=(TextView) findViewById(R.id.tv_private_info_nickname);
		etNickname=(EditText) findViewById(R.id.et_private_info_nickname);
		etNickname.setOnFocusChangeListener(new BaseOnFocusChangeListener());

		etinterest=(EditText) findViewById(R.id.et_private_info_intrest);
		etinterest.setOnFocusChangeListener(new BaseOnFocusChangeListener());
		ivdelete=(ImageView) findViewById(R.id.iv_privateinfo_dele);
		ivdelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etNickname.setText("");
			}
		});
		tvBirthday=(TextView) findViewById(R.id.tv_private_info_data);
		// The date wheel needs tvBirthday, so it is bound only after that view is found.
		bindControlsEvent();

		ivPhoto=(ImageView)findViewById(R.id.iv_private_info_img);
		ivPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		spSex=(WSSpinnerWidget) findViewById(R.id.sp_private_info_sex);
		spIdentify=(WSSpinnerWidget) findViewById(R.id.sp_private_info_identify);
		spMarriage=(WSSpinnerWidget) findViewById(R.id.sp_private_info_marriage);
		spLivestatus=(WSSpinnerWidget) findViewById(R.id.sp_private_info_livestatus);
		spProvince=(WSSpinnerWidget) findViewById(R.id.sp_private_info_adress_province);
		spProvince.setOnClickListener(new ProvinceOnClickListener());
		spCity=(WSSpinnerWidget) findViewById(R.id.sp_private_info_adress_city);
		spCity.setOnClickListener(new CityOnClickListener());

		// Without a network the profile and avatar are not loaded, and the views keep their layout
		// defaults.
		if(!MWPublic.hasNetwork()){
			WSHerlper.toastInfo(getApplicationContext(), R.string.err_network_unreachable);
		}else{
			User user=User.getInstance();
			if(user.getLoginstate()){
				MWProgressDialog.showDialog(this,  MWPublic.getResStr(R.string.loading_data));
				try {
					// The avatar download and the profile request run side by side. The shared
					// progress dialog is closed by the getUserInfo reply, not by the download.
					new GetPhotoImgTask().execute(user.getAvatar());
					SendAction.getInstance().getUserInfo(handler);
				} catch (Exception e) {
					Log.e("资料获取异常", e.toString());
				}
			}
		}
	}

	private class ProvinceOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Reloads the full province list each time the spinner is tapped.
			spProvince.reSetDatas(provinceList,R.string.province);
		}
	}

	private class CityOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			String province=spProvince.getValue();
			// Cities come from the province currently selected. If that value is not a key in the
			// map, get returns null and that null is passed on to reSetDatas.
			List<String> list=cityData.get(province);
			spCity.reSetDatas(list,R.string.city);
		}
	}

	private class SaveOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				if(!MWPublic.hasNetwork()){
					WSHerlper.toastInfo(getApplicationContext(), R.string.err_network_unreachable);
				}else{
					// Checks the trimmed text. The limit counts String.length() units, so a
					// 30-character name passes and 31 does not.
					String content = etNickname.getEditableText().toString().trim();
					if(content!=null&&!"".equals(content)){
						if(content.length()>=1 && content.length() <= 30){
							MWProgressDialog.showDialog(PrivateInfoActivity.this,  MWPublic.getResStr(R.string.loading_data));
							// Sends the untrimmed nickname. The address is joined with one space,
							// which getCity trims off when the address is read back.
							SendAction.getInstance().editUserInfo(handler,
									etNickname.getEditableText().toString(),
									tvEml.getText().toString(),
									spSex.getValue(),
									tvBirthday.getText().toString(),
									spIdentify.getValue(),
									spProvince.getValue() +" "+ spCity.getValue(),
									spMarriage.getValue(),
									spLivestatus.getValue(),
									etinterest.getEditableText().toString());
						}else{
							WSHerlper.toastInfo(getApplicationContext(),"昵称长度为1-30个字符");
						}
					}else{
						WSHerlper.toastInfo(getApplicationContext(),"昵称不能为空");
					}
				}
			} catch (Exception e) {
				Log.e("个人资料修改异常", e.toString());
			}
		}
	}

	private void showDialog() {
		new AlertDialog.Builder(this)
		.setTitle("设置头像")
		.setItems(items, new PhotoDialog() {
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	class PhotoDialog implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped item's index in items. The request codes 0 and 1 are the cases
			// handled in onActivityResult.
			switch (which) {
			case 0:
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型
				intentFromGallery
				.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, 0);
				break;
			case 1:
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// With an SD card, the camera writes to faceImage.jpg at the storage root, the
				// same path onActivityResult case 1 reads back. Without one, no output file is
				// set.
				if (WSHerlper.hasSdcard()) {
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"faceImage.jpg")));
				}
				startActivityForResult(intentFromCapture, 1);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are skipped. Gallery (0) and camera (1) results both go to cropping,
		// and the crop result (2) is loaded and uploaded.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 1:
				if (WSHerlper.hasSdcard()) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory() + "/faceImage.jpg");
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Log.e("未找到SD卡", "无法存储照片");
				}
				break;
			case 0:
				startPhotoZoom(data.getData());
				break;
			case 2:
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks for a 1:1 crop at 320×320. With return-data set, the bitmap comes back in the "data"
	 * extra, which getImageToView reads under request code 2.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);// 输出图片大小
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * The cropped bitmap is shown at once. It is uploaded only when a network is present, and bmp
	 * keeps it either way.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// Passes the bitmap through a BitmapDrawable and FormatUtil to get the Bitmap that is
			// shown and uploaded.
			Drawable drawable = new BitmapDrawable(photo);
			bmp=FormatUtil.drawableToBitmap(drawable);
			ivPhoto.setImageBitmap(bmp);
			try {
				if(MWPublic.hasNetwork()){
					MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
					SendAction.getInstance().updateAvatar(handler,bmp);
				}
			} catch (Exception e) {
				Log.e("更新头相异常", e.toString());
			}
		}
	}

	/**
	 * Also runs on GetPhotoImgTask's background thread. When storage is mounted, the folder and
	 * file are created even for a null bitmap, which leaves the file unwritten.
	 */
	public void savePhoto(Bitmap bmp) {
		try {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){// 判断SDCard是否存在
				FileUtil.newFolder(imageFileName);
				FileUtil.newFile(imageFileName+"/faceImage.jpg");
				if(bmp!=null){
					InputStream is=FormatUtil.bitmapToInputStream(bmp);
					FileUtil.write(imageFileName+"/faceImage.jpg", is);
				}
			}
		} catch (Exception e) {
			Log.e("存储用户头像失败", e.toString());
		}
	}

	/**
	 * Returns the first province key found anywhere in arg. For example, "P C" gives "P" when "P"
	 * is in mlist. With no match it returns arg itself, and null gives "".
	 */
	public String getProcince(String arg){
		if(arg!=null){
			for (int i = 0; i < mlist.size(); i++) {
				if(arg.contains(mlist.get(i))){
					return mlist.get(i);
				}
			}
			return arg;
		}else{
			return "";
		}
	}

	/**
	 * A null address is returned as null.
	 */
	public String getCity(String arg){
		String city=arg;
		if(arg!=null){
			String procince=getProcince(arg);
			// Strips the matched province's length from the front. With address "P C" and province
			// key "P", this gives "C", dropping the space added on save. When no key
			// matched, getProcince returns the whole address, so the city is "".
			city=arg.substring(procince.length(), arg.length()).trim();
		}
		return city;
	}

	/**
	 * Loads the avatar from its URL and keeps a local copy. If loading throws, it reads that local
	 * copy instead. A null result shows the default head image.
	 */
	private class GetPhotoImgTask extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp=null;
			try {
				// params[0] is the avatar URL from User.
				Log.e("头像地址为：", params[0]);
				bmp=FormatUtil.getBitmap(params[0]);
				savePhoto(bmp);
			} catch (Exception e) {
				try {
					bmp=FormatUtil.inputStreamToBitmap(FileUtil.read(Environment.getExternalStorageDirectory()+ "/"+Constant.appName+"/"+User.getInstance().getUserName()+"/faceImage.jpg"));
				} catch (Exception e1) {
					Log.e("保存的头像:", "未找到");
				}
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if(result!=null){
				ivPhoto.setImageBitmap(result);
			}else{
				ivPhoto.setImageResource(R.drawable.default_head);
			}
		}
	}

	/**
	 * Adds the date wheel to rootView and writes the chosen date into tvBirthday. The other three
	 * slide callbacks are left empty.
	 */
	public void bindControlsEvent() {
		mDateWheel = new WScnDateWheel(this, tvBirthday,
				new WScnBaseSlideView.OnSlideListener() {

			@Override
			public void onShow(WScnBaseSlideView popupWindow,
					TextView inpObj, HashMap<String, Object> Params) {
			}

			@Override
			public void onManage(WScnBaseSlideView popupWindow,
					TextView inpObj, HashMap<String, Object> Params) {
			}

			@Override
			public void onHide(WScnBaseSlideView popupWindow,
					TextView inpdObj, HashMap<String, Object> Params) {
			}

			@Override
			public void onComplete(WScnBaseSlideView popupWindow,
					TextView inpObj, HashMap<String, Object> Params) {
				try {
					dateTest = (Date) Params.get("date");
					DateFormat df = new SimpleDateFormat(MWPublic.getResStr(R.string.format_datetime));
					// Keeps the first 10 characters of the date formatted with the resource
					// pattern. A shorter result makes substring throw, which the catch logs.
					inpObj.setText(df.format(dateTest).substring(0, 10));
				} catch (Exception e) {
					Log.e("日期选择错误", e.toString());
				}
			}
		});

		rootView.addView(mDateWheel);
		tvBirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Opens the wheel at the last picked date, or with null before any pick.
				mDateWheel.choice(dateTest);
				mDateWheel.autoShow();
			}
		});
	}

}
