/*
 * Binds each shelf book record to a row view and shows its read or download progress. Touches on a
 * row open the book, reveal the delete panel, delete the book, or pause and resume its download.
 * getView reuses row views through ViewHolder and checks the stored download flag against the
 * file's length on disk. It then hands drawing to setlayout, which switches on that flag. The
 * touch listener keeps one press's start time and position in adapter fields and reports
 * delete-panel changes to the ShelfIndex activity by numeric codes. Deleting and toggling
 * downloads go through BookInfoSupport and the shared ImageCacheCollection, which holds download
 * threads and handlers per book path.
 */
package com.zaltero.ninemonth.bookshelf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JoyReading.R;
import com.zaltero.ninemonth.bookshelf.DownThread;
import com.zaltero.ninemonth.bookshelf.ShelfIndex;
import com.zaltero.ninemonth.bookshelf.view.ViewHolder;
import com.zaltero.ninemonth.bookstore.spi.ImageCallbackSpi;
import com.zaltero.ninemonth.bookstore.util.Util;
import com.zaltero.ninemonth.common.ConstContainer;
import com.zaltero.ninemonth.po.User;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfo;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfoSupport;
import com.zaltero.ninemonth.userinfo.ImageCacheCollection;
import com.zaltero.ninemonth.util.FileUtil;
import com.zaltero.ninemonth.util.dialog.WaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter {

    /**
     * Book records in display order. The list is replaced wholesale after a deletion, and each
     * time it is mirrored into the User singleton so both see the same list.
     */
    private List<BookInfo>    mData;
    private LayoutInflater   mInflater;
    private Context          context;
    private LinearLayout     dellayout;

    /**
     * The hosting activity. The constructor casts the context to it, so the adapter only works
     * inside a ShelfIndex.
     */
    private ShelfIndex       index;
    private ImageCacheCollection cacheCollection = ImageCacheCollection.getInstance();
    private MyAdapterChange  change              = MyAdapterChange.getInstance();
    private AsyncImageLocalLoader imgLoader              = AsyncImageLocalLoader.getIntence();
    private User                  user                   = User.getInstance();
    private BookInfoSupport       support;
    /**
     * Obtained on the first touch and then shared by every row, as are the press fields below.
     */
    private VelocityTracker       mVelocityTracker;
    /**
     * Time and position of the last ACTION_DOWN, read on MOVE and UP to tell a tap from a long
     * press or a leftward swipe. Because they are adapter fields, they belong to whichever row was
     * pressed last.
     */
    private long                  startSec;
    private float                 x;
    private float                 y;
    private WaitDialog            shelfmWaitDialog;

    /**
     * Registers this adapter with MyAdapterChange, replacing any adapter registered before, so a
     * later changeAdapter call refreshes this one.
     */
    public MyAdapter(Context context, List<BookInfo> bookInfos, BookInfoSupport support,
                     LinearLayout dellayout, WaitDialog shelfmWaitDialog) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        index = (ShelfIndex) context;
        mData = bookInfos;
        this.dellayout = dellayout;
        this.support = support;
        this.shelfmWaitDialog = shelfmWaitDialog;
        user.setBookInfos(bookInfos);
        change.setAdapter(this);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Rows are read from mData directly, so the item lookup returns null and every id is 0.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row inflates the layout and stores its child views in a ViewHolder tag. A
        // recycled row reuses that holder, which still shows the previous book's state until the
        // resets below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.shelf_index_view, null);
            viewHolder.setMyLinearLayout((LinearLayout) convertView.findViewById(R.id.myLinearLayout));
            viewHolder.setShelf_left_layout((LinearLayout) convertView.findViewById(R.id.shelf_index_left_image_background));
            viewHolder.setLeft_pre((TextView) convertView.findViewById(R.id.testViewPre));
            viewHolder.setTitle((TextView) convertView.findViewById(R.id.title));
            viewHolder.setNote((TextView) convertView.findViewById(R.id.note));
            viewHolder.setDescript((TextView) convertView.findViewById(R.id.descript));
            viewHolder.setImagestate((ImageView) convertView.findViewById(R.id.imageicon2));
            viewHolder.setShelf_index_loadstatue((TextView) convertView.findViewById(R.id.shelf_index_loadstatue));
            viewHolder.setShelf_index_readandpre((LinearLayout) convertView.findViewById(R.id.shelf_index_readandpre));
            viewHolder.setRight_pre((TextView) convertView.findViewById(R.id.shelf_index_readpre));
            viewHolder.setRight_read((TextView) convertView.findViewById(R.id.shelf_index_read));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each binding hides the delete panel.
        dellayout.setVisibility(View.GONE);

        // Clears what a recycled row may still show from another book. setlayout then turns on
        // only the parts the current download state needs.
        viewHolder.getLeft_pre().setText("");
        viewHolder.getLeft_pre().setVisibility(View.GONE);
        viewHolder.getImagestate().setVisibility(View.GONE);
        viewHolder.getShelf_index_readandpre().setVisibility(View.GONE);
        viewHolder.getShelf_left_layout().setBackgroundColor(android.graphics.Color.TRANSPARENT);
        viewHolder.setPath(mData.get(position).getBookPath());
        viewHolder.getShelf_left_layout().setBackgroundDrawable(null);
        int downloading = support.getOneBookInfo(viewHolder.getPath()).getDownloading();
        File file1 = new File(viewHolder.getPath());
        // A fully downloaded file is marked as complete
        if (file1.length() == support.getOneBookInfo(viewHolder.getPath()).getSize()
                && downloading != 0) {
            // The finished state is also written back to storage, so later reads from support see
            // 0 too. For example, recorded size 2048 with a 2048-byte file and flag 1 becomes 0,
            // and the row renders as finished.
            support.modifyDownloading(viewHolder.getPath(), 0);
            downloading = 0;
        }
        setlayout(position, viewHolder, downloading);

        String title = mData.get(position).getBookName();
        String descript = mData.get(position).getBookAuthor();
        String bookType = mData.get(position).getBookType();
        viewHolder.getDescript().setText("");
        viewHolder.getNote().setText("");
        // The extension check ignores case, but the cut keeps the original case: "Story.Epub"
        // shows as "Story".
        String titletemp = title.toUpperCase();
        if (titletemp.endsWith(".TXT") || titletemp.endsWith(".PDF") || titletemp.endsWith(".EPUB")) {
            title = title.substring(0, title.lastIndexOf("."));
        }

        // Titles over 10 characters are cut to their first 8 plus "...", so an 11-character name
        // shows 8 characters and an ellipsis. Author and category work the same way with limits of
        // 12 and 10.
        viewHolder.getTitle().setText(title.length() > 10 ? title.substring(0, 8) + "..." : title);
        // Author and category labels are filled only when the author is not empty; otherwise both
        // stay blank from the reset above.
        if (!"".equals(descript)) {
            viewHolder.getDescript().setText("作者: " + (descript.length() > 12 ? descript.substring(0, 10) + "..." : descript));
            viewHolder.getNote().setText("分类: " + (bookType.length() > 12 ? bookType.substring(0, 10) + "..." : bookType));
        }
        viewHolder.setPath(mData.get(position).getBookPath());

        // A download already running for this book has a handler. It is repointed at this row's
        // holder, adapter and delete panel so its progress updates land on the views now showing
        // the book.
        MyHandler handler = cacheCollection.searchHandlerItem(mData.get(position)
                .getBookPath());
        if (handler != null) {
            handler.setViewHolder(viewHolder);
            handler.setAdapter(this);
            handler.setDellayout(dellayout);
            handler.setImagepath(ConstContainer.IMAGECACHEPATH
                    + mData.get(position).getImagePath());
        }
        // A new click listener is attached on every bind so it captures the current position and
        // handler. The handler may be null when no download is running.
        viewHolder.getImagestate().setOnClickListener(
                new ImageOnClickListener(position, viewHolder, handler));
        viewHolder.getMyLinearLayout().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(event);
                final ViewHolder holder = (ViewHolder) v.getTag();
                // The delete panel is re-aimed at the touched book on every event, so a later
                // release on it deletes the book touched last.
                dellayout.setOnTouchListener(new DelOnTouchListener(holder.getPath()));
                final int eventCation = event.getAction();
                switch (eventCation) {
                    // The white highlight is applied only when the delete panel is hidden. The
                    // click flag on User stays true until UP or CANCEL.
                    case MotionEvent.ACTION_DOWN:
                        if (!dellayout.isShown()) {
                            v.setBackgroundColor(Color.WHITE);
                        }
                        user.setIsonclick(true);
                        startSec = System.currentTimeMillis();
                        x = event.getX();
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        long currentSec = System.currentTimeMillis();
                        v.setBackgroundColor(Color.parseColor("#F0F0F0"));// 正常背景颜色
                        user.setIsonclick(false);
                        float x1 = event.getX();
                        // A press held over 1000 ms shows the delete panel (code 3) even if the
                        // finger never moved.
                        if (currentSec - startSec > 1000) {
                            index.setDeleteLayout(3);
                        }
                        // A short tap without a leftward swipe opens the book or hides the delete layout
                        if (x - x1 < 10 && (currentSec - startSec) < 1000) {
                            // Example: down at x=100 and up at x=95 after 400 ms gives 5 < 10 in
                            // under 1000 ms, so it counts as a tap. A rightward move also passes,
                            // since the difference goes negative. A tap while the panel is showing
                            // hides it (code 2) instead of opening the book.
                            if (dellayout.isShown()) {
                                index.setDeleteLayout(2);
                            } else {
                                File file = new File(holder.getPath());
                                support.getOneBookInfo(holder.getPath());
                                // The book opens only when the file's length equals the recorded
                                // size. Otherwise a toast appears when external storage is shared
                                // or the file is missing, and nothing else happens.
                                if (support.getOneBookInfo(holder.getPath()).getSize() == file
                                        .length()) {
                                    index.openFile(holder, holder.getPath());
                                } else {
                                    if (Environment.getExternalStorageState().equals(
                                            Environment.MEDIA_SHARED)) {
                                        Toast.makeText(context.getApplicationContext(), "sd卡无法访问", Toast.LENGTH_SHORT).show();
                                    }
                                    if (!file.exists()) {
                                        Toast.makeText(context.getApplicationContext(), "文件不存在，打开失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        }
                        // UP returns false, while every other action handled here returns true.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        long currentMovesec = System.currentTimeMillis();
                        float x2 = event.getX();
                        float y2 = event.getY();
                        // A leftward swipe or a long press shows the delete layout
                        if (x - x2 > 30 && Math.abs(y - y2) < 60) {
                            // Example: x moving from 200 to 160 with a 20-pixel vertical drift
                            // gives 40 > 30 and 20 < 60, so the panel is shown.
                            index.setDeleteLayout(3);
                        }
                        // Holding past 1000 ms while moving also shows the panel, so the code 3
                        // call can repeat on later MOVE events.
                        if (currentMovesec - startSec > 1000) {
                            index.setDeleteLayout(3);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture restores the normal background and clears the click
                        // flag, as UP does.
                        user.setIsonclick(false);
                        v.setBackgroundColor(Color.parseColor("#F0F0F0"));// 正常背景颜色
                        break;
                }
                return true;
            }
        });

        return convertView;
    }

    /**
     * Draws a row for a download flag. 0 means finished; 1 means downloading, with a blue cover
     * area and a stop icon; any other value means paused, with a red cover area and a continue
     * icon. Read progress is currentPage*100/sumPage in integer arithmetic, so page 37 of 250
     * gives 3700/250 = 14%.
     */
    public void setlayout(final int position, ViewHolder viewHolder, int downloading) {
        if (downloading == 0) {
            viewHolder.getImagestate().setVisibility(View.GONE);
            // A cover path that is not empty selects the cached cover image; a null path uses the
            // placeholder.
            if (mData.get(position).getImagePath() != null && !"".endsWith(mData.get(position).getImagePath())
                    && mData.get(position).getImagePath().length()!=0  ) {
                File file1 = new File(ConstContainer.IMAGECACHEPATH + mData.get(position).getImagePath());
                viewHolder.getShelf_index_readandpre().setVisibility(View.VISIBLE);
                // A page total of 0 or -1 shows 0% here, which also avoids dividing by zero.
                if (mData.get(position).getSumPage() == 0 || mData.get(position).getSumPage() == -1) {
                    viewHolder.getRight_pre().setText("0%");
                }  else if (mData.get(position).getSumPage() == -1) {
                    viewHolder.getShelf_index_readandpre().setVisibility(View.GONE);
                } else {
                    viewHolder.getRight_pre().setText(((mData.get(position).getCurrentPage() * 100 / mData.get(position).getSumPage())) + "%");
                }
                // File.length is 0 for a missing file as well as an empty one, so both get the
                // placeholder.
                if (file1.length() == 0) {
                    viewHolder.getShelf_left_layout().setBackgroundResource(R.drawable.no_image);
                } else {

                    Bitmap bitmap = Util.getLocalBitMap(file1.getPath());
                    BitmapDrawable bd = new BitmapDrawable(bitmap);  
                    viewHolder.getShelf_left_layout().setBackgroundDrawable(bd);
                }

            } else {

                viewHolder.getShelf_left_layout().setBackgroundResource(R.drawable.no_image);
                viewHolder.getShelf_index_readandpre().setVisibility(View.VISIBLE);
                // Without a cover, a page total of 0 shows 0%, and -1 hides the progress box
                // entirely.
                if (mData.get(position).getSumPage() == 0) {
                    viewHolder.getRight_pre().setText("0%");
                }  else if (mData.get(position).getSumPage() == -1) {
                    viewHolder.getShelf_index_readandpre().setVisibility(View.GONE);
                } else {
                    viewHolder.getRight_pre().setText(((mData.get(position).getCurrentPage() * 100 / mData.get(position).getSumPage())) + "%");
                }
            }
        } else if (downloading == 1) {
            viewHolder.getShelf_left_layout().setBackgroundColor(Color.parseColor("#206090"));
            viewHolder.getImagestate().setBackgroundResource(R.drawable.stop_default);
            viewHolder.getImagestate().setVisibility(View.VISIBLE);
            viewHolder.getShelf_index_readandpre().setVisibility(View.GONE);
            // Download percent is bytes on disk times 100 over the recorded size, so 512000 of
            // 1024000 bytes shows 50%.
            viewHolder.getLeft_pre().setText(new File(mData.get(position).getBookPath()).length() * 100
                    / mData.get(position).getSize() + "%");
            viewHolder.getLeft_pre().setVisibility(View.VISIBLE);

        } else {

            viewHolder.getShelf_left_layout().setBackgroundColor(Color.parseColor("#a62c37"));
            viewHolder.getImagestate().setBackgroundResource(R.drawable.continue_down_default);
            viewHolder.getImagestate().setVisibility(View.VISIBLE);
            viewHolder.getShelf_index_readandpre().setVisibility(View.GONE);
            viewHolder.getLeft_pre().setText(new File(mData.get(position).getBookPath()).length() * 100
                    / mData.get(position).getSize() + "%");
            viewHolder.getLeft_pre().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets a loaded bitmap as the layout's background, or the placeholder when loading gave null.
     */
    class MyImageCallbackImpl implements ImageCallbackSpi {
        private LinearLayout imgView;

        MyImageCallbackImpl(LinearLayout imgView) {
            this.imgView = imgView;
        }

        @Override
        public void imageLoaded(Bitmap imgDrawable) {
            if (imgDrawable != null) {
                
                BitmapDrawable bd = new BitmapDrawable(imgDrawable);  
                imgView.setBackgroundDrawable(bd);
            } else {
                imgView.setBackgroundResource(R.drawable.no_image);
            }

        }
    }

    /**
     * Handles presses on the delete panel for the book path it was built with. DOWN sends code 0.
     * UP sends 1 then 2, deletes the record and rebuilds the list.
     */
    class DelOnTouchListener implements View.OnTouchListener {

        private String holderpath;

        DelOnTouchListener(String holderpath) {
            this.holderpath = holderpath;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    index.setDeleteLayout(0);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    index.setDeleteLayout(1);
                    index.setDeleteLayout(2);
                    support.delBookInfo(holderpath);

                    // After the record is removed, mData is rebuilt from the remaining books
                    // instead of being edited in place. The cached row for the book is dropped
                    // under its path plus "shelf".
                    mData = FileUtil.getShelfListArray(support.getAllBook());
                    cacheCollection.removeViewItem(holderpath + "shelf");
                    // A null list is replaced by an empty one so getCount can still call size.
                    if (mData != null) {
                        notifyDataSetChanged();
                        user.setBookInfos(mData);
                        return false;
                    } else {
                        mData = new ArrayList<BookInfo>();
                        notifyDataSetChanged();
                        user.setBookInfos(mData);
                        return false;
                    }
                // Other actions are consumed; MOVE falls out of the switch and returns false.
                default:
                    return true;
            }
            return false;
        }
    }

    /**
     * Toggles a book's download between running and paused when its state icon is clicked. It
     * keeps the in-memory record, the stored flag and the thread and handler registries in step.
     */
    class ImageOnClickListener implements View.OnClickListener {

        private ViewHolder viewHolder;
        private int position;
        private MyHandler handler;

        public ImageOnClickListener(int position, ViewHolder viewHolder, MyHandler handler) {
            this.position = position;
            this.viewHolder = viewHolder;
            this.handler = handler;
        }

        @Override
        public void onClick(View v) {
            // When the connection state is 1, the wait dialog shows a retry message and the
            // download state is left untouched.
            if (user.getIsConnection() == 1) {
                shelfmWaitDialog.setInfo("请检查网络后重试 ");
                shelfmWaitDialog.setVisibility(View.VISIBLE);
                shelfmWaitDialog.start(3);

            } else {
                int downloading = support.getOneBookInfo(mData.get(position).getBookPath()).getDownloading();
                if (downloading == 1) { // 点击的时候 是下载状态，
                    DownThread downThread = cacheCollection.searchDownThreadItem(mData.get(position).getBookPath());
                    if (downThread != null) {
                        // Clearing the flag asks the running thread to stop. The thread and
                        // handler are then unregistered, and flag 2 is saved in memory and in
                        // storage.
                        downThread.setFlag(false);
                    }
                    setlayout(position, viewHolder, 2); // 设为暂停形状
                    cacheCollection.removehandlerItem(mData.get(position).getBookPath());
                    cacheCollection.removeDownThreadItem(mData.get(position).getBookPath());
                    mData.get(position).setDownloading(2);
                    support.modifyDownloading(mData.get(position).getBookPath(), 2);
                } else if (downloading == 2) { // 当点击的时候
                                                // 是停止状态，也就是之前暂停的状态，
                    handler = new MyHandler(support, mData.get(position).getBookPath());
                    // Resuming builds a new handler and DownThread for the same file and registers
                    // both under the book path. The thread is submitted to the shared pool before
                    // flag 1 is saved.
                    handler.setViewHolder(viewHolder);
                    handler.setLength(mData.get(position).getSize());
                    handler.setImagepath(ConstContainer.IMAGECACHEPATH
                            + mData.get(position).getImagePath());
                    DownThread downThread = new DownThread(mData.get(position).getUrlpath(), new File(mData.get(position)
                            .getBookPath()), handler);
                    downThread.setSize(mData.get(position).getSize());
                    cacheCollection.addDownThreadItem(mData.get(position).getBookPath(), downThread);
                    cacheCollection.addHandlerItem(mData.get(position).getBookPath(), handler);
                    downThread.setFlag(true);
                    cacheCollection.getExecutorService().submit(downThread);
                    setlayout(position, viewHolder, 1);
                    mData.get(position).setDownloading(1);
                    support.modifyDownloading(mData.get(position).getBookPath(), 1);
                }

                // Redraws from the in-memory flag. After a toggle this repeats the drawing above;
                // for other states, such as 0, it draws that state.
                setlayout(position, viewHolder, mData.get(position).getDownloading());
            }
        }
    }

}
