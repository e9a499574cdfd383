/*
 * A task whose execute result is refined by repeated stepAction calls for as long as needContinue
 * holds.
 */
package com.Zaltero.Mobile.Task.STask;

public abstract class AStepTask<Result extends AResult> extends ATask<Result> {
	public abstract boolean needContinue(Result result);
	public abstract Result stepAction(Result result);
	public abstract  void    setCancel();
}
