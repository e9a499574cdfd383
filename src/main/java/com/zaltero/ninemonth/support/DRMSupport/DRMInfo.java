package com.zaltero.ninemonth.support.DRMSupport;

/**
 * One stored DRM record: the account key, the book ID and the type, matching a row of
 * ZalteroReaderDRM.
 */
public class DRMInfo {
	/**数据库存储信息*/
	private String mBookKey;
	private String mBookID;
	private int mBookType;
	
	/**存储信息构造函数*/
	public DRMInfo(String Key,String ID,int Type){
		mBookKey = Key;
		mBookID = ID;
		mBookType = Type;	
	}

	/**
	 * 添加DRM信息数据
	 * @param   Key 字符串对当前选中的DRM账号唯一确定
	 * @param   ID  字符数组对于当前打开的文件的读取唯一确定
	 * @param   Type 值为0或1 Adobe文件 ：0 DNM文件:1
	 */
	public void addDRMInfo(String Key,String ID,int Type){
		// Overwrites all three fields exactly as the constructor and setDRMInfo do, so the object
		// holds one record, not a list.
		mBookKey = Key;
		mBookID = ID;
		mBookType = Type;
	}
	
	/**
	 * 设置DRM信息数据
	 * @param   Key 字符串对当前选中的DRM账号唯一确定
	 * @param   ID  字符数组对于当前打开的文件的读取唯一确定
	 * @param   Type 值为0或1 Adobe文件 ：0 DNM文件:1
	 */
	public void setDRMInfo(String Key,String ID,int Type){
		mBookKey = Key;
		mBookID = ID;
		mBookType = Type;
	}
	
	/**
	 * @return    字符串类型当前选中的DRM账号
	 */
	public String getDRMBookKey(){
		return mBookKey;
	}
	
	/**
	 * @return   字符数组对于当前打开的文件的读取唯一确定
	 */
	public String getDRMBookID(){
		return mBookID;
	}
	
	/**
	 * @return   0值绑定Adobe账号的书籍，!0绑定DNM账号的书籍
	 */
	public int getDRMBookType(){
		return mBookType;
	}
}
