/*
 * Builds the list a file browser shows for one directory: readable subfolders first, then readable
 * .pdf files, with each group sorted in place by modification-time text or by name, and a ".."
 * entry pointing to the parent placed at index 0. A lazily created shared instance holds the list
 * and mIPdfFileStart, the index where PDFs begin; the current path and sort way are static.
 * refreshFilesListByPath must run first, since refreshFilesListBySortWay only re-sorts the
 * existing list and assumes the back entry sits at index 0.
 */
package com.zaltero.ninemonth.support.FileSupport;

import android.content.Context;

import java.io.File;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class FileSystemSupport {

    private static FileSystemSupport mSupport = null;
    private Context mContext;
    /**
     * Compares names with Chinese-locale collation rules instead of raw character codes.
     */
    private Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);
    ArrayList<FileInfoSupport> mFileList;

    private static String mPath = "/mnt/sdcard";
    /**
     * 0 sorts by modification-time string; any other value sorts by name through cmp.
     */
    private static int mISortWay = 0;

    /**
     * Equals the number of folder entries while scanning, and is then raised by one once the back
     * entry is inserted.
     */
    private int mIPdfFileStart;

    FileSystemSupport() {
        mISortWay = 0;
        mIPdfFileStart = 0;
    }

    public FileSystemSupport(Context context) {
        mContext = context;
        mISortWay = 0;
        mIPdfFileStart = 0;
    }

    /**
     * Lazy creation is synchronized; the context passed after the first call is not used.
     */
    public synchronized static FileSystemSupport getInstance(Context context) {
        if (mSupport == null) {
            mSupport = new FileSystemSupport(context);
        }
        return mSupport;
    }

    /**
     * Copies field values rather than swapping references, so sorting moves contents between the
     * same objects already in mFileList.
     */
    private void ChangeInfo(FileInfoSupport file1, FileInfoSupport file2) {
        file1.setFilename(file2.getFilename());
        file1.setFilepath(file2.getFilepath());
        file1.setFilepic(file2.getFilepic());
        file1.setFilesize(file2.getFilesize());
        file1.setFiletime(file2.getFiletime());
    }

    /**
     * Sorts mFileList from start to end inclusive by partitioning around a copy of the first
     * element, then recursing on each side; ranges with start >= end return at once. Time strings
     * sort chronologically, oldest first, through plain compareTo because every value has the same
     * zero-padded, most-significant-first layout.
     */
    private void QuickSort(int start, int end) {
        int i = start;
        int j = end;
        FileInfoSupport element = new FileInfoSupport();

        if (start < end) {
            ChangeInfo(element, mFileList.get(start));

            while (i != j) {
                if (mISortWay == 0) {
                    while (j > i && (mFileList.get(j).getFiletime().compareTo(element.getFiletime()) > 0))
                        j--;

                    ChangeInfo(mFileList.get(i), mFileList.get(j));

                    while (i < j && (mFileList.get(i).getFiletime().compareTo(element.getFiletime()) <= 0))
                        i++;
                    ChangeInfo(mFileList.get(j), mFileList.get(i));
                } else {
                    while (j > i && (cmp.compare(mFileList.get(j).getFilename(), element.getFilename()) > 0))
                        j--;

                    ChangeInfo(mFileList.get(i), mFileList.get(j));

                    while (i < j && (cmp.compare(mFileList.get(i).getFilename(), element.getFilename()) <= 0))
                        i++;
                    ChangeInfo(mFileList.get(j), mFileList.get(i));
                }
            }

            // The pivot fills the final hole at i, leaving entries that compare <= on its left and
            // > on its right.
            ChangeInfo(mFileList.get(i), element);

            QuickSort(start, i - 1);
            QuickSort(i + 1, end);
        } else
            return;
    }

    private void addFileElement(File file, int fileformat, int start, int end) {

        FileInfoSupport new_element = new FileInfoSupport();
        String df = "yyyy-MM-dd HH:mm:ss";
        Date d = new Date(file.lastModified());

        if (fileformat == 0)
            new_element.setFilepic("folder");
        else
            new_element.setFilepic("PDFfile");

        new_element.setFilename(file.getName().toString());
        String filesize = FileInfoSupport.getFileSizeString(new Long(file.length()));
        new_element.setFilesize(filesize);
        new_element.setFilepath(file.getPath());
        new_element.setFiletime(new SimpleDateFormat(df).format(d));

        // Folders are inserted at mIPdfFileStart, which lies before every PDF added so far, while
        // PDFs are appended. This keeps the two groups apart whatever order listFiles returns.
        mFileList.add(end, new_element);
    }

    private void addBackitem() {
        FileInfoSupport new_element = new FileInfoSupport();
        int i = mPath.lastIndexOf("/");

        // Cuts at the last slash: "/mnt/sdcard" becomes "/mnt", and "/mnt" (slash at index 0)
        // becomes "/".
        String path = i > 0 ? mPath.substring(0, i) : "/";

        // Inserting at index 0 shifts every entry by one, so the PDF start index moves too.
        mIPdfFileStart++;

        new_element.setFilepic("back");
        new_element.setFilename("..");
        new_element.setFilesize("0");
        new_element.setFilepath(path);
        new_element.setFiletime("");

        mFileList.add(0, new_element);
    }

    /**
     * If listFiles returns null or throws, the previous path is restored and listed instead; if
     * that also fails, the list holds only the back entry.
     */
    public ArrayList<FileInfoSupport> refreshFilesListByPath(String path) {

        mIPdfFileStart = 0;
        String old_path = mPath;
        mPath = path;
        mFileList = new ArrayList<FileInfoSupport>(0);

        File[] filelist;

        File file;

        try {
            file = new File(mPath.toString());
            filelist = file.listFiles();
            if (filelist == null) {
                mPath = old_path;
                file = new File(mPath.toString());
                filelist = file.listFiles();
            }

        } catch (Exception e) {
            mPath = old_path;
            file = new File(mPath.toString());
            filelist = file.listFiles();

        }
        if (filelist == null) {
            filelist = new File[0];
        }

        for (File f : filelist) {
            if (f.isDirectory() && f.canRead()) {
                addFileElement(f, 0, 0, mIPdfFileStart);
                mIPdfFileStart++;
            } else {
                int extIndex = f.getName().lastIndexOf(".");

                if (f.isFile() && extIndex != -1 && f.canRead() && f.getName().substring(extIndex).toUpperCase().equals(".PDF")) {
                    addFileElement(f, 1, mIPdfFileStart, mFileList.size());
                }
            }

        }
        // Each group is sorted separately so folders stay ahead of PDFs, and the back entry is
        // added afterwards so it is never sorted.
        QuickSort(0, mIPdfFileStart - 1);
        QuickSort(mIPdfFileStart, mFileList.size() - 1);
        addBackitem();
        return mFileList;
    }

    public ArrayList<FileInfoSupport> refreshFilesListBySortWay() {
        // Starts at 1 to leave the back entry at index 0 in place.
        QuickSort(1, mIPdfFileStart - 1);
        QuickSort(mIPdfFileStart, mFileList.size() - 1);
        return mFileList;
    }

    public void setSortWay(int sortway) {
        // Only affects later sorts; the current list is not re-ordered until a refresh method
        // runs.
        mISortWay = sortway;
    }

    public int getPdfFileStart() {
        return mIPdfFileStart;
    }

    public String getPath() {
        return mPath;
    }
}
