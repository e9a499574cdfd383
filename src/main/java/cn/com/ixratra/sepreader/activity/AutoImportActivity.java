/*
 * Scans external storage for .epub, .txt and .pdf files and lists them for import. initControls
 * creates the lists and starts ImprotTask, which shows a blocking spinner and walks the storage
 * tree on a background thread, with getFiles filling scanList. Back on the main thread, the task
 * publishes scanList as the static bookFiles and builds the adapter rows from bookFileItems.
 * scanList is filled by the background walk and read only after the walk ends, in onPostExecute.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.com.ixratra.sepreader.adapter.AutoImportAdapter;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ALL")
public class AutoImportActivity extends WSBaseActivity implements
		View.OnClickListener {

	Button btnAddToLocal;
	private ProgressDialog dlg;
	private ListView lvAutoImport;
	/**
	 * Static, so it outlives this instance; once a scan finishes it holds the same list object as
	 * scanList.
	 */
	static List<File> bookFiles;
	private List<File> scanList;

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public int getViewResId() {
		return R.layout.act_auto_importfile;
	}

	@Override
	public void initControls() {
		super.initControls();
		nb.setLeftButton(0, R.drawable.btn_header_prev_left, this);
		nb.setTitle(R.string.auto_import_end);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);
		btnAddToLocal = (Button) findViewById(R.id.btn_add_localbook_to_books);
		lvAutoImport = (ListView) findViewById(R.id.list_autoimport);
		ImprotTask tk = new ImprotTask();
		// Both lists must exist before execute, since the background walk starts appending to
		// scanList straight away.
		bookFiles = new ArrayList<File>();
		scanList = new ArrayList<File>();
		tk.execute(0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topnavbar_left:
			finish();
			break;
		default:
			break;
		}

	}

	public class ImprotTask extends
			AsyncTask<Integer, Integer, ArrayList<?>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dlg = new ProgressDialog(AutoImportActivity.this);
			// Back cannot dismiss the spinner. The cancel button stops the task and closes the
			// activity, and a cancelled AsyncTask skips onPostExecute, so no list is shown.
			dlg.setCancelable(false);
			dlg.setMessage("内容搜索中……");
			dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlg.setButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ImprotTask.this.cancel(true);
					AutoImportActivity.this.finish();
				}
			});
			dlg.show();
		}

		@Override
		protected ArrayList<?> doInBackground(Integer... params) {
			String state = Environment.getExternalStorageState();
			// When storage is not mounted nothing is scanned, and the empty scanList yields a
			// count of zero.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				getFiles(Environment.getExternalStorageDirectory());
			}
			// Results are collected in scanList and published to bookFiles in onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<?> list) {
			super.onPostExecute(list);
			bookFiles = scanList;
			WSHerlper.toastInfo(AutoImportActivity.this, "扫描完成!共检测到"
					+ bookFiles.size() + "本书籍");
			AutoImportAdapter aiadapter = new AutoImportAdapter(
					AutoImportActivity.this, bookFileItems());
			lvAutoImport.setAdapter(aiadapter);
			dlg.dismiss();
		}

	}

	/**
	 * Turns each found file into a row map with the keys fileName, fileSize, fileDate and
	 * filePath, then sorts the rows by name, ignoring case.
	 */
	private ArrayList<HashMap<String, Object>> bookFileItems() {
		ArrayList<HashMap<String, Object>> arr = new ArrayList<HashMap<String, Object>>();
		// Dates are formatted in the default time zone and locale.
		final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (File f : bookFiles) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("fileName", f.getName());
			// Size is in whole kilobytes, rounded down, with a floor of 1: 500 bytes gives 1, and
			// 3000 bytes gives 2 (3000/1024).
			map.put("fileSize", f.length() / 1024 < 1 ? 1 : f.length() / 1024);
			map.put("fileDate", df.format(new Date(f.lastModified())));
			map.put("filePath", f.getPath());
			arr.add(map);
		}
		Collections.sort(arr, new Comparator<HashMap<String, Object>>() {

			@Override
			public int compare(HashMap<String, Object> object1,
					HashMap<String, Object> object2) {
				return object1.get("fileName").toString().toLowerCase()
						.compareTo(object2.get("fileName").toString().toLowerCase());
			}
		});
		return arr;
	}

	// 递归遍历文件中的txt、epub、pdf文件
	public void getFiles(File filePath) {
		// listFiles returns null for an unreadable path, which ends this branch quietly.
		File[] files = filePath.listFiles();
		// Exclusions are path prefix tests, so a sibling folder such as /baidu_x is skipped as
		// well.
		String androidData = Environment.getExternalStorageDirectory()
				+ "/Android/data";// 该路径下一般都是应用程序缓存保存目录
		String autonavi = Environment.getExternalStorageDirectory()
				+ "/autonavi";
		String tencent = Environment.getExternalStorageDirectory() + "/tencent";
		String baidu = Environment.getExternalStorageDirectory() + "/baidu";
		String wandoujia = Environment.getExternalStorageDirectory()
				+ "/wandoujia";
		String taobao = Environment.getExternalStorageDirectory() + "/taobao";
		String sina = Environment.getExternalStorageDirectory() + "/sina";

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// 非隐藏且不在排除目录下的文件夹继续递归
				if (files[i].isDirectory()
						&& !files[i].getPath().startsWith(androidData)
						&& !files[i].getName().startsWith(".")
						&& !files[i].getPath().startsWith(autonavi)
						&& !files[i].getPath().startsWith(tencent)
						&& !files[i].getPath().startsWith(baidu)
						&& !files[i].getPath().startsWith(wandoujia)
						&& !files[i].getPath().startsWith(taobao)
						&& !files[i].getPath().startsWith(sina)) {
					getFiles(files[i]);
				} else {
					// Hidden and excluded folders also reach this branch, where their names are
					// matched like file names. Matching ignores case, so BOOK.TXT is found too.
					String fname = files[i].getName().toLowerCase();
					if (fname.endsWith(".epub")) {
						scanList.add(files[i]);
					} else if (fname.endsWith(".txt")) {
						scanList.add(files[i]);
					} else if (fname.endsWith(".pdf")) {
						scanList.add(files[i]);
					} else {
						continue;
					}
				}
			}
		}
	}
}
