/*
 * Lets the user recharge read points through one of two payment channels and, when a book is
 * pending, spends the new points on it. Clicking a channel sends the read point ID from the intent
 * to the app-wide add-read-point controller. Its success callback either buys the book held in
 * bookEntity, using the preferential type and ID delivered by the pay data controller, or closes
 * the screen. The activity registers with three controllers owned by LocalApp in initVariables and
 * removes itself from the same three in onDestroy.
 */
package com.dralavo.ui.Pay.ReadPoint;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.NetWorkUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.controller.Pay.PayDataController;
import com.dralavo.controller.Pay.ReadPoint.AddReadPointController;
import com.dralavo.controller.Pay.ReadPoint.BuyBookWithReadpointController;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.httpmsg.PayType;
import com.dralavo.ui.base.activity.BaseActivity;

public class AddReadPointChannelActivity extends BaseActivity implements
        AddReadPointController.AddReadPointListener,
        BuyBookWithReadpointController.BuyBookWithReadpointListener,
        PayDataController.PayDataAndroidListener{
    private final static String TAG = AddReadPointChannelActivity.class
            .getSimpleName();

    @Bind(R.id.pay_channel_alipay)
    protected ViewGroup payAlipai;

    @Bind(R.id.pay_channel_weixin)
    protected ViewGroup payWeiXin;


    //书籍的信息
    private BookEntity bookEntity;
    //图书的支付类型
    private PayType payType;
    //优惠类型
    private String preferentialType = "";
    //优惠券ID
    private String preferentialId = "";
    //充值阅点的id;
    private String readPointID = null;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay_channel;
    }

    @Override
    protected void initVariables() {
        payAlipai.setOnClickListener(alipayOnClickListener);
        payWeiXin.setOnClickListener(tenpayOnClickListener);
        // Listeners are added before notifyAllData is called, so any book, pay type and
        // preferential data it pushes reaches this activity through book, payType and preferential
        // below.
        LocalApp.getInstance().addReadPointController.addListener(this);
        LocalApp.getInstance().payDataController.addListener(this);
        LocalApp.getInstance().buyBookWithReadpointController.addListener(this);
        LocalApp.getInstance().payDataController.notifyAllData();


        readPointID = getIntent().getStringExtra("READPOINTID");
        setCenterTitleText(R.string.select_charge);
        showLeftBack();

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadDatas() {

    }


    /**
     * 支付宝支付
     */
    private View.OnClickListener alipayOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A missing or empty READPOINTID extra makes the click do nothing, with no message to
            // the user.
            if (!TextUtils.isEmpty(readPointID)) {

                // Without a connection the user only gets a long toast and no recharge request is
                // sent.
                if (!NetWorkUtil.isConnectingToInternet(AddReadPointChannelActivity.this)) {
                    Toast.makeText(AddReadPointChannelActivity.this,
                            getResources().getString(R.string.err_internet), Toast.LENGTH_LONG)
                            .show();
                } else {
                    // This dialog is dismissed only by the cancel and error callbacks or the
                    // purchase failure callbacks; on success it stays up until the activity
                    // finishes.
                    showWaitDialog(getString(R.string.data_loading));
                    // The third argument selects the channel: "alipay" here and "tenpay" in the
                    // other handler, with the same read point ID.
                    LocalApp.getInstance().addReadPointController.addReadpoint(AddReadPointChannelActivity.this, readPointID, "alipay");
                }
            }
        }
    };

    /**
     * 微信支付
     */
    private View.OnClickListener tenpayOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!TextUtils.isEmpty(readPointID)) {
                if (!NetWorkUtil.isConnectingToInternet(AddReadPointChannelActivity.this)) {
                    Toast.makeText(AddReadPointChannelActivity.this,
                            getResources().getString(R.string.err_internet), Toast.LENGTH_LONG)
                            .show();
                } else {
                    showWaitDialog(getString(R.string.data_loading));
                    LocalApp.getInstance().addReadPointController.addReadpoint(AddReadPointChannelActivity.this, readPointID, "tenpay");
                }
            }


        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each removal matches an addListener in initVariables; a listener left registered would
        // keep this finished activity reachable from the LocalApp controllers.
        LocalApp.getInstance().addReadPointController.removeListener(this);
        LocalApp.getInstance().payDataController.removeListener(this);
        LocalApp.getInstance().buyBookWithReadpointController.removeListener(this);
    }

    @Override
    public void addReadPointSuccess(String err) {

        // Pay data is pushed again after the recharge. A non-null bookEntity means a purchase is
        // pending, and its IDs are turned into strings by appending an empty string, so bookID 42
        // is sent as "42".
        LocalApp.getInstance().payDataController.notifyAllData();
        if (bookEntity != null) {
            LocalApp.getInstance().buyBookWithReadpointController.pay(this, bookEntity.getBookID() + "", bookEntity.getProductID() + "", preferentialType, preferentialId);
        } else {
            finish();
        }

    }

    @Override
    public void addReadPointUserCancel(String err) {
        dismissWaitDialog();
        ToastUtil.makeText(R.string.recharge_cancel, 1000);

    }

    @Override
    public void addReadPointErr(String err) {
        dismissWaitDialog();
        ToastUtil.makeText(R.string.recharge_failed, 1000);
    }

    @Override
    public void book(BookEntity bookEntity) {
        // What is stored here decides the outcome of a recharge: a book leads to a purchase, while
        // null makes addReadPointSuccess just finish.
        this.bookEntity = bookEntity;
    }

    @Override
    public void payType(PayType payType) {
        this.payType = payType;
    }

    @Override
    public void preferential(String preferentialType, String preferentialId) {
        this.preferentialType = preferentialType;
        this.preferentialId = preferentialId;
    }

    @Override
    public void buyBookWithReadpointSuccess() {
        finish();
    }

    @Override
    public void buyBookWithReadpointFail(String err) {
        // Failure and error only close the dialog and leave the screen open, so the user can pick
        // a channel again.
        dismissWaitDialog();
    }

    @Override
    public void buyBookWithReadpointErr(String err) {
        dismissWaitDialog();
    }
}
