package com.Zaltero.Mobile.App;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * This class takes responsibility for preparing for an activity, and then jumps to it or jump for
 * result.
 * 
 */
public abstract class ActivityPrepared
{
    private Context mContext;

    public ActivityPrepared(Context context)
    {
        mContext = context;
    }

    /**
     * The target class is set after getIntentParam, so it replaces any component that intent
     * already held.
     */
    public void gotoActivity()
    {
        Intent intent = getIntentParam(mContext);
        intent.setClass(mContext, getTargetActivityClass());
        mContext.startActivity(intent);
    }

    /**
     * The context must be an Activity or the cast throws; the request code is always 10.
     */
    public void gotoActivityForResult()
    {
        Intent intent = getIntentParam(mContext);
        intent.setClass(mContext, getTargetActivityClass());
        ((Activity) mContext).startActivityForResult(intent, 10);
    }

    public abstract Intent getIntentParam(Context context);

    public abstract Class<?> getTargetActivityClass();
}
