/*
 * Describes one table-of-contents entry with its title, section, nesting level, position and an
 * SDK bookmark reference. Static helpers scan a list of entries by section index, and reset every
 * entry's cached start page.
 */
package com.zalratec.Entity;

import com.zaltero.general.ObjectRef;
import com.zalratec.SDK.ReaderSDKBase;
import com.zalratec.SDK.ReaderSDKFixtEpub;

import java.util.List;

public class DirInfoEntity {
    public String mTitle;
    public int mSectionIndex;
    public int mLevel;
    public int mIndex;
    private ObjectRef mBookmark;
    public int mStartPageIndex;

    public DirInfoEntity(String title, int sectionIndex, int level,
                         int index, ObjectRef bookmark) {
        mTitle = title;
        mSectionIndex = sectionIndex;
        mLevel = level;
        // -1 marks the start page as not yet computed; resetAllPageIndex puts every entry back to
        // this state.
        mStartPageIndex = -1;
        mIndex = index;
        mBookmark = bookmark;
    }

    /**
     * Only a ReaderSDKFixtEpub can resolve the stored bookmark into a page; any other SDK gives 0.
     */
    public int getSectionPageIndex(ReaderSDKBase readerSDKBase) {
        if (readerSDKBase instanceof ReaderSDKFixtEpub) {
            return ((ReaderSDKFixtEpub) readerSDKBase)
                    .getSectionPageIndexByDirBookMark(mBookmark);
        } else {
            return 0;
        }
    }

    public static void resetAllPageIndex(List<DirInfoEntity> dirEntitys) {
        if (dirEntitys != null) {
            for (DirInfoEntity dirEntity : dirEntitys) {
                dirEntity.mStartPageIndex = -1;
            }
        }
    }

    /**
     * Returns the first entry's title for the section, or "" when the list is null or has no
     * match.
     */
    public static String findSectionTitleByIndex(
            List<DirInfoEntity> dirEntitys, int sectionIdx) {
        if (dirEntitys != null) {
            for (DirInfoEntity dirEntity : dirEntitys) {
                if (dirEntity.mSectionIndex == sectionIdx) {
                    return dirEntity.mTitle;
                }
            }
        }
        return "";
    }

    /**
     * Same first-match scan as findSectionTitleByIndex, but returns the entry itself, or null when
     * nothing matches.
     */
    public static DirInfoEntity findDirInfoEntityByIndex(
            List<DirInfoEntity> dirEntitys, int sectionIdx) {
        if (dirEntitys != null) {
            for (DirInfoEntity dirEntity : dirEntitys) {
                if (dirEntity.mSectionIndex == sectionIdx) {
                    return dirEntity;
                }
            }
        }
        return null;
    }
}
