/*
 * Builds rows for a bookstore list from maps keyed bookName, coverimg, bookType, fileSize, author,
 * readpoint, bookID, riginalPrice, productID and ID. getView inflates a new row on each call and
 * starts the cover load with the inherited display options. It turns the numeric bookType and the
 * byte fileSize into a format and size line, and writes the rest as text. When the three-argument
 * constructor received "order" as its source, each row also shows its 1-based rank and a right
 * arrow. The no-argument constructor leaves items null, so getCount and getView depend on one of
 * the other constructors.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.ui.ContactChoiceDialog;
import cn.com.ixratra.sepreader.utils.AppUtils;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 常用书籍列表Adapter
 */
public class BookListCommonAdapter extends WSBaseAdapter {
	/**
	 * Source tag set only by the three-argument constructor; only the exact value "order" turns on
	 * the rank display.
	 */
	private String csouce;
	private LayoutInflater myInflater = null;

	private Context context = null;

	private boolean isEditable = false;
	private ContactChoiceDialog delConfirmDlg;
	private ArrayList<HashMap<String, Object>> items;
	private ArrayList<Book> bookPre = null;

    public BookListCommonAdapter(){
    	
    }
	
	public BookListCommonAdapter(Context ct, ArrayList<HashMap<String, Object>> arr) {
		this.context = ct;
		this.items = arr;
	}
	
	//排行列表
	public BookListCommonAdapter(Context ct, ArrayList<HashMap<String, Object>> arr, String csouce) {
		this.context = ct;
		this.items = arr;
		this.csouce = csouce;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderAdapter holder = new HolderAdapter();
		myInflater = LayoutInflater.from(context);
		convertView = myInflater.inflate(R.layout.item_bookicity_list, null);

		holder.ivItemBookImg = (ImageView) convertView
				.findViewById(R.id.iv_item_book_img);// 图书封面
		holder.tvItemBookName = (TextView) convertView
				.findViewById(R.id.tv_item_book_name);// 图书名称
		holder.tvBookAuthor = (TextView) convertView
				.findViewById(R.id.tv_book_author);// 图书作者
		holder.tvBookPrice = (TextView) convertView
				.findViewById(R.id.tv_book_price);// 图书价格
		holder.tvBookId = (TextView) convertView
				.findViewById(R.id.tv_bookid);
		holder.tvProductId = (TextView) convertView
				.findViewById(R.id.tv_productid);
		holder.tvRiginalPrice = (TextView) convertView
				.findViewById(R.id.list_book_originalprice);
		holder.llitem = (LinearLayout) convertView
				.findViewById(R.id.ll_common_items);
		holder.tvOrder = (TextView) convertView.findViewById(R.id.tv_order); // 排序中数字序号
		holder.llarrRight = (LinearLayout) convertView
				.findViewById(R.id.ll_arrRight);
		holder.tvId = (TextView) convertView.findViewById(R.id.tv_id); // ID
		holder.tvbookTypeAndfileSize = (TextView) convertView.findViewById(R.id.tv_book_type_filesize);
		
		HashMap<String, Object> map = items.get(position);
		// bookName and coverimg must be present and non-null, because toString is called on them
		// directly.
		holder.tvItemBookName.setText(map.get("bookName").toString());
		
		WSSepReaderApp.imageLoader.displayImage(map.get("coverimg").toString(),
				holder.ivItemBookImg, options, new WSBaseAdapter.MyImageLoadingListener());
		
		String type = "";
		// bookType is parsed as an int: 0 shows "epub", 1 shows "pdf", and any other number leaves
		// the type empty. Text that is not a number makes parseInt throw NumberFormatException.
		if (map.get("bookType") != null && !TextUtils.isEmpty("" + map.get("bookType"))) {
			if(Integer.parseInt("" + map.get("bookType")) == 0){
				type = "epub";
			} else if(Integer.parseInt("" + map.get("bookType")) == 1){
				type = "pdf";
			}
		}
		String fileSize = "";
		if(map.get("fileSize")!= null && !TextUtils.isEmpty("" + map.get("fileSize"))){
			// The raw byte count must fit in an int to parse; AppUtils.byte2MB formats it for
			// display.
			fileSize = AppUtils.byte2MB(Integer.parseInt("" + map.get("fileSize")));
		}
		//文件格式 && 文件大小
		if(TextUtils.isEmpty(type) && TextUtils.isEmpty(fileSize)){
			holder.tvbookTypeAndfileSize.setVisibility(View.GONE);
		}else{
			holder.tvbookTypeAndfileSize.setVisibility(View.VISIBLE);
			holder.tvbookTypeAndfileSize.setText("格式：" + type + "   文件大小：" + fileSize);
		}
		
		// Unlike the checked fields above, a missing key here prints the text "null".
		holder.tvBookAuthor.setText("" + map.get("author"));
		// The price is the readpoint value followed by the 阅点 unit, with no formatting.
		holder.tvBookPrice.setText(map.get("readpoint") + "阅点");
		holder.tvBookId.setText("" + map.get("bookID"));
		holder.tvRiginalPrice.setText(""
				+ map.get("riginalPrice"));// 原价
		holder.tvProductId.setText("" + map.get("productID"));
		// Every map value is also stored in row TextViews such as this one, so the row carries its
		// own IDs.
		holder.tvId.setText("" + map.get("ID"));
		
		// 排行记录
		if ("order".equals(csouce)) {
			holder.tvOrder.setVisibility(View.VISIBLE); // 数字可见
			// Rank is position plus one, so the first row shows "1"; rows outside "order" mode
			// keep their layout default, since each row is freshly inflated.
			holder.tvOrder.setText("" + (position + 1)); // 排序中数字
			holder.llarrRight.setVisibility(View.VISIBLE); // 箭头可见
		}

		convertView.setTag(holder);
		return convertView;
	}

	/** 刷新列表 */
	public void setDataChanged() {
		// Same as notifyDataSetChanged: every row is rebuilt from the current items.
		super.notifyDataSetChanged();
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
		TextView tvOrder; // 排序中数字
		LinearLayout llitem; // 排序
		LinearLayout llarrRight;
		TextView tvId; // ID
		TextView tvbookTypeAndfileSize;
	}
}
