package com.Zaltero.Mobile.Util;

import java.util.Timer;

/**
 * 
# function description:supply Some node function for timers
 */
public abstract class FaATimer
{

    /**
     * 
     * # Function description: when the timer ring, the delegate.
     */
    public interface ITimeListener
    {
        public void timeUp( );
    };

    
    /** the shared timer */
    protected static Timer mTimer = null;
    /** the number of started timers that have not yet fired */
    protected static int startThread = 0;    
    
    /**
     * Package-private, so only classes in this package can extend it.
     */
    FaATimer( )
    {
    }
    
    public synchronized static int  getStartThreadNum() {
        return startThread;
    }
    
    /**
     * Increments the pending count and returns the new value; the N variant below decrements it.
     */
    public synchronized static int  getStartThreadNumP() {
        return ++startThread;
    }
    
    public synchronized static int  getStartThreadNumN() {
        return --startThread;
    }
}
