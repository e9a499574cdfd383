/*
 * Shows a list of bookmarks in reverse order, so row 0 is the last element of the backing list and
 * bookmarks appended by addDatas appear at the top. Each row shows the bookmark's cleaned text and
 * record time. A tap posts a BOOKMARK_INTENT message carrying the bookmark to the supplied
 * handler. A long press opens a confirmation dialog that removes the bookmark and posts
 * DELETE_BOOKMARK. The list object is the caller's own, so removals made here change the caller's
 * list as well.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.BookMark;
import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.ui.ContactChoiceDialog;
import cn.com.ixratra.sepreader.utils.UrlUtil;
import cn.com.ixratra.ui.MWSlideDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.List;

public class BookMarkAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list in insertion order; the rows read it back to front.
	 */
	private List<BookMark> list;
	private LayoutInflater inflater;
	/**
	 * Receives the tap and delete messages, so it must be non-null before any row is clicked.
	 */
	private Handler handler;

	public BookMarkAdapter(Context context,Handler handler, List<BookMark> maList) {
		super();
		this.context = context;
		this.list = maList;
		inflater =LayoutInflater.from(context);
		this.handler = handler;
	}

	public List<BookMark> getList() {
		return list;
	}

	public void setList(List<BookMark> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list gives zero rows instead of an exception.
		return this.list != null ? this.list.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		// Uses the same reversed mapping as getView: with [A, B, C], position 0 returns C and
		// position 2 returns A.
		return this.list != null ?this.list.get(list.size()-1-position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**  添加数据 */
	public void addDatas(BookMark bookmark) {
		// Appended at the end, so after the refresh the new bookmark shows as row 0.
		list.add(bookmark);
		notifyDataSetChanged();
	}

	/**  删除数据 */
	public void removeDatas(int postion) {
		list.remove(postion);
		notifyDataSetChanged();
	}
	/**
	 * Caches the two text views of a row so recycled rows skip findViewById.
	 */
	class HoldView{
		TextView title;
		TextView time;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HoldView view;
		if(convertView == null){
			view = new HoldView();
			convertView = inflater.inflate(R.layout.item_bookmark_list, null);
			view.title = (TextView)convertView.findViewById(R.id.tv_read_ma_title);
			view.time = (TextView)convertView.findViewById(R.id.tv_read_ma_time);
			convertView.setTag(view);
		}else {
			view=(HoldView) convertView.getTag();
		}
		// Final, so the listeners below capture this row's bookmark.
		final BookMark bookmark = list.get(list.size()-1-position);
		String title = bookmark.getText();
		String time = bookmark.getTimeOfRecord();
		// Blanks are stripped and the text trimmed; text that ends up empty shows the picture
		// label, and any other text gets a trailing ellipsis.
		title = UrlUtil.replanceBlank(title).trim();
		if(title != null){
			if("".equals(title)){
				view.title.setText("图片内容");
			}else {
				view.title.setText(title+"...");
			}
		}else {
			view.title.setText(""+title);
		}
		view.time.setText(time);
		
		//点击跳转到该书签的阅读位置
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what=ReadWindowEvent.BOOKMARK_INTENT;
				msg.obj=bookmark;
				handler.sendMessage(msg);
			}
		});
		
		convertView.setOnLongClickListener(new ItemOnLongClickListener(bookmark));

		return convertView;
	}
	private class ItemOnLongClickListener implements View.OnLongClickListener {
		private BookMark bookmark;
		private ContactChoiceDialog delConfirmDlg;
		public ItemOnLongClickListener(BookMark bookmark) {
			this.bookmark = bookmark;
		}
		
		@Override
		public boolean onLongClick(View v) {
			delConfirmDlg = new ContactChoiceDialog(
					MWPublic.getResStr(R.string.delete_yes),
					"",
					MWPublic.getResStr(R.string.cancel),
					MWPublic.getResStr(R.string.delete_confirm),
					context,new MWSlideDialog.ButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_dlgside1:
								// Removes by object rather than by position, so the reversed row
								// order does not matter here; the message carries no bookmark.
								list.remove(bookmark);
								notifyDataSetChanged();
								Message msg =  handler.obtainMessage();
								msg.what = ReadWindowEvent.DELETE_BOOKMARK;
								handler.sendMessage(msg);
								break;
							}
							// Runs for every button, so both confirm and cancel close the dialog.
							delConfirmDlg.cancel();
						}
					});
			delConfirmDlg.show();
			return true;
		}
	}
}
