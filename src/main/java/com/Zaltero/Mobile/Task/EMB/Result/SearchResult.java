/*
 * Collects search hits for one page: found_list holds groups of rectangles and starts empty. The
 * search text and flags are fixed at construction, and the base class's empty hooks are kept.
 */
package com.Zaltero.Mobile.Task.EMB.Result;

import com.Zaltero.Mobile.Native.Bean.FnRect;

import java.util.ArrayList;

/**
 * @Description: Search结果的封装类 <br/>
 */
public class SearchResult extends EMBResult
{
    public ArrayList<ArrayList<FnRect>> found_list;
    public int page_index;
    public String text;
    public int flags;

    public SearchResult(String text, int flags)
    {
        found_list = new ArrayList<ArrayList<FnRect>>();
        this.text = text;
        this.flags = flags;
    }
}
