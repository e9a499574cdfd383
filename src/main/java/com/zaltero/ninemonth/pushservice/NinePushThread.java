/*
 * Runs a loop that ends only after quit() sets the flag, calling pushClient about once a minute.
 * The first call starts a Timer with a one-day period whose task only prints a line; later calls
 * do nothing. The timer is cancelled when the loop sees the quit flag, or when destroy() is
 * called.
 */
package com.zaltero.ninemonth.pushservice;

import android.content.Context;

import com.zaltero.ninemonth.AppUpdate;

import java.util.Timer;
import java.util.TimerTask;

public class NinePushThread extends Thread {
	private Context context;
	private String mbQuit = "no";
	private Timer mtimer = null;
	private mySchedule mShedule = null;
	/**
	 * One day in milliseconds: 86400 seconds times 1000, used as the Timer period in pushClient.
	 */
	private int mPeriod = 86400*1000;
	private AppUpdate appUpdate;
	

	/**thread run is here*/
	public void run() {
		while ( true )
		{
			synchronized(mbQuit)
			{
				if(mbQuit.equals("yes"))
				{
					System.out.println("push server is quit "+this.getName());
					if ( mtimer != null ) mtimer.cancel();
					return;					
				}
			}
			System.out.println("push server is running "+this.getName());
			this.pushClient();
			try {
				// An interrupt does not end the loop; the quit flag is only seen at the start of
				// the next pass, up to a minute later.
				Thread.sleep(1*60*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**set the thread quit*/
	public void quit()
	{
		synchronized(mbQuit)
		{
			mbQuit = "yes";
		}
	}
	
	
	class mySchedule extends TimerTask{
		
		public void run(){
			System.out.println("push server Timer()");			
		}
	}
	
	public void destroy() {
		System.out.println("push server is destory "+this.getName());
		if ( mtimer != null ) mtimer.cancel();

	}

	
	/**Starts the daily timer once, on the first call*/
	public void pushClient(){
		if ( mtimer == null )
		{
			mtimer  = new Timer();
			mShedule = new mySchedule();
			mtimer.schedule(mShedule, 0, mPeriod);
		}
		
		
	}

}
