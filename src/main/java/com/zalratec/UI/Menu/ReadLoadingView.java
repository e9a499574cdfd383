/*
 * Inflates the loading layout into this frame and starts the read_loading animation on its view
 * with id load as soon as the view is built, so no separate start call is needed.
 */
package com.zalratec.UI.Menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.sytalio.R;

/**
 * Shown while the book opens.
 */
public class ReadLoadingView extends FrameLayout {

	public ReadLoadingView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_read_loadding, this, true);
		findViewById(R.id.load).startAnimation(AnimationUtils.loadAnimation(context, R.anim.read_loading));
	}
}
