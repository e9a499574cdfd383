/*
 * A rank tab bar that inflates its layout into itself with the context inherited from WSBaseTabBar
 * and keeps its left, centre and right tab containers. Inflation happens in the constructor, so
 * the view is ready without a separate initControls call.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.JoyReading.R;

public class WSBookcityRankTabBar extends WSBaseTabBar {
	private LinearLayout lefttab;
	private LinearLayout centertab;
	private LinearLayout righttab;

	public WSBookcityRankTabBar(Context context, AttributeSet attr) {
		super(context, attr);

		initControls();
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void initControls() {
		LayoutInflater.from(mContext).inflate(R.layout.bookcity_rank_tab, this,
				true);

		lefttab = (LinearLayout) findViewById(R.id.rank_left_tab);
		centertab = (LinearLayout) findViewById(R.id.rank_center_tab);
		righttab = (LinearLayout) findViewById(R.id.rank_right_tab);
	}

}
