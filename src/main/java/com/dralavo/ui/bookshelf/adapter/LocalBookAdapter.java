/*
 * Binds the bookshelf grid, where each BookBean is either a single book or a group shown as a
 * nested grid of covers, and keeps each book row's download, DRM and selection display current.
 * Per-book state lives in shared LocalApp maps: mUrls maps a download URL to a DownloadStatus
 * holding the row position and progress, and mSelectBookEntitys holds the selected books by ID.
 * Download callbacks find the row with measurePostion and its on-screen view with getItemView,
 * which matches the URL tag set in initBookData. Books that need deciphering finish through the
 * DRM callbacks. The constructor registers this adapter with both controllers, and removeListener
 * undoes that registration.
 */
package com.dralavo.ui.bookshelf.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.AppUtil;
import com.dralavo.common.utils.FileUtils;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.MathUtils;
import com.dralavo.controller.DownloadController;
import com.dralavo.controller.DrmController;
import com.dralavo.model.bean.BookBean;
import com.dralavo.model.bean.DownloadStatus;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.ui.bookshelf.LocalBookFragment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.epub.EpubReader;

public class LocalBookAdapter extends BaseRecyclerViewAdapter<BookBean> implements
        DownloadController.DownloadProcessCallback, DrmController.DrmdecipherListener, PropertyChangeListener,
        BaseRecyclerViewAdapter.OnItemClickLitener {

    /**
     * Cover image paths whose extraction task is still running; entries are removed only after a
     * successful extraction.
     */
    private List<String> mLocalImages = new ArrayList<>();

    private FragmentActivity mActivity;
    /**
     * The list this adapter fills; getItemView scans its attached children to update a row without
     * rebinding it.
     */
    private RecyclerView mRecyclerView;

    private GroupClickListener mGroupClickListener;


    /**
     * Registers with the download and DRM controllers as soon as the adapter is built, so progress
     * for rows already queued reaches it.
     */
    public LocalBookAdapter(RecyclerView recyclerView, FragmentActivity mContext, List<BookBean> mDatas,
                            int layoutId, RecyclerView.LayoutManager layoutManager) {
        super(mContext, mDatas, layoutId, layoutManager);
        mActivity = mContext;
        mRecyclerView = recyclerView;
        LocalApp.getInstance().mDownloadController.addListener(this);
        LocalApp.getInstance().mDrmController.addListener(this);

    }

    /**
     * The view type is the BookType ordinal returned by getItemViewType, so BOOK and GROUP entries
     * get different layouts; any other type gets no holder.
     */
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (LocalBookFragment.BookType.BOOK.ordinal() == viewType) {
            return new BaseRecyclerViewHolder(mContext, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookshelf_list_grid, parent, false));
        } else if (LocalBookFragment.BookType.GROUP.ordinal() == viewType) {
            return new BaseRecyclerViewHolder(mContext,
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookshelf_group, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).mType.ordinal();
    }

    /**
     * Routes a GROUP entry to the nested cover grid and a BOOK entry to its entity's book row.
     */
    @Override
    public void setView(final int position, final BookBean item, final BaseRecyclerViewHolder holder) {
        if (item.mType == LocalBookFragment.BookType.GROUP) {
            initGroupUi(position, item, holder);
        } else if (item.mType == LocalBookFragment.BookType.BOOK) {
            initBookUi(position, item.mBookEntity, holder);
        }
    }

    public void setGroupClickListener(GroupClickListener groupClickListener) {
        mGroupClickListener = groupClickListener;
    }

    /**
     * Builds a fresh 2-column grid and GroupAdapter on each bind, so the nested list always shows
     * the covers of this group's mEntityList.
     */
    private void initGroupUi(final int position,
                             BookBean bookBean, final BaseRecyclerViewHolder holder) {
        holder.setText(R.id.tv_bookName,
                bookBean.mBookEntity.getGroup() == null ? "" : bookBean.mBookEntity.getGroup());
        RecyclerView ry = holder.getView(R.id.book_group_list);
        initLayoutManager(ry, 2); //每行两个封面，最多显示两行

        GroupAdapter groupadapter = new GroupAdapter(mContext, bookBean.mEntityList,
                R.layout.item_bookshelf_group_img, ry.getLayoutManager());
        ry.setAdapter(groupadapter);

        // Taps and long presses on the nested cover list are turned into group clicks for the
        // outer row, using the position captured at bind time.
        GestureDetector.OnGestureListener listener = new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mGroupClickListener != null) {
                    mGroupClickListener.click(holder, position);
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mGroupClickListener != null) {
                    mGroupClickListener.longClick(holder, position);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        };
        final GestureDetector gestureDetector = new GestureDetector(listener);

        // The touch listener returns the detector's result, and onDown returns false.
        ry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }


    /**
     * The order matters: initBookData hides the progress bar and sets the URL tag before
     * initDownloadState may show the bar again for a running download.
     */
    private void initBookUi(final int position, final BookEntity item, final BaseRecyclerViewHolder holder) {
        initBookTagIcon(item, holder);
        initBookImage(item, holder);
        initBookData(item, holder);
        initCheckdModel(item, position, holder);
        initDownloadState(item, position, holder);
    }

    /**
     * For source 1 the row shows reading progress or the open-read text and no download button;
     * for other sources a missing local file forces the entity back to unfinished in memory before
     * the finished or unfinished display is chosen.
     */
    private void initDownloadState(final BookEntity item, final int position, final BaseRecyclerViewHolder holder) {
        if (item.getBookSource() == 1) {
            holder.getView(R.id.iv_load_state).setVisibility(View.GONE);
            holder.setText(R.id.tv_bottom_bookstate,
                    item.getReadScheduleToPre() == null ? mActivity.getString(R.string.openread) :
                            item.getReadScheduleToPre() + "%");
        } else {
            if (!new File(item.getLocalURL()).exists()) {
                item.setDowloadIsOK(BookEntity.DOWNLOAD_UNFINISHED);
            }
            if (item.getDowloadIsOK() == BookEntity.DOWNLOAD_UNFINISHED) { //下载还未完成
                downloadUnFinished(item, position, holder);
            } else {//下载完成，将进度百分比写入
                downloadFinished(item, holder);
            }
        }

        //未下载完的已经加入下载队列但能还没下载需要显示下载进度
        String url = item.getBookDownUrl();
        if (url != null) {
            DownloadStatus downloadStatus = LocalApp.getInstance().mUrls.get(url);
            if (downloadStatus != null && downloadStatus.downloadProgress != null) {
                holder.getView(R.id.iv_load_state).setVisibility(View.GONE);
                ProgressBar downloadProgess = holder.getView(R.id.pb_load_progressbar);
                downloadProgess.setVisibility(View.VISIBLE);
                downloadProgess.setMax(downloadStatus.maxProgess);
                downloadProgess.setProgress(downloadStatus.currentProgess);
                TextView textView = holder.getView(R.id.tv_bottom_bookstate);
                textView.setText(downloadStatus.downloadProgress);
            }
        }
    }

    /**
     * The checkbox is shown only in SELECT mode, and its checked state comes from
     * mSelectBookEntitys rather than from the view.
     */
    private void initCheckdModel(final BookEntity item, final int position, final BaseRecyclerViewHolder holder) {
        final CheckBox cb = holder.getView(R.id.checkBox);
        // The listener reads the position from the tag at event time. The tag and the new listener
        // are set before setChecked, so the callback fired by setChecked writes this row's own
        // state back to the map.
        cb.setTag(position);
        cb.setVisibility(LocalApp.getInstance().model == LocalBookFragment.BookModel.SELECT ? View.VISIBLE : View.GONE);
        if (LocalApp.getInstance().model == LocalBookFragment.BookModel.SELECT) {
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Integer position = (Integer) buttonView.getTag();
                    BookEntity bookEntity = getList().get(position).mBookEntity;
                    if (isChecked) {
                        LocalApp.getInstance().mSelectBookEntitys.put(bookEntity.getBookID(), bookEntity);
                    } else {
                        LocalApp.getInstance().mSelectBookEntitys.remove(bookEntity.getBookID());
                    }
                    LocalApp.getInstance().mBookController.notifySelectState();
                }
            });
            cb.setChecked(LocalApp.getInstance().mSelectBookEntitys.containsKey(item.getBookID()));//checked 数据
        }
    }


    /**
     * The download button is visible only in LIST mode and only when the URL has no status or a
     * status other than 0. Example: after onFailure records status 2 the button shows, while a
     * click records status 0 and hides it.
     */
    private void downloadUnFinished(final BookEntity item, final int position, final BaseRecyclerViewHolder holder) {
        holder.setText(R.id.tv_bottom_bookstate, mActivity.getString(R.string.click_download));
        final View downloadBtn = holder.getView(R.id.iv_load_state);
        DownloadStatus download = item.getBookDownUrl() == null ? null : LocalApp.getInstance().mUrls.get(item.getBookDownUrl());
        downloadBtn.setVisibility(LocalApp.getInstance().model ==
                LocalBookFragment.BookModel.LIST ? (download == null || download.status != 0 ? View.VISIBLE : View.GONE) : View.GONE);
        //点击重新下载
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records status 0 with the row position before starting the async download, so
                // later rebinds keep the button hidden and drmDecipherSuccess finds the URL in
                // mUrls.
                view.setVisibility(View.GONE);
                DownloadStatus downloadStatus = new DownloadStatus();
                downloadStatus.status = 0;
                downloadStatus.position = position;
                LocalApp.getInstance().mUrls.put(item.getBookDownUrl(), downloadStatus);
                LogUtil.e("download entity=" + item.toString());
                LocalApp.getInstance().mDownloadController.downloadFileAsync(item.getBookDownUrl(), item.getLocalURL());
            }
        });
    }


    /**
     * Shows the reading percentage if one is stored, otherwise the download-success text, and
     * hides the download button.
     */
    private void downloadFinished(final BookEntity item, final BaseRecyclerViewHolder holder) {
        final TextView bottomText = holder.getView(R.id.tv_bottom_bookstate);
        if (TextUtils.isEmpty(item.getReadScheduleToPre())) {
            bottomText.setText(R.string.download_success);
        } else {
            bottomText.setText(item.getReadScheduleToPre() + "%");
        }
        holder.getView(R.id.iv_load_state).setVisibility(View.GONE);
    }

    /**
     * 初始化书名
     */
    private void initBookData(final BookEntity item, final BaseRecyclerViewHolder holder) {
        holder.setText(R.id.tv_bookName, item.getBookName());
        holder.getView(R.id.pb_load_progressbar).setVisibility(View.GONE);
        // The tag is the key getItemView uses to find this row from a download URL; rows with an
        // empty URL get no tag.
        if (!TextUtils.isEmpty(item.getBookDownUrl())) {//bookdownurl做冗余数据值
            holder.getView(R.id.tv_bookName).setTag(item.getBookDownUrl());
        }
    }

    /**
     * 没有封面地址时在子线程中从epub中解析封面
     */
    private void initBookImage(final BookEntity item, final BaseRecyclerViewHolder holder) {
        if (item.getCoverimg() != null) {
            holder.setImageUrl(R.id.iv_cover, item.getCoverimg());
        } else {
            // The extracted cover is cached under the image root folder, in a file named after the
            // book.
            final String imagePath = AppUtil.getImageRootFile(mActivity) + "/" + item.getBookName();
            final File filePath = new File(imagePath);
            // mLocalImages holds paths whose extraction is running, so rebinding a row meanwhile
            // does not start a second task.
            // Only an EPUB holds a cover (epublib loops without end on any other file).
            if (!filePath.exists() && !mLocalImages.contains(imagePath)
                    && String.valueOf(item.getLocalURL()).toLowerCase().endsWith("epub")) {
                mLocalImages.add(imagePath);
                // Each extraction gets its own single-thread executor; shutdown right after submit
                // lets the queued task finish and then ends the thread.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        FileInputStream epubInput = null;
                        try {
                            epubInput = new FileInputStream(item.getLocalURL());
                            Book book = new EpubReader().readEpub(epubInput);
                            // The empty target file is created before its bytes are written. If
                            // anything in the try block throws, the path stays in mLocalImages, so
                            // this adapter does not try that cover again.
                            filePath.getParentFile().mkdirs();
                            filePath.createNewFile();
                            FileUtils.write(imagePath, book.getCoverImage().getInputStream());

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.setImageUrl(R.id.iv_cover, imagePath);
                                    mLocalImages.remove(imagePath);
                                }
                            });

                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                        } finally {
                            // 关闭流
                            try {
                                if (epubInput != null) {
                                    epubInput.close();
                                }
                            } catch (IOException e) {
                                LogUtil.e(e.getMessage());
                            }
                        }
                    }
                });
                executorService.shutdown();
            } else {
                // Used when the cached file exists, an extraction is already running, or the local
                // file is not an EPUB; the path is bound even if no file has been written there
                // yet.
                holder.setImageUrl(R.id.iv_cover, imagePath);
            }
        }
    }

    /**
     * 初始化小书的标签图片
     */
    private void initBookTagIcon(final BookEntity item, final BaseRecyclerViewHolder holder) {

        // Source 2 always gets the try tag. Source 3 gets the new tag only when its label is null.
        // Every other case hides the icon.
        boolean isNewBook = item.getLable() == null ? true : false;
        int btype = item.getBookSource();
        ImageView bookIcon = holder.getView(R.id.iv_type);
        if (btype == 2) {
            bookIcon.setVisibility(View.VISIBLE);
            bookIcon.setImageResource(R.drawable.icon_booktag_try);
        } else {
            if (isNewBook) {
                if (btype == 3) {
                    bookIcon.setVisibility(View.VISIBLE);
                    bookIcon.setImageResource(R.drawable.icon_booktag_new);
                } else {
                    bookIcon.setVisibility(View.GONE);
                }
            } else {
                bookIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Vertical grid with the given column count; the group row passes 2.
     */
    private void initLayoutManager(RecyclerView ry, int colum) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, colum);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        ry.setLayoutManager(gridLayoutManager);
    }


    /**
     * Records status 2 for the URL, then shows the retry button and the failure text on the row if
     * it is on screen. drmDecipherFailed also calls this after a failed decipher.
     */
    @Override
    public void onFailure(String url) {
        LogUtil.d("onFailure");
        DownloadStatus downloadStatus = measurePostion(url, 2);
        if (downloadStatus != null) {
            View itemView = getItemView(url);
            if (itemView == null) {
                return;
            }
            //更新当前ui
            itemView.findViewById(R.id.iv_load_state).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.pb_load_progressbar).setVisibility(View.GONE);
            ((TextView) itemView.findViewById(R.id.tv_bottom_bookstate)).setText("下载失败");
        }
    }

    /**
     * Source 3 books are handed to the DRM controller, and their row is updated by its callbacks.
     * Other books are marked finished, saved (a SQLException is only logged), and refreshed
     * through drmDecipherSuccess.
     */
    @Override
    public void onSuccess(String url) {
        DownloadStatus downloadStatus = measurePostion(url, 0);
        if (downloadStatus != null) {
            BookEntity bookEntity = getList().get(downloadStatus.position).mBookEntity;
            if (bookEntity.getBookSource() == 3) { //需要先解密，由Drm解密回调更新
                LocalApp.getInstance().mDrmController.decipher(mActivity, url, bookEntity);
            } else {
                bookEntity.setDowloadIsOK(BookEntity.DOWNLOAD_FINISHED);
                try {
                    LocalApp.getInstance().
                            mBookController.getBookEntityManager().update(bookEntity);
                } catch (SQLException e) {
                    LogUtil.e(e.getMessage());
                }
                drmDecipherSuccess(url, bookEntity);
            }
        }
    }

    /**
     * Progress arrives off the UI thread, so the status update and view changes are posted to it.
     * Each update replaces the URL's DownloadStatus with a new one holding curSize, count and
     * their percentage text, which initDownloadState reuses on rebind.
     */
    @Override
    public boolean onUpdate(final String url, final int curSize, final int count) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadStatus downloadStatus = measurePostion(url, 0);
                if (downloadStatus != null) {
                    downloadStatus.maxProgess = count;
                    downloadStatus.currentProgess = curSize;
                    downloadStatus.downloadProgress = MathUtils.percentage(curSize, count);
                    View itemView = getItemView(url);
                    if (itemView != null) {
                        itemView.findViewById(R.id.iv_load_state).setVisibility(View.GONE);
                        ProgressBar downloadProgess = (ProgressBar) itemView.findViewById(R.id.pb_load_progressbar);
                        downloadProgess.setVisibility(View.VISIBLE);
                        downloadProgess.setMax(downloadStatus.maxProgess);
                        downloadProgess.setProgress(downloadStatus.currentProgess);
                        TextView textView = (TextView) itemView.findViewById(R.id.tv_bottom_bookstate);
                        textView.setText(downloadStatus.downloadProgress);
                    }
                }
            }
        });

        // Always returns true, whatever the row lookup finds.
        return true;
    }


    /**
     * 根据url找到书籍位置并缓存下载状态
     */
    public DownloadStatus measurePostion(String url, int status) {
        for (int i = 0; i < getList().size(); i++) {
            BookEntity bookEntity = getList().get(i).mBookEntity;
            if (bookEntity != null) {
                if (url.equals(bookEntity.getBookDownUrl())) {
                    DownloadStatus downloadStatus = new DownloadStatus();
                    downloadStatus.status = status;
                    downloadStatus.position = i;
                    LocalApp.getInstance().mUrls.put(url, downloadStatus);
                    return downloadStatus;
                }
            }
        }
        return null;
    }

    /**
     * Only rows currently attached to the RecyclerView are checked, so a scrolled-off row returns
     * null and is updated on its next bind instead.
     */
    public View getItemView(String url) {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View childAt = mRecyclerView.getChildAt(i);
            View downBtn = childAt.findViewById(R.id.tv_bookName);
            if (downBtn != null && downBtn.getTag() != null) {
                if (url.equals(downBtn.getTag())) {
                    return childAt;
                }
            }
        }
        return null;
    }


    @Override
    public synchronized void drmDecipherSuccess(final String url, final BookEntity data) {
        if (LocalApp.getInstance().mUrls.containsKey(url)) {
            final DownloadStatus downloadStatus = measurePostion(url, 4);
            if (downloadStatus != null) {  //需要先缓存url
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        final BookEntity bk = getList().get(downloadStatus.position).mBookEntity;
                        View view = getItemView(url);
                        if (view != null) {
                            TextView bottomText = (TextView) view.findViewById(R.id.tv_bottom_bookstate);
                            if (bottomText != null) {
                                if (TextUtils.isEmpty(bk.getReadScheduleToPre())) {
                                    bottomText.setText(R.string.download_success);
                                } else {
                                    bottomText.setText(bk.getReadScheduleToPre() + "%");
                                }
                                view.findViewById(R.id.iv_load_state).setVisibility(View.GONE);
                                view.findViewById(R.id.pb_load_progressbar).setVisibility(View.GONE);
                            }
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Override
    public synchronized void drmDecipherFailed(final String url) {
        if (LocalApp.getInstance().mUrls.containsKey(url)) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(url);
                }
            });
        }
    }


    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    }

    /**
     * Unregisters from both controllers.
     */
    public void removeListener() {
        LocalApp.getInstance().mDownloadController.removeListener(this);
        LocalApp.getInstance().mDrmController.removeListener(this);
    }

    @Override
    public void onItemClick(BaseRecyclerViewHolder holder, final int position) {
        if (getList().get(position).mType == LocalBookFragment.BookType.BOOK) {
            CheckBox cb = holder.getView(R.id.checkBox);
            if (cb.getVisibility() == View.VISIBLE) {
                cb.setChecked(!cb.isChecked());
            }
        }
    }

    @Override
    public void onItemLongClick(BaseRecyclerViewHolder holder, int position) {
    }

    /**
     * Flips the label first, then acts on the new label: "全选" becomes "取消" and every BOOK entry is
     * added to mSelectBookEntitys, while "取消" becomes "全选" and every BOOK entry is removed. The
     * rebind updates the checkboxes, and notifySelectState runs even when the list is null.
     */
    public void selectAll(final TextView tv) {
        if(getList()!=null){
            tv.setText("全选".equals(tv.getText().toString()) ? "取消" : "全选");
            if ("全选".equals(tv.getText().toString())) {
                if (getList().size() > 0) {
                    List<BookBean> beanList = getList();
                    for (int i = 0; i < beanList.size(); i++) {
                        BookBean bookBean = beanList.get(i);
                        if (bookBean.mType == LocalBookFragment.BookType.BOOK) {
                            LocalApp.getInstance().mSelectBookEntitys.remove(bookBean.mBookEntity.getBookID());
                        }
                    }
                }
                notifyDataSetChanged();
            } else {
                if (getList().size() > 0) {
                    List<BookBean> beanList = getList();
                    for (int i = 0; i < beanList.size(); i++) {
                        BookBean bookBean = beanList.get(i);
                        if (bookBean.mType == LocalBookFragment.BookType.BOOK) {
                            LocalApp.getInstance().mSelectBookEntitys.put(bookBean.mBookEntity.getBookID(), bookBean.mBookEntity);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        }
        LocalApp.getInstance().mBookController.notifySelectState();
    }

    /**
     * Receives the outer row's holder and the position captured when the group row was bound.
     */
    public interface GroupClickListener {
        void click(BaseRecyclerViewHolder holder, int position);

        void longClick(BaseRecyclerViewHolder holder, int position);
    }
}
