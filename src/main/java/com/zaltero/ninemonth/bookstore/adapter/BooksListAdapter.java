/*
 * Binds book summaries to rows of the store_book_summary layout, loading each cover through the
 * loader from AsyncImageLoader.getIntence() and shortening long titles and author names. A row
 * click passes the book's detail link and the image loader to the SwitchDetailViewSpi set with
 * setSwitchDetailView, which must be set before any click. One shared TouchView gives every row a
 * pressed background. removeMoreData and getList act directly on the list the adapter displays.
 */
package com.zaltero.ninemonth.bookstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JoyReading.R;
import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookSummary;
import com.zaltero.ninemonth.bookstore.spi.ImageCallbackSpi;
import com.zaltero.ninemonth.bookstore.spi.SwitchDetailViewSpi;
import com.zaltero.ninemonth.bookstore.util.AsyncImageLoader;

import java.util.List;
import java.util.logging.Logger;

public class BooksListAdapter extends BaseAdapter {
	
	static Logger log = Logger.getLogger(BooksListAdapter.class.getSimpleName());
	private List<AbstrBookSummary> list;
	private LayoutInflater inflater;
	private AsyncImageLoader imgLoader;
	private SwitchDetailViewSpi switchDetailView;
	/**
	 * One listener instance serves every row, since it keeps no state and acts only on the view
	 * passed to it.
	 */
	private View.OnTouchListener touch = new TouchView();
	
	public SwitchDetailViewSpi getSwitchDetailView() {
		return switchDetailView;
	}

	public void setSwitchDetailView(SwitchDetailViewSpi switchDetailView) {
		this.switchDetailView = switchDetailView;
	}

	public BooksListAdapter(Context context, List<AbstrBookSummary> list){
		this.list = list;
		inflater = LayoutInflater.from(context);
		imgLoader = AsyncImageLoader.getIntence();
	}
	
	 /**
	  * Drops entries from the end until at most ten remain. For example, 25 entries leave the
	  * first 10, while 7 entries are left as they are. Removing the last element each time avoids
	  * shifting the others.
	  */
	 public void removeMoreData(){
			while(list.size() > 10){
				list.remove(list.size()-1);
			}
		 }
	 
	 /**
	  * Returns the very list the adapter reads, so changes made through it alter what the rows
	  * show.
	  */
	 public List<AbstrBookSummary> getList(){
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
		
		AbstrBookSummary entry = list.get(position);
		
		imgLoader.loadDrawable(entry.getImage().getLinkHref(), new ImageCallbackImpl(holdView.imgCover));
		
		String mBookName = entry.getTitle();
		String mAuthorName = entry.getAuthorName();
		// Titles longer than 10 characters keep their first 8 plus "...". For example, a
		// 15-character title is shown as 11 characters, while a 10-character title is shown in
		// full.
		if(mBookName.length()>10)
			mBookName = mBookName.substring(0, 8)+"...";
		// Author names longer than 12 characters keep their first 10 plus "...". For example, a
		// 15-character name becomes 13 characters.
		if(mAuthorName.length()>12){
			mAuthorName = mAuthorName.substring(0, 10)+"...";
		}
		holdView.tvBook.setText(mBookName);
		holdView.tvAuthor.setText(mAuthorName);
		holdView.tvCategory.setText(entry.getCateLabel());
		holdView.imgGoto.setImageResource(R.drawable.store_page_goto);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				log.info("Book-"+list.get(position).getTitle());
				// The callback is fetched when the row is clicked, and the same imgLoader instance
				// is passed along with the detail link.
				SwitchDetailViewSpi impl = getSwitchDetailView();
				impl.switchBookDetailView(list.get(position).getDetail().getLinkHref(), imgLoader);
			}
		});
		convertView.setOnTouchListener(touch);
		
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
    		// Tags the view, so a late bitmap for an earlier row shown by that view is ignored.
    		imgView.setTag(this);
    	}
    	
		@Override
		public void imageLoaded(Bitmap imgDrawable) {
			if(imgView.getTag() != this)
				return;
			// When the bitmap is null, the no-cover drawable is set instead.
			if(imgDrawable != null)
			imgView.setImageBitmap(imgDrawable);
			else
			imgView.setImageResource(R.drawable.store_book_no_cover);
		}
    	
    }
    
    // Highlights the row while pressed and restores the default background on release or cancel
    class TouchView implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if(action == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.color.store_summary_bg);
			}else if(MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action){
				v.setBackgroundResource(R.color.store_summary_bg_default);
			}
			
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs and the row's click listener still fires.
			return false;
		}
    	
    }

}
