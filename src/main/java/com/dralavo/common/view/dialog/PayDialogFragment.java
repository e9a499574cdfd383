/*
 * Confirms buying one book either with a coupon or with read points, chosen by the PAY_TYPE
 * argument ("coupon" or "readpoint"). The book, the pay type and the discount data arrive through
 * callbacks from the shared payDataController, which the fragment registers for in onCreate; the
 * title text and the OK handler read those fields. OK records ten funnel analytics events, starts
 * either a coupon order submission or a read-point purchase through the app-wide controllers, and
 * closes the dialog. Success, failure and error callbacks from both purchase controllers also
 * close it, and all listeners are removed in onDestroy.
 */
package com.dralavo.common.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.NetWorkUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.controller.Pay.PayDataController;
import com.dralavo.controller.Pay.ReadPoint.BuyBookWithReadpointController;
import com.dralavo.controller.Pay.SubmitOrder4AndroidController;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.httpmsg.PayType;
import com.dralavo.model.httpmsg.SubmitBook;

import java.util.HashMap;

/**
 * 支付的Dialog
 */
public class PayDialogFragment extends DialogFragment implements PayDataController.PayDataAndroidListener, SubmitOrder4AndroidController.SubmitOrder4AndroidListener,
        BuyBookWithReadpointController.BuyBookWithReadpointListener{
    public final static String TAG = PayDialogFragment.class.getSimpleName();
    /**
     * Argument keys for newInstance. SHOWOTHERPAYMENT controls whether the other-payment link and
     * its divider are shown, and PAY_TYPE selects coupon or read-point mode.
     */
    private static final String SHOWOTHERPAYMENT = "SHOWOTHERPAYMENT";
    private static final String PAY_TYPE = "PAY_TYPE";
    private TextView ok;
    private TextView title;
    /**
     * book and payType stay null until the controller's callbacks deliver them, and a null
     * delivery closes the dialog.
     */
    private BookEntity book;
    private PayType payType;
    private String payTypeString;
    /**
     * Discount data from preferential(). A type of "1" makes the title quote the discounted
     * read-point price. Both values are passed on to the read-point purchase and are null if never
     * delivered.
     */
    private String preferentialId = null;
    private String preferentialType = null;

    public static PayDialogFragment newInstance(Boolean showOtherPayMent,String paytype) {
        PayDialogFragment fragment = new PayDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOWOTHERPAYMENT, showOtherPayMent);
        args.putString(PAY_TYPE, paytype);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay, null, false);
        TextView otherPayment = (TextView) root.findViewById(R.id.buybook_dialog_other_payment);
        TextView cancel = (TextView) root.findViewById(R.id.buybook_dialog_cancel);
        ok = (TextView) root.findViewById(R.id.buybook_dialog_ok);
        title = (TextView) root.findViewById(R.id.buybook_dialog_title);
        TextView divider = (TextView) root.findViewById(R.id.buybook_dialog_other_payment_divider);
        // With a default of true, the other-payment link shows unless the argument is explicitly
        // false.
        if(getArguments().getBoolean(SHOWOTHERPAYMENT,true) == false) {
            otherPayment.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        payTypeString = getArguments().getString(PAY_TYPE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(buyBookWithCouponClickListener);
        otherPayment.setOnClickListener(otherPaymentOnClickListener);
        // The title below reads book, so it is filled only if book() has already set it by this
        // point. Otherwise the layout's own title text stays.
        LocalApp.getInstance().payDataController.notifyAllData();
        if(book != null && TextUtils.equals(payTypeString,"coupon")){
            title.setText("您确定要使用1张兑换券购买《"+book.getBookName()+"》这本书吗？");
        }
        else if(book != null && TextUtils.equals(payTypeString,"readpoint")){
            if(TextUtils.equals(preferentialType,"1")){
                title.setText("您确定要使用"+book.getDiscountReadpoint()+"阅点购买《"+book.getBookName()+"》这本书吗？");
            }
            else{
                title.setText("您确定要使用"+book.getReadpoint()+"阅点购买《"+book.getBookName()+"》这本书吗？");
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(root);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog is 95% of the display width, for example 1026 px on a 1080 px wide display,
        // and as tall as its content.
        int width = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.95);
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return alertDialog;
    }

    private View.OnClickListener otherPaymentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a connection the user gets an error toast and the dialog closes instead of
            // opening the payment selection screen.
            if (NetWorkUtil.isConnectingToInternet(getActivity()) == false) {
                ToastUtil.makeText(R.string.err_internet, Toast.LENGTH_LONG);
                dismiss();
                return;
            }
            dismiss();
            IntentUtil.jumpToSelectPayActivity(getActivity());
        }
    };
    private View.OnClickListener buyBookWithCouponClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LocalApp.getInstance().payDataController.notifyAllData();
            // Ignores the tap while there is no book, or in coupon mode while no pay type has
            // arrived, since the coupon order needs payType.userCouponId. Read-point mode goes
            // ahead without a pay type.
            if (book == null || (payType == null && TextUtils.equals(payTypeString,"coupon"))) {
                return;
            }
            if (NetWorkUtil.isConnectingToInternet(getActivity()) == false) {
                ToastUtil.makeText(R.string.err_internet, Toast.LENGTH_LONG);
                dismiss();
                return;
            }
            // A payTypeString other than coupon or readpoint skips both branches and just closes
            // the dialog.
            if(TextUtils.equals(payTypeString,"coupon")){
                // The same map, tagged with the pay type, goes to all ten funnel events.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("支付类型", "coupon");
                MobclickAgent.onEvent(getActivity(), "funnel01_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel02_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel03_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel04_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel05_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel06_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel07_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel08_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel09_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel10_buy_finish", map);
               LocalApp.getInstance().submitOrder4AndroidController.sendsubmitOrder4AndroidAction(getActivity(), book.getProductID() + "", "2", payType.userCouponId);
            }
            else if(TextUtils.equals(payTypeString,"readpoint")){
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("支付类型", "readpoint");
                MobclickAgent.onEvent(getActivity(), "funnel01_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel02_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel03_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel04_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel05_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel06_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel07_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel08_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel09_buy_finish", map);
                MobclickAgent.onEvent(getActivity(), "funnel10_buy_finish", map);
                LocalApp.getInstance().buyBookWithReadpointController.pay(getActivity(), book.getBookID() + "", book.getProductID() + "",preferentialType,preferentialId);
            }
            // The dialog closes as soon as the request is started, and the result callbacks below
            // also call dismiss.
            dismiss();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before onCreateDialog runs, so any values the controller delivers
        // during notifyAllData can already be set when the title is built.
        LocalApp.getInstance().submitOrder4AndroidController.addListener(this);
        LocalApp.getInstance().buyBookWithReadpointController.addListener(this);
        LocalApp.getInstance().payDataController.addListener(this);
        LocalApp.getInstance().payDataController.notifyAllData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from all three controllers. payDataController is also removed in onDismiss,
        // so after the dialog closes only the purchase callbacks stay registered until
        // destruction.
        LocalApp.getInstance().buyBookWithReadpointController.removeListener(this);
        LocalApp.getInstance().submitOrder4AndroidController.removeListener(this);
        LocalApp.getInstance().payDataController.removeListener(this);
    }

    @Override
    public void book(BookEntity book) {
        // A null book closes the dialog, since neither the title nor a purchase can be built
        // without it.
        this.book = book;
        if(this.book == null){
            dismiss();
        }
    }

    @Override
    public void payType(PayType payType) {
        // A null pay type closes the dialog in either mode.
        this.payType = payType;
        if(this.payType == null){
            dismiss();
        }
    }

    @Override
    public void preferential(String preferentialType, String preferentialId) {
        this.preferentialType = preferentialType;
        this.preferentialId = preferentialId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops pay-data callbacks as soon as the dialog closes, ahead of onDestroy.
        LocalApp.getInstance().payDataController.removeListener(this);
    }

    @Override
    public void submitOrder4AndroidSuccess(SubmitBook msg) {
        // Every outcome of an order submission or a read-point purchase closes the dialog, and no
        // result is shown here.
        dismiss();
    }

    @Override
    public void submitOrder4AndroidFail(String msg) {
        dismiss();
    }

    @Override
    public void submitOrder4AndroidErr(String msg) {
        dismiss();
    }

    @Override
    public void buyBookWithReadpointSuccess() {
        dismiss();
    }

    @Override
    public void buyBookWithReadpointFail(String msg) {
        dismiss();
    }

    @Override
    public void buyBookWithReadpointErr(String msg) {
        dismiss();
    }
}
