/*
 * Holds a page's index, width, height, flag bits and an optional crop rectangle and scale, and can
 * be written to and read from a Parcel. The device and PDF sizes return the same stored width and
 * height whether or not the reflow bit is set.
 */
package com.Zaltero.Mobile.Task;

import android.os.Parcel;
import android.os.Parcelable;

import com.Zaltero.Mobile.Native.Bean.FnRectF;

public class PageSize implements Parcelable{
	public static final int Normal_Page_Flag = 0;
	public static final int Reflow_Page_Flag = 1;
	public static final int Reflow_Mask = Reflow_Page_Flag;
	protected int pageindex;
	protected int width,height;
	protected int flag;
	protected FnRectF crop_rect;
	protected float crop_scale;

	public PageSize(int ind,int w,int h,int flag)
	{
		pageindex = ind;
		width = w;
		height = h;
		this.flag = flag;
	}
	public PageSize(int ind,int w,int h,int flag,FnRectF crop,float crop_scale)
	{
		this(ind,w,h,flag);
		crop_rect = crop;
		this.crop_scale = crop_scale;
	}
	/**
	 * The copy leaves crop_rect null and crop_scale 0.
	 */
	public PageSize(PageSize size)
	{
		pageindex = size.pageindex;
		width = size.width;
		height = size.height;
		flag = size.flag;
	}
	public boolean haveCropRect()
	{
		return crop_rect != null;
	}
	public FnRectF getCropRect()
	{
		return crop_rect;
	}
	
	public float getCropScale()
	{
		return crop_scale;
	}
	public int getPageIndex()
	{
		return pageindex;
	}
	public int getPagePdfWidth()
	{
		return width;
	}

	public int getPagePdfHeight()
	{
		return height;
	}

	public int getPageDeviceWidth()
	{
		if((flag&Reflow_Mask)!=0)
			return width;
		else
			return width;
	}

	public int getPageDeviceHeight()
	{
		if((flag&Reflow_Mask)!=0)
			return height;
		else
			return height;
	}

	public int getPageFlag()
	{
		return flag;
	}
	public boolean isReflow()
	{
		return (flag&Reflow_Mask)!=0;
	}
	@Override
	public boolean equals(Object o) {
		// Only the index, width and height are compared; flag and crop are ignored, which keeps
		// hashCode, based on the index alone, consistent with equals.
		if(o instanceof PageSize)
		{
			PageSize size = (PageSize)o;
			if(size.pageindex == pageindex && size.height == height && size.width == width)
				return true;
		}
		return false;
	}
	@Override
	public int hashCode() {
		return pageindex;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the index, width, height and flag in that order; the crop rectangle and scale are
		// not written.
		dest.writeInt(pageindex);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(flag);
	}
	public static final Parcelable.Creator<PageSize> CREATOR
	= new Parcelable.Creator<PageSize>() {
		@Override
		public PageSize createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the four reads match the order in which
			// they were written.
			PageSize ps = new PageSize(source.readInt(),source.readInt(),source.readInt(),source.readInt());
			return ps;
		}
		
		@Override
		public PageSize[] newArray(int size) {
			return new PageSize[size];
		}
	};
	@Override
	public String toString() {
		return "PageSize:"+pageindex+"_"+getPageDeviceWidth()+"_" +getPageDeviceHeight();
	}
}
