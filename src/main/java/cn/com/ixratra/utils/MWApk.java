/*
 * Reads an apk file's version through PackageManager and fails at construction when the file can't
 * be parsed; MWSoft turns its versionName into a long.
 */
package cn.com.ixratra.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 安装包文件（apk）的版本信息
 */
public class MWApk {
	protected PackageInfo mPkgInfo;

	public MWApk(Context context, String apkPath) throws Exception {
		mPkgInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		if (mPkgInfo == null)
			throw new Exception("not an apk: " + apkPath);
	}

	public long getLongTypeVer() {
		return MWSoft.getLongTypeVer(mPkgInfo.versionName);
	}
}
