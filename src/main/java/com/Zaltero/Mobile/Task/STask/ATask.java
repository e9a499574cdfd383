/*
 * Unit of work for the queue threads. The worker asks selectedToExecute for a State_Code and runs
 * execute when it is DoIt. On enqueue, a Compare_Repeat from compare keeps a duplicate out of
 * PriorityQueueThread's lists.
 */
package com.Zaltero.Mobile.Task.STask;

public abstract class ATask<Result extends AResult>
{
  public final static int Compare_Nothing = 0;
  public final static int Compare_Repeat = 3;
  public final static int Compare_NotSure = 7;

  public abstract int     compare( ATask<Result> cpTask );

  public abstract Result execute();

  public abstract int     selectedToExecute();

  public final static int State_Code_DoIt = 0;
  public final static int State_Code_DoDependent = 1;
  public final static int State_Code_PushToEnd = 2;
  public final static int State_Code_Ignore = 3;

  public abstract void handleResult( Result result );
}
