/*
 * Records the reading position as a section, page, position bytes and a progress value. Page and
 * section are read back differently by format: PDF uses the stored numbers, while other formats
 * ask the SDK to map the position bytes.
 */
package com.zalratec.Entity;

import com.zalratec.Contant.Contant;
import com.zalratec.SDK.ReaderSDKBase;
import com.zalratec.SDK.ReaderSDKFixtEpub;

import java.util.Arrays;

public class ReaderProgress {
    public byte[] mPos;
    public int mProgress;
    public int mSectionIndex;
    public int mSectionPage;

    public void setReaderProgress(int sectionIndex, int page, byte[] pos,
                                  int progress) {
        mPos = pos;
        mSectionIndex = sectionIndex;
        mSectionPage = page;
        mProgress = progress;
    }

    /**
     * For non-PDF books the SDK is cast to ReaderSDKFixtEpub without a check, so it must be that
     * type. The page then comes from mPos, not from mSectionPage.
     */
    public int getSectionPage(ReaderSDKBase readerSDKBase) {
        if (Contant.BookType.PDF == readerSDKBase.getDocType()) {
            return mSectionPage;
        } else {
            return ((ReaderSDKFixtEpub) readerSDKBase).getPageIndexByPos(mPos);
        }
    }

    /**
     * PDF books are treated as a single section 0; otherwise the section comes from mPos, not from
     * the stored mSectionIndex.
     */
    public int getSectionIndex(ReaderSDKBase readerSDKBase) {
        if (Contant.BookType.PDF == readerSDKBase.getDocType()) {
            return 0;
        } else {
            return ((ReaderSDKFixtEpub) readerSDKBase)
                    .getSectionIndexByPos(mPos);
        }
    }

    @Override
    public String toString() {
        return "ReaderProgress{" +
                "mPos=" + Arrays.toString(mPos) +
                ", mProgress=" + mProgress +
                ", mSectionIndex=" + mSectionIndex +
                ", mSectionPage=" + mSectionPage +
                '}';
    }
}
