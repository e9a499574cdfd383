package com.dralavo.ui.base.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base of the app's dialogs: a dialog of {@link #getDialogStyle()} showing
 * {@link #getContentViewId()}, bound and handed to {@link #initParams(View, Dialog)}; shown under
 * the tag {@link #getDialogFragmentName()}.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract String getDialogFragmentName();

    protected abstract int getContentViewId();

    protected abstract int getDialogStyle();

    protected abstract void initParams(View contentView, Dialog dialog);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getDialogStyle());
        View contentView = getActivity().getLayoutInflater().inflate(getContentViewId(), null);
        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);
        initParams(contentView, dialog);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void show(FragmentManager manager) {
        show(manager, getDialogFragmentName());
    }
}
