/*
 * Subclasses supply only a layout id and a setup method; the binding lasts from onCreateView to
 * onDestroyView.
 */
package com.dralavo.ui.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dralavo.ui.base.activity.BaseActivity;

/**
 * Base of the app's fragments: inflates {@link #getLayoutId()}, binds the view, then hands it to
 * {@link #initParams(View)}.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void initParams(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding before initParams means the bound fields are already set when it runs.
        ButterKnife.bind(this, view);
        initParams(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the bound fields are released here.
        ButterKnife.unbind(this);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
