/*
 * Eagerly created singleton that shares in-memory lookup tables across the app. It holds bitmaps
 * keyed by username, handlers, download threads and download paths keyed by a path, views keyed by
 * a position string, system configuration strings, and advertisement URLs and bitmaps. It also
 * provides a fixed pool of three worker threads and a map from server error codes to string
 * resource ids. Every table is a Hashtable and every accessor is synchronized on the instance, so
 * calls from several threads do not interleave.
 */
package com.zaltero.ninemonth.userinfo;

import android.graphics.Bitmap;
import android.view.View;

import com.JoyReading.R;
import com.zaltero.ninemonth.bookshelf.DownThread;
import com.zaltero.ninemonth.bookshelf.adapter.MyHandler;

import java.lang.ref.SoftReference;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCacheCollection {
	 public static int result = 0;
     private static ImageCacheCollection imageCacheCollection = new ImageCacheCollection();
     private ExecutorService executorService = null;  
     /**
      * Values are soft references, so the garbage collector may clear a bitmap under memory
      * pressure while its entry stays. Callers must null-check get() on a found reference.
      */
     private Hashtable<String,SoftReference<Bitmap>> image = new Hashtable<String,SoftReference<Bitmap>>();
     private Hashtable<String,MyHandler> handlercache = new Hashtable<String,MyHandler>();
     private Hashtable<String,DownThread> downThreadcache = new Hashtable<String,DownThread>();
     private Hashtable<String,String> downPathcache = new Hashtable<String,String>();
     private Hashtable<String,String> systemConfigure = new Hashtable<String,String>();
     private Hashtable<String,View> view = new Hashtable<String,View>();
     /**
      * Filled once by setmsg from the constructor and then only read through getmsg.
      */
     private Hashtable<String,Integer> errormsg = new Hashtable<String,Integer>();
     private Hashtable<String,String> adsurl = new Hashtable<String,String>();
     private Hashtable<String,SoftReference<Bitmap>> adsbitmap = new Hashtable<String,SoftReference<Bitmap>>();

     private ImageCacheCollection()
     {
         // A fixed pool of three threads: at most three submitted tasks run at once, and the rest
         // wait in the queue.
         executorService = Executors.newFixedThreadPool(3);  
         setmsg();
     }

     public static ImageCacheCollection getInstance() {
         return imageCacheCollection;
     }

     /**
      * 加入到缓存中
      */
     public synchronized void addImageItem(String username,
             SoftReference<Bitmap> bitmap) {
         image.put(username, bitmap);
     }

     /**
      * 从缓存中取得对象
      */
     public synchronized SoftReference<Bitmap> searchImageItem(String username) {
         return image.get(username);
     }

     /**
      * 从缓存中移出对象
      */
     public synchronized void removeImageItem(String username) {
         image.remove(username);
     }
     /**
      * 加入MyHandler到缓存中
      */
     public synchronized void addHandlerItem(String path,
    		 MyHandler handler) {
    	 handlercache.put(path, handler);
     }
     /**
      * 从缓存中取出Handler
      */
     public synchronized MyHandler searchHandlerItem(String path) {
         return handlercache.get(path);
 }
     /**
      * 从缓存中删除Handler
      */
     public synchronized void removehandlerItem(String path){
    	 handlercache.remove(path);
     }
     /**
      * 加入DownThread到缓存中
      */
     public synchronized void addDownThreadItem(String path,DownThread downThread) {
    	 downThreadcache.put(path, downThread);
     }
     /**
      * 从缓存中取出DownThread
      */
     public synchronized DownThread searchDownThreadItem(String path) {
         	return downThreadcache.get(path);
     }
     
     /**
      * 从缓存中移除DownThread
      */
     public synchronized void  removeDownThreadItem(String path)
     {
    	 downThreadcache.remove(path);
     }
     
     
     /*****
      * 增加下载路径
      */
     
     public synchronized void addDownpathItem(String path,String downpath)
     {
    	 downPathcache.put(path, downpath);
     }
     
     /****
      * 查找下载路径
      */
     
     public synchronized String searchDownpathItem(String path)
     {
    	 return downPathcache.get(path);
     }
     
     /***
      * 删除下载路径
      */
     public synchronized void removeDownpathItem(String path)
     {
    	 downPathcache.remove(path);
     }
     
     /*****
      * 将view添加到缓存中
      */
     public synchronized void addViewItem(String position,View convertView)
     {
    	 view.put(position, convertView);
     }
     
     /****
      * 从缓存中获取View
      */
     
     public synchronized View searchViewItem(String position)
     {
    	 return view.get(position);
     }
     
     /***
      * 从缓存中移除View
      */
     
     public synchronized void removeViewItem(String position)
     {
    	 view.remove(position);
     }
     
    /**
     * 增加系统配置
     */
    public synchronized void addSystemCache(String name,String value)
    {
    	systemConfigure.put(name, value);
    }
    
    /**
     * 从系统配置中获取值
     */
    
    public synchronized String searchSystemCache(String name)
    {
    	return systemConfigure.get(name);
    }
    
    /**
     * 从系统配置中删除值
     */
    public synchronized void removeSystemCache(String name)
    {
    	systemConfigure.remove(name);
    }
    /**
     * 增加广告url
     */
    public synchronized void addAdsurl(String ads,String url)
    {
    	adsurl.put(ads, url);
    }
    public synchronized void addAdsBitmap(String ads,SoftReference<Bitmap> bitmap)
    {
    	adsbitmap.put(ads, bitmap);
    }
    public synchronized String searchAdsUrl(String ads)
    {
    	return adsurl.get(ads);
    }
    public synchronized SoftReference<Bitmap> searchAdsBitmap(String ads)
    {
    	return adsbitmap.get(ads);
    }

     /**
      * Not synchronized, because executorService is assigned once in the constructor and never
      * reassigned.
      */
     public ExecutorService getExecutorService() {
         return executorService;
     }
     /**
      * Later puts overwrite earlier ones with the same key. USER_NOT_EXIST therefore ends up
      * mapped to R.string.USER_NOT_EXIST rather than LOGIN_USER_NOT_EXIST, and USER_LOCKED to
      * R.string.USER_USER_LOCKED.
      */
     public void setmsg()
     {
    	 errormsg.put("HELLO_ERROR", R.string.HELLO_HELLO_ERROR);
    	 errormsg.put("UNSUPPORT_CRYPTO_TYPE", R.string.HELLO_UNSUPPORT_CRYPTO_TYPE);
    	 errormsg.put("PASSWORD_ERROR", R.string.LOGIN_PASSWORD_ERROR);
    	 errormsg.put("USER_LOCKED", R.string.LOGIN_USER_LOCKED);
    	 errormsg.put("USER_NOT_EXIST", R.string.LOGIN_USER_NOT_EXIST);
    	 errormsg.put("SERVICE_NOT_DEFINE", R.string.LOGIN_SERVICE_NOT_DEFINE);
    	 errormsg.put("EMAIL_INVALID", R.string.REGISTER_EMAIL_INVALID);
    	 errormsg.put("PASSWORD_INVALID", R.string.REGISTER_PASSWORD_INVALID);
    	 errormsg.put("USERID_HAS_EXISTED", R.string.REGISTER_USERID_HAS_EXISTED);
    	 errormsg.put("USER_NOT_EXIST", R.string.USER_NOT_EXIST);
    	 errormsg.put("PASSWORD_INVALI", R.string.USER_PASSWORD_INVALID);
    	 errormsg.put("USER_LOCKED", R.string.USER_USER_LOCKED);
    	 errormsg.put("ERROR", R.string.NULL_ERROR);
    	 errormsg.put("NICKNAME_HAS_EXISTED", R.string.REGISTER_NICKNAME_HAS_EXISTED);
    	 errormsg.put("NICKNAME_INVALID", R.string.REGISTER_NICKNAME_INVALID);
    	
     }
     /**
      * Returns null for a code that is not in the table, so check the result before unboxing it to
      * an int.
      */
     public Integer getmsg(String key)
     {
    	  return errormsg.get(key);
     }

}
