/*
 * A sign-in tile that shows a date and a signed or unsigned label, built from an inflated layout.
 * setInfo() sets the date and then chooses the text colour, background drawable and state label
 * from the boolean. The handler is only stored through setHandler().
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

public class WSSignDateView extends LinearLayout implements MWIInit
{
    private LinearLayout linearLayout;
    private TextView tvState, tvDate;
    
    /**
     * Background for the signed state; BG_NORMAL below is used for the unsigned state.
     */
    private static final int BG_PRESSED = R.drawable.icon_signindate_pressed;
    
    private static final int BG_NORMAL = R.drawable.icon_signindate_normal;
    
    /**
     * Hex colour strings are parsed on each setInfo() call by Color.parseColor.
     */
    private static final String TEXT_COLOR_SIGNED = "#d6c5d4";
    
    private static final String TEXT_COLOR_UNSIGNED = "#ffffff";
    
    private Context context;
    private Handler handler;
    
    public WSSignDateView(Context context)
    {
        super(context);
        
        this.context = context;
        
        // Both constructors inflate the layout, so the text views exist before setInfo() is
        // called.
        initControls();
    }
    
    public WSSignDateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initControls();
    }
    public void setHandler(Handler handler) {
		this.handler = handler;
	}
    @Override
    public void initDatas()
    {
        
    }
    
    @Override
    public void initControls()
    {
        // With attachToRoot true, inflate returns this view, so v.findViewById searches the same
        // children as this.findViewById.
        View v = LayoutInflater.from(this.context).inflate(R.layout.wdgt_sign_date, this, true);
        linearLayout = (LinearLayout) v.findViewById(R.id.LinearLayout);
        tvState = (TextView) v.findViewById(R.id.tv_sign_state);
        tvDate = (TextView) v.findViewById(R.id.tv_sign_date);
    }
    
    /**
     * Signed sets muted text and the pressed background. Unsigned sets white text and the
     * normal background.
     */
    public void setInfo(boolean isSigned, String datetime)
    {
        // The date is set the same way for both states; TextView shows a null date as empty text.
        this.tvDate.setText(datetime);
        
        if (isSigned)
        {
            // The date and the state label always get the same colour.
            tvDate.setTextColor(Color.parseColor(TEXT_COLOR_SIGNED));
            tvState.setTextColor(Color.parseColor(TEXT_COLOR_SIGNED));
            linearLayout.setBackgroundResource(BG_PRESSED);
            tvState.setText("已签");
        }
        else
        {
            tvDate.setTextColor(Color.parseColor(TEXT_COLOR_UNSIGNED));
            tvState.setTextColor(Color.parseColor(TEXT_COLOR_UNSIGNED));
            linearLayout.setBackgroundResource(BG_NORMAL);
            
            tvState.setText("未签");
        }
    }
}
