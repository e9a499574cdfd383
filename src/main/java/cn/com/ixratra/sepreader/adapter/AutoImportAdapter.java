/*
 * Lists scanned files and lets the user import each one into the local bookshelf; every file is a
 * map with fileName, fileSize, fileDate and filePath keys. getView inflates a fresh row on every
 * call and fills it from the map. It also wires the add button to build a Book from the file name
 * and path, save it with add, queue it on TaskManerger and swap the button for a done icon. Rows
 * whose path equals a saved book's local URL show the done icon from the start; isAdd decides this
 * by scanning the whole book list.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.utils.DateUtils;
import cn.com.ixratra.sepreader.utils.TaskManerger;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *自动添加列表
 */
public class AutoImportAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;

	private Context context = null;

	private ArrayList<HashMap<String, Object>> items;

	public AutoImportAdapter(Context ct, ArrayList<HashMap<String, Object>> arr) {
		this.context = ct;
		this.items = arr;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		final HolderAdapter holder = new HolderAdapter();
		myInflater = LayoutInflater.from(context);
		// convertView is ignored and a new row is inflated for every position, so no button or
		// icon state carries over from a previously shown row.
		convertView = myInflater.inflate(R.layout.item_file_scanning_list,
				null);

		holder.tvfileName = (TextView) convertView.findViewById(R.id.lab_filename);
		holder.tvfileSize = (TextView) convertView.findViewById(R.id.lab_filesize);
		holder.tvfileDate = (TextView) convertView.findViewById(R.id.lab_filedate);
		holder.ivAddokDone = (ImageView) convertView.findViewById(R.id.iv_addok_done);
		holder.btnAddToLocal = (Button) convertView.findViewById(R.id.btn_add_localbook_to_books);
	
		final HashMap<String, Object> map = items.get(position);
		
		holder.tvfileName.setText(map.get("fileName").toString());	
		// The size value is printed as stored with a KB suffix; no unit conversion happens here.
		holder.tvfileSize.setText(map.get("fileSize") + "KB");
		holder.tvfileDate.setText(map.get("fileDate").toString());
		
		holder.btnAddToLocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加书籍
				Book b = new Book();
				String filename = map.get("fileName").toString(); 
				// Name and type are split at the last dot, so "novel.v2.epub" gives the name
				// "novel.v2" and the type "epub".
				b.setBookName(filename.substring(0, filename.lastIndexOf("."))); //去掉拓展名截取
				b.setBookType(filename.substring(filename.lastIndexOf(".")+1, filename.length())); //截取书籍拓展名
				b.setLocalURL(map.get("filePath").toString()); // 地址保存
				b.setBookID(WSHerlper.getOutTradeNo()); // ID保存
				// The cover field receives the bare file name; the inline comment above says this
				// marks the book as locally imported.
				b.setBookSource(1);
				b.setLastDate(DateUtils.getNowDate());
				
				//设置封面为书名,标识为本地入库书籍
				b.setCoverimg(filename.substring(0, filename.lastIndexOf(".")));
				// The book is saved before it is queued for asynchronous processing, and the icons
				// switch right away without waiting for that task.
				b.add();
				//异步处理新添加的书籍
				TaskManerger.getInstance().addEnvelopeThreadB(b);
				holder.ivAddokDone.setVisibility(android.view.View.VISIBLE);
				holder.btnAddToLocal.setVisibility(android.view.View.GONE);
			}
		});
		// This check runs on every getView call and reloads Book.getList() each time, so the work
		// grows with rows shown times saved books.
		if(isAdd(map.get("filePath").toString())){
			holder.ivAddokDone.setVisibility(android.view.View.VISIBLE);
			holder.btnAddToLocal.setVisibility(android.view.View.GONE);
		}
		convertView.setTag(holder);
		return convertView;
	}
	
	//判断是否已经添加过
	private boolean isAdd(String bpath) {
		boolean flag = false;
		List<Book> bookList = Book.getList();
		for(Book b : bookList){
			// The match is exact string equality between the scanned file path and each saved
			// book's local URL.
			if(bpath.equals(b.getLocalURL())){
				flag = true;
				break;
			}
		}
		return flag;
	}

	private class HolderAdapter {
		Button btnAddToLocal;
		TextView tvfileName;
		TextView tvfileSize;
		TextView tvfileDate;
		ImageView ivAddokDone;
	}
}
