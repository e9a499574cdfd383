/*
 * Helpers for the bookshelf download flow. switchstate turns a stored book's source and download
 * state into an action code, and precondition decides whether a new download may start.
 * downloadBoughtBook and downLoadBook prepare the database record and folders, then hand the book
 * to TaskManerger. The other helpers create storage folders, read and write cover images named by
 * WSHerlper.passBase64 plus ".jpg", seed bundled free books from assets into the database, and
 * save the user's avatar on a background thread.
 */
package cn.com.ixratra.sepreader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.ixratra.sepreader.adapter.BookrackAdapter;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.http.LogUtil;

import com.JoyReading.R;
import com.ws.file.util.FileUtil;
import com.ws.format.util.FormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BookDownLoadUtil {
	/**
	 * Returns 0 when no record exists for the book's ID. For a finished download (state 1): source
	 * 2 gives 2; source 3 gives 3 with a password and -3 without one; any other source gives -1.
	 * For state 0 with no running thread, sources 2 and 3 give -2 and -3. With a thread registered
	 * in TaskManerger they give 20 and 30. State 111 gives 111, and every other state falls
	 * through to -1. Example: source 3, state 0, thread running gives 30.
	 */
	public static int switchstate(Book bookBean) {
		Book book = Book.getBookByBookID(bookBean
				.getBookID());
		if (book == null) {
			return 0;
		} else {
			int source = book.getBookSource();
			int downloadState = book.getDowloadIsOK();
			String password = book.getPassword();
			if (downloadState == 1) {// 下载完毕
				if (source == 2) {// 过期书
					return 2; // 打开过期书
				} else if (source == 3) {// 免费书
					if (password == null|| "".equals(password)) {
						return -3; // 下载免费书
					} else {
						return 3;// 打开免费书
					}
				} else {// 爱卖的书
					
					return -1;

				}
			} else if (downloadState == 0) {
				DownloadThread thread = TaskManerger.getInstance().getDownloadThreadByBookID(bookBean.getBookID());
				if (thread == null) {
					if (source == 2) {// 过期书
						return -2; // 下载过期书
					} else if (source == 3) {// 免费书
						return -3; // 下载免费书
					} else {// 爱卖的书
						return -1;// 下载爱卖的书
					}
				} else {
					if (source == 2) {// 过期书
						return 20; // 下载过期书
					} else if (source == 3) {// 免费书
						return 30;  // 下载免费书
					} else {// 爱卖的书
						return -1;// 下载爱卖的书
					}
				}

			} else if (downloadState == 111) {// 文件不存在，需要重新下载
				return 111;
			}

		}
		return -1;

	}

	/**
	 * 创建应用文件目录
	 */
	public static void createEnvelopeRootFile() {

		// The folder is only created when external storage is mounted; otherwise the call does
		// nothing.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String bookcoverDr = Environment
					.getExternalStorageDirectory()
					+ "/"
					+ Constant.appName
					+ "/bookcover";
			FileUtil.newFolder(bookcoverDr);
		}

	}

	/**
	 * 创建书籍文件目录
	 */
	public static void createBookSRootFile() {

		// Returns quietly when there is no SD card; errors from folder creation are only logged.
		if (!WSHerlper.hasSdcard()) {
			return;
		}
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String bookcoverDr = Environment
					.getExternalStorageDirectory() + "/SepReader/books";
			try {

				FileUtil.newFolder(bookcoverDr);
			} catch (Exception e) {
				LogUtil.v(e.toString());
			}
		}

	}

	/**
	 * 加载图书封面
	 * 
	 * @param holder
	 */
	public static void showCover(Context context, final BookrackAdapter.GridHolder holder,
			Book bookBean) {
		try {
			// The view is cleared first, so a reused grid cell never keeps the previous book's
			// cover.
			holder.bookImage.setImageDrawable(null);
			holder.bookImage.setImageBitmap(null);
			holder.bookImage.destroyDrawingCache();
			InputStream is;
			String coverimg = bookBean.getCoverimg();
			// The file name is built the same way writeEnvelopeToSDCard builds it: passBase64 of
			// the cover value plus ".jpg". A null or empty cover value shows R.drawable.no_image
			// instead.
			if(coverimg !=null && !"".equals(coverimg)){
				is = new FileInputStream(FileUtil.newFile(Constant.bookcoverDr
						+ "/" + WSHerlper.passBase64(bookBean.getCoverimg()) + ".jpg"));
				// The finally block closes the stream even if decoding throws.
				try {
					holder.bookImage.setImageBitmap(FormatUtil.inputStreamToBitmap(is));
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						LogUtil.v(e.toString());
					}
				}
			}else{
				holder.bookImage.setImageResource(R.drawable.no_image);
			}
			

		} catch (FileNotFoundException e) {
			// A missing cover file ends up here, so the image stays cleared and only a log entry
			// results.
			LogUtil.v(e.toString());
		}
	}

	/**
	 * 保存电子书封面到SD卡
	 * 
	 * @param bitmapUri
	 * @param bitmap
	 */
	public static void writeEnvelopeToSDCard(String bitmapUri, Bitmap bitmap) {
		// The target is the external storage root, then appName/bookcover/, then
		// passBase64(bitmapUri) plus ".jpg". A null bitmap writes nothing.
		String coveruri = Environment
				.getExternalStorageDirectory()
				+ "/"
				+ Constant.appName
				+ "/bookcover/" + WSHerlper.passBase64(bitmapUri) + ".jpg";

		InputStream is = null;
		if (bitmap != null) {
			is = FormatUtil.bitmapToInputStream(bitmap);
			FileUtil.write(coveruri, is);
		}
	}

	/**
	 * 下载已购买的书
	 * 
	 * @param maiBook
	 * @param mHandler
	 */
	public static void downloadBoughtBook(Book maiBook, Holder holder,
			Handler mHandler) {
		int bookId = maiBook.getBookID();
		Book dbBook = Book.getBookByBookID(bookId);
		// Any thread still registered for this book ID is removed before downLoadBook adds a new
		// one.
		TaskManerger.getInstance().removeThread(bookId);
		if (dbBook != null) {
			// 沿用原来记录的lable
			String dbLable = dbBook.getLable();

			if (dbLable != null) {
				maiBook.setLable(dbLable);
			}
			// 如果不是下载的爱卖的书
			if (TextUtils.isEmpty(dbBook.getUsername()) && TextUtils.isEmpty(dbBook.getUserID())) {
				if (User.getInstance().getLoginstate()) {
					maiBook.setUserID(User.getInstance().getUserID());
				}
			}
		} else {
			if (User.getInstance().getLoginstate()) {
				maiBook.setUserID(User.getInstance().getUserID());
			}
		}

		downLoadBook(maiBook, mHandler, holder);
	}

	/**
	 * 下载书籍
	 * 
	 */
	public static void downLoadBook(Book bookBean, Handler mHandler, Holder holder) {
		// The stored record is deleted before the download is queued. When it had a label, the new
		// book gets the continue-reading text. If no record exists, the exception from
		// book.getId() is caught and logged, and the folders and thread are still set up.
		try {
			Book book = Book.getBookByBookID(bookBean
					.getBookID());
			if (book != null) {
				String lable = book.getLable();
				if (lable != null) {
					bookBean.setReadScheduleToCha("点击继续阅读");
				}
			}
			Book.delete(book.getId());
		} catch (Exception e) {
			LogUtil.v(e.toString());
		}
		createEnvelopeRootFile();
		createBookSRootFile();
		TaskManerger.getInstance().addDownloadThread(bookBean, mHandler, holder);
	}

	/**
	 * 保存免费书
	 * 
	 * @param path
	 * @param is
	 */
	public static void writeToFile(String path, InputStream is) {
		FileUtil.write(path, is);
	}

	/**
	 * 下载书籍的预处理
	 * 
	 * @param context
	 *            下载书籍需要弹框提示的上下文
	 * @param bookID
	 */
	public static int precondition(Context context, int bookID) {
		// The checks run in order and the first one that fails decides the code. It returns 1 when
		// three or more downloads are in TaskManerger's map, 2 with no network, 3 when this book
		// is already downloading, and 0 when the download may start. Each failure also shows a
		// toast.
		if (TaskManerger.getDownloadObjMap().size() >= 3) {
			Toast.makeText(context,
					"同时最多只能下三本哦",
					Toast.LENGTH_SHORT).show();
			return 1;
		}
		if (!WSHerlper.isConnectingToInternet(context)) {
			Toast.makeText(context,
					context.getResources().getString(R.string.err_internet),
					Toast.LENGTH_SHORT).show();
			return 2;
		}
		DownloadThread thread = TaskManerger.getInstance()
				.getDownloadThreadByBookID(bookID);
		if (thread != null ) {
			Toast.makeText(context, "正在下载，请稍后再试", Toast.LENGTH_SHORT)
					.show();
			return 3;
		}
		return 0;
	}

	/**
	 * 创建应用文件夹
	 * 
	 * @param url
	 */
	public static void createAppDirectory(String url) {
		FileUtil.newFolder(url);
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 */
	public static void deleteFile(String path) {
		try {
			FileUtil.delFile(path);
		} catch (Exception e) {
			LogUtil.v(e.toString());
		}
	}

	/**
	 * 获取个人性格免费书的方法
	 * 
	 * @param context
	 * @param rootpath
	 *            将文件复制到哪
	 * @param filename
	 *            文件名
	 * @param bookname
	 *            书名
	 * @param coverImgID
	 *            封面id
	 * @return
	 */
	public static Boolean getFreeBook(Context context, String rootpath,
			String filename, String bookname, int coverImgID) {

		try {

			// If the file is not yet in rootpath, it is copied from the app's assets. Only if the
			// copy then exists is a record added (source 1, new ID from WSHerlper.getOutTradeNo)
			// and the raw cover resource saved under the book name.
			File testasset = new File(rootpath + "/" + filename);
			if (!testasset.exists()) {// 判断本地是否已存在该文件
				FileUtil.copyFileFromAssets(context, rootpath, filename);
				File testlocal = new File(rootpath + "/" + filename);
				if (testlocal.exists()) {// 判断本地是否获取到了文件

					Book bookBean = new Book();
					bookBean.setBookName(bookname);
					bookBean.setLastDate(WSHerlper.getLastDate());
					// The stored path is built from Constant.freebookDr and filename, not from
					// rootpath.
					bookBean.setLocalURL(Constant.freebookDr + "/" + filename);
					bookBean.setCoverimg(bookname);
					bookBean.setBookSource(1);
					bookBean.setBookID(WSHerlper.getOutTradeNo());
					bookBean.add();
					writeToFile(
							Constant.bookcoverDr
									+ "/"
									+ WSHerlper.passBase64(bookname)
									+ ".jpg",
							context.getResources().openRawResource(coverImgID));
				}
			} else {
				// When the file is already present, a record is added only if no stored book has
				// the same name, so repeated calls don't duplicate it. The cover is not written on
				// this path.
				boolean isExist = false;

				ArrayList<Book> elist = Book.getList();
				if (elist != null) {
					int size = elist.size();
					if (size > 0) {
						Book bean;
						for (int i = 0; i < size; i++) {
							bean = elist.get(i);
							if (bookname.equals(bean.getBookName())) {
								isExist = true;
								break;
							} else {
								isExist = false;
							}
						}
					}
				}

				if (!isExist) {
					Book bookBean = new Book();
					bookBean.setBookName(bookname);
					bookBean.setLastDate(WSHerlper.getLastDate());
					bookBean.setLocalURL(Constant.freebookDr + "/" + filename);
					bookBean.setCoverimg(bookname);
					bookBean.setBookSource(1);
					bookBean.setBookID(WSHerlper.getOutTradeNo());
					bookBean.add();

				}
			}
		} catch (Exception e) {
			// Any failure returns false. A true result means no exception occurred, not that a
			// record was added.
			LogUtil.v(e.toString());
			return false;
		}

		return true;
	}

	/**
	 * The fetch and save run on a new thread, so the caller returns at once and gets no result.
	 * "".endsWith(imgURL) is true only for an empty URL, so null and empty URLs both return early.
	 * The bitmap goes to appName/<user name>/faceImage.jpg under external storage, and failures
	 * are only logged.
	 */
	public static void getPhoto(final String imgURL) {
		new Thread() {
			@Override
			public void run() {
				if (imgURL == null || "".endsWith(imgURL)) {
					return;
				}
				Bitmap bmp = WSHerlper.setImgURL(imgURL);
				String fileName;
				if (bmp != null) {
					try {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) { // 检查SD卡是否存在
							fileName = Environment
									.getExternalStorageDirectory()
									+ "/"
									+ Constant.appName
									+ "/"
									+ User.getInstance().getUserName();
							FileUtil.newFolder(fileName);
							FileUtil.newFile(fileName
									+ "/faceImage.jpg");
							InputStream is = null;
							if (bmp != null) {
								is = FormatUtil.bitmapToInputStream(bmp);
								FileUtil.write(fileName + "/faceImage.jpg", is);
							}

						}
					} catch (Exception e) {
						Log.e("存储用户头像失败", e.toString());

					}
				}

			}
		}.start();
	}

}
