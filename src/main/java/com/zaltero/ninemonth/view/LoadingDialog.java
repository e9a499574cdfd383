/*
 * Loading dialog that uses a progress theme, shows the loading layout and starts the progress
 * animation on its image view as soon as it is built. The setters and startAnimation replace the
 * stored animation or view only with non-null values. start and startAnimation replay the stored
 * pair and return false if either is missing.
 */
package com.zaltero.ninemonth.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.JoyReading.R;

public class LoadingDialog extends Dialog{
	private Context mContext;
	private Animation mAnimation;
	private View mAnimView;

	public LoadingDialog(Context context){
		super(context,R.style.sh_progressBar_dialog);
		this.mContext=context;
		setContentView(R.layout.fhhs_loadingdialog);

		this.mAnimation= AnimationUtils.loadAnimation(mContext, R.anim.fhhs_progress);
		this.mAnimView=findViewById(R.id.pdf_progressBar_Img);

		mAnimView.startAnimation(mAnimation);
	}

	/**
	 * Same setup as the other constructor, but with a theme chosen by the caller.
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.mContext=context;
		setContentView(R.layout.fhhs_loadingdialog);
		this.mAnimation= AnimationUtils.loadAnimation(mContext, R.anim.fhhs_progress);
		this.mAnimView=findViewById(R.id.pdf_progressBar_Img);

		mAnimView.startAnimation(mAnimation);
	}


	public void setAnimation(Animation mAnimation) {
		if(mAnimation!=null){
			this.mAnimation = mAnimation;
		}
	}

	public void setAnimView(View mAnimView) {
		if(mAnimView!=null){
			this.mAnimView = mAnimView;
		}
	}

	/**
	 * If an argument is null, the stored animation or view is kept, so startAnimation(null, null)
	 * behaves like start().
	 */
	public boolean startAnimation(View animV,Animation anim){

		if(anim!=null){
			this.mAnimation=anim;
		}
		if(animV!=null){
			this.mAnimView=animV;
		}
		if(mAnimView!=null&&mAnimation!=null){
			mAnimView.startAnimation(mAnimation);
			return true;
		}else{
			return false;
		}
	}

	public boolean start(){
		if(mAnimView!=null&&mAnimation!=null){
			mAnimView.startAnimation(mAnimation);
			return true;
		}else{
			return false;
		}
	}

	private void setupUI() {

		// This rebuilds the content view and starts a newly loaded animation without updating
		// mAnimation or mAnimView.
		setContentView(R.layout.fhhs_loadingdialog);
		Animation anim_progress = AnimationUtils.loadAnimation(mContext,  R.anim.fhhs_progress);
		findViewById(R.id.pdf_progressBar_Img).startAnimation(anim_progress);
	}
}
