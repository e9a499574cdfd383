/*
 * Holds a single file path; the constructor and both setters all write the same field that getPath
 * returns.
 */
package com.zaltero.ninemonth.support.ReaderStateSupport;

public class ReaderStateInfo {
	
	private String mLastPath;
	public ReaderStateInfo(String path)
	{
		mLastPath = path;
	}
	public void setDRMInfo(String path)
	{
		mLastPath = path;	
	}	
	public void setPathInfo(String path)
	{
		mLastPath = path;
	}
	public String getPath()
	{
		return mLastPath;
	}
}
