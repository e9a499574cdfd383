/*
 * Background thread that waits out a login timeout and then shows the given toast if the loading
 * dialog is still on screen.
 */
package com.zaltero.ninemonth.userinfo.thread;

import android.widget.Toast;

import com.zaltero.ninemonth.view.LoadingDialog;

public class LoginTimeoutCheck extends Thread{
	
	private Toast toast;
	private LoadingDialog dialog;
	private int logintimeout;

	public LoginTimeoutCheck(Toast toast, LoadingDialog dialog) {
		this.dialog = dialog;
		this.toast = toast;
	
	}

	@Override
	public void run() {
		super.run();
		try{
		// logintimeout is in seconds and must be set before start(); zero or negative falls back
		// to 6 seconds. An interrupt ends the wait early, but the dialog check still runs.
		Thread.sleep(logintimeout > 0 ? logintimeout * 1000L : 6 * 1000);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		if (dialog.isShowing()) {
			
			toast.show();
		}
	}
	public int getLogintimeout() {
		return logintimeout;
	}
	public void setLogintimeout(int logintimeout) {
		this.logintimeout = logintimeout;
	}

	
	

}
