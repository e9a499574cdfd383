/*
 * Base for the reader's top and bottom bars. It holds the context, the handler that receives bar
 * events and the PDF flag, and toggles the bar by visibility. The shown subclasses call
 * initControls from their constructors. That method inflates the layout with initRootView before
 * initChildView and initOnClickListener, because both read rootView.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ixratra.sepreader.spi.ViewCommunalSpi;
import cn.com.ixratra.utils.MWIInit;

abstract public class WSReaderBarBase extends LinearLayout implements MWIInit,ViewCommunalSpi{
	protected Context context;
	protected Handler handler;
	protected View rootView;
	protected Boolean isPdf =false;
	public WSReaderBarBase(Context context,Handler handler,Boolean isPdf) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.isPdf = isPdf;
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public void initDatas() {}
	
	abstract protected void initChildView();
	abstract protected void initOnClickListener();
	
	@Override
	public void show() {
		if(isShowing()){
			dismiss();
		}else{
			arise();
		}
	}

	@Override
	public void dismiss() {
		this.setVisibility(View.GONE);
	}

	@Override
	public boolean isShowing() {
		return this.getVisibility() ==View.VISIBLE ? true:false;
	}
	
	/**
	 * Because attachToRoot is true, inflate returns this bar, so rootView is the bar itself.
	 * Setting it GONE hides the whole bar until arise is called.
	 */
	protected void initRootView(int id){
		rootView = LayoutInflater.from(context).inflate(id, this,true);
		rootView.setVisibility(View.GONE);
	}
	
	/**
	 * Returning true consumes every touch on the bar so it does not reach the page beneath. It
	 * takes effect only when a subclass calls this method.
	 */
	protected void initOnTouchListener() {
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void arise() {
		this.setVisibility(View.VISIBLE);
	}
	
	abstract public void setIsPdf(Boolean isPdf);
}
