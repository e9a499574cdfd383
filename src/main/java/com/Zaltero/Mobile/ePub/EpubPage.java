/*
 * Holds one rendered page's native object, index and bitmap; closePage returns the bitmap to the
 * context for reuse and queues an EpubPageCloseTask to close the native page.
 */
package com.Zaltero.Mobile.ePub;

import android.graphics.Bitmap;

import com.zaltero.general.ObjectRef;

class EpubPage
{
    public int mPageIndex;
	public ObjectRef mPageObj;
	Bitmap mBitmap = null;

	public EpubPage(ObjectRef pageObj, int pageIndex)
	{
		mPageObj = pageObj;
		mPageIndex = pageIndex;
	}

	public void closePage(EpubContext context)
	{
		context.addRecycleBitmap(mBitmap);
		mBitmap = null;

		EpubPageCloseTask task = new EpubPageCloseTask(context, this);
        context.mTaskService.addTask(context, task);
	}

}
