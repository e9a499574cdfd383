/*
 * Base dialog that fills the screen width and sits at the bottom, using a transparent window
 * background and, by default, the bottom_slide_dialog theme. The constructor calls the initDatas
 * and initControls hooks, so subclass overrides run before the subclass's own fields are assigned.
 * Any click handled here dismisses the dialog.
 */
package cn.com.ixratra.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.ixratra.R;

public class MWSlideDialog extends Dialog implements View.OnClickListener
{
    protected Context mContext;
    
    protected Window mWnd;

    public MWSlideDialog(Context context)
    {
        this(context, R.style.bottom_slide_dialog);
    }
    
    public MWSlideDialog(Context context, int theme)
    {
        super(context, theme);
        mContext = getContext();
        mWnd = getWindow();
        mWnd.setBackgroundDrawableResource(R.drawable.transparent);
        this.initDatas();
        this.initControls();
    }
    
    public void initDatas()
    {
        
    }

    public int getViewResId()
    {
        return 0;
    }
    
    public void initControls()
    {
        // Subclasses choose their layout by overriding getViewResId.
        this.setContentView(this.getViewResId());
    }

    @Override
    public void onClick(View v)
    {
        this.dismiss();
    }
    
    @Override
    public void show()
    {
        WindowManager.LayoutParams params = mWnd.getAttributes();
        // The window attributes are reapplied on each show, just before the dialog appears;
        // overriding getGravity places the dialog elsewhere.
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.gravity = this.getGravity();
        mWnd.setAttributes(params);
        super.show();
    }
    
    public int getGravity()
    {
        return Gravity.BOTTOM;
    }
    
    public interface ButtonOnClickListener
    {
        public void onClick(View v);
    }
}
