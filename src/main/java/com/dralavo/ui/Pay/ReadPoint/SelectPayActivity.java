/*
 * Listens to the app-wide PayDataController for the book being bought and shows its name. On the
 * pay-now tap it hands the book and product ids to the immediate-payment page, then closes.
 * Payment-type and discount callbacks are ignored.
 */
package com.dralavo.ui.Pay.ReadPoint;

import android.view.View;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.httpmsg.PayType;
import com.dralavo.controller.Pay.PayDataController;
import com.dralavo.ui.base.activity.BaseActivity;

/**
 * Choosing how to pay for the book held by the pay data controller: paying at once through the
 * read-point page.
 */
public class SelectPayActivity extends BaseActivity implements PayDataController.PayDataAndroidListener {

    /**
     * Last book pushed by the controller; null until book() runs.
     */
    private BookEntity mBook;

    @Override
    protected int getContentViewId() {
        return R.layout.dra_activity_select_pay;
    }

    @Override
    protected void initVariables() {
        // No loading state: the page is shown at once and filled when book() arrives.
        mContentView.setViewState(MultiStateView.ViewState.CONTENT);
        setCenterTitleText(getString(R.string.select_charge));
        LocalApp.getInstance().payDataController.addListener(this);
        // Registering first means anything notifyAllData sends to listeners reaches this screen.
        LocalApp.getInstance().payDataController.notifyAllData();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.dra_pay_immediately).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no book yet, the tap only closes the screen.
                if (mBook != null) {
                    IntentUtil.jumpToPayImmediately(SelectPayActivity.this, String.valueOf(mBook.getBookID()),
                            String.valueOf(mBook.getProductID()));
                }
                finish();
            }
        });
    }

    @Override
    protected void loadDatas() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared controller from calling into a destroyed screen.
        LocalApp.getInstance().payDataController.removeListener(this);
    }

    @Override
    public void book(BookEntity book) {
        mBook = book;
        // A null book clears mBook but leaves the label's old text in place.
        if (book != null) ((TextView) findViewById(R.id.dra_pay_book)).setText(book.getBookName());
    }

    @Override
    public void payType(PayType payType) {
    }

    @Override
    public void preferential(String preferentialType, String preferentialId) {
    }
}
