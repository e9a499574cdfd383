/*
 * Shows a color dialog with three top slots, each holding a color number, and a palette of nine
 * swatches below them. When the dialog view is bound, the slots are loaded from OptionSupport and
 * each is matched to its palette swatch. Clicks then go through changeFocus, which either moves
 * focus between slots or gives the focused slot the tapped swatch's color. Only a positive close
 * writes the three slot colors back to OptionSupport.
 */
package com.zaltero.ninemonth.support.OptionSupport;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.JoyReading.R;

import java.util.ArrayList;

public class OptionColor extends DialogPreference {
	private Context mContext = null;
	private String mKey = null;
	private OptionSupport mSupport = null;

	private ImageView mImgBtnFirst = null;
	private ImageView mImgBtnSecond = null;
	private ImageView mImgBtnThird = null;
	private ImageView mImgBtnBlack = null;
	private ImageView mImgBtnBlue = null;
	private ImageView mImgBtnBlueness = null;
	private ImageView mImgBtnGreen = null;
	private ImageView mImgBtnOrange = null;
	private ImageView mImgBtnPurple = null;
	private ImageView mImgBtnPink = null;
	private ImageView mImgBtnRed = null;
	private ImageView mImgBtnYellow = null;
	/**
	 * These are parallel lists: mImgBtnTops[i] shows the color number in mTopIds[i], and
	 * mImgBtnBottoms[i] shows mBottomIds[i].
	 */
	private ArrayList<ImageView> mImgBtnTops = null;
	private ArrayList<Integer> mTopIds = null;
	private ArrayList<ImageView> mImgBtnBottoms = null;
	private ArrayList<Integer> mBottomIds = null;
	/**
	 * For each top slot this holds the palette index of its color, or -1 from findId when no
	 * swatch matches. mFocusTop is the focused slot, from 0 to 2, and it is not reset when the
	 * dialog is rebound, so focus carries over between openings.
	 */
	private int[] mFocusBottoms = null;
	private int mFocusTop = 0;

	public OptionColor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mKey = super.getKey();
		init();
	}

	private void init() {
		setTitle(mContext.getString(R.string.key_color));

		// The dialog layout is set only for the color key; any other key gets no layout from here.
		if (mContext.getString(R.string.key_color).equals(mKey)) {
			setDialogLayoutResource(R.layout.fhhs_color);
		}

		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
		mSupport = OptionSupport.getInstance(mContext);
	}

	public OptionColor(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.dialogPreferenceStyle);
	}

	public OptionColor(Context context) {
		this(context, null);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		mImgBtnFirst = (ImageView) view.findViewById(R.id.op_main_color_first);
		mImgBtnSecond = (ImageView) view.findViewById(R.id.op_main_color_second);
		mImgBtnThird = (ImageView) view.findViewById(R.id.op_main_color_third);

		mImgBtnBlack = (ImageView) view.findViewById(R.id.op_main_color_default_black);
		mImgBtnBlue = (ImageView) view.findViewById(R.id.op_main_color_default_blue);
		mImgBtnBlueness = (ImageView) view.findViewById(R.id.op_main_color_default_blueness);
		mImgBtnGreen = (ImageView) view.findViewById(R.id.op_main_color_default_green);
		mImgBtnOrange = (ImageView) view.findViewById(R.id.op_main_color_default_orange);
		mImgBtnPurple = (ImageView) view.findViewById(R.id.op_main_color_default_purple);
		mImgBtnPink = (ImageView) view.findViewById(R.id.op_main_color_default_pink);
		mImgBtnRed = (ImageView) view.findViewById(R.id.op_main_color_default_red);
		mImgBtnYellow = (ImageView) view.findViewById(R.id.op_main_color_default_yellow);

		// This list is rebuilt on every bind from OptionSupport, so edits dropped by a cancelled
		// dialog do not survive to the next opening.
		mTopIds = new ArrayList<Integer>();
		mTopIds.add(mSupport.getImageFirst());
		mTopIds.add(mSupport.getImageSecond());
		mTopIds.add(mSupport.getImageThird());
		mTopIds.trimToSize();

		mBottomIds = new ArrayList<Integer>();
		mBottomIds.add(mSupport.getColorNumByRID(R.id.op_main_color_default_black));
		mBottomIds.add(mSupport.getColorNumByRID(R.id.op_main_color_default_blue));
		mBottomIds.add(mSupport.getColorNumByRID(R.id.op_main_color_default_blueness));
		mBottomIds.add(mSupport.getColorNumByRID(R.id.op_main_color_default_green));
		mBottomIds.add(mSupport.getColorNumByRID(R.id.op_main_color_default_orange));
		mBottomIds.add(mSupport.getColorNumByRID(R.id.op_main_color_default_purple));
		mBottomIds.add(mSupport.getColorNumByRID(R.id.op_main_color_default_pink));
		mBottomIds.add(mSupport.getColorNumByRID(R.id.op_main_color_default_red));
		mBottomIds.add(mSupport.getColorNumByRID(R.id.op_main_color_default_yellow));
		mBottomIds.trimToSize();

		mImgBtnTops = new ArrayList<ImageView>();
		mImgBtnTops.add(mImgBtnFirst);
		mImgBtnTops.add(mImgBtnSecond);
		mImgBtnTops.add(mImgBtnThird);
		mImgBtnTops.trimToSize();

		mImgBtnBottoms = new ArrayList<ImageView>();
		mImgBtnBottoms.add(mImgBtnBlack);
		mImgBtnBottoms.add(mImgBtnBlue);
		mImgBtnBottoms.add(mImgBtnBlueness);
		mImgBtnBottoms.add(mImgBtnGreen);
		mImgBtnBottoms.add(mImgBtnOrange);
		mImgBtnBottoms.add(mImgBtnPurple);
		mImgBtnBottoms.add(mImgBtnPink);
		mImgBtnBottoms.add(mImgBtnRed);
		mImgBtnBottoms.add(mImgBtnYellow);
		mImgBtnBottoms.trimToSize();

		// Maps each slot's color number to a resource id and then to a palette index. For example,
		// a slot holding the red swatch's number yields 7, its place in mImgBtnBottoms.
		mFocusBottoms = new int[mTopIds.size()];
		for (int i = 0; i < mTopIds.size(); i++) {
			int id = mSupport.getRIdByColorNum(mTopIds.get(i));
			mFocusBottoms[i] = findId(id);
		}

		for (int i = 0; i < mTopIds.size(); i++) {
			int drawableId = mSupport.getDrawableIdByColorNum(mTopIds.get(i), i == mFocusTop);
			mImgBtnTops.get(i).setImageDrawable(mContext.getResources().getDrawable(drawableId));
			mImgBtnTops.get(i).setOnClickListener(mOptionsLis);
		}

		// Only the swatch matching the focused slot is drawn focused.
		for (int i = 0; i < mBottomIds.size(); i++) {
			int drawableId = mSupport.getDrawableIdByColorNum(mBottomIds.get(i), i == mFocusBottoms[mFocusTop]);
			mImgBtnBottoms.get(i).setImageDrawable(mContext.getResources().getDrawable(drawableId));
			mImgBtnBottoms.get(i).setOnClickListener(mOptionsLis);
		}
	}

	/**
	 * id is the clicked view's id. focus becomes 0, 1 or 2 for a top slot and stays -1 for a
	 * palette swatch.
	 */
	private void changeFocus(int id) {
		int focus = -1;
		if (mImgBtnFirst.getId() == id)
			focus = 0;
		else if (mImgBtnSecond.getId() == id)
			focus = 1;
		else if (mImgBtnThird.getId() == id) {
			focus = 2;
		}

		// Tapping the slot that is already focused changes nothing.
		if (focus == mFocusTop && focus >= 0) {
			return;
		}
		// The current slot's swatch is drawn unfocused first, whichever branch follows.
		mImgBtnBottoms.get(mFocusBottoms[mFocusTop]).setImageDrawable(mContext.getResources().getDrawable(
				mSupport.getDrawableIdByColorNum(mBottomIds.get(mFocusBottoms[mFocusTop]), false)));
		if (focus >= 0 && focus != mFocusTop) {
			mImgBtnTops.get(mFocusTop).setImageDrawable(mContext.getResources().getDrawable(
					mSupport.getDrawableIdByColorNum(mTopIds.get(mFocusTop), false)));
			mImgBtnTops.get(focus).setImageDrawable(mContext.getResources().getDrawable(mSupport.getDrawableIdByColorNum(mTopIds.get(focus), true)));
			mFocusTop = focus;
			int index = mFocusBottoms[mFocusTop];
			mImgBtnBottoms.get(index).setImageDrawable(mContext.getResources().getDrawable(mSupport.getDrawableIdByColorNum(mBottomIds.get(index), true)));
		} else {
			// This is a palette tap. For example, with slot 1 focused on blue (index 1) and red
			// (index 7) tapped: blue was unfocused above, mFocusBottoms[1] becomes 7, mTopIds[1]
			// takes red's number, red is drawn focused, and slot 1 is redrawn in red.
			int index = findId(id);
			if (index >= 0) {
				mFocusBottoms[mFocusTop] = index;
				mTopIds.set(mFocusTop, mBottomIds.get(index));
				mImgBtnBottoms.get(index).setImageDrawable(mContext.getResources().getDrawable(mSupport.getDrawableIdByColorNum(mBottomIds.get(index), true)));
			}
			mImgBtnTops.get(mFocusTop).setImageDrawable(mContext.getResources().getDrawable(
					mSupport.getDrawableIdByColorNum(mBottomIds.get(mFocusBottoms[mFocusTop]), true)));
		}
	}

	/**
	 * Does a linear search of the nine swatch views by id and returns the palette index, or -1
	 * when none matches.
	 */
	private int findId(int id) {
		for (int i = 0; i < mImgBtnBottoms.size(); i++) {
			if (id == mImgBtnBottoms.get(i).getId()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Slots are saved in order 0, 1, 2; a negative close leaves OptionSupport unchanged.
		if (positiveResult) {
			mSupport.setImageFirst(mTopIds.get(0));
			mSupport.setImageSecond(mTopIds.get(1));
			mSupport.setImageThird(mTopIds.get(2));
		}
	}

	/**
	 * This one listener is set on all twelve image views during binding.
	 */
	private View.OnClickListener mOptionsLis = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			changeFocus(id);
		}
	};
}
