// Stand-in for the Alibaba feedback SDK (a hosted feedback service, not rebuilt): keeps the application
// context, and its feedback page is a plain fragment that says the service is not available.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class FeedbackAPI {
    public static Context mContext;
    public static Activity activity;

    public static void init(Application application, String appKey) {
        mContext = application;
    }

    public static void openFeedbackActivity() {
        if (mContext != null) Toast.makeText(mContext, "feedback service not available", Toast.LENGTH_SHORT).show();
    }

    public static Fragment getFeedbackFragment() {
        return new FeedbackFragment();
    }

    public static class FeedbackFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText("feedback service not available");
            return text;
        }
    }
}
