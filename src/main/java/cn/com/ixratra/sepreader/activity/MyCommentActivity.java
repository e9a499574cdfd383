/*
 * Shows the signed-in user's comments in a pull-up list that loads 10 per page. initControls
 * requests page 1, or starts LoginActivity for a result when there is no user ID and requests
 * after RESULT_OK. handerMsg passes "getUserComments" replies to updateUserComments. Page 1
 * replaces pageList, reads the total and builds the adapter. A later page is parsed into listload,
 * and a what-1 message on the same handler appends it. onLoad advances page before sending, and a
 * failed parse rolls it back. Item clicks copy the row's visible texts to CommentDetailsActivity.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ixratra.sepreader.adapter.MyCommentListAdapter;
import cn.com.ixratra.sepreader.bean.Comment;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.PullDownUpListView;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.SAXParserContentHandler;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class Name: MyCommentActivity.java
 * @Description:  我的评论界面
 */
public class MyCommentActivity extends WSBaseActivity implements View.OnClickListener{
	/**
	 * Request code for the login screen; onActivityResult reloads only for this code.
	 */
	private static final int RSULTLOGIN = 12;
	private MyCommentListAdapter adapter;

	private PullDownUpListView listView;
	private String userid;
	/**
	 * Total comment count, read from the first page's pageAllSize. It is compared with
	 * pageList.size() so the list knows whether more remain. Example: with a total of 25, loads
	 * reach 10, 20, then 25.
	 */
	private int pageallsize =0;
	private int pagesize = 10;
	/**
	 * One-based page number sent with each request; updateUserComments takes the first-page path
	 * only while it is 1.
	 */
	private int page = 1;

	private ArrayList<HashMap<String, Object>> pageList=new ArrayList<HashMap<String,Object>>();
	private Button btnreload;
	/** 
	 * @Function MyCommentActivity.java
	 * @Description 设置布局文件
	 */
	@Override
	public int getViewResId() {
		 return R.layout.act_my_comment;
	}
	/** 
	 * @Function MyCommentActivity.java
	 * @Description 处理Handle消息
	 */
	
	@Override
	public void handerMsg(Message msg, String serviceType, String retXml) {
		if("getUserComments".equals(serviceType)){
			updateUserComments(retXml);
		}else if (msg.what == 0) {
			listView.onFinishRefresh();
		} else if (msg.what == 1) {
			// Appends the later page that updateUserComments has just left in listload.
			if(listload!=null){
				ArrayList<HashMap<String, Object>> strlist = listload;
				int size = strlist.size();
				for(int i=0;i<size;i++){
					pageList.add(strlist.get(i));
				}
				// Passes the loaded count and the total so the list can finish its pull-up state.
				listView.onFinishLoad(pageList.size(),pageallsize);
			}
		}
	}
	private TextView tvNodata;
	private void updateUserComments(String xmlResult){
		try {
			if (page==1) {
				// A missing or non-numeric pageAllSize makes parseInt throw. The outer catch only
				// logs it, and the list is left unchanged.
				pageallsize=Integer.parseInt(new PullParseXML(xmlResult).pullXMLtoString("pageAllSize"));
				 ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
				 SAXParserContentHandler contentHandler=new SAXParserContentHandler();
				 Comment comment=new Comment();
				 // Each parsed Comment is copied into a map under nine fixed keys, one per field.
				 for (Object obj : contentHandler.parseReadXml(xmlResult,comment)) {//解析评论
					 HashMap<String, Object> map = new HashMap<String, Object>();
					 comment =(Comment) obj;
					
					 map.put("bookName", comment.getBookName());
					 map.put("bookID", comment.getBookID());
					 map.put("content", comment.getContent());
					 map.put("coverimg", comment.getCoverimg());
					 map.put("date", comment.getDate());
					 map.put("ding", comment.getDing());
					 map.put("cai", comment.getCai());
					 map.put("author", comment.getAuthor());
					 map.put("star", comment.getStar());
					 list.add(map);
				 }
				 pageList = list;
				
				 // When the total fits one page (for example 8 ≤ 10), the load listener is removed
				 // and pull-up is disabled, so onLoad can no longer run.
				 if(pageallsize<=pagesize){
					 listView.setOnRefreshOrLoadListener(null);

					 listView.setMore(false);
					 listView.setPullUpToLoadEnable(false);
				 }
				 // list is built just above, so only the empty case applies. It shows the no-data
				 // text and sets no new adapter.
				 if (list==null||list.size()==0) {
					tvNodata.setVisibility(View.VISIBLE);
					tvNodata.setText("您还没有发表过评论");
				}else{
					tvNodata.setVisibility(View.GONE);
					// A new adapter is built over pageList on every first-page load.
					adapter = new MyCommentListAdapter(MyCommentActivity.this, pageList);
					listView.setAdapter(adapter);
				}
		
			}else{
				
				 ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
				 SAXParserContentHandler contentHandler=new SAXParserContentHandler();
				 Comment comment=new Comment();
			
				 try {
					 for (Object obj : contentHandler.parseReadXml(xmlResult,comment)) {//解析评论
						 HashMap<String, Object> map = new HashMap<String, Object>();
						 comment =(Comment) obj;
						
						 map.put("bookName", comment.getBookName());
						 map.put("bookID", comment.getBookID());
						 map.put("content", comment.getContent());
						 map.put("coverimg", comment.getCoverimg());
						 map.put("date", comment.getDate());
						 map.put("ding", comment.getDing());
						 map.put("cai", comment.getCai());
						 map.put("author", comment.getAuthor());
						 map.put("star", comment.getStar());
						 list.add(map);
					 }
					 // The parsed page is not appended here. It is left in listload, and the
					 // what-1 message appends it when the handler processes it.
					 listload = list;
					 handler.sendEmptyMessage(1);
				} catch (Exception e) {
					Log.e("获取数据出错", e.toString());
					// Rolls page back so the next onLoad asks for the same page again.
					page = page - 1;
					listView.onFinishLoad(pageList.size(),pageallsize);
				}
				
				

			}
			
		} catch (Exception e) {
			Log.e("获取评论出错", e.toString());
		}
		
		// Runs on every path, so the progress dialog always closes after a reply.
		MWProgressDialog.dismissDialog();
	}
	
	/** 
	 * @Function MyCommentActivity.java
	 * @Description 加载数据
	 */
	@Override
	public void initDatas() {
		super.initDatas();

	
	}

	private ArrayList<HashMap<String, Object>>listload=null;
	private PullDownUpListView.OnRefreshOrLoadListener listener = new PullDownUpListView.OnRefreshOrLoadListener() {
		@Override
		public void onRefresh() {
		}
		@Override
		public void onLoad() {
			// page advances before the request is sent and is rolled back only if its reply
			// fails to parse. The reply appends the page (message 1).
			page = page + 1;
			SendAction.getInstance().getUserComments(handler,
					pagesize, page);
		}
	};
	/** 
	 * @Function MyCommentActivity.java
	 * @Description 加载相关控件
	 */
	@Override
	public void initControls() {
		super.initControls();
		super.initConList();
		nb.setLeftButton(0,R.drawable.btn_header_prev_left,this);
		nb.setTitle(R.string.my_comment);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);
		btnreload =(Button)findViewById(R.id.btn_reload);
		btnreload.setOnClickListener(this);
		tvNodata=(TextView)findViewById(R.id.tv_nodata);
		
		//获取用户ID
		userid = User.getInstance().getUserID();
		
		// A missing user ID, empty or null, sends the user to login with CLEAR_TOP. The comments
		// request then waits for onActivityResult.
		if("".equals(userid)||userid==null){
			Intent intent = new Intent();
			intent.setClass(MyCommentActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, RSULTLOGIN);
		}else{
			MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
			SendAction.getInstance().getUserComments(handler,pagesize, page);
		}
		
		listView = (PullDownUpListView)findViewById(R.id.listView_book);
		listView.setOnRefreshOrLoadListener(listener);
		// Detail values are read from the clicked row's text views, not from pageList, so the
		// details screen receives the row's displayed text. No network shows a toast instead.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(!MWPublic.hasNetwork()){
					WSHerlper.toastInfo(MyCommentActivity.this, R.string.err_network_unreachable);
				}else{
					Intent i = new Intent();
					i.setClass(MyCommentActivity.this, CommentDetailsActivity.class);
					i.putExtra("bookName",((TextView)arg1.findViewById(R.id.tv_bookname)).getText());
					
					i.putExtra("coverimg",((TextView)arg1.findViewById(R.id.tv_bookimg)).getText());
					i.putExtra("author",((TextView)arg1.findViewById(R.id.tv_bookauthor)).getText());
					i.putExtra("content",((TextView)arg1.findViewById(R.id.tv_item_common_content)).getText());
					i.putExtra("date",((TextView)arg1.findViewById(R.id.tv_commenttime)).getText());
					i.putExtra("ding",((TextView)arg1.findViewById(R.id.tv_ding)).getText());
					i.putExtra("cai",((TextView)arg1.findViewById(R.id.tv_cai)).getText());
					MyCommentActivity.this.startActivity(i);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/** 
	 * @Function MyCommentActivity.java
	 * @Description 页面控件点击事件
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_topnavbar_left){
			this.finish();
		}else if (v.getId()==R.id.btn_reload) {
			MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
			// Reload requests the current page. If page is above 1, the reply goes through the
			// append path rather than replacing the list.
			SendAction.getInstance().getUserComments(handler,pagesize, page);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK finishes the screen, whatever the request code.
		if(resultCode != Activity.RESULT_OK){
			this.finish();
		}else{
			if (requestCode==RSULTLOGIN) {
				userid = User.getInstance().getUserID();
				MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
				SendAction.getInstance().getUserComments(handler,
						pagesize, page);
			}
		}
		
	}
}
