/*
 * Shows the signed-in user's profile and lets the user edit it, keeping the on-screen text views
 * as the working copy of the data. At start it loads the avatar, builds the province and city
 * lists on a background thread, and fetches the profile from the server to fill the views. Row
 * taps open pickers, dialogs or other screens, and each writes its result back into a text view.
 * onStop copies the views into the UserEntity singleton, persists it off the main thread and, for
 * a logged-in user, sends them to the server. A new avatar goes from gallery or camera through a
 * crop step to an upload, and logout results arrive through the listener that is registered in
 * onResume and removed in onStop.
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
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.JoyReading.R;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.CityUtils;
import com.dralavo.common.utils.DateUtil;
import com.dralavo.common.utils.FormatUtil;
import com.dralavo.common.utils.GlideRoundTransform;
import com.dralavo.common.utils.ImageUtil;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.SdCardUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.dialog.SimpleListDialog;
import com.dralavo.controller.LogoutController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.base.BaseHttpMsgModel;
import com.dralavo.model.bean.ProvinceBean;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.model.httpmsg.BaseUserModel;
import com.dralavo.model.httpmsg.Logout;
import com.dralavo.model.httpmsg.UserInfo;
import com.dralavo.ui.base.activity.BaseActivity;
import com.dralavo.ui.base.fragment.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 用户信息主界面
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener, LogoutController.ILogoutListener {
    /**
     * 选择相册
     */
    private static final int INDEX_SELECT_PHOTO = 0;
    /**
     * 使用系统相机返回
     */
    private static final int INDEX_PICTURE = 1;
    /**
     * 数据回传
     */
    private static final int INDEX_DATA_DEAL = 2;
    /**
     * These are parallel lists. options2Items.get(i) holds the cities of options1Items.get(i), and
     * selectAddress indexes both with the same province position. They are built on a background
     * thread by loadCitys and published on the main thread.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Filled from R.array.userinfo_jobs on the first selectJobs call only, then reused, so the
     * list is not appended to again on later taps.
     */
    private ArrayList<String> jobList = new ArrayList<>();
    /**
     * These views are filled in by the binder's bind and set back to null by its unbind. Code that
     * runs after unbind, such as a late network callback, can find them null.
     */
    @Bind(R.id.userinfo_address_text)
    protected TextView mAddressText;
    @Bind(R.id.userinfo_job_text)
    protected TextView mIdentifyText;
    @Bind(R.id.userinfo_name_text)
    protected TextView mNameText;
    @Bind(R.id.userinfo_xingzuo_text)
    protected TextView mXzText;
    @Bind(R.id.userinfo_date_text)
    protected TextView mDateText;
    @Bind(R.id.userinfo_sex_text)
    protected TextView mSexText;
    @Bind(R.id.userinfo_img)
    protected ImageView mIcon;
    @Bind(R.id.userinfo_layout_interest_empty)
    protected View mInterestEmptyLayout;
    @Bind(R.id.userinfo_interests)
    protected View mInteresLayout;
    /**
     * Hidden when fewer than five interests are shown and visible from five upward.
     */
    @Bind(R.id.ids2)
    protected View midstwo;
    @Bind(R.id.userinfo_layout_editpsd)
    protected View mModifView;

    /**
     * Maps a slot position (0 to 7) to the id of one of the eight interest TextViews, and is
     * filled in initParams. loadInterests walks it by size and by key, and the single-value case
     * accepts only a code that is one of these keys.
     */
    private HashMap<Integer, Integer> interestids = new HashMap<>();
    /**
     * A numeric interest code indexes this array, so the stored string "2,5" shows interests[2] in
     * slot 0 and interests[5] in slot 1.
     */
    private String[] interests = {"传纪小说", "散文诗歌", "经济管理", "两性", "音乐舞蹈", "自然科学", "励志成功", "期刊杂志",
            "互联网", "健身", "摄影", "社会科学", "心理学", "国学", "哲学", "医学"};
    /**
     * Assigned on the loadCitys worker thread, not on the main thread.
     */
    private CityUtils mCityUtils;

    /**
     * Passes an empty arguments Bundle, because the fragment reads all of its data from singletons
     * and the server.
     */
    public static UserInfoFragment newInstance() {
        Bundle args = new Bundle();
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userinfo;
    }

    /**
     * Sets up the title bar with a back button, title and logout text, then starts the avatar
     * load, the city build and the profile fetch. It fills interestids last, in this same method.
     */
    @Override
    protected void initParams(View view) {
        getBaseActivity().showLeftBack();
        getBaseActivity().setCenterTitleText(R.string.edit_userInfo_title);
        TextView rightText = getBaseActivity().setRightTitleText("退出账号");
        rightText.setTextSize(16);
        // Logout only shows the wait dialog and sends the request. The dialog is closed in
        // onLogoutSuccess or onLogoutFailed, which reach this fragment only while it is registered
        // as a listener.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) (getActivity())).showWaitDialog("注销中");
                //登出
                LocalApp.getInstance().logoutController.sendLogoutAction(getActivity());
                // mTencent can be null, presumably when the user did not sign in through that SDK,
                // so its logout is skipped in that case.
                if (LocalApp.getInstance().mTencent != null)
                    LocalApp.getInstance().mTencent.logout(getActivity());
            }
        });
        loadIcon();
        loadCitys();
        loadingDatas();
        interestids.put(0, R.id.it1);
        interestids.put(1, R.id.it2);
        interestids.put(2, R.id.it3);
        interestids.put(3, R.id.it4);
        interestids.put(4, R.id.it5);
        interestids.put(5, R.id.it6);
        interestids.put(6, R.id.it7);
        interestids.put(7, R.id.it8);
    }

    /**
     * Each call creates its own single-thread executor. Results are built into local lists and
     * handed over only at the end, so selectAddress never sees half-built lists.
     */
    private void loadCitys() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //选项1
                mCityUtils = CityUtils.getInstance(getActivity());
                List<String> provinces = mCityUtils.getProvince();
                final ArrayList<ProvinceBean> provinceItems = new ArrayList<>();
                final ArrayList<ArrayList<String>> cityItems = new ArrayList<>();
                int m = 0;
                for (int i = 0; i < provinces.size(); i++) {
                    // The bean id m always equals the list index i, so the third province gets id
                    // 2.
                    ProvinceBean pb = new ProvinceBean(m, provinces.get(i));
                    provinceItems.add(pb);
                    m++;
                }
                // Cities are fetched in the same province order, which keeps cityItems.get(i)
                // aligned with provinceItems.get(i).
                for (String province : provinces) {
                    cityItems.add(mCityUtils.getCitys(province));
                }
                // Both fields are replaced together on the main thread, where selectAddress reads
                // them, so they always change as a pair.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        options1Items = provinceItems;
                        options2Items = cityItems;
                    }
                });
            }
        });

    }

    /**
     * Registers for logout results and refreshes the nickname from UserEntity, which picks up an
     * edit made on the separate nickname screen. The null check covers a resume before the views
     * are bound.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("个人资料");
        LocalApp.getInstance().logoutController.addListener(this);
        if (mNameText != null) {
            mNameText.setText(TextUtils.isEmpty(UserEntity.getInstance().getNickName()) ? "未知" : UserEntity.getInstance().getNickName());
        }
        // The flag is cleared before the value is checked. An empty interest string therefore uses
        // up the refresh without changing the displayed interests.
        if (LocalApp.getInstance().mInterestRefresh) {//兴趣发生变化
            LocalApp.getInstance().mInterestRefresh = false;
            String interest = LocalApp.getInstance().mInterests;
            if (TextUtils.isEmpty(interest))
                return;
            loadInterests(interest);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人资料");
    }

    /**
     * Shows the interest container and first makes all eight slots INVISIBLE, which hides them but
     * keeps their space, so stale labels from an earlier call never remain. For "3,0,7", slot 0
     * shows interests[3], slot 1 interests[0] and slot 2 interests[7], and midstwo is hidden
     * because 3 is less than 5.
     */
    private void loadInterests(String interest) {

        if (TextUtils.isEmpty(interest))
            return;
        mInterestEmptyLayout.setVisibility(View.GONE);
        mInteresLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < interestids.size(); i++) {
            TextView tv = (TextView) mInteresLayout.findViewById(interestids.get(i));
            tv.setVisibility(View.INVISIBLE);
        }

        // A string without a comma is a single code. It fills slot 0 only when the code is a key
        // in interestids (0 to 7). Otherwise the empty-state layout comes back, so "12" shows the
        // empty state.
        if (interest.contains(",")) {
            String[] its = interest.split(",");
            if (its.length >= 0) {
                midstwo.setVisibility(its.length < 5 ? View.GONE : View.VISIBLE);
                for (int i = 0; i < its.length; i++) {
                    TextView tv = (TextView) mInteresLayout.findViewById(interestids.get(i));
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(interests[Integer.valueOf(its[i])]);
                }
            }
        } else {
            boolean isInterName = false;
            if (interestids.containsKey(Integer.valueOf(interest))) {
                midstwo.setVisibility(View.GONE);
                TextView tv = (TextView) mInteresLayout.findViewById(interestids.get(0));
                tv.setVisibility(View.VISIBLE);
                tv.setText(interests[Integer.valueOf(interest)]);
                isInterName = true;
            }
            if (!isInterName) {
                mInterestEmptyLayout.setVisibility(View.VISIBLE);
                mInteresLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The listener is removed here to pair with addListener in onResume. Saving runs before
     * submitting, and both read the current text views, so an edit made in a picker is kept even
     * if the upload fails.
     */
    @Override
    public void onStop() {
        super.onStop();
        LocalApp.getInstance().logoutController.removeListener(this);
        //缓存到本地
        saveUserInfo();
        //提交
        submitUserinfo();
    }

    /**
     * The fields are copied into UserEntity on the calling thread. Only persistence runs on a new
     * background thread, and it reads getActivity() when it runs, not when it is scheduled.
     */
    private void saveUserInfo() {
        UserEntity.getInstance().setNickName(mNameText.getText().toString());
        UserEntity.getInstance().setSex(mSexText.getText().toString());
        UserEntity.getInstance().setBirthday(mDateText.getText().toString());
        UserEntity.getInstance().setProfession(mIdentifyText.getText().toString());
        UserEntity.getInstance().setAddress(mAddressText.getText().toString());
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                UserEntity.getInstance().persistence(getActivity());
            }
        });

    }

    /**
     * Nothing is sent for a logged-out user, and an empty nickname shows a toast in place of a
     * request. The displayed sex placeholder "未知" is turned into an empty string, fields this
     * screen does not edit are sent as empty strings, and interests come from LocalApp.mInterests,
     * not from the views.
     */
    private void submitUserinfo() {
        if (UserEntity.getInstance().getLoginstate()) {
            final String name = mNameText.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                final UserInfo userInfo = new UserInfo();
                userInfo.sex = "未知".equals(mSexText.getText().toString()) ? "" : mSexText.getText().toString();
                userInfo.nickName = mNameText.getText().toString();
                userInfo.birthday = mDateText.getText().toString();
                userInfo.address = mAddressText.getText().toString();
                userInfo.eml = "";
                userInfo.identity = "";
                userInfo.marriage = "";
                userInfo.livestatus = "";
                userInfo.profession = mIdentifyText.getText().toString();
                userInfo.interest = LocalApp.getInstance().mInterests;
                SendActionHelper.getInstance().editUserInfo(getActivity(), userInfo, new NetCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        final BaseHttpMsgModel model = (BaseHttpMsgModel) result;
                        if (model == null)
                            return;

                        // Only the reply "T" copies the submitted values into UserEntity and
                        // notifies user-info listeners. A null model or any other reply leaves
                        // UserEntity as saveUserInfo set it.
                        if (model.isSuccess.equals("T")) {
                            UserEntity.getInstance().setSex(userInfo.sex);
                            UserEntity.getInstance().setNickName(userInfo.nickName);
                            UserEntity.getInstance().setBirthday(userInfo.birthday);
                            UserEntity.getInstance().setAddress(userInfo.address);
                            UserEntity.getInstance().setInterest(userInfo.interest);
                            LocalApp.getInstance().mUserController.notifyUserInfoChange();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        ToastUtil.makeText(result, Toast.LENGTH_SHORT);
                    }
                });
            } else {
                ToastUtil.makeText(getString(R.string.edit_userInfo_name_isNotEmpty), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * The same drawable is used as placeholder and error image, so a user without an avatar URL,
     * or a failed load, shows the default icon.
     */
    private void loadIcon() {
        Glide.with(getActivity()).load(UserEntity.getInstance().getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
                .transform(new GlideRoundTransform(getActivity()))
                .placeholder(R.drawable.userinfo_icon).error(R.drawable.userinfo_icon)
                .into(mIcon);
    }

    /**
     * The wait dialog opened here is closed in both callbacks. Each callback returns early when
     * the fragment has no activity any more, which skips all view updates in that case.
     */
    private void loadingDatas() {
        getBaseActivity().showWaitDialog("加载中");
        SendActionHelper.getInstance().getUserInfo(getActivity(), new NetCallback() {
            @Override
            public void onSuccess(Object result) {
                if (getActivity() == null)
                    return;
                ((BaseActivity) (getActivity())).dismissWaitDialog();
                final UserInfo userInfo = (UserInfo) result;
                if (userInfo == null)
                    return;
                // An empty server field is displayed as the placeholder "未知", and that placeholder
                // is later read back from these views by saveUserInfo and submitUserinfo.
                mSexText.setText(TextUtils.isEmpty(userInfo.sex) ? "未知" : userInfo.sex);
                mDateText.setText(TextUtils.isEmpty(userInfo.birthday) ? "未知" : userInfo.birthday);
                mIdentifyText.setText(TextUtils.isEmpty(userInfo.profession) ? "未知" : userInfo.profession);
                mAddressText.setText(TextUtils.isEmpty(userInfo.address) ? "未知" : userInfo.address);
                // The birthday is split on "/" and used only when it has exactly three parts, so
                // "1990/7/15" gives month index 6 and day 15 for the constellation.
                if (!TextUtils.isEmpty(userInfo.birthday)) {
                    String[] dates = userInfo.birthday.split("/");
                    if (dates.length == 3) {
                        Date date = new Date();
                        LogUtil.e("date=" + date.toString());
                        // The day is set to 1 before the month changes. If today is the 31st and
                        // the month is set to February first, the date would roll over into March.
                        date.setDate(1);
                        date.setYear(Integer.valueOf(dates[0]));
                        date.setMonth(Integer.valueOf(dates[1]) - 1);
                        date.setDate(Integer.valueOf(dates[2]));
                        mXzText.setText(DateUtil.getConstellation(date));
                    }
                }

                // Stores the server's interests in LocalApp so that submitUserinfo sends them back
                // unchanged unless the interest screen changes them.
                if (!TextUtils.isEmpty(userInfo.interest)) {
                LocalApp.getInstance().mInterests = userInfo.interest;
                loadInterests(userInfo.interest);
            }
                // Password change is hidden for third-party logins and shown otherwise.
                mModifView.setVisibility(UserEntity.getInstance().getThirdpartyLoginstate() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFail(String result) {
                if (getActivity() == null)
                    return;
                ((BaseActivity) (getActivity())).dismissWaitDialog();
            }
        });
    }

    @OnClick({R.id.userinfo_layout_icon,
            R.id.userinfo_layout_username, R.id.userinfo_layout_sex,
            R.id.userinfo_layout_date, R.id.userinfo_layout_job,
            R.id.userinfo_layout_address, R.id.userinfo_layout_interest,
            R.id.userinfo_layout_editpsd})
    @Override
    public void onClick(View v) {
        // Every row reaches this method through the binder's listeners, and the clicked view's id
        // chooses the action.
        switch (v.getId()) {
            case R.id.userinfo_layout_icon: {
                //跟换头像
                selectImg();
                break;
            }
            // The nickname is edited on another screen that receives the current name. onResume
            // later reloads the name shown here from UserEntity.
            case R.id.userinfo_layout_username: {
                //修改昵称
                Bundle bundle = new Bundle();
                bundle.putString("username", mNameText.getText().toString());
                IntentUtil.forWordCommonActivity(getActivity(), "saveusername", bundle);
                break;
            }
            case R.id.userinfo_layout_sex: {
                //性别
                makeDialog(Arrays.asList(
                        getResources().getStringArray(R.array.userInfo_sex)), ListType.SEX);
                break;
            }
            case R.id.userinfo_layout_date: {
                //出生日期
                selectDate();
                break;
            }
            case R.id.userinfo_layout_job: {
                //职业
                selectJobs();
                break;
            }
            case R.id.userinfo_layout_address: {
                //常住地址
                selectAddress();
                break;
            }
            case R.id.userinfo_layout_interest: {
                //选择兴趣
                selectInterest();
                break;
            }
            case R.id.userinfo_layout_editpsd: {//修改密码
                IntentUtil.forWordCommonActivity(getActivity(), "modif_password");
                break;
            }

        }
    }

    private void selectInterest() {
        IntentUtil.forWordCommonActivity(getActivity(), "interset");
    }

    /**
     * setSelectOptions(1) starts the wheel on the second job, and the index the picker returns
     * selects the text from the same jobList.
     */
    private void selectJobs() {
        if (jobList.size() == 0) {
            String[] jobs = getResources().getStringArray(R.array.userinfo_jobs);
            for (String job : jobs) {
                jobList.add(job);
            }
        }

        OptionsPickerView pvOptions = new OptionsPickerView(getActivity());
        pvOptions.setPicker(jobList);
        pvOptions.setTitle("选择职业");
        pvOptions.setCyclic(false);
        pvOptions.setSelectOptions(1);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mIdentifyText.setText(jobList.get(options1));
            }
        });
        pvOptions.show();
    }

    /**
     * Does nothing until loadCitys has published its lists, so an early tap has no effect.
     */
    private void selectAddress() {
        if (options1Items.isEmpty())
            return;
        OptionsPickerView pvOptions = new OptionsPickerView(getActivity());

        pvOptions.setPicker(options1Items, options2Items, true);

        pvOptions.setTitle("选择城市");
        //设置是否循环滚动
        pvOptions.setCyclic(false, true, true);
        pvOptions.setSelectOptions(1, 1);
        //点击确定的监听
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes both lists because they are aligned. Picking province index 3
                // and city index 0 shows that province's text, a dot, then its first city.
                mAddressText.setText(options1Items.get(options1).getPickerViewText() + "." + options2Items.get(options1).get(option2));
            }
        });
        pvOptions.show();
    }

    /**
     * The allowed years run from 100 years before the current year up to the current year, and the
     * wheel starts at today. A pick updates both the date text and the constellation text.
     */
    private void selectDate() {
        TimePickerView timePickerView = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        timePickerView.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR));
        timePickerView.setTime(new Date());
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                mDateText.setText(DateUtil.getTime(date));
                mXzText.setText(DateUtil.getConstellation(date));
            }
        });
        timePickerView.show();
    }


    /**
     * 选择图片
     */
    private void selectImg() {
        String[] items = {"选择本地图片", "拍照"};
        SimpleListDialog<String> popupDialog = new SimpleListDialog<>(getActivity(), Arrays.asList(items));
        popupDialog.setOnItemClickListener(new SimpleListDialog.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View v, String item, int position) {

                switch (position) {
                    case 0: {
                        Intent intentFromGallery = new Intent();
                        intentFromGallery.setType("image/*"); // 设置文件类型
                        intentFromGallery
                                .setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intentFromGallery,
                                INDEX_SELECT_PHOTO);
                        break;
                    }
                    case 1: {
                        Intent intentFromCapture = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // 判断存储卡是否可用，存储照片文件
                        if (SdCardUtil.isSdCardAvailable()) {
                            intentFromCapture.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment
                                            .getExternalStorageDirectory(),
                                            "faceImage.jpg")));
                        }

                        startActivityForResult(intentFromCapture,
                                INDEX_PICTURE);
                        break;
                    }
                }

            }
        });
        popupDialog.show();
    }


    /**
     * 图片选择、拍照及裁剪的返回结果
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        LogUtil.d("resultcode=" + resultCode + "mrequestcode=" + requestCode +",data="+data);
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case INDEX_SELECT_PHOTO:
                    if (data != null) {
                        final Intent intent = ImageUtil.startPhotoZoom(getActivity(), data.getData());
                        if (intent != null) {
                            startActivityForResult(intent, INDEX_DATA_DEAL);
                        }
                    }
                    break;
                // 如果是调用相机拍照时
                case INDEX_PICTURE:
                    if (SdCardUtil.isSdCardAvailable()) {
                        final File tempFile = new File(Environment.getExternalStorageDirectory()
                                + "/faceImage.jpg");
                        final Intent picTureIntent = ImageUtil.startPhotoZoom(getActivity(), Uri.fromFile(tempFile));
                        if (picTureIntent != null) {
                            startActivityForResult(picTureIntent, INDEX_DATA_DEAL);
                        }
                    } else {
                        Log.e("未找到SD卡", "无法存储照片");
                    }
                    break;
                case INDEX_DATA_DEAL:
                    LogUtil.d("data deal");
                    // The crop result carries the bitmap in the "data" extra. It is redrawn
                    // through a Drawable into a new Bitmap, and only a non-null result is
                    // uploaded.
                    final Bundle extras = data.getExtras();
                    if (extras != null) {
                        LogUtil.d("ex l");
                        final Bitmap photo = extras.getParcelable("data");
                        final Drawable drawable = new BitmapDrawable(getResources(), photo);
                        final Bitmap bmp = FormatUtil.drawableToBitmap(drawable);
                        if (bmp != null) {
                            getBaseActivity().showWaitDialog("加载中");
                            SendActionHelper.getInstance().updateAvatar(getActivity(), bmp, new NetCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    if (getActivity() != null)
                                        ((BaseActivity) (getActivity())).dismissWaitDialog();
                                    final BaseUserModel baseUserModel = (BaseUserModel) result;
                                    // Only a non-empty avatar URL in the reply updates the
                                    // displayed icon, UserEntity and the user-info listeners. The
                                    // Glide reload is skipped when the fragment is detached, but
                                    // UserEntity is still updated.
                                    if (!TextUtils.isEmpty(baseUserModel.avatar)) {
                                        if (getActivity() != null)
                                            Glide.with(getActivity()).load(baseUserModel.avatar)
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .transform(new GlideRoundTransform(getActivity()))
                                                    .placeholder(R.drawable.userinfo_icon).error(R.drawable.userinfo_icon)
                                                    .into(mIcon);
                                        UserEntity.getInstance().setAvatar(baseUserModel.avatar);
                                        LocalApp.getInstance().mUserController.notifyUserInfoChange();
                                    }

                                }

                                @Override
                                public void onFail(String result) {
                                    if (getActivity() == null)
                                        return;
                                    ((BaseActivity) (getActivity())).dismissWaitDialog();
                                }
                            });
                        }

                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each constant chooses which text view makeDialog writes the picked item into.
     */
    public enum ListType {
        IDENTIFY, SEX;
    }

    private void makeDialog(List<String> arrays, final ListType listType) {
        SimpleListDialog<String> popupDialog = new SimpleListDialog<>(getActivity(), arrays);
        popupDialog.setOnItemClickListener(new SimpleListDialog.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View v, String item, int position) {
                switch (listType) {
                    case IDENTIFY: {//身份
                        mIdentifyText.setText(item);
                        break;
                    }
                    case SEX: {//性别
                        mSexText.setText(item);
                        break;
                    }
                }

            }
        });
        popupDialog.show();
    }

    /**
     * Closes the wait dialog opened by the logout button, shows a toast and finishes the hosting
     * activity.
     */
    @Override
    public void onLogoutSuccess(Logout logout) {
        ((BaseActivity) (getActivity())).dismissWaitDialog();
        ToastUtil.makeText(getString(R.string.logout_account_success), Toast.LENGTH_LONG);
        getActivity().finish();
    }

    /**
     * On failure the user stays on this screen after the dialog closes.
     */
    @Override
    public void onLogoutFailed(String errInfo) {
        ((BaseActivity) (getActivity())).dismissWaitDialog();
        ToastUtil.makeText(getString(R.string.logout_account_fail), Toast.LENGTH_LONG);
    }
}
