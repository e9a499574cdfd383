package cn.com.ixratra.sepreader.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.sepreader.utils.zaltero.DrmUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one book's file (bookDownUrl) to its localURL (books/<bookID>.9yepub, .9ypdf or .txt when unset) and keeps
 * its shelf row up to date. Every registered Handler gets a Message per whole percent and one at the end:
 * obj = its Holder, arg1 = percent (-1 = failed), data "book" = the Book (dowloadIsOK 0 while loading, 1 when done).
 * When the file is in, the book's licence is fetched (DrmUtil) and the thread leaves the TaskManerger.
 */
public class DownloadThread extends Thread {

	private Book book;
	private final List<Handler> handlers = new ArrayList<Handler>();
	private final List<Holder> holders = new ArrayList<Holder>();
	private volatile boolean destroyed = false;

	public void setBook(Book book) {
		this.book = book;
	}

	public synchronized void regsterHandler(Handler handler, Holder holder) {
		if (handler != null) {
			handlers.add(handler);
			holders.add(holder);
		}
	}

	/** Stops the download; the part already written is left and the book stays not downloaded. */
	public void destroy() {
		destroyed = true;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(book.getLocalURL())) {
			book.setLocalURL(Constant.booksDr + "/" + book.getBookID() + ("1".equals(book.getBookType()) ? ".9ypdf"
					: "2".equals(book.getBookType()) ? ".txt" : ".9yepub"));
		}
		boolean ok = false;
		try {
			ok = download(book.getBookDownUrl(), new File(book.getLocalURL()));
		} catch (Exception e) {
			LogUtil.e("DownloadThread", e.toString());
		}
		if (destroyed) {
			return;
		}
		if (ok) {
			book.setDowloadIsOK(1);
			book.setDownSchedule(100);
			book.setFileDate(DateUtils.getNowDate());
			book.update();
			try {
				DrmUtil.getLicense(book);
			} catch (Exception e) {
				LogUtil.e("DownloadThread", e.toString());
			}
		}
		TaskManerger.getDownloadObjMap().remove(book.getBookID());
		notifyHandlers(ok ? 100 : -1);
	}

	private boolean download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return false;
		}
		long total = conn.getContentLength();
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		long done = 0;
		int percent = -1;
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				if (destroyed) {
					return false;
				}
				out.write(buf, 0, n);
				done += n;
				int now = total > 0 ? (int) (done * 100 / total) : 0;
				if (now != percent && now < 100) {
					percent = now;
					book.setDownSchedule(now);
					notifyHandlers(now);
				}
			}
		} finally {
			conn.disconnect();
		}
		book.setFileSize((int) done);
		return total <= 0 || done == total;
	}

	private synchronized void notifyHandlers(int percent) {
		for (int i = 0; i < handlers.size(); i++) {
			Message msg = handlers.get(i).obtainMessage();
			msg.obj = holders.get(i);
			msg.arg1 = percent;
			Bundle data = new Bundle();
			data.putSerializable("book", book);
			msg.setData(data);
			msg.sendToTarget();
		}
	}
}
