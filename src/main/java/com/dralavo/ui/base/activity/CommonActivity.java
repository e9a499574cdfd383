/*
 * Acts as one shared screen that picks a single fragment to show from the launching intent's
 * extras. Callers put one of the INTENT_ constants in as an extra key. initVariables switches the
 * content view to its content state, walks an if-else chain testing which key is present, and adds
 * the matching fragment to the base_content container. Only the key's presence matters, not its
 * value, and a few branches also hand the extras, or a nested bundle stored under "bundle", to the
 * fragment's factory.
 */
package com.dralavo.ui.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.JoyReading.R;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.ui.bookcity.ShakeFragment;
import com.dralavo.ui.bookimports.AutoImportFragment;
import com.dralavo.ui.bookimports.BoughtBookFragment;
import com.dralavo.ui.bookimports.ChooseImportFragment;
import com.dralavo.ui.bookimports.InputQrcodeFragment;
import com.dralavo.ui.bookimports.WifiImportFragment;
import com.dralavo.ui.menus.AboutUsFragment;
import com.dralavo.ui.menus.AddCouponsFragment;
import com.dralavo.ui.menus.CommentDetailsFragment;
import com.dralavo.ui.menus.ContactUsFragment;
import com.dralavo.ui.menus.ModifyPasswordFragment;
import com.dralavo.ui.menus.MoreFragment;
import com.dralavo.ui.menus.MyCommentFragment;
import com.dralavo.ui.menus.MyCouponsFragment;
import com.dralavo.ui.menus.SearchFragment;
import com.dralavo.ui.menus.SettingFragment;
import com.dralavo.ui.menus.SignFragment;
import com.dralavo.ui.user.InterestFragment;
import com.dralavo.ui.user.LoginFragment;
import com.dralavo.ui.user.MobileRegFrgment;
import com.dralavo.ui.user.RegisterFragment;
import com.dralavo.ui.user.RegisterPasswordFragment;
import com.dralavo.ui.user.EditUserInfoFragment;
import com.dralavo.ui.user.SaveUserNameFragment;
import com.dralavo.ui.user.UserInfoFragment;
import com.dralavo.ui.user.VerificationCodeFragment;

/**
 * Each screen it shows is a fragment added to base_content; apart from reading the intent, the
 * class keeps no state of its own.
 */
public class CommonActivity extends BaseActivity {

    /**
     * These are the extra keys the chain below tests with containsKey; callers may put any value
     * under them. Each value must stay distinct, otherwise two branches would match the same
     * intent and only the earlier one would run.
     */
    public static final String INTENT_IMPORTS_AUTO = "imports_auto";
    public static final String INTENT_IMPORTS_SELECT = "imports_select";
    public static final String INTENT_IMPORTS_WIFI = "imports_wifi";// wifi传书
    public static final String INTENT_INPUT_QRCODE = "input_qrcode";// 输入二维码

    public static final String INTENT_MENUS_CONTACT = "menus_contact";// 联系我们
    public static final String INTENT_MENUS_SETTIING = "menus_setting";// 设置
    public static final String INTENT_MENUS_MYCOUPONS = "menus_coupons";// 我的优惠券
    public static final String INTENT_MENUS_SIGN = "menus_sign";// 签到

    public static final String INTENT_SETTING_ABOUT = "setting_about"; // 关于我们
    public static final String INTENT_MY_COMMENT = "my_comment";// 我的评论
    public static final String INTENT_COMMENT_DETAIL = "comment_detail";// 评论详情
    public static final  String INTENT_ADD_COUPONS = "add_conpons";//添加优惠券
    public static final  String INTENT_MYINFO = "my_info";//设置-我的信息

    public static final String INTENT_USERINFO = "user_info";// 用户信息
    public static final String INTENT_MODIF_PASSWORD = "modif_password";// 修改密码
    public static final String INTENT_EDIT_USERINFO = "edit_userinfo";// 编辑用户信息
    /**
     * These three use their own constant name as the key string; the set-password and
     * verification-code screens also read their input from a nested bundle rather than from the
     * extras.
     */
    public static final String INTENT_SET_PASSWORD = "INTENT_SET_PASSWORD"; // 注册
    public static final String INTENT_MOBILE_REG = "INTENT_MOBILE_REG"; // 注册
    public static final String INTENT_VERIFICATION_CODE = "INTENT_VERIFICATION_CODE"; // 注册
    public static final String INTENT_REGISTER = "register";// 注册
    public static final String INTENT_LOGIN = "login";// 登录
    public static final String INTENT_SHAKE = "shake";// 摇一摇
    public static final String INTENT_SAVEUSERNAME="saveusername";//补充用户信息
    public static final String INTENT_INTEREST="interset";//选择兴趣
    public static final String INTENT_SEARCH="INTENT_SEARCH";//搜索

    public static final String INTENT_DRAW = "draw";
    public static final String INTENT_MORE = "more";//更多
    public static final String INTENT_BOUGHTBOOK = "boughtbook";//已购图书
    public static final String INTENT_FEED = "feed";// 反馈
    public static final String INTENT_MY_READPOINT = "Readpoint";//我的读点

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected void initVariables() {
        // Puts the shared container into its content state before any fragment is added, so the
        // fragment is what shows rather than another of the view's states.
        mContentView.setViewState(MultiStateView.ViewState.CONTENT);
        // Without an intent or without extras, nothing is added and the screen stays empty.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Branches are tested in this order and the first key found wins, so an intent
                // carrying both INTENT_REGISTER and INTENT_LOGIN opens the register screen,
                // because its test comes earlier. Each branch uses add, not replace, in a fresh
                // transaction committed at once.
                if (bundle.containsKey(INTENT_IMPORTS_AUTO)) {// 自动导入
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, AutoImportFragment.newInstance()).commit();
                } else if (bundle.containsKey(INTENT_IMPORTS_SELECT)) {// 选择导入
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, ChooseImportFragment.newInstance()).commit();
                } else if (bundle.containsKey(INTENT_IMPORTS_WIFI)) {// wifi传书
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, WifiImportFragment.newInstance()).commit();
                } else if (bundle.containsKey(INTENT_INPUT_QRCODE)) {// 输入二维码
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, InputQrcodeFragment.newInstance()).commit();
                } else if (bundle.containsKey(INTENT_MENUS_SETTIING)) {// 设置
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, SettingFragment.newInstance()).commit();
                } else if (bundle.containsKey(INTENT_MENUS_MYCOUPONS)) {// 我的优惠券
                    // Passes the whole extras bundle, so any other values the caller put next to
                    // the key reach the coupons fragment as its input.
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, MyCouponsFragment.newInstance(bundle)).commit();
                } else if (bundle.containsKey(INTENT_MENUS_CONTACT)) {// 联系我们
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, ContactUsFragment.newInstance()).commit();
                } else if (bundle.containsKey(INTENT_MENUS_SIGN)) {// 签到
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, SignFragment.newInstance()).commit();
                } else if (bundle.containsKey(INTENT_SETTING_ABOUT)) {// 关于我们
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, AboutUsFragment.newInstance()).commit();
                } else if (bundle.containsKey(INTENT_MY_COMMENT)) {// 我的评论
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, MyCommentFragment.newInstance()).commit();
                } else if (bundle.containsKey(INTENT_COMMENT_DETAIL)) {// 评论详情
                    // Comment details likewise receive the full extras, including the
                    // INTENT_COMMENT_DETAIL key itself.
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, CommentDetailsFragment.newInstance(bundle)).commit();
                } else if(bundle.containsKey(INTENT_ADD_COUPONS)){//添加优惠券
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, AddCouponsFragment.newInstance()).commit();
                } else if (bundle.containsKey(INTENT_USERINFO)) {// 用户信息
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, EditUserInfoFragment.newInstance())
                    .commit();
                }else if (bundle.containsKey(INTENT_MODIF_PASSWORD)) {// 修改密码
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, ModifyPasswordFragment.newInstance())
                            .commit();
                } else if (bundle.containsKey(INTENT_EDIT_USERINFO)) {// 编辑用户信息
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, UserInfoFragment.newInstance())
                            .commit();
                }else if(bundle.containsKey(INTENT_MYINFO)){//我的信息
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content,
                            UserInfoFragment.newInstance()).commit();
                } else if (bundle.containsKey(INTENT_REGISTER)) {// 注册
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, RegisterFragment.newInstance()).commit();
                } else if (bundle.containsKey(INTENT_LOGIN)) {// 登录
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, LoginFragment.newInstance()).commit();
                } else if (bundle.containsKey(INTENT_SHAKE)) {// 摇一摇
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, ShakeFragment.newInstance()).commit();
                }else if(bundle.containsKey(INTENT_SAVEUSERNAME)){
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, SaveUserNameFragment.newInstance()).commit();
                }else if (bundle.containsKey(INTENT_INTEREST)) {// 选择兴趣
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, InterestFragment.newInstance()).commit();
                }else if (bundle.containsKey(INTENT_MORE)) {// 更多
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, MoreFragment.newInstance()).commit();
                }else if (bundle.containsKey(INTENT_BOUGHTBOOK)) {// 已购图书
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, BoughtBookFragment.newInstance()).commit();
                }else if(bundle.containsKey(INTENT_MOBILE_REG)){
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, MobileRegFrgment.newInstance()).commit();
                }else if(bundle.containsKey(INTENT_VERIFICATION_CODE)){
                    // This step and the next read a separate Bundle stored in the intent under
                    // "bundle", not the extras that hold the key, so callers must put both; if
                    // that extra is absent, the factory receives null.
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, VerificationCodeFragment.newInstance(getIntent().getBundleExtra("bundle"))).commit();
                }else if(bundle.containsKey(INTENT_SET_PASSWORD)){
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, RegisterPasswordFragment.newInstance(getIntent().getBundleExtra("bundle"))).commit();
                }else if( bundle.containsKey(INTENT_SEARCH)){
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content,SearchFragment.newInstance()).commit();
                }
                else if( bundle.containsKey(INTENT_FEED)){
                    // The feedback screen comes from the feedback SDK's own fragment factory
                    // rather than a local newInstance, but it is added the same way.
                    Fragment fragment = FeedbackAPI.getFeedbackFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content,fragment).commit();
                }
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadDatas() {

    }

}
