/*
 * Keeps one process-wide list of open activities so they can be finished together. getInstance
 * must run first, because it creates the list that Add, Remove, Close and ClosePart work on.
 * Activities are appended in the order added and taken from the front.
 */
package com.zaltero.ninemonth.support;

import android.app.Activity;
import android.content.Context;

import com.zaltero.ninemonth.bookshelf.ShelfIndex;

import java.util.LinkedList;

public class CloseActivity {
	private static CloseActivity instance = null;
	private static LinkedList<Activity> acys = null;
	public static Context MAINContext = null;

	private CloseActivity() {
	}

	public static CloseActivity getInstance() {
		if (instance == null) {
			instance = new CloseActivity();
			acys = new LinkedList<Activity>();
		}
		return instance;
	}

	public void setContext(Context context) {
		MAINContext = context;
	}

	public void Add(Activity acy) {
		acys.add(acy);
	}

	public void Remove(Activity acy) {
		acys.remove(acy);
	}

	public void Close() {
		while (acys.size() != 0) {
			Activity acy = acys.poll();
			if (!acy.isFinishing())
				acy.finish();
		}
		// This cast needs setContext to have been given a ShelfIndex before Close runs; any other
		// context throws ClassCastException here.
		ShelfIndex tmpMAT = (ShelfIndex) MAINContext;

		if (tmpMAT.mHandler != null)
			tmpMAT.mHandler.sendEmptyMessage(0);
	}

	public void ClosePart() {
		// Finishes at most the two activities added earliest, and stops sooner if the list runs
		// out.
		for (int i = 0; acys.size() != 0 && 2 > i; i++) {
			Activity acy = acys.poll();
			if (!acy.isFinishing())
				acy.finish();
		}
	}
}
