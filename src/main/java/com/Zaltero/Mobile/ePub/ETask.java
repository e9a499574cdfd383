/*
 * Base for queued ePub work: each task carries its context, a type id, an error code and a status.
 * It runs in execute and reports back in handleResult.
 */
package com.Zaltero.Mobile.ePub;

abstract class ETask
{
    public EpubContext mContext;
    
    public int         mType;
    
    public int         mErr;
    
    public int         mStatus;
    
    public ETask()
    {
        mContext = null;
        mType = 0;
        mErr = 0;
        mStatus = 0;
    }
    
    public abstract boolean execute();
    
    public abstract boolean EqualTo(ETask task);
    
    public boolean canCancel()
    {
        return true;
    }
    
    public void handleOOM()
    {
    }
    
    public boolean handleResult()
    {
        // An error code of 1 is handled as out-of-memory: the task and then the context each get
        // handleOOM, and false tells the caller to stop.
        if (mErr == 1)
        {
            System.out.println("*** *** *** +++ *** start *** +++ *** *** ***");
            this.handleOOM();
            mContext.handleOOM();
            System.out.println("*** *** *** +++ ***  end  *** +++ *** *** ***");
            return false;
        }
        return true;
    }
}
