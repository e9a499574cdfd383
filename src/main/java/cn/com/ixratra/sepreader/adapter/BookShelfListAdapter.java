/*
 * Renders each book on the shelf as a row with cover, author, format, file size and a download or
 * reading status line, and updates those rows from download messages. getView builds a row only
 * the first time an index is seen and stores it in viewMap; later calls return the stored view and
 * only refresh its checkbox from the selection map. handleMessage takes a Message whose obj is a
 * row's holder and whose bundle carries the book under "book", then rewrites that row's progress
 * bar, status text and click behaviour. The listeners set here decide whether tapping a row opens
 * the reader, restarts a download or does nothing.
 */
package cn.com.ixratra.sepreader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.utils.AppUtils;
import cn.com.ixratra.sepreader.utils.BookDownLoadUtil;
import cn.com.ixratra.sepreader.utils.Holder;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;
import com.ws.file.util.FileUtil;
import com.ws.format.util.FormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BookShelfListAdapter extends BookrackAdapter {
	

	public BookShelfListAdapter(Context c, List<Book> list) {
		super(c, list);
		// mDrawable is the placeholder shown whenever a cover cannot be loaded.
		mDrawable = context.getResources().getDrawable(R.drawable.no_image);
	}
	@Override
	protected void handleMessage(Message msg) {
		// obj must be a GridHolder made by getView; any other Holder type throws
		// ClassCastException at the cast below.
		Holder holder = (Holder) msg.obj;
		if(holder != null){
			GridHolder gridHolder = (GridHolder) holder;
			Bundle bundle = msg.getData();
			if(bundle!=null){
				Book book = (Book) bundle.get("book");
				if(book!=null){
					// Case 0 covers a running or failed download, told apart by arg1; case 1
					// covers a finished one; any other value leaves the row unchanged.
					switch(book.getDowloadIsOK()){
						case 0:
							int progress = msg.arg1;
							// A non-negative arg1 is the percentage, so 42 shows "已下载  42%";
							// clicks are cleared so the row cannot be opened mid-download.
							if(progress>=0){
								gridHolder.pb.setVisibility(View.VISIBLE);
								gridHolder.pb.setProgress(progress);
								gridHolder.state.setText("已下载  "+progress+"%");
								gridHolder.mLinearLayout.setOnClickListener(null);
								gridHolder.mLinearLayout.setOnLongClickListener(null);
							}else{
								// A negative arg1 marks failure: the fail icon shows and a tap
								// starts the download again through StartOnClickListener.
								gridHolder.loadfail.setVisibility(View.VISIBLE);
								//下载失败再次下载
								gridHolder.mLinearLayout.setOnClickListener(new StartOnClickListener(book,gridHolder));
								gridHolder.mLinearLayout.setOnLongClickListener(null);
								gridHolder.pb.setVisibility(View.GONE);
								gridHolder.state.setText("下载失败");
							}
							break;
						case 1:	
							gridHolder.pb.setVisibility(View.GONE);
							gridHolder.loadfail.setVisibility(View.GONE);
							gridHolder.mLinearLayout.setOnClickListener(new IntentToReadOnClickListener(book));
							gridHolder.mLinearLayout.setOnLongClickListener(null);
							// File.length() is 0 for a missing file, and the int cast only holds
							// sizes below 2 GB.
							int filesize = (int) new File(book.getLocalURL()).length();
							gridHolder.filesize.setText("文件大小："+ AppUtils.byte2MB(filesize));
							gridHolder.state.setText("下载完成");
							String lable = book.getLable();
							// Labelled source-3 books store the continue-reading text and save it
							// with update(), so the text persists for the book.
							if(lable!=null && book.getBookSource() == 3){
								book.setReadScheduleToCha("点击继续阅读");
								book.update();//记录阅读进度
								gridHolder.state.setText("点击继续阅读");
								gridHolder.bookType.setVisibility(View.GONE);
							}
							break;
					}
				}
			}
		}

	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int index, View convertView, ViewGroup arg2) {
		// convertView is ignored; views are cached per index in viewMap, so the setup below runs
		// once for each position.
		View view = viewMap.get(index);
		// An index past the end of the list returns a null view.
		if(list != null && list.size()-1 >= index){			
			final Book info=list.get(index);
			GridHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.item_bookshelf_book_list, null);
				
				holder = new GridHolder();
				holder.setInfo(info);
				holder.mLinearLayout = (LinearLayout) view.findViewById(R.id.ll);
				holder.bookImage = (ImageView) view.findViewById(R.id.iv_cover);
				holder.bookType = (ImageView) view.findViewById(R.id.iv_booktype);
				holder.loadfail = (ImageView) view.findViewById(R.id.iv_fail);
				holder.checkbox = (CheckBox) view.findViewById(R.id.cb);
				holder.bookname = (TextView) view.findViewById(R.id.tv_bookName);
				holder.author = (TextView) view.findViewById(R.id.tv_author);
				holder.booktype = (TextView) view.findViewById(R.id.tv_booktype);
				holder.filesize = (TextView) view.findViewById(R.id.tv_fileSize);
				holder.state = (TextView) view.findViewById(R.id.tv_state);
				holder.pb = (ProgressBar) view.findViewById(R.id.pb_loading);
				
				view.setTag(holder);
				viewMap.put(index, view);
				
				String bookName = info.getBookName();
				int bookSource = info.getBookSource();
				String readprogress = info.getReadScheduleToCha();//阅读进度
				String author = info.getAuthor();
				String booktype = info.getBookType();
				int filesize = (int) new File(info.getLocalURL()).length();
				holder.author.setText("作者："+ author);
				// The format is matched by code ("0", "1") or by name ending; anything else is
				// labelled txt.
				if("0".equals(booktype) || booktype.toLowerCase().endsWith("epub")){
					holder.booktype.setText("格式：epub");
				}else if("1".equals(booktype) || booktype.toLowerCase().endsWith("pdf")){
					holder.booktype.setText("格式：pdf");
				}else{
					holder.booktype.setText("格式：txt");
				}
				holder.filesize.setText("文件大小：" + AppUtils.byte2MB(filesize));
				// In edit mode only the checkbox is shown, and no click listener is set here.
				if(isEdit){
					holder.checkbox.setVisibility(View.VISIBLE);
					holder.loadfail.setVisibility(View.GONE);
					holder.pb.setVisibility(View.GONE);
					int loadstate = BookDownLoadUtil.switchstate(info);
					// The same states whose size line is blanked in the non-edit switch below.
					if(loadstate == -2 || loadstate == -3 || loadstate ==20 || loadstate == 30 || loadstate == 111){
						holder.filesize.setText("");
					}
				}else{
					// Source-1 books open the reader on tap; a state case below may replace these
					// listeners.
					if(bookSource == 1){
						holder.mLinearLayout.setOnClickListener(new IntentToReadOnClickListener(info));
						holder.mLinearLayout.setOnLongClickListener(null);
						holder.state.setText("打开阅读");
					}
					int loadstate = BookDownLoadUtil.switchstate(info);
					// Each state picks a helper and a tag icon: 20 and 30 go to isLoadingUI, -2
					// and -3 to isFailUI, 2 and 3 to isSuccessUI, and 111 to isSendbook; the first
					// state of each pair uses icon_booktag_try and the second uses
					// icon_booktag_new.
					switch(loadstate){
						case 20:
							isLoadingUI(holder, R.drawable.icon_booktag_try,info);
							holder.filesize.setText("");
							break;
						case 30:
							isLoadingUI(holder, R.drawable.icon_booktag_new,info);
							holder.filesize.setText("");
							break;
						case -2:
							isFailUI(holder, R.drawable.icon_booktag_try, info);
							holder.filesize.setText("");
							break;
						case -3:
							isFailUI(holder, R.drawable.icon_booktag_new, info);
							holder.filesize.setText("");
							break;
						case 2:
							isSuccessUI(holder, R.drawable.icon_booktag_try, info);
							break;
						case 3:
							isSuccessUI(holder, R.drawable.icon_booktag_new, info);
							break;
						case 111:
							isSendbook(holder,R.drawable.icon_booktag_new,info);
							holder.filesize.setText("");
							break;
						default:
							break;
					}
				}
				holder.bookname.setText(bookName);
				
				// Reading progress replaces the status text unless it reads "下载失败": "45%" becomes
				// "已读 45%", "NaN%" becomes "已读完 ", and the two fixed phrases are shown unchanged.
				if(readprogress != null &&!"下载失败".equals(holder.state.getText().toString())){
					if("已读完".equals(readprogress)){
						holder.state.setText(readprogress);
					}else if("点击继续阅读".equals(readprogress)){
						holder.state.setText(readprogress);
					}else{
						holder.state.setText("已读 " + readprogress);
						if("NaN%".equals(readprogress)){
							holder.state.setText("已读完 ");
						}
					}
					if(bookSource == 3){
						holder.bookType.setVisibility(View.GONE);
					}
				}
				// The type tag is also hidden for labelled source-3 books that have no progress.
				if(!TextUtils.isEmpty(info.getLable()) && bookSource == 3){
					holder.bookType.setVisibility(View.GONE);
				}
				
				// The cover file lives under bookcoverDr, named by WSHerlper.passBase64 of the
				// cover value plus ".jpg"; a missing file, an OutOfMemoryError or a null bitmap
				// each fall back to the placeholder.
				if (info.getCoverimg() != null
						&& !"".equals(info.getCoverimg())) {
					InputStream is = null;
					try {
						is = new FileInputStream(FileUtil.newFile(Constant.bookcoverDr+"/"+ WSHerlper.passBase64(info.getCoverimg()) + ".jpg"));
					} catch (FileNotFoundException e1) {
						holder.bookImage.setBackgroundDrawable(mDrawable);
					}
					Bitmap bmp=null;
					try {
						bmp=FormatUtil.inputStreamToBitmap(is);
					} catch (OutOfMemoryError e) {
						Log.e("BookrackAdapter", e.toString());
					}
					finally{
						// is stays null when the file was not found; otherwise the stream is
						// closed whether or not decoding succeeded.
						if(is != null){
							try {
								is.close();
							} catch (IOException e) {
								Log.e("BookrackAdapter", e.toString());
							}
						}
					}
					if(bmp==null){
						holder.bookImage.setBackgroundDrawable(mDrawable);
					}else{
						holder.bookImage.setBackgroundDrawable(FormatUtil.bitmapToDrawable(bmp));
					}
				} else {
					holder.bookImage.setBackgroundDrawable(mDrawable);
				}
			}else{
				holder=(GridHolder)view.getTag();
			}
			// Runs on every call, for cached rows too, so selection changes show without
			// rebuilding the row.
			if(getIsSelected() != null && getIsSelected().get(index) != null && holder.checkbox!=null){
				holder.checkbox.setChecked(getIsSelected().get(index));
			}
		}else{
			view = null;
		}
		return view;
	}
}
