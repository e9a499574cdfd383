/*
 * Watches one directory and forwards creations and deletions of .epub, .txt and .pdf files to a
 * Handler. A delete posts an empty message with what 1000, and a create posts what 2000 with the
 * directory path joined to the file name as obj.
 */
package cn.com.ixratra.sepreader.utils;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;

public class PackageReads extends FileObserver {
	private String filepath = null;

	public PackageReads(String path) {
		super(path);
	}

	private Handler handler;


	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public PackageReads(String path, Handler mhandler) {
		super(path);
		handler = mhandler;
		this.filepath = path;


	}

	@Override
	public void onEvent(int event, String path) {
		// With the one-argument constructor filepath stays null, so every event is dropped here.
		if(path == null || !(isRightType(path)) || filepath == null){
			return ;
		}
		switch (event) {
			case FileObserver.DELETE:
				// A matching event needs handler to be set. A delete sends what 1000 with no
				// path.
				handler.sendEmptyMessage(1000);
				break;
			case FileObserver.CREATE:
				String mpath = "";
				mpath = filepath + "/" + path;
				Message msg = handler.obtainMessage();
				msg.obj = mpath;
				msg.what = 2000;
				handler.sendMessage(msg);
				break;
			default:
				break;
		}
	}

	/**
	 * 登录界面只需要关注电子书和TXT
	 */
	private boolean isRightType(String filename) {
		boolean dd ;
		 dd = false;
		// The suffix match is case-sensitive, so a file named A.EPUB is ignored.
		dd = (filename.endsWith( ".epub" ) || filename.endsWith( ".txt" ) || filename.endsWith( ".pdf" )) ;
		return dd;
	}
}
