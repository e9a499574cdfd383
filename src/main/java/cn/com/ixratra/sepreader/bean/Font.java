/*
 * ORMLite-mapped row of the sepreader_font table describing a downloadable font. It stores a
 * generated id, the font name, the Chinese name, the download state, a selected flag, the local
 * file path, the download URL and two int resource fields. downloadSize, fileSize and progress
 * carry no @DatabaseField, so they live only in memory. The COLUMN_ constants name the table
 * columns for queries, and the FZ constants hold Chinese font display names.
 */
package cn.com.ixratra.sepreader.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "sepreader_font")
public class Font implements Serializable {
	public static final String COLUMN_DOWNLAODURL = "downloadurl";
	public static final String COLUMN_SELECTED= "selected";
	public static final String COLUMN_FONTCHNNAME = "fontCHNname";
	public static final String COLUMN_FONTNAME = "fontname";
	public static final String COLUMN_FONTDOWNLOADSTATE = "fontdownloadstate";
	public static final String COLUMN_LOACLPATH = "localpath";
	public static final String COLUMN_ID = "id";
	public static final String FZJINLEITI = "方正静蕾体";
	public static final String FZKAITI = "方正楷体";
	public static final String FZLIBIAN = "方正隶变";
	public static final String FZXIYUAN = "方正细圆";
	public static final String FZSHUSONG = "方正书宋";
	public static final String FZZHIYI = "方正稚艺";
	public static final String FZLANTINGHEI="方正兰亭黑";
	/**
	 * generatedId lets the database assign the id on insert, so a new Font needs no id set before
	 * it is created.
	 */
	@DatabaseField(columnName = COLUMN_ID, generatedId = true)
	private int id;
	@DatabaseField(columnName = COLUMN_FONTNAME)
	private String fontname;
	@DatabaseField(columnName = COLUMN_FONTCHNNAME)
	private String fontCHNname;
	/**
	 * The table column is declared with a default of 10086; the getDownloadstate and
	 * setDownloadstate accessors map onto this field.
	 */
	@DatabaseField(columnName = COLUMN_FONTDOWNLOADSTATE,defaultValue = "10086")
	private int fontdownloadstate;
	@DatabaseField(columnName = COLUMN_SELECTED,defaultValue="false")
	private boolean selected;
	@DatabaseField(columnName = COLUMN_LOACLPATH)
	private String localpath;
	/**
	 * With no columnName given, ORMLite names this column after the field itself.
	 */
	@DatabaseField()
	private int reourceNormal;
	public int getReourceNormal() {
		return reourceNormal;
	}

	public void setReourceNormal(int reourceNormal) {
		this.reourceNormal = reourceNormal;
	}

	public int getReourceSelectd() {
		return reourceSelectd;
	}

	public void setReourceSelectd(int reourceSelectd) {
		this.reourceSelectd = reourceSelectd;
	}

	/**
	 * Also takes its column name from the field name, as reourceNormal does.
	 */
	@DatabaseField()
	private int reourceSelectd;
	@DatabaseField(columnName = COLUMN_DOWNLAODURL)
	private String 	downloadurl;
	

	public String getFontCHNname() {
		return fontCHNname;
	}

	public void setFontCHNname(String fontCHNname) {
		this.fontCHNname = fontCHNname;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	/**
	 * These three download counters are not persisted, so every Font loaded from the table starts
	 * them at 0.
	 */
	private long downloadSize = 0;
	private long fileSize = 0;
	private int progress = 0;
	
	

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getdownloadSize() {
		return downloadSize;
	}

	public void setdownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFontname() {
		return fontname;
	}

	public void setFontname(String fontname) {
		this.fontname = fontname;
	}

	public int getDownloadstate() {
		return fontdownloadstate;
	}

	public void setDownloadstate(int downloadstate) {
		this.fontdownloadstate = downloadstate;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getLocalpath() {
		return localpath;
	}

	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}

	/**
	 * Multi-line dump of the stored fields plus progress; downloadSize, fileSize and the two
	 * resource fields are left out.
	 */
	public String toString() {
		return "id: " + id + "\n" + " fontname: " + fontname + "\n"
				+ " fontCHNname: " + fontCHNname + "\n" + " fontdownloadstate "
				+ fontdownloadstate + "\n " + "selected: " + selected + "\n"
				+ " localpath: " + localpath + "\n"+" httpUrl: "+downloadurl+"\n"+" progress: "+progress+"\n";
	}
}
