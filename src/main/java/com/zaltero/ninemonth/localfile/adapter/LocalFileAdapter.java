/*
 * Shows a list of local files and folders, each row with an icon, a title and an add button, and
 * adds a file to the shelf when the add button is released. getView reuses rows through a
 * LocalFileViewHolder kept in each row's tag. It asks the shared BookInfoSupport whether a path is
 * already added, and uses any stored record it finds for the title. On release of the add button,
 * a path starting with ConstContainer.SDCARDPATH is looked up in ConstContainer.BOOKINFOFILE to
 * rebuild its saved record. Every other path is added with only its name and file length.
 */
package com.zaltero.ninemonth.localfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JoyReading.R;
import com.zaltero.ninemonth.common.ConstContainer;
import com.zaltero.ninemonth.localfile.view.LocalFileViewHolder;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfo;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfoSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class LocalFileAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so getCount reflects any later change to the caller's list.
	 */
	private List<BookInfo> mData;
	/**
	 * Decides per row whether a path is already added, and receives every record the add button
	 * creates.
	 */
	private BookInfoSupport support;

	public LocalFileAdapter(Context context, List<BookInfo> data,
			BookInfoSupport support) {
		mInflater = LayoutInflater.from(context);
		this.support = support;
		mData = data;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		final BookInfo bookInfo = mData.get(position);

		LocalFileViewHolder viewHolder;
		// A row is inflated and its views looked up only when no recycled view is given; the
		// holder in the tag lets recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new LocalFileViewHolder();
			convertView = mInflater.inflate(R.layout.localfile_view_main, null);
			viewHolder.setLeft_image((ImageView) convertView
					.findViewById(R.id.localfile_view_main_left));
			viewHolder.setTitle((TextView) convertView
					.findViewById(R.id.localfile_view_main_center));
			viewHolder.setAddImage((ImageView) convertView
					.findViewById(R.id.localfile_view_main_rigth));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LocalFileViewHolder) convertView.getTag();
		}

		File file = new File(bookInfo.getBookPath());

		// Re-enabled first because a recycled row may still be disabled from a book shown there
		// earlier.
		viewHolder.getAddImage().setEnabled(true);
		// When the path is already added, its stored record is fetched so the title can come from
		// it rather than from the list entry.
		boolean isadd = support.existItem(bookInfo.getBookPath());
		BookInfo info = null;
		if (isadd) {
			info = support.getOneBookInfo(bookInfo.getBookPath());
			viewHolder.getAddImage().setBackgroundResource(
					R.drawable.localfile_add_onclick);
			viewHolder.getAddImage().setEnabled(false);
		} else {
			viewHolder.getAddImage().setBackgroundResource(
					R.drawable.localfile_add_default);
		}

		// Folders hide the add button and show the last path segment, e.g. "/sdcard/books/novels"
		// shows "novels".
		if (file.isDirectory()) {
			viewHolder.getLeft_image().setBackgroundResource(
					R.drawable.localfile_dir_image);
			viewHolder.getAddImage().setVisibility(View.GONE);
			viewHolder.getTitle().setText(
					bookInfo.getBookPath().substring(
							bookInfo.getBookPath().lastIndexOf("/") + 1));
		} else {
			viewHolder.getAddImage().setVisibility(View.VISIBLE);
			viewHolder.getLeft_image().setBackgroundResource(
					R.drawable.localfile_file_image);
			if (info != null) {
				viewHolder.getTitle().setText(info.getBookName());
			} else {
				viewHolder.getTitle().setText(bookInfo.getBookName());
			}
		}

		if (!isadd) {
			viewHolder.getAddImage().setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Press shows the pressed drawable; release shows the added drawable
							// and disables the button so it cannot add twice.
							ImageView view = (ImageView) v;
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								view.setBackgroundResource(R.drawable.localfile_add_on);
								break;
							case MotionEvent.ACTION_UP:
								view.setBackgroundResource(R.drawable.localfile_add_onclick);
								view.setEnabled(false);
								break;
							default:
								break;
							}
							// Every action except release, including a cancelled touch, is
							// consumed here without adding anything.
							if (event.getAction() != MotionEvent.ACTION_UP) {
								return true;
							}
							// A book under SDCARDPATH takes its stored record from BOOKINFOFILE
							// when there is one.
							if (bookInfo.getBookPath().startsWith(ConstContainer.SDCARDPATH)) {
								File filetxt = new File(ConstContainer.BOOKINFOFILE);
								String infoString = "";
								String bookpath = bookInfo.getBookPath();
								boolean flag = true;
								if(filetxt.exists())
								{
									BufferedReader br = null;
									try {
										// A record starts and ends with the book path and may span several lines
										br = new BufferedReader(new FileReader(filetxt));
										// A line starting with the path opens a record, and
										// following lines are appended with no separator until the
										// joined text ends with the path. Finding the end clears
										// flag. If the file ends mid-record, infoString becomes
										// null and the loop stops with flag still set.
										infoString = br.readLine();
										while(flag&&infoString!=null)
										{
											if(infoString.startsWith(bookpath))
											{
												if(infoString.endsWith(bookpath))
												{
													flag = false;
												}else {
													String next = br.readLine();
													infoString = next == null ? null : infoString + next;
												}
											}else {
												infoString = br.readLine();
											}
										}
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										if (br != null) {
											try {
												br.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
									File bookfile = new File(bookpath);
									if(!flag)
									{
										// Fields are separated by "--&>": 0 path, 1 author, 2
										// name, 3 type, 4 image path, 5 size, 6 url; a literal
										// "null" becomes "". Downloading is 0 when the file length
										// equals the stored size, else 2; e.g. stored 1000 against
										// 400 on disk gives 2.
										String[] info = infoString.split("--&>");
										BookInfo savedInfo = new BookInfo();
										savedInfo.setBookAuthor("null".equals(info[1])?"":info[1]);
										savedInfo.setBookName("null".equals(info[2])?"":info[2]);
										savedInfo.setBookType("null".equals(info[3])?"":info[3]);
										savedInfo.setImagePath("null".equals(info[4])?"":info[4]);
										savedInfo.setSize(Long.parseLong(info[5]));
										savedInfo.setUrlpath("null".equals(info[6])?"":info[6]);
										savedInfo.setDownloading(bookfile.length()==Long.parseLong(info[5])?0:2);
										savedInfo.setBookPath(info[0]);
										support.addBookInfo(savedInfo);
									}else {
										// No matching record: both length arguments take the
										// current file length.
										support.addBookInfo(new BookInfo(bookInfo.getBookPath(),
												bookInfo.getBookName(), "", "", "", 0, 0, 0, bookfile.length(), bookfile.length(), ""));
									}
								}else {
									// No records yet: kept as a book without one.
									support.addBookInfo(new BookInfo(bookInfo.getBookPath(),
											bookInfo.getBookName(), "", "", "", 0, 0, 0, file.length(), file.length(), ""));
								}
							}else {
								support.addBookInfo(new BookInfo(bookInfo.getBookPath(),
										bookInfo.getBookName(), "", "", "", 0, 0, 0, file.length(), file.length(), ""));
							}
							// The release is consumed after the book has been added.
							return true;
						}
					});
		}


		return convertView;
	}

}
