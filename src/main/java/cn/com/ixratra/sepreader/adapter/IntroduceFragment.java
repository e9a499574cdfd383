/*
 * One page of the introduction pager, showing a single drawable given by res. res is written to
 * the saved state and read back in onCreate so a recreated fragment shows the same page. Only the
 * introduce4 page has a button. Its tap reads the stored reading preferences and either resumes
 * the last book or opens the shelf. Both outcomes start MainActivity and finish the host activity.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.com.ixratra.sepreader.activity.MainActivity;
import cn.com.ixratra.sepreader.bean.Book;

import com.JoyReading.R;

import java.io.File;

public class IntroduceFragment extends Fragment{
	/**
	 * Drawable shown as the page background; it also identifies which page this is.
	 */
	protected int res = R.drawable.introduce1;
	/**
	 * Bundle key under which res survives recreation.
	 */
	private String key = "TestFragment:Content";
	/**
	 * res is set on the field rather than in an arguments bundle, so only onSaveInstanceState
	 * keeps it across a system recreation.
	 */
	public static IntroduceFragment newInstance(int res){
		IntroduceFragment fragment = new IntroduceFragment();
		fragment.res = res;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!= null &&savedInstanceState.containsKey(key))
			res = savedInstanceState.getInt(key);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=null;
		// The final page gets the button layout with res as its background.
		if(res == R.drawable.introduce4){
			v = inflater.inflate(R.layout.introduce_fourth, null);
			Button btnIntroduce = (Button) v.findViewById(R.id.btn_introduce);
			btnIntroduce.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View v) {
	            	//获取上次阅读的书 
	        		getlastbook();
	            }
	        });
			RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.rl_introduce);
			relativeLayout.setBackgroundResource(res);
		}else{
			// Every other page is a bare RelativeLayout filling its parent, showing only the
			// drawable.
			RelativeLayout rl = new RelativeLayout(getActivity());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			rl.setLayoutParams(lp);
			rl.setBackgroundResource(res);
			v = rl;
		}
		return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(key, res);
	}

	/**
	 * 根据上一次阅读设置进入阅读或书架
	 */
	
	private void getlastbook() {
		// The preferences file name comes from the packagename string resource.
		SharedPreferences record_setting=getActivity().getSharedPreferences(getResources().getString(R.string.packagename),Context.MODE_PRIVATE);
		//判断是否存在readsetting
    	boolean readsetting=record_setting.contains("readsetting");
    	//判断上一次是否开启阅读记录
    	if (readsetting) {
    		// Only the exact value "open" leads toward resuming. Any other stored value goes to
    		// the shelf.
    		String msg=record_setting.getString("readsetting", "null");
			if("open".equals(msg)){
				Log.e("上一次阅读设置", msg);
				//判断上一次阅读的BOOKID是否存在
				if(record_setting.contains("bookid")){
					//判断上一次阅读的书是否在本地数据库中存在
					int lastreadbookid=record_setting.getInt("bookid",10);
					// The default 10 is never used because "bookid" was checked first. A null
					// result means the stored id has no local record.
					Book book= Book.getBookByBookID(lastreadbookid);
					Log.e("上一次阅读的BOOKID",lastreadbookid+"");
					if(book==null){
						// 说明上一次读了的书在数据库中不存在
						Log.e("上一次读了的书在数据库中不存在", "进入书架");
						// Unlike toBookShelf, this path does not add the "isupdate" extra.
						Intent intent=new Intent(getActivity(),MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;  
						startActivity(intent);
						getActivity().finish();
					}else{
						Log.e("上一次读了的书在数据库中存在", "进入阅读流程");
						//判断文件是否被删除
						intentToRead(book);
					}
				}else{
					//阅读器的bookid 不存在
					toBookShelf();
				}
			}else{
				//上一次的阅读设置是关闭状态直接进入书架
				Log.i("上一次阅读设置关闭", "进入书架");
				toBookShelf();
			}
		}else{
			//上一次阅读开关不存在
			Log.i("上一次阅读设置节点不存在", "进入书架");
			toBookShelf();
		}
	}

	/**
	 * @Description 对上一次阅读的书进行处理
	 */
	private void intentToRead(Book book) {
		// The check below parses as (source is neither 2 nor 3) or (download flag is 1), so only
		// sources 2 and 3 depend on the flag, which is re-read by book ID.
		String localurl=book.getLocalURL();
		// 来源为2或3的书需要下载完成才能打开
		if(book.getBookSource()!=2&&book.getBookSource()!=3
				||Book.getBookByBookID(book.getBookID()).getDowloadIsOK()==1){
			// A null path and an empty path both send the user to the shelf.
			if(localurl==null){
				//本地书籍地址为空不能打开
				Log.e("上一次阅读的书的本地路径为空", ""+localurl);
				toBookShelf();
			}else{
				if(TextUtils.isEmpty(localurl)){
					//本地书籍地址为空不能打开
					Log.e("上一次阅读的书的本地路径为空", localurl);
					toBookShelf();
				}else{
					// 判断上一次的书对应的文件存在不存在
					File file=new File(localurl);
					// The recorded path is checked on disk, so a file deleted since the last read
					// sends the user to the shelf instead of the reader.
					if(!file.exists()){
						//下载的书已被删除或者文件不存在
						Log.e("上一次阅读的书的本地文件不存在", "");
						toBookShelf();
					}else{
						toRead(book);
					}
				}
			}
		}else{
			Log.e("上一次阅读的书的本地文件为下载完成", "上一次阅读的书的本地文件为下载完成");
			toBookShelf();
		}
			

	}

	/**
	 * The "isupdate"="check" extra goes to MainActivity. finish() removes the intro, so Back does
	 * not return to it.
	 */
	public void toBookShelf() {
		Log.e("IntroduceFragment不带参数", "进入书架");
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;  
		intent.putExtra("isupdate", "check");
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Passes the Book itself as an extra, together with the "Activity" marker "IntroduceActivity",
	 * for MainActivity to read, then finishes the intro.
	 */
	public void toRead(Book book) {
		
		Log.e("携带BOOK对象", "进入书架");
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;  
		intent.putExtra("book", book);
		intent.putExtra("Activity", "IntroduceActivity");
		startActivity(intent);
		getActivity().finish();
	}
}
