/*
 * Keeps a book's bookmarks in an in-memory list that is mirrored to one file through Java
 * serialization. The constructor loads that file, and add, remove and clear each rewrite the whole
 * list to it. Reading the file accepts only classes under java.lang, java.util and the app's own
 * package. Bookmarks are matched by section index and page. For a non-PDF book, the page is
 * computed by the reader SDK from the bookmark's stored position bytes.
 */
package com.zalratec.Entity;

import android.util.Log;

import com.zalratec.Contant.Contant;
import com.zalratec.SDK.ReaderSDKBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookMarkEntityManager {
    /**
     * This list is the live copy: getBookMarkEntitys returns it directly, so a caller that changes
     * it must call saveToFile itself.
     */
    private List<BookMarkEntity> mBookMarkEntitys = new ArrayList<>();
    private ReaderSDKBase mReaderSDK = null;
    private String mBookMarkFileName = "";

    public BookMarkEntityManager(ReaderSDKBase readerSDK, String bookMarkFileName) {
        mBookMarkFileName = bookMarkFileName;
        mReaderSDK = readerSDK;
        // Loading appends to this list, so calling loadFromFile again later would duplicate every
        // entry.
        loadFromFile();
    }

    public List<BookMarkEntity> getBookMarkEntitys() {
        return mBookMarkEntitys;
    }

    /**
     * Any bookmark already on the same section and page is replaced. The match uses the computed
     * page, and both the remove step and this add write the file, so one add saves twice.
     */
    public void add(BookMarkEntity bookMark) {
        BookMarkEntity tempBookMarkEntity = getChildByPage(bookMark.mSectionIndex, bookMark.mSectionPage);
        if (tempBookMarkEntity != null)
            remove(tempBookMarkEntity);
        mBookMarkEntitys.add(bookMark);
        saveToFile();
    }

    /**
     * Saves even when the bookmark is null or not in the list.
     */
    public void remove(BookMarkEntity bookMark) {
        if (bookMark != null) {
            mBookMarkEntitys.remove(bookMark);
        }
        saveToFile();
    }

    /**
     * Unlike getChildByPage, this compares the stored page field directly, so for non-PDF books it
     * can differ from the page the SDK computes now. If nothing matches, no save happens.
     */
    public void removeByPage(int sectionIndex, int sectionPage) {
        BookMarkEntity tempBookMarkEntity = null;
        for (BookMarkEntity bookMarkEntity : mBookMarkEntitys) {
            if (bookMarkEntity.mSectionIndex == sectionIndex
                    && bookMarkEntity.mSectionPage == sectionPage) {
                tempBookMarkEntity = bookMarkEntity;
                break;
            }
        }
        if (tempBookMarkEntity != null) {
            remove(tempBookMarkEntity);
        }
    }

    public BookMarkEntity getChildByPage(int sectionIndex, int sectionPage) {
        for (BookMarkEntity bookMarkEntity : mBookMarkEntitys) {
            if (bookMarkEntity.mSectionIndex == sectionIndex
                    && bookMarkEntity.getSectionPage(mReaderSDK) == sectionPage) {
                return bookMarkEntity;
            }
        }
        return null;
    }

    /**
     * Out-of-range positions, negative ones included, give null instead of throwing.
     */
    public BookMarkEntity getChildAt(int pos) {
        return pos > -1 && pos < mBookMarkEntitys.size() ? mBookMarkEntitys.get(pos) : null;
    }

    public void clear() {
        mBookMarkEntitys.clear();
        saveToFile();
    }

    public int getCount() {
        return mBookMarkEntitys.size();
    }

    @SuppressWarnings("unchecked")
    public void loadFromFile() {
        try {
            File bookFile = new File(mBookMarkFileName);
            if (bookFile.exists() && bookFile.length() > 0) {
                try (FileInputStream fi = new FileInputStream(mBookMarkFileName);
                     ObjectInputStream oi = new ObjectInputStream(fi) {
                         // The file is on shared storage: only the bookmarks and the java.lang and
                         // java.util types they hold are read back; any other class fails the read.
                         @Override
                         protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                             // Strips array markers so the element type is checked:
                             // "[Ljava.lang.String;" becomes "java.lang.String;", while "[B"
                             // becomes "B", whose length of 1 lets primitive arrays such as mPos
                             // through.
                             String name = desc.getName().replaceFirst("^\\[+L?", "");
                             if (name.length() > 1 && !name.startsWith("java.lang.") && !name.startsWith("java.util.")
                                     && !name.startsWith("com.zalratec.")) {
                                 throw new InvalidClassException(desc.getName(), "not a bookmark");
                             }
                             return super.resolveClass(desc);
                         }
                     }) {
                List<BookMarkEntity> bookMarkEntitys = (List<BookMarkEntity>) oi.readObject();
                if (bookMarkEntitys != null && bookMarkEntitys.size() > 0) {
                    for (BookMarkEntity bookMarkEntity : bookMarkEntitys) {
                        mBookMarkEntitys.add(bookMarkEntity);
                    }
                }
                }
            }
        } catch (Exception e) {
            Log.e("XXXXXXXX", "" + e.toString());
        }
    }

    /**
     * Overwrites the file with the full current list on every call; failures are only logged,
     * leaving the file possibly stale.
     */
    public void saveToFile() {
        if (mBookMarkEntitys != null) {
            try {
                File bookFile = new File(mBookMarkFileName);
                if (!bookFile.exists())
                    bookFile.createNewFile();
                try (FileOutputStream fs = new FileOutputStream(mBookMarkFileName);
                     ObjectOutputStream os = new ObjectOutputStream(fs)) {
                os.writeObject(mBookMarkEntitys);
                }
            } catch (Exception e) {
                Log.e("", "" + e.toString());
            }
        }
    }

    public static class BookMarkEntity implements Serializable {
        /**
         * Must stay fixed for files already written to remain readable; changing field types also
         * breaks reading them back.
         */
        private static final long serialVersionUID = -358324599206923876L;
        public String mTitle;
        public String mTimeOfRecord;
        public byte[] mPos;
        public int mSectionIndex;
        /**
         * Meaningful only for PDF books. Otherwise it is read only by removeByPage, while
         * getSectionPage recomputes the page.
         */
        private int mSectionPage;

        /**
         * For PDF this returns the page saved at creation. Other formats ask the SDK to map mPos
         * to a page, so the result follows the current layout, such as font size.
         */
        public int getSectionPage(ReaderSDKBase readerSDKBase) {
            if (readerSDKBase.getDocType() == Contant.BookType.PDF) {
                return mSectionPage;
            } else {
                return readerSDKBase.getPageIndexByBookMarkPos(this);
            }
        }

        public BookMarkEntity(String title, String timeOfRecord,
                              int sectionIndex, int sectionPage, byte[] pos) {
            mTitle = title;
            mTimeOfRecord = timeOfRecord;
            mPos = pos;
            mSectionIndex = sectionIndex;
            mSectionPage = sectionPage;
        }
    }
}
