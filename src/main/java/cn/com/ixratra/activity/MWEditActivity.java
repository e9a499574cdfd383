/*
 * Base edit screen. After the base initControls sets the layout, it finds the delete button,
 * styles the nav bar buttons, and wires delete only for an existing record. Each resume rebinds
 * the right nav button so it closes any popup and calls save. save, del and the info hooks are
 * left for subclasses.
 */
package cn.com.ixratra.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.com.ixratra.R;
import cn.com.ixratra.exception.MHException;
import cn.com.ixratra.ui.MWSlidePopupView;

public class MWEditActivity extends MWBaseActivity {
	protected boolean mIsNew = true;
	protected long mId = 0;

	public void setId(long id) {
		this.mId = id;
	}

	public long getId() {
		return mId;
	}

	public boolean isNew() {
		return mIsNew;
	}

	public void setIsNew() {
		// Example: an id of 0 or -5 gives a new record, and 12 gives an existing one. Call this
		// after setId, because until then mIsNew keeps its default of true.
		mIsNew = mId <= 0;
	}

	protected View mPrevColLine;
	protected View mPrevRow;
	protected Drawable mPrevRowBkg;

	protected Button mBtnDel;

	protected int mUpdateLocation = -1;

	@Override
	public void onResume() {
		super.onResume();
		bindRightBtnEvent();
	}

	@Override
	public void initControls() {
		super.initControls();

		bindControls();

		fillControls();

		bindControlsEvent();
	}

	public void bindControls() {
		rootView = (ViewGroup) getWindow().getDecorView();
		mBtnDel = (Button) findViewById(getDelButtonResId());
	}

	public int getDelButtonResId() {
		return -1;
	}

	public void fillControls() {
		// Requires a nav bar id from getNavbarResId so that nb was found.
		nb.setLeftButtonBkg(R.drawable.brown_button_click);
		nb.setRightButtonBkg(R.drawable.green_button_click);
	}

	public void fillDatas() throws Exception {

	}

	public void bindRightBtnEvent() {
		nb.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MWSlidePopupView.closeWindow(popWnd);
				save();
			}
		});
	}

	public void bindControlsEvent() {
		// Requires getDelButtonResId to be overridden so that the button exists.
		mBtnDel.setText(R.string.del);

		// mId is read while controls are built, so setId must run in initDatas or earlier. For a
		// new record the button keeps the visibility its layout gives it.
		if (mId > 0) {
			mBtnDel.setVisibility(View.VISIBLE);
			mBtnDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					del();
				}
			});
		}
	}

	public void saveInfo() throws MHException {

	}

	public String getInfoTitle() {
		return "";
	}

	public String getInfoTypeDesc() {
		return "";
	}

	public void save() {

	}

	public void del() {
		MWSlidePopupView.closeWindow(popWnd);
	}

	public void setReturnResult() {

	}
}
