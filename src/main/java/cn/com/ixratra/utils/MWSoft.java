/*
 * Reads the running app's own PackageInfo once, in the constructor, and answers from it: the
 * debuggable flag, the version name and a numeric version made by removing dots.
 */
package cn.com.ixratra.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MWSoft{
	protected Context mContext;
	
	protected String mVer;
    protected PackageManager mPkgManager;
    protected PackageInfo mPkgInfo;

	public MWSoft(Context context) throws Exception{
		mVer = "1.0.0";
		mContext = context;
        mPkgManager = mContext.getPackageManager();
        mPkgInfo = mPkgManager.getPackageInfo(mContext.getPackageName(), 0);
	}
    
    public boolean isDebug () {
    	return (mPkgInfo.applicationInfo.flags&ApplicationInfo.FLAG_DEBUGGABLE)==ApplicationInfo.FLAG_DEBUGGABLE;
    }
    
    public String getVer () {
    	String vir = mPkgInfo.versionName;
    	// A null or empty versionName leaves the constructor's default in place.
    	if (vir != null && vir.length() > 0)
    		mVer = vir;
    	
    	return mVer;
    }
    
    public static long getLongTypeVer(String ver) {
    	long r;
    	
    	try {
    		// "1.2.3" becomes 123; any failure, including null input or non-digit text, yields
    		// 100, which pkgIsExist rejects.
    		r = Long.parseLong(ver.replace(".", ""));
        } catch (Exception e) {
        	r = 100;
        }
    	
    	return r;
    }
    
    public long getLongTypeVer (){    	
    	return getLongTypeVer(getVer());
    }
}
