/*
 * Abstract base that subclasses extend to load, paginate and draw a book through DpNative.
 * Subclasses fill in the handles and counters kept here. The DpNative wrappers in this class pass
 * this instance's document handle together with a page, section, action or bookmark handle. Paging
 * and catalogue flags are volatile and read or written through synchronized accessors, so more
 * than one thread can share them. getReadProgress turns curPage and pageCount into a label, and
 * createBitmap makes an empty page bitmap sized to the view minus margins and filled with the
 * background color.
 */
package cn.com.ixratra.sepreader.utils.zaltero;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.BookMark;
import cn.com.ixratra.sepreader.bean.CatalogueItem;
import cn.com.ixratra.sepreader.bean.PageInfo;
import cn.com.ixratra.sepreader.bean.ReaderConfig;
import cn.com.ixratra.sepreader.bean.SearhItem;
import cn.com.ixratra.sepreader.spi.ReadFunctionSpi;
import cn.com.ixratra.sepreader.ui.WSEpubView;

import com.zaltero.general.DpNative;
import com.zaltero.general.ObjectRef;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base for the Zaltero-backed readers. It holds the native handles, the paging counters and the
 * shared lists. Many hooks here are empty or return null, so a subclass overrides only those it
 * uses.
 */
public abstract class ZalteroUtil implements ReadFunctionSpi {

    protected static final String TAG = "ZalteroUtil";

    protected ReaderConfig readerConfig;

    protected Book book;

    protected PageTag pageTag = PageTag.MIDDLEPAGE;
    // 翻页方向
    protected TurnPageState turnPage = TurnPageState.BACK;


    public enum PageTag {
        LASTPAGE, FIRSTPAGE, MIDDLEPAGE;
    }

    protected Handler handler;

    /**
     * zaltero epub reader params 相关参数
     */
    // Epub引擎指针
    protected ObjectRef renderer = new ObjectRef();
    // Epub软件包指针
    protected ObjectRef stdPackage = null;
    // Epub加密指针
    protected ObjectRef stdSecurity = null;
    // Epub文档指针
    protected ObjectRef document = new ObjectRef();
    // Epub字体指针
    protected ObjectRef font = null;
    // Section指针（代表一个章节）
    protected ObjectRef section = null;
    // Page指针（代表一个页面）
    protected ObjectRef page = null;
    // Module指针
    protected ObjectRef module = null;

    protected Rect rect = new Rect();
    protected Matrix matrix = new Matrix();

    protected PointF point = new PointF(0, 0);

    protected float radius;

    public Rect getRect() {
        return rect;
    }

    /**
     * A scale of 1 means no zoom until setScale changes it.
     */
    protected float scale = 1;

    public float getmScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public PageTag getPageTag() {
        return pageTag;
    }

    public void setPageTag(PageTag pageTag) {
        this.pageTag = pageTag;
    }

    public ZalteroUtil(Handler handler) {
        this.handler = handler;
    }

    // 用一个bitmap装载显示当前页
    public abstract Bitmap displayPage();


    protected int pageWidth = 0;
    protected int pageHeight = 0;
    /**
     * getReadProgress treats curPage as a zero-based index among pageCount pages. sectionCurPage
     * and sectionPageCount hold the same pair for the current section.
     */
    protected int curPage = 0;
    protected int pageCount = 0;
    protected int curSection = 0;
    protected int sectionCount = 0;

    protected int sectionPageCount = 0;
    protected int sectionCurPage = 0;

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public PointF getPoint() {
        return point;
    }

    public void setPoint(PointF point) {
        this.point = point;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCurSection() {
        return curSection;
    }

    public void setCurSection(int curSection) {
        this.curSection = curSection;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public int getSectionPageCount() {
        return sectionPageCount;
    }

    public void setSectionPageCount(int sectionPageCount) {
        this.sectionPageCount = sectionPageCount;
    }

    public int getSectionCurPage() {
        return sectionCurPage;
    }

    public void setSectionCurPage(int sectionCurPage) {
        this.sectionCurPage = sectionCurPage;
    }

    protected byte[] data = null;
    protected int lastPage;

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    protected String fontPath;

    public void setPageWidthAndHeight(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    public ReaderConfig getReaderConfig() {
        return readerConfig;
    }

    public void setReaderConfig(ReaderConfig readerConfig) {
        this.readerConfig = readerConfig;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    // 当前Section可用的Page个数
    protected int availableSectionCount = -1;

    protected boolean isEnd = true;

    protected boolean isLast = false;

    protected boolean isFontChangeEnd = true;

    protected Boolean isStopSearch = false;

    protected LinkedList<PageInfo> pageInfoList = new LinkedList<PageInfo>();

    public LinkedList<PageInfo> getPageInfoList() {
        return pageInfoList;
    }

    protected TurnPageState getTurnPage() {
        return turnPage;
    }
    protected void setTurnPage(TurnPageState turnPage) {
        this.turnPage = turnPage;
    }

    protected enum TurnPageState {
        BACK, PRE
    }

    /**
     * Volatile plus synchronized accessors make a flag change on one thread visible to the others.
     */
    private volatile boolean isPaging = false;
    private volatile boolean next = false;
    private volatile boolean isFinishedForCatalogue = false;

    public synchronized boolean isPaging() {
        return isPaging;
    }

    /**
     * Always false here.
     */
    public synchronized boolean isPageingStared() {
        return false;
    }

    public synchronized void setPaging(boolean isPaging) {
        this.isPaging = isPaging;
    }

    public synchronized boolean isNext() {
        return next;
    }

    public synchronized void setNext(boolean next) {
        this.next = next;
    }

    public synchronized boolean isFinishedForCatalogue() {
        return isFinishedForCatalogue;
    }

    public synchronized void setFinishedForCatalogue(boolean isFinishedForCatalogue) {
        this.isFinishedForCatalogue = isFinishedForCatalogue;
    }

    protected List<CatalogueItem> calist = new ArrayList<CatalogueItem>();

    /**
     * Returns the list only while isFinishedForCatalogue is false. Once that flag is set true,
     * callers get null and must check for it.
     */
    public List<CatalogueItem> getCalist() {
        return isFinishedForCatalogue ? null : calist;
    }

    public void setCalist(List<CatalogueItem> calist) {
        this.calist = calist;
    }

    protected List<BookMark> blist = new ArrayList<BookMark>();

    public List<BookMark> getBlist() {
        return blist;
    }

    public void setBlist(List<BookMark> blist) {
        this.blist = blist;
    }

    /**
     * One entry per section, holding the book-wide page index range it covers. It is a non-static
     * inner class, so each entry keeps a reference to its ZalteroUtil.
     */
    public class SectionInfo {
        public int startPageIndex;
        public int endPageIndex;
        public int sectionIndex;
        public int pageCount;

        /**
         * Package-private, so only code in this package creates entries.
         */
        SectionInfo(int startPageIndex, int endPageIndex, int sectionIndex, int pageCount) {
            this.startPageIndex = startPageIndex;
            this.endPageIndex = endPageIndex;
            this.sectionIndex = sectionIndex;
            this.pageCount = pageCount;
        }

        public int getStartPageIndex() {
            return startPageIndex;
        }

        public void setStartPageIndex(int startPageIndex) {
            this.startPageIndex = startPageIndex;
        }

        public int getEndPageIndex() {
            return endPageIndex;
        }

        public void setEndPageIndex(int endPageIndex) {
            this.endPageIndex = endPageIndex;
        }

        public int getSectionIndex() {
            return sectionIndex;
        }

        public void setSectionIndex(int sectionIndex) {
            this.sectionIndex = sectionIndex;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }


    }

    /**
     * The reference is volatile and its accessors are synchronized, so a list swapped in by
     * setSectionList is seen by other threads. This guards only the reference, not changes to the
     * list's contents.
     */
    protected volatile LinkedList<SectionInfo> sectionList = new LinkedList<SectionInfo>();

    public synchronized LinkedList<SectionInfo> getSectionList() {
        return sectionList;
    }

    public synchronized void setSectionList(LinkedList<SectionInfo> sectionList) {
        this.sectionList = sectionList;
    }

    protected PageInfo curPageInfo;

    public List<SearhItem> getSearchList() {
        return searchList;
    }

    public void setSearchList(List<SearhItem> searchList) {
        this.searchList = searchList;
    }

    protected List<SearhItem> searchList = new ArrayList<SearhItem>();


    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public Boolean getIsStopSearch() {
        return isStopSearch;
    }

    public void setIsStopSearch(Boolean isStopSearch) {
        this.isStopSearch = isStopSearch;
    }

    public boolean isFontChangeEnd() {
        return isFontChangeEnd;
    }

    public void setFontChangeEnd(boolean isFontChangeEnd) {
        this.isFontChangeEnd = isFontChangeEnd;
    }

    public PageInfo getCurPageInfo() {
        return curPageInfo;
    }

    public void setCurPageInfo(PageInfo curPageInfo) {
        this.curPageInfo = curPageInfo;
    }

    /**
     * True only when the ZalteroRAMManager singleton can be obtained. No other setup happens here.
     */
    public boolean initRAM() {
        ZalteroRAMManager ram = ZalteroRAMManager.getInstance();
        if (ram != null) {
            return true;
        }
        return false;
    }

    // 设置页面布局
    public void setDocLayoutParams() {

    }

    // 重设css样式
    public void setCss() {

    }

    public abstract boolean loadDoc();

    public abstract void initPageInfoList();

    public void clearPageList() {

    }

    public void startPageCountThread() {

    }

    public abstract void pre();

    public abstract void back();

    /**
     * Returns null unless a subclass overrides it, so callers must handle a missing bitmap.
     */
    public Bitmap getPrePage(Context context) {
        return null;
    }

    public Bitmap getNextPage(Context context) {
        return null;
    }

    public abstract void startRenderingPage(Bitmap bmp);

    public abstract ObjectRef loadPage(ObjectRef ifsection, int iPageIndex);

    public abstract void stopRenderingPage(ObjectRef pPage);

    public abstract void closePage(ObjectRef pPage);

    // 得到指定索引的章节
    public ObjectRef getSectionFromSectionIndex(int iIndex) {
        // These lookups return null unless a subclass overrides them.
        return null;
    }

    // 通过目录 得到相应的章节位置
    public ObjectRef getSectionFromAction(ObjectRef pAction) {
        return null;
    }

    public ObjectRef getPageFromData(byte[] data) {
        return null;
    }

    // 打开章节
    public void startLoadingSection(ObjectRef ifsection) {

    }

    // 得到当前章节总共可用的总页数
    public void calculateSectionPageCountFromIndex(int curSectionIndex) {

    }

    /**
     * 读取当前可读页百分比
     *
     * @return
     */
    @Override
    public String getReadProgress() {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        int currentPage = getCurPage();
        int pageCount = getPageCount();
        String progressStr;
        // The last page has index pageCount-1, so reaching it shows the finished text regardless
        // of rounding. For example, with 10 pages, index 9 shows "已读完".
        if (currentPage == pageCount -1) {
            progressStr = "已读完";
        }
        else {
            // The guard gives 0 when there are no pages. With 10 pages and index 4, the value is
            // 4/9*100 = 44.4, which formats as "44%" because fraction digits are capped at 0.
            float progress = pageCount > 0 ? (float) currentPage / (float) (pageCount -1) * 100 : 0;
            progressStr = numberFormat.format(progress) + "%";
            // 未读到最后一页时不显示100%
            if ("100%".equals(progressStr) && currentPage < pageCount - 1) {
                progressStr = "99%";
            }
        }
        return progressStr;
    }

    public void closeSection(ObjectRef pSection) {

    }

    /**
     * Returns the current searchList unchanged unless a subclass overrides it with a real search.
     */
    public List<SearhItem> search(String searchKey) {
        return searchList;
    }

    public abstract String getCatalogueTitle(int index);

    // 查询章节的页数
    public int getSectionPageCount(ObjectRef pSection) {
        // These wrappers act on whatever document handle this instance holds when they are called.
        return DpNative.getSectionPageCount(document, pSection);
    }

    public ObjectRef getBookmarkAction(ObjectRef pBookmark) {
        return DpNative.getBookmarkAction(document, pBookmark);
    }

    public int getActionType(ObjectRef pAction) {
        return DpNative.getActionType(document, pAction);
    }

    public abstract void releaseResourse();

    public Bitmap createBitmap(int w, int h) {
        // The bitmap is the given size minus the WSEpubView margins. Bitmap.createBitmap throws if
        // either result is zero or negative. readerConfig must be set before this is called.
        Bitmap useBitmap = Bitmap.createBitmap(w - WSEpubView.marginWidth, h - WSEpubView.marginHeight, Bitmap.Config.ARGB_8888);
        // 设置默认背景及颜色值
        String color;
        if (readerConfig.isNight()) {
            // Night mode always uses this fixed dark color and ignores the configured background.
            color = "#15161a";
        }else {
            color = readerConfig.getBgColorValue();
        }
        useBitmap.eraseColor(Color.parseColor(color));
        return useBitmap;
    }

    public Bitmap displayPage2() {
        return null;
    }

    // 设置大小
    public void setRect(int w, int h) {
        // Changes the current Rect in place. A Rect handed in through setRect(Rect) is therefore
        // changed for its owner as well.
        rect.set(0, 0, w, h);
    }

    public abstract void closeDoc();

    // 设置添加bookmark
    public abstract void addBookMark(Handler handler1, PageInfo pageInfo, int curSectionIndex);

    protected abstract BookMark createBookMark(PageInfo pageInfo);

    public abstract boolean bookmarkIsAdd(PageInfo pageInfo, int curSectionIndex);

    public abstract void isAddedIntoBookmark();

    // 检出焦点 A focus is returned
    /**
     *
     * @param ePage
     *            The page displayed in the view
     * @param ptFocus
     *            The point in the view where click event occurs
     * @param nFocusRectSize
     *            Not used; a fixed size of 1000 is passed instead
     * @return The byte[] block of focus information
     */
    public byte[] getFocusData(ObjectRef ePage, PointF ptFocus,
                               float nFocusRectSize) {
        return DpNative.getFocusData(document, ePage, ptFocus, 1000);
    }

    /**
     * Unlike getFocusData, this passes the caller's nFocusRectSize through and does not take the
     * document.
     */
    public int getCharIndexAtPos(ObjectRef ePage, PointF ptFocus,
                                 float nFocusRectSize) {
        return DpNative.getCharIndexAtPos(ePage, ptFocus, nFocusRectSize);
    }

    public ObjectRef getActionFromFocus(byte[] cFocus) {

        return DpNative.getActionFromFocus(document, cFocus);
    }

    public int getPageIndexFromAction(ObjectRef pAction, ObjectRef pSection) {
        return DpNative.getPageIndexFromAction(document, pAction, pSection);
    }

    public int getSectionIndex(ObjectRef pSection) {
        return DpNative.getSectionIndex(document, pSection);
    }

    public void releaseAction(ObjectRef pAction) {

        DpNative.releaseAction(pAction);
    }

    /**
     * bExistChar 值判断
     */
    private int bExistChar = 2;

    public int setSelectionStartPos(ObjectRef pPage, PointF ptStart) {
        bExistChar = DpNative.setSelectionStartPos(pPage, ptStart);

        return bExistChar;
    }

    public int selectParagraphText(ObjectRef pPage, PointF ptEnd) {

        return DpNative.selectParagraphText(pPage, ptEnd);
    }

    /**
     * Gives the number of rectangles in the current selection on pPage. getSelectedRect then
     * copies one of them, by index, into the caller's RectF.
     */
    public int countSelectedRects(ObjectRef pPage) {

        return DpNative.countSelectedRects(pPage);
    }

    public void getSelectedRect(ObjectRef pPage, int nIndex, RectF rect) {

        DpNative.getSelectedRect(pPage, nIndex, rect);
    }

    /**
     * Empty by default; a subclass overrides these ReadFunctionSpi hooks when it reacts to line
     * spacing or font choices.
     */
    @Override
    public void lineSpaceChanged() {

    }

    @Override
    public void fontChoiced() {

    }

}
