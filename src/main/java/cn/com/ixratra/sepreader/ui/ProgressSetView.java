/*
 * Shows a bottom popup with a seek bar for jumping to a reading position, plus a check box that
 * undoes the last jump. Every change is reported to the handler as a ReadWindowEvent message with
 * this view as obj. Dragging sends PROGRESS_DRAG on each change and PROGRESS_CHANGED on release.
 * Each release is kept in a two-entry history that the check box uses for undo. arise reads
 * zalteroUtil to choose between a looping loading animation and the seek bar, so setZalteroUtil
 * must be called before arise.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.utils.zaltero.ZalteroUtil;

import com.JoyReading.R;

import java.text.NumberFormat;
import java.util.LinkedList;

public class ProgressSetView extends BasePopupWindowView {
	private LinearLayout progressView,loadingView;
	private SeekBar sb;
	private CheckBox cb;
	private MyToast toast=null;
    private ImageView loading;
    private AnimationDrawable animation;
    private ZalteroUtil zalteroUtil;
    
    /**
     * Positions of the last two seek-bar releases, oldest first; unchecking the check box jumps
     * back to the oldest one.
     */
    private LinkedList<Integer> list=new LinkedList<Integer>();
    
	public ProgressSetView(Context context, Handler handler,View relativeView) {
		super(context, handler,relativeView);
	}
	
	public ZalteroUtil getZalteroUtil() {
		return zalteroUtil;
	}

	public void setZalteroUtil(ZalteroUtil zalteroUtil) {
		this.zalteroUtil = zalteroUtil;
	} 
	
	/**
	 * Appends, then trims to two entries: after releases at 30, 50 and 70 the list is [50, 70].
	 */
	public void addProgress(int progress){
		list.addLast(progress);
		if(list.size()>2){
			list.removeFirst();
		}
	}
	
	public void removeAll(){
		list.clear();
	}
	
	public void removeLast(){
		if(list!=null&&list.size()>0){
			list.removeLast();
		}
	}

	public void setDraged(boolean draged) {
		sb.setEnabled(draged);
	}

	protected void initRootView() {
		rootView=LayoutInflater.from(context).inflate(R.layout.wdgt_progress_set, null);
		progressView=(LinearLayout) rootView.findViewById(cn.com.ixratra.R.id.linearLayout1);
		
		loadingView=(LinearLayout) rootView.findViewById(cn.com.ixratra.R.id.linearLayout2);
		loading=(ImageView) rootView.findViewById(R.id.load);
		// The loading image's background must be an AnimationDrawable; setOneShot(false) makes it
		// loop instead of stopping after one pass.
		animation=(AnimationDrawable)loading.getBackground();
		animation.setOneShot(false);
		animation.start();
		
		sb=(SeekBar) rootView.findViewById(R.id.sb_progress_set);
		cb=(CheckBox) rootView.findViewById(R.id.cb);
		
		sb.setOnSeekBarChangeListener(new ProgressOnSeekBarChangeListener());
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Undo path: with history [30, 50] this sends PROGRESS_CHANGED with 30, leaves
				// [30], moves the bar to 30 and makes the box unclickable until the next release
				// checks it again.
				if(!isChecked&&list.size()>0){
					Integer pro=list.getFirst();
					Message msg=handler.obtainMessage();
		            msg.what = ReadWindowEvent.PROGRESS_CHANGED;
		            msg.arg1= pro;
		            msg.obj= ProgressSetView.this;
		            msg.sendToTarget();
		            removeLast();
		            // Moving the bar from code also fires onProgressChanged when the value
		            // differs, so a PROGRESS_DRAG for 30 follows.
		            sb.setProgress(pro);
		            cb.setClickable(false);
				}
			}
		});
		setCheched(false);
	}
	
	public void arise() {
		// While paging is under way only the loading animation is shown; otherwise showProgress
		// switches to the bar and notifies the handler with SHOW_PROGRESS.
		if(zalteroUtil.isPageingStared()){
			loadingView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
		}else{
			showProgress();
		}
		showAtLocation(relativeView, Gravity.BOTTOM, 0, 0);
		Message msg = handler.obtainMessage();
        msg.what = ReadWindowEvent.BOTTOM_BAR_GONE;
        msg.sendToTarget();
	}

	public void showProgress() {
		loadingView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		
		Message msg1 = handler.obtainMessage();
		msg1.what = ReadWindowEvent.SHOW_PROGRESS;
		msg1.obj = this;
		msg1.sendToTarget();
	}
	
	public void dismiss (){
		// The history is cleared before the uncheck, so the check box listener finds nothing to
		// undo and sends no message.
		removeAll();
		setCheched(false);
		super.dismiss();
	}

	public void setMax(int max){
		sb.setMax(max);
	}

	public void setProgress(int progress){
		sb.setProgress(progress);
	}
	
	/**
	 * Clickable and checked always change together: true after a release enables undo, false
	 * disables it.
	 */
	public void setCheched(boolean checked){
		cb.setClickable(checked);
		cb.setChecked(checked);
	}

	public void showTextToast(String title){
		if(toast==null){
			toast=new MyToast(context);	
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		// Lifts the toast by one and a half bar heights above the bottom, e.g. 150 px for a 100 px
		// bar.
		toast.setGravity(Gravity.BOTTOM, 0, progressView.getHeight()*3/2);
		toast.setText(title,numberFormat());
		toast.show();
	}
	
	private String numberFormat(){
		NumberFormat numberFormat=NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(0);
		// Percent with no decimals: 50 of 200 gives 25%. 999 of 1000 rounds up to 100%, which is
		// shown as 99% because the end is not reached. A max of 0 gives 0/0, a NaN, and a NaN%
		// text becomes empty.
		String result = numberFormat.format((float)sb.getProgress()/(float)sb.getMax()*100) + "%";
		if("100%".equals(result)&&sb.getProgress()<sb.getMax()){
			result="99%";
		}
		if("NaN%".equals(result)){
			result="";
		}
		return result;
	}

	private class ProgressOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			Message msg = handler.obtainMessage();
            msg.what = ReadWindowEvent.PROGRESS_DRAG;
            msg.arg1= progress;
            msg.obj= ProgressSetView.this;
            msg.sendToTarget();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The release goes into the history before PROGRESS_CHANGED is sent. The check box is
			// then checked so the jump can be undone.
			int progress=seekBar.getProgress();
			addProgress(progress);
			Message msg = handler.obtainMessage();
            msg.what = ReadWindowEvent.PROGRESS_CHANGED;
            msg.arg1= progress;
            msg.obj= ProgressSetView.this;
            msg.sendToTarget();
			setCheched(true);
		}}
	
	/**
	 * Toast with its own layout on a dark background, showing the title and the percentage in
	 * separate text views.
	 */
	class MyToast extends Toast{
		private TextView title,percent;
		
		public MyToast(Context context) {
			super(context);
			View root=LayoutInflater.from(context).inflate(R.layout.wdgt_toast, null);
			LinearLayout item = (LinearLayout) root.findViewById(R.id.root);
			item.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1d1d1d")));
			setView(root);
			title=(TextView)root.findViewById(R.id.tv_title);
			percent=(TextView)root.findViewById(R.id.tv_percent);
		}
		
		@Override
		public void setView(View view){
			super.setView(view);
		}
		
		public void setText(String title,String percent){
			this.title.setText(title);
			this.percent.setText(percent);
		}
	}
	
}
