/*
 * Keeps one shared DRMSupport that forwards DRM record inserts, deletes and lookups to a
 * registered FaProviderSupport, and caches the record found by the last lookup. setProviderSupport
 * must run before addElement, delElement or existDRM. existDRM must return true before getDRMKey
 * or getDRMType read the cached record.
 */
package com.zaltero.ninemonth.support.DRMSupport;

import android.content.Context;

import com.zaltero.ninemonth.support.FaProviderSupport;

public class DRMSupport {
	/**插入、删除数据库操作*/
	private FaProviderSupport mProviderSupport;
	/**存储信息实体*/
	private DRMInfo mDRMInfo;
	private Context mContext;
	
	private static DRMSupport mDRMSupport;
	
	private DRMSupport(){
		
	}
	
	/**实现单例模式*/
	public static synchronized DRMSupport getInstance (Context context){
		if(mDRMSupport== null)
			mDRMSupport = new DRMSupport(context);
		return mDRMSupport;
	}
	
	public DRMSupport(Context context){
		mContext = context;
	}
	
	/**
	 * 注册数据库操作支持库
	 * @param	mSupport 数据库操作支持库
	 */
	public void setProviderSupport(FaProviderSupport mSupport){
		// Only the first non-null support is accepted; later registrations are ignored.
		if(mSupport != null && mProviderSupport == null)
			mProviderSupport = mSupport;
	}
	
	/**
	 * 添加DRM信息数据
	 * @param	element DRMInfo信息实体 
	 */
	public void addElement(DRMInfo element){
		mProviderSupport.InsertDRM(element);
	}
	
	/**
	 * 删除DRM信息数据
	 * @param	BookID (字符数组对于当前打开的文件的读取唯一确定)
	 */
	public void delElement(String BookID){	
		mProviderSupport.DeleteDRM(BookID);
	}

	/**
	 * 查询DRM信息数据
	 * @param	BookID (字符数组对于当前打开的文件的读取唯一确定)
	 */
	public boolean existDRM(String BookID){
		if(mDRMInfo != null)
		{
			mDRMInfo = null;
		}
		
		// Replaces the cached record and sets it to null on a miss, so the getters below depend on
		// this call's result.
		mDRMInfo = mProviderSupport.SelectDRM(BookID);
		
		if(mDRMInfo == null)
			return false;
		else
			return true;
	}
	
	/**
	 * @return   字符串类型当前选中的DRM账号
	 */
	public String getDRMKey(){
		return mDRMInfo.getDRMBookKey();
	}
	
	/**
	 * @return   0值绑定Adobe账号的书籍，!0绑定DNM账号的书籍
	 */
	public int getDRMType(){
		return mDRMInfo.getDRMBookType();
	}
}
