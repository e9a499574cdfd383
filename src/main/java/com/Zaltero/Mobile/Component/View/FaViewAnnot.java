package com.Zaltero.Mobile.Component.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.Zaltero.Mobile.Component.Core.ATDataMoniter;
import com.Zaltero.Mobile.Component.Core.AnnotDocument;
import com.Zaltero.Mobile.Component.Core.DocDisplayState;
import com.Zaltero.Mobile.Component.Core.IDocObserver;
import com.Zaltero.Mobile.Component.Core.PageDisplayState;
import com.Zaltero.Mobile.Component.Core.PageView;
import com.Zaltero.Mobile.Component.Core.SHDataMoniter;
import com.Zaltero.Mobile.Component.EMBFlowAnnotController;
import com.Zaltero.Mobile.Component.EMBReflowFlowAnnotController;
import com.Zaltero.Mobile.Component.EMBSingleController;
import com.Zaltero.Mobile.Component.EMBSingleReflowController;
import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBRenderHelper;
import com.Zaltero.Mobile.Task.EMBHelperParameter;
import com.Zaltero.Mobile.Util.FaUtil;

/**
 * View that loads a document through AnnotDocument, forwards its observer callbacks to a
 * FaViewListener and asks for a password when the document needs one.
 */
public class FaViewAnnot extends AnnotDocument implements FaEMBSupport{
	private IFaViewParam mParam; 
	private FaViewListener mListener; 
	private int mCurrentPage=-1;
	private int mPageCount=-1;
	
	private FaViewGesture mFaViewGesture;
	private FaTouchManager mFaTouchManager;
	private AnnotDocument.ReaderStatusHelper mRSHelper;
	
    public static int oom_times=0;
	//password dialog
    private AlertDialog mEditDialog; 
	private EditText  mDialogEdit;
	
	
	/**
	 * Last password entered in the dialog. FaStartFaViewByPassword reuses it, and it stays null
	 * until the dialog's positive button is pressed or after initpwd.
	 */
	private String file_pwd=null;
	/**
	 * use to initiate this instance
	 * @param context
	 * @param attrs
	 */
	public FaViewAnnot(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);

		mContext = context;
		if(mListener!=null){
		mRFaView = mListener.getStdBackground();
		}
		mFaViewGesture = new FaViewGesture();
		
	}
	
	/**
	 * Clears the remembered password so the next FaStartFaViewByPassword loads with a null
	 * password.
	 */
	public void initpwd(){
		file_pwd=null;
	}
	/**
	 * use to initiate this instance
	 * @param context
	 * @param attrs
	 */
	public FaViewAnnot(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * use to initiate this instance
	 * @param context
	 */
	public FaViewAnnot(Context context) {
		this(context, null, 0);
	}

	/**
	 * To set the touch listener of this instance
	 * @param lis - the instance to listen the touch event on this instance
	 */
	public void FaSetTouchListener(FaTouchManager.IFaTouchManager lis){
		// Each call builds a new manager, so only the most recent listener receives touches.
		mFaTouchManager = new FaTouchManager(mContext, lis);
		mFaTouchManager.FaSetAnnotListener(this);
	}
	
	/**
	 * To set the statistical data helper of this instance
	 * @param helper - the instance of Reader-Status Helper
	 */
	public void FaSetReaderStatisticalDataHelper(AnnotDocument.ReaderStatusHelper helper){
		mRSHelper = helper;
	}
	
	/**
     * (non-Javadoc)
     * 
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */

	public boolean onTouchEvent(MotionEvent ev) {
		// The touch manager sees every event first, but the return value comes only from the base
		// view.
		if(mFaTouchManager!=null){
			mFaTouchManager.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		// Before a document is started the display state is null, so resizes are ignored until
		// then.
		if(mDocDisplayState!=null){
			FaUtil.v("onSizeChanged w="+w+",h="+h);
			changeViewSize(w, h);
		}
	}
	
	private Bitmap mRFaView;

	@Override
	public void drawBackground(final Canvas canvas) {
		 super.drawBackground(canvas);
		 if(mRFaView!=null){
			 // re-draw the background
			 int w = getDocViewWidth();
			 int h = getDocViewHeight();
			 int bw =  mRFaView.getWidth();
			 int bh =  mRFaView.getHeight();
			 // Stretches the whole bitmap over the document area. For example, a 100x100 bitmap on
			 // an 800x1200 view is scaled 8x across and 12x down.
			 canvas.drawBitmap(mRFaView, new Rect(0,0,bw,bh), new Rect(0,0,w,h), null);
		 }
	}
	
	public static interface IFaViewParam{
		public String getFontPath();
		public String getFilePath();
		public int getPageIndex();  
		public int getSectionIndex();
		public int getViewWidth();
		public int getViewHeight();
		public boolean getIsReflow();
		public Point getStartPoint();
		public float getPageScale();
		public int getBackgroundColor();
		public int getTextColor();
		public boolean isJRApp();
		public String getJRKeyFromXml(final String filePath);
		public String getJRCipherFromXml(final String filePath);
	}
	
	
	private IDocObserver mCallback;
	private DocDisplayState mInitstate; 
	
	/**
	 * Builds the initial display state and the observer that LoadDocument uses. Both must exist
	 * before any load call.
	 */
	private void initView(IFaViewParam param){
		// display flag: 1 = reflow, 0 = page snapshot
		mInitstate = new DocDisplayState(param.getPageIndex(),
				param.getIsReflow() ? 1
						: 0);
		mInitstate
				.changePageStartPoint(param.getStartPoint());
		mInitstate.changePageScale(param.getPageScale());
		mCallback = new IDocObserver() {
			public void onChangePageIndex(int page) {
				FaUtil.v("onChangePageIndex = "  + page);
				mCurrentPage=page;
				if( mListener!=null)mListener.onPageChange(page);
				if(SHDataMoniter.getInstance().FaGetIsChangeTrue()){
					SHDataMoniter.getInstance().FaCleanRects();
				}
			}
			public void DocLoadSuccess() {
				FaUtil.v("DocLoadSuccess");
				// Page count and current page stay -1 until this callback runs.
				mPageCount=getDocumentPageCount();
				mCurrentPage=mDocDisplayState.getCurrentPageIndex();
				if(mListener!=null)mListener.docLoadSuccess();
			}
			public void DRM_ErrorHandle(int errorCode){
				mListener.DRM_ErrorHandle(errorCode);
			}
			public String DRM_GetDeviceSN(){
				return mListener.DRM_GetDeviceSN();
			}
			public void DRM_GetRight(int right,int type){
				mListener.DRM_GetRight(right,type);
			}
			
			public void onErrorOccur(int err, int flag) {
				if(mListener!=null)mListener.occurError(err);
				// 3: password required
				if (err == 3) {
					FaUtil.v("FR_PASSWORD");
					if (mListener != null && !mListener.pwdAllowShowPWD())
						return;
					FaPWDDialogShow();
				}
				
				// 1: out of memory
			    if(err == 1){
			    	Log.v("suyu", "FaViewAnnot get oom!!");
			    	SHDataMoniter.getInstance().FaCleanRects();
			    	
			    }

			}
			public void backgroundLoading(int current, int total) {
				FaUtil.v("backgroundLoading" + current);
			}
			public void pageLoadSuccess(int page) {
				FaUtil.v("pageLoadSuccess");
			}
			public String getPassWord() {
				return mListener.getPassWord();
			}
			public String getUserName() {
				return mListener.getUserName();
			}
			public Bitmap getStdBackground() {
				return mListener!=null?mListener.getStdBackground():null;
			}
			
			public int getWindowHeight() {
				return mListener.getWindowHeight();
			}
			public int getWindowWidth() {
				return mListener.getWindowWidth();
			}
			
		};
	}
	
	/**
	 * Falls back to "OK" and "Cancel" when no listener is set. One click handler serves both
	 * buttons and tells them apart by the button id.
	 */
	private void initPwdDialog(){
		String title = "", context = "", positive = "OK", negative = "Cancel";
		if(mListener!=null)	title = mListener.pwdGetTitle();
		if(mListener!=null)	context = mListener.pwdGetContent();
		if(mListener!=null)	positive = mListener.pwdGetPositive();
		if(mListener!=null)	negative = mListener.pwdGetNegative();
		DialogInterface.OnClickListener mCancelListener = new  DialogInterface.OnClickListener()
		    { 
		      public void onClick(DialogInterface dialog, int which) 
		      {
		    	  
	    		  switch(which) 
		          { 
		        
		          case DialogInterface.BUTTON_POSITIVE: 
		        	if(mListener!=null)mListener.pwdOnClickPositive();
		  			String pwd = mDialogEdit.getText().toString();
		  			// Keeps the password so FaStartFaViewByPassword can reload with it later.
		  			file_pwd = pwd;
		  			// Reloads with the entered password and no font path. This needs mContext to
		  			// be an Activity.
		  			LoadDocument(
							(Activity) mContext, 
							mInitstate, 
							mCallback, 
							mParam.getFilePath(), 
							pwd,
							null);
		    		
		          break; 
		          case DialogInterface.BUTTON_NEGATIVE:
		        	  if(mListener!=null)mListener.pwdOnClickNegative();
		          break; 
		          } 
		        } 
		   };
	   ShowEditDialog(title, context,
				positive, negative, mCancelListener, mListener!=null?mListener.pwdGetDefTextRes():0,mCancelListener);
		
	}
	private void ShowEditDialog(String title, String context,
			String positive, String negative, DialogInterface.OnClickListener clisten, int edittext,DialogInterface.OnClickListener posiLis) {
		// The dialog and its EditText are created once and reused. Each call reconfigures them and
		// dismisses a visible dialog first.
		if (mEditDialog == null) {
			mEditDialog = new AlertDialog.Builder(mContext)
					.create();
		}
		if (mEditDialog.isShowing()) {
			mEditDialog.dismiss();
		}
		if (mDialogEdit == null) {
			mDialogEdit = new EditText(mContext);
		}
		// A zero resource id leaves any earlier hint in place.
		if (edittext != 0) {
			mDialogEdit.setHint(edittext);
		}
		mEditDialog.setTitle(title);
		mEditDialog.setMessage(context);
		mEditDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative,
				 clisten);
		mEditDialog.setButton(DialogInterface.BUTTON_POSITIVE, positive,
				posiLis);
		mEditDialog.setView(mDialogEdit);
		mEditDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					FaPWDDialogDismiss();
					if(mListener!=null) mListener.pwdOnCancel(keyCode, event);
				}
				// Returning false lets the dialog's own back-key handling run after the dismiss.
				return false;
			}

		});

	} 
	
	private Context mContext = null;
	/**
	 * Starts loading from param. The monitors are cleared first so rects and data from a previous
	 * document are not reused. mContext must be an Activity because of the cast.
	 */
	public void FaStartFaView(IFaViewParam param) {
		if (param != null) {
			
			mParam=param;

			initView(param);
			initPwdDialog();
			SHDataMoniter.getInstance().FaCleanRects();
			ATDataMoniter.getInstance().FaClean();
			int width = getWidth();
			int height = getHeight();
	
			String femb = param.getFilePath();
			LoadDocument(
					(Activity) mContext, 
					mInitstate, 
					mCallback, 
					param.getFilePath(), 
					null,
					param.getFontPath()!=null?param.getFontPath():"/sdcard/font.ttf" );
		}// end if 
	}
	
	/**
	 * Same start sequence as FaStartFaView, but passes the remembered password and no font path.
	 */
	public void FaStartFaViewByPassword(IFaViewParam param) {
		if (param != null) {
			
			mParam=param;

			initView(param);
			initPwdDialog();
			SHDataMoniter.getInstance().FaCleanRects();
			ATDataMoniter.getInstance().FaClean();
				
			LoadDocument(
					(Activity) mContext, 
					mInitstate, 
					mCallback,
					mParam.getFilePath(), 
					file_pwd,
					null);
			

		}// end if 
	}
	
	/**
	 * Replaces both the page and the reflow controllers, then rebuilds the list of visible pages.
	 * Without a listener the reflow controller gets a null background.
	 */
	public void FaSetPageShowModel(boolean isSingle){
		if(isSingle){
			setDocController(new EMBSingleController(this,mContext));
		    setReflowController(new EMBSingleReflowController(this,mContext,mListener!=null?mListener.getRefBackground():null));
		}else{
			setDocController(new EMBFlowAnnotController(this,mContext));
		    setReflowController(new EMBReflowFlowAnnotController(this,mContext,mListener!=null?mListener.getRefBackground():null));
		}
		
		controller.decidePageShowList(true);
	}
	
    public void FaEndFaView() {
    	// Cleared before release so no monitor data outlives the document.
    	SHDataMoniter.getInstance().FaCleanRects();
    	ATDataMoniter.getInstance().FaClean();
    	super.release();
	}
  
	/************************************ page info ********************************************/
	/*
	 * To get the total count of pages 
	 */
	public int FaGetPageCount(){
		// Returns 0 without a document; otherwise -1 until DocLoadSuccess has run.
		return mDoc==null?0:mPageCount;
	}
	/*
	 * To get the current page index 
	 */
	public int FaGetPageCurrentIdx(){
		return mCurrentPage;
	}
	/*
	 * To get the current page dispaly scale 
	 */
	public float FaGetPageCurrentScale(){
		return mDocDisplayState.getPageScale(true);
	}
	
	/*
	 * To get the display model 
	 */
	public boolean FaGetIsReflow(){
		// Bit 0 of the display flag marks reflow mode.
		return (mDocDisplayState.getPageDisplayFlag()&1) == 1;
	}
	/**
	 * To set the target page index
	 * @param pageIdx - the target page index
	 */
	public void FaSetPageIdx(int pageIdx){
		jumpToPage(pageIdx,new Point(0,0));
	}
	
	/**
	 * To change the scale of the standard page display
	 * @param scale - the relative change applied to the current scale
	 */
	public void FaSetPageScale(float scale){
		// The argument is relative. A scale of 0.25 on a current 2.0 gives 2.5, -0.5 halves it and
		// -1 gives 0. The current page start point is kept as the anchor.
		float init = mDocDisplayState.getPageScale(true);
		init  = init * (1+scale);
		changeDocumentScale(init,
				mDocDisplayState.getCurrentPageStartX(),
				mDocDisplayState.getCurrentPageStartY(),
				false);
		
	}
	/**
	 * To change the scale of the reflow display
	 * @param scale - the relative change applied to the current scale
	 */
	public void FaSetRPageScale(float scale){
		// Reflow uses the same scaling path as the standard view.
		FaSetPageScale(scale);
	}
	
	/**
	 * To get whether the scale of standard display has reached the max scale
	 * @return boolean 
	 */
	public boolean FaIsStdMaxScale(){
		float current = getCurrentPageScale(true);
		float max = controller.getMaxScale();
    	// A value at or above the limit counts as reached.
    	return Float.compare( current,max)>=0;
	}
	
	/**
	 * To get whether the scale of standard display has reached the min scale
	 * @return boolean 
	 */
	public boolean FaIsStdMinScale(){
		float current = getCurrentPageScale(true);
		float min = controller.getMinScale();
    	return Float.compare( current,min)<=0;
	}
	
	/**
	 * To get whether the scale of reflow display has reached the max scale
	 * @return boolean 
	 */
	public boolean FaIsRefMaxScale(){
		return FaIsStdMaxScale();
	}
	
	/**
	 * To get whether the scale of reflow display has reached the min scale
	 * @return boolean 
	 */
	public boolean FaIsRefMinScale(){
		return FaIsStdMinScale();
	}

	/**
	 * To get the start point of current page
	 * @return Point - the instance of Point, which string the information of start point
	 */
	public Point FaGetPageCurrentStartPoint(){
		return new Point(mDocDisplayState.getCurrentPageStartX(),mDocDisplayState.getCurrentPageStartY());
	}
	/**
	 * To set the start point of current page
	 * @param startPoint - the instance which contains the info of target start point
	 */
	public void FaSetPageCurrentStartPoint(Point startPoint){
		mDocDisplayState.changePageStartPoint(startPoint);
	}
	/**
	 * To set the display mode of EMBViewController
	 * @param mode - the target display mode, 0 for page snapshot and 1 for reflow text
	 * @return always 0
	 */
	public int FaShowModel(int mode){
		// The view is refitted for every mode, including unknown ones, which change nothing else.
		fitViewActualSize();
		switch(mode){
		case MODEL_STANDARD:changeReflowDisplay(false);break;
		case MODEL_REFLOW:changeReflowDisplay(true);break;
		default: ;
		}
		return 0;
	}
	
	/**
	 * To call the method to reflash the view
	 */
	public void FaReflash(){
		controller.decidePageShowList(true);
	}
	/*************************listener**************************
	 * To set the FaViewListener of this instance
	 * @param - the instance of FaViewListener
	 */
	public void FaSetViewListener(FaViewListener l){
		mListener = l;
		if(mListener!=null){
			mRFaView = mListener.getStdBackground();
		}
	}
	
	/**
	 * To call the method to show the dialog of password
	 */
	public void FaPWDDialogShow(){
		// Does nothing before the dialog has been built by a start call, or while it is already
		// showing.
		if (mEditDialog!=null&&!mEditDialog.isShowing()) {
				mEditDialog.show();
		}
	}
	
	/**
	 * To call the method to dismiss the dialog of password
	 */
	public void FaPWDDialogDismiss(){
		if (mEditDialog!=null&&mEditDialog.isShowing()) {
			mEditDialog.dismiss();
	} 
		
	}
	/**
	 * To call the method to collect the information of page date
	 * @param downPoint - the target point on this, which is being pressed
	 * @return the instance of  EMBRenderHelper
	 */
	public EMBRenderHelper FaGetPageStartPointByPoint(Point downPoint){
		EMBRenderHelper helper;
		// A negative index means the point lies outside every page, and null is returned.
		int pageIndex = getPageIndexByPoint(downPoint.x,downPoint.y);
		if(pageIndex>=0){
			// Assumes the page under the point has an entry in the draw map.
			PageView pv = drawer.getDrawMap().get(pageIndex);
			PageDisplayState pds = pv.getPageDisplayState();
			FnPoint fn = new FnPoint(pds.getPageStartx(), pds.getPageStarty());
			 mDocDisplayState.getPageScale(true);
			 mDocDisplayState.getCurpageWidth();
			FnPoint page = new FnPoint(pds.getPageDisplayWidth(mDocDisplayState), pds.getPageDisplayHeight(mDocDisplayState));
			helper = new EMBRenderHelper(null,fn,page);
			
		}else{
			helper = null;
		}
		return helper;
	}
	
	/**
	 * To call the method to set highlight
	 * @param startPoint - the point where to start seeking
	 * @param endPoint - the point where to stop seeking
	 * note that this interface has NOT been implemented.
	 */
	public void FaHighLightText(Point startPoint, Point endPoint){
		
	}
	
	/**
	 * To call the method to clean highlight
	 * note that this interface has NOT been implemented.
	 */
	public void FaHighLightClean(){
		
	}
	
	/**
	 * To get the current crop state
	 * @return - current crop state
	 */
	public int FaGetCropState(){
		return mDocDisplayState.getCropFlag();
	}
	
	private class FaViewGesture extends GestureDetector.SimpleOnGestureListener{

		
		public boolean onDoubleTap(MotionEvent arg0) {
			getCurrentPageScale(true);
			return super.onDoubleTap(arg0);
		}
		
		
	}
	

	@Override
	public void invalidate(){
		super.invalidate();
	}

	public void decidePageShowList(){
		controller.decidePageShowList(true);
	}
	
	
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * The renderLink should refresh together when rendering a picture.
	 */
	@Override
	public void viewPartNotRender(EMBHelperParameter parameter,boolean needrefresh){
			// Link rendering starts at most once per page. It needs a loaded page, a listener that
			// asks for links, and no entry for the page in ATDataMoniter. The base rendering
			// always runs afterwards.
			EMBPage page = embmonitor.getPageByIndex(parameter.pageindex);
			if(page != null && mListener!=null&&mListener.isAllocLink()){
				if(!ATDataMoniter.getInstance().FaIsContainsPage(parameter.pageindex))
				{
					FaATOpStartRenderLink(parameter.pageindex);
					}
			}
			super.viewPartNotRender(parameter,needrefresh);
	}
	
	/**
	 * Repaints the whole view, then drops the reflow pages and every cached bitmap.
	 */
	public void FaReflowCleanAllCache(){
		drawer.repaintWholeDocumentView();
		embmonitor.clearAllReflowPages();
		embmonitor.clearAllBitmapCache(true);
		
	}
	

}
