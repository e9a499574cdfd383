/*
 * Shows the books of one group in a three-column grid and lets the user rename the group or switch
 * into select mode to remove, move or inspect chosen books. The group arrives as a serialized
 * BookBean, and each entity in its list is wrapped in its own BookBean for LocalBookAdapter.
 * Select mode is a process-wide flag on LocalApp, so entering it here also notifies the
 * BookController. The controller calls back through selectStateChange to refresh the action tab
 * and through onCancel to close the dialog. The rename editor swaps visibility with the name row,
 * and setGroup commits the edit.
 */
package com.dralavo.ui.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.BookUtils;
import com.dralavo.common.utils.KeyBoardUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.controller.BookController;
import com.dralavo.controller.ReaderController;
import com.dralavo.model.bean.BookBean;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.ui.base.fragment.BaseDialogFragment;
import com.dralavo.ui.bookshelf.adapter.LocalBookAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for one group's books, built from the BookBean passed as "all". It lets the user rename
 * the group, select books and run remove, move or details on them. It registers itself with the
 * BookController and is unregistered in dismiss() and onDestroy().
 */
public class GroupLayoutDialog extends BaseDialogFragment implements BookController.BookSelectListener, BookController.BookDialogCancelListener {

    private RecyclerView mRecyclerView;
    private LocalBookAdapter mBookAdapter;
    private BookBean mBookBean;
    /**
     * Bottom action tab, shown at start when the arguments carry "bottom" and otherwise when
     * selectAll switches to select mode.
     */
    private View mTabView;
    //私有对象
    private TextView mGroupLayoutName;
    private TextView mGroupLayoutSelect;
    private EditText mGroupInputEditText;
    /**
     * Name row and rename editor: the click handlers and setGroup toggle these two so one is shown
     * while the other is GONE.
     */
    private View mGroupLayoutText;
    private View mGroupLayoutInput;
    private View mClearDelete;
    /**
     * Root content view, kept so selectStateChange can reload the tab through
     * BookUtils.loadSelect.
     */
    private View mView;

    public static GroupLayoutDialog newInstance(Bundle bundle) {
        GroupLayoutDialog fragment = new GroupLayoutDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getDialogFragmentName() {
        return GroupLayoutDialog.class.getName();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_grouplayout;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog_no_window_anim;
    }

    @Override
    protected void initParams(final View contentView, Dialog dialog) {
        dialog.getWindow().setWindowAnimations(R.style.dialog_no_window_anim);
        mView = contentView;
        // Paired with removeListener in dismiss() and onDestroy().
        LocalApp.getInstance().mBookController.addListener(this);
        contentView.findViewById(R.id.cancel_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the rename editor is open, a tap outside hides the keyboard and commits
                // the edit instead of closing the dialog.
                if (mGroupLayoutInput.getVisibility() == View.VISIBLE) {
                    KeyBoardUtil.closeKeybord(mGroupInputEditText, getActivity());
                    setGroup();
                } else {
                    dismiss();
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed only while renaming, and it commits the name; returning false
                // in every other case leaves back to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mGroupLayoutInput.getVisibility() == View.VISIBLE) {

                        setGroup();
                        return true;
                    }
                }
                return false;
            }
        });
        mTabView = contentView.findViewById(R.id.bookshelf_select_tabs);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.group_recyclerview);
        mGroupLayoutName = (TextView) contentView.findViewById(R.id.grouplayout_name);
        mGroupLayoutSelect = (TextView) contentView.findViewById(R.id.grouplayout_select);
        mGroupInputEditText = (EditText) contentView.findViewById(R.id.grouplayout_input_text);
        mGroupLayoutText = contentView.findViewById(R.id.group_layout_text);
        mGroupLayoutInput = contentView.findViewById(R.id.group_layout_input);
        mClearDelete = contentView.findViewById(R.id.cl_delete);
        // The "all" argument must hold the group's BookBean, and its mEntityList feeds the grid.
        mBookBean = (BookBean) getArguments().getSerializable("all");
        // Only the presence of "bottom" matters, since its value is never read; the dialog then
        // opens with the action tab visible and its state loaded.
        if (getArguments().containsKey("bottom")) {
            mTabView.setVisibility(View.VISIBLE);
            BookUtils.loadSelect(mView);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Each entity becomes a BOOK-typed bean so the shared adapter renders it as a single book
        // rather than as a group.
        List<BookBean> bookBeanList = new ArrayList<BookBean>();
        for (BookEntity bookEntity: mBookBean.mEntityList) {
            BookBean bookBean = new BookBean();
            bookBean.mType = LocalBookFragment.BookType.BOOK;
            bookBean.mBookEntity = bookEntity;
            bookBeanList.add(bookBean);
        }
        //显示分组名称
        mGroupLayoutName.setText(bookBeanList.get(0).mBookEntity.getGroup());
        mBookAdapter = new LocalBookAdapter(mRecyclerView, getActivity(), bookBeanList, R.layout.item_bookshelf_list_grid, gridLayoutManager);
        mRecyclerView.setAdapter(mBookAdapter);
        mBookAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {

            @Override
            public void onItemLongClick(BaseRecyclerViewHolder holder, int position) {
                // A long press on any item enters select mode; the position is not used.
                selectAll();
            }

            @Override
            public void onItemClick(BaseRecyclerViewHolder holder, int position) {
                BookBean bookBean = mBookAdapter.getList().get(position);
                // In LIST mode a tap opens the book and closes the dialog, but only for a BOOK
                // whose download is finished; other taps do nothing. In any other mode the tap is
                // handed to the adapter.
                if (LocalApp.getInstance().model == LocalBookFragment.BookModel.LIST) {
                    if (bookBean.mType == LocalBookFragment.BookType.BOOK && bookBean.mBookEntity.getDowloadIsOK() == BookEntity.DOWNLOAD_FINISHED) {
                        ReaderController.getInstance().openBook(getActivity(), bookBean.mBookEntity);
                        dismiss();
                    }
                } else {
                    mBookAdapter.onItemClick(holder, position);
                }
            }
        });

        contentView.findViewById(R.id.remove_book).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // These three actions receive only the activity; the dialog passes no book list to
                // BookUtils.
                BookUtils.deleteBook(getActivity());
            }
        });
        contentView.findViewById(R.id.move_book).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BookUtils.moveBook(getActivity());
            }
        });
        contentView.findViewById(R.id.details_book).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BookUtils.showDetailsBook(getActivity());
            }
        });

        mGroupLayoutSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectAll() runs first, so the mode is already SELECT when the adapter updates
                // the button.
                selectAll();
                // 设置选择按钮的状态
                mBookAdapter.selectAll((TextView)v);
            }
        });
        mGroupLayoutName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 输入框新增或者修改分组名
                mGroupLayoutInput.setVisibility(View.VISIBLE);
                mGroupLayoutText.setVisibility(View.GONE);
                mGroupInputEditText.setFocusable(true);
                mGroupInputEditText.requestFocus();
                // The editor starts with the current name, moves the cursor to the end and then
                // selects the whole text, so typing replaces it.
                mGroupInputEditText.setText(mGroupLayoutName.getText().toString());
                mGroupInputEditText.setSelection(mGroupInputEditText.getText().length());
                mGroupInputEditText.setSelectAllOnFocus(true);
                mGroupInputEditText.selectAll();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mGroupLayoutInput, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        mClearDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mGroupInputEditText.setText("");
            }
        });
    }

    /**
     * Switches the global mode from LIST to SELECT and does nothing when the mode is anything
     * else, so repeated long presses are harmless. notifyDataSetChanged rebinds every item under
     * the new mode, and notifyTabState informs the controller's listeners.
     */
    private void selectAll() {
        if (LocalApp.getInstance().model == LocalBookFragment.BookModel.LIST) {
            LocalApp.getInstance().model = LocalBookFragment.BookModel.SELECT;
            mTabView.setVisibility(View.VISIBLE);
            mBookAdapter.notifyDataSetChanged();
            LocalApp.getInstance().mBookController.notifyTabState();
        }
    }

    /**
     * Commits a rename only when the input is non-empty and differs from the shown name, and shows
     * a toast instead when queryBookGroup reports the name as existing. Otherwise every book in
     * the adapter gets the new group and is saved one by one. Example: with "A" shown and "B"
     * typed and free, each book moves to "B" and the title reads "B"; typing "A" or leaving the
     * field empty changes nothing. The editor closes in every case, including a rejected name.
     */
    private void setGroup() {
        // 设置分组名
        String inputText = mGroupInputEditText.getText().toString();
        String text = mGroupLayoutName.getText().toString();
        if (!TextUtils.isEmpty(inputText) && !inputText.equals(text)) {
            if (LocalApp.getInstance().mBookController.queryBookGroup(inputText)) {
                ToastUtil.makeText("分组名称已存在", Toast.LENGTH_LONG);
            } else {
                for (BookBean bookBean : mBookAdapter.getList()) {
                    bookBean.mBookEntity.setGroup(inputText);
                    LocalApp.getInstance().mBookController.updateBook(bookBean.mBookEntity);
                }
                mGroupLayoutName.setText(inputText);
            }
        }
        mGroupLayoutInput.setVisibility(View.GONE);
        mGroupLayoutText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the window to full screen on each resume; SOFT_INPUT_STATE_UNCHANGED leaves the
        // keyboard as it was.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LocalApp.getInstance().mBookController.removeListener(this);
        // Also releases the adapter's listeners and drops the reference; the null check skips this
        // when no adapter was created.
        if (mBookAdapter != null) {
            mBookAdapter.removeListener();
            mBookAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void dismiss() {
        // The listener is removed here and again in onDestroy, which covers close paths that
        // bypass dismiss().
        LocalApp.getInstance().mBookController.removeListener(this);
        super.dismiss();
    }

    @Override
    public void selectStateChange() {
        // Called by the controller when the selection changes; reloads the tab state from the root
        // view.
        BookUtils.loadSelect(mView);
    }

    @Override
    public void tabStateChange() {
    }

    @Override
    public void onCancel() {
        dismiss();
    }
}
