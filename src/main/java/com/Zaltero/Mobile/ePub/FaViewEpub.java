/*
 * Renders the pages of a document held by an EpubContext and turns them by drag and fling
 * gestures. FaStartFaView must run first because it creates the context; the first onSizeChanged
 * then sets the page size, and loadDocument copies the settings into the context and opens the
 * document. Drags shift three neighbouring pages by mScrollX. A fling changes the current page at
 * once and slides the saved old page bitmap out through mScroller and mFilingRunnable. onDraw
 * picks its layout from mFlinging and mScrolling.
 */
package com.Zaltero.Mobile.ePub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.Zaltero.Mobile.Component.Core.AnnotDocument;
import com.Zaltero.Mobile.Component.View.FaTouchManager;
import com.Zaltero.Mobile.Component.View.FaViewAnnot;
import com.Zaltero.Mobile.Component.View.FaViewListener;
import com.Zaltero.Mobile.Native.EMBCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FaViewEpub 
extends 
	View 
implements 
	GestureDetector.OnGestureListener
{
	/*------------------需要使用的全局参数--------------------- */
	private EpubContext 			mContext = null;
	
	private FaTouchManager.IFaTouchManager 		mAppTouchListener = null;
	public FaViewListener 			mAppViewListener = null;
	private Context 				mViewContext;
	
	private GestureDetector 		mDetector;
	private Scroller 				mScroller;
	private FaViewAnnot.IFaViewParam 			mAppParam = null;
		
	/**
	 * Margin in pixels: the page is 2×PAGE_EDGE narrower and PAGE_EDGE shorter than the view, and
	 * each bitmap is drawn PAGE_EDGE in from its slot's corner.
	 */
	private final int 				PAGE_EDGE = 30;
	/**
	 * Delay in ms before the first fling frame; FLING_INTERVAL is the repost period after that and
	 * also widens the old page's slot in onDraw.
	 */
	private final int 				FLING_DELAYED_TIME = 20;
	private final int 				FLING_INTERVAL = (FLING_DELAYED_TIME );
	
	/**
	 * 1 while a forward fling animates, -1 for a backward one and 0 otherwise; mFlingX and mFlingY
	 * hold the scroller's current offset.
	 */
	private int 					mFlinging = 0;
	private int 					mFlingX = 0;
	private int 					mFlingY = 0;
	
	/**
	 * 1 during a drag; mScrollX sums the horizontal onScroll distances.
	 */
	private int 					mScrolling = 0;
	private int 					mScrollX = 0;
	private int 					mScrollY = 0;
	
	private boolean 				mbNoSize = true;
	private boolean					mbBookMark = false;
	private boolean 				mbWrongHeight = true;
	/**
	 * First page height measured in landscape and in portrait, reused on later size changes so a
	 * page keeps one height per orientation.
	 */
	private int 					mHorHeight = 0;
	private int 					mVerHeight = 0;
	
	private AnnotDocument.ReaderStatusHelper 		mRSHelper = null;
	
	public FaViewEpub( Context context )
	{
		this( context, null, 0 );
	}
	
	public FaViewEpub( Context context, AttributeSet attrs )
	{
		this( context, attrs, 0 );
	}
	
	public FaViewEpub( Context context,AttributeSet attrs, int defStyle ) 
	{
		super( context, attrs, defStyle );
		mViewContext = context;
		mDetector = new GestureDetector(this);
		mScroller = new Scroller(context);
	}
		
	public void FaSetTouchListener( FaTouchManager.IFaTouchManager listener )
	{
		mAppTouchListener = listener;
	}
	
	public void FaSetViewListener( FaViewListener listener )
	{
		mAppViewListener = listener;
	}
	
	public void FaSetReaderStatisticalDataHelper( AnnotDocument.ReaderStatusHelper helper )
	{
		mRSHelper = helper;
	}
	
	/**
	 * The context is created only once; the document loads here only if the view already has a
	 * size, otherwise the first onSizeChanged loads it.
	 */
	public void FaStartFaView( FaViewAnnot.IFaViewParam param )
	{
		
		if ( mContext == null )
			mContext	=	new EpubContext( this, mViewContext );
		
		mAppParam = param;
		if ( !mbNoSize )
			loadDocument( );
	}
	
	public void FaEndFaView( )
	{
		mContext.closeDocument( );
	}
	
	public float getFontSize()
	{
		return mContext.mFontSize;
	}
	
	public int getSectionCount() {
		return mContext.getSectionCount();
	}
	
	public int getCurSectionIndex() {
		return mContext.mCurSectionIndex;
	}
	
	public int getPageCount() {
		return mContext.getPageCount(mContext.mCurSectionIndex);
	}
	
	public int getCurPageIndex() {
		return mContext.mCurPageIndex;
	}
	
	public int getEndPageIndex() {
		return mContext.mCurPageIndex;
	}	
	
	public void gotoPage( int si, int pi )
	{
		mContext.gotoPage( si, pi );
	}
	
	public void gotoOutlineDest( EpubOutlineComponent.OutlineItem oi )
	{
		mContext.mRotateAction = null;
		mContext.gotoOutlineDest( oi );
	}
	
	public void resetFontSize( float fontSize )
	{
		mContext.mRotateAction = null;
		mContext.resetFontSize( fontSize );
	}
	
	public void resetBMFontSize( float fontSize )
	{
		mContext.mRotateAction = null;
		mContext.bookmarkChangeFontSize( fontSize );
	}
	
	public void screenRotated()
	{		
		mContext.resetPageSize( mAppParam.getViewWidth( ), mAppParam.getViewHeight( ) );
		invalidate();
	}
	
	public void resetColor( )
	{
		mContext.resetColor( mAppParam.getBackgroundColor( ), mAppParam.getTextColor( ) );
	}
	
	public void colorLock()
	{
		mContext.mStatusChanging = true;
	}
	
	public void sizeLock()
	{
		mContext.mStatusChanging = true;
	}
	
	public void setBMFlag(boolean bl) {
		mbBookMark = bl;
	}
	
	public boolean isPageReady( )
	{
		return mContext.isPageReady( );
	}
	

	/**
	 * Needs mAppParam and mAppViewListener set; the format flag is a case-insensitive check that
	 * the path ends in "epub", and the DRM callback is installed before openDocument is called.
	 */
	private void loadDocument()
	{		
		mContext.mFilePath = mAppParam.getFilePath( );
		mContext.mFontPath = mAppParam.getFontPath( );
		
		mContext.mFontSize = mAppParam.getPageScale( );
		mContext.mIsEpubFormat = mContext.mFilePath.toLowerCase().endsWith( "epub" );
		
		mContext.mBackgroundColor = mAppParam.getBackgroundColor( );
		mContext.mTextColor = mAppParam.getTextColor( );
		
		mContext.mCurSectionIndex = mAppParam.getSectionIndex( );
		mContext.mCurPageIndex = mAppParam.getPageIndex( );
		
		mContext.mAccount = mAppViewListener.getUserName( );
		mContext.mPassword = mAppViewListener.getPassWord( );
		
		mContext.mBJRApp = mAppParam.isJRApp( );
		if ( mContext.mBJRApp )
			mContext.setAppParam( mAppParam );
		
		_setDRMCallBack();
				
		mContext.openDocument( );
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		event.getPointerCount();
        // Masking removes the pointer index, and the modulo maps ACTION_POINTER_UP (6) onto
        // ACTION_UP (1), so lifting any finger ends a drag. This runs before the detector, so
        // mScrolling is already 0 when onFling is called, while mScrollX keeps the drag offset
        // that the fling starts from.
        int	action = (event.getAction() & MotionEvent.ACTION_MASK) % 5;
		
        switch (action) {
            case MotionEvent.ACTION_UP:
				if ( mScrolling != 0 )
				{
					mScrolling = 0;
					invalidate( );
				}
				
				break;
            default:
                break;
        }
        
		return mDetector.onTouchEvent( event );
	}
	
	@Override
	public boolean onDown(MotionEvent e)
	{
		// A fling still animating stops on its next tick, because mFlinging is now 0.
		mFlinging = 0;
		mFlingX = 0;
		mFlingY = 0;
		
		mScrolling = 0;
		mScrollX = 0;
		mScrollY = 0;
		
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		if ( mAppTouchListener != null )
			mAppTouchListener.FaOnSingleTapConfirmed( e );
		
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		if ( mAppTouchListener != null )
		mAppTouchListener.FaLongPress( e );
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		if ( mAppTouchListener != null )
			mAppTouchListener.FaOnScroll( e1, e2, distanceX, distanceY );
		
		mScrolling = 1;
		
		// onScroll distances are old minus new position, so subtracting makes mScrollX follow the
		// finger; vertical movement is ignored.
		mScrollX -= distanceX;		
		mScrollY = 0;
		invalidate( );
		
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy)
	{			
		// Flings are ignored while colorLock or sizeLock has set mStatusChanging.
		if ( mContext.mStatusChanging == true )
			return true;
									
		// frompage holds the section index and topage the page index within it.
		int frompage = mContext.mCurSectionIndex;
		int topage = mContext.mCurPageIndex;
		
		EpubSection section = mContext.getSection( frompage, true );

		int fromPgCount;	//当前章节的页数
		int secCount;		//总共有多少章节
		
		secCount = mContext.getSectionCount( );
		
		if ( section != null )
			fromPgCount = section.getPageCount( mContext );
		else
			fromPgCount = 1;
										
		if ( vx != 0 && ( Math.abs(vy/vx)>1.732f ) )		//拖动角度大于60度，不翻页
			return true;
		
		// A leftward fling (vx < 0) goes forward, so in a 10-page section page 9 becomes page 0 of
		// the next section. Going back from page 0 lands on the last page of the previous section,
		// or on page 0 if that section can't be loaded, since its count is then taken as 1.
		if ( vx < 0 )
		{									
			topage++;
				
			if ( topage >= fromPgCount )
			{
				frompage++;
				topage = 0;
			}
		}
		else
		{							
			topage--;
				
			if ( topage < 0 )
			{
				frompage--;
				section = mContext.getSection( frompage, true );
				
				if ( section != null )
					fromPgCount = section.getPageCount( mContext );
				else
					fromPgCount = 1;
					
				topage = fromPgCount - 1;
			}
		}
		// Past either end of the book nothing turns and no animation starts.
		if ( frompage >= secCount || frompage < 0 )
			return true;
									
		// The page index changes before the animation starts. During it, onDraw shows the old page
		// from its bitmap saved here, as a turn into another section drops the old section's pages.
		EpubPage fromPage = mContext.getPage(mContext.mCurSectionIndex, mContext.mCurPageIndex);
		mFlingFromBitmap = fromPage != null ? fromPage.mBitmap : null;
		mContext.gotoPage( frompage, topage );
		
		if ( vx < 0 )
		{
			// Speed is raised to at least three view widths per second, so in a 600-pixel view vx
			// = -500 becomes -1800. The lower bound is minus one width minus the drag offset, so
			// with mScrollX = -100 the page moves a further 500 pixels to leave the screen.
			if ( vx > -1 * getWidth( ) * 3 )
				vx = -1 * getWidth( ) * 3;
						
			mFlinging = 1;
			mScroller.fling( 0, 0, (int)vx, 0, -1 * getWidth( ) - mScrollX, 0, 0, 0);
		}
		else
		{
			if ( vx < getWidth( ) * 3 )
				vx = getWidth( ) * 3;
				
			mFlinging = -1;
			mScroller.fling( 0, 0, (int)vx, 0, 0, getWidth( ) - mScrollX, 0, 0);
		}

		mFlingY = 0;
		mFlingX = 0;
		
		postDelayed( mFilingRunnable, FLING_DELAYED_TIME );
		System.out.println("*** *** *** onFling ( end )");
		
		return true;
	}
	
	private Runnable mFilingRunnable = new Runnable()
	{
		public void run( )
		{
			// Each tick advances the scroller and reposts itself every FLING_INTERVAL ms while the
			// fling runs. Once the fling finishes, or onDown has set mFlinging to 0, the fling
			// state and the saved bitmap are cleared. Every tick requests a redraw, the last one
			// included, so onDraw returns to the still layout.
			boolean more = mScroller.computeScrollOffset();
			
			if ( mFlinging != 0 && more )
			{
				mFlingX = mScroller.getCurrX();
				mFlingY = mScroller.getCurrY();
				
				removeCallbacks(mFilingRunnable);
				postDelayed(mFilingRunnable, FLING_INTERVAL);
			}
			
			if ( mFlinging == 0 && more )
			{
				System.out.println("fling run: mFlinging == 0 && notFinish" );
				mScroller.forceFinished( true );
			}
			
			if ( mFlinging == 0 || !more )
			{
				System.out.println("fling run: mFlinging == 0 || !notFinish" );
				mFlinging = 0;
				mFlingY = 0;
				mFlingX = 0;
				mFlingFromBitmap = null;
			}
				
			postInvalidate( );
		}
	};
	
	@Override
    protected void onDraw(Canvas canvas)
    {
		super.onDraw(canvas);

		int width = getWidth( );
		int height = getHeight( );
		
		// Each page slot is filled with the background color first, and its bitmap is then drawn
		// PAGE_EDGE in from the slot's top-left corner.
		paint.setColor(mContext.mBackgroundColor);
		
		int vx = 0;
		int vy = 0;		
		// In a forward fling the saved old page slides left with mFlingX and the new current page
		// follows one width to its right. For example, with width 600, mFlingX -300 and no drag,
		// the old bitmap is drawn at x = -290 and the new one at 330.
		if ( mFlinging > 0 )
		{	
			Bitmap bmp_l = mFlingFromBitmap;
			EpubPage page_m = mContext.getPage(mContext.mCurSectionIndex, mContext.mCurPageIndex);
			
			vx = PAGE_EDGE + mScrollX + mFlingX;
			vy = mFlingY;
			rect.set(vx-(PAGE_EDGE + FLING_INTERVAL), vy, width, height);
			canvas.drawRect(rect, paint);
			if (bmp_l != null )
				canvas.drawBitmap(bmp_l, rect.left+PAGE_EDGE, rect.top+PAGE_EDGE, null);
			
			vx += width;
			vy = mFlingY;
			rect.set(vx-PAGE_EDGE, vy, width, height);
			canvas.drawRect(rect, paint);
			if (page_m != null && page_m.mBitmap != null )
				canvas.drawBitmap(page_m.mBitmap, rect.left+PAGE_EDGE, rect.top+PAGE_EDGE, null);
				
		}
		else if ( mFlinging < 0 )
		{
			EpubPage page_m = mContext.getPage(mContext.mCurSectionIndex, mContext.mCurPageIndex);
			Bitmap bmp_r = mFlingFromBitmap;
			
			vx = PAGE_EDGE + mScrollX + mFlingX;
			vy = mFlingY;
			rect.set(vx-PAGE_EDGE-width, vy, width, height);
			canvas.drawRect(rect, paint);
			if (page_m != null && page_m.mBitmap != null )
				canvas.drawBitmap(page_m.mBitmap, rect.left+PAGE_EDGE, rect.top+PAGE_EDGE, null);
			
			vx += FLING_INTERVAL;
			vy = mFlingY;
			rect.set(vx-PAGE_EDGE, vy, width, height);
			canvas.drawRect(rect, paint);
			if (bmp_r != null )
				canvas.drawBitmap(bmp_r, rect.left+PAGE_EDGE, rect.top+PAGE_EDGE, null);
		}
		else if ( mScrolling != 0 )
		{
			// During a drag the previous, current and next pages of the current section sit at
			// mScrollX minus one width minus 20, at mScrollX, and at mScrollX plus one width plus
			// 20. A page or bitmap that is null leaves only background.
			EpubPage page_l = mContext.getPage(mContext.mCurSectionIndex, mContext.mCurPageIndex-1);
			EpubPage page_m = mContext.getPage(mContext.mCurSectionIndex, mContext.mCurPageIndex);
			EpubPage page_r = mContext.getPage(mContext.mCurSectionIndex, mContext.mCurPageIndex+1);
			vx = -1*getWidth( ) - 20 + mScrollX;
			vy = 0;
			rect.set(vx, vy, width, height);
			canvas.drawRect(rect, paint);
			if (page_l != null && page_l.mBitmap != null )
				canvas.drawBitmap(page_l.mBitmap, rect.left+PAGE_EDGE, rect.top+PAGE_EDGE, null);
			
			vx = mScrollX;
			vy = 0;
			rect.set(vx, vy, width, height);
			canvas.drawRect(rect, paint);
			if (page_m != null && page_m.mBitmap != null )
				canvas.drawBitmap(page_m.mBitmap, rect.left+PAGE_EDGE, rect.top+PAGE_EDGE, null);
			
			vx = getWidth() + 20 + mScrollX;
			vy = 0;
			rect.set(vx, vy, width, height);
			canvas.drawRect(rect, paint);
			if (page_r != null && page_r.mBitmap != null )
				canvas.drawBitmap(page_r.mBitmap, rect.left+PAGE_EDGE, rect.top+PAGE_EDGE, null);
		}
		else
		{
			EpubPage page_m = mContext.getPage(mContext.mCurSectionIndex, mContext.mCurPageIndex);
			
			vx = 0;
			vy = 0;
			rect.set(vx, vy, vx+width, vy+height);
			
			canvas.drawRect(rect, paint);
			if (page_m != null && page_m.mBitmap != null )
				canvas.drawBitmap(page_m.mBitmap, rect.left+PAGE_EDGE, rect.top+PAGE_EDGE, null);
		}
    }
	
	private void _setDRMCallBack()
	{
		EMBCallback callback = new EMBCallback();
		
		callback.setIEMBCallback( new EMBCallback.IEMBCallback()
		{
			// Returns a fallback font path for the four listed charset codes and null for all
			// others.
			@Override
			public String setFontMapper(int charset)
			{
				String strFontMapper = null;
				
				switch (charset)
				{
				case 936:
				case 950:
				case 949:
				case 932:
					strFontMapper = "/system/fonts/DroidSansFallback.ttf";				// 中日韩语
					break;
				default:
					strFontMapper = null;
				}
							
				return strFontMapper;
			}
		});
		
		
		// The account, password and device serial are read from mAppViewListener each time they
		// are requested.
		callback.setDRMCallback( new EMBCallback.IDRMCallback( )
		{
			
			@Override
			public String DRM_GetPassword( )
			{
				return mAppViewListener.getPassWord( );
			}
			
			@Override
			public String DRM_GetAccount( )
			{
				return mAppViewListener.getUserName( );
			}
			
			@Override
			public int DRM_ErrorHandle( int err_code )
			{
				return 1;
			}
			
			@Override
			public String DRM_GetDeviceSN( )
			{
				return mAppViewListener.DRM_GetDeviceSN( );
			}
			
			@Override
			public void DRM_GetRight( int rights, int type )
			{
				
			}
			
			// limituration has the form "begin-end" and is split at the last '-'. Both halves are
			// zero-padded to yyyy/MM/dd, so comparing them as strings with today's date orders
			// them like dates. Returns 0 when today lies in the range, both ends included, or when
			// no limit is given, and 5 otherwise.
			@Override
			public int DRM_GetLimit(String limituration, String account, String device_sn)
			{
				int retValue = 0;
				if ( limituration != null )		// 规定有效期
				{
					String MyString = limituration.substring(0, limituration.lastIndexOf("-") );
					String NewLimitStr = limituration.substring(limituration.lastIndexOf("-")+1, limituration.length());

					String BeginTime=dataTransfor(MyString);
					String EndTime = dataTransfor(NewLimitStr);
					SimpleDateFormat sy=new SimpleDateFormat("yyyy/MM/dd");
					String CurrentDate=sy.format(new Date()); 
					if(CurrentDate.compareTo(BeginTime) >= 0 && CurrentDate.compareTo(EndTime) <= 0)
					{
						retValue=0;
					}
					else
					{
						retValue = 5;
					}
				}
				
				return retValue;
			}

		});
	}
	/**
	 * Expects at least three '/'-separated parts; a one-digit month or day gets a leading zero, so
	 * month 3 and day 7 become 03 and 07.
	 */
	private String dataTransfor(String Time)
	{
		String[] arrFromTime = Time.split("/");
		
		String year = arrFromTime[0];
		String month = arrFromTime[1];
		String day = arrFromTime[2];
		
		String strTime = "";
		strTime = strTime + year + "/";
		if ( month.length() == 1 ) strTime = strTime + "0";
		strTime = strTime + month + "/";
		if ( day.length() == 1 ) strTime = strTime + "0";
		strTime = strTime+day;
		
		return strTime;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// On the first size the page is the view minus its margins, so 720x1280 gives 660x1250,
		// and that height is stored as the portrait height. A view no wider than 60 pixels gets a
		// 4x4 page. The document loads only once this size is known, and m_CovPageWidth and
		// m_CovPageHeight take the same values.
		if ( mbNoSize )
		{
			if ( w > PAGE_EDGE * 2 )
			{
				mContext.mPageWidth = w - PAGE_EDGE * 2;
				mContext.mPageHeight = h - PAGE_EDGE;
				
				if ( w > h )
					mHorHeight = mContext.mPageHeight;
				else
					mVerHeight = mContext.mPageHeight;
			}
			else
			{
				mContext.mPageWidth = 4;
				mContext.mPageHeight = 4;
			}
			Log.v("epub", "onsizechanged: " + mContext.mPageHeight + " " + mContext.mPageWidth);
			loadDocument( );
			mbNoSize = false;
			mContext.m_CovPageWidth=mContext.mPageWidth;
			mContext.m_CovPageHeight=mContext.mPageHeight;
		}
		else
		{
			// Later sizes first drop pending cancellable tasks, then reuse the first height seen
			// in the new orientation, or measure it if that orientation hasn't been seen yet.
			mContext.mTaskService.removeAllTask( false );
			int width;
			int height;
			
			if ( w > PAGE_EDGE * 2 )
			{
				width = w - PAGE_EDGE * 2;
				if ( w > h )
				{
					mHorHeight = (mHorHeight > 0) ? mHorHeight : h - PAGE_EDGE;					
					height = mHorHeight;
				}
				else
				{
					mVerHeight = (mVerHeight > 0) ? mVerHeight : h - PAGE_EDGE;
					height = mVerHeight;
				}
			}
			else		//宽度太小
			{
				width = 4;
				height = 4;
			}
			
			// With the bookmark flag set, the new size is applied by jumping to the listener's
			// bookmark position and font size instead of calling resetPageSize. The flag is
			// cleared so this happens once, and the method returns before super.onSizeChanged.
			if(mbBookMark){
				mbBookMark = false;
				mContext.BookMarkgotoPage(mAppViewListener.getBKSectionIdx(),mAppViewListener.getBKPageIdx(),mAppViewListener.getBKFontsize(), width, height);
				invalidate();
				return;
			} else {
				mContext.resetPageSize( width, height);
				invalidate( );
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}	
	
	Paint paint =new Paint();
	Rect rect = new Rect(0,0,0,0);
	/**
	 * Bitmap of the page shown when the fling began; onFling stores it and it is cleared when the
	 * animation ends.
	 */
	private Bitmap mFlingFromBitmap = null;
}
