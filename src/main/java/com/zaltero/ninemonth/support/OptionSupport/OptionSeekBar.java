/*
 * Preference entry that opens either a brightness dialog or a three-slider openness dialog for
 * pencil, highlight and note, chosen by comparing the preference key with two string resources.
 * The constructor reads the current values from the OptionSupport singleton and sets a summary,
 * and onBindDialogView connects the sliders found in the inflated layout to one shared listener
 * that routes into setOnProgressChanged. Brightness is saved and applied to the window on every
 * slider move. Openness values stay in fields until onDialogClosed saves them on OK or reloads
 * them on cancel, and each close ends by rebuilding the summary.
 */
package com.zaltero.ninemonth.support.OptionSupport;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.JoyReading.R;

/**
 * Dialog for brightness, Dialog for Openness
 */
public class OptionSeekBar extends DialogPreference {

	private Context mContext;
	private String mKey;
	private OptionSupport mSupport;

	/**
	 * Brightness as it was when the dialog opened or was last confirmed. Cancel writes this back,
	 * because slider moves have already overwritten the stored value.
	 */
	private int mBGNum;
	private TextView mTextView;
	private SeekBar mSeekBarBright;
	private SeekBar mSeekBarPencil;
	private SeekBar mSeekBarHighlight;
	private SeekBar mSeekBarNote;
	/**
	 * Pending openness values. Slider moves change these, and they reach preferences only when the
	 * dialog is closed with OK.
	 */
	private int mOpPencilNum;
	private int mOpHighNum;
	private int mOpNoteNum;
	private TextView mTVPencil;
	private TextView mTVHigh;
	private TextView mTvNote;
	
	/**
	 * One listener serves every slider. Only progress changes are handled, and the bar's view id
	 * decides which value they update.
	 */
	private SeekBar.OnSeekBarChangeListener mSeakBarLis = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			OptionSeekBar.this.setOnProgressChanged(seekBar,progress,fromUser);
		}
	};
	
	private DialogInterface.OnDismissListener mDismissrLis = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			onDismiss(dialog);
		}
	};
	
	
	public OptionSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// The key comes from the preference attributes and must be known here, since init and
		// updateView both branch on it.
		mKey = getKey();
		
		init();
		updateView();
	}
	
	/**
	 * Picks the layout by key; a key matching neither resource sets no layout and leaves the
	 * summary unset. The OK and cancel texts are the platform's own strings.
	 */
	private void init(){
		//set Dialog Layout.
		if(mContext.getString(R.string.key_brightness).equals(mKey)){
			setDialogLayoutResource(R.layout.fhhs_brightness_dialog);
		}else if(mContext.getString(R.string.key_openness).equals(mKey)){
			setDialogLayoutResource(R.layout.fhhs_openness_dialog);
		}
		
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
		
		mSupport = OptionSupport.getInstance(mContext);
		mBGNum = OptionSupport.getInstance(mContext).getBrightness();
		// A negative stored brightness falls back to 50, the same value readInt uses when nothing
		// is stored.
		mBGNum = mBGNum < 0 ?  50: mBGNum;
		mOpPencilNum = OptionSupport.getInstance(mContext).getPencilOpenness();
		mOpHighNum = OptionSupport.getInstance(mContext).getHighlightOpenness();
		mOpNoteNum = OptionSupport.getInstance(mContext).getNoteOpenness();
	}
	
	public OptionSeekBar(Context context, AttributeSet attrs) {
		this(context,attrs, android.R.attr.dialogPreferenceStyle);
	}

	public OptionSeekBar(Context context) {
		this(context, null);
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		// The brightness layout is recognised by containing brightness_seekbar; any other layout
		// is handled as the openness one.
		mSeekBarBright = (SeekBar)view.findViewById(R.id.brightness_seekbar);
		if(mSeekBarBright != null){
			// The listener is attached before setProgress, so restoring mBGNum can reach
			// setOnProgressChanged. On the first bind mTextView is still null at that point, so
			// that callback writes nothing.
			mSeekBarBright.setOnSeekBarChangeListener(mSeakBarLis);
			mSeekBarBright.setProgress(mBGNum);
			mTextView = (TextView)view.findViewById(R.id.brightness_progress);
			mTextView.setText(getProgressByFormat(mBGNum));
		}else{    //open ness is opened
			mSeekBarPencil = (SeekBar)view.findViewById(R.id.openness_pencil_seekbar);
			if(mSeekBarPencil != null){
				// Openness sliders get their progress before the listener is attached, so loading
				// the saved value does not pass through setOnProgressChanged.
				mSeekBarPencil.setProgress(mOpPencilNum);
				mTVPencil = (TextView)view.findViewById(R.id.openness_pencil_progress);
				mTVPencil.setText(getOpPencilByFormat(mOpPencilNum));
			}
			mSeekBarPencil.setOnSeekBarChangeListener(mSeakBarLis);
			
			mSeekBarHighlight = (SeekBar)view.findViewById(R.id.openness_highlight_seekbar);
			if(mSeekBarHighlight != null){
				mSeekBarHighlight.setProgress(mOpHighNum);
				mTVHigh = (TextView)view.findViewById(R.id.openness_highlight_progress);
				mTVHigh.setText(getOpHighByFormat(mOpHighNum));
			}
			mSeekBarHighlight.setOnSeekBarChangeListener(mSeakBarLis);
			
			mSeekBarNote = (SeekBar)view.findViewById(R.id.openness_note_seekbar);
			if(mSeekBarNote != null){
				mSeekBarNote.setProgress(mOpNoteNum);
				mTvNote = (TextView)view.findViewById(R.id.openness_note_progress);
				mTvNote.setText(getOpNoteByFormat(mOpNoteNum));
			}
			mSeekBarNote.setOnSeekBarChangeListener(mSeakBarLis);
		}
	}
	
	/**
	 * Runs for every progress change, by the user or by code. Brightness is saved and applied at
	 * once so the window previews it; for example, progress 70 stores 70 and sets screenBrightness
	 * to 0.1 + 70 * 9 / 1000 = 0.73. The Activity cast needs mContext to be an Activity.
	 */
	public void setOnProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		int seekBarId = seekBar.getId();
		switch (seekBarId) {
		case R.id.brightness_seekbar:
			if(mTextView != null){
				OptionSupport.getInstance(mContext).setBrightness(progress);
				mSupport.setActionBrightness((Activity)mContext);
				String pss = getProgressByFormat(progress);
				mTextView.setText(pss);
			}
			break;
		
		case R.id.openness_pencil_seekbar:
			// The label check tells whether this bar belongs to the bound openness dialog. Only
			// the pending field and its label change here, and nothing is saved.
			if(mTVPencil != null){
				mOpPencilNum = progress;
				mTVPencil.setText(getOpPencilByFormat(mOpPencilNum));
			}
			break;
		case R.id.openness_highlight_seekbar:
			if(mTVHigh != null){
				mOpHighNum = progress;
				mTVHigh.setText(getOpHighByFormat(mOpHighNum));
			}
			break;
		case R.id.openness_note_seekbar:
			if(mTvNote != null){
				mOpNoteNum = progress;
				mTvNote.setText(getOpNoteByFormat(mOpNoteNum));
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds prefix resource + number + suffix resource, so 50 shows as brightness_prev, then
	 * "50", then brightness_rear. The three openness helpers below follow the same pattern with
	 * their own prefixes and a shared suffix. Returns null without a context.
	 */
	private String getProgressByFormat(int progress){
		if(mContext == null)
			return null;
		String progressStr = new StringBuilder(mContext.getString(R.string.brightness_prev)).append(progress)
				.append(mContext.getString(R.string.brightness_rear)).toString();
		return progressStr;
	}
	
	private String getOpPencilByFormat(int progress){
		if(mContext == null)
			return null;
		String progressStr = new StringBuilder(mContext.getString(R.string.openness_pencil_prev)).append(progress)
				.append(mContext.getString(R.string.openness_rear)).toString();
		return progressStr;
	}

	private String getOpHighByFormat(int progress){
		if(mContext == null)
			return null;
		String progressStr = new StringBuilder(mContext.getString(R.string.openness_highlight_prev)).append(progress)
				.append(mContext.getString(R.string.openness_rear)).toString();
		return progressStr;
	}
	
	private String getOpNoteByFormat(int progress){
		if(mContext == null)
			return null;
		String progressStr = new StringBuilder(mContext.getString(R.string.openness_note_prev)).append(progress)
				.append(mContext.getString(R.string.openness_rear)).toString();
		return progressStr;
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		
		//Change brightness. The slider already applied the new value, so cancel restores the old one.
		if(mSeekBarBright != null){
			// On OK the slider has already saved the value, so the field just re-reads it for the
			// summary.
			if(positiveResult){
				mBGNum = mSupport.getBrightness();
			}else{
				// On cancel the opening value is stored again and reapplied to the window.
				mSupport.setBrightness(mBGNum);
				mSupport.setActionBrightness((Activity)mContext);
			}
		}
		
		// For each openness slider, OK persists the pending field, and cancel drops it by
		// reloading the stored value.
		if(mSeekBarPencil != null){
			if(positiveResult){
				mSupport.setPencilOpenness(mOpPencilNum);
			}else{
				mOpPencilNum = mSupport.getPencilOpenness();
			}
		}
		
		if(mSeekBarHighlight != null){
			if(positiveResult){
				mSupport.setHighlightOpenness(mOpHighNum);
			}else{
				mOpHighNum = mSupport.getHighlightOpenness();
			}
		}
		
		if(mSeekBarNote != null){
			if(positiveResult){
				mSupport.setNoteOpenness(mOpNoteNum);
			}else{
				mOpNoteNum = mSupport.getNoteOpenness();
			}
		}
		
		// The summary is refreshed from the fields after either outcome.
		updateView();
	}
	
	/**
	 * The summary shows the brightness value, or the three openness values each after its label;
	 * with nothing stored yet that is 80, 80 and 80.
	 */
	private void updateView(){
		if(mContext != null){
			if(mContext.getString(R.string.key_brightness).equals(mKey)){
				setSummary(new StringBuilder(mContext.getString(R.string.brightness_summery)).append(mBGNum).toString());
			}else if(mContext.getString(R.string.key_openness).equals(mKey)){
				setSummary(new StringBuilder(mContext.getString(R.string.openness_pencil_sam)).append(mOpPencilNum)
						.append(mContext.getString(R.string.openness_highlight_sam)).append(mOpHighNum)
						.append(mContext.getString(R.string.openness_note_sam)).append(mOpNoteNum).toString());
			}
		}
	}
}
