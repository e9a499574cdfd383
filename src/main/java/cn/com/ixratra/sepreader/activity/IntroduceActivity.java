/*
 * Runs the first-launch guide and the new-user free-book picker, or skips straight to the last
 * book or the bookshelf. onCreate compares the stored versionCode with the installed one: on a new
 * install or upgrade it shows a four-page ViewPager, otherwise it calls getlastbook. On a first
 * install, the last guide page requests gift books, swaps in the act_sendbook layout and calls
 * initView2. The server reply reaches handler, which calls update to fill four grids. Grid items
 * report picks through setBookSelected, and the complete or skip buttons store the picks via
 * addbook or leave through getlastbook.
 */
package cn.com.ixratra.sepreader.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.ixratra.sepreader.adapter.SendBookAdapter;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.BookCategoryInfo;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.MyGridView;
import cn.com.ixratra.sepreader.ui.WSRadioGroup;
import cn.com.ixratra.sepreader.utils.ImageCache;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.SAXParserContentHandler;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//引导页
public class IntroduceActivity extends FragmentActivity{
	//book categories
	private ArrayList<BookCategoryInfo> bookCategoryInfoList;
	/**
	 * Opened in onCreate; the editor stages versionCode, and on a first launch it is committed
	 * only later in update.
	 */
	private SharedPreferences msp;
	private SharedPreferences.Editor editer;
	/**
	 * 跳过选书时的确认对话框
	 */
    private AlertDialog dialog;
    
	/**
	 * True only when no versionCode was stored; it decides whether the last guide page requests
	 * gift books or goes to getlastbook.
	 */
	private boolean isFirst = false;
	private MyGridView gridView1,gridView2,gridView3,gridView4;
	private Button btnComplete,btnPass;
	private TextView textview;
	private WSRadioGroup mWSRadioGroup;
	private ViewFlipper viewFlipper;
	
	/**
	 * PREFIX and SUFFIX wrap the red count in the HTML text shown by textview.
	 */
	private static final String PREFIX = "<font color=\"#4a4a4a\">您一共选择了 </font>";
	private static final String SUFFIX = "<font color=\"#4a4a4a\"> 本免费书</font>";
	
	//save selected books
	private HashMap<Integer, Book> selectedBooks = new HashMap<Integer, Book>();
	
	private FrameLayout root;
	private ViewPager mPager;
	private CirclePageIndicatorAdapter mAdapter;
	/**
	 * One guide page per drawable; its length sets the page count, and index 3 is the last page
	 * with the start button.
	 */
	private static final int[] BMP = {R.drawable.introduce1, R.drawable.introduce2, R.drawable.introduce3, R.drawable.introduce4};
	
	/**
	 * Carries both the sendBookToNewUsers reply (serviceType and postData in the bundle) and
	 * flipper-switch messages; each message is also passed to handleMSG after the reply branch.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				String retXml=msg.getData().getString("postData");
				String serviceType=msg.getData().getString("serviceType");
				// With no network the progress dialog is closed and the reply is not parsed.
				if (MWPublic.hasNetwork()) {
					if("httpResultError".equals(serviceType)){
						MWProgressDialog.dismissDialog();
					}
					else if("sendBookToNewUsers".equals(serviceType)){
						MWProgressDialog.dismissDialog();
						update(retXml);
					}
				}else{
					MWProgressDialog.dismissDialog();
				}
			} catch (Exception e) {
				MWProgressDialog.dismissDialog();
			}
			handleMSG(msg);
		};
	};
	
	private void handleMSG(Message msg) {
		// Maps what 1 to 4 onto flipper children 0 to 3, one per book category; other values leave
		// the flipper unchanged.
		switch (msg.what) {
		case 1:
			viewFlipper.setDisplayedChild(0);
			break;
		case 2:
			viewFlipper.setDisplayedChild(1);
			break;
		case 3:
			viewFlipper.setDisplayedChild(2);
			break;
		case 4:
			viewFlipper.setDisplayedChild(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Must run before update, which relies on the radio group, text view and grids found here.
	 */
	private void initView2() {
		mWSRadioGroup = (WSRadioGroup) findViewById(R.id.WSRadioGroup);
		mWSRadioGroup.initDatas(this,handler);
		textview = (TextView) findViewById(R.id.TextView);
		btnPass = (Button) findViewById(R.id.btn_pass);
		btnPass.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		btnComplete = (Button) findViewById(R.id.btn_complete);
		// The counter starts at 0, and setBookSelected() rewrites this text on each change.
		textview.setText(Html.fromHtml(PREFIX + "<font color=\"#c5363d\">0</font>"+ SUFFIX));
		btnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no picks the complete button does nothing, so the user stays on the picker.
				if(selectedBooks.size()>0)addbook();
			}
		});
		
		viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);
		gridView1 = (MyGridView) findViewById(R.id.GridView1);
		gridView2 = (MyGridView) findViewById(R.id.GridView2);
		gridView3 = (MyGridView) findViewById(R.id.GridView3);
		gridView4 = (MyGridView) findViewById(R.id.GridView4);
		
	}
	/**
	 * The dialog object is reused, but its content view is inflated again and the listeners
	 * rebound on every call; confirming skips the picker by going to getlastbook.
	 */
	private void showDialog(){
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();
        }
        dialog.show();
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.wdgt_sendbook_dialog, null);
        window.setContentView(view);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getlastbook();
            }
        });

        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });
	}
	
	@SuppressWarnings("deprecation")
	private void addbook() {
		// Picks are only stored here; nothing is downloaded. Book type "0" gets a .9yepub path and
		// "1" a .9ypdf path under the app's books folder on external storage. Other types keep
		// their existing local URL before add() is called.
		Iterator<Map.Entry<Integer, Book>> iter = selectedBooks.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Book> entry = iter.next();
			Book book = entry.getValue();
			String booktype=book.getBookType();
			if("0".equals(booktype)){
				//本地文件的绝对路径 新手书在sd卡中的默认位置
				book.setLocalURL(Environment.getExternalStorageDirectory()+ "/" + Constant.appName+ "/books/"+book.getBookID()+".9yepub");
			}else
				if("1".equals(booktype)){
					book.setLocalURL(Environment.getExternalStorageDirectory()+ "/" + Constant.appName+ "/books/"+book.getBookID()+".9ypdf");
				}
			book.add();
		}
		// After saving, leaves the same way as skipping: to the last opened book or the bookshelf.
		getlastbook();
	}
	
	/**
	 * 赠送新手书更新数据
	 * @param retXml
	 */
	@SuppressWarnings("unchecked")
	private void update(String retXml){
		Log.i("retXml====",retXml);
		try {
			PullParseXML pull=new PullParseXML(retXml);
			// Both fields come from this map; a missing key becomes the text "null" through the
			// string concatenation.
			HashMap<String, String> bkResut=pull.pullXML();
			/** 赠送书成功之后，赠送用户自己的用户名,userid*/
			String username=bkResut.get("grantUser")+"";
			String userID=bkResut.get("grantUserID")+"";
			SAXParserContentHandler contentHandler=new SAXParserContentHandler();
			
			// The same XML is parsed twice, once for the categories and once for the books.
			List<Object> list = contentHandler.parseReadXml(retXml, new BookCategoryInfo());
			bookCategoryInfoList = new ArrayList<BookCategoryInfo>();
			for(int i=0;i<list.size();i++){
				BookCategoryInfo bookCategoryInfo=(BookCategoryInfo)list.get(i);
				bookCategoryInfoList.add(bookCategoryInfo);
			}
			
			list = contentHandler.parseReadXml(retXml, new Book());
			// Books are split by position into blocks of eight. For example, book 10 (0-based)
			// goes to category 1, and books from index 32 onward are dropped. Fewer than four
			// categories makes get() throw, and the catch below only logs it.
			for (int i = 0; i < list.size(); i++) {
				Book book = (Book) list.get(i);
				// Marks the book as a gift with source 3, which intentToRead treats like source 2.
				book.setBookSource(3);
				book.setDowloadIsOK(111);
				book.setUsername(username);
				book.setUserID(userID);
				Log.e("赠送书的用户ID", "xx"+userID);
				book.setUserpwd(WSHerlper.passBase64("YOUR_BOOK_PASSWORD"));
				if (i<8) bookCategoryInfoList.get(0).getListBook().add(book);
				else if(i<16) bookCategoryInfoList.get(1).getListBook().add(book);
				else if(i<24) bookCategoryInfoList.get(2).getListBook().add(book);
				else if(i<32) bookCategoryInfoList.get(3).getListBook().add(book);
			}
			mWSRadioGroup.setList(bookCategoryInfoList);
			
			SendBookAdapter sendBookAdapter1 = new SendBookAdapter(this,bookCategoryInfoList.get(0).getListBook());
			gridView1.setAdapter(sendBookAdapter1);
			SendBookAdapter sendBookAdapter2 = new SendBookAdapter(this,bookCategoryInfoList.get(1).getListBook());
			gridView2.setAdapter(sendBookAdapter2);
			SendBookAdapter sendBookAdapter3 = new SendBookAdapter(this,bookCategoryInfoList.get(2).getListBook());
			gridView3.setAdapter(sendBookAdapter3);
			SendBookAdapter sendBookAdapter4 = new SendBookAdapter(this,bookCategoryInfoList.get(3).getListBook());
			gridView4.setAdapter(sendBookAdapter4);
			
			viewFlipper.setDisplayedChild(0);
			// Persists the versionCode staged in onCreate, so a first launch counts as done only
			// after the gift list has loaded.
			editer.commit();
		} catch (Exception e) {
			Log.e("", e.toString());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_introduce);
		
		try {
			// 获取packagemanager的实例
			PackageManager pm = this.getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packinfo = pm.getPackageInfo(this.getPackageName(), 0);
			int currentVersionCode = packinfo.versionCode;
			// The same preferences file is read by getlastbook and the launch screen.
			msp= getSharedPreferences(getResources().getString(R.string.packagename), MODE_PRIVATE);
			editer=msp.edit();
			boolean key=msp.contains("versionCode");
			if (!key) {//如果是第一次启动应用程序
				isFirst = true;
				editer.putInt("versionCode", currentVersionCode);
				initView();
			} else {//如果不是第一次启动应用程序
				int saveVersionCode = msp.getInt("versionCode", 0);
				// Example: stored 5 and installed 6 shows the guide again, but isFirst stays
				// false, so no gift books are offered.
				if(saveVersionCode!=currentVersionCode){//如果不是第一次启动应用程序,并且版本号不一样
					editer.putInt("versionCode", currentVersionCode);
					editer.commit();
					initView();
				}else{
					getlastbook();
				}
			}
		} catch (Exception e) {
			//获取失败就到书架
			toBookShelf();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ImageCache.getInstance().clearIntroduceBitmap();
	}
	
	private void initView(){
		root = (FrameLayout) findViewById(R.id.root);
		root.setVisibility(View.VISIBLE);
		
		mAdapter = new CirclePageIndicatorAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
	}
	
	private void getlastbook() {
		SharedPreferences msp= getSharedPreferences(getResources().getString(R.string.packagename), MODE_PRIVATE);
		// Reopens a book only when readsetting is "open" and the book under bookid (default 10) is
		// still in the store; every other case goes to the bookshelf.
		boolean key=msp.contains("readsetting");
		if (key) {
			if("open".equals(msp.getString("readsetting", "null"))
			   && Book.getBookByBookID(msp.getInt("bookid",10))!=null){
				intentToRead(Book.getBookByBookID(msp.getInt("bookid",10)));
			}else{
				toBookShelf();
			}
		}else{
			toBookShelf();
		}
		
	}
	
	private void intentToRead(Book book) {
		String localurl=book.getLocalURL();
		// Books from sources 2 and 3 also need the stored copy's download flag to equal 1. For
		// every source the local file must exist, otherwise the user goes to the bookshelf.
		if ((book.getBookSource() == 2 || book.getBookSource() == 3)){
			if(Book.getBookByBookID(book.getBookID()).getDowloadIsOK() == 1){
				if(localurl != null && !"".equals(localurl) && new File(localurl).exists()){
					toRead(book);
				}else{
					toBookShelf();
				}
			}else{
				toBookShelf();
			}
		}else if(localurl != null && !"".equals(localurl) && new File(localurl).exists()){
			toRead(book);
		}else{
			toBookShelf();
		}
	}
	
	public void toBookShelf(){
		Intent intent=new Intent(this,MainActivity.class);
		// CLEAR_TOP plus finish() keeps this activity off the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
		intent.putExtra("isupdate", "check");
		startActivity(intent);
		finish();
	}
	
	public void toRead(Book book){
		Intent intent=new Intent(this,MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
		intent.putExtra("book", book);
		intent.putExtra("Activity", "IntroduceActivity");	
		// Set before starting MainActivity so the flag is already in place when it starts.
		User.getInstance().setOpen(true);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Called when a grid item is toggled; deselecting an ID that is not stored leaves the count
	 * unchanged.
	 */
	public void setBookSelected(Book book, int bookID, boolean isSelected) {
		if (isSelected) {
			selectedBooks.put(bookID, book);
			btnComplete.setBackgroundResource(R.drawable.shape_selected_complete);
		} else {
			selectedBooks.remove(bookID);
		}
		int size = selectedBooks.size();
		// The button gets the selected style on any pick and returns to the normal style only when
		// the count drops to zero.
		if (size <= 0) btnComplete.setBackgroundResource(R.drawable.shape_normal_complete);
		textview.setText(Html.fromHtml(PREFIX+ "<font color=\"#c5363d\">"+ size + "</font>" + SUFFIX));
	}
	
	@SuppressLint("ValidFragment")
	public static class ItemFragment extends Fragment {
	    private LinearLayout ll;
	    private Button btn;
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        View contextView = inflater.inflate(R.layout.fragment_item, container, false);
	        ll = (LinearLayout) contextView.findViewById(R.id.ll);
	        btn = (Button)contextView.findViewById(R.id.button1);
	        int index = getArguments().getInt("arg");
	        // Only the last page shows the start button; the other pages show just their
	        // background image.
	        if (index == 3) {
	        	btn.setText("");
	        	btn.setBackgroundResource(R.drawable.press_btn_introduce);
	        	btn.setVisibility(View.VISIBLE);
	        	btn.setOnClickListener(new View.OnClickListener() {
		    		@Override
		    		public void onClick(View v) {
		    			IntroduceActivity activity = (IntroduceActivity) getActivity();
		    			// On a first launch this shows a progress dialog, sends the gift-book
		    			// request with the activity's handler, and swaps the layout. The reply's
		    			// update call needs the views that initView2 sets up.
		    			if (activity.isFirst) {//第一次启动应用程序
		    				MWProgressDialog.showDialog(activity,MWPublic.getResStr(R.string.loading_data));
			    			SendAction.getInstance().sendBookToNewUsers(activity.handler,"android");
			    			activity.setContentView(R.layout.act_sendbook);
			    			activity.initView2();
		    			} else {
		    				activity.getlastbook();
		    			}
		    		}
	    		});
	        }
	        ll.setBackgroundResource(BMP[index]);
	        return contextView;
	    }
	    
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	    }
	}
	
	private class CirclePageIndicatorAdapter extends FragmentPagerAdapter {

	    public CirclePageIndicatorAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public Fragment getItem(int position) {
	        // Each page gets a new fragment whose "arg" is its position, which is also the index
	        // into BMP.
	        Fragment fragment = new ItemFragment();
	        Bundle args = new Bundle();
	        args.putInt("arg", position);
	        fragment.setArguments(args);
	        return fragment;
	    }

	    @Override
	    public int getCount() {
	        return BMP.length;
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MWProgressDialog.dismissDialog();
	}
}
