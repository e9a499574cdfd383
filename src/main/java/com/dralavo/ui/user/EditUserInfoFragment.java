/*
 * Fragment screen that loads the current user's profile from the server into editable fields, lets
 * the user change them through pick lists and a nickname box, and saves them back. initParams sets
 * up the title bar, starts the profile fetch and wires the save button. Save copies every field
 * into a UserInfo and, on server success, into the UserEntity singleton before notifying the user
 * controller. The avatar goes through a chain of activity results: gallery or camera, then a crop
 * screen, then an upload. The fragment field views are filled by ButterKnife binding, and
 * mCityUtils must be set before the fetch callback or the province and city handlers run.
 */
package com.dralavo.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.JoyReading.R;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.CityUtils;
import com.dralavo.common.utils.FormatUtil;
import com.dralavo.common.utils.GlideRoundTransform;
import com.dralavo.common.utils.ImageUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.SdCardUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.dialog.SimpleListDialog;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.base.BaseHttpMsgModel;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.model.httpmsg.BaseUserModel;
import com.dralavo.model.httpmsg.UserInfo;
import com.dralavo.ui.base.activity.BaseActivity;
import com.dralavo.ui.base.fragment.BaseFragment;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class EditUserInfoFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Set in initParams. It is used by the fetch callback to split the address and by the province
     * and city pick lists.
     */
    private CityUtils mCityUtils;
    @Bind(R.id.iv_private_info_img)
    protected ImageView mIcon;
    @Bind(R.id.tv_private_info_eml)
    protected TextView mEmail;
    @Bind(R.id.tv_private_info_data)
    protected TextView mDateText;
    @Bind(R.id.et_private_info_nickname)
    protected EditText mName;
    @Bind(R.id.sex_text)
    protected TextView mSexText;
    @Bind(R.id.identify_text)
    protected TextView mIdentifyText;
    @Bind(R.id.city_text)
    protected TextView mCityText;
    @Bind(R.id.province_text)
    protected TextView mProvinceText;
    @Bind(R.id.marriage_text)
    protected TextView mMarriageText;
    @Bind(R.id.livestatus_text)
    protected TextView mLiveStatusText;
    @Bind(R.id.edit_likes)
    protected EditText mLikesEdit;
    /**
     * Request codes for the avatar chain. Each must differ so onActivityResult can tell gallery,
     * camera and crop results apart; both gallery and camera lead on to INDEX_DATA_DEAL.
     */
    private static final int INDEX_SELECT_PHOTO = 0;
    private static final int INDEX_PICTURE = 1;
    private static final int INDEX_DATA_DEAL = 2;

    /**
     * Arguments bundle is empty; the screen takes all its data from the server fetch in
     * initParams.
     */
    public static EditUserInfoFragment newInstance() {
        Bundle args = new Bundle();
        EditUserInfoFragment fragment = new EditUserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edituserinfo;
    }

    @Override
    protected void initParams(View view) {
        // The wait dialog shown here stays up until the profile fetch calls back, whether it
        // succeeds or fails.
        getBaseActivity().showLeftBack();
        getBaseActivity().setCenterTitleText(R.string.edit_userInfo_title);
        getBaseActivity().showWaitDialog("加载中");
        // setTitleRightButtonText returns the button view, so the save listener is attached
        // straight to it.
        getBaseActivity().setTitleRightButtonText(getString(R.string.save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = mName.getText().toString();
                // Only the nickname is required; every other field is sent as shown, even when
                // empty.
                if (!TextUtils.isEmpty(name)) {
                    getBaseActivity().showWaitDialog("提交数据中");
                    final UserInfo userInfo = new UserInfo();
                    userInfo.eml = mEmail.getText().toString();
                    userInfo.sex = mSexText.getText().toString();
                    userInfo.nickName = mName.getText().toString();
                    userInfo.birthday = mDateText.getText().toString();
                    userInfo.identity = mIdentifyText.getText().toString();
                    // Province and city are joined with no separator. The fetch callback below
                    // splits them again by searching for a known province name.
                    userInfo.address = mProvinceText.getText().toString() + mCityText.getText().toString();
                    userInfo.marriage = mMarriageText.getText().toString();
                    userInfo.livestatus = mLiveStatusText.getText().toString();
                    userInfo.interest = mLikesEdit.getText().toString();
                    SendActionHelper.getInstance().editUserInfo(getActivity(), userInfo, new NetCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            BaseHttpMsgModel baseHttpMsgModel = (BaseHttpMsgModel) result;
                            // The UserEntity singleton is updated only when the server flag is
                            // "T". The wait dialog is dismissed on every success callback,
                            // whatever that flag says.
                            if (baseHttpMsgModel != null && baseHttpMsgModel.isSuccess.equals("T")) {
                                UserEntity.getInstance().setEml(userInfo.eml);
                                UserEntity.getInstance().setSex(userInfo.sex);
                                UserEntity.getInstance().setNickName(userInfo.nickName);
                                UserEntity.getInstance().setBirthday(userInfo.birthday);
                                UserEntity.getInstance().setIdentity(userInfo.identity);
                                UserEntity.getInstance().setAddress(userInfo.address);
                                UserEntity.getInstance().setMarriage(userInfo.marriage);
                                UserEntity.getInstance().setLivestatus(userInfo.livestatus);
                                UserEntity.getInstance().setInterest(userInfo.interest);
                                ToastUtil.makeText(baseHttpMsgModel.resultMessage, Toast.LENGTH_SHORT);
                                // Called after all setters so that listeners reading UserEntity
                                // see the saved values.
                                LocalApp.getInstance().mUserController.notifyUserInfoChange();

                            }
                            getBaseActivity().dismissWaitDialog();
                        }

                        @Override
                        public void onFail(String result) {
                            ToastUtil.makeText(result, Toast.LENGTH_SHORT);
                            getBaseActivity().dismissWaitDialog();
                        }
                    });
                } else {
                    ToastUtil.makeText(getString(R.string.edit_userInfo_name_isNotEmpty), Toast.LENGTH_SHORT);
                }

            }
        });
        // Must be assigned before the fetch is sent, because its callback reads the province list.
        mCityUtils = CityUtils.getInstance(getActivity());
        SendActionHelper.getInstance().getUserInfo(getActivity(), new NetCallback() {
            @Override
            public void onSuccess(Object result) {
                // The callback can arrive after the fragment has left its activity; in that case
                // no views are touched.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).dismissWaitDialog();
                    UserInfo userInfo = (UserInfo) result;
                    if (userInfo != null) {
                        String address = userInfo.address;
                        if (!TextUtils.isEmpty(address)) {
                            List<String> provinces = mCityUtils.getProvince();
                            // The first province in list order that occurs anywhere in the address
                            // wins. The city is the rest of the address after that occurrence. For
                            // example, address "XYZ" with province "X" gives province "X" and city
                            // "YZ". If no province matches, both fields keep their layout text.
                            for (String province : provinces) {
                                if (address.indexOf(province) != -1) {
                                    mProvinceText.setText(province);
                                    mCityText.setText(address.substring(address.indexOf(province) + province.length(), address.length()));
                                    break;
                                }
                            }

                        }
                        mEmail.setText(TextUtils.isEmpty(userInfo.eml) ? "" : userInfo.eml);
                        mSexText.setText(TextUtils.isEmpty(userInfo.sex) ? "" : userInfo.sex);
                        mName.setText(TextUtils.isEmpty(userInfo.nickName) ? "" : userInfo.nickName);
                        mDateText.setText(TextUtils.isEmpty(userInfo.birthday) ? "" : userInfo.birthday);
                        mIdentifyText.setText(TextUtils.isEmpty(userInfo.identity) ? "" : userInfo.identity);
                        mMarriageText.setText(TextUtils.isEmpty(userInfo.marriage) ? "" : userInfo.marriage);
                        mLiveStatusText.setText(TextUtils.isEmpty(userInfo.livestatus) ? "" : userInfo.livestatus);
                        mLikesEdit.setText(TextUtils.isEmpty(userInfo.interest) ? "" : userInfo.interest);
                        // Moves the cursor to the end of the loaded interests text.
                        mLikesEdit.setSelection(mLikesEdit.getText().length());
                        // Runs after the text fields are filled and shows whatever avatar
                        // UserEntity holds at that moment.
                        showStoredAvatar();
                    }
                }
            }

            @Override
            public void onFail(String result) {
                // The wait dialog is dismissed here too, so a failed load does not leave it
                // showing; the fields keep their layout text.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).dismissWaitDialog();
                }
            }
        });


    }

    /**
     * ButterKnife routes clicks from each listed view ID to this method, and the switch dispatches
     * on that ID.
     */
    @Override
    @OnClick({R.id.tv_private_info_data, R.id.iv_private_info_img, R.id.sex_text, R.id.iv_privateinfo_dele, R.id.identify_text, R.id.province_text, R.id.city_text, R.id.marriage_text, R.id.livestatus_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_private_info_img:
                // Array order must match the position cases below: 0 opens the gallery and 1 opens
                // the camera.
                String[] items = {"选择本地图片", "拍照"};
                SimpleListDialog<String> popupDialog = new SimpleListDialog<String>(getActivity(), Arrays.asList(items));
                popupDialog.setOnItemClickListener(new SimpleListDialog.OnItemClickListener<String>() {
                    @Override
                    public void onItemClick(View v, String item, int position) {

                        switch (position) {
                            case 0:
                                Intent intentFromGallery = new Intent();
                                intentFromGallery.setType("image/*");
                                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intentFromGallery, INDEX_SELECT_PHOTO);
                                break;
                            case 1:
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可以用，可用进行存储

                                if (SdCardUtil.isSdCardAvailable()) {

                                    // The camera is told to write to faceImage.jpg in external
                                    // storage only when the SD card check passes. The
                                    // INDEX_PICTURE branch in onActivityResult reads the same
                                    // path, so the two must stay the same.
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));

                                }
                                startActivityForResult(intentFromCapture, INDEX_PICTURE);
                                break;
                        }
                    }
                });
                popupDialog.show();

                break;
            // Clear button for the nickname box.
            case R.id.iv_privateinfo_dele:
                mName.setText("");
                break;
            case R.id.sex_text:
                // makeDialog puts the chosen entry into the field named by the ListType.
                makeDialog(Arrays.asList(getResources().getStringArray(R.array.userInfo_sex)), ListType.SEX);
                break;
            case R.id.tv_private_info_data:
                TimePickerView timePickerView = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
                timePickerView.setCyclic(false);
                timePickerView.setCancelable(true);
                timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                    }
                });
                break;
            case R.id.identify_text:
                makeDialog(Arrays.asList(getResources().getStringArray(R.array.userInfo_identify)), ListType.IDENTIFY);
                break;
            case R.id.city_text:
                // The city list depends on the province, so no dialog opens until a province has
                // been chosen.
                if (!TextUtils.isEmpty(mProvinceText.getText())) {
                    String provinceName = mProvinceText.getText().toString();
                    makeDialog(mCityUtils.getCitys(provinceName), ListType.CITY);
                }
                break;
            case R.id.province_text:
                makeDialog(mCityUtils.getProvince(), ListType.PROVINCE);
                break;
            case R.id.marriage_text:
                makeDialog(Arrays.asList(getResources().getStringArray(R.array.userInfo_marriage)), ListType.MARRIAGE);
                break;
            case R.id.livestatus_text:
                makeDialog(Arrays.asList(getResources().getStringArray(R.array.userInfo_livestatus)), ListType.LIVESTATUS);
                break;

        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.d("resultcode=" + resultCode + "mrequestcode=" + requestCode + ",data=" + data);
        // Any result code other than RESULT_CANCELED is handled, not only RESULT_OK.
        if (resultCode != Activity.RESULT_CANCELED) {

            switch (requestCode) {

                case INDEX_SELECT_PHOTO:
                    if (data != null) {
                        // Gallery result: the picked image URI goes to the crop screen. A null
                        // crop intent ends the chain with no change.
                        Intent intent = ImageUtil.startPhotoZoom(getActivity(), data.getData());
                        if (intent != null) {
                            startActivityForResult(intent, INDEX_DATA_DEAL);
                        }
                    }
                    break;
                case INDEX_PICTURE:
                    // Camera result: the photo is read back from the fixed file named in the
                    // capture intent, so the SD card check is repeated before that path is used.
                    if (SdCardUtil.isSdCardAvailable()) {

                        File tempFile = new File(
                                Environment.getExternalStorageDirectory()
                                        + "/faceImage.jpg");
                        Intent picTureIntent = ImageUtil.startPhotoZoom(getActivity(), Uri.fromFile(tempFile));
                        if (picTureIntent != null) {
                            startActivityForResult(picTureIntent, INDEX_DATA_DEAL);


                        }

                    } else {
                        // With no SD card the chain stops and only a log entry is written.
                        Log.e("未找到SD卡", "无法存储照片");

                    }
                    break;
                case INDEX_DATA_DEAL:
                    LogUtil.d("data deal");
                    // Crop result: the cropped bitmap arrives as the "data" extra. It is wrapped
                    // in a drawable and turned back into a bitmap for display and upload.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        LogUtil.d("ex l");
                        //获取头像
                        Bitmap photo = extras.getParcelable("data");
                        Drawable drawable = new BitmapDrawable(photo);
                        final Bitmap bmp = FormatUtil.drawableToBitmap(drawable);
                        if (bmp != null) {
                            // The rounded preview is shown before the upload. If the upload fails,
                            // the stored avatar is shown again.
                            mIcon.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bmp));
                            SendActionHelper.getInstance().updateAvatar(getActivity(), bmp, new NetCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    BaseUserModel baseUserModel = (BaseUserModel) result;
                                    // A new avatar is stored only when the response carries a
                                    // non-empty one. Otherwise the rounded preview stays on screen
                                    // while UserEntity keeps the old value.
                                    if (!TextUtils.isEmpty(baseUserModel.avatar)) {
                                        UserEntity.getInstance().setAvatar(baseUserModel.avatar);
                                        LocalApp.getInstance().mUserController.notifyUserInfoChange();
                                    }
                                }

                                @Override
                                public void onFail(String result) {
                                    ToastUtil.makeText(result, Toast.LENGTH_SHORT);
                                    if (getActivity() != null) {
                                        showStoredAvatar();
                                    }
                                }
                            });

                        }
                    }
                    break;
            }
        }
        // The base class receives every result after this fragment has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tells makeDialog which text view a chosen list entry fills.
     */
    public enum ListType {
        LIVESTATUS, MARRIAGE, IDENTIFY, SEX, CITY, PROVINCE
    }

    /** Shows the avatar stored in UserEntity, rounded. */
    private void showStoredAvatar() {
        // Fills mIcon from UserEntity's avatar with rounded corners and crossfade. The default
        // photo is shown while loading and when loading fails. DiskCacheStrategy.ALL caches both
        // the source and the transformed image.
        Glide.with(getActivity()).load(UserEntity.getInstance().getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().transform(new GlideRoundTransform(getActivity())).placeholder(R.drawable.img_photo_default).error(R.drawable.img_photo_default).into(mIcon);
    }

    /**
     * Shows a list dialog over the given entries. The tapped item is written into the field picked
     * by listType, so each ListType value needs its own case to have any effect.
     */
    private void makeDialog(List<String> arrays, final ListType listType) {
        SimpleListDialog<String> popupDialog = new SimpleListDialog<String>(getActivity(), arrays);
        popupDialog.setOnItemClickListener(new SimpleListDialog.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View v, String item, int position) {
                switch (listType) {
                    case LIVESTATUS:
                        mLiveStatusText.setText(item);
                        break;
                    case MARRIAGE:
                        mMarriageText.setText(item);
                        break;
                    case IDENTIFY:
                        mIdentifyText.setText(item);
                        break;
                    case SEX:
                        mSexText.setText(item);
                        break;
                    case PROVINCE:
                        // The comparison must run before the province text is replaced. A
                        // different province clears the city, because cities are listed per
                        // province; picking the same province again keeps the city.
                        if (!item.equals(mProvinceText.getText().toString())) {
                            mCityText.setText("");
                        }
                        mProvinceText.setText(item);
                        break;
                    case CITY:
                        mCityText.setText(item);
                        break;
                }
            }
        });
        popupDialog.show();
    }
}
