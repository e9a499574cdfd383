/*
 * Shows a bottom slide dialog with a message and either an OK/Cancel pair or a single acknowledge
 * button, built on MWSlideDialog. The static show methods construct and display it in one call. A
 * click on a wired button first dismisses the dialog through the base class, then goes to the
 * optional ButtonOnClickListener, which can tell the buttons apart by the view it receives.
 */
package cn.com.ixratra.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ixratra.R;

public class MWMessageDialog extends MWSlideDialog
{
    public enum Type
    {
        NONE,
        IKNOW,
    }
    
    private Type mType;
    
    private String mMsg;
    
    private ButtonOnClickListener mBtnListener;
    
    /**
     * 显示知道了框
     * 
     * @param context
     * @param message
     * @param type
     */
    public static void show(Context context, String message, Type type)
    {
        MWMessageDialog msgDlg = new MWMessageDialog(context, message, type);
        msgDlg.show();
    }
    
    public static void show(Context context, String message,
            ButtonOnClickListener btnListener)
    {
        show(context, message, Type.NONE, btnListener);
    }
    
    /**
     * 显示提示信息框
     * 
     * @param context
     * @param message
     */
    public static void show(Context context, String message)
    {
        show(context, message, Type.NONE);
    }
    
    /**
     * 显示提示信息框
     * 
     * @param context
     * @param message
     * @param type
     * @param btnListener
     */
    public static void show(Context context, String message, Type type,
            ButtonOnClickListener btnListener)
    {
        MWMessageDialog msgDlg = new MWMessageDialog(context, 
                message, type, btnListener);
        msgDlg.show();
    }
    
    public MWMessageDialog(Context context, String message)
    {
        this(context, message, Type.NONE, null);
    }
    
    public MWMessageDialog(Context context, String message,
            ButtonOnClickListener btnListener)
    {
        this(context, message, Type.NONE, btnListener);
    }
    
    public MWMessageDialog(Context context, String message, Type type)
    {
        this(context, message, type, null);
    }
    
    public MWMessageDialog(Context context, String message, Type type,
            ButtonOnClickListener l)
    {
        // The base constructor already runs initDatas and initControls before mMsg and mType are
        // assigned, so that first pass sees both as null and takes the non-IKNOW branch. The calls
        // below repeat both steps with the real values and a newly set content view.
        super(context);
        mMsg = message;
        mType = type;
        mBtnListener = l;
        
        this.initDatas();
        this.initControls();
    }
    
    @Override
    public int getViewResId()
    {
        // initControls looks up tvMessage, btnOK and btnCancel, so the layout has to provide all
        // three.
        return R.layout.wdgt_message_dialog;
    }
    
    private Button mBtnOk;
    
    @Override
    public void initControls()
    {
        // Sets the content view first; the findViewById calls below depend on it.
        super.initControls();
        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvMessage.setText(mMsg);
        mBtnOk = (Button) findViewById(R.id.btnOK);
        mBtnOk.setOnClickListener(this);
        mBtnCancel = (Button) findViewById(R.id.btnCancel);
        
        // IKNOW turns btnOK into a single gray acknowledge button and hides Cancel. Any other
        // type, including NONE or null, shows both buttons with this dialog as their listener.
        if (mType == Type.IKNOW)
        {
            mBtnOk.setBackgroundResource(
                    R.drawable.slide_dialog_gray_button_click);
            mBtnOk.setText(R.string.iknow);
            mBtnOk.setVisibility(View.VISIBLE);
            mBtnCancel.setVisibility(View.GONE);
        }
        else
        {
            mBtnCancel.setOnClickListener(this);
            mBtnCancel.setVisibility(View.VISIBLE);
        }
    }
    
    private Button mBtnCancel;

    @Override
    public void onClick(View v)
    {
        // Dismisses first, then forwards the clicked view. For IKNOW only btnOK has a listener, so
        // only it reaches here.
        super.onClick(v);
        if (mBtnListener != null)
        {
            mBtnListener.onClick(v);
        }
    }
}
