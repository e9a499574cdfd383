/*
 * Shows a row of four category buttons, each with an indicator image, and reports which one is
 * tapped. initDatas(Context, Handler) inflates the layout, binds the buttons and images and gives
 * each button its own click listener, so setList and any click only work after it. A click
 * restyles all four buttons so that just the tapped one has the checked color, selected background
 * and visible indicator. It then sends the handler a message whose what is the button's 1-based
 * position.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.ixratra.sepreader.bean.BookCategoryInfo;
import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

import java.util.List;

public class WSRadioGroup extends LinearLayout implements MWIInit{
	/** 上下文 */
	private Context context;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	/**
	 * Receives one message per click; it must be set through initDatas(Context, Handler) before
	 * any button is tapped.
	 */
	private Handler handler;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private List<BookCategoryInfo> list;
	
	/**
	 * Hex color for the selected button's text, parsed with Color.parseColor on every restyle.
	 */
	private static final String CHECKED = "#C5353D";
	private static final String UNCHECKED = "#828282";
	
	/**
	 * Neither constructor inflates anything or stores the context, so the buttons and images stay
	 * null until initDatas(Context, Handler) runs.
	 */
	public WSRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WSRadioGroup(Context context) {
		super(context);
	}

	
	/**
	 * The list needs at least four items, or list.get(3) throws IndexOutOfBoundsException; items
	 * past index 3 are ignored. Button n shows item n-1, so a click message with what = n matches
	 * list index n-1.
	 */
	public void setList(List<BookCategoryInfo> list) {
		this.list = list;
		
		button1.setText(list.get(0).getCategoryName());
		button2.setText(list.get(1).getCategoryName());
		button3.setText(list.get(2).getCategoryName());
		button4.setText(list.get(3).getCategoryName());
	}

	/**
	 * Does nothing; setup happens only in the two-argument overload.
	 */
	public void initDatas(){
		
	}

	/**
	 * The context must be stored before initControls, because inflation reads this field and the
	 * constructors never set it.
	 */
	public void initDatas(Context context, Handler handler) {
		this.context = context;
		this.handler  = handler;
		initControls();
	}

	public void initControls() {
		// With attachToRoot true, inflate adds the layout's children to this group and returns the
		// group itself, so the lookups below search this view's own children.
		View  view = LayoutInflater.from(context).inflate(R.layout.wdgt_sendbook_classify, this, true);
		button1 = (Button) view.findViewById(R.id.button1);
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		button1.setOnClickListener(new FirstOnClickListener());
		button2 = (Button) view.findViewById(R.id.button2);
		imageView2 = (ImageView) view.findViewById(R.id.imageView2);
		button2.setOnClickListener(new SecondOnClickListener());
		button3 = (Button) view.findViewById(R.id.button3);
		imageView3 = (ImageView) view.findViewById(R.id.imageView3);
		button3.setOnClickListener(new ThirdOnClickListener());
		button4 = (Button) view.findViewById(R.id.button4);
		imageView4 = (ImageView) view.findViewById(R.id.imageView4);
		button4.setOnClickListener(new FourthOnClickListener());
		
	}
	
	/**
	 * 选中第一个
	 */
	private void selectFirst() {
		// Every select method writes all four buttons, not just the old and new ones, so the
		// result never depends on which button was selected before.
		button1.setTextColor(Color.parseColor(CHECKED));
		button1.setBackgroundResource(R.drawable.shape_selected);
		imageView1.setVisibility(View.VISIBLE);
		button2.setBackgroundResource(R.drawable.shape_normal);
		button2.setTextColor(Color.parseColor(UNCHECKED));
		imageView2.setVisibility(View.INVISIBLE);
		button3.setBackgroundResource(R.drawable.shape_normal);
		button3.setTextColor(Color.parseColor(UNCHECKED));
		imageView3.setVisibility(View.INVISIBLE);
		button4.setBackgroundResource(R.drawable.shape_normal);
		button4.setTextColor(Color.parseColor(UNCHECKED));
		imageView4.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 选中第二个
	 */
	private void selectSecond() {
		button1.setBackgroundResource(R.drawable.shape_normal);
		button1.setTextColor(Color.parseColor(UNCHECKED));
		imageView1.setVisibility(View.INVISIBLE);
		button2.setBackgroundResource(R.drawable.shape_selected);
		button2.setTextColor(Color.parseColor(CHECKED));
		imageView2.setVisibility(View.VISIBLE);
		button3.setBackgroundResource(R.drawable.shape_normal);
		button3.setTextColor(Color.parseColor(UNCHECKED));
		imageView3.setVisibility(View.INVISIBLE);
		button4.setBackgroundResource(R.drawable.shape_normal);
		button4.setTextColor(Color.parseColor(UNCHECKED));
		imageView4.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 选中第三个
	 */
	private void selectThird() {
		button1.setBackgroundResource(R.drawable.shape_normal);
		button1.setTextColor(Color.parseColor(UNCHECKED));
		imageView1.setVisibility(View.INVISIBLE);
		button2.setBackgroundResource(R.drawable.shape_normal);
		button2.setTextColor(Color.parseColor(UNCHECKED));
		imageView2.setVisibility(View.INVISIBLE);
		button3.setBackgroundResource(R.drawable.shape_selected);
		button3.setTextColor(Color.parseColor(CHECKED));
		imageView3.setVisibility(View.VISIBLE);
		button4.setBackgroundResource(R.drawable.shape_normal);
		button4.setTextColor(Color.parseColor(UNCHECKED));
		imageView4.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 选中第四个
	 */
	private void selectFourth() {
		button1.setBackgroundResource(R.drawable.shape_normal);
		button1.setTextColor(Color.parseColor(UNCHECKED));
		imageView1.setVisibility(View.INVISIBLE);
		button2.setBackgroundResource(R.drawable.shape_normal);
		button2.setTextColor(Color.parseColor(UNCHECKED));
		imageView2.setVisibility(View.INVISIBLE);
		button3.setBackgroundResource(R.drawable.shape_normal);
		button3.setTextColor(Color.parseColor(UNCHECKED));
		imageView3.setVisibility(View.INVISIBLE);
		button4.setBackgroundResource(R.drawable.shape_selected);
		button4.setTextColor(Color.parseColor(CHECKED));
		imageView4.setVisibility(View.VISIBLE);
	}
	
	private class FirstOnClickListener implements OnClickListener{

		/**
		 * The restyle happens at once on the UI thread, while sendToTarget only queues the
		 * message, so the handler runs later and sees the new selection already drawn.
		 */
		public void onClick(View v) {
			selectFirst();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.sendToTarget();
		}
		
	}
	
	private class SecondOnClickListener implements OnClickListener{

		public void onClick(View v) {
			selectSecond();
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.sendToTarget();
		}
		
	}
	
	private class ThirdOnClickListener implements OnClickListener{

		public void onClick(View v) {
			selectThird();
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.sendToTarget();
		}
		
	}
	
	private class FourthOnClickListener implements OnClickListener{

		public void onClick(View v) {
			selectFourth();
			Message msg = handler.obtainMessage();
			msg.what = 4;
			msg.sendToTarget();
		}
		
	}

}
