/*
 * A step task whose every answer is a fixed default. selectedToExecute gives DoIt and needContinue
 * gives false. execute gives null, so runATask runs it once, sends nothing to the handler and
 * removes it. compare gives Compare_Nothing, so it is never treated as a duplicate.
 */
package com.Zaltero.Mobile.Task.STask;

import java.util.List;

public class DependentTask<Result extends AResult> extends AStepTask<Result> {

	public DependentTask(List<AStepTask<Result>> stepList) {
	}

	@Override
	public Result execute() {
		return null;
	}

	@Override
	public void setCancel() {
	}

	@Override
	public boolean needContinue(Result result) {
		return false;
	}

	@Override
	public Result stepAction(Result result) {
		return null;
	}

	@Override
	public int selectedToExecute() {
		return 0;
	}

	@Override
	public void handleResult(Result result) {
	}

	@Override
	public int compare(ATask<Result> cpTask) {
		return 0;
	}

}
