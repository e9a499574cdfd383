package com.dralavo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.JoyReading.R;

/**
 * A frame that shows one of four states: its content (the children added from XML or code), a
 * loading view, an error view (with {@code R.id.error_text} and the {@code R.id.retry} button) or
 * an empty view (with {@code R.id.empty_text}).
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, ERROR, EMPTY
    }

    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    private ViewState mViewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mLoadingView = inflater.inflate(R.layout.dra_state_loading, this, false);
        mErrorView = inflater.inflate(R.layout.dra_state_error, this, false);
        mEmptyView = inflater.inflate(R.layout.dra_state_empty, this, false);
        super.addView(mLoadingView, -1, mLoadingView.getLayoutParams());
        super.addView(mErrorView, -1, mErrorView.getLayoutParams());
        super.addView(mEmptyView, -1, mEmptyView.getLayoutParams());
        setView();
    }

    private boolean isStateView(View view) {
        return view == mLoadingView || view == mErrorView || view == mEmptyView;
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // Content goes below the state views, so those stay on top.
        super.addView(child, index < 0 ? getChildCount() - 3 : index, params);
        child.setVisibility(mViewState == ViewState.CONTENT ? VISIBLE : GONE);
    }

    public ViewState getViewState() {
        return mViewState;
    }

    public void setViewState(ViewState state) {
        if (state != mViewState) {
            mViewState = state;
            setView();
        }
    }

    private void setView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isStateView(child)) {
                child.setVisibility(mViewState == ViewState.CONTENT ? VISIBLE : GONE);
            }
        }
        mLoadingView.setVisibility(mViewState == ViewState.LOADING ? VISIBLE : GONE);
        mErrorView.setVisibility(mViewState == ViewState.ERROR ? VISIBLE : GONE);
        mEmptyView.setVisibility(mViewState == ViewState.EMPTY ? VISIBLE : GONE);
    }
}
