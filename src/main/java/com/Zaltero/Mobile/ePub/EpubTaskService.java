/*
 * Keeps a locked list of ETask objects that one EpubTaskThread, started by the constructor,
 * drains, and hands each finished task back to the main thread. Tasks enter through addTask, are
 * claimed by getTask, which moves mStatus from 0 to 1, and leave through removeTask or
 * removeAllTask. A task stays listed while it runs, so a duplicate of a running task is also
 * refused.
 */
package com.Zaltero.Mobile.ePub;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public class EpubTaskService
{
	public static final int MSG_TASK_FINISH = 1;
	public static final int MSG_OOM_OCCUR = 2;
	public static final int MSG_STOP_SERVICE = 3;
	
	public	EpubTaskThread mTaskThread;
	
	private	final ArrayList<ETask> mTaskList;
	
	/**
	 * Runs on the main thread; only MSG_TASK_FINISH is acted on, and other codes are dropped.
	 */
	private Handler resultHandler = new Handler( Looper.getMainLooper() ){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch ( msg.what ) {
				case MSG_TASK_FINISH:
					ETask task = (ETask)(msg.obj);
					task.handleResult();
					break;
				default:
					break;
			}
		}};



	public EpubTaskService( EpubContext context )
	{
		mTaskThread = new EpubTaskThread( context, this );
		
		mTaskList = new ArrayList<ETask>( );
		
		mTaskThread.start( );
	}
	
	public void addTask( EpubContext context, ETask task )
	{
		// 2: document should close, 3: document closed
		if ( context.mDocStatus == 2 || context.mDocStatus == 3 )
			return;
		
		// A task that is EqualTo any listed one, new or running, is dropped so it is not queued
		// twice.
		synchronized ( mTaskList )
		{
			int cnt = mTaskList.size( );
			for ( int i = 0; i < cnt; i++ )
			{
				if ( task.EqualTo( mTaskList.get( i ) ) )
					return;
			}
			 
			if ( task.mType == 5 ){
				System.out.println( "$$$$$$$$$$$$$$$$$$$$$$$$$ beg #############" );
			}
			
			mTaskList.add( task );
		}
	}
	
	public ETask getTask( )
	{
		// Returns the first task still at status 0 and marks it running under the same lock, so
		// two callers can't claim one task; returns null when none is waiting.
		synchronized ( mTaskList )
		{
			int cnt = mTaskList.size( );
			for ( int i = 0; i < cnt; i++ )
			{
				// 0: new, 1: running
				if ( mTaskList.get( i ).mStatus == 0 )
				{
					mTaskList.get( i ).mStatus = 1;
					return mTaskList.get( i );
				}
			}
		}
		
		return null;
	}
	
	public boolean removeTask( ETask task )
	{
		boolean ret = false;
		synchronized ( mTaskList )
		{
			// Setting mStatus back to 0 ends the worker's wait loop for this task.
			task.mStatus = 0;
			if ( !mTaskList.isEmpty( ) )
				ret = mTaskList.remove( task );
		}
		
		return ret;
	}
	
	public void removeAllTask( boolean forced )
	{
		synchronized ( mTaskList )
		{
			// Unforced removal keeps running tasks and those whose canCancel is false.
			if ( forced == false )
			{
				ArrayList<ETask> removeList = new ArrayList<ETask>( );
				
				int cnt = mTaskList.size( );
				for ( int i = 0; i < cnt; i++ )
				{
					ETask task = mTaskList.get( i );
					if ( task.canCancel() && task.mStatus == 0 )
						removeList.add( mTaskList.get(i) );
				}
				
				mTaskList.removeAll( removeList );
				
				removeList.clear( );
			}
			else
				mTaskList.clear( );			
		}
	}
	
	public void handleTaskResult( Message msg )
	{		
		resultHandler.sendMessage( msg );
	}
}
