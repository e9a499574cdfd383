/*
 * Builds rows for a discounted or free book list from maps with the common list's keys plus
 * discountReadpoint and riginalReadpoint. getView inflates a new row on each call and loads the
 * cover with the inherited display options. It writes the format and size line, the discounted
 * price and a struck-through original price, and hides the original price when isfree is set.
 * isfree is read on every getView, so setIsfree affects rows built after the change, for example
 * after notifyDataSetChanged.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.utils.AppUtils;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 列表adapter
 */
public class BookListFreeAdapter extends WSBaseAdapter {
	private LayoutInflater myInflater = null;
	private Context context = null;
	private boolean isEditable = false;
	/**
	 * When true, every row built afterwards hides its original-price view.
	 */
	private boolean isfree = false;
	
	
	public boolean isIsfree() {
		return isfree;
	}

	public void setIsfree(boolean isfree) {
		this.isfree = isfree;
	}

	private ArrayList<HashMap<String, Object>> items;

	public BookListFreeAdapter(Context ct, ArrayList<HashMap<String, Object>> arr) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderAdapter holder = new HolderAdapter();
		myInflater = LayoutInflater.from(context);
		convertView = myInflater.inflate(R.layout.item_bookfree_list, null);

		holder.ivItemBookImg = (ImageView) convertView
				.findViewById(R.id.iv_item_book_img);// 图书封面
		holder.tvItemBookName = (TextView) convertView
				.findViewById(R.id.tv_item_book_name);// 图书名称
		holder.tvBookAuthor = (TextView) convertView
				.findViewById(R.id.tv_book_author);// 图书作者
		// By these view ids, the discounted price goes into tv_book_riginalPrice and the original
		// price into list_book_discountPrice; follow the ids, not the field names, when changing
		// the layout.
		holder.tvBookPrice = (TextView) convertView
				.findViewById(R.id.tv_book_riginalPrice);// 图书价格
		holder.tvBookId = (TextView) convertView.findViewById(R.id.tv_bookid);
		holder.tvProductId = (TextView) convertView
				.findViewById(R.id.tv_productid);
		holder.tvRiginalPrice = (TextView) convertView
				.findViewById(R.id.list_book_discountPrice);
		holder.llv = (LinearLayout) convertView.findViewById(R.id.ll_listviewitems);
		holder.tvbookTypeAndfileSize = (TextView) convertView.findViewById(R.id.tv_book_type_filesize);
		
		HashMap<String, Object> map = items.get(position);
		holder.tvItemBookName.setText(map.get("bookName").toString());
		WSSepReaderApp.imageLoader.displayImage(map.get("coverimg").toString(),
				holder.ivItemBookImg, options, new WSBaseAdapter.MyImageLoadingListener());
		
		String type = "";
		if (map.get("bookType") != null && !TextUtils.isEmpty("" + map.get("bookType"))) {
			// Same mapping as the common list: 0 is "epub", 1 is "pdf", other numbers leave the
			// type empty, and text that is not a number throws.
			if(Integer.parseInt("" + map.get("bookType")) == 0){
				type = "epub";
			} else if(Integer.parseInt("" + map.get("bookType")) == 1){
				type = "pdf";
			}
		}
		String fileSize = "";
		if(map.get("fileSize")!= null && !TextUtils.isEmpty("" + map.get("fileSize"))){
			fileSize = AppUtils.byte2MB(Integer.parseInt("" + map.get("fileSize")));
		}
		// This line is always shown, so with an unknown type and no size it displays both labels
		// with empty values.
		holder.tvbookTypeAndfileSize.setText("格式：" + type + "   文件大小：" + fileSize);

		holder.tvBookAuthor.setText("" + map.get("author"));
		// A missing discountReadpoint key prints as "¥ null阅点".
		holder.tvBookPrice.setText("¥ "+map.get("discountReadpoint")+ "阅点");
		holder.tvBookId.setText("" + map.get("bookID"));
		holder.tvRiginalPrice.setText("¥ "
				+ map.get("riginalReadpoint")+"阅点");
		// The strike-through below is still applied when the view is hidden. setFlags replaces all
		// of the paint's flags, which is why ANTI_ALIAS_FLAG is OR'd back in beside
		// STRIKE_THRU_TEXT_FLAG.
		if (isfree){
			holder.tvRiginalPrice.setVisibility(View.GONE);
		}
		
		// 原价加删除线
		holder.tvRiginalPrice.getPaint()
				.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		
		holder.tvProductId.setText("" + map.get("productID"));
		convertView.setTag(holder);
		return convertView;
	}

	private class HolderAdapter {
		ImageView ivItemBookImg;
		TextView tvItemBookName;
		TextView tvBookAuthor;
		TextView tvBookPrice;
		Button iconBooktagRank; // 排行
		TextView tvBookId; // 书籍id
		TextView tvProductId; // 产品id
		TextView tvRiginalPrice; // 原价
		LinearLayout llv; // list listView不同状态显示判断
		TextView tvbookTypeAndfileSize;
	}
}
