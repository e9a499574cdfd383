/*
 * Base for a two-level picker in which the left wheel lists parent items and the right wheel lists
 * the sub-items of the chosen parent. The data source, adapters, ids, sub-lists and reported
 * params are hook methods whose versions here return null, return -1 or do nothing. Every change
 * or finished scroll on either wheel calls update, which fills mParams through setParams and
 * passes them to the listener's onComplete. bind, choice and choiceParent use the wheels created
 * in initControls, so that method must run first.
 */
package cn.com.ixratra.ui;

import android.view.View;

import cn.com.ixratra.R;
import cn.com.ixratra.activity.MWBaseActivity;

import java.util.ArrayList;
import java.util.Collection;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class MWDoubleWheel<T> extends MWSlidePopupView {
    protected WheelView mWvItems;
    protected WheelView mWvRightItems;
    protected ArrayList<T> mItems = new ArrayList<T>();
    /**
     * These are the fallback positions used by choice when no sub-item matches the requested id.
     */
    protected int mCurrIdx = 0;
    protected int mCurrSubIdx = 0;
    public Collection<? extends T> getDatas() {
        return null;
    }
    protected MWWheelAdapter<T> getAdapter() {
        return null;
    }
    protected MWWheelAdapter<T> getRightAdapter(ArrayList<T> subItems) {
        return null;
    }
    protected int getObjId(T obj) {
        return -1;
    }
    public MWDoubleWheel(MWBaseActivity context, View inpObj, OnListener listener) {
        super(context, inpObj, listener);
        
    }
    
    public void bind() {
        // Clearing first keeps a repeated bind from appending duplicates of the same data.
        mItems.clear();
        mItems.addAll(getDatas());
        mWvItems.setViewAdapter(getAdapter());
        // The right wheel starts with the sub-list of whichever parent the left wheel currently
        // shows.
        setRightWheelAdapter(getSubList(mWvItems.getCurrentItem()));
    }

    @Override
    public void initControls() {
        super.initControls();
        
        mWvItems = (WheelView)findViewById(R.id.wvItems1);
        mWvItems.setVisibleItems(5);
        mWvItems.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                leftWheelOnChanged(wheel, oldValue, newValue);
                update();
            }
        });
        
        mWvItems.addScrollingListener(new OnWheelScrollListener() {
            
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
            
            @Override
            public void onScrollingFinished(WheelView wheel) {
                leftWheelOnScrollingFinished(wheel);
                
                update();
            }
        });
        mWvRightItems = (WheelView)findViewById(R.id.wvItems2);
        mWvRightItems.setVisibleItems(5);
        mWvRightItems.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                update();
            }
        });
        
        mWvRightItems.addScrollingListener(new OnWheelScrollListener() {
            
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
            
            @Override
            public void onScrollingFinished(WheelView wheel) {
                update();
            }
        });
    }
    
    protected void leftWheelOnChanged(WheelView wheel, int oldValue, int newValue) {
        
    }
    
    protected void leftWheelOnScrollingFinished(WheelView wheel) {
    }
    
    public void update() {
        setParams();
        mListener.onComplete(self, mInpObj, mParams);
    }
    
    protected void setParams() {
        
    }
    
    @Override
    public int getViewResId() {
        return R.layout.wdgt_double_wheel;
    }
    
    public void choiceParent(int id) {
        int idx = 0;
        // The first item whose id matches wins; with no match idx stays 0 and the first parent is
        // selected.
        for (int i = 0; i < mItems.size(); i++) {
            if (getObjId(mItems.get(i)) == id) {
                idx = i;
                break;
            }
        }
        mWvItems.setCurrentItem(idx, false);
    }
    
    public void choice(int subId) {
        int idx = -1;
        int subIdx = -1;
        // Scans every parent's sub-list in order and stops at the first sub-item whose id matches,
        // taking that parent's index too. The inner break leaves only the sub-list loop, so the
        // subIdx check is what ends the outer one.
        for (int i = 0; i < mItems.size(); i++) {
            ArrayList<T> subList = getSubList(i);
            if (subList != null) {
                for (int j = 0; j < subList.size(); j++) {
                    if (getObjId(subList.get(j)) == subId) {
                        subIdx = j;
                        break;
                    }
                }
                if (subIdx >= 0) {
                    idx = i;
                    break;
                }
            }
        }
        
        // With no match the selection falls back on the stored positions. For example, mCurrIdx 2
        // and mCurrSubIdx 3 with a non-empty sub-list give parent 2 and sub-item 2, while an empty
        // sub-list moves to parent 1 and sub-item 0.
        if (subIdx == -1) {
            ArrayList<T> subList = getSubList(mCurrIdx);
            if (subList!= null && subList.size()>0) {
                idx = mCurrIdx;
                subIdx = mCurrSubIdx-1;
            } else {
                idx = mCurrIdx-1;
                subIdx = 0;
            }
        }
        
        // Clamps the -1 results, such as those from mCurrSubIdx 0 or mCurrIdx 0, to the first
        // position.
        if (idx < 0)
            idx = 0;
        if (subIdx < 0)
            subIdx = 0;

        mWvItems.setCurrentItem(idx, false);
        // The right adapter is rebuilt for the chosen parent before positioning, so subIdx indexes
        // into that parent's list.
        setRightWheelAdapter(getSubList(idx));
        mWvRightItems.setCurrentItem(subIdx, false);
    }
    protected ArrayList<T> getSubList(int idx) {
        return null;
    }

    protected void setRightWheelAdapter(ArrayList<T> subList) {
        mWvRightItems.setViewAdapter(getRightAdapter(subList));
    }
    
}
