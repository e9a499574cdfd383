/*
 * Reports on external storage through Android's Environment and StatFs: whether it is mounted, its
 * root directory and path, and its free space in kilobytes. getAvailableSpace relies on getStatFs,
 * which relies on getPathObj, so a null directory yields -1 instead of an exception.
 */
package cn.com.ixratra.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SD卡功能类
 *
 */
public class MWSDCard {
	
	public MWSDCard() {
	}
	
	/**
	 * 取得SD卡是否已装载
	 * @return SD卡已装载:true,SD卡没装载:false
	 */
	public boolean isMounted(){
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 取得SD卡剩余容量
	 * @return <li>SD卡正常,可读取容量,单位:Kbyte</li>
	 * <li>SD卡不存在等异常,返回值:-1</li>
	 */
	public double getAvailableSpace(){
		StatFs statFs=getStatFs();
        // The block count is widened to long before multiplying so large cards do not overflow
        // int; e.g. 1000 blocks of 4096 bytes gives 4096000 / 1024.0 = 4000.0.
        return (statFs==null ? -1:(long)statFs.getAvailableBlocks()*statFs.getBlockSize()/1024.0);
	}
	
	/**
	 * 公共方法
	 * @return StatFs类对象,如果SD卡路径取得,返回对象.
	 * <li>如果SD卡路径取不到,返回null</li>
	 */
	public StatFs getStatFs(){
		StatFs ret=null;
		File path=getPathObj();
		if(path!=null){
			ret=new StatFs(path.getPath());
		}
		return ret;
	}
	
	/**
	 * 取得SD卡路径
	 * @return File实例
	 */
	public File getPathObj(){
		return Environment.getExternalStorageDirectory();
	}
	
	/**
	 * 取得SD卡路径(路径结尾不带"\")
	 * @return String [如果路径取不到,返回空("")] 
	 */
	public String getPath(){
		String ret="";
		File path=getPathObj();
		if(path!=null){
			ret=path.getPath();
		}
		return ret;
	}	
}
