/*
 * Lets the user browse directories starting at the SD card root, add importable files to the
 * bookshelf, and run a scan of the whole card. Browsing reuses one adapter, mAdapter, whose list
 * is cleared and refilled whenever mParentPath changes, either through the back-up view or by
 * tapping a directory. A scan registers this fragment with FileController, which calls update for
 * each file found and onSuccess when it ends. Scan results go into a second adapter that is
 * created on the first update, and isAutoImport blocks back-up navigation until onSuccess clears
 * it.
 */
package com.dralavo.ui.bookimports;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.SdCardUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.controller.BookController;
import com.dralavo.controller.FileController;
import com.dralavo.model.entity.FileInfoEntity;
import com.dralavo.ui.base.fragment.BaseRecyclerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 本地导入界面
 */
public class ChooseImportFragment extends BaseRecyclerFragment
        implements View.OnClickListener, FileController.FileScanListener {

    @Bind(R.id.file_header)
    protected View mLayoutHeader;
    @Bind(R.id.back_up)
    protected View mBackBtn;
    /*文件面包屑*/
    @Bind(R.id.parent_path)
    protected TextView mPathTitle;
    // 书籍的相关管理
    private BookController mBookController;
    // 文件的相关管理
    private FileController mFileController;
    //文件列表的适配器
    private ChooseImportAdapter mAdapter;
    //全盘扫描文件的适配器
    private ChooseImportAdapter mScanFileAdapter;
    // 当前文件夹的路径
    private String mParentPath;
    //是否是全盘扫描的状态
    private boolean isAutoImport;

    public static ChooseImportFragment newInstance() {
        Bundle args = new Bundle();
        ChooseImportFragment fragment = new ChooseImportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(final View view) {
        mLayoutHeader.setVisibility(View.VISIBLE);
        mFileController = new FileController(getActivity());
        mBookController = LocalApp.getInstance().mBookController;
        //获取列表的视布局-列表
        mRecyclerView.setLinearLayout();
        // 获取默认扫描的SD卡根目录。
        mParentPath = SdCardUtil.getSDCardPath();
        // setLinearLayout must run before this line, because the adapter is given the recycler's
        // current layout manager.
        mAdapter = new ChooseImportAdapter(getActivity(),
                mFileController.getFileList(mParentPath),
                R.layout.item_import, mRecyclerView.getLayoutManager());
        mPathTitle.setText(SdCardUtil.getSDCardPath());
        mRecyclerView.setAdapter(mAdapter);

        mBackBtn.setOnClickListener(this);
        getBaseActivity().setCenterTitleText(getString(R.string.local_import));
        getBaseActivity().showLeftBack();
    }


    @Override
    @OnClick(R.id.auto_import_btn)
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.auto_import_btn:
                //自动导入按钮的点击
                view.setVisibility(android.view.View.GONE);
                getBaseActivity().showRightProgressbar();
                getBaseActivity().setCenterTitleText(getString(R.string.scaning));
                //全盘扫描文件的监听
                mFileController.addListener(this);
                //开始扫描
                mFileController.startScanFile(SdCardUtil.getSDCardPath());
                isAutoImport = true;
                break;

            // Back-up climbs one level only while no scan runs, and stops at "/".
            case R.id.back_up:
                if (!isAutoImport) {
                    if (!"/".equalsIgnoreCase(mParentPath)) {
                        // Puts the browsing adapter back in case scan results were being shown.
                        mRecyclerView.setAdapter(mAdapter);
                        // For example, "/storage/emulated/0" becomes "/storage/emulated".
                        // getParentFile is null only at the root, which the "/" check excludes.
                        mParentPath = new File(mParentPath).getParentFile().getAbsolutePath();
                        mPathTitle.setText(mParentPath);
                        // The adapter's list is cleared and refilled in place and the adapter is
                        // notified, instead of building a new adapter.
                        mAdapter.getList().clear();
                        mAdapter.getList().addAll(mFileController.getFileList(mParentPath));
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.makeText("正在进行智能扫描中,请稍后重试", Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void update(final FileInfoEntity fileInfo) {
        // The first result creates the scan adapter with a one-item list and shows it. If the
        // layout manager is still null, that result is dropped and the adapter stays null, so the
        // next result tries again.
        if (mScanFileAdapter == null) {
            List<FileInfoEntity> infos = new ArrayList<>();
            infos.add(fileInfo);
            if (mRecyclerView.getLayoutManager() != null) {
                //第一次扫描到文件的时候，初始化全盘扫描文件的适配器
                mScanFileAdapter = new ChooseImportAdapter(getActivity(), infos,
                        R.layout.item_import, mRecyclerView.getLayoutManager());
                mRecyclerView.setAdapter(mScanFileAdapter);
            }
        } else {
            //数据更新
            mScanFileAdapter.getList().add(fileInfo);
            mScanFileAdapter.notifyDataSetChanged();
        }
    }

    //全盘扫描完成
    @Override
    public void onSuccess(final int resStr) {
        // If the fragment is no longer attached when the scan finishes, nothing is updated and
        // isAutoImport keeps its value.
        if (getActivity() != null) {
            // 隐藏右侧视图
            getBaseActivity().hideRight();
            getBaseActivity().setCenterTitleText(
                    getString(R.string.scan_success_title));
            // resStr is inserted as a string argument into the scan_success_tip format.
            ToastUtil.makeText(getString(R.string.scan_success_tip,
                    String.valueOf(resStr)), Toast.LENGTH_LONG);
            // 扫描结束
            isAutoImport = false;
        }
    }


    /**
     * An inner class, so each bound row reaches the fragment's controllers, mAdapter and
     * mParentPath directly.
     */
    public class ChooseImportAdapter
            extends BaseRecyclerViewAdapter<FileInfoEntity> {

        public ChooseImportAdapter(Context context,
                                   List<FileInfoEntity> mDatas,
                                   int itemLayoutId, RecyclerView.LayoutManager layoutManager) {
            super(context, mDatas, itemLayoutId, layoutManager);
        }

        @Override
        public void setView(int position, final FileInfoEntity item, BaseRecyclerViewHolder holder) {
            //文件名字
            holder.setText(R.id.lab_filename, item.fileName);
            //文件大小
            holder.setText(R.id.lab_filesize, Formatter.formatFileSize(getActivity(), item.fileSize));

            //文件时间
            holder.setText(R.id.lab_filedate, item.lastDate);
            //文件或者目录的icon图标
            ImageView icon = holder.getView(R.id.img_icon_type);
            icon.setImageResource(item.isFile ? R.drawable.state_list_file : R.drawable.state_list_folder);

            // 是否为可导入的文件类型
            final Button addBtn = holder.getView(R.id.btn_add_localbook_to_books);
            // Only file types that FileController.isExtensions accepts get an add button; other
            // rows hide it and get no add listener.
            addBtn.setVisibility(mFileController.isExtensions(item.type)
                    ? View.VISIBLE : View.GONE);
            if (addBtn.getVisibility() == View.VISIBLE) {
                //是否添加过
                boolean isBookExist = mBookController
                        .getBookEntityManager().isBookExist(item.path);
                // The background and the tag both record whether this path is already stored as a
                // book. Both are set again on every bind, so a recycled row never keeps another
                // file's state.
                addBtn.setBackgroundResource(isBookExist ?
                        R.drawable.state_list_done : R.drawable.btn_add_epub_to_local);
                //记录是否已添加
                addBtn.setTag(isBookExist);
                //设置item的点击事件
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 判断是否已添加
                        if ((Boolean) view.getTag()) {
                            return;
                        } else {
                            // Converts the file entry into a book and adds it, then marks the
                            // button done so the next tap returns early.
                            mBookController.addBook(mFileController.convertBookEntity(item));
                            addBtn.setBackgroundResource(R.drawable.state_list_done);
                            addBtn.setTag(true);
                        }

                    }
                });
            }
            //item的点击事件
            holder.getView(R.id.layout_import).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /*如果是目录的话就点击去更新数据*/
                    if (!item.isFile) {
                        mParentPath = item.path;
                        mPathTitle.setText(mParentPath);
                        mAdapter.getList().clear();
                        mAdapter.getList().addAll(mFileController.getFileList(mParentPath));
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

}
