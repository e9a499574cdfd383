/*
 * Shows a popup panel for font size, font choice and line spacing, built in initRootView from the
 * wdgt_font_set layout. Its controls do not change the text themselves; each one posts a
 * ReadWindowEvent message to the handler passed to the constructor, which acts on it. Line spacing
 * is the only setting written here, into the shared ReaderConfig cssstyle value, before the
 * message is sent.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.bean.ReaderConfig;

import com.JoyReading.R;

/**
 * 字体设置窗口
 *  */
public class FontSetView extends BasePopupWindowView {

	/**字体减*/
	private ImageView ivReduce;
    
	/**字体加*/
    private ImageView ivAdd;
    
    /**行间距样式1*/
    private RadioButton rb1;
    
    /**行间距样式2*/
    private RadioButton rb2;
    
    /**行间距样式3*/
    private RadioButton rb3;
    
    /**行间距样式4*/
    private RadioButton rb4;
    
    /**行间距布局*/
    private LinearLayout ll;
    
    /**阅读器设置*/
    private ReaderConfig config;
    
    /**字体选择按钮*/
    private LinearLayout llFont;
    
    /**阅读样式*/
    private RadioGroup rg;
    
    /**判断是否是txt阅读类型*/
    private boolean txt;
    
	public boolean isTxt() {
		return txt;
	}

	/**
	 * Can overwrite the flag that initRootView sets from the hosting activity's class name.
	 */
	public void setTxt(boolean txt) {
		this.txt = txt;
	}

	public FontSetView(Context context, Handler handler, View relativeView) {
		super(context, handler, relativeView);
	}

	@Override
	protected void initRootView() {
		
		this.rootView = LayoutInflater.from(context).inflate(R.layout.wdgt_font_set, null);
	
	    ll = (LinearLayout)rootView.findViewById(R.id.ll_line_space);
	    // The hosting activity is detected by class name, so an activity named, for example,
	    // BookTxtActivity hides the line-spacing row and marks this view as txt.
	    if(context.getClass().getName().endsWith("TxtActivity")){
	    	
	    	ll.setVisibility(View.GONE);
	    	this.txt = true;
	    }
	    
	    ivReduce = (ImageView)rootView.findViewById(R.id.iv_fontsize_reduce);
	    ivAdd = (ImageView)rootView.findViewById(R.id.iv_fontsize_add);
        
	    ivReduce.setOnClickListener(new ReduceOnClickListener());
	    ivAdd.setOnClickListener(new AddOnClickListener());
        
	    rg = (RadioGroup)rootView.findViewById(R.id.rg_line_space);
	    rb1 = (RadioButton)rootView.findViewById(R.id.rb_1);
	    rb2 = (RadioButton)rootView.findViewById(R.id.rb_2);
	    rb3 = (RadioButton)rootView.findViewById(R.id.rb_3);
	    rb4 = (RadioButton)rootView.findViewById(R.id.rb_4);
	    
	    
	    llFont = (LinearLayout)rootView.findViewById(R.id.ll_font_choice);
	    
	    llFont.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Font choice carries no arguments; the handler decides what happens for
				// FONT_CHOICE.
				Message msg = handler.obtainMessage();
			    msg.what = ReadWindowEvent.FONT_CHOICE;
			    msg.sendToTarget();
				
			}
		});
	    
	    
	    // The saved style is checked before the listener is attached below, so this initial
	    // setChecked does not post LINE_SPACE_CHANGED.
	    config = ReaderConfig.getInstance(context);
	    int cssstyle = config.getCssstyle();
	    switch (cssstyle) {
		case 1:
			rb1.setChecked(true);
			break;
		case 2:
			rb2.setChecked(true);
			break;
		case 3:
			rb3.setChecked(true);
			break;
		case 4:
			rb4.setChecked(true);
			break;
		// Values outside 1 to 4 leave no spacing button checked.
		default:
			break;
		}
	    
	    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				//发出了设置重新生成窗体的请求
		        Message msg = handler.obtainMessage();
		        msg.what = ReadWindowEvent.LINE_SPACE_CHANGED;
		        // The config is written before the message is sent, so the handler sees the new
		        // style; an id matching no button still sends the message with the style
		        // unchanged.
		        if(checkedId == rb1.getId()){
		        	config.setCssstyle(1);
		            
		        }else if(checkedId == rb2.getId()){
		        	config.setCssstyle(2);
		            
		        }else if(checkedId == rb3.getId()){
		        	config.setCssstyle(3);
		            
		        }else if(checkedId == rb4.getId()){
		        	config.setCssstyle(4);
		            
		        }
		        msg.sendToTarget();
				
				
			}
		});
	   
	    
	}
	
	@Override
	public void arise() {
		
		// Opening this panel also posts BOTTOM_BAR_GONE to the handler.
		super.arise();
		Message msg = handler.obtainMessage();
	    msg.what = ReadWindowEvent.BOTTOM_BAR_GONE;
	    msg.sendToTarget();
		
	}
	
	/**
	 * 字体增大监听器*/
	private class AddOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			Message msg = handler.obtainMessage();
	        msg.what = ReadWindowEvent.FONTSIZE_CHANGED;
	        // arg1 carries a step of +1; the handler applies it to the font size.
	        msg.arg1 = 1;
	        msg.sendToTarget();
		}
		
	}
	
	/**
	 * 字体减小监听器*/
	private class ReduceOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			Message msg = handler.obtainMessage();
	        msg.what = ReadWindowEvent.FONTSIZE_CHANGED;
	        // A step of -1, mirroring the increase listener.
	        msg.arg1 = -1;
	        msg.sendToTarget();
		}
		
	}
	
}
