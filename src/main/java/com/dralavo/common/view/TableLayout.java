/*
 * Lays out a strip of tabs, one TableItemView per TableLayoutRow, and sends each tab click to one
 * caller-supplied listener together with the row it was built from. Each row object is stored on
 * its view as the tag, which is how the click handler recovers it.
 */
package com.dralavo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dralavo.model.bean.TableLayoutRow;

import java.util.List;

public class TableLayout extends LinearLayout{
    public TableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public interface OnTabClickListener{
        void onTabClick(TableItemView v,TableLayoutRow row);
    }
    
    public void setDatas(List<TableLayoutRow> rows,final OnTabClickListener ontabclickListener){
        // A null list is rejected with IllegalArgumentException, while an empty list simply adds
        // no tabs.
        if(rows == null){
               throw new IllegalArgumentException("tabs can not be empty");
        }
        // Width WRAP_CONTENT with weight 1 on every child shares the spare width equally, so with
        // three rows each tab gets a third of the leftover space.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        lp.gravity = Gravity.CENTER_VERTICAL;
        for(int i=0;i<rows.size();i++){
            TableLayoutRow row = rows.get(i);
            TableItemView itemView = new TableItemView(getContext());
            itemView.setTag(row);
            itemView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                   
                    ontabclickListener.onTabClick((TableItemView)v,(TableLayoutRow)v.getTag());
                }
            });
            addView(itemView, i, lp);
            itemView.setData(row);
        }
    }
}
