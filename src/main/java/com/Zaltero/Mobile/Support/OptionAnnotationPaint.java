/*
 * Holds one Paint per annotation kind, created and configured from the provider's values once, at
 * construction. The getters hand out those same Paint objects, so a caller that changes one
 * changes what later callers get. The setters swap in the caller's paint but ignore null.
 * setPaint2Default copies the default paint's colour, alpha and width onto another paint.
 */
package com.Zaltero.Mobile.Support;

import android.content.Context;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;

public class OptionAnnotationPaint implements IOptionAnnotPaint{
	Paint mDefaultPaint;
	Paint mPencilPaint;
	Paint mNotePaint;
	Paint mHighPaint;
	Paint mLinkPaint;
	Paint mFilePaint;
	Paint mStampPaint;
	String mAuthor;
	IOptionAnnotPaintProvider mProvider;

	public OptionAnnotationPaint(Context context,IOptionAnnotPaintProvider provider){
		// With a null provider nothing is built: every paint stays null, and the getters return
		// null until a setter supplies one.
		if(provider!=null){
			mProvider=provider;
			mDefaultPaint = new Paint();
			mDefaultPaint.setColor(mProvider.getDefaultColor());
			mDefaultPaint.setStrokeWidth(mProvider.getDefaultWidth());
			// Alpha is set after colour because Paint.setColor also replaces the alpha with the
			// colour's top byte; swapping the two lines would discard the provider's alpha.
			mDefaultPaint.setAlpha(mProvider.getDefaultAlpha());
			mDefaultPaint.setDither(true);
			mDefaultPaint.setAntiAlias(true);

			mPencilPaint = new Paint();
			mPencilPaint.setColor(mProvider.getPencilColor());
			mPencilPaint.setStrokeWidth(mProvider.getPencilWidth());
			mPencilPaint.setAlpha(mProvider.getPencilAlpha());
			mPencilPaint.setDither(true);
			mPencilPaint.setAntiAlias(true);

			mNotePaint = new Paint();
			mNotePaint.setColor(mProvider.getNoteColor());
			mNotePaint.setAlpha(mProvider.getNoteAlpha());

			mHighPaint = new Paint();
			mHighPaint.setColor(mProvider.getHighColor());
			mHighPaint.setAlpha(mProvider.getHighAlpha());

			mLinkPaint = new Paint();
			// Link, file and stamp paints take the highlight colour and alpha, because the
			// provider has no colour getters for them.
			mLinkPaint.setColor(mProvider.getHighColor());
			mLinkPaint.setAlpha(mProvider.getHighAlpha());
			mLinkPaint.setStrokeWidth(mProvider.getLinkWidth());
			mLinkPaint.setAntiAlias(true);

			mFilePaint = new Paint();
			mFilePaint.setColor(mProvider.getHighColor());
			mFilePaint.setAlpha(mProvider.getHighAlpha());

			mStampPaint = new Paint();
			mStampPaint.setColor(mProvider.getHighColor());
			mStampPaint.setAlpha(mProvider.getHighAlpha());
		}
	}

	@Override
	public String getAuthor() {
		return mAuthor;
	}

	@Override
	public Paint getDefaultPaint() {
		return mDefaultPaint;
	}

	@Override
	public void setDefaultPaint(Paint p) {
		if(p!=null)mDefaultPaint=p;
	}

	/**
	 * Needs a non-null argument and a non-null default paint, so the object must have been built
	 * with a provider.
	 */
	@Override
	public void setPaint2Default(Paint p) {
		// Each property is taken from the default paint, then dither and anti-alias are turned on.
		p.setAlpha(mDefaultPaint.getAlpha());
		p.setColor(mDefaultPaint.getColor());
		p.setStrokeWidth(mDefaultPaint.getStrokeWidth());
		
		p.setDither(true);
		p.setAntiAlias(true);
	}

	@Override
	public Paint getPencilPaint() {
		return mPencilPaint;
	}

	@Override
	public void setPencilPaint(Paint p) {
		// The stored paint is the caller's own object, so the caller's paint is also switched to
		// stroke style, with corners rounded by a CornerPathEffect of radius 90.
		if(p!=null){
			mPencilPaint=p;
			mPencilPaint.setDither(true);
			mPencilPaint.setAntiAlias(true);
			mPencilPaint.setPathEffect(new CornerPathEffect(90));
			mPencilPaint.setStyle(Paint.Style.STROKE);
		}
	}

	@Override
	public Paint getNotePaint() {
		return mNotePaint;
	}

	@Override
	public void setNotePaint(Paint p) {
		if(p!=null)mNotePaint=p;
	}

	@Override
	public Paint getHighPaint() {
		return mHighPaint;
	}

	@Override
	public void setHighPaint(Paint p) {
		if(p!=null)mHighPaint=p;
	}

	@Override
	public Paint getLinkPaint() {
		return mLinkPaint;
	}

	@Override
	public void setLinkPaint(Paint p) {
		if(p!=null)mLinkPaint=p;
		
	}

	@Override
	public Paint getFilePaint() {
		return mFilePaint;
	}
	@Override
	public void setFilePaint(Paint p) {
		if(p!=null)mFilePaint=p;
	}
	@Override
	public Paint getStampPaint() {
		return mStampPaint;
	}
	@Override
	public void setStampPaint(Paint p) {
		if(p!=null)mStampPaint=p;
	}
}
