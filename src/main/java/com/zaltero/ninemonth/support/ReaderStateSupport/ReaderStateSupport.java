/*
 * Process-wide entry point for saving and restoring the last opened file. getInstance creates the
 * one instance lazily. setProviderSupport must supply the database-backed FaProviderSupport before
 * modifyElement or existReaderState is called. existReaderState reloads the stored state and
 * caches it for getPath.
 */
package com.zaltero.ninemonth.support.ReaderStateSupport;

import android.content.Context;

import com.zaltero.ninemonth.support.FaProviderSupport;

public class ReaderStateSupport 
{
	private Context mContext;
	private static	ReaderStateSupport mDRMSupport = null;

	private FaProviderSupport mProviderSupport;

	private ReaderStateInfo mReaderStateInfo;

	/**
	 * Only the first caller's context is kept; the context passed on later calls is ignored.
	 */
	public synchronized static ReaderStateSupport getInstance(Context context)
	{
		if (mDRMSupport == null){
			mDRMSupport = new ReaderStateSupport(context);
		}

		return mDRMSupport;
	}

	private ReaderStateSupport(){}

	public ReaderStateSupport(Context context){		
		mContext = context;		
	}

	public void setProviderSupport(FaProviderSupport mSupport){
		// The first non-null support passed in is kept, and later calls cannot replace it.
		if (mSupport == null || mProviderSupport != null)
		{
			return ;
		}

		mProviderSupport = mSupport;

	}

	public void modifyElement(ReaderStateInfo element){
		mProviderSupport.ModifyReaderState(element);
	}

	public boolean existReaderState()
	{
		if(mReaderStateInfo != null){
			mReaderStateInfo = null;
		}
		
		// Re-reads from the database on every call, so a path saved through modifyElement is
		// visible here right away.
		mReaderStateInfo = mProviderSupport.SelectReaderState();
		
		return mReaderStateInfo != null ? true : false;
	}
	
	/**
	 * Reads the state cached by the last existReaderState call, so call it only after that call
	 * returned true; otherwise the cached state is null.
	 */
	public String getPath()
	{
		return mReaderStateInfo.getPath();
	}

}
