/*
 * Plays an animated GIF from a raw resource by decoding it as a Movie and drawing it frame by
 * frame. Each frame is scaled from the density the file was made for to the screen's density. init
 * reads the resource id from the view's styled attributes, loads it through the overridden
 * setImageResource, then builds the scale matrix. onDraw maps elapsed time onto the movie's
 * duration and invalidates itself, so drawing continues for as long as a movie is loaded.
 */
package cn.com.ixratra.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.ixratra.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * GIF动画控件
 * 
 * 支持DPI自适应
 */
public class MWGIFView extends ImageView {
    
    /**
     * Context
     */
    protected Context context;
    
    /**
     * Attribute set
     */
    protected AttributeSet attrs;
    
    /**
     * DefStyle
     */
    protected int defStyle;
    
    /**
     * GIF影片对象
     */
    protected Movie mMovie;
    /**
     * GIF影片开始时间
     */
    protected long mMovieStart = 0;
    /**
     * GIF影片总时间长度
     */
    protected int mDur;
    
    /**
     * 画笔过滤器
     */
    protected PaintFlagsDrawFilter mFilter;
    
    /**
     * DPI类型
     */
    public static enum DPIType {
        DPI120, 
        DPI160, 
        DPI240,
        DPI320,
    }
    
    /**
     * 当前DPI值
     */
    protected float mCurrDpi = 160;

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MWGIFView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.context = context;
        this.attrs = attrs;
        this.defStyle = defStyle;
        
        init();
    }
    
    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     */
    public MWGIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        this.attrs = attrs;

        init();
    }
    
    public MWGIFView(Context context) {
        super(context);
        
        this.context = context;
        
        init();
    }

    /**
     * 初始化影片控件
     */
    protected void init() {
        TypedArray a = context.obtainStyledAttributes(attrs, 
                R.styleable.MWGIFView, defStyle, 0);
        // Only index 0 of the styleable is read. A missing value gives 0, which setImageResource
        // ignores.
        this.setImageResource(a.getResourceId(0, 0));
        a.recycle();
        
        // 产生画笔过滤器
        mFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | 
                Paint.FILTER_BITMAP_FLAG);
        
        // 1）首先初始化缩放矩阵对象
        mScale = getScaleMatrix();
        
    }
    
    @Override
    public void setImageResource(int resId) {
        // Ids of 0 or less are ignored, leaving any current movie playing. This override never
        // calls the ImageView version, so no drawable is set on the view.
        if(resId > 0) {
            // 清空影片
            mMovie = null;
            // Zero means "not started yet", so onDraw begins timing the new movie from its first
            // frame.
            mMovieStart = 0;
            // 加载影片
            try {
                InputStream is = context.getResources()
                        .openRawResource(resId);
                mMovie = Movie.decodeStream(is);
                is.close();
             
                // A failed decode leaves mMovie null, and onDraw then draws nothing. A zero
                // duration becomes 1000 ms, so the modulo in onDraw never divides by zero.
                mDur = mMovie != null ? mMovie.duration() : 0;
                if (mDur == 0) {
                    mDur = 1000;
                }
            } catch (IOException io) {
                // 什么也不做
            }
        }
    }
    
    /**
     * 获取当前DPI值
     * 
     * @return
     */
    public int getCurrDpi() {
        // The screen's density, which differs from mCurrDpi, the density set for the source.
        return this.context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * super.onDraw is not called, so only the movie is drawn, never an ImageView drawable.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制动画
        if (mMovie != null) {
            // Time mapping example: with mDur 800 and 2000 ms since the start, relTime is 2000 %
            // 800 = 400, so playback loops.
            long now = SystemClock.uptimeMillis();
            
            // 开始时间
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            
            // 存档（压栈）
            canvas.save();
            
            // 动画相对时间计算
            int relTime = (int) ((now - mMovieStart) % mDur);

            // -----------------绘制-----------------
            // 2.缩放
            canvas.concat(mScale);
            // The filter turns on anti-aliasing and bitmap filtering so the scaled frames are
            // smoothed.
            canvas.setDrawFilter(mFilter);
            // 3.绘制
            mMovie.setTime(relTime);
            mMovie.draw(canvas, 0, 0);
            // -----------------绘制-----------------
            
            // 还原（出栈）
            canvas.restore();
            
            // 请求重绘
            invalidate();
        }
    }
    
    /**
     * 缩放矩阵对象
     */
    protected Matrix mScale;
    
    /**
     * 设定影片DPI
     * 
     * @param dpiType
     */
    public void setImageResourceDPI(DPIType dpiType) {
        switch (dpiType) {
        // mCurrDpi is the density the GIF was authored for, not the screen's; only these four
        // values can be set.
        case DPI120:mCurrDpi = 120;
            break;
        case DPI160:mCurrDpi = 160;
            break;
        case DPI240:mCurrDpi = 240;
            break;
        case DPI320:mCurrDpi = 320;
            break;
        }
        // Rebuilt at once; while a movie is loaded, onDraw keeps redrawing and picks up the new
        // matrix on its next frame.
        mScale = getScaleMatrix();
    }
    
    /**
     * 构造一个缩放矩阵
     * 
     * @return 缩放矩阵
     */
    public Matrix getScaleMatrix() {
        // 产生缩放矩阵
        Matrix m = new Matrix();
        // 当前DPI
        int currDpi = getCurrDpi();
        // 缩放系数
        float sx = currDpi / mCurrDpi;
        // 设定缩放系数
        m.setScale(sx, sx);
        
        // Scale is screen density over source density. A 480 dpi screen with a 160 dpi source
        // gives 3.0; a 120 dpi screen with a 240 dpi source gives 0.5. getCurrDpi returns an int,
        // but mCurrDpi is a float, so the division keeps its fraction.
        return m;
    }

}
