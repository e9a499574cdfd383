/*
 * Binds a checkbox preference to one of three boolean settings held by the shared OptionSupport
 * instance, chosen by comparing the preference key with string resources. The constructor loads
 * the stored value into the box, and each click writes the toggled state back.
 */
package com.zaltero.ninemonth.support.OptionSupport;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.JoyReading.R;

public class OptionCheckBox extends CheckBoxPreference {
	private Context mContext = null;
	private String mKey = null;
	private OptionSupport mSupport = null;

	public OptionCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mKey = this.getKey();
		init();
	}
	
	private void init(){
		mSupport = OptionSupport.getInstance(mContext);
		if(mContext.getString(R.string.key_beziercurve).equals(mKey)){
			super.setChecked(mSupport.getBezierCurve());
		}
		if(mContext.getString(R.string.key_reflow_model).equals(mKey)){
			super.setChecked(mSupport.getImageByReflow());
		}
		if(mContext.getString(R.string.key_page_or_pages_setting).equals(mKey)){
			super.setChecked(mSupport.getFlingOnePage());
		}
		
	}

	public OptionCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
	}

	public OptionCheckBox(Context context) {
		this(context, null);
	}
	
	@Override
	protected void onClick() {
		super.onClick();
		// super.onClick has already toggled the box, so isChecked here is the new state. For the
		// reflow and page keys the box is then reset from the stored value, so it shows what
		// OptionSupport kept.
		if(mContext.getString(R.string.key_beziercurve).equals(mKey)){
			mSupport.setBezierCurve(super.isChecked());
		}
		if(mContext.getString(R.string.key_reflow_model).equals(mKey)){
			mSupport.setImageByReflow(super.isChecked());
			super.setChecked(mSupport.getImageByReflow());
		}
		if(mContext.getString(R.string.key_page_or_pages_setting).equals(mKey)){
			mSupport.setFlingOnePage(super.isChecked());
			super.setChecked(mSupport.getFlingOnePage());
		}
	}
}
