/*
 * Turns a list of string maps into book rows built from the store_book_summary layout, reading
 * each map by the keys "uri", "book", "author" and "category". getView reuses a recycled row
 * through its HoldView tag, starts a cover load on the loader from AsyncImageLoader.getIntence(),
 * and fills the text fields. ImageCallbackImpl's view-tag check keeps a bitmap from landing in a
 * row that has since been rebound. Tapping the arrow icon only logs the book's name and category.
 */
package com.zaltero.ninemonth.bookstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JoyReading.R;
import com.zaltero.ninemonth.bookstore.spi.ImageCallbackSpi;
import com.zaltero.ninemonth.bookstore.util.AsyncImageLoader;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class BookListAdapter extends BaseAdapter {
	
	static Logger log = Logger.getLogger(BookListAdapter.class.getSimpleName());
	private LayoutInflater inflater;
	/**
	 * The list is held by reference, not copied, so changes the caller makes show up the next time
	 * getCount or getView runs.
	 */
	private List<Map<String, String>> list;
	private AsyncImageLoader imgLoader;

	public BookListAdapter(Context context, List<Map<String, String>> list){
	
	     inflater = LayoutInflater.from(context);
         this.list = list;
         imgLoader = AsyncImageLoader.getIntence();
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
		// The row id is just the position, so ids do not follow an entry if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		HoldView holdView;
		
		// A null convertView means no recycled row is available. Otherwise the holder stored in
		// the row's tag is reused, which skips the findViewById lookups.
		if(convertView == null){
			holdView = new HoldView();
			convertView = inflater.inflate(R.layout.store_book_summary, null);
			holdView.imgCover = (ImageView)convertView.findViewById(R.id.store_img_book_cover_small);
			holdView.tvBook = (TextView)convertView.findViewById(R.id.store_book_name);
			holdView.tvAuthor = (TextView)convertView.findViewById(R.id.store_book_author);
			holdView.tvCategory = (TextView)convertView.findViewById(R.id.store_book_category);
			holdView.imgGoto = (ImageView)convertView.findViewById(R.id.store_img_page_goto);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView)convertView.getTag();
		}
		
		Map<String, String> map = list.get(position);
		
		// The callback is bound to this holder's cover view and tags it, so a bitmap loaded for an
		// earlier row shown by that view is ignored.
		imgLoader.loadDrawable(map.get("uri"), new ImageCallbackImpl(holdView.imgCover));
		holdView.tvBook.setText(map.get("book"));
		holdView.tvAuthor.setText(map.get("author"));
		holdView.tvCategory.setText(map.get("category"));
		holdView.imgGoto.setImageResource(R.drawable.store_page_goto);
		// A new listener is attached on every bind, replacing the one left from the row's previous
		// position. It reads the list at click time through the captured position.
		holdView.imgGoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				log.info("Book-"+list.get(position).get("book"));
				log.info("Book-"+list.get(position).get("category"));
			}
		});
		
		return convertView;
	}
	
	
	class HoldView{
		ImageView imgCover;
		TextView tvBook;
		TextView tvAuthor;
		TextView tvCategory;
		ImageView imgGoto;
	}
	
    class ImageCallbackImpl implements ImageCallbackSpi{
    	
    	private ImageView imgView;
    	
    	ImageCallbackImpl(ImageView imgView){
    		this.imgView = imgView;
    		imgView.setTag(this);
    	}
    	
		@Override
		public void imageLoaded(Bitmap imgDrawable) {
			// Only the callback most recently attached to this view matches its tag. For example,
			// if the view showed row 3 and then row 9, the bitmap for row 3 arrives with a stale
			// tag and is dropped.
			if (imgView.getTag() == this) {
				imgView.setImageBitmap(imgDrawable);
			}
		}
    	
    }

}
