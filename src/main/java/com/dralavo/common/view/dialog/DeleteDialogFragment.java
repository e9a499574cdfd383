/*
 * Bottom-anchored confirmation dialog for deleting the books currently selected in the app-wide
 * LocalApp state. The first button removes every selected book through the shared book controller,
 * closes the dialog, clears the selection and notifies the controller's listeners. The second
 * button only closes the dialog.
 */
package com.dralavo.common.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.ui.base.activity.BaseActivity;
import com.dralavo.ui.base.fragment.BaseDialogFragment;

public class DeleteDialogFragment extends BaseDialogFragment {

    public static DeleteDialogFragment newInstance() {

        Bundle args = new Bundle();

        DeleteDialogFragment fragment = new DeleteDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDialogFragmentName() {
        return DeleteDialogFragment.class.getName();
    }
    @Override
    protected int getContentViewId() {
        return R.layout.dialog_choice;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog_no_window;
    }

    @Override
    protected void initParams(View contentView, Dialog dialog) {
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        contentView.findViewById(R.id.btn_dlgside1).setOnClickListener(new View.OnClickListener()
        {
                @Override
                public void onClick(View v)
                {
                    ((BaseActivity)getActivity()).showWaitDialog("删除中");

                    // The wait dialog is shown and dismissed around this call within the same
                    // click handler.
                    LocalApp.getInstance().mBookController.removeBook(LocalApp.getInstance().mSelectBookEntitys.values());
                    ((BaseActivity)getActivity()).dismissWaitDialog();
                    dismiss();
                    // Clearing has to come after removeBook, because the collection handed to it
                    // is values() of this same map, and for a standard Map that collection is a
                    // live view, so clearing first would leave nothing to delete.
                    LocalApp.getInstance().mSelectBookEntitys.clear();
                    // Listeners are notified only after the selection is empty, so they see the
                    // cleared state.
                    LocalApp.getInstance().mBookController.notifySelectState();
                    LocalApp.getInstance().mBookController.notifyDialogCancel();
                }
        });
        contentView.findViewById(R.id.btn_dlgside2).setOnClickListener(new View.OnClickListener()
        {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
        });

    }
}
