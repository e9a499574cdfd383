/*
 * One page of an introduction pager, showing the drawable in res. The value is kept across
 * recreation through the saved-state bundle. The introduce4 page has a button that opens
 * AboutUsActivity and finishes the host. Every other page is only a full-size background.
 */
package cn.com.ixratra.sepreader.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.com.ixratra.sepreader.activity.AboutUsActivity;

import com.JoyReading.R;

@SuppressLint("NewApi")
public class IntroduceFragmentA extends Fragment{
	protected int res = R.drawable.introduce1;
	private String key = "TestFragment:Content";
	/**
	 * res goes straight to the field, so onSaveInstanceState is what keeps it if the fragment is
	 * recreated.
	 */
	public static IntroduceFragmentA newInstance(int res){
		IntroduceFragmentA fragment = new IntroduceFragmentA();
		fragment.res = res;
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!= null &&savedInstanceState.containsKey(key))
			res = savedInstanceState.getInt(key);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=null;
		// The last page inflates the button layout and uses res as its background.
		if(res == R.drawable.introduce4){
			v = inflater.inflate(R.layout.introduce_fourth, null);
			Button btnIntroduce = (Button) v.findViewById(R.id.btn_introduce);
			btnIntroduce.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View v) {
	        		intentActivity();
	            }
	        });
			RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.rl_introduce);
			relativeLayout.setBackgroundResource(res);
		}else{
			RelativeLayout rl = new RelativeLayout(getActivity());
			// Plain ViewGroup params, with no container-specific fields, make the page fill its
			// parent.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rl.setLayoutParams(lp);
			rl.setBackgroundResource(res);
			v = rl;
		}
		return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(key, res);
	}
	/**
	 * intentActivity(启动关于我们页面)
	 */
	public void intentActivity(){
		// Starts AboutUsActivity and finishes the host activity, so Back does not return to the
		// intro.
		Intent intent=new Intent(getActivity(),AboutUsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;  
		getActivity().startActivity(intent);
		getActivity().finish();
		 
	}
	
}
