/*
 * Relays download-progress messages for one book file to the bookshelf row and to the stored
 * download state. msg.what carries a percentage from 0 to 99, 100 for a finished download, or
 * -1000, on which the file's current size is compared with the expected length given to setLength.
 * Messages have no effect until a view holder is set; the adapter, delete layout and cover image
 * path are set the same way. The shared User singleton supplies the stop flag, the visible list
 * range and the click flag. When the book's row is off screen only the stored state changes;
 * otherwise the row's views are updated too.
 */
package com.zaltero.ninemonth.bookshelf.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.JoyReading.R;
import com.zaltero.ninemonth.bookshelf.view.ViewHolder;
import com.zaltero.ninemonth.bookstore.util.Util;
import com.zaltero.ninemonth.po.User;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfo;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfoSupport;
import com.zaltero.ninemonth.userinfo.ImageCacheCollection;

import java.io.File;

public class MyHandler extends Handler {
	private ViewHolder viewHolder;
	private LinearLayout dellayout;
	private MyAdapter adapter;
	private String imagepath;
	private ImageCacheCollection collection=ImageCacheCollection.getInstance();
	private User user=User.getInstance();
	private BookInfoSupport support;
	private String filepath;
	/**
	 * Time of the last throttled list refresh; it is set at construction, so the first refresh for
	 * a percentage message comes at least a second later.
	 */
	private long starttime;
	private long length;
	public MyHandler(BookInfoSupport support,String filepath){
		this.support=support;
		this.filepath=filepath;
		starttime=System.currentTimeMillis();
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Nothing is done while the shared stop flag is nonzero, or while no view holder is set.
		if(user.getIsstop()==0){
			if(viewHolder!=null){
				boolean flag=false;
				// Scans the visible rows from firstVisibleItem up to, but not including,
				// firstVisibleItem + visibleItemCount for this handler's file; for example, first
				// 3 and count 4 checks rows 3 to 6.
				for(int i=user.getFirstVisibleItem();i<user.getFirstVisibleItem()+user.getVisibleItemCount();i++){
					if(filepath.equals(user.getBookInfos().get(i).getBookPath())){
						flag=true;
						break;
					}
				}
				// A shown delete layout makes the row count as off screen, so only the stored
				// state is updated.
				if(dellayout!=null&&dellayout.isShown()){
					flag=false;
				}
				// Off screen, -1000 stores state 0 when the file has reached the expected length,
				// else state 2.
				if(msg.what==-1000&&!flag){
					File file=new File(filepath);
					if(file.length()==length){
						support.modifyDownloading(filepath, 0);
					}else{
						support.modifyDownloading(filepath, 2);
					}
				}
				if(msg.what==100&&!flag){
					support.modifyDownloading(filepath, 0);
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
				// Row updates are skipped while the User click flag is set.
				if(flag&&!user.isIsonclick()){
					if(user.getFirstVisibleItem()<5){// only refresh the whole list near the top, at most once per second
						if(adapter!=null){
							if(msg.what==100){
								adapter.notifyDataSetChanged();
							}else{
								long endtime=System.currentTimeMillis();
								// Percentage messages refresh the list at most once per second; if
								// starttime is 0 ms, a message at 900 ms is skipped, and one at
								// 1200 ms refreshes and moves starttime to 1200.
								if(endtime-starttime>1000L){
									adapter.notifyDataSetChanged();
									starttime=endtime;
								}
							}	
						}
					}
					 if(msg.what>=0&&msg.what<100){
						 viewHolder.getLeft_pre().setText(new StringBuilder(String.valueOf(msg.what)).append("%").toString());
					}else if(msg.what==100){
						viewHolder.getLeft_pre().setVisibility(View.GONE);
						support.modifyDownloading(filepath, 0);
						// On completion the cover is loaded from imagepath and set as the row's
						// left background, the state icon is hidden and the read-progress view is
						// shown at 0%.
						Bitmap bitmap=Util.getLocalBitMap(imagepath);
	            		BitmapDrawable bd=new BitmapDrawable(bitmap);
	            		viewHolder.getShelf_left_layout().setBackgroundDrawable(bd);
	            		viewHolder.getImagestate().setVisibility(View.GONE);
	            		viewHolder.getShelf_index_readandpre().setVisibility(View.VISIBLE);
	            		viewHolder.getRight_pre().setText("0%");
					}else if(msg.what==-1000){
						File file=new File(filepath);
						if(file.length()==length){
							viewHolder.getLeft_pre().setVisibility(View.GONE);
							support.modifyDownloading(filepath, 0);
							Bitmap bitmap=Util.getLocalBitMap(imagepath);
		            		BitmapDrawable bd=new BitmapDrawable(bitmap);
		            		viewHolder.getShelf_left_layout().setBackgroundDrawable(bd);
		            		viewHolder.getImagestate().setVisibility(View.GONE);
		            		viewHolder.getShelf_index_readandpre().setVisibility(View.VISIBLE);
						}else{
							// A file shorter than the expected length gets a solid background
							// color and the continue-download image, and state 2 is stored under
							// the holder's path.
							viewHolder.getShelf_left_layout().setBackgroundColor(Color.parseColor("#a62c37"));
							viewHolder.getImagestate().setBackgroundResource(R.drawable.continue_down_default);
							support.modifyDownloading(viewHolder.getPath(), 2);
						}
					}
				}
			}
		}
	}
	public String getImagepath() {
		return imagepath;
	}
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
	public ViewHolder getViewHolder() {
		return viewHolder;
	}
	public void setViewHolder(ViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}
	public long getLength() {
		return length;
	}
	public void setLength(long length) {
		this.length = length;
	}
	public MyAdapter getAdapter() {
		return adapter;
	}
	public void setAdapter(MyAdapter adapter) {
		this.adapter = adapter;
	}
	public LinearLayout getDellayout() {
		return dellayout;
	}
	public void setDellayout(LinearLayout dellayout) {
		this.dellayout = dellayout;
	}

	
}
