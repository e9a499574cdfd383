/*
 * Base custom View that stores its context and an optional Handler for subclasses. Only the
 * two-argument constructor or setHandler supplies the handler, and getHandler returns that field
 * instead of the View's own handler.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Description：WS自定义VIew的基类
 */
public abstract class WSBaseView extends View {

	/**Handler对象*/
	protected Handler handler;
	
	/**Contxt对象*/
	protected Context context;
	
	/**
	 * 构造函数(初始化)
	 * @param context
	 */
	public WSBaseView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * 构造函数（初使化）
	 * @param context
	 * @param handler  ： Handler对象
	 */
	public WSBaseView(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
	}

	public WSBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Returns null until a handler is injected, even when the view is attached.
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}
	
	/**
	 * setHandler: 设置handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
