/*
 * Shows a message with a seconds countdown in an inflated dialog layout, and calls the
 * CloseListener when the countdown ends, when the button view is tapped or when Back is pressed.
 * start seeds the static counter and posts the first tick; the Handler then decrements it once per
 * second and refreshes the text. Every close path sets the counter to -1 first, so no further
 * ticks reach the listener. The listener must be set before any of these paths runs, because it is
 * called without a null check.
 */
package com.zaltero.ninemonth.util.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JoyReading.R;

public class WaitDialog extends ViewGroup
{
    /**
     * Static, so all WaitDialog instances share it: a positive value is the seconds left, 0 means
     * the close is due on the next tick, and -1 means closed, which makes later ticks do nothing.
     */
    private static int   mPositiveCount=0;

    private Context      mContext;

    private View         dialog;

    private String       info;

    private TextView     mTextViewInfo;

    private TextView     mTextViewButton;

    private CloseListener mCloseListener;

    // Counts down once per second; closes the dialog when the count runs out
    private Handler      mHandler=new Handler(){

                                    @Override
                                    public void handleMessage(Message msg)
                                    {
                                        // Trace of start(3): the tick at 200 ms shows 2, then 1 s
                                        // later 1, then 0, and the tick after that takes the else
                                        // branch and closes, so the text starts one below the
                                        // given value.
                                        if(mPositiveCount>0)
                                        {
                                            mPositiveCount--;
                                            if (null != mTextViewInfo)
                                            {
                                                mTextViewInfo.setText(getTimeText(mPositiveCount));
                                            }
                                            mHandler.sendEmptyMessageDelayed(0, 1000);
                                        }
                                        else if(mPositiveCount==0)
                                        {
                                            // Setting -1 before notifying makes any later message
                                            // skip both branches, so this path calls the listener
                                            // only once.
                                            mPositiveCount=-1;
                                            mCloseListener.onClickButton();
                                        }
                                    }
                                };

    public WaitDialog(Context context)
    {
        super(context);
        mContext = context;
        setFocusable(true);
        initializeView(context);
    }

    public WaitDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        setFocusable(true);
        initializeView(context);
    }

    private void initializeView(Context context)
    {

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent; onLayout sizes it by hand after it is added as
        // this group's only child.
        dialog = mInflater.inflate(R.layout.dialog, null);
        
        addView(dialog);
    }

    public void setListener(CloseListener listener)
    {
        this.mCloseListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Every child gets this group's full bounds and is made visible. The text views are looked
        // up here, so mTextViewInfo stays null until the first layout pass, which is why the
        // handler checks it.
        int childcount = getChildCount();

        for (int i = 0; i < childcount; i++)
        {
            View view = getChildAt(i);
            view.measure(r - l, b - t);
            view.layout(0, 0, r - l, b - t);
            view.setVisibility(VISIBLE);
        }
        mTextViewInfo = (TextView) findViewById(R.id.dialog_info);
        mTextViewButton = (TextView) findViewById(R.id.dialog_button);
        
        // This re-attaches the click listener on each layout pass, which replaces the previous
        // one.
        mTextViewButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Setting -1 stops any pending countdown tick from calling the listener a second
                // time.
                mPositiveCount=-1;
                mCloseListener.onClickButton();
            }
        });
    }
    
    private String getTimeText(int position){
        // String.valueOf makes an unset info appear as "null". For example, info "Wait" with
        // position 2 gives "Wait(2秒)".
        StringBuilder info2=new StringBuilder(String.valueOf(info));
        info2.append("(").append(position).append("秒)");
        return info2.toString();
    }
    
    public void start(int position){
        // Zero or negative values are ignored and leave the counter unchanged. The first tick
        // comes after 200 ms instead of a full second.
        if(position>0)
        {
            mPositiveCount=position;
            mHandler.sendEmptyMessageDelayed(0, 200);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode==KeyEvent.KEYCODE_BACK){
        	// Back closes the dialog like the button does, and the key event is still passed to
        	// the superclass.
        	mPositiveCount = -1;
            mCloseListener.onClickButton();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public interface CloseListener
    {
        void onClickButton();
    }
}
