/*
 * A page decorator that outlines the link annotations kept in the shared ATDataMoniter. On each
 * draw, while the drawer's effect scale is above zero it only clears its buffers. Otherwise it
 * converts each stored link quad of the current page from page to device coordinates and draws its
 * bounding rectangle with the paint set by FaSetPaint. Subclasses supply the page display state
 * through AVGetPageDisplayState.
 */
package com.Zaltero.Mobile.Component.Core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnQuad;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBRenderHelper;
import com.Zaltero.Mobile.Native.EMBView;
import com.Zaltero.Mobile.Util.FaUtil;

import java.util.HashMap;
import java.util.Map;

/*************************显示相关及其他相关部分，AT********************/
abstract public class AnnotView extends AbsDocComponent implements IBaseView {
	private BaseDocumnet mDoc;
	private Map<Integer, Path[]> mBufPath;
	private Map<Integer, RectF[]> mBufRectF;
	private Paint mPaint;
	private ATDataMoniter mMoniter;
	
	public AnnotView(BaseDocumnet doc) {
		super(doc);
		mDoc = doc;
		mMoniter = ATDataMoniter.getInstance();
		mBufPath = new HashMap<Integer, Path[]>();
		mBufRectF= new HashMap<Integer, RectF[]>();
	}

	@Override
	public void drawOnDecorater(Canvas canvas) {
		float fScale = docview.getDocDrawer().getEffectScale();
		if (fScale > 0) {
			FaUtil.v("scaleing--------AT--------" + fScale);
			FaCleanBuffer();
		} else {
			int idx = AVGetPageDisplayState().getPageIndex();
			// Links exist for a page only after a link render result has stored them in the
			// monitor.
			if (mMoniter.FaGetmCBLink(idx) != null) {
				RectF[] mRect = setBufferRectFQuads(idx);
				if (mRect != null) {
					for (RectF rf : mRect) {
						// mPaint is set only through FaSetPaint, which ignores null.
						canvas.drawRect(rf, mPaint);
					}
				}
			}
		}
	}

	abstract protected PageDisplayState AVGetPageDisplayState() ;
	
	private Path[] setBufferPaths(int pageIdx) {
		Path[] mArr = new Path[mMoniter.FaGetmCBLink(pageIdx).size()];

		FnQuad temp = null;
		for (int i = 0; i < mMoniter.FaGetmCBLink(pageIdx).size(); i++) {
			PageDisplayState mPDS = AVGetPageDisplayState();
			int pageDspW = mPDS.getPageDisplayWidth(getDocDisplayState());
			int pageDspH = mPDS.getPageDisplayHeight(getDocDisplayState());
			
			EMBPage mEMBPage = getDataMonitor().getPageByIndex(pageIdx);
				
			EMBRenderHelper h = new EMBRenderHelper(null, new FnPoint(), new FnPoint(pageDspW, pageDspH));
			EMBView v = new EMBView(h, mEMBPage);
			try {
				// The quad is cloned so the conversion below works on a copy rather than on the
				// quad held by the monitor.
				temp = (FnQuad) (mMoniter.FaGetmCBLink(pageIdx).get(i).mAction.mQuads.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			v.FePagePageToDeviceQuad(temp);

			Path path = new Path();
			// The closed path visits the corners in the order 1, 2, 4, 3.
			path.moveTo(temp.x1, temp.y1);
			path.lineTo(temp.x2, temp.y2);
			path.lineTo(temp.x4, temp.y4);
			path.lineTo(temp.x3, temp.y3);
			path.close();
			mArr[i] = path;
		}
		return mArr;
	}
	
	private RectF[] setBufferRectFQuads(int pageIdx) {
		RectF[] mArr = new RectF[mMoniter.FaGetmCBLink(pageIdx).size()];

		FnQuad temp = null;
		PageDisplayState mPDS = AVGetPageDisplayState();
		int pageDspW = mPDS.getPageDisplayWidth(getDocDisplayState());
		int pageDspH = mPDS.getPageDisplayHeight(getDocDisplayState());
		
		EMBPage mEMBPage = getDataMonitor().getPageByIndex(pageIdx);
		// A page that is not loaded yields null, and drawOnDecorater then draws nothing for it.
		if (mEMBPage==null) {
			return mArr=null;
		}
		
		// One renderer per call, built from the page display size with a zero start point,
		// converts every quad of the page.
		EMBRenderHelper h = new EMBRenderHelper(null, new FnPoint(), new FnPoint(pageDspW, pageDspH));
		EMBView v = new EMBView(h, mEMBPage);
			
		for (int i = 0; i < mMoniter.FaGetmCBLink(pageIdx).size(); i++) {
			try {
				temp = (FnQuad) (mMoniter.FaGetmCBLink(pageIdx).get(i).mAction.mQuads.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			v.FePagePageToDeviceQuad(temp);
			RectF rf = new RectF();
			// Bounds come from min and max of the corners: with y1 = y2 = 50 and y3 = y4 = 10, top
			// becomes 10 and bottom becomes 50.
			rf.left = Math.min(temp.x1, temp.x3);
			rf.top = Math.max(temp.y3, temp.y4);
			rf.right = Math.max(temp.x2, temp.x4);
			rf.bottom = Math.min(temp.y1, temp.y2);
			
			mArr[i] = rf;
		}
		return mArr;
	}

	@Override
	public void releaseAllBuffer() {
		// The path map is dropped and FaClean is called on the shared monitor, which AnnotDocument
		// also uses.
		mBufPath = null;
		mMoniter.FaClean();
	}
	
	public void FaSetPaint(Paint iPaint){
		if (iPaint!=null) {
			mPaint=iPaint;
		}
	}
	
	public void FaCleanBuffer(){
		// Null checks are needed because releaseAllBuffer sets mBufPath to null.
		if (mBufPath!=null) mBufPath.clear();
		if (mBufRectF!=null) mBufRectF.clear();
	}
	
}
