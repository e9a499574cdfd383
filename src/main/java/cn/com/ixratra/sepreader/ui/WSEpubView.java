/*
 * Runs a paged book reader in one full-screen view that draws everything into an off-screen bitmap
 * and only copies that bitmap in onDraw. Touch input arrives through doOnTouchEvent, which takes
 * the moving and the underlying page from the ZalteroUtil page list, moves that helper forward or
 * back, and drives a Scroller whose x value, read back in computeScroll, slides the current page's
 * right edge and a shadow strip before each onDrawToCache. A copy mode, entered through longPress,
 * asks DpNative for selection rectangles on the page handle, maps them to screen space with the
 * helper's matrix, paints them with two drag handles and offers a copy popup. setDisplay,
 * setZalteroUtil and setPageWidthAndHeight must run before any touch or redraw, because
 * onDrawToCache reads the display, the helper and the cache canvas without null checks.
 */
package cn.com.ixratra.sepreader.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.Toast;

import cn.com.ixratra.sepreader.bean.Page;
import cn.com.ixratra.sepreader.bean.PageInfo;
import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.bean.ReaderConfig;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.sepreader.utils.Utils;
import cn.com.ixratra.sepreader.utils.zaltero.ZalteroUtil;
import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;
import com.zaltero.general.DpNative;
import com.zaltero.general.ObjectRef;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * EPUB阅读翻页视图
 * 注意导包：android.graphics.Rect
 */
public class WSEpubView extends ReaderView implements MWIInit{
	
	/**
	 * 手柄类型
	 */
	public  enum CopyHanderBtnType{
		/**
		 * BEGIN or END is set when onClickBeginSelectText finds the press inside the start or end
		 * handle rectangle; exitCopyMode sets OTHER.
		 */
		CopyHanderBtn_BEGIN,
		CopyHanderBtn_END,
		CopyHanderBtn_OTHER
	}
	/**
	 * 阅读模式
	 */
	public  enum ReaderMode {
		/**
		 * COPY_MODE is the only mode in which drawTextHighlight paints the selection, and addRect
		 * switches to it as soon as a rectangle is added.
		 */
		COPY_MODE,READ_MODE
	}

	/**
	 * 触摸事件类型
	 */
	public enum MotionEventEnum {
		/**
		 * SCROLL events carry a signed offset in doOnTouchEvent, ACTION_UP ends a drag, and
		 * SINGLETAP_UP is judged only by the event's x position.
		 */
		SINGLETAP_UP, SCROLL, ACTION_UP
	}

	private  ReaderMode curMode = ReaderMode.READ_MODE;
	
	/**
	 * Recomputed on every call to show, from where the selection sits on screen.
	 */
	private Location mLocation = Location.CENTER;
	/**
	 * Side of the square touch area around each selection handle in pixels; initDatas replaces
	 * this starting value with the copy_handler_width dimension.
	 */
	private int copyHandlerWidth = 160;
	
	public enum Location {
		TOP, CENTER, BOTTOM
	}
	
	protected CopyHanderBtnType curCopyHanderBtnType = CopyHanderBtnType.CopyHanderBtn_BEGIN;//当前点击的手柄
	protected Display display;
	private String time = "";

	/**
	 * DRAG lets SCROLL events move the page and makes ACTION_UP start the settling animation;
	 * NOTHING is set at the first and last page, so the drag neither moves nor animates.
	 */
	public enum State {
		SINGLETAP, DRAG, ANIMATION, NOTHING
	}

	/**
	 * Passed to every DpNative selection call; longPress replaces it before copy mode starts, and
	 * exitCopyMode passes it to closePage.
	 */
	private ObjectRef page = null;// 当前界面上的page指针

	/**
	 * 距离屏幕上下边的距离  高度的1/8
	 */
	public static int marginHeight;// 上下margin。

	/**
	 * 距离屏幕左右边的距离 宽度的1/10
	 */
	public static int marginWidth;
	
	//翻页次数
	private int turnPageTimes = 0;

	/**
	 * The page that slides during a turn; its right edge is curPageRectR, and it is drawn on top
	 * of nextPage.
	 */
	private PageInfo curPage;//当前页的page
	/**
	 * Drawn still underneath the moving page; at the first or last page both fields point to the
	 * same list entry.
	 */
	private PageInfo nextPage;//翻页的下一页page

	private ReaderConfig readerConfig;//Reader配置类

	/**
	 * Supplies the page list, page counters, the page-to-screen matrix and page handles; it is
	 * used without null checks, so it must be set first.
	 */
	private ZalteroUtil zalteroUtil;
	/**
	 * 起始点
	 */
	protected PointF ptStart = new PointF();

	/**
	 * 终点
	 */
	protected PointF ptEnd = new PointF();
	/**
	 * Fixed anchor of a selection in page coordinates; onMoveSelectRect compares the finger
	 * against it to decide which end of the selection moves.
	 */
	protected PointF ptFirstStart = new PointF();

	/**
	 * Shared by titles, page numbers and the clock; drawBatteryCurtime changes its alpha, and that
	 * alpha stays on the paint for text drawn afterwards.
	 */
	private Paint mPaintText;
	/**
	 * Fills page rectangles; onDrawToCache resets its colour from readerConfig on each redraw when
	 * a config is set.
	 */
	private Paint mPaintBackgroud;
	private Paint mPaintSelect = new Paint();
	private Paint mPaint = new Paint();
	
	/**
	 * 状态
	 */
	private State state = State.NOTHING;

	/**
	 * 翻页方向标记：1为下一页，-1为上一页，0为无
	 */
	private int tags = 0;

	/**
	 * 翻页动画的Scroller
	 */
	private Scroller mScroller;

	/**
	 * 翻页动画是否完成
	 */
	private boolean isFinished = true;

	/**
	 * 是否向后翻页
	 */
	private volatile boolean next = true;

	/**
	 * 是否为重新设置页面后的刷新
	 */
	private volatile boolean refresh = false;

	/**
	 * Width of the gradient strip drawn at the moving page's right edge, and also the extra
	 * distance a forward turn scrolls so the strip leaves the screen.
	 */
	private int mShadowWidth = 40;

	/**
	 * x offset of the shadow strip; -mShadowWidth puts it fully past the left edge.
	 */
	private int mShadowTranslate = -mShadowWidth;

	private Rect curPageRect; //当前页矩形框
	private Rect nextPageRect;//翻页的下一页矩形框
	private Rect mShadowRect;

	/**
	 * Drives every turn: onDrawToCache clamps it to 0..width and places the current page one
	 * display width to its left.
	 */
	private int curPageRectR;//当前页矩形框右边界
	/**
	 * The page underneath never moves: it spans 0 to nextPageRectR, which setPageWidthAndHeight
	 * sets to the display width.
	 */
	private int nextPageRectL = 0;
	private int nextPageRectR;
	/**
	 * Label for nextPage, while txtPageInfo1 is the label for curPage; getPageIndexInfo rebuilds
	 * both before each redraw.
	 */
	private String txtPageInfo = "";
	private String txtPageInfo1 = "";
	private Rect pageBmpRect;
	
	private int curPageRectL;

	private int[] mBackShadowColors;

	/**
	 * Static, so each new view's createDrawable replaces the instance that every view draws with.
	 */
	private static GradientDrawable mBackShadowDrawableLR;

	/**
	 * Full-screen buffer that all drawing goes to; setPageWidthAndHeight creates it, so that call
	 * must come before the first onDraw or onDrawToCache.
	 */
	private Bitmap cacheBitmap = null;
	private Canvas cacheCanvas = null;

	//电池与当前时间拓展
	private Bitmap battery = null;

	/**
	 * Selection rectangles in screen coordinates, in the order DpNative returns them; the first
	 * gives the start handle and the last gives the end handle.
	 */
	private List<RectF> selRects = new ArrayList<RectF>();
	private Bitmap mStartBmp;
	private Bitmap mEndBmp;
	private PopupWindow mPopupWindow;
	private Button mPopupView;

	/**
	 * Start x and signed distance that startAnimation hands to the Scroller; both are set in
	 * doOnTouchEvent just before startAnimation runs.
	 */
	private int mScrollStartX;
	private int mScrollVector;
	
	/**
	 * Builds paints, the shadow and the handle bitmaps at once; the display, the helper and the
	 * buffer still have to be set before the view can draw.
	 */
	public WSEpubView(Context context) {
		super(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		initDatas();
	}
	
	/**
	 * Returns the display passed to setDisplay rather than the one the view is attached to, and
	 * null before that call.
	 */
	@Override
	public Display getDisplay() {
		return display;
	}

	/**
	 * Sets static margins shared by all instances; for example, a 1080x1920 display gives
	 * marginWidth 108 and marginHeight 240.
	 */
	public void setDisplay(Display display) {
		this.display = display;
		marginHeight = display.getHeight() / 8;
		marginWidth = display.getWidth() / 10;
	}

	public ObjectRef getPage() {
		return page;
	}

	public void setPage(ObjectRef page) {
		this.page = page;
	}

	/**
	 * Clears the selection and redraws; setCurMode below does the same without the redraw.
	 */
	public void setMode(ReaderMode mode) {
		curMode = mode;
		selRects.clear();
		onDrawToCache();
	}

	public ReaderMode getCurMode() {
		return curMode;
	}

	public CopyHanderBtnType getCurCopyHanderBtnType() {
		return curCopyHanderBtnType;
	}

	public void setCurMode(ReaderMode curMode) {
		this.curMode = curMode;
		selRects.clear();
	}

	public void setCurCopyHanderBtnType(CopyHanderBtnType curCopyHanderBtnType) {
		this.curCopyHanderBtnType = curCopyHanderBtnType;
	}

	/*
	 * 相对于pageBmpRect. pageBmpRect为(0,0,widh-marginW,height-marginH)
	 */
	public Rect getBmpClientRect() {
		// Source rectangle of a page bitmap: the display less one full margin in each direction,
		// so 1080x1920 with margins 108 and 240 gives (0,0,972,1680).
		return new Rect(0, 0, display.getWidth() - marginWidth, display.getHeight() - marginHeight);
	}

	public Rect getBmpScreenRect() {
		// Destination of the still page: the display inset by half a margin on each side, so with
		// the same numbers it is (54,120,1026,1800), the same 972x1680 size as the source, and the
		// bitmap is drawn unscaled.
		return new Rect(marginWidth / 2, marginHeight / 2, display.getWidth()
				- marginWidth / 2, display.getHeight() - marginHeight / 2);
	}

	public int getTurnPageTimes() {
		return turnPageTimes;
	}
	
	public void setTurnPageTimes(int turnPageTimes) {
		this.turnPageTimes = turnPageTimes;
	}
	
	public synchronized boolean isNext() {
		return next;
	}
	
	/**
	 * Clearing refresh makes getPageIndexInfo build labels for a turn instead of the single label
	 * it builds after setPage.
	 */
	public synchronized void setNext(boolean next) {
		this.next = next;
		refresh = false;
	}

	/**
	 * 电池更改
	 * @param bitmap
	 */
	public void batteyChanged(Bitmap bitmap)
	{
		// Redraws at once; the icon is scaled to the text height again on every draw.
		battery = bitmap;
		onDrawToCache();
	}
	
	/**
	 * 时间更改
	 * @param time
	 */
	public void curTimeChanged(String time)
	{
		this.time = time;
		onDrawToCache();
	}
	
	@Override
	public void initDatas() {
		// Only drawing objects are built here; sizes that depend on the display come later from
		// setDisplay and setPageWidthAndHeight.
		createDrawable();

		mShadowRect = new Rect();
		pageBmpRect = new Rect();
		curPageRect = new Rect();
		nextPageRect = new Rect();

		mScroller = new Scroller(getContext());
		mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintText.setStyle(Paint.Style.FILL);
		mPaintText.setAntiAlias(true);//设置抗锯齿
		mPaintText.setAlpha(255); //设置透明度
		mPaintText.setColor(Color.GRAY);//设置默认颜色

		mPaintBackgroud = new Paint();
		mPaintBackgroud.setStyle(Paint.Style.FILL);
		
		//begin*选中模式
		mPaintSelect.setColor(Color.parseColor("#f1df8e"));
		mPaintSelect.setStyle(Paint.Style.FILL);
		mPaintSelect.setAntiAlias(true);
		mPaintSelect.setAlpha(128);
		curMode = ReaderMode.READ_MODE;
		// drawTextHighlight aligns mStartBmp with the bottom of the start rectangle and mEndBmp
		// with the top of the end rectangle.
		mStartBmp = BitmapFactory.decodeResource(getResources(), R.drawable.text_select_handle_bottom);
		mEndBmp = BitmapFactory.decodeResource(getResources(), R.drawable.text_select_handle_top);
		copyHandlerWidth =
				context.getResources().getDimensionPixelSize(R.dimen.copy_handler_width);
		//end*选中模式
	}

	@Override
	public void initControls() {

	}

	/**
	 * 设置阅读器配置类
	 * @param readerConfig
	 */
	public void setReaderConfig(ReaderConfig readerConfig) {
		this.readerConfig = readerConfig;
	}

	public void setZalteroUtil(ZalteroUtil zalteroUtil) {
		this.zalteroUtil = zalteroUtil;
	}

	public State getState() {
		return state;
	}

	public void setPageWidthAndHeight() {
		// Recycles any earlier buffer before allocating a new one the size of the display, so the
		// call can be repeated; text size is a fifth of marginHeight, for example 48 for 240.
		pageBmpRect.set(0, 0, display.getWidth() , display.getHeight() );
		nextPageRectR = display.getWidth() ;
		mPaintText.setTextSize(marginHeight / 5);
		recycleCacheBitmap();
		cacheBitmap = Bitmap.createBitmap(display.getWidth() , display.getHeight() , Bitmap.Config.ARGB_8888);
		cacheCanvas = new Canvas();
		cacheCanvas.setBitmap(cacheBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only copies the buffer; layout and page drawing all happen in onDrawToCache, which ends
		// with postInvalidate to trigger this.
		canvas.drawBitmap(cacheBitmap, 0, 0, mPaint);
	}

	/**
	 * 绘制图像到cacheCanvas
	 */
	public void onDrawToCache() {
		// 获得页码
		getPageIndexInfo();

		//画下一页矩形，再去画下一页的背景图片，绘制页码文字
		if (readerConfig != null) {
			// Night mode uses a fixed dark fill; otherwise the configured colour string is parsed
			// again on every redraw.
			if (readerConfig.isNight()) {
				mPaintBackgroud.setColor(Color.parseColor("#15161a"));
			} else {
				mPaintBackgroud.setColor(Color.parseColor(readerConfig.getBgColorValue()));
			}
		}
		// The strip stays at x 0..mShadowWidth here; drawShadow moves it to the page edge with a
		// canvas translate.
		mShadowRect.set(0, 0, mShadowWidth, display.getHeight());
		//当前右边界控制
		if (curPageRectR >= display.getWidth() ) {
			curPageRectR = display.getWidth() ;
		} else if (curPageRectR <= 0) {
			curPageRectR = 0;
			mShadowTranslate = -mShadowWidth;
		}
		// The left edge trails the right edge by one display width; for example width 1080 and
		// curPageRectR 400 give a left edge of -680.
		curPageRectL = curPageRectR - display.getWidth() ;
		curPageRect.set(curPageRectL, 0, curPageRectR, display.getHeight());
		nextPageRect.set(nextPageRectL, 0, nextPageRectR, display.getHeight());

		// The still page is drawn first and the moving page over it, so the moving page hides
		// whatever part it covers.
		if (nextPage != null) {
			cacheCanvas.drawRect(nextPageRect, mPaintBackgroud);
			nextPageRect.set(0, 0, nextPageRectR, display.getHeight());
			// The still page's bitmap always lands at the fixed inset position, and its labels use
			// nextPageRectL, which this code never changes from 0.
			drawPageArea(cacheCanvas, nextPage.getBitmap(),getBmpClientRect(), getBmpScreenRect(),null);

			//画标题和页码信息
			String txt = nextPage.getTitle();
			// n is measured before any title cut, so the page number ends half a margin from the
			// right edge.
			int n = (int) mPaintText.measureText(txtPageInfo);
			int m = (int) mPaintText.measureText(txt);
			// A title as wide as the display is cut to its first half plus an ellipsis;
			// drawTitleTxt then applies a second, narrower width test.
			if (m >= display.getWidth()) {
				txt = txt.substring(0, txt.length() / 2) + "...";
			}
			drawTitleTxt(cacheCanvas, txt, nextPageRectL + marginWidth / 2);
			drawPageInfoTxt(cacheCanvas, txtPageInfo, nextPageRectR
					- marginWidth / 2 - n);
			
			//绘制电池与当前时间
			drawBatteryCurtime(cacheCanvas, nextPageRectL + marginWidth / 2,display.getHeight()-marginHeight/5, time); 
		}
		
		//画当前页矩形，再去画当前页的背景图片，绘制页码文字
		if (curPage != null) {
			cacheCanvas.drawRect(curPageRect, mPaintBackgroud);
			curPageRect.set(curPageRectL, 0, curPageRectR, display.getHeight());
			
			// The bitmap moves with the page, its inset rectangle shifted by curPageRect.left;
			// left -680 with margins 108 and 240 gives (-626,120,346,1800).
			int left = curPageRect.left + marginWidth / 2;
			int top = curPageRect.top + marginHeight / 2;
			Rect rect = new Rect(left, top, display.getWidth() + left - marginWidth, 
					curPageRect.bottom - marginHeight / 2);
			
			drawPageArea(cacheCanvas, curPage.getBitmap(), getBmpClientRect(), 
					rect, null);
			
			String txt1 = curPage.getTitle();
			int n1 = (int) mPaintText.measureText(txtPageInfo1);
			int m1 = (int) mPaintText.measureText(txt1);
			if (m1 >= display.getWidth()) {
				txt1 = txt1.substring(0, txt1.length() / 2) + "...";
			}
			drawTitleTxt(cacheCanvas, txt1, curPageRectL + marginWidth / 2);
			drawPageInfoTxt(cacheCanvas, txtPageInfo1, curPageRectR
					- marginWidth / 2 - n1);

			//绘制阴影
			drawShadow(cacheCanvas, mShadowRect);
			
			//绘制电池与当前时间
			drawBatteryCurtime(cacheCanvas, curPageRectL + marginWidth / 2,display.getHeight()-marginHeight/5, time); 
		}
		// The selection is drawn last so it sits over both pages.
		drawTextHighlight(cacheCanvas);
		postInvalidate();
	}

	private void createDrawable()
	{
			// Left-to-right linear gradient between the two colours; the static drawable holds it
			// for every view.
			mBackShadowColors = new int[] {
					0xB0333333, 0x333333 };
		mBackShadowDrawableLR = new GradientDrawable(
					GradientDrawable.Orientation.LEFT_RIGHT, mBackShadowColors);
			mBackShadowDrawableLR
					.setGradientType(GradientDrawable.LINEAR_GRADIENT);

	}

	//绘制页面内容位图
	private void drawPageArea(Canvas canvas, Bitmap bitmap, Rect bmpRect,
			Rect drawRect, Paint mPaint) {
		// A missing or recycled bitmap is skipped, so that page shows only its background and
		// labels.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		canvas.drawBitmap(bitmap, bmpRect, drawRect, mPaint);
	}

	//绘制翻页阴影
	private void drawShadow(Canvas canvas, Rect mShadowRect) {
		// save and restore keep the translate from affecting later drawing on the shared cache
		// canvas.
		canvas.save();
		canvas.translate(mShadowTranslate, 0);
		mBackShadowDrawableLR.setBounds(mShadowRect);
		mBackShadowDrawableLR.draw(canvas);
		canvas.restore();
	}

	//绘制标题，过长时截断
	private void drawTitleTxt(Canvas canvas, String text, int x) {
		if (text == null) {
			return;
		}
		Rect rect = new Rect();
		if (text.length() > 0) {
			// Bounds cover every character but the last; the title is halved with an ellipsis when
			// that width reaches the display less two margins. The baseline centres the text
			// height in the top half margin, for example margin 240 and text height 40 give
			// (120-40)/2+40 = 80.
			mPaintText.getTextBounds(text, 0, text.length() - 1, rect);
			text = (rect.right - rect.left) >= display.getWidth() - marginWidth * 2 ? text
					.substring(0, text.length() / 2) + "..."
					: text;
			canvas.drawText(text, x,
					(marginHeight / 2 - (rect.bottom - rect.top)) / 2
					+ (rect.bottom - rect.top), mPaintText);
		}
	}


	//绘制页码
	private void drawPageInfoTxt(Canvas canvas, String pageIndex, int x) {
		if (pageIndex == null) {
			return;
		}
		Rect rect = new Rect();
		// The baseline sits as far above the bottom edge as the title's gap below the top, for
		// example 1920-(120-40)/2 = 1880; an empty string measures over an empty range instead of
		// ending at -1.
		mPaintText.getTextBounds(pageIndex, 0,
				pageIndex.length() > 0 ? pageIndex.length() - 1 : 0, rect);
		canvas.drawText(pageIndex, x, display.getHeight() - ((marginHeight / 2 - (rect.bottom - rect.top)) / 2), mPaintText);
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each frame copies the Scroller x into curPageRectR and the shadow offset, and at or past
		// 0 shifts the shadow a further strip width left so it trails off screen; when the
		// Scroller stops, the isFinished flag lets the else branch run once to close the turn.
		if (mScroller.computeScrollOffset()) {
			curPageRectR = mScroller.getCurrX();
			mShadowTranslate = curPageRectR;
			if (mShadowTranslate <= 0) { 
				mShadowTranslate -= mShadowWidth;
			}
			onDrawToCache();
		} else if (!isFinished) {
			abortAnimation();
		}
	}

	/**
	 * 动画开始
	 */
	private void startAnimation() {
		// 500 ms scroll from mScrollStartX by mScrollVector; the first frame is drawn here and
		// later frames come from computeScroll.
		isFinished = false;
		state = State.ANIMATION;
		mScroller.startScroll(mScrollStartX, 0, mScrollVector, 0, 500);
		onDrawToCache();
	}

	public void abortAnimation() {
		// Marks the turn finished so that new touches are accepted, and lowers turnPageTimes by
		// one each time it runs.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		isFinished = true;
		
		turnPageTimes--;
	}

	//点击事件
	public void doOnTouchEvent(MotionEvent ev,int offset, MotionEventEnum eventEnum, boolean firstEvent) {
        // With no event, x stays at the full width, which falls in the right fifth, so a
        // null event acts as a forward tap.
        int x = display.getWidth() ;
        if (ev != null) {
                x = (int) ev.getX();
        }

        switch (eventEnum) {
        case ACTION_UP:
                // On release the page finishes its move: forward from curPageRectR to
                // -mShadowWidth, or back to the display width; for example, width 1080 released at
                // 700 going forward gives a vector of -740.
                if (isFinished && state == State.DRAG) {

                        if (tags == 1) {
                                mScrollStartX = curPageRectR;
                                mScrollVector = -curPageRectR - mShadowWidth;

                                startAnimation();

                        } else if (tags == -1) {
                                mScrollStartX = curPageRectR;
                                mScrollVector = display.getWidth() - curPageRectR;
                                startAnimation();
                        }
                }
                break;
        case SCROLL:
                // Drag setup happens only on the first scroll event and only when no animation is
                // running; later events just move the edge by offset.
                if (isFinished) {
                        if (firstEvent) {
                                state = State.DRAG;
                                //dx>0
                                if (offset > 0) {
                                        // A positive offset moves the page's right edge left, so
                                        // it starts a forward turn with the page fully shown.
                                        tags = 1;
                                        // 判断是否有下一页
                                        if (zalteroUtil.getPageTag() == ZalteroUtil.PageTag.LASTPAGE || zalteroUtil.getPageCount() == 1) {
                                                // The list appears to hold three neighbours: a
                                                // forward turn slides list[1] out as curPage and
                                                // uncovers list[2] underneath, while a backward turn
                                                // (below) slides list[0] in from the left over
                                                // list[1]. The moving page is always curPage.
                                                curPage = zalteroUtil.getPageInfoList().get(1);
                                                // At a boundary both pages are the same entry, so
                                                // the page underneath matches the one on top.
                                                // Setting state to NOTHING stops the DRAG step
                                                // below and the animation on ACTION_UP.
                                                nextPage = zalteroUtil.getPageInfoList().get(1);
                                                CustomToast.showToast(context, "当前最后一页", 1000);
                                                state = State.NOTHING;

                                                Message msg = handler.obtainMessage();
                                                msg.what = ReadWindowEvent.SHOW_BUY_PAGE;
                                                msg.sendToTarget();
                                                return;
                                        }
                                        // The helper is advanced and the labels switched to
                                        // forward mode here, before the drag finishes.
                                        curPage = zalteroUtil.getPageInfoList().get(1);
                                        nextPage = zalteroUtil.getPageInfoList().get(2);
                                        zalteroUtil.back();
        								setNext(true);
                                        // A forward drag starts with the page fully shown, and a
                                        // backward one, at curPageRectR 0, starts with it fully
                                        // off to the left.
                                        curPageRectR = display.getWidth() ;
                                } else {
                                        tags = -1;

                                        if (zalteroUtil.getPageTag() == ZalteroUtil.PageTag.FIRSTPAGE) {
                                                curPage = zalteroUtil.getPageInfoList().get(1);
                                                nextPage = zalteroUtil.getPageInfoList().get(1);
                                                CustomToast.showToast(context, "当前第一页", 1000);
                                                state = State.NOTHING;
                                                return;
                                        }

                                        curPage = zalteroUtil.getPageInfoList().get(0);
                                        nextPage = zalteroUtil.getPageInfoList().get(1);
                                        zalteroUtil.pre();
										setNext(false);
                                        curPageRectR = 0;
                                }

                        }

                        if (state == State.DRAG) {
                                // offset is subtracted directly, so the page edge follows each
                                // scroll step pixel for pixel, and onDrawToCache clamps the result
                                // to the screen.
                                curPageRectR -= offset;
                                mShadowTranslate = curPageRectR;
                                onDrawToCache();
                        }

                }
                break;

        case SINGLETAP_UP:
                // Taps in the right fifth turn forward, in the left fifth turn back, and in the
                // middle three fifths do nothing; for example, width 1080 gives thresholds of 864
                // and 216.
                if (x > display.getWidth() / 5 * 4) {
                        if (isFinished) {
                                // isFinished is cleared at once so another tap cannot start a
                                // turn, and the boundary branches set it back because no animation
                                // will run.
                                isFinished = false;
                                tags = 1;
                                state = State.SINGLETAP;
                                if (zalteroUtil.getPageTag() == ZalteroUtil.PageTag.LASTPAGE
                                		|| zalteroUtil.getPageCount() == 1) {
                                        curPage = zalteroUtil.getPageInfoList().get(1);
                                        nextPage = zalteroUtil.getPageInfoList().get(1);
                                        CustomToast.showToast(context, "当前最后一页", 1000);
                                        isFinished = true;

                                        Message msg = handler.obtainMessage();
                                        msg.what = ReadWindowEvent.SHOW_BUY_PAGE;
                                        msg.sendToTarget();
                                        return;
                                }

                                curPage = zalteroUtil.getPageInfoList().get(1);
                                nextPage = zalteroUtil.getPageInfoList().get(2);
                                // A tap turn always runs the full distance, from the display width
                                // to -mShadowWidth.
                                curPageRectR = display.getWidth() ;

                                mScrollStartX = curPageRectR;
                                mScrollVector = -curPageRectR - mShadowWidth;
                                zalteroUtil.back();
                                setNext(true);
                                startAnimation();
                        }
                } else if (x < display.getWidth() / 5) {
                        if (isFinished) {
                                isFinished = false;
                                tags = -1;
                                state = State.SINGLETAP;
                                if (zalteroUtil.getPageTag() == ZalteroUtil.PageTag.FIRSTPAGE) {
                                        curPage = zalteroUtil.getPageInfoList().get(1);
                                        nextPage = zalteroUtil.getPageInfoList().get(1);
                                        CustomToast.showToast(context, "当前第一页", 1000);
                                        isFinished = true;
                                        return;
                                }
                                
                                curPage = zalteroUtil.getPageInfoList().get(0);
                                nextPage = zalteroUtil.getPageInfoList().get(1);
                                curPageRectR = 0;

                                mScrollStartX = curPageRectR;
                                mScrollVector = display.getWidth() - curPageRectR;
                                zalteroUtil.pre();
                                setNext(false);
                                startAnimation();
                        }
                }

                break;
        default:
                break;
        }

	}
	
	/**
	 * 设置需要渲染的page数据
	 * @param isNext 是否为下一页
	 * @param isReset 是否清空当前页与下一页
	 */
	public void setPage(boolean isNext,boolean isReset) {//翻页之后需要重新设置的page
		
		// Uses indices 1 and 2 after a forward turn and 0 and 1 after a backward one, the same
		// pairs as doOnTouchEvent; if the list is too short, a field keeps its old page and the
		// error is only logged.
		if(!isReset) {
			LinkedList<PageInfo> list = zalteroUtil.getPageInfoList();
			if (isNext) {
				try {
					curPage = list.get(1);
					nextPage = list.get(2);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			} else {
				try {
					curPage = list.get(0);
					nextPage = list.get(1);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		}else {
			curPage = null;
			nextPage = null;
		}
		
		// refresh makes getPageIndexInfo build only the current page's label until the next
		// setNext.
		refresh = true;

		// Resets to a still, fully shown page with the shadow off screen; -40 matches the default
		// shadow width.
		curPageRectR = display.getWidth() ;
		mShadowTranslate = -40;
		onDrawToCache();

		// tags is cleared after the draw, so a later longPress selects on curPage.
		tags = 0;
	}
	
	/**
	 * When a readerConfig is set, the next onDrawToCache applies the configured colour again, so
	 * this colour lasts only until then.
	 */
	public void bgColorChange(String value) {
		mPaintBackgroud.setColor(Color.parseColor(value));
		onDrawToCache();
	}
	
	public void setBgColor(String bcolor) {
		mPaintBackgroud.setColor(Color.parseColor(bcolor));
	}
	
	private void getPageIndexInfo() {
		// While the helper is still paginating, both labels show a fixed placeholder. Otherwise
		// labels count from 1: after a forward turn the still page shows curpage+1 and the moving
		// page one less, except at the first or last index, where both match. For example, curpage
		// 4 of 10 gives 5/10 and 4/10 going forward, and 6/10 and 5/10 going back.
		if (!zalteroUtil.isPageingStared()) {
			int pagecount = zalteroUtil.getPageCount();
			int curpage = zalteroUtil.getCurPage();
			if(refresh) {
				txtPageInfo1 = (curpage + 1) + "/" + pagecount;
			} else {
				if (isNext()) {
					txtPageInfo = (curpage + 1) + "/" + pagecount;
					if(curpage == pagecount - 1 || curpage == 0) {
						txtPageInfo1 = (curpage + 1) + "/" + pagecount;
					} else {
						txtPageInfo1 = curpage + "/" + pagecount;
					}
				} else { 
					txtPageInfo = (curpage + 2) + "/" + pagecount;
					txtPageInfo1 = (curpage + 1) + "/" + pagecount;
				}
			}
		} else {
			txtPageInfo = "分页中";
			txtPageInfo1 = "分页中";
		}
	}

	/**
	 * 回收cache的bitmap,如果不为空则回收
	 */
	public void recycleCacheBitmap(){
		// Nulls the field once recycled, so setPageWidthAndHeight allocates a fresh buffer.
		if(cacheBitmap!=null&&!cacheBitmap.isRecycled()){
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
		
	}
	
	/**
	 * 绘:电池与当前时间
	 * @param canvas
	 * @param x
	 * @param y
	 * @param time
	 */
	private void drawBatteryCurtime(Canvas canvas,int x,int y,String time){
		// The alpha stays on the shared text paint, so it also applies to titles and page numbers
		// drawn after this call.
		if(readerConfig!=null){
			if(readerConfig.isNight()){
				mPaintText.setAlpha(50);
			}else{
				mPaintText.setAlpha(255);
			}
		} 
		if(battery!=null){
			Rect rectTxt = new Rect();
			// The time's text bounds size the icon: its height equals the text height and its
			// width keeps the icon's aspect ratio, so text height 30 and a 40x20 icon give 60x30.
			mPaintText.getTextBounds(""+time, 0,time.length() > 0 ? time.length()-1 :0 , rectTxt);
			// Nothing is drawn when no battery icon is set or when the time measures empty.
			if(rectTxt.width() > 0 && rectTxt.height() > 0){
				//按文字高度缩放电池图标
				Bitmap bmp = Utils.scaleBitmap(battery,(int)((rectTxt.bottom-rectTxt.top)*((float)battery.getWidth()/battery.getHeight())),rectTxt.bottom-rectTxt.top); 
				 
				// The baseline uses the same formula as drawPageInfoTxt; the icon's bottom sits on
				// that baseline and the time is drawn to its right.
				int i = display.getHeight()-((marginHeight/2-(rectTxt.bottom-rectTxt.top))/2);
				canvas.drawText(" "+time, bmp.getWidth()+x, i, mPaintText);
				canvas.drawBitmap(bmp, x, i-bmp.getHeight(), mPaintText);
			}
		}
	}
	
			//begin*选中模式
			public void newHighlight() {
				selRects.clear();
			}
			
			
			/**
			 * Switches to COPY_MODE without redrawing.
			 */
			public void addRect(RectF rt) {
				selRects.add(rt);
				curMode = ReaderMode.COPY_MODE;
			}
			
			public PointF getStartPt() {
				PointF pt = null;
				int iRectCount = selRects.size();
				// Top-left of the first rectangle; with no selection it returns (-100,-100), which
				// puts the handle rectangles above and to the left of the screen.
				if (iRectCount >= 2) { // top to bottom
					RectF startRect = selRects.get(0);
					pt = new PointF(startRect.left, startRect.top);
				} else if(iRectCount==1) {
					RectF startRect = selRects.get(0);
					pt = new PointF(startRect.left, startRect.top);
				} else {
					pt = new PointF(-100, -100);
				}
				return pt;
			}
			
			
			public PointF getEndPt() {
				PointF pt = null;
				int iRectCount = selRects.size();
				// Bottom-right of the last rectangle, with the same fallback when nothing is
				// selected.
				if (iRectCount >= 2) { // top to bottom
					RectF endRect = selRects.get(iRectCount - 1);
					pt = new PointF(endRect.right, endRect.bottom);
				} else if(iRectCount==1) {
					RectF endRect = selRects.get(0);
					pt = new PointF(endRect.right, endRect.bottom);
				} else {
					pt = new PointF(-100, -100);
				}
				return pt;
			}
			
			
			public RectF getStartRect() {
				PointF pt = getStartPt();
				// A square of side copyHandlerWidth centred on the start point and lying above it.
				// Example: width 160 and point (300,500) give (220,340,380,500). The end rect in
				// getEndRect lies below its point instead.
				float x = pt.x - copyHandlerWidth / 2;
				float y = pt.y - copyHandlerWidth ;
				return new RectF(x, y, x + copyHandlerWidth, y + copyHandlerWidth);
			}
			
			
			public RectF getEndRect() {
				PointF pt = getEndPt();
				// Same width, centred on the end point, with its top edge on that point.
				float x = pt.x - copyHandlerWidth / 2;
				float y = pt.y;
				return new RectF(x, y, x + copyHandlerWidth, y + copyHandlerWidth);
			}
			
			
			public float getLineHight() {
				float h=0;
				if(selRects.size()>0){
					RectF rect = selRects.get(0);
					h=rect.height();
				}
				// 0 when nothing is selected, which makes the same-line test in onMoveSelectRect always false.
				return h;
		}

			private void drawTextHighlight(Canvas c) {
			// Each handle image is centred horizontally in its touch rectangle; the start image
			// rests on the start point and the end image hangs from the end point.
			if(ReaderMode.COPY_MODE==curMode){
				int iRectCount = selRects.size();
				for (int i = 0; i < iRectCount; ++i) {
					c.drawRect(selRects.get(i), mPaintSelect);
				}
				c.drawBitmap(mStartBmp, getStartRect().right-(getStartRect().right-getStartRect().left)/2-mStartBmp.getWidth()/2 , getStartRect().bottom - mStartBmp.getHeight(), new Paint());
				c.drawBitmap(mEndBmp, getEndRect().right-(getEndRect().right-getEndRect().left)/2 -mEndBmp.getWidth()/2 , getEndRect().top, null);
			}
		}

		/**
		 * Finds a first selection around the pressed point in three DpNative passes: from the page
		 * origin to the point, then, if that finds nothing, from the point to the view's far
		 * corner, and last between the start and end points taken from whichever pass found text.
		 */
		public void setInitSelectRect(PointF pt) {
			 setMode(ReaderMode.COPY_MODE);
			 PointF ptScreen=screenToClientPt(pt);
			 
			 ptFirstStart=new PointF(0,0);
			 ptStart=new PointF(0,0);
			 ptEnd=new PointF(0,0);
			 
			 // This local list holds only the two trial passes; the field list is filled by the
			 // final pass through addRect.
			 List<RectF> selRects = new ArrayList<RectF>();
			 
			DpNative.setSelectionStartPos(page, new PointF(0, 0));
			DpNative.selectParagraphText(page,ptScreen);
	
			int rectCount =DpNative.countSelectedRects(page);
			for(int i=0;i<rectCount;i++)
			{
				RectF rt = new RectF();
				DpNative.getSelectedRect(page, i, rt);
				// Zero-width rectangles are dropped in every pass.
				if((rt.left==0&&rt.right==0)||rt.left==rt.right)
					continue;
				rt = clientToScreen(rt);
				selRects.add(rt);
			}
	
			if (selRects.size() > 0) {
				RectF rect;
				if(selRects.size()==1)
					rect=selRects.get(0);
				else
					rect=selRects.get(selRects.size()-1);
				// From the last rectangle of the origin pass, the start is set copyHandlerWidth
				// left of its right edge, a third of the way down the line, and the end at its
				// right edge, two thirds down; for example, rect (100,400,700,460) with width 160
				// gives start (540,420) and end (700,440).
				ptFirstStart.x = rect.right - copyHandlerWidth;
				ptFirstStart.y =  rect.bottom - rect.height()+rect.height()/3.0f;
	
				ptStart.x = ptFirstStart.x;
				ptStart.y = ptFirstStart.y;
	
				ptEnd.x = rect.right;
				ptEnd.y = rect.bottom - rect.height()/3.0f;
			}
			
			if (selRects.size() == 0) { 	
				DpNative.resetSelection(page);
				
				DpNative.setSelectionStartPos(page, ptScreen);
				DpNative.selectParagraphText(page,new PointF(getWidth(), getHeight()));
	
				rectCount =DpNative.countSelectedRects(page);
				for(int i=0;i<rectCount;i++)
				{
					RectF rt = new RectF();
					DpNative.getSelectedRect(page, i, rt);
					if((rt.left==0&&rt.right==0)||rt.left==rt.right)
						continue;
	
					rt = clientToScreen(rt);
	
					selRects.add(rt);
				}
	
				if (selRects.size() > 0) {
					RectF rect=selRects.get(0);
					
					// From the first rectangle of the forward pass, the selection runs
					// copyHandlerWidth pixels from its left edge, again a third and two thirds of
					// the way down the line.
					ptFirstStart.x = rect.left;
					ptFirstStart.y = rect.top + rect.height()/3.0f;
					
					ptStart.x = ptFirstStart.x;
					ptStart.y = ptFirstStart.y;
	
					ptEnd.x = rect.left + copyHandlerWidth;
					ptEnd.y = rect.top + rect.height() - rect.height()/3.0f;
				}
			}
			
			// These points were built from screen rectangles, so they are mapped back to page
			// coordinates before the final DpNative pass.
			ptFirstStart=screenToClientPt(ptFirstStart);
			ptStart=screenToClientPt(ptStart);
			ptEnd=screenToClientPt(ptEnd);
			newHighlight();
			DpNative.setSelectionStartPos(page, ptStart);
			DpNative.selectParagraphText(page, ptEnd);
			rectCount =DpNative.countSelectedRects(page);
			for(int i=0;i<rectCount;i++)
			{
				RectF rt = new RectF();
				DpNative.getSelectedRect(page, i, rt);
				if((rt.left==0&&rt.right==0)||rt.left==rt.right)
					continue;
	
				rt = clientToScreen(rt);
				addRect(rt);
			}
			// If the final pass also finds nothing, the view goes back to READ_MODE.
			if (this.selRects.size() == 0) { 	
				setMode(ReaderMode.READ_MODE);
			}
			
			onDrawToCache();
		}

		private boolean pointIsInRect(PointF pt, RectF r)
		{
			if (pt.x >= r.left && pt.y >= r.top
					&& pt.x <= r.right && pt.y <= r.bottom) {
				return true;
			}
			return false;
		}
		
		/**
		 * Uses the helper's page-to-screen matrix; screenToClientPt applies its inverse and
		 * returns the point unchanged if the matrix cannot be inverted.
		 */
		public RectF clientToScreen(RectF clientRt) {
			RectF dst = new RectF();
			zalteroUtil.getMatrix().mapRect(dst, clientRt);
			return dst;
		}
			
		public PointF screenToClientPt(PointF screenPt)
		{
			PointF clientPt = new PointF(screenPt.x, screenPt.y);
			Matrix inverse = new Matrix();
			if (zalteroUtil.getMatrix().invert(inverse)) {
				float[] ptArray = new float[] { screenPt.x, screenPt.y };
				inverse.mapPoints(ptArray);
				clientPt.x = ptArray[0];
				clientPt.y = ptArray[1];
			}
			return clientPt;
		}
		
		public void onClickBeginSelectText(PointF ptCur) {
			// A press on the start handle anchors the selection at the end point, so dragging
			// moves the start; a press on the end handle anchors at the start; any other press
			// leaves copy mode.
			if (this.pointIsInRect(ptCur, getStartRect())) {
				curCopyHanderBtnType=CopyHanderBtnType.CopyHanderBtn_BEGIN;
				ptFirstStart.x = ptEnd.x;
				ptFirstStart.y = ptEnd.y;
	
				ptStart.x = ptEnd.x;
				ptStart.y = ptEnd.y;
				DpNative.setSelectionStartPos(page, ptStart);
			} else if (pointIsInRect(ptCur, getEndRect())) {
				curCopyHanderBtnType=CopyHanderBtnType.CopyHanderBtn_END;
				ptFirstStart.x = ptStart.x;
				ptFirstStart.y = ptStart.y;
				DpNative.setSelectionStartPos(page, ptStart);
			} else {
				ptFirstStart.x = ptCur.x;
				ptFirstStart.y = ptCur.y;
				exitCopyMode();
			}

		}

		/**
		 * Clears the selection through setMode, passes the page handle to closePage and hides the
		 * popup.
		 */
		private void exitCopyMode() {
			setCurCopyHanderBtnType(CopyHanderBtnType.CopyHanderBtn_OTHER);
			setMode(ReaderMode.READ_MODE);
			zalteroUtil.closePage(page);
			cancelTipDialogHandles();
		}
		
		public void onMoveSelectRect(PointF pointF) {

			// Does nothing outside COPY_MODE; each move clears the selection and rebuilds all of
			// it.
			if(getCurMode()==ReaderMode.COPY_MODE){
				
				newHighlight();
				ptEnd.x=pointF.x;
				ptEnd.y=pointF.y;
				
				ptEnd=screenToClientPt(ptEnd);
				// The ends are swapped when the finger lies above the anchor, or left of it within
				// one line height, so DpNative always gets the start before the end.
				if((ptFirstStart.y>ptEnd.y)||((ptFirstStart.x>ptEnd.x)&&Math.abs(ptFirstStart.y - ptEnd.y) < getLineHight())){//start >end
					float tempX=ptEnd.x;
					float tempY=ptEnd.y;
					ptEnd.x=ptFirstStart.x;
					ptEnd.y=ptFirstStart.y;
					
					ptStart.x=tempX;
					ptStart.y=tempY;
					DpNative.setSelectionStartPos(page, ptStart);
					DpNative.selectParagraphText(page,ptEnd);

					// This trial pass, kept in a local list, only adjusts ptStart.y: when the
					// finger lies more than one line height right of the first rectangle's left
					// edge, the start moves to that line's vertical centre.
					int rectCount =DpNative.countSelectedRects(page);
					List<RectF> selRects = new ArrayList<RectF>();
					for(int i=0;i<rectCount;i++)
					{
						RectF rt = new RectF();
						DpNative.getSelectedRect(page, i, rt);
						if((rt.left==0&&rt.right==0)||rt.left==rt.right)
							continue;
						selRects.add(rt);
					}
					if(selRects.size()>0){
						PointF curPt=screenToClientPt(pointF);
						RectF rect = selRects.get(0);
						if(curPt.x-rect.left>getLineHight())
						ptStart.y = rect.top+(rect.height()/2.0f);
					}
					
				}else{//start < end
					
					ptStart.x=ptFirstStart.x;
					ptStart.y=ptFirstStart.y;
					DpNative.setSelectionStartPos(page, ptStart);
					DpNative.selectParagraphText(page,ptEnd);

					// The forward trial does the same for the end: if the finger stops more than
					// one line height short of the last rectangle's right edge, ptEnd moves to two
					// thirds of the way down that line.
					int rectCount =DpNative.countSelectedRects(page);
					List<RectF> selRects = new ArrayList<RectF>();
					for(int i=0;i<rectCount;i++)
					{
						RectF rt = new RectF();
						DpNative.getSelectedRect(page, i, rt);
						if((rt.left==0&&rt.right==0)||rt.left==rt.right)
							continue;
						selRects.add(rt);
					}
					if(selRects.size()>0){
						PointF curPt=screenToClientPt(pointF);
						RectF rect = selRects.get(selRects.size() - 1);
						if(rect.right-curPt.x>rect.height())
						ptEnd.y = rect.bottom-(rect.height()/3.0f);
					}
					
				}
				
				// The final pass fills the field list with rectangles mapped to screen
				// coordinates.
				DpNative.setSelectionStartPos(page, ptStart);
				DpNative.selectParagraphText(page, ptEnd);

				int rectCount =DpNative.countSelectedRects(page);
				for(int i=0;i<rectCount;i++)
				{
					RectF rt = new RectF();
					DpNative.getSelectedRect(page, i, rt);
						
					if((rt.left==0&&rt.right==0)||rt.left==rt.right)
						continue;
						
					rt = clientToScreen(rt);
						
					addRect(rt);
				}
				// With an empty result the copy popup is hidden.
				if (selRects.size() == 0) { 	
					cancelTipDialogHandles();
				}
			}
	
		}
		
		public void showTipDilaogHandles() {
			 // The popup is built once and reused; it does not take focus, and its size is 135 by
			 // 67 dp converted to pixels.
			 if(mPopupWindow==null){
		
				mPopupView = (Button) LayoutInflater.from(getContext()).inflate(R.layout.selection_tip_layer, null);
				
				mPopupView.setOnClickListener(new CopyListener());
				mPopupWindow = new PopupWindow();
				mPopupWindow.setWidth(Utils.dip2px(getContext(), 270 / 2));
				mPopupWindow.setHeight(Utils.dip2px(getContext(),134/2));
				mPopupWindow.setContentView(mPopupView);
				mPopupWindow.setFocusable(false);
			 }
			// The popup is only shown when something is selected.
			if (selRects.size() > 0) {
				show(getStartRect(), getEndRect());
			}
		}
		
		public void cancelTipDialogHandles(){
			if(mPopupWindow!=null&&mPopupWindow.isShowing())
				mPopupWindow.dismiss();
		}
		
		public void show(RectF startRectF, RectF endRectF) {

			int width = Utils.dip2px(getContext(), 270 / 2);
			int height = Utils.dip2px(getContext(),134/2);
			Page page = Utils.getDisplay((Activity)context);

			// The popup goes below the selection when the start rectangle is too near the top to
			// fit the popup and the handle image above it, and above the selection otherwise.
			if(startRectF.top<mStartBmp.getHeight()+height)
				mLocation = Location.BOTTOM;
			else
				mLocation = Location.TOP;

			// When there is no popup height of room above the start or below the end, the popup is
			// centred on screen instead.
			if(startRectF.top<height&&page.pageHeight-endRectF.bottom<height)
				mLocation = Location.CENTER;
				
			int resId = R.drawable.btn_copy_bottom;
			Point point = new Point();
			int gravity = Gravity.CENTER;
			switch (mLocation) {
			case TOP:/*在选中区域上方提示*/
				// Horizontally centred on the midpoint between the start rectangle's right edge
				// and the end rectangle's left edge.
				point.x = (int) (startRectF.right+(endRectF.left - startRectF.right)/2f-width/2);
				point.y = (int) (startRectF.bottom - mStartBmp.getHeight()*2);
				resId = R.drawable.btn_copy_bottom;
				gravity = Gravity.LEFT | Gravity.TOP;
				break;
			case CENTER:/*屏幕居中提示*/
				point.x = 0;
				point.y = 0;
				resId = R.drawable.btn_copy_bottom;
				gravity = Gravity.CENTER;
				break;
			case BOTTOM:/*在选中区域下方提示*/
				point.x = (int) (startRectF.right+(endRectF.left - startRectF.right)/2f-width/2);
				point.y = (int) (endRectF.top + mEndBmp.getHeight());
				resId = R.drawable.btn_copy_arrow;
				gravity = Gravity.LEFT | Gravity.TOP;
				break;
			default:
				break;
			}
			mPopupView.setBackgroundResource(resId);
			mPopupWindow.showAtLocation(this, gravity, point.x, point.y);
		}
		
		class CopyListener implements View.OnClickListener {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {	
				// Reads the text between the selection ends, mapped back to page coordinates,
				// copies it with the old or new clipboard call depending on API level, and leaves
				// copy mode whether or not any text was found.
				String text = Utils.getPageTxt(getPage(),
						screenToClientPt(getStartPt()),
						screenToClientPt(getEndPt()), 1);
				if(!TextUtils.isEmpty(text)){
					ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
						cm.setText(text);
					else
						cm.setPrimaryClip(ClipData.newPlainText(null , text));
					Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();	
				}else{
					Toast.makeText(context,"复制失败", Toast.LENGTH_SHORT).show();	
				}
				exitCopyMode();
			}
		}
		
		public void longPress(float x ,float y){
			// Selects on nextPage when the last turn left tags at 1, otherwise on curPage, and
			// loads that page's handle before building the selection.
			if(tags == 1)
			{
				setPage(zalteroUtil.getPageFromData(nextPage.getData()));
			}else{
				setPage(zalteroUtil.getPageFromData(curPage.getData()));
			}
			setInitSelectRect(new PointF(x,y));
		}
		
	//end*选中模式
		
}
