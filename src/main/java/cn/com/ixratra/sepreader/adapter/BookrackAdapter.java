/*
 * Binds a list of Book objects to bookshelf grid cells, showing each cell's cover, name, download
 * state and reading progress, with an edit mode that shows a checkbox per cell. getView builds
 * each cell once and caches it in viewMap by position. notifyDataSetChanged empties that cache so
 * the cells are rebuilt. Download progress arrives as Messages on the handler, which is registered
 * with TaskManerger or passed to BookDownLoadUtil, and handleMessage updates the GridHolder
 * carried in each message. Checkbox state lives in a static map keyed by position and is reset by
 * initDate.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.businesslogic.IntentBL;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.spi.AdapterListener;
import cn.com.ixratra.sepreader.utils.BookDownLoadUtil;
import cn.com.ixratra.sepreader.utils.Holder;
import cn.com.ixratra.sepreader.utils.TaskManerger;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;
import com.ws.file.util.FileUtil;
import com.ws.format.util.FormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookrackAdapter extends WSBaseAdapter  {
	 protected LayoutInflater mInflater;
	 protected Context context;
	 protected boolean isEdit = false;
	 protected List<Book> list;
	 protected AdapterListener adapterListener;
	 /**
	  * Cache of built cells keyed by list position; getView returns a cached cell instead of using
	  * convertView, so a cell keeps its bound state until this map is replaced.
	  */
	 protected Map<Integer,View> viewMap ;
	 /**
	  * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
	  * download updates are applied to views on that thread.
	  */
	 protected Handler handler = new Handler(){
		public synchronized void handleMessage(Message msg){
			BookrackAdapter.this.handleMessage(msg);
		};
	 };
	 /**
	  * Holds the part of the context's default toString between the last '.' and the last '@'; for
	  * example "a.b.MainActivity@41f2" gives "MainActivity". It relies on toString containing both
	  * characters in that order.
	  */
	 protected String csouce;
	 /**
	  * Rounded placeholder cover, made from no_image with corner radius 7, shown first in every
	  * cell and kept whenever a real cover cannot be decoded.
	  */
	 protected Bitmap bitmap ;
	 /**
	  * Static, so every adapter shares one map, and each constructor replaces it with a new empty
	  * map before initDate fills it.
	  */
	 protected static HashMap<Integer, Boolean> isSelected;
	 protected List<Book> deletelist;
	 protected Context obj;
	 
		public BookrackAdapter(Context c, List<Book> list) {
			context = c;
			this.list = list;
			String temp = c.toString();
			csouce = temp.substring(temp.lastIndexOf(".")+1 ,temp.lastIndexOf("@"));
			mInflater = LayoutInflater.from(context);
			isSelected = new HashMap<Integer, Boolean>();
			viewMap = new HashMap<Integer, View>();
			mDrawable = context.getResources().getDrawable(R.drawable.no_image) ;
			bitmap = FormatUtil.toRoundCorner( FormatUtil.drawableToBitmap(mDrawable),7 ) ;
			initDate();
		}

		/**
		 * Puts false for positions 0 to size-1. Keys beyond the current size are not removed, so
		 * stale entries can remain after the list shrinks.
		 */
		public void initDate(){
		       if (list != null) {
		    	   for (int i = 0; i < list.size(); i++) {
			           isSelected.put(i, false);
			        }
		       }
		}
		public AdapterListener getAdapterListener() {
			return adapterListener;
		}
		public void setAdapterListener(AdapterListener adapterListener) {
			this.adapterListener = adapterListener;
		}
			
		public Context getObj() {
			return obj;
		}
		public void setObj(Context obj) {
			this.obj = obj;
		}
		public List<Book> getDeletelist() {
			return deletelist;
		}
		public void setDeletelist(List<Book> deletelist) {
			this.deletelist = deletelist;
		}
		public List<Book> getList() {
			return list;
		}
		/**
		 * Goes through the overridden notify, so every cell is rebuilt, but selection entries are
		 * not reset here.
		 */
		public void setList(List<Book> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}
		public boolean getEdit() {
			return isEdit;
		}

		public void setEdit(boolean isEdit) {
			// The overridden notify clears viewMap, so every row is rebuilt with the current edit
			// layout, while initDate() clears every selection.
			this.isEdit = isEdit;
			initDate();
			notifyDataSetChanged();
		}
		
		@Override
		public void notifyDataSetInvalidated() {
			super.notifyDataSetInvalidated();
		}
		
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Clearing the cache forces getView to inflate and bind every position again on the next
		// layout.
		viewMap.clear();
		viewMap = null;
		viewMap = new HashMap<Integer, View>();
	}
	
	/**
	 * Notifies without clearing viewMap, so the grid asks for its views again and receives the
	 * cached cells unchanged.
	 */
	public  void notfyReset(){
		super.notifyDataSetChanged();
	}
	
	/**
	 * Expects msg.obj to be a GridHolder and the data bundle to carry the Book under "book".
	 * Book.getDowloadIsOK selects the branch: 0 means in progress or failed, 1 means finished, and
	 * any other value is ignored.
	 */
	protected void handleMessage(Message msg){
		Holder holdler  =  (Holder) msg.obj ;
		if(holdler == null){
			return ;
		}
		GridHolder mView = ( GridHolder ) holdler ;
		Bundle bundle = msg.getData();
		if(bundle==null){
			return ;
		}
		Book book = (Book) bundle.get("book");
		
		if(book==null){
			return ;
		}
		int isOK = book.getDowloadIsOK();
		switch (isOK) {
		case 0:// 加载中
			// A non-negative arg1 is a percentage; for example 42 shows "已下载  42%". A negative
			// arg1 marks a failed download and makes the cell clickable to retry.
			int progress = msg.arg1;
			if(progress >= 0){
				mView.pb.setVisibility(View.VISIBLE);
				mView.pb.setProgress(progress);
				mView.state.setText("已下载  "+progress+"%");
				mView.mLinearLayout.setOnClickListener(null);
				mView.mLinearLayout.setOnLongClickListener(null);
			}else{
				mView.loadfail.setVisibility(View.VISIBLE);
				mView.mLinearLayout.setOnClickListener(new StartOnClickListener(book,mView));
				mView.mLinearLayout.setOnLongClickListener(null);
				mView.pb.setVisibility(View.GONE);
				mView.state.setText("下载失败");
			}
			break;
		case 1:// 加载完成
			mView.pb.setVisibility(View.GONE);
			mView.loadfail.setVisibility(View.GONE);
			mView.mLinearLayout.setOnClickListener(new IntentToReadOnClickListener(book));
			mView.mLinearLayout.setOnLongClickListener(null);
			mView.state.setText("下载完成");
			String lable = book.getLable();
			// For source-3 books with a label, the continue-reading text is also written back to
			// the book with update(), so later rebuilds read it from getReadScheduleToCha.
			if(lable != null && book.getBookSource() == 3 ){
				book.setReadScheduleToCha("点击继续阅读");
				book.update();
				mView.state.setText("点击继续阅读");
				mView.bookType.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public int getCount() {
		return list == null ? 0: list.size();
	}

	@Override
	public Object getItem(int index) {
		return list == null? null : list.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Item ids are simply positions, so they are not stable across list changes.
		return index;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {       //将list_item的接口给暴露出来了
		return isSelected;
	}
	   
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		BookrackAdapter.isSelected = isSelected;
	}
		
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View itemView = viewMap.get(index);
		Book info = null;
		GridHolder holder = null;		
		if(list == null || list.size()-1 < index){
			return null;
		}
		info = list.get(index);
		// Binding happens only when a position has no cached cell. After that, only the checkbox
		// below and handler messages change the cell.
		if(itemView==null){
			itemView = mInflater.inflate(R.layout.item_grid_book,null);
			holder = new GridHolder();
			holder.setInfo(info);
			holder.mLinearLayout = (LinearLayout)itemView.findViewById(R.id.item_root);
			holder.bookImage = ( ImageView ) itemView.findViewById(R.id.iv_envelope_img);
			holder.bookType = ( ImageView ) itemView.findViewById(R.id.iv_type);
			holder.loadfail = ( ImageView ) itemView.findViewById(R.id.iv_load_state);
			holder.pb = ( ProgressBar ) itemView.findViewById(R.id.pb_load_progressbar);
			holder.bookname = ( TextView ) itemView.findViewById(R.id.tv_bottom_bookname);
			holder.state = ( TextView ) itemView.findViewById(R.id.tv_bottom_bookstate);
			holder.checkbox = (CheckBox) itemView.findViewById(R.id.item_cb);
			itemView.setTag(holder);
			viewMap.put(index, itemView);
			
			
			String bookName = info.getBookName();
			int bookSource  = info.getBookSource();
			String pro = info.getReadScheduleToCha();
			// In edit mode no click listener is set and the download state switch is skipped, so
			// cells only show their checkboxes.
			if(isEdit){
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.loadfail.setVisibility(View.GONE);
				holder.pb.setVisibility(View.GONE);
			}else{
				// Source-1 books open directly for reading; the switch below can still replace
				// this text and listener.
				if( bookSource == 1){
					holder.mLinearLayout.setOnClickListener(new IntentToReadOnClickListener(info));
					holder.mLinearLayout.setOnLongClickListener(null);
					holder.state.setText("打开阅读");
				}
				// BookDownLoadUtil.switchstate picks the cell state. 20 and 30 show loading and 2
				// and 3 show finished. -2 and -3 show failure, and 111 offers a download. The try
				// tag goes with 20, 2 and -2, and the new tag with the rest. Any other code leaves
				// the inflated layout's defaults.
				switch(BookDownLoadUtil.switchstate(info)){    
				case 20:
					isLoadingUI(holder, R.drawable.icon_booktag_try, info);
					break;
				case 30:
					isLoadingUI(holder, R.drawable.icon_booktag_new, info);
					break;
				case 2: // 试读阅读完成
					isSuccessUI(holder, R.drawable.icon_booktag_try, info);
					break;
				case 3: // 正常书加载完成
					isSuccessUI(holder, R.drawable.icon_booktag_new, info);
					break;
				case -3:
					isFailUI(holder, R.drawable.icon_booktag_new, info);
					break;
				case -2:   // 失败
					isFailUI(holder, R.drawable.icon_booktag_try, info);
					break;
				case 111:
					isSendbook(holder, R.drawable.icon_booktag_new, info);
					break;
				}
			}
			holder.bookname.setText(bookName);
			// 显示阅读进度，下载失败时保留失败提示
			if(pro != null){
					// Reading progress never overwrites the failure text. Otherwise "35%" becomes
					// "已读 35%" and "NaN%" becomes "已读完 ", while the two finished phrases are shown
					// as they are.
					if(!"下载失败".equals(holder.state.getText().toString())){
						if("已读完".equals( pro )){
							holder.state.setText(pro);
						}else if("点击继续阅读".equals(pro)){
							holder.state.setText(pro);
						}else{
							holder.state.setText("已读 "+pro);
							if("NaN%".equals(pro)){
								holder.state.setText("已读完 ");
							}
						}
						if(bookSource == 3){ // 不显示书的类型图标
							holder.bookType.setVisibility(View.GONE);
						}
					}
			}
			String lable = info.getLable();
			// Labelled source-3 books hide the type icon even when no progress text exists.
			if(!TextUtils.isEmpty(lable) && bookSource == 3){
				holder.bookType.setVisibility(View.GONE);
			}
			//封面
			String uri =	info.getCoverimg();
			// The placeholder goes in first so the cell is never blank while a cover is decoded or
			// downloaded.
			holder.bookImage.setImageBitmap(bitmap);
			if(uri!=null && !"".equals(uri)){
				try {
					InputStream is = null ;
					// Cached covers are looked up under Constant.bookcoverDr, named by
					// WSHerlper.passBase64 of the cover URI plus ".jpg".
					File coverFile = FileUtil.newFile(Constant.bookcoverDr +"/"+ WSHerlper.passBase64(uri)+".jpg"  );
					// File.length returns 0 for a missing file as well as an empty one, so both
					// cases fall through to a network load through the shared image loader.
					if(coverFile.length()>0){
						Bitmap bmp = null ;
						try {
							is = new FileInputStream(coverFile);
							// If decoding runs out of memory, bmp stays null and the placeholder
							// is kept; the stream is closed either way.
							bmp = FormatUtil.inputStreamToBitmap(is) ;
						}catch (OutOfMemoryError e) {
						}finally{
							try {
								if(is!=null){
									is.close();
								}
							} catch (Exception e) {
								Log.e("BookrackAdapter",e.toString());
							}
						}
						if(bmp == null){
							holder.bookImage.setImageBitmap(bitmap);
						}else{
							holder.bookImage.setImageBitmap(FormatUtil.toRoundCorner(bmp,7));
						}
					}else{
						WSSepReaderApp.getInstance();
						WSSepReaderApp.imageLoader.displayImage(uri, holder.bookImage, options, new CoverImageLoadingListener());
					}
				} catch (Exception e1) {
					holder.bookImage.setImageBitmap(bitmap);
					WSSepReaderApp.getInstance();
					WSSepReaderApp.imageLoader.displayImage(uri, holder.bookImage, options, new CoverImageLoadingListener());
				}
			}else{
				holder.bookImage.setImageBitmap(bitmap);
			}
		}else{
			holder = (GridHolder) itemView.getTag();
		}
		// Runs for new and cached cells alike, so the checkbox follows the shared selection map on
		// every call; a missing key leaves the checkbox as it is.
		if(getIsSelected() != null && getIsSelected().get(index) != null){
			if(holder.checkbox != null){
				holder.checkbox.setChecked(getIsSelected().get(index));
			}
		}
		return itemView;
	}

	/**
	 * Returns a holder to a neutral state: no listeners, placeholder cover, no type icon, and
	 * progress, failure icon and checkbox hidden.
	 */
	protected void defautUI(GridHolder holder) {
		holder.mLinearLayout.setOnClickListener(null);
		holder.mLinearLayout.setOnLongClickListener(null);
		holder.bookImage.setImageBitmap(bitmap);
		holder.bookType.setImageBitmap(null);
		holder.loadfail.setVisibility(View.GONE);
		holder.pb.setVisibility(View.GONE);
		holder.pb.setProgress(0);
		holder.checkbox.setVisibility(View.GONE);
	}

	/**
	 * A click on a failed cell starts the download again through StartOnClickListener.
	 */
	protected void isFailUI(GridHolder holder, int res, Book info) {
		holder.bookType.setImageResource(res);
		holder.state.setText("下载失败");
		holder.loadfail.setVisibility(View.VISIBLE);
		holder.mLinearLayout.setOnClickListener(new StartOnClickListener(info,holder));
		holder.mLinearLayout.setOnLongClickListener(null);
	}

	/**
	 * Looks like the failure state but reads "点击下载"; the click starts the first download.
	 */
	protected void isSendbook(GridHolder holder, int res, Book info) {
		holder.bookType.setImageResource(res);
		holder.state.setText("点击下载");
		holder.loadfail.setVisibility(View.VISIBLE);
		holder.mLinearLayout.setOnClickListener(new StartOnClickListener(info,holder));
		holder.mLinearLayout.setOnLongClickListener(null);
	}

	protected void isSuccessUI(GridHolder holder, int res, Book info) {
		holder.bookType.setImageResource(res);
		holder.loadfail.setVisibility(View.GONE);
		holder.state.setText("下载完成");
		holder.mLinearLayout.setOnClickListener(new IntentToReadOnClickListener(info));
		holder.mLinearLayout.setOnLongClickListener(null);
	}

	protected void isLoadingUI(GridHolder holder, int res, Book info) {
		holder.bookType.setImageResource(res);
		holder.pb.setVisibility(View.VISIBLE);
		holder.loadfail.setVisibility(View.GONE);
		holder.state.setText("下载中");
		holder.mLinearLayout.setOnClickListener(null); // 再次点击无效
		holder.mLinearLayout.setOnLongClickListener(null);
		// Registers this adapter's handler with TaskManerger under the book id, so a download
		// already running sends its progress to this holder.
		TaskManerger.getInstance().regestarHandler(handler, holder, info.getBookID());
	}

	
	/**
	 * Rounds each network-loaded cover with the same radius 7 as the placeholder before passing it
	 * on to the base listener.
	 */
	private class CoverImageLoadingListener extends MyImageLoadingListener {

	        @Override
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            ((ImageView) view).setImageBitmap( FormatUtil.toRoundCorner(loadedImage, 7) );
	            super.onLoadingComplete(imageUri, view, loadedImage);
	    }
	}
	
	
	/**
	 * Starts a download for one cell. Clicks are ignored while the app reports reading, and the
	 * download only starts when BookDownLoadUtil.precondition returns 0. The cell then switches to
	 * the loading look, and progress comes back through handler with this holder.
	 */
	protected class StartOnClickListener implements View.OnClickListener{
		
		protected GridHolder holder;
		protected Book book;
		protected StartOnClickListener(Book book,GridHolder holder){
			this.book = book;
			this.holder= holder;
		}
		
		@Override
		public void onClick(View v) {
			if(!WSSepReaderApp.getInstance().isReading()){
				int precondition = BookDownLoadUtil.precondition(context, book.getBookID());
				if(precondition==0){
					holder.pb.setVisibility(View.VISIBLE);
					holder.loadfail.setVisibility(View.GONE);
					holder.state.setText("下载中");
					BookDownLoadUtil.downLoadBook(book, handler,holder) ;
				}
			}
		}
	}
	
	


	protected class IntentToReadOnClickListener implements View.OnClickListener{
		
		protected Book book ;
		
		protected IntentToReadOnClickListener(Book book) {
			this.book = book;
		}

		@Override
		public void onClick(View v) {
			// Passes this adapter along with the book, so the reading flow can reach the adapter
			// that started it.
			IntentBL.intentToRead(context, book, false, BookrackAdapter.this);
		}
	}




	/**
	 * Holds one cell's views and implements Holder, so download code can update a cell through
	 * that interface or in handleMessage.
	 */
	public final  class GridHolder  implements Holder{
		public ImageView bookImage ;
		public ImageView bookType ;
		public ImageView loadfail ;
		public ProgressBar pb ;
		public TextView bookname ;
		public TextView state ;
		public LinearLayout mLinearLayout;
		public CheckBox checkbox;
		public Book info;
		public TextView booktype;
		public TextView filesize;
		public TextView author;
		public Book getInfo() {
			return info;
		}
		public void setInfo(Book info) {
			this.info = info;
		}
		
		@Override
		public void setProgress(int progress) {
			// Uses the same "已下载  n%" text as handleMessage, so progress looks alike whichever
			// path delivers it.
			this.pb.setProgress(progress);
			this.state.setText("已下载  " + progress + "%");
		}

		@Override
		public void setText(String record) {
			bookname.setText(record) ;
		}
		
		@Override
		public void setState(int loading) {
		}
	}
}
