/*
 * Feeds a horizontal strip of Book covers. Each cell shows the title and a cover loaded
 * asynchronously with the inherited display options, and keeps the book ID and product ID in
 * TextViews. Clicking a cell opens BookDetailsActivity with those IDs as extras when a network is
 * available; without one it shows a toast. Unlike the other list adapters here, it reuses
 * convertView through a GridHolder stored in the view's tag.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.activity.BookDetailsActivity;
import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.List;

/**
 * 横向书籍:书籍
 */
public class BookHorizontalAdapter extends WSBaseAdapter
{
	private List<Book> list;
	private Context context;
	private LayoutInflater mInflater;
	private String csouce;

	public BookHorizontalAdapter(Context c, List<Book> List)
	{
		this.context = c;
		this.list = List;
		String temp = c.toString();
		// Takes the text between the last "." and the last "@" of the context's toString(); for
		// the default form "pkg.MainActivity@1a2b" this yields "MainActivity".
		csouce = temp.substring(temp.lastIndexOf(".")+1, temp.lastIndexOf("@"));
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int pos)
	{
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {

		final GridHolder clickHolder;
		GridHolder holder = null;
		// Views are inflated only when none is offered for recycling, and the holder is attached
		// once; recycled views return their holder from the tag.
		if (view == null){
			view = mInflater.inflate(R.layout.item_book, null);// 加载布局
			holder = new GridHolder();
			holder.bookImage = (ImageView) view.findViewById(R.id.item_imageView);
			holder.bookName = (TextView) view.findViewById(R.id.tv_bookname);
			holder.tvBookId = (TextView) view.findViewById(R.id.tv_bookid);
			holder.tvProductId = (TextView) view.findViewById(R.id.tv_productid);

			view.setTag(holder);
		}else{
			holder = (GridHolder) view.getTag();
		}
		Book info = list.get(pos);
		// Null entries skip binding, so no field is written for them.
		if(info != null){
			holder.bookName.setText("" + info.getBookName());
			WSSepReaderApp.imageLoader.displayImage(info.getCoverimg(), holder.bookImage, options,
					new WSBaseAdapter.MyImageLoadingListener());
			holder.tvBookId.setText("" + info.getBookID());
			holder.tvProductId.setText("" + info.getProductID());
		}
		// The listener needs a final reference to capture. It reads the IDs from the TextViews at
		// click time, which on a recycled view hold the values from the latest bind.
		clickHolder = holder;
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//无网络提示信息
				if ((!MWPublic.hasNetwork())) {
					WSHerlper.toastInfo(BookHorizontalAdapter.this.context, R.string.err_network_unreachable);
				} else {
					Intent intent = new 	Intent();
					intent.setClass(context, BookDetailsActivity.class);
					// getText returns a CharSequence, so both extras are stored as CharSequence
					// rather than String.
					intent.putExtra("bookID", clickHolder.tvBookId.getText());
					intent.putExtra("productID", clickHolder.tvProductId.getText());
					context.startActivity(intent);
				}
			}
		});
		return view;
	}

	private class GridHolder
	{
		ImageView bookImage;
		TextView bookName;
		TextView tvBookId;
		TextView tvProductId;
	}

}
