/*
 * Base adapter for a list whose rows can enter edit and delete modes. It holds the data list,
 * three per-row state managers (edit, delete, move) and one set of animations shared by every row.
 * A caller changes a manager's states, and the manager then asks this adapter to redraw. doDelAnim
 * and doEdtAnim turn a row's current states into animations and visibility changes on an
 * MWEditableViewHolder. The managers are sized once from count, separately from the data list.
 */
package cn.com.ixratra.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.ixratra.R;

import java.util.ArrayList;

/**
 * 带编辑功能的列表适应器
 * 
 * 针对带编辑功能的ListView，封装了所有项目的状态属于，以及状态变换的实现
 * 
 * 基于MWEditableListOperation来实现具体的编辑动作
 * 
 * @param <T> 列表数据项类型
 */
public class MWEditableListAdapter<T> extends BaseAdapter
{
    /**
     * 上下文
     */
    protected Context mContext;
    
    /**
     * Inflater
     */
    protected LayoutInflater mInflater;
    
    /**
     * 列表项目
     */
    protected ArrayList<T> mList;
    
    /**
     * 编辑操作管理器
     */
    protected MWEditableListOperation mEdtOpt;
    
    /**
     * 删除操作管理器
     */
    protected MWEditableListOperation mDelOpt;
    
    /**
     * 移动操作管理器
     */
    protected MWEditableListOperation mMoveOpt;
    
    /**
     * 获取非系统条目数量
     * 
     * @return
     */
    public int getNonSysCount() {
        // Counts each index of mList for which isNonSys holds. With the base isNonSys, which
        // accepts every index, a list of 5 items gives 5.
        int c = 0;
        
        for (int i = 0; i < mList.size(); i++) {
            if (isNonSys(i)) {
                c++;
            }
        }
        
        return c;
    }
    
    /**
     * 是否非系统条目
     * <br/>
     * 由子类实现
     * 
     * @param index
     * @return
     */
    public boolean isNonSys(int index) {
        // The base rule treats every index as non-system. getNonSysCount relies on this method, so
        // overriding it changes that count too.
        return true;
    }
    
    /**
     * 删除条目
     * 
     * @param index
     */
    public void remove(final int index) {
        // Only mList shrinks, and no refresh is requested. The three state lists keep the length
        // fixed at construction, and states are looked up by position. After removing index 1, the
        // item that moves up to index 1 therefore reads the state stored for the removed row.
        mList.remove(index);
    }
    
    /**
     * 插入条目
     * 
     * @param index
     * @param datas
     */
    public void insert(int index, T datas) {
        // Like remove, this changes mList alone and requests no refresh; the state lists stay at
        // their constructed length.
        mList.add(index, datas);
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param count
     * @param list
     */
    public MWEditableListAdapter(Context context, int count, ArrayList<T> list) {
        // Each of the three managers starts with count entries, all CLOSED, sized from count
        // rather than from list.size(). doDelAnim and doEdtAnim index them by row position, so
        // count has to cover every position passed in: for count 3, only positions 0 to 2 are
        // valid.
        mContext = context;
        mList = list;
        
        mEdtOpt = new MWEditableListOperation(this, count);
        mDelOpt = new MWEditableListOperation(this, count);
        mMoveOpt = new MWEditableListOperation(this, count);
        
        mInflater = LayoutInflater.from(mContext);
        // initAnim loads resources through mContext, so it runs after the context is stored.
        initAnim();
    }
    
    /**
     * 返回列表
     * 
     * @return
     */
    public ArrayList<T> getList() {
        // Returns the same object held in mList, so changes made through it are seen by this
        // adapter.
        return mList;
    }
    
    /**
     * 初始化动画效果
     */
    public void initAnim() {
        // Each animation is loaded once and the same instance is started on every row that
        // doDelAnim animates.
        mSlideIn = AnimationUtils.loadAnimation(mContext, 
                R.anim.anim_act_slide_x_in);
        // Fill-after keeps a view at the animation's end transform once it finishes instead of
        // letting it snap back. The same is set here on mSlideOut, mOpening and mClosing, but not
        // on either rotation.
        mSlideIn.setFillAfter(true);
        // These listeners do nothing; no state change is tied to an animation starting, repeating
        // or ending.
        mSlideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                
            }
        });
        mSlideOut = AnimationUtils.loadAnimation(mContext, 
                R.anim.anim_act_slide_x_out);
        mSlideOut.setFillAfter(true);
        mSlideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        mRotate90 = AnimationUtils.loadAnimation(mContext, 
                R.anim.anim_rotate90);
        mRotate90.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        mOpening = AnimationUtils.loadAnimation(mContext, 
                R.anim.anim_del_btn_open);
        mOpening.setFillAfter(true);
        
        mRotate0 = AnimationUtils.loadAnimation(mContext, 
                R.anim.anim_rotate0);
        mRotate0.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        mClosing = AnimationUtils.loadAnimation(mContext, 
                R.anim.anim_del_btn_close);
        mClosing.setFillAfter(true);
    }
    
    /**
     * 处理Del状态对应的操作<br/>
     * 播放执行动画
     * 
     * @param position
     * @param holder
     */
    protected void doDelAnim(int position, MWEditableViewHolder holder) {
        
        // Position indexes the delete manager's per-row states. The transitional states only start
        // animations, and the settled states only change btnDel's visibility. A row that is
        // OPENING or CLOSING therefore keeps btnDel as it was.
        MWEditableListOperation.State state = mDelOpt.getChildList().get(position);
        
        ImageView ivEdit = holder.getIvEdit();
        FrameLayout llItemOpt = holder.getLlItemOpt();
        Button btnDel = holder.getBtnDel();
        
        switch (state) {
        case OPENING:
            // 编辑按钮旋转90度
            ivEdit.startAnimation(mRotate90);
            llItemOpt.startAnimation(mClosing); // closing
            break;
        case OPENED:
            btnDel.setVisibility(View.VISIBLE);
            break;
        case CLOSING:
            // 编辑按钮旋转回原状
            ivEdit.startAnimation(mRotate0);
            llItemOpt.startAnimation(mOpening); // opening
            break;
        case CLOSED:
            btnDel.setVisibility(View.GONE);
            break;
        }
    }
    
    /**
     * 处理Edt状态对应的操作<br/>
     * 播放执行动画
     * 
     * @param position
     * @param isAll
     * @param isSys
     * @param holder
     */
    protected void doEdtAnim(int position, boolean isAll, boolean isSys, 
            MWEditableViewHolder holder) 
    {
        LinearLayout llItemScroll = holder.getLlItemScroll();
        ImageView ivEdit = holder.getIvEdit();
        Button btnEdit = holder.getBtnEdit();
        FrameLayout llItemOpt = holder.getLlItemOpt();
        ImageView btnMove = holder.getBtnMove();
        ImageView ivIn = holder.getIvIn();
        
        // Only OPENED and CLOSED are handled; while a row is OPENING or CLOSING, its buttons keep
        // their previous visibility.
        MWEditableListOperation.State edtState = mEdtOpt.getChildList().get(position);
        
        // OPENED examples: with isAll true and isSys false, both btnEdit and btnMove show; with
        // isAll false and isSys false, only btnMove shows; with isSys true, both are hidden. In
        // every OPENED case ivIn is hidden.
        switch (edtState) {
        case OPENED:
            // 如果为全部分类，且非系统证件
            if (isAll && !isSys)
            {
                btnEdit.setVisibility(View.VISIBLE);
            }
            else
            {
                btnEdit.setVisibility(View.GONE);
            }
            
            if (!isSys)
            {
                btnMove.setVisibility(View.VISIBLE);
            }
            else
            {
                btnMove.setVisibility(View.GONE);
            }
            
            // 处理ivIn
            ivIn.setVisibility(View.GONE);
            break;
        case CLOSED:
            // Closed rows hide both edit actions whatever isAll is. Only ivIn depends on isSys,
            // and it shows for non-system rows.
            btnEdit.setVisibility(View.GONE);
            btnMove.setVisibility(View.GONE);
            
            // 处理ivIn
            if (!isSys)
            {
                ivIn.setVisibility(View.VISIBLE);
            }
            else
            {
                ivIn.setVisibility(View.GONE);
            }
            break;
        }
    }
    
    /**
     * 编辑项目动画
     */
    protected Animation mSlideIn;
    
    /**
     * 恢复项目动画
     */
    protected Animation mSlideOut;
    
    /**
     * 编辑按钮旋转90动画
     */
    protected Animation mRotate90;
    
    /**
     * 编辑按钮旋转回原状动画
     */
    protected Animation mRotate0;
    
    /**
     * 打开动画
     */
    protected Animation mOpening;
    
    /**
     * 关闭动画
     */
    protected Animation mClosing;
    
    /**
     * 获取编辑状态列表
     * 
     * @return
     */
    public MWEditableListOperation getEdtOpt() 
    {
        // Returns the live manager; state switches made through it call notifyDataSetChanged on
        // this adapter.
        return mEdtOpt;
    }
    
    /**
     * 获取删除状态列表
     * 
     * @return
     */
    public MWEditableListOperation getDelOpt() 
    {
        return mDelOpt;
    }
    
    @Override
    public int getCount() {
        // Reports zero rows, consulting neither mList nor count; getItem, getItemId and getView
        // below likewise return fixed values.
        return 0;
    }

    @Override
    public T getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
