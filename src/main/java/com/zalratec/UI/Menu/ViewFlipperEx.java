package com.zalratec.UI.Menu;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.sytalio.R;

/**
 * The reader's screens (loading, reading, catalogue, search), one at a time. It can lay the eye
 * protection tint over all of them.
 */
public class ViewFlipperEx extends ViewFlipper {

	public ViewFlipperEx(Context context) {
		super(context);
		setAnimationCancel(false);
	}

	/** Switches between the screens at once (true) or sliding (false). */
	public void setAnimationCancel(boolean cancel) {
		if (cancel) {
			setInAnimation(null);
			setOutAnimation(null);
		} else {
			setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reader_fb_slide_in_from_right));
			setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.reader_fb_slide_out_from_left));
		}
	}

	/** Lays the eye protection tint over the reader, or takes it away. */
	public void setFG(boolean isProtection) {
		setForeground(isProtection ? getResources().getDrawable(R.drawable.fg_eyes_protection) : null);
	}
}
