/*
 * Specializes AbstractSpinerAdapter to String items, only passing the context to its parent.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;

/** 
 * 类描述：默认的不带对象的适配器
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String>{
	
	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}
