/*
 * Lets the user change their nickname: the field starts with the nickname from UserEntity, and the
 * title's right button writes the entered text back. A non-empty value updates UserEntity, then
 * notifies the app-wide user controller so listeners see the new name, and closes the activity. An
 * empty value only shows a toast.
 */
package com.dralavo.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.ui.base.fragment.BaseFragment;

public class SaveUserNameFragment extends BaseFragment{
	
	/** 修改的用户名 **/
	@Bind(R.id.edit_name)
	protected TextView mUserName;

	public static SaveUserNameFragment newInstance() {
        Bundle args = new Bundle();
        SaveUserNameFragment fragment = new SaveUserNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_username;
	}
	
	@Override
	protected void initParams(View view) {
		getBaseActivity().setCenterTitleText("修改昵称");
		getBaseActivity().setRightTitleText("保存").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is not trimmed, so a nickname of only spaces counts as non-empty and is
				// saved.
				String userName = mUserName.getText().toString();
				if(!TextUtils.isEmpty(userName)){
					ToastUtil.makeText("修改昵称成功", Toast.LENGTH_LONG);
					UserEntity.getInstance().setNickName(userName);
					//通知用户信息已修改
					LocalApp.getInstance().mUserController.notifyUserInfoChange();
					getActivity().finish();
				}
				else{
					ToastUtil.makeText("昵称不能为空", Toast.LENGTH_LONG);
				}
			}
		});
		mUserName.setText(UserEntity.getInstance().getNickName());
	}
}
