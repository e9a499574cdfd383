/*
 * Horizontal bar built in code: a left button, a title taking the remaining width, and two right
 * buttons, each given a fixed resource id so other code can find them. setLeftButton and
 * setRightButton1 show a button and set its text, background and click listener; the title and the
 * right buttons' visibility have their own setters.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JoyReading.R;

/**
 * 页面顶部导航栏：左按钮（返回）、标题、右侧两个按钮
 */
public class WSTopNavBar extends LinearLayout {
	private Button btnLeft;
	private TextView tvTitle;
	private Button btnRight;
	private Button btnRight1;

	public WSTopNavBar(Context context) {
		this(context, null);
	}

	public WSTopNavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.parseColor("#C5363D"));
		// 4 dp of padding on every side, e.g. 8 px at density 2.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		btnLeft = newButton(context, R.id.btn_topnavbar_left);
		addView(btnLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvTitle = new TextView(context);
		tvTitle.setId(R.id.tv_topnavbar_title);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvTitle.setSingleLine(true);
		// Width 0 with weight 1 makes the title fill the space between the buttons and centres it
		// there.
		addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		btnRight = newButton(context, R.id.btn_topnavbar_right);
		addView(btnRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btnRight1 = newButton(context, R.id.btn_topnavbar_right1);
		addView(btnRight1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private Button newButton(Context context, int id) {
		Button b = new Button(context);
		b.setId(id);
		b.setTextColor(Color.WHITE);
		// Clearing both minimum widths lets a button shrink to its text or background instead of
		// the theme's default width.
		b.setMinWidth(0);
		b.setMinimumWidth(0);
		return b;
	}

	private void setButton(Button b, int textResId, int bkgResId, OnClickListener l) {
		b.setVisibility(View.VISIBLE);
		// A text id of 0 clears the text; a background id of 0 keeps the current background.
		if (textResId != 0) {
			b.setText(textResId);
		} else {
			b.setText("");
		}
		if (bkgResId != 0) {
			b.setBackgroundResource(bkgResId);
		}
		b.setOnClickListener(l);
	}

	public void setLeftButton(int textResId, int bkgResId, OnClickListener l) {
		setButton(btnLeft, textResId, bkgResId, l);
	}

	public void setRightButton1(int textResId, int bkgResId, OnClickListener l) {
		setButton(btnRight1, textResId, bkgResId, l);
	}

	public void setTitle(int resId) {
		tvTitle.setText(resId);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * GONE rather than INVISIBLE, so the title widens into the freed space.
	 */
	public void setRightButtonIsHidden(boolean hidden) {
		btnRight.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	public void setRightButtonIsHidden1(boolean hidden) {
		btnRight1.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}
}
