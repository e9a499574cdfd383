/*
 * Callback run on the worker thread after forceStopRun, just before the thread exits.
 */
package com.Zaltero.Mobile.Task.STask;

public interface IThreadStop
{
	public void onThreadStop( );
}
