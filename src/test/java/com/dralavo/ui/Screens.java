package com.dralavo.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.common.utils.SharedPreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: does the host's part for the screens (starting, laying out, waiting). */
final class Screens {

	private Screens() {
	}

	static LocalApp app() {
		return (LocalApp) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (timers included) until an activity is started; that intent. */
	static Intent nextStarted() {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null) return next;
			sleep();
		}
		throw new AssertionError("no activity started");
	}

	/** Runs the main looper until the server's answer has arrived. */
	static void await(BooleanSupplier arrived) {
		Replies.await(arrived);
	}

	private static void sleep() {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The main screen as the splash opens it (the splash marks the process as started), guide seen. */
	static MainActivity openMain() {
		LocalApp.flag = 1;
		SharedPreferenceUtils.setPrefBoolean(app(), "isFirstShelf", false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
		layout(main.getWindow().getDecorView());
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Starts the activity of the intent (as the host would) and lays it out. */
	static <T extends FragmentActivity> T open(Class<T> type, Intent intent) {
		LocalApp.flag = 1;
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		layout(activity.getWindow().getDecorView());
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Lays a view out on a 480x800 screen (the host would on the next frame). */
	static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/** The local shelf's book grid, laid out. */
	static RecyclerView layoutShelf(MainActivity main) {
		RecyclerView list = (RecyclerView) main.mBookShelfFragment.getView().findViewById(com.JoyReading.R.id.bgbook);
		layout(list);
		return list;
	}

	static View row(RecyclerView list, int position) {
		layout(list);
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		assertNotNull("row " + position, holder);
		return holder.itemView;
	}

	static Dialog dialog(FragmentActivity activity, Class<?> type) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return ((DialogFragment) f).getDialog();
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}
}
