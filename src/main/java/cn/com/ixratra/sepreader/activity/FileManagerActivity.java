/*
 * Lists a directory of external storage as rows, with folders first and then .epub, .txt and .pdf
 * files, each group sorted by name ignoring case. An "up one level" row heads the list whenever
 * the directory has a parent. Row clicks and the two menu items call browseTo, which sets
 * currentDirectory and calls fill. fill rebuilds folderList, fileList and totallist and installs a
 * new adapter. totallist is the shared state that maps a clicked position back to the row that was
 * shown.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.ListActivity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import cn.com.ixratra.sepreader.file.IconifiedText;
import cn.com.ixratra.sepreader.file.IconifiedTextListAdapter;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileManagerActivity extends ListActivity {
	private File[] datas; // 文件列表
	private String sdPath = Environment.getExternalStorageDirectory() + "/";//获取SD卡路径
	private List<IconifiedText> folderList = new ArrayList<IconifiedText>();//文件夹集合
	private List<IconifiedText> fileList = new ArrayList<IconifiedText>();//文件集合
	private List<IconifiedText> totallist = new ArrayList<IconifiedText>();//列表集合
	/**
	 * Starts at the storage root; it changes only when browseTo is given a directory, and
	 * onListItemClick resolves clicked names against it.
	 */
	private File currentDirectory = new File(sdPath);

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		browseToRoot();
		setSelection(0);//显示第一条记录
	}

	private void browseToRoot() {
		browseTo(new File(sdPath));
	}

	private void upOneLevel() {
		if (currentDirectory.getParent() != null)
			browseTo(currentDirectory.getParentFile());
	}

	/**
	 * The title is set even for a plain file, so clicking a book row only retitles the screen and
	 * leaves the list as it is.
	 */
	private void browseTo(final File file) {
		setTitle(file.getAbsolutePath());
		if (file.isDirectory()) {
			currentDirectory = file;
			fill(file.listFiles());
		}
	}

	/**
	 * listFiles gives null for a directory that cannot be read. In that case the view falls back
	 * to that directory's parent, or shows an empty list at the file system root.
	 */
	private void fill(File[] files) {
		if (files == null) {
			File parent = currentDirectory.getParentFile();
			if (parent != null) {
				browseTo(parent);
			} else {
				fill(new File[0]);
			}
		} else {
			folderList.clear();
			fileList.clear();
			totallist.clear();
			// Added before the sorted groups so it always sits at position 0; onListItemClick
			// recognises it by its text.
			if (currentDirectory.getParent() != null) {
				totallist
						.add(new IconifiedText(
								getString(R.string.up_one_level),
								getResources().getDrawable(R.drawable.state_list_up),
								"", "",""));
			}
			for (File currentFile : files) {
				Drawable currentIcon = null;
				String fileN = null;

				if (currentFile.isDirectory()) {
					currentIcon = getResources().getDrawable(R.drawable.state_list_folder);
					fileN = "文件夹";
				} else {
					currentIcon = getResources().getDrawable(R.drawable.state_list_file);
					// Size is whole kilobytes by integer division, raised to 1 for small files:
					// 500 bytes gives "1KB", 2600 bytes gives 2600/1024 = 2, so "2KB".
					fileN = String.valueOf(currentFile.length()/1024 < 1 ? 1: currentFile.length()/1024) + "KB";
				}
				int pathlength = currentDirectory.getAbsolutePath().length();
				// Cutting off the directory path leaves the child name with its leading separator,
				// e.g. "/a.txt"; replace("/", "") strips it for display, and prefixing the
				// directory path rebuilds the full path.
				String fileName = currentFile.getAbsolutePath().substring(pathlength);
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String date = df.format(new Date(currentFile.lastModified()));
				if (currentFile.isDirectory()) {
					folderList.add(new IconifiedText(fileName.replace("/", ""), currentIcon, date, fileN, currentDirectory.getAbsolutePath() + fileName));

				} else if (fileName.endsWith(".epub") || fileName.endsWith(".txt")
								|| fileName.endsWith(".pdf")) {
					fileList.add(new IconifiedText(fileName.replace("/", ""), currentIcon, date, fileN, currentDirectory.getAbsolutePath() + fileName));
				}
			}

			// 将一个目录中的文件夹和文件分开存放，并且排序
			Comparator<IconifiedText> comparator = new MyComparator();
			Collections.sort(folderList, comparator);
			Collections.sort(fileList, comparator);

			for (IconifiedText folder : folderList) {
				totallist.add(folder);
			}
			for (IconifiedText file : fileList) {
				totallist.add(file);
			}
			// A new adapter is built on every fill, so the list shows the new rows from the top.
			IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
			itla.setListItems(totallist);
			setListAdapter(itla);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// position indexes totallist, because that same list, in the same order, was given to the
		// adapter.
		String selectedFileString = totallist.get(position).getText();
		if (selectedFileString.equals(getString(R.string.current_dir))) {
			browseTo(currentDirectory);
		} else if (selectedFileString.equals(getString(R.string.up_one_level))) {
			upOneLevel();
		} else {
			// The path is rebuilt from the displayed name; browseTo ignores it unless it is a
			// directory.
			File clickedFile = new File(currentDirectory.getAbsolutePath()+ "/" + totallist.get(position).getText());
			if (clickedFile != null)
				browseTo(clickedFile);
		}
	}

	/**
	 * 检查数组中是否有包含filename相同后缀的值
	 */
	private boolean checkEndsWithInStringArray(String checkItsEnd,String[] fileEndings) {
		for (String aEnd : fileEndings) {
			if (checkItsEnd.endsWith(aEnd))
				return true;
		}
		return false;
	}

	class MyComparator implements Comparator<IconifiedText> {
		@Override
		public int compare(IconifiedText lhs, IconifiedText rhs) {
			// Both sides are lowercased first, so "apple" sorts before "Banana".
			return lhs.getText().toLowerCase()
					.compareTo(rhs.getText().toLowerCase());
		}
	}

	/** 为该菜单添加相应的菜单选项 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item IDs 3 and 4 are the values switched on in onOptionsItemSelected.
		menu.add(0, 3, 0, "根目录").setIcon(R.drawable.goroot);
		menu.add(0, 4, 0, "上一级").setIcon(R.drawable.state_list_up);
		return true;
	}

	/** 当菜单被点击时 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 3:
			browseToRoot();
			break;
		case 4:
			upOneLevel();
			break;
		}
		// Returns false after any item, including the two handled above.
		return false;
	}

	/** 提示该文件可以加入书架 */
	public void fileOptMenu(File file) {
		WSHerlper.toastInfo(this, "可以加入书架");
	}

	public String getCurDirectory() {
		return currentDirectory.getAbsolutePath();
	}

	/**
	 * 对文件进行重命名或移动
	 * 
	 * @param sourcesPath
	 * @param aimPath
	 */
	public void moveFile(String sourcesPath, String aimPath) {
		File sourcesFile = new File(sourcesPath);
		File targetDir = new File(aimPath);
		// renameTo can rename or move, and it returns false instead of throwing when that cannot
		// be done.
		sourcesFile.renameTo(targetDir);
	}

}
