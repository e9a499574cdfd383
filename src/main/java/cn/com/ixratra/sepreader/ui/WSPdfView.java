/*
 * A frame that inflates the PDF layout into itself from either constructor, so it is filled as
 * soon as it is built.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

public class WSPdfView extends FrameLayout implements MWIInit {

	private View view;
	private Context context;

	public WSPdfView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initControls();
		initDatas();
	}

	public WSPdfView(Context context) {
		super(context);
		this.context = context;
		initControls();
		initDatas();
	}

	/**
	 * The layout was attached to this frame, so inflate returned the frame itself, and this method
	 * returns this view, not the layout's top child.
	 */
	public View getView() {
		return view;
	}

	@Override
	public void initDatas() {
	}

	@Override
	public void initControls() {
		view = LayoutInflater.from(context).inflate(R.layout.wdgt_pdf1, this,
				true);

	}

}
