/*
 * Lists fonts by file. mFonts and mNames share positions with the list rows, and mDownloads holds
 * only the server fonts not yet on the device. onCreate scans the font folder, checks the font the
 * reader config points to, registers with the app's download controller and merges in the server
 * list. A tap chooses a local file or starts one download. The controller's success callback then
 * chooses the finished file, and its failure callback restores the tap-to-download label.
 */
package com.dralavo.ui.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dralavo.LocalApp;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.controller.DownloadController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.FontList;
import com.zalratec.Contant.Contant;
import com.zalratec.Entity.ReadConfigEntity;
import com.zalratec.Font.FontControler;
import com.zalratec.UI.Listener.FontChangedCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reader's font choice: the fonts in the app's font folder (the bundled default and those
 * downloaded) and the server's fonts. Choosing a font on the device makes the reader use it and
 * closes the list; choosing a server font downloads it into the folder first.
 */
public class FontDownLoadActivity extends Activity implements DownloadController.DownloadProcessCallback {
	/**
	 * Static, so it outlives the activity and holds whatever openFontDownLoadActivity last set; it
	 * may be null.
	 */
	private static FontChangedCallback sFontChangedCallback;
	/**
	 * A row's position indexes both this list and mNames; every add or set keeps the two lists in
	 * step.
	 */
	private final List<File> mFonts = new ArrayList<File>();
	private final List<String> mNames = new ArrayList<String>();
	/** The server's fonts that are not on the device yet: their download url by file. */
	private final Map<File, String> mDownloads = new HashMap<File, String>();
	private ArrayAdapter<String> mAdapter;

	/** The callback hears the change; like the reader, it is handed over through a static field. */
	public static void openFontDownLoadActivity(Activity activity, FontChangedCallback callback) {
		sFontChangedCallback = callback;
		activity.startActivity(new Intent(activity, FontDownLoadActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择字体");
		FontControler.checkOutFont(this);
		final File dir = new File(getFilesDir(), Contant.FONT_DR);
		// listFiles returns null when the folder is missing or unreadable; then only the server's
		// fonts appear.
		File[] files = dir.listFiles();
		String current = ReadConfigEntity.getInstance(this).getFontLocalUrl();
		int checked = -1;
		if (files != null) {
			for (File file : files) {
				// Only .ttf and .otf files in any letter case become rows. For example, Kai.TTF is
				// listed under the name Kai.
				if (file.getName().toLowerCase().endsWith(".ttf") || file.getName().toLowerCase().endsWith(".otf")) {
					// The index is taken before the add, so it equals the new row's position.
					if (file.getAbsolutePath().equals(current))
						checked = mFonts.size();
					mFonts.add(file);
					// The bundled default font's file gets a fixed label instead of its file name.
					mNames.add(file.getName().equals(Contant.DEFAULT_FONT_NAME) ? "默认字体"
							: file.getName().substring(0, file.getName().lastIndexOf('.')));
				}
			}
		}
		final ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mNames);
		list.setAdapter(mAdapter);
		// No row is checked when the configured path matches none of the files.
		if (checked >= 0)
			list.setItemChecked(checked, true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File font = mFonts.get(position);
				String url = mDownloads.get(font);
				// No url in mDownloads means the file is already on the device.
				if (url == null) {
					choose(font);
				} else if (LocalApp.getInstance().mDownloadController.getDownloadTask(url) == null) {
					mNames.set(position, mNames.get(position).replace("（点击下载）", "（下载中）"));
					mAdapter.notifyDataSetChanged();
					LocalApp.getInstance().mDownloadController.downloadFileAsync(url, font.getPath());
				}
			}
		});
		setContentView(list);
		LocalApp.getInstance().mDownloadController.addListener(this);
		// the server's fonts: one already downloaded shows its name, the others can be downloaded
		SendActionHelper.getInstance().getFontList(this, new NetCallback() {
			@Override
			public void onSuccess(Object obj) {
				FontList fonts = (FontList) obj;
				if (fonts.front == null)
					return;
				for (FontList.Front front : fonts.front) {
					// The local file takes the url's last path segment. For example, a url ending
					// in /Song.ttf maps to Song.ttf in the font folder, which equals the File that
					// the folder scan made.
					File file = new File(dir, front.url.substring(front.url.lastIndexOf('/') + 1));
					// A font already on the device keeps its row, and its label becomes the
					// server's name.
					if (mFonts.contains(file)) {
						mNames.set(mFonts.indexOf(file), front.frontName);
					} else {
						mFonts.add(file);
						mNames.add(front.frontName + "（点击下载）");
						mDownloads.put(file, front.url);
					}
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(String error) {
				ToastUtil.makeText(error, Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Removing the listener keeps the controller from calling back into a destroyed activity.
		LocalApp.getInstance().mDownloadController.removeListener(this);
		super.onDestroy();
	}

	private void choose(File font) {
		// Stored as the absolute path, the same form onCreate compares against to check the
		// current font.
		ReadConfigEntity.getInstance(this).setFontLocalUrl(font.getAbsolutePath());
		if (sFontChangedCallback != null)
			sFontChangedCallback.fontChanged();
		finish();
	}

	/** A downloaded server font is the one chosen. */
	@Override
	public void onSuccess(String url) {
		// A finished url that matches no entry, such as another screen's download, is ignored.
		for (Map.Entry<File, String> download : mDownloads.entrySet()) {
			if (download.getValue().equals(url)) {
				// The return right after the removal ends the loop before the changed map is
				// iterated again.
				mDownloads.remove(download.getKey());
				choose(download.getKey());
				return;
			}
		}
	}

	@Override
	public void onFailure(String url) {
		for (Map.Entry<File, String> download : mDownloads.entrySet()) {
			if (download.getValue().equals(url)) {
				// The row returns to the tap-to-download label. Its entry stays in mDownloads, so
				// the next tap starts the download over.
				int position = mFonts.indexOf(download.getKey());
				mNames.set(position, mNames.get(position).replace("（下载中）", "（点击下载）"));
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onUpdate(String url, int curSize, int count) {
		// Progress is not shown; every update returns true.
		return true;
	}
}
