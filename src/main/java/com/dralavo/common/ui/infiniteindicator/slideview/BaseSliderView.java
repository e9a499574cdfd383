package com.dralavo.common.ui.infiniteindicator.slideview;

/** One page of a banner slider; its click goes to an {@link OnSliderClickListener}. */
public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
