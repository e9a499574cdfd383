package com.dralavo.common.asynctask;

import android.os.AsyncTask;

/**
 * The app's background task: an AsyncTask (execute, cancel, getStatus, publishProgress).
 */
public abstract class AsyncTaskWrapper<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
