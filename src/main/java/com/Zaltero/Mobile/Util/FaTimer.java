package com.Zaltero.Mobile.Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
# function description:supply Some node function for timers
 */
public abstract class FaTimer extends FaATimer
{

    /**
     * 
     * # Function description: TimerTask in Timer for realizing some functions.
     */
    class RemindTask extends TimerTask
    {
        @Override
        public void run( )
        {
            
            // Decrements before calling the listener, so finish() runs only after the last pending
            // timer fires.
            boolean isLast;
            synchronized( FaATimer.class )
            {
                getStartThreadNumN();
                isLast = startThread == 0;
            }
            mTimerListener.timeUp( );
            
            if( isLast )
            {
                finish( );
            }
            
        }
    };

    private RemindTask  mTimerTask;
    /**
     * This runs before the subclass constructor body, so setTimeListener() cannot rely on subclass
     * fields.
     */
    private ITimeListener   mTimerListener = setTimeListener( );

    abstract protected void finish( );

    abstract protected ITimeListener setTimeListener( );

    public FaTimer( )
    {
        // Each new instance replaces the shared static timer.
        mTimer = new Timer( );
        mTimerTask = new RemindTask( );
    }

    /**
     * 
     * # Function description: schedules the timer task to run after nTime milliseconds.
     * 
     * @param nTime
     */
    public void startTimer( int nTime )
    {
        // timer start
    	getStartThreadNumP();
        // A TimerTask can be scheduled only once, so each instance supports a single startTimer()
        // call.
        mTimer.schedule( mTimerTask , nTime );
    }

}
