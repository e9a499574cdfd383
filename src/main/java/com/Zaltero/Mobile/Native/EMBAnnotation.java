/*
 * Wraps annotation operations on one page: each public method checks that a page is attached and
 * its address is nonzero, then forwards that address and the caller's values to the shared
 * FnAnnotation instance and passes the status back. The nested info classes carry the values for
 * each kind of annotation to add; their clone methods copy scalars and references and duplicate
 * only the arrays. Rendering is split into a start call and a continue call, and both read the
 * static pause flag on EMBAnnotRenderHelper. After that, annotations are addressed by index for
 * deleting, hit testing and the typed get and set calls keyed by the ANNO_INFO constants.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnLine;
import com.Zaltero.Mobile.Native.Bean.FnPointF;
import com.Zaltero.Mobile.Native.Bean.FnQuad;
import com.Zaltero.Mobile.Native.Bean.FnReceiver;
import com.Zaltero.Mobile.Native.Bean.FnRect;
import com.Zaltero.Mobile.Native.Bean.FnRectF;

public class EMBAnnotation extends AbsEMB{

	/**
	 * The page may be null; every operation then logs and returns its failure value instead of
	 * calling through.
	 */
	public EMBAnnotation(EMBPage mPage) {
		super();
		this.mPage = mPage;
	}
	
	/**
	 * Base for the add-annotation info classes; it holds the author, color and opacity that each
	 * subclass clone copies field by field rather than through super.clone().
	 */
	public abstract static class FeAnnotationInfo{
		/**
		 * 作者
		 */
		public String mAuthor;
		/**
		 * 颜色
		 */
		public int mColor;
		/**
		 * 透明度
		 */
		public int mOpacity;
		
		@Override
		public String toString() {
			return "[Author = " + mAuthor + "]"
					+ "[Color = " + mColor + "]"
					+ "[Opacity = " + mOpacity + "]";
		}
		
	}
	
	/**
	 * 添加文件附件所需要的信息 
	 */
	public static class FeInfoFile extends FeAnnotationInfo implements Cloneable{
		public int mIcon;
		public FnRectF mRect;
		public String mFileName;
		public String mFilePath;
		
		/**
		 * Builds a new instance and copies each field; mRect is shared with the original, so
		 * changing that rectangle's fields affects both copies.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			FeInfoFile info = new FeInfoFile();
			info.mAuthor = mAuthor;
			info.mColor = mColor;
			info.mOpacity = mOpacity;
			info.mIcon = mIcon;
			info.mRect = mRect;
			info.mFileName = mFileName;
			info.mFilePath = mFilePath;
			return info;
		}
		
		@Override
		public String toString() {
			return super.toString() +
					"[Icon = " + mIcon + "]" 
					+ "[Rect = " + mRect 
					+"]"
					+ "[FileName = " + mFileName +"]"
					+ "[FilePath = " + mFilePath;
		}
		
	}
	
	/**
	 * 添加高光注释所需要的信息
	 */
	public  static class FeInfoHighlight extends FeAnnotationInfo implements Cloneable{
		public FnQuad[] mQuads;
		/**
		 * Duplicates the quad array, but the FnQuad elements stay shared because array clone is
		 * shallow; mQuads must be non-null here or the call throws NullPointerException.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			FeInfoHighlight info = new FeInfoHighlight();
			info.mAuthor = mAuthor;
			info.mColor = mColor;
			info.mOpacity = mOpacity;
			info.mQuads = mQuads.clone();
			return info;
		}
		
		/**
		 * Reports only the quad count, so mQuads must be set before printing.
		 */
		@Override
		public String toString() {
			return super.toString() + 
					"[mQuads.size = " + mQuads.length + "]";
		}
	}
	
	/**
	 * 添加高光注释所需要的信息(Extend)
	 */
	public static class FeInfoHighlightEx extends FeInfoHighlight implements Cloneable{
		/**
		 * Extra rectangles kept alongside the inherited quads; FeAnnotAddHighlight forwards only
		 * mQuads, so these are read just by the clone and string methods here.
		 */
		public FnRect[] mRects; 
		
		/**
		 * Both arrays are cloned, so mQuads and mRects must both be non-null; their elements stay
		 * shared.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			FeInfoHighlightEx info = new FeInfoHighlightEx();
			info.mAuthor = mAuthor;
			info.mColor = mColor;
			info.mOpacity = mOpacity;
			info.mQuads = mQuads.clone();
			info.mRects = mRects.clone();
			return info;
		}
		
		@Override
		public String toString() {
			return super.toString() + "[mQuads.size = " + mQuads.length + "]" + "[" + toRectsString() + "]";
		}
		
		/**
		 * Joins each rectangle's toString with no separator, so two rects print as their two
		 * strings back to back; a null or zero-length array gives the fixed text instead.
		 */
		public String toRectsString(){
			if(mRects == null || mRects.length == 0){
				return "mRects is empty";
			}else{
				StringBuilder sb = new StringBuilder();
				for(FnRect r : mRects){
					sb.append(r.toString());
				}
				return sb.toString();
			}
		}
	}
	
	/**
	 * 添加链接所需要的信息
	 */
	public static class FeInfoLink extends FeAnnotationInfo implements Cloneable{
		/**
		 * Supplies both the link target and the link's own geometry: FeAnnotAddLink reads its
		 * mType, mRect, mQuads, mLineWidth and getter values.
		 */
		public EMBAction mAction;

		/**
		 * mAction is copied by reference, so the clone and the original share one EMBAction.
		 */
		@Override
		protected Object clone() throws CloneNotSupportedException {
			FeInfoLink info = new FeInfoLink();
			info.mAuthor = mAuthor;
			info.mColor = mColor;
			info.mOpacity = mOpacity;
			info.mAction = mAction;
			return info;
		}
		
		/**
		 * mAction must be non-null, since its toString is called directly.
		 */
		@Override
		public String toString() {
			return super.toString() + mAction.toString();
		}
	}
	
	/**
	 * 添加笔记所需要的信息
	 */
	public static class FeInfoNote extends FeAnnotationInfo implements Cloneable{
		public String mContent;
		public FnRectF mRect;
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			FeInfoNote info = new FeInfoNote();
			info.mAuthor = mAuthor;
			info.mColor = mColor;
			info.mOpacity = mOpacity;
			info.mContent = mContent;
			info.mRect = mRect;
			return info;
		}
		
		/**
		 * mRect must be non-null; a null mContent prints as the text null.
		 */
		@Override
		public String toString() {
			return super.toString() + 
					"[mContent = " + mContent + "]" +
					"[mRect = " + mRect.toString() + "]";
		}
	}
	
	/**
	 * 添加铅笔注释所需要的信息
	 */
	public static class FeInfoPencil extends FeAnnotationInfo implements Cloneable{
		public FnLine[] mLines;
		public int mUseBezier;
		public int mLineWidth;
		/**
		 * Only the line array is duplicated; the FnLine elements are shared with the original.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			FeInfoPencil info = new FeInfoPencil();
			info.mAuthor = mAuthor;
			info.mColor = mColor;
			info.mOpacity = mOpacity;
			info.mLines = mLines.clone();
			info.mUseBezier = mUseBezier;
			info.mLineWidth = mLineWidth;
			return info;
		}
		
		@Override
		public String toString() {
			return super.toString() + "[mLines.size = " + mLines.length + "]"
					+ "[mUseBezier = " + mUseBezier + "]"
					+ "[mLineWidth = " + mLineWidth+ "]";
		}
	}
	
	/**
	 * 添加图章注释所需要的信息
	 */
	public static class FeInfoStamp extends FeAnnotationInfo implements Cloneable{
		public FnRectF mRect;
		public String mName;
		/**
		 * Forwarded to FnAnnotAddStamp next to mFilePath; the ANNO_INFO_IMAGE constants below are
		 * the values named for image kinds.
		 */
		public int mImgType;
		public String mFilePath;
		/**
		 * mRect is shared by reference between the copies.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			FeInfoStamp info = new FeInfoStamp();
			info.mAuthor = mAuthor;
			info.mColor = mColor;
			info.mOpacity = mOpacity;
			info.mRect = mRect;
			info.mName = mName;
			info.mImgType = mImgType;
			info.mFilePath = mFilePath;
			return info;
		}
		
		/**
		 * mRect must be non-null here.
		 */
		@Override
		public String toString() {
			return super.toString() + 
					"[mRect = " + mRect.toString() + "]"
					+ "[mName = " + mName +"]"
					+ "[mFilePath = " + mFilePath + "]" 
					+ "[mImgType = " + mImgType + "]";
		}
	}
	
	/**
	 * 注释信息类型
	 */
	public static final int ANNO_INFO_TYPE 			= 1;
	/**
	 * Keys 1 to 7 are passed as infoType to the FeAnnotGet and FeAnnotSet info methods, which
	 * forward them unchanged.
	 */
	public static final int ANNO_INFO_AUTHOR  		= 2;	
	public static final int ANNO_INFO_RECT    		= 3;	
	public static final int ANNO_INFO_CONTENTS 		= 4;
	public static final int ANNO_INFO_COLOR	   		= 5;
	public static final int ANNO_INFO_OPACITY		= 6;
	public static final int ANNO_INFO_LINEWIDTH		= 7;	
	
	/**
	 * Image-type codes; their values 1 to 3 overlap ANNO_INFO_TYPE through ANNO_INFO_RECT, so the
	 * numbers alone do not tell the two sets apart.
	 */
	public static final int ANNO_INFO_IMAGE_BMP  = 1;
	public static final int ANNO_INFO_IMAGE_JGP  = 2;
	public static final int ANNO_INFO_IMAGE_PNG  = 3;
	
	/**
	 * @param dib : 渲染的数据空间
	 * @param helper:渲染辅助类
	 * @return 0 success 其他 failed
	 */
	public int FeAnnotStartRender(EMBDIB dib,EMBAnnotRenderHelper helper){
		// Stays -1 when any argument or address check fails, so the caller sees a nonzero failure
		// and no render call is made.
		int retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0 || dib == null || dib.getmDIBAddress() == 0 || helper == null){
			e("FeAnnotRender", "param is bad value");
			
		}else{
			// With no index on the helper the call goes to FnAnnotStartRenderAnAnnot with
			// getmIdx(); otherwise FnAnnotStartRender receives getmIndex(). Both receive the same
			// origin, size, rotation, action, count, clip converted to FnRectF, and the static
			// pause flag.
			if(helper.getmIndex()==null){
				retval = mFnAnno.FnAnnotStartRenderAnAnnot(dib.getmDIBAddress(), mPage.getmPageAddress(), helper.getmRenderPoint().x, helper.getmRenderPoint().y, helper.getmRenderSize().x, helper.getmRenderSize().y,helper.getmRotate(),helper.getmAction(),helper.getmCount(),helper.getmIdx(),FnRect2FnRectF(helper.getmClip()),EMBAnnotRenderHelper.mIsAnnotRenderPause);
			}else{
				retval = mFnAnno.FnAnnotStartRender(dib.getmDIBAddress(), mPage.getmPageAddress(), helper.getmRenderPoint().x, helper.getmRenderPoint().y, helper.getmRenderSize().x, helper.getmRenderSize().y,helper.getmRotate(),helper.getmAction(),helper.getmCount(),helper.getmIndex(),FnRect2FnRectF(helper.getmClip()),EMBAnnotRenderHelper.mIsAnnotRenderPause);
			}
			// Any nonzero status, not only a negative one, counts as failure here and is logged.
			if(retval!=0)
				eLog("FeAnnotRender", retval);
			
		}
		return retval;
	}

	/**
	 * @return 0 success 其他 failed
	 */
	public int FeAnnotContinueRender(){
		int retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0 ){
			e("FeAnnotContinueRender", "param is bad value");
			
		}else{
			// Only the page address and the shared pause flag are passed; no DIB or helper is
			// given, so this call depends on state set up outside it.
			retval = mFnAnno.FnAnnotContinueRender(mPage.getmPageAddress(),EMBAnnotRenderHelper.mIsAnnotRenderPause);
			if(retval!=0)
				eLog("FeAnnotContinueRender", retval);
		}
		return retval;
	}
	
	
	/**
	 * Fetched from FnAnnotation.getInstance() when the wrapper is built; every operation in this
	 * class goes through it.
	 */
	private FnAnnotation mFnAnno = FnAnnotation.getInstance();
	/**
	 * Its address is read on every call, so each method checks it again rather than relying on the
	 * constructor.
	 */
	private EMBPage mPage;
	/**
	 * 添加文件附件
	 * @return 失败 <0
	 */
	public int FeAnnotAddFileAttachment(FeInfoFile info){
		// Add methods log only negative results; zero or a positive value is returned as success.
		int retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0 || info == null){
			e("FeAnnotAddFileAttachment", "param is bad value");
			return retval;
		}
		// mRect, mFileName and mFilePath are forwarded without null checks, so their handling is
		// left to the callee.
		retval = mFnAnno.FnAnnotAddFileattachment(mPage.getmPageAddress(), info.mAuthor, info.mColor, info.mOpacity, info.mIcon, info.mRect, info.mFileName, info.mFilePath);
		if(retval<0)
			eLog("FeAnnotAddFileAttachment", retval);
		return retval;
	}
	/**
	 * 添加高光注释
	 */
	public  int FeAnnotAddHighlight(FeInfoHighlight info){
		int retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0 || info == null){
			e("FeAnnotAddHighlight", "param is bad value");
			return retval;
		}
		// Only mQuads is forwarded, so a FeInfoHighlightEx passed here has its mRects ignored.
		retval = mFnAnno.FnAnnotAddHighlight(mPage.getmPageAddress(), info.mAuthor, info.mColor, info.mOpacity, info.mQuads);
		if(retval<0)
			eLog("FeAnnotAddHighlight", retval);
		return retval;
	}
	
	/**
	 * 添加链接 
	 * @return 失败 <0 
	 */
	public  int FeAnnotAddLink(FeInfoLink info){
		int retval = -1;
		// A null action is rejected up front because every branch below reads its fields.
		if(mPage == null || mPage.getmPageAddress() == 0 || info == null || info.mAction == null){
			e("FeAnnotAddLink", "param is bad value");
			return retval;
		}
		String path = null;
		int pageindex = 0;
		int zoommode = 0;
		float part1 = 0;
		FnRectF rect = null;
		String uri = null;
		
		// All target values are read whatever the type, though each branch uses only some of them.
		path = info.mAction.FeGetFilePath();
		pageindex = info.mAction.FeGetPageIdx();
		zoommode = info.mAction.FeGetZoomMode();
		part1 = info.mAction.FeGetZoomFactor();
		rect = info.mAction.FeGetPosition();
		uri = info.mAction.FeGetUrl();
		
		// Each destination type needs its own values: page needs the position rect, doc needs the
		// path and the rect, URL needs the uri, and none needs nothing. A missing value or an
		// unknown type breaks out with retval still -1; for example, a URL link with a null uri
		// logs the message, then eLog logs -1 and -1 is returned.
		switch (info.mAction.mType) {
		case EMBAction.FPDF_DEST_PAGE:
			if(rect == null){
				e("FeAnnotAddLink", "url is null");
				break;
			}
			// The link's own area comes from the action's mRect, mQuads and mLineWidth; the info
			// contributes only author, color and opacity.
			retval = mFnAnno.FnAnnotAddPageLink(mPage.getmPageAddress(), info.mAuthor, info.mColor, info.mOpacity, info.mAction.mRect, info.mAction.mQuads, info.mAction.mLineWidth, pageindex, zoommode, part1, rect);
			break;
		case EMBAction.FPDF_DEST_DOC:
			if(path == null || rect == null){
				e("FeAnnotAddLink", "url is null");
				break;
			}
			retval = mFnAnno.FnAnnotAddDocLink(mPage.getmPageAddress(), info.mAuthor, info.mColor, info.mOpacity, info.mAction.mRect, info.mAction.mQuads, info.mAction.mLineWidth, path, pageindex, zoommode, part1, rect);
			break;
		case EMBAction.FPDF_DEST_URL:
			if(uri == null){
				e("FeAnnotAddLink", "url is null");
				break;
			}
			retval = mFnAnno.FnAnnotAddUrlLink(mPage.getmPageAddress(), info.mAuthor, info.mColor, info.mOpacity, info.mAction.mRect, info.mAction.mQuads, info.mAction.mLineWidth, uri);
			break;
		case EMBAction.FPDF_DEST_NONE:
			retval = mFnAnno.FnAnnotAddNoneLink(mPage.getmPageAddress(), info.mAuthor, info.mColor, info.mOpacity, info.mAction.mRect, info.mAction.mQuads, info.mAction.mLineWidth);
			break;
		default:
			break;
		}
		if(retval<0)
			eLog("FeAnnotAddLink", retval);
		return retval;
	}
	
	/**
	 * 添加笔记
	 */
	public int FeAnnotAddNote(FeInfoNote info){
		int retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0 || info == null){
			e("FeAnnotAddNote", "param is bad value");
			return retval;
		}
		// Note content goes in as the second value, ahead of color, unlike the other add calls.
		retval = mFnAnno.FnAnnotAddNote(mPage.getmPageAddress(), info.mAuthor, info.mContent, info.mColor, info.mOpacity, info.mRect);
		if(retval<0)
			eLog("FeAnnotAddNote", retval);
		return retval;
	}
	
	/**
	 * 添加铅笔注释
	 */
	public int FeAnnotAddPencil(FeInfoPencil info){
		int retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0 || info == null){
			e("FnAnnotAddPencil", "param is bad value");
			return retval;
		}
		// The line array comes before the author in this call.
		retval = mFnAnno.FnAnnotAddPencil(mPage.getmPageAddress(), info.mLines, info.mAuthor, info.mColor, info.mOpacity, info.mUseBezier, info.mLineWidth);
		if(retval<0)
			eLog("FnAnnotAddPencil", retval);
		return retval;
	}
	
	/**
	 * 添加图章注释
	 */
	public int FeAnnotAddStamp(FeInfoStamp info){
		int retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0 || info == null){
			e("FeAnnotAddStamp", "param is bad value");
			return retval;
		}
		retval = mFnAnno.FnAnnotAddStamp(mPage.getmPageAddress(), info.mAuthor, info.mColor, info.mOpacity, info.mRect, info.mName, info.mImgType, info.mFilePath);
		if(retval<0)
			eLog("FeAnnotAddStamp", retval);
		return retval;
	}
	
	/**
	 * 删除指定的注释
	 * @param idx 注释索引
	 * @return 删除成功则返回 0
	 */
	public int FeAnnotDelete(int idx){
		int retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotDelete", "param is bad value");
			return retval;
		}
		// idx is forwarded unchecked; any nonzero status is treated as failure.
		retval = mFnAnno.FnAnnotDelete(mPage.getmPageAddress(),idx);
		if(retval!=0)
			eLog("FeAnnotDelete", retval);
		return retval;
	}
	
	/**
	 * 获取全部注释个数（当前固定返回0）
	 * @return 失败 <0
	 */
	public int FeAnnotGetCount(){
		int retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotGetCount", "param is bad value");
			return retval;
		}
		retval = 0;
		return retval;
	}
	
	/**
	 * 获取指定坐标处的注释索引
	 * @return 有效范围: >= 0  无注释: <0
	 */
	public int FeAnnotGetIndexAtPos(int x,int y){
		int retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotGetIndexAtPos", "param is bad value");
			return retval;
		}
		// Not logged: a negative result is an ordinary outcome for a position with no annotation.
		retval = mFnAnno.FnAnnotGetIndexAtPos(mPage.getmPageAddress(),x,y);
		return retval;
	}
	
	/**
	 * 获取Int类型的注释信息
	 * @param idx 注释索引
	 * @param infoType 注释信息类型(EMBAnnotation的get相关的属性)
	 */
	public int FeAnnotGetIntInfo(int idx,int infoType){
		int retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotGetIntInfo", "param is bad value");
			return retval;
		}
		// infoType should be one of the ANNO_INFO keys; the result is returned without logging.
		retval = mFnAnno.FnAnnotGetIntInfo(mPage.getmPageAddress(),idx,infoType);
		return retval;
	}
	
	/**
	 * 获取Long类型的注释信息
	 */
	public long FeAnnotGetLongInfo(int idx,int infoType){
		long retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotGetLongInfo", "param is bad value");
			return retval;
		}
		retval = mFnAnno.FnAnnotGetLongInfo(mPage.getmPageAddress(),idx,infoType);
		return retval;
	}
	
	/**
	 * 获取String类型的注释信息
	 */
	public String FeAnnotGetStringInfo(int idx,int infoType){
		String retval = null;
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotGetStringInfo", "param is bad value");
			return retval;
		}
		// Null already signals a missing page, and a null from the callee is returned the same
		// way.
		retval = mFnAnno.FnAnnotGetStringInfo(mPage.getmPageAddress(),idx,infoType);
		return retval;
	}
	
	/**
	 * 获取指定索引的链接区域的个数
	 */
	public int FeAnnotGetLinkAreaCount(int idx){
		int retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotGetLinkAreaCount", "param is bad value");
			return retval;
		}
		// Returned without logging, whatever its value.
		retval = mFnAnno.FnAnnotGetLinkAreaCount(mPage.getmPageAddress(),idx);
		return retval;
	}
	
	/**
	 * 获取指定索引的链接动作 
	 * @return 成功返回Action对象 失败返回null
	 */
	public EMBAction FeAnnotGetLinkAction(int idx){
		EMBAction action = null;
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotGetLinkAction", "param is bad value");
			return action;
		}
		// Out-parameter: the callee stores the action's address in receiver.mReceiver.
		FnReceiver receiver = new FnReceiver();
		int retval = mFnAnno.FnAnnotGetLinkAction(mPage.getmPageAddress(),idx,receiver);
		// Needs both a zero status and a nonzero address; status 0 with address 0 still returns
		// null, and both values are logged.
		if(retval == 0&&receiver.mReceiver!=0){
			action = new EMBAction();
			// The new EMBAction only wraps the returned address; no other fields are filled here.
			action.mActionAddress = receiver.mReceiver;
			
		}else{
			eLog("FeAnnotGetLinkAction", retval);
			e("FeAnnotGetLinkAction", "reciver value = "+receiver.mReceiver);
		}
		return action;
	}
	
	/**
	 * 获取全部链接的个数（当前固定返回0）
	 */
	public int FeAnnotGetLinkCount(){
		int retval = -1;
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotGetLinkCount", "param is bad value");
			return retval;
		}
		retval = 0;
		return retval;
	}
	
	/**
	 * 获取指定索引指定区域的链接区域  
	 * @return 返回4个点的FnPointF数组，失败返回null
	 */
	public FnPointF[] FeAnnotGetLinkGetArea(int idx,int aIdx){
		FnPointF[] retval = null;
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotGetLinkGetArea", "param is bad value");
			return retval;
		}
		// Four points are allocated up front because the callee fills them in place, so each
		// element must exist before the call.
		retval = new FnPointF[4];
		for(int i = 0 ; i < retval.length ; i ++){
			retval[i] = new FnPointF();
		}
		
		int ret = mFnAnno.FnAnnotGetLinkGetArea(mPage.getmPageAddress(),idx,aIdx,retval);
		// On failure the possibly partly written array is dropped and null is returned.
		if(ret != 0){
			retval = null;
			eLog("FnAnnotGetLinkGetArea", ret);
		}
		return retval;
	}
	
	/**
	 * 获取指定索引、类型的区域坐标尺寸
	 * @return 失败时返回null
	 */
	public FnRectF FeAnnotGetRectInfo(int idx,int infoType){
		FnRectF retval = null;
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotGetRectInfo", "param is bad value");
			return retval;
		}
		// Same out-parameter pattern: the callee fills this rect, and any nonzero status discards
		// it.
		retval = new FnRectF();
		int ret = mFnAnno.FnAnnotGetRectInfo(mPage.getmPageAddress(),idx,infoType,retval);
		if(ret != 0){
			retval = null;
			eLog("FeAnnotGetRectInfo", ret);
		}
		return retval;
	}
	
	/**
	 * 设置指定索引、类型的int值
	 */
	public void FeAnnotSetIntInfo(int idx,int infoType,int value){
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotSetIntInfo", "param is bad value");
			return;
		}
		// The set methods return nothing, so a failure reaches only the log.
		int retval = mFnAnno.FnAnnotSetIntInfo(mPage.getmPageAddress(),idx,infoType,value);
		if(retval != 0){
			eLog("FeAnnotSetIntInfo", retval);
		}
	}
	
	/**
	 * 设置指定索引、类型的Long值
	 */
	public void FeAnnotSetLongInfo(int idx,int infoType,int value){
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotSetLongInfo", "param is bad value");
			return;
		}
		// Forwarded to FnAnnotSetLongInfo as the int received.
		int retval = mFnAnno.FnAnnotSetLongInfo(mPage.getmPageAddress(),idx,infoType,value);
		if(retval != 0){
			eLog("FeAnnotSetLongInfo", retval);
		}
	}
	
	/**
	 * 设置指定索引，类型的String
	 * @param idx 注释索引
	 * @param infoType (EMBAnnotation的get相关的属性)
	 */
	public void FeAnnotSetStringInfo(int idx,int infoType,String value){
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotSetStringInfo", "param is bad value");
			return;
		}
		// value is forwarded without a null check.
		int retval = mFnAnno.FnAnnotSetStringInfo(mPage.getmPageAddress(),idx,infoType,value);
		if(retval != 0){
			eLog("FeAnnotSetStringInfo", retval);
		}
	}
	
	/**
	 * 设置指定索引,类型的区域的坐标尺寸
	 * @param idx  注释索引
	 * @param infoType (EMBAnnotation的get相关的属性)
	 */
	public void FeAnnotSetRectInfo(int idx,int infoType,FnRectF rect){
		if(mPage == null || mPage.getmPageAddress() == 0){
			e("FeAnnotSetRectInfo", "param is bad value");
			return;
		}
		// rect is forwarded without a null check, and a failing status is only logged.
		int retval = mFnAnno.FnAnnotSetRectInfo(mPage.getmPageAddress(),idx,infoType,rect);
		if(retval != 0){
			eLog("FeAnnotSetRectInfo", retval);
		}
	}
}
