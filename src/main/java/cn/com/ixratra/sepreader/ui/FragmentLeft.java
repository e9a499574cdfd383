package cn.com.ixratra.sepreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.activity.ContactUsActivity;
import cn.com.ixratra.sepreader.activity.HtmlActivity;
import cn.com.ixratra.sepreader.activity.LinkUtil;
import cn.com.ixratra.sepreader.activity.LoginActivity;
import cn.com.ixratra.sepreader.activity.MainActivity;
import cn.com.ixratra.sepreader.activity.MyCommentActivity;
import cn.com.ixratra.sepreader.activity.MyCouponsActivity;
import cn.com.ixratra.sepreader.activity.MyInfoActivity;
import cn.com.ixratra.sepreader.activity.SettingActivity;
import cn.com.ixratra.sepreader.activity.SignActivity;
import cn.com.ixratra.sepreader.activity.UserPhotoActivity;
import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.polling.db.PollingCharger;
import cn.com.ixratra.sepreader.polling.db.PollingInfo;
import cn.com.ixratra.sepreader.utils.BookDownLoadUtil;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.StringUtils;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;
import com.umeng.fb.FeedbackAgent;
import com.ws.file.util.FileUtil;
import com.ws.format.util.FormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentLeft extends Fragment implements View.OnClickListener {

	/**左右拉动-登录窗口*/
	private LinearLayout btnrightviewLogin;
	
	private CircleImageView photo;
	
	private TextView nickname;
	
	private LinearLayout lottery;
	
	/**右上方设置按钮*/
	private Button btnrightbarSetting;
	
	/**反馈按钮*/
	private LinearLayout llfeedback;
	
	/**联系我们*/
	private LinearLayout llcontactus;
	
	private LinearLayout llmycomment;
	
	private LinearLayout mySign;
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				String postData = msg.getData().getString("postData");
				String serviceType = msg.getData().getString("serviceType");
				
			    if("httpResultError".equals(serviceType)){
			    	
			        WSHerlper.toastInfo(getActivity(), R.string.err_server_datafiall);
			    	
				} else if ("loginUserNew".equals(serviceType)) {
					
			        loginDown(postData);
				}
			} catch (Exception e) {
				Log.e(FragmentLeft.class.getSimpleName(), e.toString());
			}
		}
	};
	
	private FeedbackAgent agent;
	
	//新消息Tips
	private TextView myInfosTip;
	
	private View ticketLayout;
	
	private RelativeLayout myInfo;
	
	private View myReadpoint;
	
	private View myReadpointBtn;
	
	private View myCouponBtn;
	
	/**
	 * 从优惠券返回个人中心，定位到个人中心*/
	public static final int CODE = 10086;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == CODE && getActivity() instanceof MainActivity){
			
			((MainActivity)getActivity()).getSlidingMenu().toggle();
			
			ViewPager pager = ((MainActivity)getActivity()).getViewPager();
			
			int currentItem = pager.getCurrentItem();
			
			if(currentItem == 0){
				
				pager.setCurrentItem(1);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fagt_right, null);
		btnrightviewLogin = (LinearLayout) view.findViewById(R.id.ll_no_login);
		photo = (CircleImageView) view.findViewById(R.id.iv_logined_photo);
		nickname = (TextView) view.findViewById(R.id.tv_logined_nickname);
		lottery = (LinearLayout) view.findViewById(R.id.ll_lottery);
		llmycomment = (LinearLayout) view.findViewById(R.id.ll_my_comment);
		llfeedback = (LinearLayout) view.findViewById(R.id.ll_feedback);
		llcontactus = (LinearLayout) view.findViewById(R.id.ll_contact_us);
		mySign = (LinearLayout) view.findViewById(R.id.my_sign);

		btnrightbarSetting = (Button) view.findViewById(R.id.btn_setting);

		myInfosTip = (TextView) view.findViewById(R.id.my_infos_tip);
		
		ticketLayout = view.findViewById(R.id.personal_center_coupons);
		
		myInfo = (RelativeLayout)view.findViewById(R.id.ll_my_info);
		
		myReadpoint =  view.findViewById(R.id.personal_center_my_readpoint);
		
		myReadpointBtn =  view.findViewById(R.id.personal_center_btn_readpoint);
		
		myCouponBtn = view.findViewById(R.id.personal_center_btn_ticket);
		
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO){
			/*友盟反馈*/
			agent = new FeedbackAgent(getActivity());
			agent.sync();
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		btnrightviewLogin.setOnClickListener(this);
		photo.setOnClickListener(this);
		lottery.setOnClickListener(this);
		llmycomment.setOnClickListener(this);
		llfeedback.setOnClickListener(this);
		llcontactus.setOnClickListener(this);
		btnrightbarSetting.setOnClickListener(this);

		mySign.setOnClickListener(this);
		
		myInfo.setOnClickListener(this);
		
		myReadpoint.setOnClickListener(this);
		ticketLayout.setOnClickListener(this);
		
		myCouponBtn.setOnClickListener(this);
		myReadpointBtn.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pollingCharger = new PollingCharger(getActivity());

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UPDATE_UNREAD_COUNTS_ACTION);
		getActivity().registerReceiver(updateUnReadCounts, intentFilter);
		initUserInfo();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		new Thread(getNotReadInfoCountRunnable).start();
		refreshUI();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(updateUnReadCounts);
	}

	private Runnable getNotReadInfoCountRunnable = new Runnable() {

		@Override
		public void run() {
			int mcount = getNotReadInfoCount();
			Message msg = getNotReadInfoCountHandler.obtainMessage();
			msg.arg1 = mcount;
			getNotReadInfoCountHandler.sendMessage(msg);
		}
	};

	/** 获取未读消息条数,更新系统提示*/
	private Handler getNotReadInfoCountHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			int mcount = msg.arg1;
			if (mcount > 0) {
				/** 显示未读消息数，最多显示99*/
				myInfosTip.setVisibility(View.VISIBLE);
				if (mcount > 99) {
					mcount = 99;
				}
				myInfosTip.setText(mcount + "");
			} else {
				myInfosTip.setText("");
				myInfosTip.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onClick(View v) {

		boolean state = User.getInstance().getLoginstate();
		String uid = User.getInstance().getUserID();
		
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.ll_no_login:
		case R.id.iv_logined_photo:
			
			if ("".equals(uid) || uid == null || !state) {
				intent.setClass(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			} else {
			
				intent.setClass(getActivity(), UserPhotoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			
			break;
			
		case R.id.ll_my_info:
			myInfo();
			break;
		case R.id.personal_center_my_readpoint:
			myReadpoint();
			break;
		case R.id.personal_center_btn_readpoint:
			myReadpoint();
			break;
		case R.id.personal_center_coupons:
			coupons();	
			break;
		case R.id.personal_center_btn_ticket:
			coupons();	
			break;
		//签到
		case R.id.my_sign:
			sign();
			break;
			
		case R.id.ll_lottery:
			lottery();
			break;
			
        case R.id.ll_my_comment:
        	if ("".equals(uid) || uid == null || !state) {
        		intent.setClass(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			} else {
				
				intent.setClass(getActivity(), MyCommentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
        	
			break;
        	
		case R.id.ll_feedback:
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO){
			agent.startFeedbackActivity();
			}
			break;
		
		case R.id.ll_contact_us:
			
			intent.setClass(getActivity(), ContactUsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
			
		case R.id.btn_setting:
			
			intent.setClass(getActivity(), SettingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	public static final String TAG = FragmentLeft.class.getSimpleName();

	private PollingCharger pollingCharger;

	public static final String UPDATE_UNREAD_COUNTS_ACTION = "UPDATE_UNREAD_COUNTS_ACTION";

	private int getNotReadInfoCount() {
		int count = 0;
		if (pollingCharger == null) {
			pollingCharger = new PollingCharger(getActivity());
		}
		ArrayList<PollingInfo> list = pollingCharger.getCountInfo();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// 0 表示未读
				if (list.get(i).getReadState() == 0) {
					count++;
				}
			}
		}
		return count;
	}

	private BroadcastReceiver updateUnReadCounts = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(UPDATE_UNREAD_COUNTS_ACTION)) {
				new Thread(getNotReadInfoCountRunnable).start();
			}
		}
	};
	   
	private void loginDown(String xmlResult) {
		
		User user = User.getInstance();
		
		try {
			PullParseXML xml = new PullParseXML(xmlResult);
            HashMap<String, String> bkResut=xml.pullXML();
            if (bkResut != null) {
				
				String isSuccess = bkResut.get("isSuccess");
				if("T".equals(isSuccess)){
					
					Log.e("开启应用","登录成功");
					user.setLoginstate(true);
					user.setUserID(bkResut.get("userID").toString());
					user.setNickName(bkResut.get("nickName").toString());
					user.setTransferKey(bkResut.get("transferKey").toString());
					String url = bkResut.get("avatar").toString();
					user.setAvatar(url);
					BookDownLoadUtil.getPhoto(url);
				
			    }else{
			    	
			        user.setLoginstate(false);
				}
			
			}else{
				user.setLoginstate(false);
			}
			
		} catch (Exception e){
			user.setLoginstate(false);
		}
		user.saveUserInfoToSP();
		refreshUI();
	}
	
	/*登录的操作*/
	public void initUserInfo() {

		User user = User.getInstance();
		
		user.getUserInfoFromSP();
		
		String username=user.getUserName();
		String pwd=user.getPwd();
		Boolean isLogin = user.getLoginstate();
		
		if(isLogin){
			
			if(!isLogin || !user.getThirdpartyLoginstate()){
				
				if(!"".equals(username) && !"".equals(pwd) && null != username && null != pwd){
					
					if(WSHerlper.isConnectingToInternet(getActivity())){
						
						SendAction.getInstance().loginUserNew(getActivity(), handler,username, WSHerlper.decBase64(pwd));
					}
					else{
						
						user.setLoginstate(false);
					}
				}else{
					
					user.setLoginstate(false);
				}
			}
		}
	};
	
	// 设置头像
	private class SetUserPhotoTask extends AsyncTask<String, Void, Bitmap> {
		
		protected Bitmap doInBackground(String... andFileURI) {
			
			Bitmap bmp = null;
			
			if(andFileURI[0] != null && !"".equals(andFileURI[0])){
				
				bmp = WSHerlper.setImgURL(andFileURI[0]);
				
				if(bmp != null){
					
					try {
						
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							
							String imageFileName =  Environment.getExternalStorageDirectory()+ "/"+ Constant.appName+"/"+User.getInstance().getUserName();
							
							FileUtil.newFolder(imageFileName);
							FileUtil.newFile(imageFileName+"/faceImage"+".jpg");
							
							if (bmp != null) { 
								
								InputStream is = FormatUtil.bitmapToInputStream(bmp);
								 
								FileUtil.write(imageFileName +"/faceImage"+".jpg", is);
							}
						}
					} catch (Exception e) {
						
						Log.e("存储用户头像失败", e.toString());
					}
				}
			}
			
			try {
				
				final File file = new File(Environment.getExternalStorageDirectory()+ "/"+Constant.appName+"/"+User.getInstance().getUserName()+ "/faceImage.jpg");
				InputStream is=new FileInputStream(file);
				bmp = FormatUtil.inputStreamToBitmap(is);
				
			} catch (Exception e) {
				
				Log.e("右菜单头像未找到异常", e.toString());
			}
			
			return bmp;
		}
		
		protected void onPostExecute(Bitmap bmp) { 
			
		    super.onPostExecute(bmp);
	    	
			if (bmp == null) {
				
				photo.setImageResource(R.drawable.img_photo_default);
			
			} else if (bmp != null) {
					
				photo.setImageBitmap(bmp);
			}
			
		}
	}
	
	private SetUserPhotoTask task;
	
	
	 //刷新用户界面相关资料，调用加载头像
		private void refreshUI() {
			
			User user = User.getInstance();
			
			String url = user.getAvatar();
			
			if (user.getLoginstate()) {
				
				if (task == null) {
					
					task = new SetUserPhotoTask();
	
					task.execute(new String[] { url});
	
				} else {
	
					AsyncTask.Status mStatus = task.getStatus();
	
					if (mStatus == AsyncTask.Status.FINISHED) {
	
						task.cancel(true);
						task = null;
						task = new SetUserPhotoTask();
						task.execute(new String[] {url });	
						
	
					} else if (mStatus == AsyncTask.Status.PENDING) {
	
						task.cancel(true);
						task = null;
						task = new SetUserPhotoTask();
						task.execute(new String[] { url });		
	
					} else if (mStatus == AsyncTask.Status.RUNNING) {
	
						task.cancel(true);
						task = null;
						task = new SetUserPhotoTask();
						task.execute(new String[] { url });
					}
				}
			
				String text1 = user.getNickName();
				String text2 = user.getUserName();

				if (text1 != null) { 
				    
					nickname.setText(text1);
					
				}
				return;

			} else {
				
				photo.setImageResource(R.drawable.img_photo_default);
				nickname.setText("登录账户");
			}
		
		};
		
	  //抽奖
		private void lottery() {
			
			Intent intent = new Intent();
			boolean state =User.getInstance().getLoginstate();
			String uid =User.getInstance().getUserID();
			if(("".equals(uid) || uid == null || !state)){
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);

			} else {
				
				LinkUtil.jumpToLottery(uid, getActivity());
			}
			
		}
		//签到
		private void sign() {
			
			Intent intent = new Intent();
			boolean state =User.getInstance().getLoginstate();
			String uid =User.getInstance().getUserID();
			if(("".equals(uid) || uid == null || !state)){
				intent.setClass(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			} else {
				
				intent.setClass(getActivity(), SignActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		private void coupons() {
			
			if (!WSHerlper.isConnectingToInternet(getActivity())) {
				
				Toast.makeText(getActivity(), getResources().getString(R.string.err_internet), 1000).show();
				
			} else{
					
				Intent intent = new Intent();
				boolean state =User.getInstance().getLoginstate();
				String uid =User.getInstance().getUserID();
				
				if(("".equals(uid) || uid == null || !state)){
					
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);

				}else{
					
					intent.putExtra("source", 99);//判断标志
					intent.setClass(getActivity(), MyCouponsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, CODE);
					
				}
			
			}
			
			
		}
		private void myReadpoint() {
			
			if (!WSHerlper.isConnectingToInternet(getActivity())) {
				
				Toast.makeText(getActivity(), getResources().getString(R.string.err_internet), 1000).show();
				
			} else{
					
				Intent intent = new Intent();
				boolean state =User.getInstance().getLoginstate();
				String uid =User.getInstance().getUserID();
				if(("".equals(uid) || uid == null || !state)){
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}else{
					
					
					String userReadpoint = WSSepReaderApp.getInstance().getResources(WSSepReaderApp.userReadpoint);
					
					if (!TextUtils.isEmpty(userReadpoint)) {
						
						userReadpoint = StringUtils.toRegex("\\{userId\\}",userReadpoint, User.getInstance().getUserID());
						
					}else{
						
						userReadpoint=null;
					}
					
					if (!TextUtils.isEmpty(userReadpoint)) {
						
						Intent htmlIntent=new Intent();
						htmlIntent.setClass(getActivity(), HtmlActivity.class);
						htmlIntent.putExtra("url", userReadpoint);
						htmlIntent.putExtra("title", "我的阅点");				
						startActivity(htmlIntent);
					}
				}
				
			}
			
			
		}
		
		//个人信息
		private void myInfo() {
				
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		}

}
