/*
 * Slide-up dialog with three buttons whose labels come from the constructor. The second
 * constructor also fills and reveals a title. Clicks on every button that gets a listener go to
 * onClick, which forwards them unchanged to the supplied ButtonOnClickListener. The receiver tells
 * the buttons apart by view id (btn_dlgside1/2/3). The middle button is hidden when its label is
 * the empty string.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ixratra.ui.MWSlideDialog;

import com.JoyReading.R;

/**
 * 
 * @Title: ContactChoiceDialog.java
 * 
 */
public class ContactChoiceDialog extends MWSlideDialog {
	
	private Button btnContact;
	private Button btnClient;
	private Button btnCancel;
	String redValue;
	String granValue;
	String blankValue;
	ButtonOnClickListener btnClickListener;
	
	public ContactChoiceDialog(String redValue,String granValue,String blankValue,Context context,ButtonOnClickListener buttonOnClickListener) {
		super(context);
		btnClickListener = buttonOnClickListener;
		this.redValue = redValue;
		this.granValue = granValue;
		this.blankValue = blankValue;
		initDatas();
		initControls();
		
		//btnContact
		btnContact = (Button)findViewById(R.id.btn_dlgside1);
		btnContact.setText(redValue);
		btnContact.setOnClickListener(this);
		//btnClient
		btnClient =(Button)findViewById(R.id.btn_dlgside2);
		// Only an exact "" hides the button. A null label is not equal to "", so the button stays
		// visible with null text.
		if ("".equals(granValue)) {
			btnClient.setVisibility(View.GONE);
		}else {
			btnClient.setText(granValue);
			btnClient.setOnClickListener(this);
		}
		//btnCancel
		btnCancel = (Button)findViewById(R.id.btn_dlgside3);
		btnCancel.setText(blankValue);
		btnCancel.setOnClickListener(this);
	}
	
	public ContactChoiceDialog(String redValue,String granValue,String blankValue, String dialogTitle,Context context,ButtonOnClickListener buttonOnClickListener) {
		super(context);
		btnClickListener = buttonOnClickListener;
		this.redValue = redValue;
		this.granValue = granValue;
		this.blankValue = blankValue;
		initDatas();
		initControls();
		
		//btnContact
		btnContact = (Button)findViewById(R.id.btn_dlgside1);
		btnContact.setText(redValue);
		btnContact.setOnClickListener(this);
		//btnClient
		btnClient =(Button)findViewById(R.id.btn_dlgside2);
		// A hidden middle button gets no click listener, so the receiver only sees ids of visible
		// buttons.
		if ("".equals(granValue)) {
			btnClient.setVisibility(View.GONE);
		}else {
			btnClient.setText(granValue);
			btnClient.setOnClickListener(this);
		}
		//btnCancel
		btnCancel = (Button)findViewById(R.id.btn_dlgside3);
		btnCancel.setText(blankValue);
		btnCancel.setOnClickListener(this);
		
		// The title view is revealed only for a non-empty title. A null title also passes this
		// test and is shown as null text.
		if (!"".equals(dialogTitle)) {
			TextView tv = (TextView)findViewById(R.id.tvDialogTitle);
			tv.setText(dialogTitle);
			tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// No filtering happens here: the receiver gets the raw clicked view.
		btnClickListener.onClick(v);
	}
	@Override
	public int getViewResId() {
		// This layout must contain the btn_dlgside1–3 and tvDialogTitle ids that the constructors
		// look up.
		return R.layout.wdgt_choice_dialog;
	}
	@Override
	public void initDatas() {
		
	}
	@Override
	public void initControls() {
		super.initControls();
	}
}
