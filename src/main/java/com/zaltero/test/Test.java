/*
 * Android test case that writes fixed credentials into the User instance from getInstance and
 * prints them back through the getters. One line goes to the Android log and the rest go to
 * standard output, so the stored values can be checked by eye.
 */
package com.zaltero.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.zaltero.ninemonth.po.User;

public class Test extends AndroidTestCase{	
	private static final String TAG="aaaaaaaa";
	
	public void user(){
		
		User u=User.getInstance();
		
		u.setUsername("aaaaaaa");
		u.setPassword("bbbbbbbb");
		
		Log.i(TAG, u.getUsername()+",,,"+u.getPassword());
		// Each print reads the getters again, so every line reflects the instance's state at that
		// moment.
		System.out.println(u.getUsername()+",,,"+u.getPassword());
		System.out.println(u.getUsername()+",,,"+u.getPassword());
		System.out.println(u.getUsername()+",,,"+u.getPassword());
		System.out.println(u.getUsername()+",,,"+u.getPassword());
		System.out.println(u.getUsername()+",,,"+u.getPassword());
		System.out.println(u.getUsername()+",,,"+u.getPassword());
		System.out.println(u.getUsername()+",,,"+u.getPassword());
		System.out.println(u.getUsername()+",,,"+u.getPassword());
		System.out.println(u.getUsername()+",,,"+u.getPassword());
		System.out.println(u.getUsername()+",,,"+u.getPassword());

		System.out.println("================================================");
	}
}
