/*
 * Base for annotation task results, holding the page, the operation and annotation types, and the
 * callback data. Central handling picks subclass hooks from these types before the base dispatch
 * runs. A render of link annotations reports the collected links, a get-type operation reports the
 * callback position, and an add operation runs the general handler.
 */
package com.Zaltero.Mobile.Task.Result;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.Zaltero.Mobile.Component.Core.AnnotDocument;
import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Native.EMBAnnotation;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;
import com.Zaltero.Mobile.Task.EMB.Result.IEMBHander;

import java.util.List;

/**
 * 页面批注的Result类基类<br/>
 * 增加了获取批注状态的接口handlerResult，FaGetType，FaResLinks <br/>
 */
public abstract class AnnotResult extends EMBResult
{
    public int mAnnotType;
    public int mOPType;
    public int mPageIdx = -1;
    public EMBPage mPage;
    public EMBAnnotation.FeAnnotationInfo mInfo;
    public Bitmap mBitmap;
    public FnRectF mDevRect;
    public Point mDownPos = null;
    public FnPoint mPageStartPoint = null;
    public FnPoint mPageRenderSize = null;

    public Point mCBDownPos = null;
    public List<EMBAnnotation.FeInfoLink> mCBLink;


    /**
     * The callback fields mCBDownPos and mCBLink are not set here; they stay null until they are
     * filled in after construction.
     */
    public AnnotResult(int pageIdx, EMBPage page, Point mDownPos, int AnnotType, int OPType, EMBAnnotation.FeAnnotationInfo info)
    {
        super();
        this.mPageIdx = pageIdx;
        this.mPage = page;
        this.mDownPos = mDownPos;
        this.mAnnotType = AnnotType;
        this.mOPType = OPType;
        this.mInfo = info;
    }

    protected abstract void handlerResult();

    protected abstract void FaGetType(int type, Point downpos);

    protected abstract void FaResLinks(int type, int ret, List<EMBAnnotation.FeInfoLink> cbLink);

    @Override
    public void centralizeHandlerResult(IEMBHander h)
    {
        if (mAnnotType == AnnotDocument.ANNOT_TYPE_LINK && mOPType == AnnotDocument.OP_TYPE_RENDER)
        {
            // Passes mPageIdx in the ret position and passes mCBLink, which is null unless it was
            // assigned, as the link list.
            FaResLinks(mAnnotType, mPageIdx, mCBLink);
        }

        if (mOPType == AnnotDocument.OP_TYPE_GET_TYPE)
        {
            // mPageIdx is passed as the type argument, together with the callback position rather
            // than mDownPos.
            FaGetType(mPageIdx, mCBDownPos);
        }

        if (mOPType == AnnotDocument.OP_TYPE_ADD)
        {
            handlerResult();
        }
        // The base method is empty, so no IEMBHander callback is reached for annotation results.
        super.centralizeHandlerResult(h);
    }

}
