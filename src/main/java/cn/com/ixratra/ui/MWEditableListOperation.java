/*
 * Tracks an open/closed state for each row of an editable list plus one overall state, and asks
 * the owning adapter to redraw after bulk changes. The per-row list starts with mCount CLOSED
 * entries. switchEdit moves the overall state and all rows to OPENING or CLOSING, while
 * updateOptState settles them all to one given state. Single-row switches change only the list and
 * leave any redraw to the caller.
 */
package cn.com.ixratra.ui;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 编辑状态管理类
 * 
 * 维护和记录状态
 * 1.切换单项状态
 * 2.更新全部状态
 * 3.切换整体状态
 * 4.初始化
 */
public class MWEditableListOperation 
{
    protected BaseAdapter mAdapter;
    
    /**
     * 数量
     */
    protected int mCount;
    
    /**
     * 状态
     */
    public static enum State 
    {
        /** 正在收缩 */
        CLOSING, 
        /** 收缩完毕 */
        CLOSED,
        /** 正在展开 */
        OPENING,
        /** 展开完毕 */
        OPENED,
    }
    
    /**
     * 状态列表
     */
    protected ArrayList<State> mList = new ArrayList<State>();
    
    /**
     * 整体状态
     */
    protected State mState;
    
    /**
     * 设置状态
     */
    public void setState(State state) {
        mState = state;
    }
    
    /**
     * 获取状态
     */
    public State getState() {
        return mState;
    }
    
    /**
     * 根据布尔型获取状态
     * 
     * @param isOpen
     * @return
     */
    public State getState(boolean isOpen) {
        // Only transitional states come out of here: true gives OPENING, false gives CLOSING.
        return isOpen ? State.OPENING : State.CLOSING;
    }
    
    /**
     * 构造
     * 
     * @param adapter
     * @param count
     * @param state
     */
    public MWEditableListOperation(BaseAdapter adapter, int count, State state) {
        mAdapter = adapter;
        mCount = count;
        // The overall state is set before the list is filled; with the two-argument constructor it
        // starts as CLOSED.
        this.setState(state);
        this.initOptList();
    }
    
    /**
     * 构造
     * @param adapter
     * @param count
     */
    public MWEditableListOperation(BaseAdapter adapter, int count) {
        this(adapter, count, State.CLOSED);
    }
    
    /**
     * 获取状态列表
     * 
     * @return
     */
    public ArrayList<State> getChildList() {
        return mList;
    }
    
    /**
     * 初始化
     */
    public void initOptList() {
        // Clears and refills rather than appending, so calling it again resets every row to CLOSED
        // at a length of mCount.
        if (mList == null) {
            mList = new ArrayList<State>();
        }
        
        if (mList.size() > 0) {
            mList.clear();
        }
        
        for (int i = 0; i < mCount; i++) {
            mList.add(State.CLOSED);
        }
    }
    
    /**
     * 整体切换多选修改状态
     * 
     * @param isOpen
     */
    public void switchEdit(boolean isOpen) {
        // 切换整体状态
        mState = this.getState(isOpen);
        // 循环切换每个item状态
        for (int i = 0; i < mList.size(); i++) {
            this.switchEditItem(i, isOpen);
        }
        // 刷新UI
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * 切换单个item状态
     * 
     * @param index
     * @param isOpen
     */
    public void switchEditItem(int index, boolean isOpen) {
        // No notifyDataSetChanged here; switchEdit refreshes once, after its loop.
        mList.set(index, this.getState(isOpen));
    }
    
    /**
     * 切换单个item状态
     * 
     * @param index
     */
    public void switchEditItem(int index) {
        // Only a CLOSED row opens; OPENED, OPENING and CLOSING all go to CLOSING. Example: CLOSED
        // becomes OPENING, and OPENED becomes CLOSING.
        boolean isOpen = mList.get(index) == State.CLOSED;
        this.switchEditItem(index, isOpen);
    }
    
    /**
     * 更新状态
     * 
     * @param state
     */
    public void updateOptState(State state) {
        // The early return compares only the overall state. When mState already equals state, rows
        // changed one by one through switchEditItem are left as they are.
        if (mState == state) {
            return;
        }
        // 更新整体状态
        mState = state;
        
        // 循环更新每个状态
        for (int i = 0; i < mList.size(); i++) {
            mList.set(i, state);
        }
        // 刷新界面
        mAdapter.notifyDataSetChanged();
    }
}
