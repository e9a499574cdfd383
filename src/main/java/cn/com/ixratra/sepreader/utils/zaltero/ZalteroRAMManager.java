/*
 * Holds the native engine's process-wide setup. Loading the class loads the fsdk library, and the
 * first getInstance runs init: runtime start, a fixed memory manager and library unlock. init then
 * creates the shared module reference that other helpers read through getModule.
 */
package cn.com.ixratra.sepreader.utils.zaltero;

import android.util.Log;

import cn.com.ixratra.sepreader.http.LogUtil;

import com.zaltero.general.EpubNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.RtNative;

public class ZalteroRAMManager {
    private static ZalteroRAMManager mZalteroRAMManager;
    private static ObjectRef module;

    private static String sn = "YOUR_ZALTERO_SN";
    private static String password = "YOUR_ZALTERO_LICENSE_KEY";

	static {
		System.loadLibrary("fsdk");
	}

    private ZalteroRAMManager() {
		init();
	}
    
    public static ZalteroRAMManager getInstance() {

        // init runs in the private constructor, so the native setup happens only on the first
        // getInstance call.
        if (mZalteroRAMManager == null) {
            synchronized (ZalteroRAMManager.class) {
                if (mZalteroRAMManager == null) {
                    mZalteroRAMManager = new ZalteroRAMManager();
                }
            }
        }
        return mZalteroRAMManager;
    }

	public static ObjectRef getModule() {
        return module;
	}

	public static void init() {
		RtNative.initLibrary();
		// 10 * 1024 * 1024 * 4 = 41,943,040, passed as the initial size of the fixed memory
		// manager.
		int initialMemory = 10*1024*1024*4;
		int ret = RtNative.initFixedMemoryManager(initialMemory, 1);
		RtNative.unlockLibrary(sn.getBytes(), password.getBytes());

		// Only the memory-manager result is checked. On failure module stays null, getModule
		// returns null and ZalteroTxtUtil.loadDoc returns false.
		if (ret != 0)
		{
			RtNative.destroyLibrary();
			Log.e("初始化SDK内存失败", "");
		}
        else
        {
            module  = new ObjectRef();
        }
	}

    /**
     * The module is exited before the memory manager and library are destroyed. mZalteroRAMManager
     * is not cleared, so a later getInstance does not re-run init. Exceptions are logged, not
     * rethrown.
     */
    public synchronized  void releaseResourse() {
    	try {
	        if( module != null )
	        {
	          EpubNative.exitModule(module);
	          module = null;
	        }
	        RtNative.destroyMemoryManager();
	        RtNative.destroyLibrary();
    	} catch (Exception e) {
    		LogUtil.v(e.toString());
    	}
    	
    }
}
