/*
 * Shows a list of feed categories as rows of titles built from the store_book_category_summary
 * layout. Clicking a row hands that category's detail link and title to the SwitchViewSpi set
 * through setSwitchView. The click handler calls it without a null check, so it must be set before
 * any row is clicked.
 */
package com.zaltero.ninemonth.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JoyReading.R;
import com.zaltero.ninemonth.bookstore.parsexml.entry.feed.AbstrFeedCategory;
import com.zaltero.ninemonth.bookstore.spi.SwitchViewSpi;

import java.util.List;
import java.util.logging.Logger;

public class BooksCategoryListAdapter extends BaseAdapter {
	
	private static Logger log = Logger.getLogger(BooksCategoryListAdapter.class.getSimpleName());
	private List<AbstrFeedCategory> list;
	private LayoutInflater inflater;
	private SwitchViewSpi switchView;
	
	public BooksCategoryListAdapter(Context context, List<AbstrFeedCategory> list){
		this.list = list;
		 inflater = LayoutInflater.from(context);
	}
	
	public SwitchViewSpi getSwitchView() {
		return switchView;
	}

	public void setSwitchView(SwitchViewSpi switchView) {
		this.switchView = switchView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int id) {
		return list.get(id);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int id, View convertView, ViewGroup parent) {
		HoldView holdView;
		// A fresh row gets its holder stored as its tag, and a recycled row reads that holder back
		// instead of searching its children again.
		if(convertView == null){
			holdView = new HoldView();
			convertView = inflater.inflate(R.layout.store_book_category_summary, null);
			holdView.name = (TextView)convertView.findViewById(R.id.store_category_name);
			holdView.imgGoto = (ImageView)convertView.findViewById(R.id.store_img_category_goto);
			
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView)convertView.getTag();
		}
		
		holdView.name.setText(list.get(id).getTitle());
		holdView.imgGoto.setImageResource(R.drawable.store_page_goto);
		
		// The whole row is clickable. The listener is replaced on each bind, so it always uses the
		// row's current id.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				log.info("Category-"+id+"-"+list.get(id).getTitle());
				// The callback is fetched at click time, not bind time, so setting it after the
				// rows are shown still takes effect.
				SwitchViewSpi impl = getSwitchView();
				impl.switchBooksView(list.get(id).getDetail().getLinkHref(), list.get(id).getTitle());
			}
		});
		
		return convertView;
	}

	class HoldView {
		TextView name;
		ImageView imgGoto;
	}
	

}
