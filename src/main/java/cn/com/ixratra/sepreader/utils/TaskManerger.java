/*
 * Keeps process-wide tables of running work in static maps shared by every caller: book downloads
 * keyed by book ID and cover threads keyed by book name. addDownloadThread reuses an existing
 * download for a book or creates, records and starts a new one. removeThread destroys a download
 * and forgets it. addEnvelopeThreadB starts one cover thread per book name while the cover file is
 * missing.
 */
package cn.com.ixratra.sepreader.utils;

import android.os.Environment;
import android.os.Handler;

import cn.com.ixratra.sepreader.bean.Book;

import java.io.File;
import java.util.HashMap;

/**
 * 任务队列管理
 */
public class TaskManerger {

	// 任务管理
	private static HashMap<Integer, DownloadThread> downloadObjMap = new HashMap<Integer, DownloadThread>(); // 电子书下载
	private static HashMap<String, Thread> map = new HashMap<String, Thread>(); // 本地电子书的封面下载

	/**
	 * The instance is created when the class loads, so getInstance returns it without entering the
	 * synchronized block.
	 */
	private static TaskManerger mTaskManerger = new TaskManerger();

	public static TaskManerger getInstance() {
		if (mTaskManerger == null) {
			synchronized (TaskManerger.class) {
				if (mTaskManerger == null) {
					mTaskManerger = new TaskManerger();
				}
			}
		}
		return mTaskManerger;
	}

	public static HashMap<Integer, DownloadThread> getDownloadObjMap() {
		return downloadObjMap;
	}

	public static void setDownloadObjMap(HashMap<Integer, DownloadThread> downloadObjMap) {
		TaskManerger.downloadObjMap = downloadObjMap;
	}

	public static HashMap<String, Thread> getMap() {
		return map;
	}

	public static void setMap(HashMap<String, Thread> map) {
		TaskManerger.map = map;
	}

	/**
	 * 得到下载的线程。
	 * @param book
	 * @param handler
	 * @param holder
	 * @return
	 */
	public DownloadThread addDownloadThread(Book book, Handler handler, Holder holder) {
		int bookid = book.getBookID();
		DownloadThread mDownloadThread = getDownloadThreadByBookID(book.getBookID());
		// A second request for a book already downloading only attaches the new handler and holder
		// to the running thread.
		if (mDownloadThread != null) {
			regestarHandler(handler, holder, bookid);
		} else {
			// The download flag is reset to 0 and book.add() is called before the new thread is
			// recorded and started.
			book.setDowloadIsOK(0);
			book.add(); // 按照book_id add
			mDownloadThread = new DownloadThread();
			mDownloadThread.setBook(book);
			mDownloadThread.regsterHandler(handler, holder);
			downloadObjMap.put(bookid, mDownloadThread);
			mDownloadThread.start(); // 启动
		}
		return mDownloadThread;
	}

	/**
	 * 通过book_id 得到下载 线程
	 * 
	 * @param bookid
	 * @return
	 */
	public DownloadThread getDownloadThreadByBookID(int bookid) {
		return downloadObjMap.get(bookid);
	}

	/**
	 * 注册监听
	 * 
	 * @param handler
	 * @param holder
	 * @param bookid
	 */
	public void regestarHandler(Handler handler, Holder holder, int bookid) {
		DownloadThread mDownloadThread = getDownloadThreadByBookID(bookid);
		if (mDownloadThread != null) {
			mDownloadThread.regsterHandler(handler, holder);
		}
	}

	/**
	 * 删除
	 * 
	 * @param bookid
	 */
	public void removeThread(int bookid) {
		DownloadThread mDownloadThread = getDownloadThreadByBookID(bookid);
		if (mDownloadThread != null) {
			mDownloadThread.destroy();
		}
		// The entry is removed even when no thread was found, so a repeated call has no further
		// effect.
		downloadObjMap.remove(bookid);
	}

	/**
	 * 封面不存在且没有对应线程时，启动本地电子书封面线程
	 * 
	 * @param book
	 */
	public void addEnvelopeThreadB(final Book book) {
		String coveruri = null;
		// The path is the external storage root, then appName, then bookcover, then the book name
		// passed through WSHerlper.passBase64, with .jpg appended.
		coveruri = Environment.getExternalStorageDirectory() + "/"
				+ cn.com.ixratra.sepreader.constant.Constant.appName + "/bookcover/"
				+ WSHerlper.passBase64(book.getBookName()) + ".jpg";
		File file = new File(coveruri);
		if (!file.exists()) {
			// Keyed by book name, so two books sharing a name share one slot; no method here
			// removes entries from map.
			if (map.get(book.getBookName()) == null) {
				LocalEnvelopeThread t = new LocalEnvelopeThread(book);
				map.put(book.getBookName(), t);
				t.start();
			}
		}
	}

	public void removeAllEnvelopeThread() {

	}

}
