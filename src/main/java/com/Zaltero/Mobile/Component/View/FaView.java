/*
 * Document view implementing FaEMBSupport. FaStartFaView builds the initial display state and an
 * IDocObserver from an IFaViewParam, prepares the password dialog, installs standard and reflow
 * controllers, then loads the file. Observer callbacks update the cached page index and count and
 * forward events to FaViewListener. A password error shows the dialog, whose OK button loads the
 * file again with the typed text. The listener is read during FaStartFaView, so a listener set
 * afterwards leaves the dialog texts empty and gives the reflow controller no background.
 */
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
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.Zaltero.Mobile.Component.Core.DocDisplayState;
import com.Zaltero.Mobile.Component.Core.IDocObserver;
import com.Zaltero.Mobile.Component.Core.PageDisplayState;
import com.Zaltero.Mobile.Component.Core.PageView;
import com.Zaltero.Mobile.Component.Core.SHDataMoniter;
import com.Zaltero.Mobile.Component.Core.UserMoniter;
import com.Zaltero.Mobile.Component.DocumentView;
import com.Zaltero.Mobile.Component.EMBSingleController;
import com.Zaltero.Mobile.Component.EMBSingleReflowController;
import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.EMBRenderHelper;
import com.Zaltero.Mobile.Util.FaUtil;

public class FaView extends DocumentView implements FaEMBSupport
{
	public interface IFaViewParam 
	{
		public int getPageIndex();
		public Point getStartPoint();
		public float getPageScale();
		public boolean getIsReflow();
		public String getFilePath();
	}
	/**
	 * Both stay -1 until DocLoadSuccess or a page change fills them in.
	 */
	private int mCurrentPage = -1;
	private int mPageCount = -1;
	private IDocObserver mCallback;
	private DocDisplayState mInitstate;
	private Context mContext;
	private FaViewGesture mFaViewGesture;
	private AlertDialog mEditDialog;
	private EditText mDialogEdit;
	private IFaViewParam mParam;
	private FaViewListener mListener;
	/**
	 * Cached background; with no listener set, the last bitmap obtained is kept and drawn again.
	 */
	private Bitmap mRFaView;
	private FaTouchManager mFaTouchManager;
	
	public FaView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		mContext = context;
		mFaViewGesture = new FaViewGesture();
	}
	
	public FaView(Context context, AttributeSet attrs) 
	{
		this(context,attrs,0);
	}

	public FaView(Context context) 
	{
		this(context,null);
	}
	
	public void FaSetTouchListener(FaTouchManager.IFaTouchManager aListener)
	{
		mFaTouchManager = new FaTouchManager(mContext,aListener);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The touch manager's return value is ignored; only the base class decides whether the
		// event is consumed.
		if(mFaTouchManager != null)
		{
			mFaTouchManager.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before a document state exists, size changes go only to the base class.
		if(mDocDisplayState != null)
		{
			FaUtil.v("onSizeChanged w=" + w + ",h=" + h);
			changeViewSize(w, h);
		}
	}

	@Override
	public void drawBackground(Canvas canvas) 
	{
		super.drawBackground(canvas);
		if(mListener != null)
		{
			mRFaView = mListener.getStdBackground();
		}
		if(mRFaView != null)
		{
			int viewWidth = this.getDocViewWidth();
			int viewHeight = this.getDocViewHeight();
			int width = mRFaView.getWidth();
			int height = mRFaView.getHeight();
			// The whole bitmap is stretched to the view, each axis on its own, e.g. 100x50 onto
			// 800x600.
			Rect src = new Rect(0,0,width,height);
			Rect dst = new Rect(0,0,viewWidth,viewHeight);
			canvas.drawBitmap(mRFaView, src, dst, null);
		}
	}
	
	private void initView(IFaViewParam param)
	{
		// Display flag 0 means standard and 1 means reflow; it reads mParam, so mParam must
		// already be assigned, as FaStartFaView does.
		mInitstate = new DocDisplayState(param.getPageIndex(), (!mParam.getIsReflow()? 0 : 1));
		mInitstate.changePageStartPoint(param.getStartPoint());
		mInitstate.changePageScale(param.getPageScale());
		mCallback = new IDocObserver() 
		{
			@Override
			public void pageLoadSuccess(int idx) 
			{
				
			}
			
			@Override
			public void onErrorOccur(int env, int id) 
			{
				if(mListener != null)
				{
					// The listener hears about every error code before the password case is
					// handled.
					mListener.occurError(env);
				}
				// 3: the document needs a password
				if(env == 3)
				{
					FaUtil.v("FR_PASSWORD");
					FaPWDDialogShow();
				}
			}
			
			@Override
			public void onChangePageIndex(int current) 
			{
				FaUtil.v("onChangePageIndex = " + current);
				mCurrentPage = current;
				if(mListener != null)
				{
					mListener.onPageChange(current);
				}
				// Rectangles in SHDataMoniter are cleared only when it reports a change, while
				// UserMoniter is cleared on every page change.
				if(SHDataMoniter.getInstance().FaGetIsChangeTrue())
					SHDataMoniter.getInstance().FaCleanRects();
				UserMoniter.getInstance().FaClean();
			}
			
			@Override
			public void DocLoadSuccess()
			{
				FaUtil.v("DocLoadSuccess");
				mPageCount = FaView.this.getDocumentPageCount();
				mCurrentPage = FaView.this.mDocDisplayState.getCurrentPageIndex();
				if(mListener != null)
				{
					mListener.docLoadSuccess();
				}
			}

			@Override
			public int getWindowWidth() 
			{
				// The remaining observer methods are stubs that return 0 or null or do nothing,
				// apart from logging load progress.
				return 0;
			}

			@Override
			public int getWindowHeight() 
			{
				return 0;
			}

			@Override
			public String getPassWord() 
			{
				return null;
			}

			@Override
			public String getUserName() 
			{
				return null;
			}

			@Override
			public void DRM_ErrorHandle(int errorCode) 
			{
				
			}

			@Override
			public void DRM_GetRight(int rightFlag, int userRight) 
			{
				
			}

			@Override
			public String DRM_GetDeviceSN() 
			{
				return null;
			}

			@Override
			public void backgroundLoading(int damageID, int progress) 
			{
				FaUtil.v("backgroundLoading" + damageID);
			}

			@Override
			public Bitmap getStdBackground() 
			{
				// The observer's background comes from the listener at call time.
				return (mListener != null ? mListener.getStdBackground() : null);
			}
		};
	}
	
	private void initPwdDialog()
	{
		String lTitle = "";
		if(mListener != null)
		{
			lTitle = mListener.pwdGetTitle();
		}
		String lContent = "";
		if(mListener != null)
		{
			lContent = mListener.pwdGetContent();
		}
		
		DialogInterface.OnClickListener lDIClickListener = new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				switch(which)
				{
					case DialogInterface.BUTTON_NEGATIVE:
					{
						// Cancel only notifies the listener; no reload happens.
						if(mListener != null)
						{
							mListener.pwdOnClickNegative();
						}
					}
					break;
					case DialogInterface.BUTTON_POSITIVE:
					{
						if(mListener != null)
						{
							mListener.pwdOnClickPositive();
						}
						// The reload reuses the initial state and callback from the first load,
						// with the text typed in the dialog as the password.
						String pwd = mDialogEdit.getText().toString();
						FaView.this.LoadDocument((Activity)mContext, mInitstate, mCallback, mParam.getFilePath(), pwd, null);
					}	
					break;
					default: break;
				}
			}
		};
		// A single click listener serves both buttons; the switch on which tells them apart.
		ShowEditDialog(lTitle,lContent,lDIClickListener,(mListener != null? mListener.pwdGetDefTextRes() : 0), lDIClickListener);
	}
	
	private void ShowEditDialog(String title,String message,DialogInterface.OnClickListener aPListener,int defText,DialogInterface.OnClickListener aNListener)
	{			
		// The dialog and its EditText are created once and reused; each call resets the title,
		// message, buttons and key handler.
		if(mEditDialog == null)
		{
			mEditDialog = new AlertDialog.Builder(mContext).create();
		}
		if(mEditDialog.isShowing())
		{
			mEditDialog.dismiss();
		}
		if(mDialogEdit == null)
		{
			mDialogEdit = new EditText(mContext);
		}
	
		// A resource id of 0 leaves any earlier hint in place.
		if(defText != 0)
		mDialogEdit.setHint(defText);
		
		mEditDialog.setTitle(title);
		mEditDialog.setMessage(message);
		mEditDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", aNListener);
		mEditDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", aPListener);
		mEditDialog.setView(mDialogEdit);
		mEditDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) 
			{
				if(event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if(keyCode == KeyEvent.KEYCODE_BACK)
					{
						FaPWDDialogDismiss();
						if(mListener != null)
						{
							mListener.pwdOnCancel(keyCode, event);
						}
					}
				}
				// Returning false lets the dialog also handle the back key itself after
				// dismissing.
				return false;
			}
		});
	}
	
	public void FaStartFaView(IFaViewParam param)
	{
		if(param != null)
		{
			mParam = param;
			initView(param);
			initPwdDialog();
			this.setDocController(new EMBSingleController(this,mContext));
			this.setReflowController(new EMBSingleReflowController(this,mContext,mListener!=null? mListener.getRefBackground(): null));
			// The context given to the constructor must be an Activity, or this cast throws
			// ClassCastException.
			this.LoadDocument((Activity)mContext, mInitstate, mCallback, param.getFilePath(),null,null);
		}
	}
	
	public void FaEndFaView()
	{
		super.release();
	}
	
	@Override
	public int FaGetPageCount() 
	{
		// Reports 0 while no document is held, otherwise the count cached at load time.
		return (mDoc == null ? 0 : mPageCount);
	}

	@Override
	public int FaGetPageCurrentIdx() 
	{
		return mCurrentPage;
	}

	@Override
	public void FaSetPageIdx(int idx) 
	{
		super.jumpToPage(idx, new Point(0,0));
	}

	@Override
	public float FaGetPageCurrentScale() 
	{
		return this.mDocDisplayState.getPageScale(true);
	}

	@Override
	public boolean FaGetIsReflow() 
	{
		// Bit 0 of the display flag marks reflow, matching the flag of 1 set in initView.
		return (this.mDocDisplayState.getPageDisplayFlag() & 1) == 1; 
	}

	@Override
	public void FaSetPageScale(float dScale) 
	{
		float curScale = this.mDocDisplayState.getPageScale(true);
		// dScale is relative: at a current scale of 2.0, 0.25 gives 2.5 and -0.5 gives 1.0; the
		// current start point is kept.
		this.changeDocumentScale((1.0F + dScale) * curScale, this.mDocDisplayState.getCurrentPageStartX(), this.mDocDisplayState.getCurrentPageStartY(), false);
	}

	@Override
	public void FaSetRPageScale(float dScale) {
		// Reflow scaling takes the same path as standard scaling.
		FaSetPageScale(dScale);

	}
	
	public boolean FaIsStdMaxScale()
	{
		float currentScale = this.getCurrentPageScale(true);
		float maxScale = controller.getMaxScale();
		// Float.compare makes any scale at or beyond the limit count as reaching it.
		return (Float.compare(currentScale, maxScale) >= 0);
		
	}

	public boolean FaIsStdMinScale()
	{
		float currentScale = this.getCurrentPageScale(true);
		float minScale = controller.getMinScale();
		return (Float.compare(currentScale, minScale) <= 0);
		
	}
	
	public boolean FaIsRefMaxScale()
	{
		return FaIsStdMaxScale();
	}

	public boolean FaIsRefMinScale()
	{
		return FaIsStdMinScale();
	}
	
	@Override
	public Point FaGetPageCurrentStartPoint() 
	{
		return new Point(this.mDocDisplayState.getCurrentPageStartX(), this.mDocDisplayState.getCurrentPageStartY());
	}

	@Override
	public void FaSetPageCurrentStartPoint(Point startPoint) 
	{
		this.mDocDisplayState.changePageStartPoint(startPoint);
	}

	
	@Override
	public int FaShowModel(int model) 
	{
		// The view is fitted before switching; a model value other than the two constants only
		// fits the view, and the method returns 0 in every case.
		this.fitViewActualSize();
		switch(model)
		{
		case FaEMBSupport.MODEL_STANDARD:
		{
			this.changeReflowDisplay(false);
		}
		break;
		case FaEMBSupport.MODEL_REFLOW:
		{
			this.changeReflowDisplay(true);
		}
		break;
		}
		return 0;
	}


	@Override
	public void FaReflash() 
	{
		this.controller.decidePageShowList(true);
	}


	public void FaSetViewListener(FaViewListener aListener)
	{
		mListener = aListener;
	}
	

	
	private class FaViewGesture extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onDoubleTap(MotionEvent e) 
		{
			FaView.this.getCurrentPageScale(true);
			return super.onDoubleTap(e);
		}

	}

	
	public void FaPWDDialogShow()
	{
		if(mEditDialog != null)
		{
			if(!mEditDialog.isShowing())
			{
				mEditDialog.show();
			}
		}
	}
	
	public void FaPWDDialogDismiss()
	{
		if(mEditDialog != null)
		{
			if(mEditDialog.isShowing())
			{
				mEditDialog.dismiss();
			}
		}
	}
	
	
	public EMBRenderHelper FaGetPageStartPointByPoint(Point aPoint)
	{
		EMBRenderHelper rsHelper = null;
		// A point outside every page gives a negative index and a null result.
		int idx = getPageIndexByPoint(aPoint.x, aPoint.y);
		if(idx >= 0)
		{
			PageView pView = drawer.getDrawMap().get(idx);
			PageDisplayState pState = pView.getPageDisplayState();
			FnPoint pStart = new FnPoint(pState.getPageStartx(),pState.getPageStarty());
			mDocDisplayState.getPageScale(true);
			mDocDisplayState.getCurpageWidth();
			FnPoint pViewWHSize = new FnPoint(pState.getPageDisplayWidth(mDocDisplayState) ,pState.getPageDisplayHeight(mDocDisplayState));
			// The helper gets no bitmap, only the page's start point and its displayed width and
			// height.
			rsHelper = new EMBRenderHelper(null, pStart, pViewWHSize);
		}
		else{
			rsHelper = null;
		}
		return rsHelper;
	}
	
	public void FaHighLightText(Point aStart,Point aEnd)
	{
		
	}
	
	public void FaHighLightClean()
	{
		
	}
}
