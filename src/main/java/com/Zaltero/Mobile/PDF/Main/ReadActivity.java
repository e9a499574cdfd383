/*
 * Full-screen activity that loads a document into a DocumentView and receives its observer
 * callbacks. On a fresh start it takes the file from a VIEW intent; a content URI is first copied
 * into a local temp file. On restore it reads the password, the filename and the display state
 * back from the saved bundle. Once the document reports that it has loaded, it creates an
 * ExternalComponent and searches page 2 for "pdf". The back key cancels a pending bookmark task if
 * one is held.
 */
package com.Zaltero.Mobile.PDF.Main;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.Zaltero.Mobile.Component.Core.DocDisplayState;
import com.Zaltero.Mobile.Component.Core.IDocObserver;
import com.Zaltero.Mobile.Component.DocumentView;
import com.Zaltero.Mobile.Component.XSinglePageController;
import com.Zaltero.Util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReadActivity extends Activity implements IDocObserver {

	protected static final String tag = "TestActivity";

	/**
	 * Set to true when the document came from a content URI and was copied to a temp file, and
	 * false on every other path through initGetFilename.
	 */
	protected boolean mOpeningTempFile = false;
	protected DocumentView mDocView;
	protected String mFileName = null;
	protected String mPassword = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature must run before setContentView, which is why it comes before the
		// view is created.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDocView = new DocumentView(this);
		setContentView(mDocView);
		mPassword = null;

		// A saved bundle takes priority, so the intent is read only on a fresh start.
		if (savedInstanceState != null) {
			initDocView(savedInstanceState, mDocView);
		} else {
			mFileName = initGetFilename(getIntent());
			// Clearing the intent makes later getIntent calls return null, so the launch intent is
			// handled only once.
			setIntent(null);
			if (mFileName == null) {
				// When the intent gives no file, a fixed path is used instead.
				mFileName = "/mnt/sdcard/ePubs/FDRMtest.epub";
				initDocView(null, mDocView);
			} else {
				initDocView(null, mDocView);
			}
		}
	}

	/**
	 * Alternative loader that takes the state, file, password and font from the caller and passes
	 * this activity to LoadDocument twice.
	 */
	protected void initDocView(DocDisplayState docstate, String filename,
			String password, String fontname, DocumentView docview) {
		docview.LoadDocument(this, docstate, this, filename, password, fontname);
	}

	protected void initDocView(Bundle savedInstanceState, DocumentView docview) {
		DocDisplayState docstate;

		// A fresh start gets a new state for page 0 with scale -3.0. On restore, the password and
		// filename are taken from the bundle only if they are still null. A missing doc_state
		// falls back to the same fresh state; a present one is resized to the view's current width
		// and height.
		if (savedInstanceState == null) {
			docstate = new DocDisplayState(0);
			docstate.changePageScale(-3.0F);
		} else {
			if (mPassword == null) {
				mPassword = savedInstanceState.getString("password");
			}
			if (mFileName == null) {
				mFileName = savedInstanceState.getString("filename");
			}
			docstate = savedInstanceState.getParcelable("doc_state");
			if (docstate == null) {
				Log.v(tag, "??fuck,savedInstanceState!=null ,but no doc_state value saved");
				docstate = new DocDisplayState(0);
				docstate.changePageScale(-3.0F);
			} else {
				docstate.changeDisplayViewSize(docview.getWidth(), docview.getHeight());
			}
		}

		// A missing or unreadable file reports onErrorOccur(-1, 0) and returns before the document
		// or the controller is set. A null filename skips this check and is passed to LoadDocument
		// as it is.
		if (mFileName != null) {
			File f = new File(mFileName);
			if (!f.exists() || !f.canRead()) {
				onErrorOccur(-1, 0);
				return;
			}
		}

		docview.LoadDocument(this, docstate, this, mFileName, mPassword, "/mnt/sdcard/epubfont.ttf");

		// The single-page controller is installed after LoadDocument is called.
		docview.setDocController(new XSinglePageController(docview));
	}

	// 外部调用 Intent
	protected String initGetFilename(Intent intent) {
		String action = intent.getAction();
		String filename = null;
		// Only an ACTION_VIEW intent with data gives a filename. A file URI returns its path
		// directly. Every content host ends in getContentCommonPath. Any other scheme reports an
		// error and returns null with the temp flag set to false.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				if (uri.getScheme().equals("file")) {
					// handle access to the file link
					filename = uri.getPath();
					return filename;
				} else if (uri.getScheme().equals("content")) {
					// handle access to content: URI
					mOpeningTempFile = true;
					String host = uri.getHost();
					if (host.equals("media")) {
						filename = getMediaPath(uri);
					} else if (host.equals("mail")) {
						filename = getEmailPath(uri);
					} else {
						filename = getContentCommonPath(uri);
					}
					return filename;
				} else {
					// handle unknown or unsupported protocol
					onErrorOccur(-1, 0);
				}
			}
		}
		mOpeningTempFile = false;
		return filename;
	}

	// 从多媒体发送，如附件
	public String getMediaPath(Uri uri) {
		return getContentCommonPath(uri);
	}

	/**
	 * Opens the URI read-only and copies it through cachePdfFile. FileNotFoundException and
	 * IOException are ignored, so any failure returns null.
	 */
	public String getContentCommonPath(Uri uri) {
		ContentResolver resolver = this.getContentResolver();
		String filename = null;
		try {
			ParcelFileDescriptor pr = resolver.openFileDescriptor(uri, "r");
			filename = cachePdfFile(pr.getFileDescriptor());
			pr.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return filename;
	}

	/**
	 * When external storage is mounted, the copy goes to tempFile under the cache directory and
	 * replaces any earlier copy; it returns null if that directory is missing or the copy fails.
	 * Otherwise it writes through the File that getDir returns and gives that path.
	 */
	private String cachePdfFile(FileDescriptor des) {
		String pdfPath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String pdfPathString = getCacheDir().getAbsolutePath();
			File pdfdir = new File(pdfPathString);
			if (!pdfdir.exists() || !pdfdir.isDirectory())
				return pdfPath;
			pdfPath = pdfPathString + "/tempFile";
			File file = new File(pdfPath);
			if (file.exists())
				file.delete();
			try {
				file.createNewFile();
				FileInputStream in = new FileInputStream(des);
				FileOutputStream fos = new FileOutputStream(pdfPath);
				byte[] buffer = new byte[8192];
				int byteCount = 0;
				// read returns -1 at end of stream, so the loop copies in chunks of up to 8192
				// bytes until the source is exhausted.
				while ((byteCount = in.read(buffer)) > 0) {
					fos.write(buffer, 0, byteCount);
				}
				in.close();
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				return pdfPath = null;
			}
		} else {
			File file = this.getDir("tempFile", Context.MODE_PRIVATE);
			try {
				if (file.exists())
					file.delete();
				file.createNewFile();
				FileInputStream in = new FileInputStream(des);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int byteCount = 0;
				while ((byteCount = in.read(buffer)) > 0) {
					fos.write(buffer, 0, byteCount);
				}
				in.close();
				fos.flush();
				fos.close();
				// The path is set only after a complete copy, so the catch below returns null.
				pdfPath = file.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				return pdfPath;
			}
		}
		return pdfPath;
	}

	// 从邮箱发送，如附件
	public String getEmailPath(Uri uri) {
		return getContentCommonPath(uri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(tag, "onDestroy");
		// Releases the document view's resources when the activity is destroyed.
		mDocView.release();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the three keys that the restore branch of initDocView reads back.
		if (mDocView != null) {
			// save the location in the file
			outState.putParcelable("doc_state",
					mDocView.outputDocDisplayStateParcelable());
			outState.putString("password", mPassword);
			outState.putString("filename", mFileName);
		}
	}

	@Override
	public void onChangePageIndex(int page_index) {

	}

	@Override
	public void onErrorOccur(int err, int flag) {

	}

	ExternalComponent extenal;

	@Override
	public void DocLoadSuccess() {

		Log.v("trace","activity docloadsuccess");
		// Created once per activity and reused each time a document finishes loading.
		if (extenal == null) {
			extenal = new ExternalComponent(mDocView, this);
		}
		// Searches page 2 for "pdf" with flags 0; the hits come back through the TextSearchResult
		// handler of ExternalComponent.
		extenal.searchText(2, "pdf", 0);
		Log.v("trace","over");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The current document is released before the new intent is read; if the intent has no
		// usable file, the activity finishes.
		mDocView.release();

		// Open the document
		mPassword = null;
		mFileName = initGetFilename(intent);
		if (mFileName == null) {
			finish(); // we've not got a filename, so stop the activity
		} else {
			initDocView(null, mDocView);
		}
	}

	@Override
	public void pageLoadSuccess(int pageindex) {
	}

	@Override
	public void backgroundLoading(int progress, int total) {

	}

	@Override
	public String getUserName() {
		return null;
	}

	@Override
	public String getPassWord() {
		return null;
	}

	@Override
	public String DRM_GetDeviceSN() {
		return null;
	}

	@Override
	public void DRM_GetRight(int retValue, int sRight) {

	}

	@Override
	public void DRM_ErrorHandle(int errorCode) {

	}

	@Override
	public Bitmap getStdBackground() {
		return null;
	}

	@Override
	public int getWindowWidth() {
		return 0;
	}

	@Override
	public int getWindowHeight() {
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed only when a bookmark task was held and cancelled; otherwise default key
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && extenal != null) {
			boolean needtoast = extenal.cancelBmTask();
			if (needtoast) {
				Toast.makeText(this, "cancel bookmark task", Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
