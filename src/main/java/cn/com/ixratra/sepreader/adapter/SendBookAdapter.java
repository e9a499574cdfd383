/*
 * Shows books in a grid with a checkbox per cell, recording checked positions in a
 * SparseBooleanArray so the state survives view recycling. A checkbox can be toggled directly or
 * by tapping the cell's front view. Each toggle records the position, stamps a newly checked book
 * with source 3 and the current last date, and reports the selection to the hosting
 * IntroduceActivity. Each loaded cover is also written as a JPEG under the app's bookcover folder
 * on external storage.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.activity.IntroduceActivity;
import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.ws.file.util.FileUtil;
import com.ws.format.util.FormatUtil;

import java.io.InputStream;
import java.util.List;

public class SendBookAdapter extends WSBaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Book> list;
	/**
	 * Holds the checked state by list position. Positions never set read as false.
	 */
	private SparseBooleanArray checkedPositions = new SparseBooleanArray();

	public SendBookAdapter(Context context, List<Book> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<Book> getList() {
		return list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = inflater.inflate(R.layout.item_sendbook_grid, null);

			holdView.imgCover = (ImageView) convertView
					.findViewById(R.id.imageView);
			holdView.tvBookName = (TextView) convertView
					.findViewById(R.id.textView);

			holdView.cb = (CheckBox) convertView.findViewById(R.id.checkBox);
			holdView.frontView = convertView.findViewById(R.id.front_view);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		final Book book = list.get(position);

		// MyImageLoadingListener here resolves to the nested class below, so every successful
		// cover load is also saved to disk.
		WSSepReaderApp.imageLoader.displayImage(book.getCoverimg(),holdView.imgCover, options,
                new MyImageLoadingListener());
		holdView.tvBookName.setText(book.getBookName());
		
		// The previous row's listener is detached first, so restoring this row's state reports
		// nothing for another book.
		holdView.cb.setOnCheckedChangeListener(null);
		// Restores this position's checked state from the array, not from whatever the recycled
		// checkbox last showed.
		holdView.cb.setChecked(checkedPositions.get(position));
		
		holdView.frontView.setOnClickListener(new CheckedOnClickListener(holdView));
		
		holdView.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The position and book are captured per bind, so the stored state always belongs
				// to the book this cell currently shows.
				checkedPositions.put(position, isChecked);
				// Only checking changes the book. Unchecking leaves its source and date as they
				// were.
				if(isChecked){
					book.setBookSource(3);
					book.setLastDate(WSHerlper.getLastDate());
				}
				// The context must be an IntroduceActivity, or this cast throws when a box is
				// toggled.
				IntroduceActivity introduce = (IntroduceActivity)context;
				introduce.setBookSelected(book, book.getBookID(), isChecked);
			}
		});
		return convertView;
	}

	private class CheckedOnClickListener implements View.OnClickListener {

		private HoldView v;

		CheckedOnClickListener(HoldView v) {
			this.v = v;
		}

		@Override
		public void onClick(View v) {
			// Setting the checkbox in code fires its change listener, so a tap on the front view
			// takes the same path as a tap on the box.
			if (this.v.cb.isChecked()) {
				this.v.cb.setChecked(false);
			} else {
				this.v.cb.setChecked(true);
			}
		}
	}
	//书籍的列表
	class HoldView {
		ImageView imgCover;
		TextView tvBookName;
		View frontView;
		CheckBox cb;
	}
	
	class MyImageLoadingListener implements ImageLoadingListener{

		@Override
		public void onLoadingCancelled(String imageUri, View view) {}
		@Override
		public void onLoadingComplete(String imageuri, View view, Bitmap bitmap) {
			// The file name is the image URI passed through WSHerlper.passBase64 with a .jpg
			// suffix, placed under Constant.appName/bookcover on external storage. A null bitmap
			// writes nothing.
			String coveruri = Environment.getExternalStorageDirectory()+"/"+Constant.appName+"/bookcover/"+WSHerlper.passBase64(imageuri)+".jpg";
			if(bitmap!=null){
				InputStream is = FormatUtil.bitmapToInputStream(bitmap);
				FileUtil.write(coveruri, is);
			}
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
		@Override
		public void onLoadingStarted(String imageUri, View view) {}
		
	}
}
