/*
 * Holds one table-of-contents entry: its title, type, nesting tier, place among siblings, chapter
 * index and a page index that may be filled in later. For PDF listings it can also carry an
 * ObjectRef. It can be bound to a list-row HoldView, so that setting the page index updates that
 * row's page text at once. The page index and the view are read and written under the object's
 * lock, and the page index is also volatile; the other fields are unsynchronized.
 */
package cn.com.ixratra.sepreader.bean;

import cn.com.ixratra.sepreader.adapter.CatalogueAdapter.HoldView;

import com.zaltero.general.ObjectRef;

/**
 * 目录对象
 *
 */
public class CatalogueItem {
    private int position = 0;
    /**
     * -1 means the page is not yet known, and a bound row then shows no page number.
     */
    private volatile int pageindex = -1;
    private int index = -1; // 该目录在同一层中的位置
    private int tier = -1;// 当前目录的层次,目录，下级目录，下下级目录，依次类推

    private int sectionIndex = -1;// 目录的章节索引

    private String type = ""; // 目录类型
    private String title = ""; // 目录标题
    private boolean isCurPosition = false;
    private boolean available = true; // 该目录是否对于用户可用

    // pdf目录展示用
    private ObjectRef mObjectRef = null;
    /**
     * Row view now showing this entry; while it is null, setPageindex only stores the value.
     */
    private HoldView view = null;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ObjectRef getmObjectRef() {
        return mObjectRef;
    }

    public void setmObjectRef(ObjectRef mObjectRef) {
        this.mObjectRef = mObjectRef;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndext) {
        this.sectionIndex = sectionIndext;
    }

    public synchronized int getPageindex() {
        return pageindex;
    }

    /**
     * Stores the zero-based index and mirrors it into the bound row view, if there is one. An
     * index of 0 shows "1", 41 shows "42", and any negative value, or an unavailable entry, clears the text. Holding the
     * lock keeps the view from being swapped during the update.
     */
    public synchronized void setPageindex(int pageindex) {
        this.pageindex = pageindex;
        HoldView view = getView();
        if (view != null) {
            if (pageindex >= 0 && isAvailable()) {
                view.pageCount.setText(pageindex + 1 + "");
            } else {
                view.pageCount.setText("");
            }
        }
    }

    public boolean isCurPosition() {
        return isCurPosition;
    }

    public void setCurPosition(boolean isCurPosition) {
        this.isCurPosition = isCurPosition;
    }

    /**
     * Shares the object's lock with setView and setPageindex, so a page update uses whichever view
     * is bound at that moment.
     */
    public synchronized HoldView getView() {
        return view;
    }

    public synchronized void setView(HoldView view) {
        this.view = view;
    }
}
