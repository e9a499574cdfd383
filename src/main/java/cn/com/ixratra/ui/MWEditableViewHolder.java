/*
 * Holds the views of one editable list row so an adapter can reach them again without searching
 * the row; doDelAnim and doEdtAnim read them through the getters. The fields are package-private,
 * so classes in this package can also set them directly.
 */
package cn.com.ixratra.ui;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带编辑功能的列表项目模板
 */
public class MWEditableViewHolder
{
    LinearLayout llItemContainer;   // 【套】
    LinearLayout llItem;            // 【条】
    LinearLayout llItemScroll;      // 滚动层（包含编辑或不编辑）
    /**
     * Rotated by doDelAnim as the row's delete state starts to open or to close.
     */
    ImageView ivEdit;               // 编辑按钮
    TextView tvTitle;               // 标题
    /**
     * A FrameLayout; doDelAnim plays mOpening and mClosing on it.
     */
    FrameLayout llItemOpt;          // 操作层（包括移动和删除）
    ImageView btnMove;              // 移动按钮
    /**
     * Shown only when the row's delete state is OPENED and hidden when it is CLOSED.
     */
    Button btnDel;                  // 删除按钮
    /**
     * btnEdit and btnMove can appear only in the OPENED edit state, and ivIn only in the CLOSED
     * one, as doEdtAnim decides.
     */
    Button btnEdit;                 // 单个编辑按钮
    ImageView ivIn;                 // 进入按钮
    public Button getBtnEdit() 
    {
        return btnEdit;
    }
    public void setBtnEdit(Button btnEdit) 
    {
        this.btnEdit = btnEdit;
    }
    public LinearLayout getLlItemContainer()
    {
        return llItemContainer;
    }
    public void setLlItemContainer(LinearLayout llItemContainer)
    {
        this.llItemContainer = llItemContainer;
    }
    public LinearLayout getLlItem()
    {
        return llItem;
    }
    public void setLlItem(LinearLayout llItem)
    {
        this.llItem = llItem;
    }
    public LinearLayout getLlItemScroll()
    {
        return llItemScroll;
    }
    public void setLlItemScroll(LinearLayout llItemScroll)
    {
        this.llItemScroll = llItemScroll;
    }
    public ImageView getIvEdit()
    {
        return ivEdit;
    }
    public void setIvEdit(ImageView ivEdit)
    {
        this.ivEdit = ivEdit;
    }
    public TextView getTvTitle()
    {
        return tvTitle;
    }
    public void setTvTitle(TextView tvTitle)
    {
        this.tvTitle = tvTitle;
    }
    public FrameLayout getLlItemOpt()
    {
        return llItemOpt;
    }
    public void setLlItemOpt(FrameLayout llItemOpt)
    {
        this.llItemOpt = llItemOpt;
    }
    public ImageView getBtnMove()
    {
        return btnMove;
    }
    public void setBtnMove(ImageView btnMove)
    {
        this.btnMove = btnMove;
    }
    public Button getBtnDel()
    {
        return btnDel;
    }
    public void setBtnDel(Button btnDel)
    {
        this.btnDel = btnDel;
    }
    public ImageView getIvIn() 
    {
        return ivIn;
    }
    public void setIvIn(ImageView ivIn) 
    {
        this.ivIn = ivIn;
    }
}
