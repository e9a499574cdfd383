package com.zaltero.ninemonth.support.ETBkSupport;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ETBkInfo {
	/**数据库存储信息*/
	private final String DATE_FORMATE = "yyyy-MM-dd HH:mm:ss";
	private String mFilePath = "";
	private String mBKTime = "";  
	private String mBKName = "";
	/**
	 * These defaults apply only to the no-argument constructor. A page or section of -1 means no
	 * position has been set.
	 */
	private int mFontSize = 10 ;
	private int mPageIdx = -1;
	private int mSectionIdx = -1;
	private int mVerable = 1;

	/**默认值初始化*/
	ETBkInfo(){
	}
	
	/**情况一:用户为实现添加书签进行初始化
	 * 书签时间取系统时间，书签名为 "第" + (pageindex + 1) + "页"
	 * 
	 * @param path (字符串对每个文件唯一确定)
	 * @param pageindex (当前书签所在的本书的页数)
	 * @param sectionindex (书签所在章的编号)
	 * @param fontsize (书签 所在字号)
	 * @param verable (书签所对应的行间距)
	 */
	ETBkInfo(String path,int pageindex,int sectionindex,int fontsize,int verable){
		mFilePath = path;
		SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMATE);
		Date date = new Date();
		// Uses the current time in the device's default time zone.
		mBKTime = sf.format(date);
		mPageIdx = pageindex;
		mSectionIdx = sectionindex;
		mFontSize = fontsize;
		// The name is one-based while the index is zero-based. For example, pageindex 0 gives
		// "第1页".
		mBKName = "第"+ new Integer(pageindex + 1).toString() + "页";
		mVerable = verable;
	}
	
	/**
	 * 情况二:数据结构化改变
	 * 
	 * @param path (字符串对每个文件唯一确定)
	 * @param time (书签添加时间)
	 * @param name (书签名称)
	 * @param pageindex (当前书签所在的本书的页数)
	 * @param sectionindex (书签所在章的编号)
	 * @param fontsize (书签 所在字号)
	 * @param verable (书签所对应的行间距)
	 */
	ETBkInfo(String path,String time,String name,int pageindex,int sectionindex,int fontsize,int verable){
		// Used when rebuilding rows read from the database, so the stored time and name are kept
		// instead of regenerated.
		mFilePath = path;
		mBKTime = time;
		mPageIdx = pageindex;
		mSectionIdx = sectionindex;
		mFontSize = fontsize;
		mBKName = name;
		mVerable = verable;
	}
	
	/**
	 * @return mBKTime 当前文件添加书签记录的时间
	 */
	public String getBKTime(){
		return mBKTime;
	}
	
	/**
	 * @return mBKName 当前文件添加书签记录的自动命名
	 */
	public String getBKName(){
		return mBKName;
	}
	
	/**
	 * @return mFilePath 当前文件存储路径
	 */
	public String getFilepath(){
		return mFilePath;
	}
	
	/**
	 * @return mFontSize 当前书签记录的字号
	 */
	public int getFontSize(){
		return mFontSize;
	}
	
	/**
	 * @return mPageIdx 当前书签记录的页数位置
	 */
	public int getPageIdx(){
		return mPageIdx;
	}
	
	/**
	 * @return mSectionIdx 当前书签记录的章位置
	 */
	public int getSectionIdx(){
		return mSectionIdx;
	}
	
	/**
	 * @return mVerable 当前书签记录的行间距
	 */
	public int getVerable(){
		return mVerable;
	}
}
