/*
 * A document view that, in edit state, turns one touch into an annotation request for the touched
 * page and passes it to a subclass through FaPostTask. FaATOpStart sets edit state and the
 * annotation and operation types. onTouchEvent then sends events to onTouchEventByAddAnnot, which
 * builds the annotation info from the info helper and the paints and calls postTask. postTask
 * wraps the request in an AnnotResult whose callbacks finish the operation and refresh the changed
 * area, store a page's links, or pass a tapped link to the listener. Single taps post a link
 * lookup through the same path.
 */
package com.Zaltero.Mobile.Component.Core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.Zaltero.Mobile.Component.DocumentView;
import com.Zaltero.Mobile.Native.AbsEMB;
import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnRect;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Native.EMBAction.EMBActionDoc;
import com.Zaltero.Mobile.Native.EMBAction;
import com.Zaltero.Mobile.Native.EMBAction.EMBActionPage;
import com.Zaltero.Mobile.Native.EMBAction.EMBActionURL;
import com.Zaltero.Mobile.Native.EMBAnnotation.FeAnnotationInfo;
import com.Zaltero.Mobile.Native.EMBAnnotation.FeInfoFile;
import com.Zaltero.Mobile.Native.EMBAnnotation.FeInfoHighlightEx;
import com.Zaltero.Mobile.Native.EMBAnnotation.FeInfoLink;
import com.Zaltero.Mobile.Native.EMBAnnotation.FeInfoNote;
import com.Zaltero.Mobile.Native.EMBAnnotation.FeInfoStamp;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Support.IOptionAnnotPaint;
import com.Zaltero.Mobile.Task.EMBHelperParameter;
import com.Zaltero.Mobile.Task.EMBServiceHelper;
import com.Zaltero.Mobile.Task.Result.AnnotResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AnnotDocument extends DocumentView implements AnnotOpLis {
	public static final int ANNOT_TYPE_PENCIL = 0;
	public static final int ANNOT_TYPE_NOTE = 1;
	public static final int ANNOT_TYPE_HIGHLIGHT = 2;
	public static final int ANNOT_TYPE_LINK = 3;
	public static final int ANNOT_TYPE_FILEATTACHMENT = 4;
	public static final int ANNOT_TYPE_STAMP = 5;

	public static final int OP_TYPE_ADD = 0;
	public static final int OP_TYPE_DEL = 1;
	public static final int OP_TYPE_GET = 2;
	public static final int OP_TYPE_RENDER = 3;
	public static final int OP_TYPE_GET_TYPE = 4;

	public static final int STATE_NORMAL = 0;
	public static final int STATE_EDIT = 1;

	/**
	 * View state: STATE_EDIT makes onTouchEvent consume touches for adding annotations instead of
	 * passing them to DocumentView.
	 */
	int mAVState = STATE_NORMAL;
	/**
	 * mAnnotType and mOPType are -1 between operations; FaATOpStart sets them and operatingFinish
	 * puts both back to -1.
	 */
	int mAnnotType = -1;
	int mOPType = -1;
	/**
	 * Set once the first touch has posted a task, so later touches are swallowed until
	 * operatingFinish clears it.
	 */
	boolean mIsTouch = false;
	AnnotDrawView mVDraw;

	IOptionAnnotPaint mPaints;
	AnnotViewListener mListener;
	AnnotViewInfoHelper mInfoHelper;
	/**
	 * Singleton link store from ATDataMoniter.getInstance(); AnnotView reads the same instance to
	 * draw link boxes.
	 */
	ATDataMoniter mMoniter;

	Context mContext;

	public AnnotDocument(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AnnotDocument(Context context) {
		this(context, null, 0);
	}

	public AnnotDocument(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		mMoniter = ATDataMoniter.getInstance();
		init();
	}

	void init() {

	}

	/**
	 * Hook for running the posted AnnotResult; the base class does nothing with rs, so subclasses
	 * must override it to carry out the request.
	 */
	protected void FaPostTask(AnnotResult rs) {

	}

	/**
	 * 
	 * @param iState
	 *            must be normal state or Edit state, any other value sets normal state
	 */
	public void FaATSetState(int iState) {
		switch (iState) {
		case STATE_EDIT:
			mAVState = STATE_EDIT;
			break;
		default:
			mAVState = STATE_NORMAL;
			break;
		}
	}

	/**
	 * 
	 * @return return value is must be normal state or Edit state AnnotView
	 *         current state.
	 */
	public int FaATGetState() {
		return mAVState;
	}

	/**
	 * 
	 * @return the current annotation type, or -1 when no operation is running.
	 */
	public int FaATGetAnnotType() {
		return mAnnotType;
	}

	/**
	 * Each paint the caller left null is filled with the default paint, so the touch handler can
	 * read colour and alpha from any of them; a null option is ignored and the previous paints
	 * stay.
	 */
	public void FaATSetPaints(IOptionAnnotPaint iOption) {
		if (iOption != null) {
			mPaints = iOption;
			if (mPaints.getPencilPaint() == null)
				mPaints.setPencilPaint(mPaints.getDefaultPaint());
			if (mPaints.getNotePaint() == null)
				mPaints.setNotePaint(mPaints.getDefaultPaint());
			if (mPaints.getHighPaint() == null)
				mPaints.setHighPaint(mPaints.getDefaultPaint());
			if (mPaints.getLinkPaint() == null)
				mPaints.setLinkPaint(mPaints.getDefaultPaint());
			if (mPaints.getFilePaint() == null)
				mPaints.setFilePaint(mPaints.getDefaultPaint());
			if (mPaints.getStampPaint() == null)
				mPaints.setStampPaint(mPaints.getDefaultPaint());
		}
	}

	boolean isAllowEdit() {
		return (mAVState == STATE_EDIT) ? true : false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isAllowEdit() == true) {

		}

		// In edit state every event goes to the annotation handler; otherwise DocumentView's own
		// touch handling applies.
		return isAllowEdit() ? onTouchEventByAddAnnot(event) : super.onTouchEvent(event);
	}

	boolean onTouchEventByAddAnnot(MotionEvent event) {
		if (event == null)
			return false;
		if (mInfoHelper == null) {
			return false;
		}

		// Only the first touch of an operation posts a task; later events of any kind return true
		// so they stay consumed.
		if (mIsTouch)
			return true;

		Point down = new Point((int) event.getX(), (int) event.getY());
		// The view point is mapped to a page index; a page that is missing or has native address 0
		// swallows the event without starting a task.
		int curPageIdx = getPageIdxByPoint(down);
		EMBPage touchPage = embmonitor.getPageByIndex(curPageIdx);
		if (touchPage == null || touchPage.getmPageAddress() == 0)
			return true;
		FeAnnotationInfo mInfo = null;

		switch (mAnnotType) {
		case ANNOT_TYPE_NOTE:
			FnPoint wh = mInfoHelper.FaAnnotGetNoteWH();
			FeInfoNote mi = new FeInfoNote();
			mi.mContent = mInfoHelper.FaAnnotGetNoteContent();
			// The note rectangle is anchored at the touch point, e.g. a touch at (100,200) with
			// size (30,40) gives (100,200,130,240).
			mi.mRect = new FnRectF(down.x, down.y, down.x + wh.x, down.y + wh.y);
			mi.mColor = mPaints.getNotePaint().getColor();
			mi.mOpacity = mPaints.getNotePaint().getAlpha();
			mInfo=mi;
			break;
		case ANNOT_TYPE_HIGHLIGHT:
			FeInfoHighlightEx mh = new FeInfoHighlightEx();
			mh.mRects = mInfoHelper.FaAnnotGetHighlightRects();
			// Colour and opacity come from the highlight paint.
			mh.mColor = mPaints.getHighPaint().getColor();
			mh.mOpacity = mPaints.getHighPaint().getAlpha();
			mInfo = mh;
			break;
		// Link info is left empty, while pencil and unknown types leave mInfo null; postTask is
		// still called with that null info.
		case ANNOT_TYPE_LINK:
			FeInfoLink mlk = new FeInfoLink();
			mInfo=mlk;
			break;
		case ANNOT_TYPE_FILEATTACHMENT:
			FeInfoFile mf = new FeInfoFile();
			mf.mFileName=mInfoHelper.FaAnnotGetFileName();
			mf.mFilePath=mInfoHelper.FaAnnotGetFilePath();
			mf.mRect=new FnRectF(down.x, down.y,
					down.x+mInfoHelper.FaAnnotGetFileWH().x,
					down.y+mInfoHelper.FaAnnotGetFileWH().y);
			mInfo = mf;
			break;
		case ANNOT_TYPE_STAMP:
			FeInfoStamp ms= new FeInfoStamp();
			ms.mFilePath=mInfoHelper.FaAnnotGetStampPath();
			ms.mImgType=mInfoHelper.FaAnnotGetStampImgType();
			ms.mName=mInfoHelper.FaAnnotGetStampName();
			ms.mRect=new FnRectF(down.x, down.y,
					down.x+mInfoHelper.FaAnnotGetStampWH().x,
					down.y+mInfoHelper.FaAnnotGetStampWH().y);
			mInfo = ms;
			break;
		case ANNOT_TYPE_PENCIL:
			break;
		default:
			break;
		}

		postTask(down, curPageIdx, mInfo);
		mIsTouch = true;

		return true;
	}

	private void postTask(Point down, int pageIdx, FeAnnotationInfo mInfo) {
		// The author is filled in only when both the helper and the info exist, since link render
		// and tap requests pass null info.
		if (mInfoHelper!=null && mInfo!=null) {
			mInfo.mAuthor=mInfoHelper.FaAnnotGetAuthor();
		}
		EMBPage mEMBPage = embmonitor.getPageByIndex(pageIdx);
		// Checked again here because the link render and single tap paths reach postTask without
		// the touch handler's page check.
		if (mEMBPage ==null||mEMBPage.getmPageAddress()==0) {
			return;
		}
		// Final copy of the page index, captured by handlerResult below.
		final int pageIdx_2 = pageIdx;
		AnnotResult rs = new AnnotResult(pageIdx,mEMBPage, down,mAnnotType,mOPType,mInfo) {
			
			@Override
			protected void handlerResult() {
				// State is reset before the redraw; mDevRect is converted to an integer rect for
				// the partial refresh.
				operatingFinish();
				refreshPartByAddAnnot(pageIdx_2,AbsEMB.FnRectF2FnRect(mDevRect));
			}
			
			@Override
			protected  void FaResLinks(int ANNOT_TYPE,int pageIdx,List<FeInfoLink> mList) {
				// Stores the page's links in the shared store, which AnnotView's drawOnDecorater
				// reads, then lays the page out again.
				mMoniter.FaSetmCBLink(pageIdx, mList);
				controller.arrangeSinglePageShow(pageIdx);
			}
			
			@Override
			protected void FaGetType(int pageIdx,Point down) {
				if (down==null) {
					return;
				}
				// Link hit test at the tap point; a null point or no link ends silently, otherwise
				// the action is cast by its type and sent to the listener if one is set.
				FeInfoLink mInfo=mMoniter.FaGetLinkInfoAtPos(pageIdx, down);
				if (mInfo==null) {
					return;
				}
				// action types: 1 = page, 2 = document, 3 = URL
				switch (mInfo.mAction.mType) {
				case EMBAction.FPDF_DEST_PAGE:
					if (mListener!=null) {
						mListener.AVLinkPage(((EMBActionPage) mInfo.mAction).mPageIdx);
					}
					break;
				case EMBAction.FPDF_DEST_DOC:
					if (mListener!=null) {
						mListener.AVLinkDoc(((EMBActionDoc) mInfo.mAction).mFilePath);
					}
					break;
				case EMBAction.FPDF_DEST_URL:
					if (mListener!=null) {
						mListener.AVLinkURL(((EMBActionURL) mInfo.mAction).mUrl);
					}
					break;

				default:
					break;
				}
			}
		};
		
		// Start point and render size are set before FaPostTask so the task has the page's display
		// geometry; if the page view is not in the draw map they stay unset.
		setStartPointRenderSize(rs, pageIdx);
		FaPostTask(rs);
	}

	int getPageIdxByPoint(Point down) {
		return this.getPageIndexByPoint(down.x, down.y);
	}

	void refreshPartByAddAnnot(int pageIdx, FnRect mRect) {
		PageView pv = drawer.getDrawMap().get(pageIdx);
		if (pv != null) {
			PageDisplayState pds = pv.getPageDisplayState();
			mDocDisplayState.getPageScale(true);
			mDocDisplayState.getDocViewWidth();

			// The dirty rect is split into standard pieces at the page's current display size, and
			// each piece is passed to viewPartNotRender with true.
			ArrayList<EMBHelperParameter> mList = EMBServiceHelper.getDibPiecesInStandardSplit(pageIdx, mRect,
					new FnPoint(pds.getPageDisplayWidth(mDocDisplayState), pds.getPageDisplayHeight(mDocDisplayState)));
			if (mList == null)
				return;
			Iterator<EMBHelperParameter> it = mList.iterator();
			while (it.hasNext()) {
				EMBHelperParameter parameter = it.next();
				viewPartNotRender(parameter, true);
			}
		}
	}
	
	void setStartPointRenderSize(AnnotResult rs,int pageIdx) {
		PageView pv = drawer.getDrawMap().get(pageIdx);
		if (pv != null) {
			PageDisplayState pds = pv.getPageDisplayState();
			rs.mPageStartPoint = new FnPoint(pds.getPageStartx(), pds.getPageStarty());
			mDocDisplayState.getPageScale(true);
			mDocDisplayState.getCurpageWidth();
			
			rs.mPageRenderSize = new FnPoint(pds.getPageDisplayWidth(mDocDisplayState),
					pds.getPageDisplayHeight(mDocDisplayState));
		}
	}
	
	/**
	 * 
	 * @param iAnnotType
	 *            the annotation type, from ANNOT_TYPE_PENCIL up to 6.
	 * @param iOp
	 *            the value can only be OP_TYPE_ADD or OP_TYPE_DEL or
	 *            OP_TYPE_GET or OP_TYPE_RENDER.
	 * @return true value when if start success else false value
	 */

	public boolean FaATOpStart(final int iAnnotType, final int iOp) {
		boolean res = false;
		// Accepts types 0 to 6 and operations 0 to 3, so OP_TYPE_GET_TYPE (4) is rejected:
		// FaATOpStart(ANNOT_TYPE_STAMP, OP_TYPE_GET_TYPE) returns false and leaves state
		// unchanged.
		if ((iAnnotType >= ANNOT_TYPE_PENCIL) && (iAnnotType <= 6)) {
			if ((iOp >= OP_TYPE_ADD) && (iOp <= OP_TYPE_RENDER)) {
				res = true;
				// Success enters edit state directly, so no separate FaATSetState call is needed.
				mAVState = STATE_EDIT;
				mAnnotType = iAnnotType;
				mOPType= iOp;
				
			}
		}
		return res;
	}
	
	public void FaATOpStartRenderLink(int pageidx) {
		// Posts a link render request with no point and no info; edit state is not changed, and
		// both types stay set until operatingFinish.
		mAnnotType=ANNOT_TYPE_LINK;
		mOPType=OP_TYPE_RENDER;
	
		postTask(null, pageidx, null);
	
	}

	public void FaATAnnotAction(int pageIdx, Point down) {
		if (!mMoniter.FaIsContainsPage(pageIdx)) {
			return;
		}
		List<FeInfoLink> mList = mMoniter.FaGetmCBLink(pageIdx);
		if (mList == null) {
			return;
		}

	}

	void operatingFinish() {
		// Returns the view to idle with no type or operation and accepts touches again, then tells
		// the listener.
		mAVState = STATE_NORMAL;
		mAnnotType = -1;
		mOPType= -1;
		mIsTouch = false;
		if (mListener!=null) {
			mListener.AVOperatingFinish();
		}
	}

	@Override
	public void FaOnSingleTapConfirmed(MotionEvent event) {
		Point down = new Point((int) event.getX(), (int) event.getY());
		int curPageIdx = getPageIdxByPoint(down);
		// mAnnotType is left as it is; only the operation is switched to a type lookup, which
		// reaches FaGetType in the result.
		mOPType=OP_TYPE_GET_TYPE;
		postTask(down, curPageIdx, null);
	}
	
	public void FaATSetAnnotViewListener(AnnotViewListener iListener){
		this.mListener=iListener;
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
	}
	
	public interface AnnotViewListener {
		public void AVOperatingFinish();

		public void AVLinkDoc(String url);

		public void AVLinkPage(int pageidx);

		public void AVLinkURL(String url);
	}
	
	public void FaATSetAnnotInfoHelper(AnnotViewInfoHelper iInfoHelper) {
		this.mInfoHelper = iInfoHelper;
	}
	
	/**
	 * Supplies annotation content and sizes; without a helper onTouchEventByAddAnnot returns false
	 * and no annotation is posted.
	 */
	public static interface AnnotViewInfoHelper {
		public FnRect[] FaAnnotGetHighlightRects();
		
		public FnPoint FaAnnotGetNoteWH();
		
		public String FaAnnotGetNoteContent();
		
		public String FaAnnotGetAuthor();
		
		public FnPoint FaAnnotGetFileWH();
		
		public String FaAnnotGetFilePath();
		
		public String FaAnnotGetFileName();
		
		public FnPoint FaAnnotGetStampWH();
		
		public String FaAnnotGetStampPath();
		
		public String FaAnnotGetStampName();
		
		public int FaAnnotGetStampImgType();
	}

	public static interface ReaderStatusHelper {
		public void LoadPage_Start();

		public void LoadPage_Done();

		public void DownLoadEnvelop_Start();

		public void DownLoadEnvelop_Done();

		public void View_Pause();

		public void View_Resume();

		public void View_Exit();

		public void on_FontSize(int FontSize);

		public void on_Brightness(int brightness);

		public void on_ScreenRotated(boolean isRotated);

		public void on_Error(String ErrorContent);
	}
}
