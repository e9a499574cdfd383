/*
 * Callback for a confirmed single tap, implemented by AnnotDocument.
 */
package com.Zaltero.Mobile.Component.Core;

import android.view.MotionEvent;

public interface AnnotOpLis{
    void FaOnSingleTapConfirmed(MotionEvent e);
}
