/*
 * Shows the user's coupons in a list, lets them filter to coupons that are neither used nor
 * expired, and either redeems a tapped coupon against the current book or returns to the book
 * city, depending on the title passed in the activity's bundle. The fragment registers with three
 * controllers held by LocalApp when its views are set up and removes itself in onDestroy. Their
 * callbacks store the book and payType and fill the coupon lists. Coupon results refill two lists,
 * the checkbox switches the adapter between them, and a successful order submission closes the
 * activity.
 */
package com.dralavo.ui.menus;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.ui.BaseListAdapter;
import com.dralavo.common.ui.BaseViewHolder;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.controller.CouponsController;
import com.dralavo.controller.Pay.PayDataController;
import com.dralavo.controller.Pay.SubmitOrder4AndroidController;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.httpmsg.Coupons;
import com.dralavo.model.httpmsg.PayType;
import com.dralavo.model.httpmsg.SubmitBook;
import com.dralavo.ui.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsFragment extends BaseFragment implements PayDataController.PayDataAndroidListener, CouponsController.CouponsListener, CouponsController.AddCouponsListener, SubmitOrder4AndroidController.SubmitOrder4AndroidListener, View.OnClickListener {

    /**
     * These titles also act as modes: setView compares the current title against them to decide
     * what tapping a usable coupon does.
     */
    public static final String TITLE_MY_COUPON = "我的卡券";
    public static final String TITLE_SELECT_COUPON = "选择兑换券";

    @Bind(R.id.checkBox_ticket_state)
    protected CheckBox checkBox;
    @Bind(R.id.my_tiket_topbar)
    protected ViewGroup tiketTopbar;
    @Bind(R.id.list_coupons)
    protected ListView list;
    @Bind(R.id.base_content)
    protected MultiStateView content;

    /**
     * Set by the pay-data controller's book callback; its product id is sent when a coupon is
     * chosen in select mode, so that callback must have fired before such a tap.
     */
    private BookEntity book;

    private PayType payType;

    private CouponsAdapter couponsAdapter;

    /**
     * Every coupon from the last successful fetch, in response order; couponsOnlyUse holds the
     * subset that is neither applied nor expired. The adapter is handed one of these two list
     * objects, so both are refilled in place rather than replaced.
     */
    private List<Coupons.Coupon> coupons;
    private List<Coupons.Coupon> couponsOnlyUse;

    /**
     * Read once in initParams; it sets the screen title and decides the tap behaviour in
     * CouponsAdapter.
     */
    private String title;

    public static MyCouponsFragment newInstance(Bundle bundle) {
        MyCouponsFragment fragment = new MyCouponsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mycoupons;
    }

    @Override
    protected void initParams(View view) {
        // Starts in the loading state; getCouponsSuccess or getCouponsError later swaps it for
        // content or error.
        content.setViewState(MultiStateView.ViewState.LOADING);
        // These controllers are shared through LocalApp, so each registration here is undone in
        // onDestroy.
        LocalApp.getInstance().mCouponsController.addListener(this);
        LocalApp.getInstance().payDataController.addListener(this);
        LocalApp.getInstance().submitOrder4AndroidController.addListener(this);

        // Asks the pay-data controller to push its current data, which arrives through book,
        // payType and preferential.
        LocalApp.getInstance().payDataController.notifyAllData();
        LocalApp.getInstance().mCouponsController.getCoupons(getActivity());

        // The activity's intent must carry a bundle extra named bundle, or getString is called on
        // null; inside it a missing TITLE falls back to the my-coupons title.
        title = getActivity().getIntent().getBundleExtra("bundle").getString("TITLE",TITLE_MY_COUPON);
        getBaseActivity().setCenterTitleText(title);

        coupons =new ArrayList<>();
        couponsOnlyUse = new ArrayList<>();
        couponsAdapter = new CouponsAdapter(getActivity(), coupons, R.layout.item_coupons);
        // The footer is added before setAdapter, which ListView required on older Android
        // versions.
        list.addFooterView(View.inflate(getActivity(),R.layout.coupon_list_view_footer,null));
        list.setAdapter(couponsAdapter);

        getBaseActivity().showLeftBack();
        getBaseActivity().setRightTitleText("添加").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.forWordCommonActivity(getActivity(), "add_conpons");
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows only usable coupons, unchecked shows all; getCouponsSuccess
                // refills both lists.
                if (isChecked) {
                    couponsAdapter.setList(couponsOnlyUse);
                } else {
                    couponsAdapter.setList(coupons);
                }
            }
        });
        // Checking the box fires the listener if it was unchecked, so the list starts filtered to
        // usable coupons.
        checkBox.setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name sent to Umeng analytics; onPause ends the same name, so the two strings must
        // match.
        MobclickAgent.onPageStart("我的卡券");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的卡券");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalApp.getInstance().mCouponsController.removeListener(this);
        LocalApp.getInstance().submitOrder4AndroidController.removeListener(this);
        LocalApp.getInstance().payDataController.removeListener(this);
    }

    @Override
    public void getCouponsSuccess(Coupons list) {
        // The content state is shown even when the response or its coupon list is null, and in
        // that case the lists keep their previous items.
        content.setViewState(MultiStateView.ViewState.CONTENT);
        if (null != list && null != list.coupons) {
            coupons.clear();
            couponsOnlyUse.clear();
            for (Coupons.Coupon c : list.coupons) {
                coupons.add(c);
                boolean isOutDated = c.isOutDated();
                boolean isApply = c.isApply();
                // Example: a coupon that is applied but not expired goes only into coupons; one
                // that is neither applied nor expired goes into both lists.
                if (!isApply && !isOutDated)
                    couponsOnlyUse.add(c);
            }
            couponsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getCouponsError(String err) {
        content.setViewState(MultiStateView.ViewState.ERROR);
    }

    @Override
    public void addCouponsSuccess() {
        LocalApp.getInstance().mCouponsController.getCoupons(getActivity());//添加兑换券成功重新加载兑换券
    }

    @Override
    public void addCouponsError() {

    }

    @Override
    public void addCouponsNetWorkError() {
    }


    @Override
    public void book(BookEntity book) {
        this.book = book;
    }

    @Override
    public void payType(PayType payType) {
        this.payType = payType;
    }

    @Override
    public void preferential(String type, String value) {

    }

    @Override
    public void submitOrder4AndroidSuccess(SubmitBook submit) {
        // The order was placed with the chosen coupon, so the screen closes.
        getActivity().finish();
    }

    @Override
    public void submitOrder4AndroidFail(String err) {

    }

    @Override
    public void submitOrder4AndroidErr(String err) {

    }

    /**
     * ButterKnife binds this to the error state's retry view; it shows loading again and
     * refetches.
     */
    @OnClick({R.id.retry})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry:
                content.setViewState(MultiStateView.ViewState.LOADING);
                LocalApp.getInstance().mCouponsController.getCoupons(getActivity());
                break;
        }
    }

    /**
     * Renders one coupon row: its colours and status text depend on whether the coupon is used or
     * expired, and the right-hand area gets a tap handler only for usable coupons.
     */
    public class CouponsAdapter extends BaseListAdapter {

        public CouponsAdapter(Context context, List mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void setView(int position, Object item, final BaseViewHolder helper) {
            final Coupons.Coupon coupon = (Coupons.Coupon) item;
            boolean isOutDated = coupon.isOutDated();
            boolean isApply = coupon.isApply();
            ImageView couponLogo = helper.getView(R.id.coupon_logo);
            TextView couponsText01 = helper.getView(R.id.coupon_text01);
            TextView couponsText02 = helper.getView(R.id.coupon_text02);
            TextView couponsText03 = helper.getView(R.id.coupon_text03);
            TextView couponsText04 = helper.getView(R.id.coupon_text04);
            ViewGroup couponUseContainer = helper.getView(R.id.coupon_use_container);
            ViewGroup couponAllContainer = helper.getView(R.id.coupon_all_container);
            ViewGroup couponSecondContainer = helper.getView(R.id.coupon_second_container);
            ViewGroup couponDivider = helper.getView(R.id.right_container);
            couponsText03.setText("有效期：" + coupon.getStartTime() + "─" + coupon.getEndTime());
            // Used or expired coupons are greyed. Used takes precedence for the status text, so a
            // coupon that is both used and expired shows 已经使用.
            if (isOutDated || isApply) {
                couponSecondContainer.setBackgroundColor(Color.parseColor("#D6D6D6"));
                couponLogo.setBackgroundResource(R.drawable.icon_ticket_grey);
                couponsText01.setTextColor(Color.parseColor("#9e9e9e"));
                couponsText02.setTextColor(Color.parseColor("#9e9e9e"));
                couponsText03.setTextColor(Color.parseColor("#9e9e9e"));
                couponsText04.setTextColor(Color.parseColor("#9e9e9e"));
                if (isApply)
                    couponsText04.setText("已经使用");
                else {
                    if (isOutDated)
                        couponsText04.setText("已过期");
                }
            } else {
                couponSecondContainer.setBackgroundColor(Color.parseColor("#FED129"));
                couponLogo.setBackgroundResource(R.drawable.icon_ticket_yellow);
                couponsText01.setTextColor(Color.parseColor("#b02e00"));
                couponsText02.setTextColor(Color.parseColor("#b02e00"));
                couponsText03.setTextColor(Color.parseColor("#b02e00"));
                couponsText04.setTextColor(Color.parseColor("#b02e00"));
                couponsText04.setText("立即使用");
            }
            // Every branch sets the listener, either to a handler or to null, so a row view reused
            // for another coupon never keeps the previous coupon's handler.
            if (!isOutDated && !isApply) {
                if (TextUtils.equals(title, TITLE_SELECT_COUPON)) {
                    couponDivider.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Submits an order for the current book with the fixed value 2 and
                            // this coupon's id; on success, submitOrder4AndroidSuccess finishes
                            // the activity.
                            LocalApp.getInstance().submitOrder4AndroidController.sendsubmitOrder4AndroidAction(getActivity(), book.getProductID() + "", "2", coupon.couponId);
                        }
                    });
                } else if (TextUtils.equals(title, TITLE_MY_COUPON)) {
                    couponDivider.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In my-coupons mode a usable coupon sends the user to the book city
                            // and closes this screen.
                            LocalApp.getInstance().cityShelfSwitchController.notifyshowBookCity();
                            getActivity().finish();
                        }
                    });
                } else {
                    couponDivider.setOnClickListener(null);
                }
            } else {
                couponDivider.setOnClickListener(null);
            }
        }
    }
}
