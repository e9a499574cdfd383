/*
 * Shows a list of IconifiedText entries as file rows. For rows whose name ends in epub, txt or
 * pdf, it shows either a done marker or an add button. The done marker appears when a Book with
 * the same local path is already in Book.getList(). The add button builds and stores a Book, then
 * hands it to TaskManerger. Rows of any other type hide both the marker and the button.
 */
package cn.com.ixratra.sepreader.file;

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
import java.util.List;

public class IconifiedTextListAdapter extends BaseAdapter {

	/** Remember our context so we can use it when constructing views. */
	private Context mContext = null;

	private LayoutInflater myInflater = null;

	private List<IconifiedText> mItems = new ArrayList<IconifiedText>();

	public IconifiedTextListAdapter(Context context) {
		mContext = context;
	}

	public void addItem(IconifiedText it) {
		mItems.add(it);
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes made by the caller show up here;
	 * it must not be null, because getCount calls size on it.
	 */
	public void setListItems(List<IconifiedText> lit) {
		mItems = lit;
	}

	/** @return The number of items in the list */
	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	public boolean isSelectable(int position) {
		return mItems.get(position).isSelectable();
	}

	/** Use the array index as a unique id. */
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, and the click listener below captures it, so the
		// listener always acts on this row's views.
		final HolderAdapter holder = new HolderAdapter();
		myInflater = LayoutInflater.from(mContext);

		// A recycled row is reused as it is; only a missing one is inflated, with no parent.
		if (convertView == null) {
			convertView = myInflater.inflate( R.layout.item_file_manualdrive_list,null);
		}

		holder.tvfileName = (TextView) convertView
				.findViewById(R.id.lab_filename);
		holder.tvfileSize = (TextView) convertView
				.findViewById(R.id.lab_filesize);
		holder.tvfileDate = (TextView) convertView
				.findViewById(R.id.lab_filedate);
		holder.tvfilePath = (TextView) convertView
				.findViewById(R.id.tv_filePath);
		holder.ivicon = (ImageView) convertView
				.findViewById(R.id.img_icon_type);
		holder.btnAdd = (Button) convertView
				.findViewById(R.id.btn_add_localbook_to_books);
		holder.ivDone = (ImageView) convertView.findViewById(R.id.iv_addok_done);
		final String fileName = mItems.get(position).getText();
		// Takes the text after the last dot: "notes.txt" gives "txt", while a name with no dot
		// gives the whole name. The checks below are case-sensitive, so "Book.PDF" shows neither
		// button.
		final String fileType = fileName.substring(
				fileName.lastIndexOf(".") + 1, fileName.length());
		holder.tvfileName.setText(fileName);
		holder.tvfileSize.setText((mItems.get(position)
				.getFileType()));
		holder.ivicon.setImageDrawable((mItems.get(position)
				.getIcon()));
		holder.tvfileDate.setText((mItems.get(position)
				.getmDate()));
		holder.tvfilePath.setText((mItems.get(position)
				.getFilePath()));

		if ("epub".equals(fileType) || "txt".equals(fileType)
				|| "pdf".equals(fileType)) {
			
			// The path shown in the row is the key that is matched against stored books.
			if(isAdd(holder.tvfilePath.getText().toString())){
				holder.ivDone.setVisibility(View.VISIBLE);
				holder.btnAdd.setVisibility(View.GONE);
			}else{
				holder.ivDone.setVisibility(View.GONE);
				holder.btnAdd.setVisibility(View.VISIBLE);
			}
			
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Book b = new Book();
					// Strips the extension, so "notes.txt" becomes the book name "notes", which is
					// also used as the cover value.
					final String filename = fileName.substring(0, fileName.lastIndexOf("."));
					b.setBookName(filename);
					b.setBookType(fileType);
					b.setLocalURL(holder.tvfilePath.getText()+"");
					b.setBookID(WSHerlper.getOutTradeNo());
					b.setBookSource(1);
					b.setLastDate(DateUtils.getNowDate());
					b.setCoverimg(filename);
					// The book is added before it is passed to TaskManerger.
					b.add();
					TaskManerger.getInstance().addEnvelopeThreadB(b);
					// Switches the row to the done state at once, without waiting for the list to
					// rebind.
					holder.ivDone.setVisibility(View.VISIBLE);
					holder.btnAdd.setVisibility(View.GONE);
				}
			});
		} else {
			holder.btnAdd.setVisibility(View.GONE);
			holder.ivDone.setVisibility(View.GONE);
		}
		convertView.setTag(holder);
		return convertView;
	}

	private class HolderAdapter {
		TextView tvfileName;
		TextView tvfileSize;
		TextView tvfileDate;
		TextView tvfilePath;
		ImageView ivicon;
		Button btnAdd ;
		ImageView ivDone;
		
	}
	
	
	/**
	 * Scans every stored Book and returns true on the first exact local-path match; an empty list
	 * gives false.
	 */
	private boolean isAdd(String bpath) {
		for(Book book : Book.getList()){
			if(bpath.equals(book.getLocalURL())){
				return true;
			}
		}
		return false;
	}

}
