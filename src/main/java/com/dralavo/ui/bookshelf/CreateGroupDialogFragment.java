/*
 * Dialog that asks for a group name and moves every currently selected book into that group. An
 * empty name shows a toast and keeps the dialog open. A name that already exists shows a toast and
 * closes it. Otherwise each book in the shared selection gets the group set and is saved, then the
 * selection is cleared and the controller notifies listeners. The keyboard is raised 300 ms after
 * setup.
 */
package com.dralavo.ui.bookshelf;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.InputMethodUtils;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.ui.base.fragment.BaseDialogFragment;

import java.util.Collection;

public class CreateGroupDialogFragment extends BaseDialogFragment {

    private EditText mEditText;

    /**
     * @param args The bundle passed in will be set and retrieved as fragment arguments.
     * @return a CreateGroupDialogFragment instance.
     */
    public static CreateGroupDialogFragment newInstance(Bundle args) {
        CreateGroupDialogFragment fragment = new CreateGroupDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDialogFragmentName() {
        return CreateGroupDialogFragment.class.getName();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_creategroup;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog_no_window_create;
    }

    @Override
    protected void initParams(View contentView, Dialog dialog) {
        mEditText = (EditText) contentView.findViewById(R.id.group_name);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        View btnEnter = contentView.findViewById(R.id.btn_enter);
        View btnCancel = contentView.findViewById(R.id.btn_cancel);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupName = mEditText.getText().toString();
                if (!TextUtils.isEmpty(groupName)) {
                    // queryBookGroup returning true means the name is taken; nothing is changed,
                    // but the dialog still closes below.
                    if (LocalApp.getInstance().mBookController.queryBookGroup(groupName)) {
                        ToastUtil.makeText("分组名称已存在", Toast.LENGTH_LONG);
                    } else {
                        // Books are taken from the app-wide selection, so the group applies to
                        // whatever the bookshelf has selected, even none.
                        Collection<BookEntity> bookEntities = LocalApp.getInstance().mSelectBookEntitys.values();
                        for (BookEntity bk : bookEntities) {
                            bk.setGroup(groupName);
                        }
                        // Saving must come before the selection is cleared, since bookEntities is
                        // read from that same selection.
                        LocalApp.getInstance().mBookController.updateBook(bookEntities);
                        //清空选中属性
                        LocalApp.getInstance().mSelectBookEntitys.clear();
                        LocalApp.getInstance().mBookController.notifySelectState();
                        //关闭对话框
                        LocalApp.getInstance().mBookController.notifyDialogCancel();
                    }
                    // Reached after both the duplicate-name and the success branches; only an
                    // empty name leaves the dialog open.
                    dismiss();
                } else {
                    ToastUtil.makeText("分组名称不能为空", Toast.LENGTH_LONG);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //显示输入法
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtils.showSoftInput(mEditText);
                InputMethodUtils.showSoftInput(getActivity());

            }
        }, 300);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

}
