/*
 * Runs the worker loop for EpubTaskService. Once EpubContext.enterTaskThread admits it, the thread
 * takes one task at a time, executes it while holding the document's lock, and posts the result to
 * the main thread. It then blocks until the task's status leaves running. When no task is waiting,
 * it closes the document at status 2 and exits at status 3. A task of mType 5 also ends the loop,
 * and both exits pass through leaveTaskThread.
 */
package com.Zaltero.Mobile.ePub;

import android.os.Message;

public class EpubTaskThread extends Thread
{
	private EpubContext mContext;
	private EpubTaskService mTaskService;
	
	public EpubTaskThread( EpubContext context, EpubTaskService taskService )
	{
		mContext = context;
		mTaskService = taskService;
	}
	
	@Override
	public void run( )
	{		
		ETask task = null;

		// Retries every 100 ms until enterTaskThread returns true.
		while ( !EpubContext.enterTaskThread( ) )
		{
			try
			{
				System.out.println( EpubContext.sTaskThreadCount );
				System.out.println( "EPUB: wait for other task thread to exit --- === --- === ---" );
				sleep( 100 );
			}
			catch( Exception e )
			{
			}
		}
		
		while ( true )
		{
			task = mTaskService.getTask( );			
			
			if ( task != null )
			{				
				if ( mContext.mDocument != null )
				{
					// Holding the document lock keeps execution from overlapping other code
					// synchronized on the same document.
					synchronized ( mContext.mDocument ) 
					{
						task.execute();
					}
				} 
				else
					task.execute();
				
				Message msg = new Message();
				msg.what = EpubTaskService.MSG_TASK_FINISH;
				msg.obj = task;
				mTaskService.handleTaskResult( msg );
				
				// wait until the result has been handled on the main thread
				while ( task.mStatus == 1 )
				{
					try
					{
						sleep( 10 );
					}
					catch( Exception e )
					{
					}
				}
				
				if ( task.mType == 5 )
				{
					mTaskService.mTaskThread = null;
					mTaskService = null;
					mContext = null;
					
					break;
				}
				else
				{
					task = null;
					continue;
				}
			}
		
			// 2: document should close
			if ( mContext.mDocStatus == 2 )
			{
				System.out.println( "$$$$$$$$$$$$$ doc status is DOC_SHOULD_CLOSE $$$$$$$$" );
				if ( mContext.mDocument != null )
				{
					mContext.mDocument.closeDocument( mContext, true );
					mContext.mDocStatus = 3;
				}					
			}
			
			// 3: document closed
			if ( mContext.mDocStatus == 3 )
			{
				System.out.println( "$$$$$$$$$$$$$ doc status is DOC_CLOSED $$$$$$$$" );
				mTaskService.mTaskThread = null;
				mTaskService = null;
				mContext = null;
				
				break;
			}		
			
			try
			{
				sleep( 100 );
			}
			catch( Exception e )
			{
			}
		}
		
		EpubContext.leaveTaskThread( );
	}
	
}
