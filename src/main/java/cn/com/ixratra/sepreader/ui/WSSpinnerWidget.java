/*
 * A labelled value field that opens a SpinerPopWindow drop-down of names when it is tapped
 * anywhere. Choosing a row calls onItemClick(), which writes the chosen name into the value text.
 * It can be linked to a dependent widget through setmWSSpinnerWidget(), whose value is blanked
 * when this selection changes. initDatas(List, int) and reSetDatas() replace the list and refresh
 * the popup, and reSetDatas() also opens it.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixratra.sepreader.adapter.AbstractSpinerAdapter;
import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.List;

public class WSSpinnerWidget extends LinearLayout implements MWIInit,
		AbstractSpinerAdapter.IOnItemSelectListener {
	private TextView tvKey;
	private TextView tvValue;
	private SpinerPopWindow mSpinerPopWindow;

	/**
	 * Replaced by reference in initDatas(List, int) and reSetDatas(), so the popup and this widget
	 * read the caller's list.
	 */
	public List<String> nameList = new ArrayList<String>();
	protected Context mContext;

	private String curValue;
	private WSSpinnerWidget mWSSpinnerWidget;

	public WSSpinnerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		// initControls() must come first, because it creates the popup that later data calls
		// refresh.
		initControls();
		initDatas();
	}

	@Override
	public void initDatas() {
	}

	public String getCurValue() {
		return curValue;
	}

	public void setCurValue(String curValue) {
		this.curValue = curValue;
	}

	public WSSpinnerWidget getmWSSpinnerWidget() {
		return mWSSpinnerWidget;
	}

	public void setmWSSpinnerWidget(WSSpinnerWidget mWSSpinnerWidget) {
		this.mWSSpinnerWidget = mWSSpinnerWidget;
	}

	public String getValue()
	{
		return this.tvValue.getText().toString();
	}
	
	public void initDatas(List<String> nameList, int city) {

		// The int overload of setText treats city as a string resource id, not as a number to
		// print.
		this.tvKey.setText(city);
		this.nameList = nameList;
		mSpinerPopWindow.refreshData(nameList, 0);

	}
	
	public void setInitVlaue(String value) {
		this.tvValue.setText(value);
	}

	@Override
	public void initControls() {
		LayoutInflater.from(mContext).inflate(R.layout.wdgt_spinner, this, true);

		this.tvKey = (TextView) this.findViewById(R.id.tv_key);
		this.tvValue = (TextView) this.findViewById(R.id.tv_value);


		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				showSpinWindow();
			}
		});

		mSpinerPopWindow = new SpinerPopWindow(mContext);
		mSpinerPopWindow.setItemListener(this);
	}

	private void setValue(int pos) {
		// A position of -1, or one at or past the list size, leaves the value text unchanged.
		if (pos >= 0 && pos < nameList.size()) {
			String value = nameList.get(pos);
			tvValue.setText(value);
		}
	}

	public void showSpinWindow() {
		// The popup width matches the value text, so the drop-down lines up under it.
		mSpinerPopWindow.setWidth(tvValue.getWidth());
		mSpinerPopWindow.showAsDropDown(tvValue);
	}

	@Override
	public void onItemClick(int pos) {

		// The previous value is captured before setValue(pos) changes it. Example: previous "A",
		// row 1 is "B", so the values differ and the dependent widget is cleared; choosing "A"
		// again leaves it alone.
		curValue = tvValue.getText().toString();
		setValue(pos);

		// clear the dependent spinner when the selection changed
		if (mWSSpinnerWidget != null && !curValue.equals(tvValue.getText().toString())) {
			// The dependent widget's shown value becomes empty.
			mWSSpinnerWidget.setValue("");
		}
	}

	public void setValue(String string)
	{
		this.tvValue.setText("");
	}

	public void reSetDatas(List<String> list, int city) {
		this.tvKey.setText(city);
		this.nameList = list;
		mSpinerPopWindow.refreshData(nameList, 0);
		// Unlike initDatas(List, int), this opens the drop-down at once with the new list.
		this.showSpinWindow();
	}
}
