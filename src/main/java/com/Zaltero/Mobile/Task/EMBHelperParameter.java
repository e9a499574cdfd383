/*
 * Value object describing a page render by page index, page size, render start, bitmap size and
 * flags. equals compares all eight fields, while equalsEMBHelper matches a render helper on page
 * size and render start only.
 */
package com.Zaltero.Mobile.Task;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.EMBRenderHelper;

public class EMBHelperParameter {
	public int pageindex;
	public int page_sizex;
	public int page_sizey;
	public int render_startx;
	public int render_starty;
	public int dib_sizex;
	public int dib_sizey;
	public int flags;
	
	/**
	 * A null helper gives false; page index, bitmap size and flags are not compared here.
	 */
	public boolean equalsEMBHelper(EMBRenderHelper mHelper){
		if(mHelper!=null){
			 FnPoint temp=mHelper.getmRenderSize();
			 if(temp.x==page_sizex && temp.y==page_sizey){
				 temp=mHelper.getmRenderPoint();
				 if(temp.x==render_startx && temp.y==render_starty) return true;
			 }
		}
		return false;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof EMBHelperParameter){
			EMBHelperParameter temp=(EMBHelperParameter)o;
			if(temp.pageindex==pageindex
					 && temp.page_sizex==page_sizex
					 && temp.page_sizey==page_sizey
					 && temp.render_startx==render_startx
					 && temp.render_starty==render_starty
					 && temp.dib_sizex==dib_sizex
					 && temp.dib_sizey==dib_sizey
					 && temp.flags==flags)return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Multiplies by 7 at each step and uses only fields that equals also compares, so equal
		// objects hash alike. With pageindex 1 and every other field 0, the hash is 7^7 = 823543;
		// large values wrap in int arithmetic.
		return ((((((pageindex*7+render_startx)*7+render_starty)*7+page_sizex)*7+render_starty)*7+dib_sizex)*7+dib_sizey)*7+flags;
	};
	
	@Override
	public String toString() {
		return "emb param:"+pageindex+"_"+page_sizex+","+page_sizey+"_"+render_startx+","+render_starty+"_"+dib_sizex+","+dib_sizey+"_"+flags;
	};
}
