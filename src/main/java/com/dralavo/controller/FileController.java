/*
 * Finds book files on storage and hands them to listeners. startScanFile sets the root and mode,
 * then runs mFileThread's body on a fresh thread. scanFile walks the tree recursively and posts
 * each match to the UI thread, then posts the total once the root level is done. getFileList lists
 * a single folder for browsing, and convertBookEntity turns a chosen file into an unsaved local
 * BookEntity. mRootFile, mCurrentImport and bookCount are shared between the caller and the scan
 * thread.
 */
package com.dralavo.controller;

import android.app.Activity;

import com.dralavo.common.utils.BookUtils;
import com.dralavo.common.utils.DateUtil;
import com.dralavo.common.utils.FileUtils;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.controller.base.BaseController;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.entity.FileInfoEntity;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件扫描请求回调管理类
 */
public class FileController extends BaseController {

    public interface FileScanListener extends IBaseListener {
        void update(FileInfoEntity fileInfoEntity);

        void onSuccess(int resStr);
    }

    private File mRootFile;

    private Activity mActivity;

    /**
     * The only mode the run body handles; with any other mCurrentImport value the thread does
     * nothing.
     */
    private static final int IMPORT_AUTO = 11;

    private int mCurrentImport;

    private Thread mFileThread;

    /**
     * Matched case-insensitively, so "TXT" counts as a book.
     */
    private String[] mSuffixs = {"epub", "txt", "pdf"};

    /**
     * The scan reports only files longer than this many bytes.
     */
    private static final int RESTRICT = 10000;

    /**
     * Incremented on the scan thread and read on the UI thread when the total is posted.
     */
    private int bookCount;

    public void notifyUpdate(FileInfoEntity fileInfo) {
        for (IBaseListener listener : mListeners) {
            ((FileScanListener) listener).update(fileInfo);
        }
    }

    public void notifySuccess(int resStr) {
        for (IBaseListener listener : mListeners) {
            ((FileScanListener) listener).onSuccess(resStr);
        }
    }

    public FileController(Activity activity) {
        super();
        mActivity = activity;
        // Used only as a Runnable for new Thread in startScanFile. super.run() does nothing here,
        // because this Thread has no target.
        mFileThread = new Thread("File") {
            @Override
            public void run() {
                switch (mCurrentImport) {
                    case IMPORT_AUTO:
                        if (mRootFile != null) {
                            scanFile(mRootFile);
                        }
                        break;
                }
                super.run();
            }
        };
    }

    public void startScanFile(String path) {
        // Set before the thread starts, since the run body reads both fields.
        mRootFile = new File(path);
        mCurrentImport = IMPORT_AUTO;
        // Each call runs the scan body on a new Thread, and the count starts again from zero.
        bookCount = 0;
        new Thread(mFileThread, "File").start();
    }

    /**
     * Example listing: "sub" (a directory), "notes", "a.txt" and "x.doc". "sub" and "notes" go to
     * the front and "a.txt" to the end, while "x.doc" is dropped. A path that cannot be listed
     * gives an empty list.
     */
    public List<FileInfoEntity> getFileList(String path) {
        File[] files = new File(path).listFiles();
        LinkedList<FileInfoEntity> fileInfoEntityList = new LinkedList<FileInfoEntity>();
        if (files != null && files.length > 0) {
            for (File fs : files) {
                FileInfoEntity fileInfoEntity = new FileInfoEntity();
                fileInfoEntity.fileName = fs.getName();
                fileInfoEntity.fileSize = fs.length();
                fileInfoEntity.lastDate = DateUtil.formatTimeShort(fs.lastModified(), "yyyy-MM-dd HH:mm");
                fileInfoEntity.path = fs.getAbsolutePath();
                fileInfoEntity.type = FileUtils.getFileExtension(fs);
                fileInfoEntity.isFile = fs.isFile();
                String fileType = FileUtils.getFileExtension(fs);
                // Directories are always kept; unsupported files only when their name has no ".". Each
                // of these is added at the front, so they come out in reverse order ahead of the
                // book files.
                if (!fs.isFile() || !isExtensions(fileType)) {
                    // 名称中不带"."的条目放在列表前部
                    if (!fs.isFile() || !fileInfoEntity.fileName.contains(".")) {
                        fileInfoEntityList.addFirst(fileInfoEntity);
                    }
                    // Logs every non-book entry, including the ones that were dropped.
                    LogUtil.d("fileInfoEntity.fileName=" + fileInfoEntity.fileName + ",file=" + fs.isFile());
                } else {
                    fileInfoEntityList.addLast(fileInfoEntity);
                }
            }
        }
        return fileInfoEntityList;
    }

    private void scanFile(File rootFile) {
        File[] files = rootFile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    // Files at or below RESTRICT bytes are skipped, and so are names whose
                    // extension is not in mSuffixs.
                    if (file.isFile() && file.length() > RESTRICT) {
                        String fileType = FileUtils.getFileExtension(file);
                        if (isExtensions(fileType)) {
                            final FileInfoEntity fileInfo = new FileInfoEntity();
                            fileInfo.fileName = file.getName();
                            fileInfo.fileSize = file.length();
                            fileInfo.lastDate = DateUtil.formatTimeShort(file.lastModified(), "yyyy-MM-dd HH:mm");
                            fileInfo.path = file.getAbsolutePath();
                            fileInfo.type = fileType;
                            // fileInfo is final so that the posted Runnable can use it after this
                            // loop moves on.
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    notifyUpdate(fileInfo);
                                }
                            });
                            // Counted at once on the scan thread, even though the matching update
                            // reaches listeners later.
                            bookCount++;
                        }
                    } else if (file.isDirectory()) {
                        // Directories whose name starts with "." are not entered.
                        if (!file.getName().startsWith(".")) {
                            scanFile(file);
                        }
                    }
                }
            }
            // Only the outermost call matches mRootFile by identity, so onSuccess is posted once
            // per scan. If the root cannot be listed, listFiles gives null and no onSuccess is
            // posted.
            if (rootFile == mRootFile) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        notifySuccess(bookCount);
                    }
                });
            }
        }
    }

    /**
     * A null extension matches nothing, because equalsIgnoreCase(null) is false.
     */
    public boolean isExtensions(String targetValue) {
        boolean flag = false;
        for (String suffixs : mSuffixs) {
            if (suffixs.equalsIgnoreCase(targetValue)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public BookEntity convertBookEntity(FileInfoEntity fileInfoEntity) {
        BookEntity bookEntity = new BookEntity();
        bookEntity.setBookName(FileUtils.getFilePrefix(fileInfoEntity.fileName));
        // The long size is cast to int, so sizes above Integer.MAX_VALUE wrap around.
        bookEntity.setFileSize((int) fileInfoEntity.fileSize);
        bookEntity.setBookType(String.valueOf(BookUtils.getBookType(fileInfoEntity.type)));
        bookEntity.setLocalURL(fileInfoEntity.path);
        // The id comes from DateUtil.getOutTradeNo rather than from the file, so converting the
        // same file twice gives two different books.
        bookEntity.setBookID(DateUtil.getOutTradeNo());
        bookEntity.setBookSource(BookEntity.SOURCE_TYPE_LOCAL);
        bookEntity.setDowloadIsOK(BookEntity.DOWNLOAD_FINISHED);
        // BookController.addBook sets the buy date again when the entity is stored.
        bookEntity.setBuyDate(DateUtil.formatTimeShort(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        return bookEntity;
    }
}
