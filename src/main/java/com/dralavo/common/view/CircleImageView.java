package com.dralavo.common.view;

import android.content.Context;
import android.util.AttributeSet;

/** An ImageView clipped to a circle: the main version's view under the name this version uses. */
public class CircleImageView extends cn.com.ixratra.sepreader.ui.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
