/*
 * Runs a fixed-step animation by reposting a Runnable on the view after a delay. start calls
 * every_turn_action for step 0 at once, the Runnable calls it for each later step until cur
 * reaches times_count, and end_action runs after the last step. stop cancels the pending post and
 * chooses whether end_action still runs.
 */
package com.Zaltero.Mobile.Component.Core;

import android.view.View;

public abstract class Transition
{
	protected final int default_interval = 20;
	protected final int default_times_count = 10;
	protected int times_count = default_times_count;
	protected int interval = default_interval;

	private int cur;
	protected Runnable run = new Runnable() {
		@Override
		public void run()
		{
			every_turn_action(cur, times_count);
			if (stop_it)
			{
				if (stop_to_end_action)
				{
					end_action();
				}
				return;
			} else if (cur < times_count)
			{
				view.postDelayed(run, interval);
			} else
			{
				end_action();
			}

			// cur advances after the check, so with times_count 10 the steps passed are 0 through
			// 10, eleven calls in all, before end_action.
			cur++;

		}
	};

	protected View view;
	private boolean stop_it = false;
	private boolean stop_to_end_action = false;

	// this constructor will make use of default configuration
	public Transition(View v)
	{
		view = v;
	}

	// this constructor will allow user to setup it's configuration
	public Transition(View v, int times_count, int interval)
	{
		this.times_count = times_count;
		this.interval = interval;
		view = v;
	}

	public void start()
	{
		stop_it = false;
		stop_to_end_action = true;
		cur = 0;
		every_turn_action(cur++, times_count);
		view.postDelayed(run, interval);
	}

	public void stop(boolean stop_to_end_action)
	{
		stop_it = true;
		this.stop_to_end_action = stop_to_end_action;
		view.removeCallbacks(run);
	}

	public abstract void every_turn_action(int cur, int times_count);

	public abstract void end_action();

}
