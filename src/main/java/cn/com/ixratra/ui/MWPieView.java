/*
 * Draws a pie chart of percentage slices in a square view. It draws a shadowed full disc in the
 * first item's color, the slices clockwise from 0 degrees, a translucent radial highlight over the
 * whole disc and a gradient stroke along the upper half. onSizeChanged fixes the drawing
 * rectangles and gradients from the width, and setDatas supplies the items and triggers a redraw.
 * Nothing is drawn until setDatas has been called.
 */
package cn.com.ixratra.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 1、遍历datas数组
 * 2、percent = 当前百分比
 * 3、color = 当前色值
 * 4、更新当前颜色画笔
 * 5、绘制扇形，当前起始角度+增量角度
 * 6、根据增量角度更新当前起始角度
 * 遍历完毕
 * 1、绘制内层填充和边框
 */
public class MWPieView extends View {
    
    /**
     * 构造
     * 
     * @param context
     * @param attrs
     */
    public MWPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        /* 创建默认画笔
         * （做颜色渐变时，颜色要有0~1的透明渐变，否则效果难看）
         */
        paints = new Paint[4];
        // 2.1 饼：单个颜色，实心，带抗锯齿
        paints[0] = new Paint();
        paints[0].setStyle(Paint.Style.FILL);
        paints[0].setAntiAlias(true);
        paints[0].setStrokeWidth(1f);
        paints[0].setColor(0xFFDAB963);
        // setFlags replaces all flags with anti-aliasing alone.
        paints[0].setFlags(Paint.ANTI_ALIAS_FLAG);
        
        // Field initializers have already run, so useCenters exists here. Only index 0 is set
        // true; index 3 stays false, so the border is drawn as an open arc.
        useCenters[0] = true;
        // 2.2 最外层：单个颜色，实心加框，带抗锯齿
        paints[1] = new Paint(paints[0]);
        // A copy of paints[0]. FILL_AND_STROKE plus a shadow offset 2 px down gives the background
        // disc a soft shadow below it.
        paints[1].setStyle(Paint.Style.FILL_AND_STROKE);
        paints[1].setShadowLayer(2f, 0, 2f, 0x66000000);
        // 2.3 最内层：多个颜色，实心，带抗锯齿
        paints[2] = new Paint(paints[0]);
        paints[2].setStyle(Paint.Style.FILL);
        // Three stops fading from faint white to fully transparent. The shader that uses them is
        // built in onSizeChanged, once the size is known.
        this.gradientColors[0] = 0x40FFFFFF;
        this.gradientColors[1] = 0x20FFFFFF;
        this.gradientColors[2] = 0x00FFFFFF;
        this.gradientPositions[0] = 0.0f;
        this.gradientPositions[1] = 0.5f;
        this.gradientPositions[2] = 1.0f;
        paints[3] = new Paint(paints[0]);
        paints[3].setStyle(Paint.Style.STROKE);
        paints[3].setStrokeWidth(1f);
        // onSizeChanged later gives this paint a linear shader running from colorFrom to colorTo.
        paints[3].setColor(colorFrom);
    }
    
    /**
     * 尺寸
     */
    private float size = 0;
    /**
     * 偏移X
     */
    private float offX = 0;
    /**
     * 偏移Y
     */
    private float offY = 0;
    /**
     * 渐变颜色
     */
    private int[] gradientColors = new int[3];
    private int colorFrom = 0xAAFFFFFF;
    private int colorTo = 0x55FFFFFF;
    /**
     * 渐变位置
     */
    private float[] gradientPositions = new float[3];
    /**
     * 最大百分比饼颜色
     */
    int maxPercPieColor = 0xFFFFFFFF;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int w = this.getMeasuredWidth();
        int h = this.getMeasuredHeight();
        // 始终取正方形
        int compSize = w > h ? h : w;  
        // The smaller measured side wins: 300x200 becomes 200x200.
        this.setMeasuredDimension(compSize, compSize);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        /* 1、初始化矩形区域
         */
        offY = 10f;
        offX = 10f;
        // A 10 px margin on each side, taken from the width only, since onMeasure keeps the view
        // square. Example: w = 220 gives size 200 and a drawing rectangle from (10,10) to
        // (210,210).
        size =  w - offX - offY;
        // size < 0 时，用默认size
        // (防止w<offX+offY，如w=10，offX=20 => size=-10)
        if (size <= 0) {
            // Keeps the rectangles and the gradient radius positive when w is 20 or less.
            size = 1f;
        }
        // 绘制范围
        ovals[0] = new RectF(0 + offX,
                0 + offY,
                size + offX,
                size + offY);

        /* 设置内层背景径向渐变
         */
        RadialGradient radialGradientShader = new RadialGradient((size + offX) * 0.36f, 
                (size + offY) * 0.14f, 
                size, 
                gradientColors, 
                gradientPositions, 
                Shader.TileMode.CLAMP);
        // The highlight centre sits up and to the left: for size 200 it is at (75.6, 29.4), with
        // radius 200, fading to transparent at the edge.
        paints[2].setShader(radialGradientShader);
        ovals[2] = new RectF(0 + offX,
                0 + offY,
                size + offX,
                size + offY);
        
        /* 设置边框
         */
        LinearGradient linearGradientShader = new LinearGradient(0 + offX,
                0 + offY,
                0 + offX,
                (size + offY) / 2,
                colorFrom,
                colorTo,
                Shader.TileMode.CLAMP);
        // A vertical gradient from the top of the rectangle to (size + offY) / 2, which is 105 for
        // size 200, clamped to colorTo below that point.
        paints[3].setShader(linearGradientShader);
        // One pixel lower than the disc, so the stroke's top sits just inside the disc's upper
        // edge.
        ovals[3] = new RectF(0 + offX,
                1 + offY,
                size + offX,
                size + offY + 1);
        
        super.onSizeChanged(w, h, oldw, oldh);
    }
    /**
     * Paint数组
     */
    private Paint[] paints;
    /**
     * useCenter数组
     */
    private boolean[] useCenters = new boolean[4];
    /**
     * 矩形数组（绘制区域）
     */
    private RectF[] ovals = new RectF[4];
    
    /**
     * 设置数据
     * 
     * @param datas
     */
    public void setDatas(ArrayList<MWPieViewDataItem> datas) 
    {
        this.datas = datas;
        if (datas.size() > 0) {
            // The background disc takes the color of the item at index 0, whichever item that is;
            // an empty list keeps the previous color. datas must not be null here.
            maxPercPieColor = datas.get(0).color;
        }
        invalidate();
    }
    
    private ArrayList<MWPieViewDataItem> datas;
    
    @Override
    protected void onDraw(Canvas c)
    {
        // Drawing order sets the layering: background disc, then slices, then the translucent
        // highlight over everything, then a border arc from -180 sweeping 180 degrees, the upper
        // half from 9 o'clock over 12 to 3.
        if (datas != null) {
            // 圈（背景）
            paints[1].setColor(this.maxPercPieColor);
            // ovals[0] and ovals[2] are the same rectangle, so this disc shows wherever the slices
            // fall short of 360 degrees.
            c.drawArc(ovals[0], 0, 360, useCenters[0], paints[1]);
            // 饼
            int currAngle = 0;
            for (MWPieViewDataItem item : datas) 
            {
                paints[0].setColor(item.color);
                // percent is taken as a fraction of the circle, so 0.25 gives 90 degrees. Each
                // slice is rounded on its own, so the sweeps may total slightly more or less than
                // 360.
                int sweep = Math.round(item.percent * 360);
                c.drawArc(ovals[2], currAngle, sweep, useCenters[0], paints[0]);
                // Slices start at 0 degrees, the 3 o'clock position, and run clockwise, each
                // beginning where the previous one ended.
                currAngle += sweep;
            }
            // 填充（内层）
            c.drawArc(ovals[2], 0, 360, useCenters[0], paints[2]);
            // 边框
            c.drawArc(ovals[3], -180, 180, useCenters[3], paints[3]);
        }
    }
}
