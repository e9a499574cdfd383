/*
 * Builds one tab cell: a vertically stacked, centred image over a label, inflated from item_tab
 * into this LinearLayout itself. setData fills the label text, and setSelected switches both the
 * icon and the text color between the row's selected and normal resources.
 */
package com.dralavo.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.model.bean.TableLayoutRow;

public class TableItemView extends LinearLayout{
    private TextView mTabLable;
    private ImageView   mTabImage;

    public TableItemView(Context context) {
        super(context);
        initAttrs(context);
    }
    
    private void initAttrs(Context context){
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        // Passing this as the parent attaches the layout's children directly to this view, so the
        // id lookups below search that inflated subtree.
        View view = View.inflate(context, R.layout.item_tab, this);
        mTabImage = (ImageView) view.findViewById(R.id.iv_img);
        mTabLable = (TextView) view.findViewById(R.id.tv_text);
    }
    
    public void setData(TableLayoutRow row){
        mTabLable.setText(row.lableResId);
    }
    
    public void setSelected(TableLayoutRow row,boolean isSelected){
        mTabImage.setImageResource(isSelected?row.imageResIdSelected:row.imageResIdNorl);
        mTabLable.setTextColor(isSelected?getResources().getColor(R.color.text_selected):getResources().getColor(R.color.text_normal));
    }
}
