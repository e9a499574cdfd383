/*
 * Presents one of two list settings, link model or history limit, chosen by the preference key,
 * with the stored index kept in OptionSupport. init selects the entry arrays and loads the saved
 * index. onPrepareDialogBuilder builds a single-choice list that closes on the first tap.
 * onDialogClosed stores the new value, shows it as the summary and writes the index back.
 */
package com.zaltero.ninemonth.support.OptionSupport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.JoyReading.R;

public class OptionList extends ListPreference {
	private Context mContext = null;
	private String mKey = null;
	private OptionSupport mSupport = null;
	/**
	 * At most one flag is true, set by init from the key. When neither key matches, both stay
	 * false and mSupport stays null.
	 */
	private boolean isLinkFlag = false;
	private boolean isHistorycountFlag = false;

	private static final String TAG = "OptionList";

	public OptionList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		mKey = getKey();
		if (mContext.getString(R.string.key_link_model).equals(mKey)) {
			super.setEntries(R.array.op_link_title);
			super.setEntryValues(R.array.op_link_value);
			isLinkFlag = true;
			isHistorycountFlag = false;
			mSupport = OptionSupport.getInstance(mContext);
			int linkModel = mSupport.getLinkedModel();
			// The stored model is used as an index into op_link_value, and the summary shows that
			// entry value rather than its title.
			super.setValueIndex(linkModel);
			String value = getEntryValues()[linkModel].toString();
			super.setSummary(value);
		} else if (mContext.getString(R.string.key_history_limit).equals(mKey)) {
			super.setEntries(R.array.op_history_limit_title);
			super.setEntryValues(R.array.op_history_limit_value);
			isHistorycountFlag = true;
			isLinkFlag = false;
			mSupport = OptionSupport.getInstance(mContext);
			int historyCount = mSupport.getHistoryCountModel(); 
			log("getHistoryCountModel: " +  historyCount);
			super.setValueIndex(historyCount);
			String value = getEntryValues()[historyCount].toString();
			log("getHistoryCount: " + value);
			super.setSummary(value);
		}
	}

	public OptionList(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.dialogPreferenceStyle);
	}

	public OptionList(Context context) {
		this(context, null);
	}

	@Override
	protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
		// This override does not call the superclass, so the builder receives items only for the
		// two known keys.
		if (getEntries() == null || getEntryValues() == null) {
			throw new IllegalStateException("ListPreference requires an entries array and "
					+ " an entryValues array.");
		}
		if (isLinkFlag) {
			// Starts the checked row at the current value's index, falling back to the stored
			// model when the value is not found and findIndexOfValue gives -1.
			mClickedForLinkedDialogEntryIndex = getValueIndex();
			if (mClickedForLinkedDialogEntryIndex < 0)
				mClickedForLinkedDialogEntryIndex = mSupport.getLinkedModel();
			builder.setSingleChoiceItems(getEntryValues(), mClickedForLinkedDialogEntryIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mClickedForLinkedDialogEntryIndex = which;
							// Reporting BUTTON_POSITIVE before dismissing makes the dialog close
							// with positiveResult true, so a single tap both picks and saves; the
							// OK button is then removed.
							OptionList.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(null, null);
		} else if (isHistorycountFlag) {
			mClickedForHistoryDialogEntryIndex = getValueIndex();
			if (mClickedForHistoryDialogEntryIndex < 0)
				mClickedForHistoryDialogEntryIndex = mSupport.getHistoryCountModel();
			builder.setSingleChoiceItems(getEntryValues(), mClickedForHistoryDialogEntryIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mClickedForHistoryDialogEntryIndex = which;
							OptionList.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(null, null);
		}
	}

	private int getValueIndex() {
		return findIndexOfValue(this.getValue());			
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (isLinkFlag) {
			if (positiveResult && mClickedForLinkedDialogEntryIndex >= 0
					&& getEntries() != null) {
				// Rows show entry values, so the chosen value is read from the same array the tap
				// index came from.
				String value = getEntryValues()[mClickedForLinkedDialogEntryIndex].toString();
				if (callChangeListener(value)) {
					super.setValue(value);
					super.setSummary(value);
				}
			}
			// This runs on cancel too; the index then still holds the row set when the dialog was
			// prepared.
			mSupport.setLinkState(mClickedForLinkedDialogEntryIndex);
		} else if (isHistorycountFlag) {
			if (positiveResult && mClickedForHistoryDialogEntryIndex >= 0
					&& getEntries() != null) {
				String value = getEntryValues()[mClickedForHistoryDialogEntryIndex].toString();
				if (callChangeListener(value)) {
					super.setValue(value);
					super.setSummary(value);
				}
			}
			mSupport.setHistoryCountLimit(mClickedForHistoryDialogEntryIndex);
			log("getHistoryCount: " + mSupport.getHistoryCount()); 
			log("getHistoryCountModel: " + mSupport.getHistoryCountModel()); 
		}
	}

	// Index last chosen in the link-model and history-limit dialogs.
	private int mClickedForLinkedDialogEntryIndex;
	private int mClickedForHistoryDialogEntryIndex;
	
	private void log(String log) {
	}
}
