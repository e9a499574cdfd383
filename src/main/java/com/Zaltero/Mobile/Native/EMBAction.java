/*
 * Describes an action attached to a page region: the base type carries the hit rectangle, quads
 * and line width, and three nested subclasses each set mType in their constructor to a page,
 * document or URL destination. Callers can read targets through the FeGet methods on the base
 * type, which return null or 0 unless a subclass overrides them with its own fields. Each subclass
 * clone builds a fresh instance, fills the common fields through cloneex, and then copies its own
 * fields.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnQuad;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.zaltero.general.ObjectRef;

public class EMBAction {
	/**
	 * Launch an application, usually to open a file
	 */
	public static final int   FPDF_ACTION_LAUNCH 	= 4;
	
	/**
	 * no destination
	 */
	public static final int FPDF_DEST_NONE          = 0;
	/**
	 * go by page index
	 */
	public static final int FPDF_DEST_PAGE 		    = 1;
	/**
	 * go by document name
	 */
	public static final int FPDF_DEST_DOC 	 	    = 2;
	/**
	 * go by url 
	 */
	public static final int FPDF_DEST_URL 	 	   = 3;
	
	/**
	 * These data-type codes are numbered differently from the FPDF_DEST codes (URL is 1 here but 3
	 * there), so the two sets must not be mixed.
	 */
	public static final int FPDF_DATE_TYPE_PAGEINDEX       = 0;
	
	public static final int FPDF_DATE_TYPE_URL      = 1;
	
	public static final int FPDF_DATE_TYPE_DOCNAME  = 2;
		
	/**
	 * Holds one of the FPDF_DEST codes, and stays 0 (FPDF_DEST_NONE) unless a subclass constructor
	 * sets it.
	 */
	public int mType = 0;
	
	public FnRectF mRect;
	
	public FnQuad mQuads;
	
	public int mLineWidth;
	
	public int mDataSize;
	
	public int mepubType;
	
	public int mActionAddress;
	
	public ObjectRef mepubAction;
	
	
	public static class EMBActionPage  extends EMBAction{
		public int   mPageIdx;
		public int   mZoomMode;
		public float mZoomFactor;
		public FnRectF mPosition;
		
		public EMBActionPage()
		{
			this.mType = FPDF_DEST_PAGE;
		}
	
		@Override
		public Object clone() throws CloneNotSupportedException 
		{
			EMBActionPage cloneItem = new EMBActionPage();
			
			cloneex(cloneItem);
			
			cloneItem.mPageIdx       = this.mPageIdx;
			cloneItem.mZoomMode      = this.mZoomMode;
			cloneItem.mZoomFactor    = this.mZoomFactor;
			// The position rectangle is assigned by reference, not cloned, so changing it through
			// the copy also changes the original.
			cloneItem.mPosition      = this.mPosition;
			
			return cloneItem;
		}
		
		public String toString()
		{
			StringBuilder builder = new StringBuilder(super.toString());
			
			// Requires mPosition to be non-null, just as the base toString requires mRect and
			// mQuads.
			builder.append("][mPageIdx = ").append(mPageIdx).append("]")
			       .append("[mZoomMode = ").append(mZoomMode).append("]")
			       .append("[mZoomFactor = ").append(mZoomFactor).append("]")
			       .append("[mPosition = ").append(mPosition.toString()).append("]");
			
			return builder.toString();
		}
		
		public int FeGetPageIdx()
		{
			return mPageIdx;
		}
		
		public int FeGetZoomMode()
		{
			return mZoomMode;
		}
		
		public float FeGetZoomFactor()
		{
			return mZoomFactor;
		}
		
		public FnRectF FeGetPosition()
		{
			return mPosition;
		}
	}
	
	
	
	public static class EMBActionDoc  extends EMBAction{
		public String mFilePath;
		public int   mPageIdx;
		public int   mZoomMode;
		public float mZoomFactor;
		public FnRectF mPosition;
		
		public EMBActionDoc()
		{
			this.mType = FPDF_DEST_DOC;
		}
		
		@Override
		public Object clone() throws CloneNotSupportedException
		{
			EMBActionDoc cloneItem = new EMBActionDoc();
			
			cloneex(cloneItem);
			
			cloneItem.mFilePath      = this.mFilePath;
			cloneItem.mPageIdx       = this.mPageIdx;
			cloneItem.mZoomMode      = this.mZoomMode;
			cloneItem.mZoomFactor    = this.mZoomFactor;
			cloneItem.mPosition      = this.mPosition;
			
			return cloneItem;
		}
		
		public String toString()
		{
			StringBuilder builder = new StringBuilder(super.toString());
			
			builder.append("][mPageIdx = ").append(mPageIdx).append("]")
			       .append("[mZoomMode = ").append(mZoomMode).append("]")
			       .append("[mZoomFactor = ").append(mZoomFactor).append("]")
			       .append("[mPosition = ").append(mPosition.toString()).append("]");
			
			return builder.toString();
		}
		
		public String FeGetFilePath()
		{
			return mFilePath;
		}
		
		public int FeGetPageIdx()
		{
			return mPageIdx;
		}
		
		public int FeGetZoomMode()
		{
			return mZoomMode;
		}
		
		public float FeGetZoomFactor()
		{
			return mZoomFactor;
		}
		
		public FnRectF FeGetPosition()
		{
			return mPosition;
		}
	}
	
	
	public static class EMBActionURL  extends EMBAction{
		public String mUrl;
		
		public EMBActionURL()
		{
			this.mType = FPDF_DEST_URL;
		}
		
		@Override
		public Object clone() throws CloneNotSupportedException
		{
			EMBActionURL cloneItem = new EMBActionURL();
			
			cloneex(cloneItem);
			
			cloneItem.mUrl = this.mUrl;
			
			return cloneItem;
		}
		
		public String toString()
		{
			StringBuilder builder = new StringBuilder(super.toString());
			
			builder.append("][mUrl = ").append(mUrl).append("]");
			
			return builder.toString();
		}
		
		public String FeGetUrl()
		{
			return mUrl;
		}
	}
	
	
	/**
	 * These are base defaults, so callers can query any action without checking its type first;
	 * for example, FeGetUrl on an EMBActionPage yields null.
	 */
	public String FeGetFilePath()
	{
		return null;
	}
	
	public int FeGetPageIdx()
	{
		return 0;
	}
	
	public int FeGetZoomMode()
	{
		return 0;
	}
	
	public float FeGetZoomFactor()
	{
		return 0;
	}
	
	public FnRectF FeGetPosition()
	{
		return null;
	}
	
	public String FeGetUrl()
	{
		return null;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException 
	{
	    EMBAction cloneItem = new EMBAction();
		
		cloneItem.mRect      = this.mRect;
		
		cloneItem.mQuads     = (FnQuad) this.mQuads.clone();
		cloneItem.mLineWidth = this.mLineWidth;
		
		return cloneItem;
	}
	
	/**
	 * Copies the common fields into an object that already exists: mRect by reference and mQuads
	 * as a clone through FnQuad.clone, which needs mQuads to be non-null. A null target is
	 * ignored.
	 */
	void cloneex(EMBAction obj) throws CloneNotSupportedException
	{
		if(obj != null)
		{
		    obj.mRect      = this.mRect;
		
		    obj.mQuads     = (FnQuad) this.mQuads.clone();
		    obj.mLineWidth = this.mLineWidth;
		}
	}
	
	public String toString()
	{
		// Starts with Object's class-and-hash text and then appends each common field in brackets,
		// and subclasses extend this string with their own fields.
		StringBuilder builder = new StringBuilder(super.toString());
		
		builder.append("[mRect = ").append(mRect.toString()).append("]")
			   .append("[mQuads = ").append(mQuads.toString()).append("]")
			   .append("[mLineWidth = ").append(mLineWidth).append("]");
		
		return builder.toString();
	}
}
