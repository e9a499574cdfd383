// Stand-in for the Umeng feedback SDK (not served): no feedback service; the feedback screen is not opened.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void sync() {}

    public void startFeedbackActivity() {}
}
