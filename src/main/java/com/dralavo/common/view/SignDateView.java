/*
 * A centred TextView that setSignInfo restyles. A signed label gains a check mark on a second
 * line, the selected state and white text on dark red. An unsigned label stays dark grey on light
 * grey.
 */
package com.dralavo.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** One day of the sign-in week: its label, coloured once that day is signed. */
public class SignDateView extends TextView {

    public SignDateView(Context context) {
        this(context, null);
    }

    public SignDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setSignInfo(String label, boolean signed) {
        setText(signed ? label + "\n✓" : label);
        setSelected(signed);
        setTextColor(signed ? Color.WHITE : Color.DKGRAY);
        setBackgroundColor(signed ? Color.rgb(0xc0, 0x39, 0x2b) : Color.rgb(0xee, 0xee, 0xee));
    }
}
