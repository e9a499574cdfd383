/*
 * Shows every comment on one book in pages of pagesize. initControls reads bookid and productid
 * from the intent, shows a progress dialog and requests page 1; handerMsg passes each
 * "getBookComments" reply to updateAllComments. Page 1 builds pageList and the adapter and reads
 * pageAllSize. Later pages are parsed into listload and message 1 is sent to handler; handerMsg's
 * what == 1 branch appends them to pageList and reports progress to the list. Both the bottom text
 * and the pull-up load raise page before requesting, so page already names the page whose reply is
 * parsed.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.adapter.BookCommentsAdapter;
import cn.com.ixratra.sepreader.bean.Comment;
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
import java.util.List;

public class CommentAllBookCityActivity extends WSBaseActivity implements View.OnClickListener{
	private PullDownUpListView listView;//下拉刷新控件
	private TextView tvNodata;
	private ListView clistView;
	private BookCommentsAdapter commAdapter;// 评论适配器
	/**
	 * Row maps shared by the adapter; later pages are appended to it rather than replacing it.
	 */
	private ArrayList<HashMap<String, Object>> pageList;// 存储全部评论数据
	private int pagesize=4;// 页面大小
	private int page=1;// 页面当前页
	private View blacktext;// 列表底部黑色文字部分
	/**
	 * Holds the last parsed later page until the what == 1 branch appends it; stays null before
	 * any later page is parsed.
	 */
	private ArrayList<HashMap<String, Object>> listload=null;
	private String bookid,productid;
	/**
	 * Read only from the first reply; compared with pagesize to stop loading and passed to
	 * onFinishLoad with the loaded row count.
	 */
	private int pageallsize;
	
	@Override
	public int getViewResId() {
		return R.layout.act_comment_all_bookcity;
	}
	
	
	@Override
	public void initDatas() {
		super.initDatas();
		
	}
	
	@Override
	public void initControls() {
		super.initControls();
		nb.setLeftButton(0, R.drawable.btn_header_prev_left, this);
		nb.setTitle(R.string.all_comment);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);
		
		
		//列表底部文字--点击事件--加载下一页
		blacktext = findViewById(R.id.black_text);
		blacktext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// page goes up before the request. The reply's message 1 appends the page.
				page+=1;// 页面向前追加一页
				SendAction.getInstance().getBookComments(
				handler, bookid, productid, pagesize, page);
				
			}
		});
		
		bookid =getIntent().getStringExtra("bookid");
		productid =getIntent().getStringExtra("productid");
		// 取所有评论数据
		MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
		SendAction.getInstance().getBookComments(handler, bookid, productid, pagesize, page);
		
		clistView = (ListView)findViewById(R.id.listView_book2);
		listView = (PullDownUpListView) findViewById(R.id.listView_book);
		listView.setOnRefreshOrLoadListener(listener);
		// Opening a comment needs a network connection; without one only a toast is shown.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	    		if (!MWPublic.hasNetwork()) {// 没有网络
	    			WSHerlper.toastInfo(CommentAllBookCityActivity.this, R.string.err_network_unreachable);
				} else {
				Intent intent = new Intent();
				intent.setClass(CommentAllBookCityActivity.this, CommentDetailsBookCityActivity.class);
				
				// Values are read back from the clicked row's text views rather than from
				// pageList, so the detail page gets the strings the row holds, such as "(3)" for
				// ding.
				intent.putExtra("avatar",((TextView)arg1.findViewById(R.id.tv_imgurl)).getText());//用户头像
				intent.putExtra("commentator",((TextView)arg1.findViewById(R.id.tv_commentator)).getText());//用户名
				intent.putExtra("content",((TextView)arg1.findViewById(R.id.tv_content)).getText());//评论内容
				intent.putExtra("date",((TextView)arg1.findViewById(R.id.tv_date)).getText());//评论时间
				intent.putExtra("ding",((TextView)arg1.findViewById(R.id.tv_ding)).getText());//顶
				intent.putExtra("cai",((TextView)arg1.findViewById(R.id.tv_cai)).getText());//踩
				startActivity(intent);
				}
			}
		});
	}
	

	
    @Override  
    public void onResume() {  
         super.onResume();  
         
         
    }  


	/**
	 *OnClickListener
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_topnavbar_left://返回上一页面
		finish();
		break;
	}
	}
	/**
	 * 下拉刷新、向上翻页加载
	 */
	private PullDownUpListView.OnRefreshOrLoadListener listener = new PullDownUpListView.OnRefreshOrLoadListener() {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoad() {
			// Same step as the bottom text: the next page number is requested and its reply goes
			// through updateAllComments.
			page+=1;// 页面向前追加一页
			SendAction.getInstance().getBookComments(
			handler, bookid, productid, pagesize, page);
		}
	};
	@SuppressWarnings("unchecked")
	@Override
	public void handerMsg(Message msg,String serviceType,String retXml) {
		// The service type is checked first; only messages that carry none of it reach the what
		// branches below.
		if ("getBookComments".equals(serviceType)) {
				updateAllComments(retXml);// 获取所有评论成功后执行
		} else if (msg.what == 0) {// 刷新
			listView.onFinishRefresh();
		} else if (msg.what == 1) {// 向上翻页加载更多
			if (listload != null) {
				ArrayList<HashMap<String, Object>> strlist = listload;
				int size = strlist.size();
				for (int i = 0; i < size; i++) {
					pageList.add(strlist.get(i));
				}
				// The adapter is still null when page 1 had no comments, so it is created here
				// with the appended rows.
				if (commAdapter == null) {
					commAdapter = new BookCommentsAdapter(this,pageList);
					listView.setAdapter(commAdapter);
					clistView.setAdapter(commAdapter);
				} else {
					commAdapter.notifyDataSetChanged();
				}
				// Gives the list the loaded row count and pageAllSize so it can tell whether more
				// remain.
				listView.onFinishLoad(pageList.size(),pageallsize);
			}
		}
	}
	private void updateAllComments(String xmlResult) {
		//不管请求多少页，总大小都应该是一致的
		//取得评论总页数pageAllSize
	try {
		// Only the first reply sets pageallsize; a parse failure here jumps to the outer catch,
		// which still dismisses the dialog.
		if (page == 1) {// 第一页评论信息
			pageallsize = Integer.parseInt(new PullParseXML(xmlResult).pullXMLtoString("pageAllSize"));
			Comment comm = new Comment();
			ArrayList<HashMap<String, Object>> commomList;
			SAXParserContentHandler contentHandler = new SAXParserContentHandler();
			List<Object> commList = contentHandler.parseReadXml(xmlResult,comm);
			commomList = new ArrayList<>();
			HashMap<String, Object> comMap;
			for (Object object : commList) {
				comMap = new HashMap<>();
				comm = (Comment) object;
			
				// Every value is stored as a string: null fields become "null" through
				// concatenation, and ding and cai are wrapped, e.g. 5 becomes "(5)".
				comMap.put("commentator", comm.getCommentator()+"");
				comMap.put("avatar",comm.getAvatar()+"");
				comMap.put("date", comm.getDate()+"");
				comMap.put("content", comm.getContent());
				comMap.put("ding", "("+comm.getDing()+")");
				comMap.put("cai", "("+comm.getCai()+")");
				
				commomList.add(comMap);
			}
			pageList = commomList;
			// An empty first page leaves pageList empty and sets no adapter.
			if (commomList.size()>0) {
				commAdapter = new BookCommentsAdapter(this,pageList);
				listView.setAdapter(commAdapter);
				clistView.setAdapter(commAdapter);
			}

		}else{// 需要向上加载
			SAXParserContentHandler contentHandler = new SAXParserContentHandler();
			Comment comm = new Comment();
			try{
				// A failed later page is only logged; no message 1 is sent, and page stays raised,
				// so the next load asks for the page after it.
				List<Object> commList = contentHandler.parseReadXml(xmlResult,comm);
				ArrayList<HashMap<String, Object>> commomList =  new ArrayList<>();
				HashMap<String, Object> comMap;
				for (Object object : commList) {
					comMap = new HashMap<>();
					comm = (Comment) object;
							comMap.put("commentator", comm.getCommentator()+"");
							comMap.put("avatar",comm.getAvatar()+"");
							comMap.put("date", comm.getDate()+"");
							comMap.put("content", comm.getContent());
							comMap.put("ding", "("+comm.getDing()+")");
							comMap.put("cai", "("+comm.getCai()+")");
					
					commomList.add(comMap);
				}
				listload = commomList;
				handler.sendEmptyMessage(1);
			}catch(Exception e){
				Log.e("获取书城所有评论出错", e.toString());
			}
			
		}
		// Checked after every reply; with pageAllSize 3 and pagesize 4 the load listener is
		// removed and setMore(false) stops paging.
		if(pageallsize <= pagesize){
			//总数不超过一页时
			listView.setOnRefreshOrLoadListener(null);
			listView.setMore(false);
		}
	} catch (Exception e) {
		Log.e("获取评论出错", e.toString());
	}
	
	// Runs after every reply and after either catch, including later pages for which no dialog was
	// shown.
	MWProgressDialog.dismissDialog();
	}
}
