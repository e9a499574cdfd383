/*
 * Splits a whole page, or a visible rectangle of it, into a grid of tiles at most 512 by 512 and
 * describes each tile as an EMBHelperParameter with its start, size, page size and page index.
 * splitPage and getDibPiecesInStandardSplit check and clamp their input, then pass start and end
 * points to standardSplitDibPieces, which turns them into tile indices and walks the grid. It also
 * holds a rectangle-relation test and two bitmap utilities.
 */
package com.Zaltero.Mobile.Task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnRect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class EMBServiceHelper 
{
	
	/**
	 * Edge length of one tile in page pixels.
	 */
	public static final int Standard_Render_Unit_Length = 512;
	public static final int Standard_Render_Area_Memo_Size = 1048576;
	
	
	/**
	 * Gives side mod unit when side >= 0, for example remainder(1030, 512) = 6. Gives 0 when unit <= 0.
	 */
	private static int remainder(int side,int unit)
	{
		if(unit <= 0)return 0;
		while(side >= unit)
			side -= unit;
		return side;
	}
	
	/**
	 * Finds the column and row of the tile holding a point by integer division, so (1030, 600)
	 * gives (2, 1); page_size is not used.
	 */
	private static FnPoint getDibPieceOfPoint(FnPoint p,FnPoint page_size)
	{
		FnPoint dst = new FnPoint();
		int x = p.x,y = p.y;
		dst.x = x/Standard_Render_Unit_Length;
		dst.y = y/Standard_Render_Unit_Length;
		return dst;
	}

	/**
	 * The end point's tile is included; the grid runs to that tile's far edge, clamped to the
	 * page.
	 */
	private static ArrayList<EMBHelperParameter> standardSplitDibPieces(int page_index,FnPoint start,FnPoint end,FnPoint page_size)
	{
		FnPoint first = getDibPieceOfPoint(start, page_size);
		FnPoint second = getDibPieceOfPoint(end, page_size);

		
		// For a 1100 by 700 page with end (1100, 700), the end tile is (2, 1), so endx 1536 clamps
		// to 1100 and endy 1024 clamps to 700.
		int endx = (second.x+1)*EMBServiceHelper.Standard_Render_Unit_Length;
		int endy = (second.y+1)*EMBServiceHelper.Standard_Render_Unit_Length;

		if(endx>page_size.x)
			endx = page_size.x;

		if(endy>page_size.y)
			endy = page_size.y;
		
		
		ArrayList<EMBHelperParameter> list = new ArrayList<EMBHelperParameter>();
		
		// Columns are the outer loop and rows the inner, so tiles are listed by x and then y; edge
		// tiles shrink, so with endx 1100 the third column starts at 1024 and is 76 wide.
		for(int startx = first.x*EMBServiceHelper.Standard_Render_Unit_Length;startx<endx;startx+=EMBServiceHelper.Standard_Render_Unit_Length)
			for(int starty = first.y*EMBServiceHelper.Standard_Render_Unit_Length;starty<endy;starty+=EMBServiceHelper.Standard_Render_Unit_Length)
			{
				FnPoint render_start = new FnPoint();
				render_start.x = startx;
				render_start.y = starty;
				int temp = endx - startx;
				int sizex = temp<EMBServiceHelper.Standard_Render_Unit_Length?temp:EMBServiceHelper.Standard_Render_Unit_Length,
					sizey ;
				temp = endy - starty;
				sizey = temp<EMBServiceHelper.Standard_Render_Unit_Length?temp:EMBServiceHelper.Standard_Render_Unit_Length;
			
				EMBHelperParameter p = new EMBHelperParameter();
				p.dib_sizex = sizex;
				p.dib_sizey = sizey;
		
				p.render_startx = render_start.x;
				p.render_starty = render_start.y;

				p.page_sizex = page_size.x;
				p.page_sizey = page_size.y;
				p.pageindex = page_index;
				list.add(p);
			}
		

		return list;
	}
	public static ArrayList<EMBHelperParameter> splitPage(int page_index,int page_width,int page_height)
	{
		ArrayList<EMBHelperParameter> list = null;
		// Returns null, not an empty list, when the width or height is not positive.
		if(page_width>0 && page_height>0)
		{
			FnPoint pagesize = new FnPoint(page_width,page_height);
			FnPoint start = new FnPoint(0,0);
			list = standardSplitDibPieces(page_index,start, pagesize,pagesize);
		}
		return list;
	}
	
	
	public static ArrayList<EMBHelperParameter> getDibPiecesInStandardSplit(int page_index,FnRect render_rect,FnPoint page_size)
	{
		ArrayList<EMBHelperParameter> list = null;
		// Returns null for null input or for a rect that starts beyond the page; negative starts
		// are clamped to 0 and ends to the page size.
		if(render_rect!=null && page_size!=null
				&& render_rect.mLeft <= page_size.x && render_rect.mTop <= page_size.y)
		{

			FnPoint start = new FnPoint(render_rect.mLeft,render_rect.mTop);
			FnPoint end = new FnPoint(render_rect.mRight,render_rect.mBottom);
				
					
			if(start.x < 0)
				start.x = 0;

			if(start.y < 0)
				start.y = 0;

			if(end.x > page_size.x)
				end.x = page_size.x;

			if(end.y > page_size.y)
				end.y = page_size.y;

			// An end on an exact tile boundary is an exclusive edge, so it moves back one pixel; a
			// right edge of 1024 becomes 1023, which keeps column 1 as the last tile and adds no
			// empty one.
			if(remainder(end.x,EMBServiceHelper.Standard_Render_Unit_Length)==0)
				end.x -= 1;
			if(remainder(end.y,EMBServiceHelper.Standard_Render_Unit_Length)==0)
				end.y -= 1;

		
			list = standardSplitDibPieces(page_index,start, end,page_size);
		}
		return list;
	}
	
	public static final int  Rect_Equal = 0,
								Rect_Contain = 1,
								Rect_BeenContain = 2,
								Rect_Overlap = 3,
								Rect_Nothing = 4;
	/**
	 * Rect_Equal: same object or same bounds; Rect_Contain: rect1 contains rect2;
	 * Rect_BeenContain: rect1 lies inside rect2; Rect_Overlap: partial overlap;
	 * Rect_Nothing: a rect is null or they do not intersect.
	 */
	public static int  RectRelationship(FnRect rect1,FnRect rect2)
	{
		// Two nulls, or the same object twice, give Rect_Equal, because the identity test runs
		// before the null test.
		if(rect1 == rect2)
			return Rect_Equal;
		if(rect1==null ||rect2==null)
			return Rect_Nothing;

		// The comparisons are strict, so rectangles that only share an edge count as Rect_Nothing.
		if(rect2.mLeft<rect1.mRight && rect2.mRight>rect1.mLeft && rect2.mTop<rect1.mBottom && rect2.mBottom> rect1.mTop)
		{
			
		}else 
			return Rect_Nothing;
		
		
		if(rect1.mLeft== rect2.mLeft && rect1.mTop == rect2.mTop && rect1.mRight == rect2.mRight && rect1.mBottom == rect2.mBottom)
			return Rect_Equal;
		else 
		{
			if(rect1.mLeft <= rect2.mLeft && rect1.mTop <= rect2.mTop && rect1.mRight >= rect2.mRight && rect1.mBottom >= rect2.mBottom)
				return Rect_Contain;
			else if(rect1.mLeft >= rect2.mLeft && rect1.mTop >= rect2.mTop && rect1.mRight <= rect2.mRight && rect1.mBottom <= rect2.mBottom)
				return Rect_BeenContain;
			else
				return Rect_Overlap;
		}
	}
	
	
	/**
	 * Writes a PNG, for which Android's compress ignores the quality value; false comes back only
	 * when the file cannot be opened, and the result of compress and any close error do not change
	 * the return.
	 */
	public static boolean debugSaveBitmap(Bitmap bitmap,String fullpath)
	{
	
		File f = new File(fullpath);
		FileOutputStream out = null;
		try {
		out = new FileOutputStream(f);
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

		}catch (FileNotFoundException e)
		{
			return false;
		}finally{
			
		if (out != null) {
		try {
		out.close();
		} 
		catch (IOException e)
		{
		
		}
		}}
		return true;
	}
	
	/**
	 * Returns the same bitmap when it is already RGB_565; otherwise it draws it at the origin into
	 * a new 565 bitmap and leaves the source as it is.
	 */
	public static Bitmap converttoBitmap565(Bitmap b)
	{
		if(b.getConfig() != Bitmap.Config.RGB_565)
		{
			Bitmap b565 = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(b565);
			canvas.drawBitmap(b, 0, 0, (Paint) null);
			return b565;
		}
		return b;
	}
}
