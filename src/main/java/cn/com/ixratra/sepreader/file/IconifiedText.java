/*
 * One file-list row: display name, icon, date text, type and full path, all set once in the
 * constructor, plus a selectable flag that starts true.
 */
package cn.com.ixratra.sepreader.file;

import android.graphics.drawable.Drawable;

/**
 * 文件列表中的一行：名称、图标、日期、类型与完整路径
 */
public class IconifiedText {
	/**
	 * The constructor overwrites this empty default, so a null name stays null.
	 */
	private String mText = "";
	private Drawable mIcon;
	private String mDate;
	private String fileType;
	private String filePath;
	private boolean mSelectable = true;

	public IconifiedText(String text, Drawable bullet, String date, String fileType, String filePath) {
		this.mText = text;
		this.mIcon = bullet;
		this.mDate = date;
		this.fileType = fileType;
		this.filePath = filePath;
	}

	public boolean isSelectable() {
		return mSelectable;
	}

	public void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}

	public String getText() {
		return mText;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public String getmDate() {
		return mDate;
	}

	public String getFileType() {
		return fileType;
	}

	public String getFilePath() {
		return filePath;
	}
}
