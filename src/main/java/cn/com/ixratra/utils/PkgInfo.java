/*
 * Carries a downloaded package's File, name and path through plain getters and setters, and gives
 * the download folder on the SD card.
 */
package cn.com.ixratra.utils;

import android.os.Environment;

import java.io.File;

/**
 * 下载的安装包信息
 */
public class PkgInfo {
	protected File mFile;
	protected String mFileName;
	protected String mFilePath;

	public File getFile() {
		return mFile;
	}

	public void setFile(File file) {
		this.mFile = file;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	/**
	 * SD卡上的保存目录（以"/"结尾，MWFile直接在其后接文件名）
	 */
	public String getSDCardSavePath() {
		// Joins MWSDCard's path with the standard Downloads directory name.
		return new MWSDCard().getPath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
	}
}
