/*
 * Fills book-list rows, showing each book's title, author, category and cover, and whether its
 * local PDF or EPUB copy is finished, downloading or stopped. getView looks up the local file in
 * BookInfoSupport by a path built from the SD card root, user name and title, and it loads the
 * cover through the shared AsyncImageLoader. Tapping the download icon runs
 * DownLoadOnClickListener, which builds a BookInfo and registers a handler and URL in
 * ImageCacheCollection. Unless the file is already complete, it starts a DownThread on the
 * collection's executor, and then it saves the record.
 */
package com.zaltero.ninemonth.userinfo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JoyReading.R;
import com.zaltero.ninemonth.bookshelf.DownThread;
import com.zaltero.ninemonth.bookshelf.adapter.MyHandler;
import com.zaltero.ninemonth.bookshelf.view.ViewHolder;
import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookSummary;
import com.zaltero.ninemonth.bookstore.spi.ImageCallbackSpi;
import com.zaltero.ninemonth.bookstore.util.AsyncImageLoader;
import com.zaltero.ninemonth.bookstore.util.Util;
import com.zaltero.ninemonth.common.ConstContainer;
import com.zaltero.ninemonth.po.User;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfo;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfoSupport;
import com.zaltero.ninemonth.userinfo.ImageCacheCollection;
import com.zaltero.ninemonth.util.FxUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class OrderedAdapter extends BaseAdapter {

	/** LayoutInflater用于创建View，并向View里面填充内容 */
	private LayoutInflater mInflater;
	/** item需要显示的数据 */
	private List<AbstrBookSummary> mData;
	/**
	 * Obtained once in the constructor and shared by all rows.
	 */
	private AsyncImageLoader imgLoader;
	/**
	 * Holds the local book records: getView reads status from them and onClick adds to them.
	 */
	private BookInfoSupport support;
	private User user = User.getInstance();
	private ImageCacheCollection cacheCollection = ImageCacheCollection.getInstance();

	public OrderedAdapter(Context context, List<AbstrBookSummary> data,BookInfoSupport support) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		this.support = support;
		imgLoader = AsyncImageLoader.getIntence();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			/** 实例化每个对象 */
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shelf_index_view, null);

			viewHolder.setMyLinearLayout((LinearLayout) convertView.findViewById(R.id.myLinearLayout));
			viewHolder.setShelf_left_layout((LinearLayout) convertView.findViewById(R.id.shelf_index_left_image_background));
			viewHolder.setLeft_pre((TextView) convertView.findViewById(R.id.testViewPre));

			viewHolder.setTitle((TextView) convertView.findViewById(R.id.title));
			viewHolder.setNote((TextView) convertView.findViewById(R.id.note));
			viewHolder.setDescript((TextView) convertView.findViewById(R.id.descript));

			viewHolder.setImagestate((ImageView) convertView.findViewById(R.id.imageicon2));
			viewHolder.setShelf_index_loadstatue((TextView) convertView.findViewById(R.id.shelf_index_loadstatue));
			viewHolder.setShelf_index_readandpre((LinearLayout) convertView.findViewById(R.id.shelf_index_readandpre));

			viewHolder.setRight_pre((TextView) convertView.findViewById(R.id.shelf_index_readpre));
			viewHolder.setRight_read((TextView) convertView.findViewById(R.id.shelf_index_read));
			/** 设置对应的参数值 */
			convertView.setTag(viewHolder);

		} else {
			/** 获取对应的参数值 */
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so the icon, read panel and status are hidden first, and only those
		// that apply to this book are shown again below.
		viewHolder.getImagestate().setVisibility(View.GONE);

		viewHolder.getShelf_index_readandpre().setVisibility(View.GONE);

		viewHolder.getShelf_index_loadstatue().setVisibility(View.GONE);

		// Built the same way as the path onClick stores, so a record saved there is found here.
		String path = ConstContainer.SDCARDPATH + user.getUsername() + "/" + mData.get(position).getTitle() + ".pdf";
		String path1 = ConstContainer.SDCARDPATH + user.getUsername() + "/" + mData.get(position).getTitle()+ ".epub";

		
		boolean pathtrue = support.existItem(path);
		boolean path1true = support.existItem(path1);
		
		// When neither file is recorded, the download icon is shown, and its listener is set at
		// the end of getView.
		if (!pathtrue&&!path1true) {

				viewHolder.getImagestate().setVisibility(View.VISIBLE);
				viewHolder.getImagestate().setBackgroundResource(R.drawable.nodownload_default);
			
		} else {
			BookInfo book = null;
			// If both files are recorded, the PDF record is used.
			if (pathtrue) {
				book = support.getOneBookInfo(path);
			} else {
				book = support.getOneBookInfo(path1);
			}
			viewHolder.getShelf_index_loadstatue().setVisibility(View.VISIBLE);
			// Status codes are 0 finished, 1 downloading and 2 stopped, and onClick sets 0 or 1.
			if (book.getDownloading() == 0) {
				viewHolder.getShelf_index_loadstatue().setText("已完成");	
			} else if (book.getDownloading() == 1) {
				viewHolder.getShelf_index_loadstatue().setText("下载中");
			} else if (book.getDownloading() == 2) {
				viewHolder.getShelf_index_loadstatue().setText("已停止");
			}
		}

		// Clears the previous book's cover from a recycled row until the new one loads.
		viewHolder.getShelf_left_layout().setBackgroundDrawable(null);
		// The callback tags the row's layout, so a late callback for an earlier book on this
		// recycled row is ignored.
		imgLoader.loadDrawable(mData.get(position).getImage().getLinkHref(),
				new ImageCallbackImpl(viewHolder.getShelf_left_layout()));

		viewHolder.getTitle().setText(mData.get(position).getTitle());

		String title = mData.get(position).getTitle();
		String descript = mData.get(position).getAuthorName();
		String note = mData.get(position).getCateLabel();

		// Titles over 10 characters are cut to 8 plus "...", so an 11-character title shows its
		// first 8 characters and the dots.
		viewHolder.getTitle().setText(title.length() > 10 ? title.substring(0, 8) + "..." : title);
		if (descript != null) {
			// Author and category follow the same rule with limits of 12 and 10, so a 13-character
			// name becomes 10 characters and "...".
			viewHolder.getDescript().setText("作者: " + (descript.length() > 12 ? descript.substring(0, 10) + "..." : descript));
		} else {
			viewHolder.getDescript().setText("作者:");
		}
		if (note != null) {
			viewHolder.getNote().setText("分类: " + (note.length() > 12 ? note.substring(0, 10) + "..." : note));
		} else {
			viewHolder.getNote().setText("分类:");
		}
		// Binds this row's summary and status text, replacing any listener left from a recycled
		// row.
		viewHolder.getImagestate().setOnClickListener(new DownLoadOnClickListener(mData.get(position),viewHolder.getLeft_pre(), viewHolder.getShelf_index_loadstatue()));

		return convertView;
	}

	class DownLoadOnClickListener implements android.view.View.OnClickListener {
		private AbstrBookSummary bookViewEntry;
		private TextView textView;

		public DownLoadOnClickListener(AbstrBookSummary bookViewEntry, TextView view, TextView textView) {
			this.bookViewEntry = bookViewEntry;
			this.textView = textView;
		}

		@Override
		public void onClick(View v) {

			BookInfo bookInfo = new BookInfo();
			bookInfo.setBookName(bookViewEntry.getTitle());
			bookInfo.setImagePath(Util.replace(bookViewEntry.getImage().getLinkHref()));
			bookInfo.setBookAuthor(bookViewEntry.getAuthorName());
			bookInfo.setBookType(bookViewEntry.getCateLabel());
			bookInfo.setDownloading(1);
			String url = null;
			// The EPUB link is preferred, and the PDF link is used only when the EPUB link is
			// missing.
			if (bookViewEntry.getEpub() != null) {
				url = bookViewEntry.getEpub().getLinkHref();
			} 

			if (url == null) {
				url = bookViewEntry.getPdf().getLinkHref();
				// The link length must be a decimal number, or Long.parseLong throws
				// NumberFormatException.
				bookInfo.setSize(Long.parseLong(bookViewEntry.getPdf().getLinkLength()));
				bookInfo.setBookPath(ConstContainer.SDCARDPATH + user.getUsername() + "/" + bookViewEntry.getTitle() + ".pdf");
			} else {
				bookInfo.setSize(Long.parseLong(bookViewEntry.getEpub().getLinkLength()));
				bookInfo.setBookPath(ConstContainer.SDCARDPATH + user.getUsername() + "/" + bookViewEntry.getTitle() + ".epub");
			}

			// Stops when the title would place the file outside the user's folder, for example a
			// title containing "../".
			if (!isInsideUserFolder(bookInfo.getBookPath())) {
				return;
			}

			// Fills the user id placeholder in the link with the user name.
			url = url.replace("userId={userId}", "userId=" + user.getUsername());
			bookInfo.setUrlpath(url);

			MyHandler handler = new MyHandler(support, bookInfo.getBookPath());
			// The handler and URL are keyed by the book path, the same key used for the download
			// thread below.
			cacheCollection.addHandlerItem(bookInfo.getBookPath(), handler);
			cacheCollection.addDownpathItem(bookInfo.getBookPath(), url);

			DownThread downThread = new DownThread(url, new File(bookInfo.getBookPath()), handler);
			downThread.setSize(bookInfo.getSize());
			handler.setLength(bookInfo.getSize());
			File file = new File(bookInfo.getBookPath());

			ImageView imageViewMy = (ImageView) v;
			// A file at least as long as the expected size counts as finished and no thread
			// starts. For example, with 5,000 bytes expected and 5,000 on disk, the book is marked
			// finished.
			if (file.exists()&&file.length()>=bookInfo.getSize()) {

				bookInfo.setDownloading(0);
				textView.setVisibility(View.VISIBLE);
				textView.setText("已完成");

			} else {
				bookInfo.setDownloading(1);
				cacheCollection.getExecutorService().submit(downThread);
				cacheCollection.addDownThreadItem(bookInfo.getBookPath(),downThread);
				textView.setVisibility(View.VISIBLE);
				textView.setText("下载中");
			}
			imageViewMy.setVisibility(View.GONE);
			support.addBookInfo(bookInfo);

			FxUtil.infoToFile(bookInfo);
		}
	}

	/**
	 * Canonical paths resolve ".." and links. The trailing separator stops a sibling folder
	 * sharing the name's prefix from matching: for user u1, a path under u10 fails. Any
	 * IOException counts as outside.
	 */
	private boolean isInsideUserFolder(String path) {
		try {
			String base = new File(ConstContainer.SDCARDPATH + user.getUsername()).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Sets the row layout's background to the loaded cover, or to a placeholder image when loading
	 * gave null.
	 */
	class ImageCallbackImpl implements ImageCallbackSpi {

		private LinearLayout imgView;

		ImageCallbackImpl(LinearLayout imgView) {
			this.imgView = imgView;
			// The newest callback replaces the tag, so only it may update the layout.
			imgView.setTag(this);
		}

		@Override
		public void imageLoaded(Bitmap imgDrawable) {
			if (imgView.getTag() != this) {
				return;
			}

			if (imgDrawable != null) {

				BitmapDrawable bd = new BitmapDrawable(imgDrawable);
				imgView.setBackgroundDrawable(bd);

			} else {
				imgView.setBackgroundResource(R.drawable.no_image);

			}
		}
	}

}
