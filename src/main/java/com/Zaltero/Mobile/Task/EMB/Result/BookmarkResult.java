/*
 * Holds one bookmark node and a list for its child nodes; the constructor starts the list empty,
 * so callers add children after creating the result.
 */
package com.Zaltero.Mobile.Task.EMB.Result;

import com.Zaltero.Mobile.Native.EMBDocBKNode;

import java.util.ArrayList;

/**
 * @Description: 书签结果的封装类  <br/>
 */
public class BookmarkResult extends EMBResult
{
    public EMBDocBKNode parent;
    public ArrayList<EMBDocBKNode> children;

    public BookmarkResult(EMBDocBKNode parent)
    {
        this.parent = parent;
        children = new ArrayList<EMBDocBKNode>();
    }

}
