package com.zaltero.ninemonth.support.ETBkSupport;

import android.content.Context;

import com.zaltero.ninemonth.support.FaProviderSupport;

import java.util.ArrayList;

/**
 * The list and path are static, so every instance sees the same cached bookmarks for one file.
 */
public class ETBkScanSupport {

	/**缓存记录表*/
	private static ArrayList<ETBkInfo> mETBkList = new ArrayList<ETBkInfo>(0);
	/**操作的文件路径*/
	private static String mFilePath;
	/**插入、删除数据库操作*/
	private FaProviderSupport mProviderSupport;
	
	private Context mContext;
	private static ETBkScanSupport mETBkScanSupport;
	
	private ETBkScanSupport(){

	}
	
	/**实现单例模式*/
	public static synchronized ETBkScanSupport getInstance (Context context){
		if(mETBkScanSupport== null)
			mETBkScanSupport = new ETBkScanSupport(context);
		return mETBkScanSupport;
	}
	
	public ETBkScanSupport(Context context){
		mContext = context;
	}
	
	/**
	 * 注册数据库操作支持库
	 * @param	mSupport 数据库操作支持库
	 */
	public void setProviderSupport(FaProviderSupport mSupport){
		if(mSupport != null && mProviderSupport == null)
			mProviderSupport = mSupport;
	}
	
	/**
	 * @return   记录列表
	 */
	public ArrayList<ETBkInfo> gethETBkList(){
		// Returns the live cached list. Each refresh replaces it, so earlier references go stale.
		return mETBkList;
	}
	
	/**
	 * 从数据库重新获取当前文件的书签列表
	 * @param  filePath (字符串对每个文件唯一确定)
	 */
	public void refreshETBkList(String filePath){
		mFilePath = filePath;
		if(mFilePath == null){
			// Both a null path and a file with no rows end with an empty list, never null. This
			// lets checkExist iterate without a null check.
			mETBkList = null;
		}
		else{
			// The cast assumes the returned list is an ArrayList; ProviderETBk.select builds one.
			mETBkList = (ArrayList<ETBkInfo>) mProviderSupport.SelectETBk(filePath);
		}
		if(mETBkList == null){
			mETBkList = new ArrayList<ETBkInfo>(0);
		}
	}
	
    /**
     * 在数据库里添加书签信息 并重新获取缓存信息	
     * @param path (字符串对每个文件唯一确定)  
     * @param pageindex (当前书签所在的本书的页数)
     * @param sectionindex (书签所在章的编号)
     * @param fontsize (书签 所在字号)
	 * @param verable (书签所对应的行间距)
     */
	public void addElement(String path,int pageindex,int sectionindex,int fontsize,int verable){
		ETBkInfo element = new ETBkInfo(path,pageindex,sectionindex,fontsize,verable);
		// Nothing here prevents duplicates, so callers check checkExist first.
		mProviderSupport.InsertETBk(element);
		// This refreshes mFilePath, the last refreshed file, not path. The cache reflects path
		// only if it was refreshed beforehand.
		refreshETBkList(mFilePath);
	}
	
	/**
	 * 在数据库里删除书签信息 并重新获取缓存信息	
     * @param path (字符串对每个文件唯一确定)  
     * @param pageindex (当前书签所在的本书的页数)
     * @param sectionindex (书签所在章的编号)
     * @param fontsize (书签 所在字号)
	 * @param verable (书签所对应的行间距)
	 */
	public void delElement(String path,int pageindex,int sectionindex,int fontsize,int verable){
		ETBkInfo element = new ETBkInfo(path,pageindex,sectionindex,fontsize,verable);
		// Deletes every stored row matching all five values, including duplicates.
		mProviderSupport.DeleteETBk(element);
		refreshETBkList(mFilePath);
	}
	
	/**
	 * 检查缓存中是否存在该元素以确定下一步操作	
     * @param path (字符串对每个文件唯一确定)  
     * @param pageindex (当前书签所在的本书的页数)
     * @param sectionindex (书签所在章的编号)
     * @param fontsize (书签 所在字号)
	 * @param verable (书签所对应的行间距)
	 * @return 缓存列表中存在目标实体时返回true
	 */
	public boolean checkExist(String path,int pageindex,int sectionindex,int fontsize,int verable){
		int i;
		for(i = 0 ; i < mETBkList.size(); i ++)
		{
			// Matches on path, page, section, font size and Verable; time and name are ignored,
			// the same keys ProviderETBk.remove uses.
			if(mETBkList.get(i).getFilepath().equals(path)
					&& mETBkList.get(i).getPageIdx() == pageindex
					&& mETBkList.get(i).getSectionIdx() == sectionindex
					&& mETBkList.get(i).getFontSize() == fontsize
					&& mETBkList.get(i).getVerable() == verable)
			{
				break;
			}
		}
		// An empty list already gives i == size, so the second test never changes the result.
		if(i == mETBkList.size() || mETBkList.size() == 0)
			return false;
		else
			return true;
	}
}
