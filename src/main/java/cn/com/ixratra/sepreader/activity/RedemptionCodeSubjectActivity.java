/*
 * Shows the books tied to the redemption code passed in the launching intent, fetching them page
 * by page from the server into a pull-to-load list. initControls reads the code, wires the views,
 * registers a receiver for payment broadcasts and requests page 1. handerMsg parses each reply:
 * page 1 replaces the list and sets the header fields, while later pages are parked in listload
 * and appended when message 1 comes back through the handler. A successful purchase, or a
 * successful coupon order from couponRequest, sets page back to 1 and reloads. The page counter is
 * shared by the load listener, the request method and the error paths, which step it back when a
 * load-more fails.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixratra.sepreader.adapter.RedemptionCodeSubjectAdapter;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.PullDownUpListView;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：兑换码所有书
 */
public class RedemptionCodeSubjectActivity extends WSBaseActivity {
    public static final String TAG = RedemptionCodeSubjectActivity.class.getSimpleName();

    private Button btnLeft; // 左上角返回到按钮

    private PullDownUpListView listView; // 书籍列表
    private ArrayList<Book> list; // 书籍的实例
    /**
     * Sent as the page size with every request, and compared with bookAllSize to decide whether
     * loading more stays enabled.
     */
    private int pagesize = 10; // 每一页数据的最大条数
    /**
     * One-based number of the page being requested; onLoad raises it before asking, and failure
     * paths lower it again so the next attempt asks for the same page.
     */
    private int page = 1;
    private RedemptionCodeSubjectAdapter adapter; // 适配器
    private LinearLayout llNodata;// 网络出错显示
    private Button reload; // 重新加载数据
    /**
     * Filled from the first page's reply; the redemption button is enabled only when both this and
     * amount are nonzero.
     */
    private long time = 0;
    private String text;
    private int amount = 0;
    /**
     * Total book count reported by the server, used to tell the list view when everything is
     * loaded.
     */
    private long bookAllSize = 0;
    private HashMap<String, Object> map;// 定义传递数据的变量
    /**
     * Holds a parsed later page between parsing it in handerMsg and appending it in the msg.what
     * == 1 branch.
     */
    private ArrayList<Book> listload;
    private HashMap<String, Object> mapload;
    private TextView tvTitle;
    private TextView tvDiscount;
    private String title;
    private String redemptionCode;
    private String redemptionCodeFormServer;

    /**
     * Handles the five actions registered in initControls.
     */
    private BroadcastReceiver paySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is closing are ignored.
            if (RedemptionCodeSubjectActivity.this.isFinishing())
                return;
            if (intent != null && "cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok".equals(intent.getAction())) {// 支付成功
                if (adapter != null) {
                    adapter.setBuyFlag(true);
                }
                // Resetting to page 1 makes the reply take the first-page branch, so the list is
                // rebuilt with the purchase reflected.
                page = 1;
                getDataFromServer(true);
            } else if (intent != null && "cn.com.ixratra.sepreader.utils.PayUtil.coupon_pay".equals(intent.getAction())) {// 优惠券支付成功
                couponRequest(intent);
            } else if ((intent != null && "cn.com.ixratra.sepreader.activity.SelectPayActivity.update_unuseCoupons".equals(intent.getAction()))// 选择优惠券返回
                    || "cn.com.ixratra.sepreader.utils.PayUtil.weixin_recharge_ok".equals(intent.getAction())// 微信充值成功
                    || "cn.com.ixratra.sepreader.utils.PayUtil.ali_recharge_ok".equals(intent.getAction())// 支付宝充值成功
                    ) {
                // After picking a coupon or finishing a recharge, the adapter re-queries how the
                // currently selected book can be bought.
                Book book = adapter.getSelectedBook();
                if (book != null) {
                    adapter.getBuyBookTypeFromServer(book.getBookID() + "", book.getProductID() + "", false);
                }
            }

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_topnavbar_left:
                finish();
                break;
            default:
                break;
            }
        }
    };
    /**
     * 下拉刷新或往上加载数据的监听
     */
    private PullDownUpListView.OnRefreshOrLoadListener listener = new PullDownUpListView.OnRefreshOrLoadListener() {
        // Pull-down refresh does nothing; only loading further pages is handled.
        @Override
        public void onRefresh() {
        }
        @Override
        public void onLoad() {
            // The page is advanced before the request, and getDataFromServer or the error branch
            // of handerMsg step it back if the load fails.
            page++;
            getDataFromServer(false);
        }
    };

    /**
     * 描述：处理加载成功或失败结果
     * 
     * @param msg
     */
    @Override
    public void handerMsg(Message msg, String serviceType, String retXml) {
        if ("httpResultError".equals(serviceType)) {
            Log.e(TAG, "二维码不可用");
            // Only load-more requests raised the page, so it is rolled back only above 1; page 1
            // stays 1.
            if (page > 1)
                page--;
            MWProgressDialog.dismissDialog();
            llNodata.setVisibility(View.VISIBLE);
        } else if ("getRedemptionInfo".equals(serviceType)) {

            try {
                PullParseXML pull = new PullParseXML(retXml);
                String isSuccess = pull.pullXMLtoString("isSuccess");
                if ("T".equals(isSuccess)) {
                    // 翻页数据先暂存，稍后追加到列表
                    if (page != 1) {
                        PullParseXML pullParse = new PullParseXML(retXml);
                        mapload = pullParse.pullRedemptionInfoXML();
                        listload = (ArrayList<Book>) mapload.get("books");
                        handler.sendEmptyMessage(1);
                    }
                    // 第一页数据是map
                    else {
                        PullParseXML pullParse = new PullParseXML(retXml);
                        map = pullParse.pullRedemptionInfoXML();
                        ArrayList<Book> xlist = (ArrayList<Book>) map.get("books");

                        // Clearing first means a reload after payment replaces the list instead of
                        // doubling it.
                        list.clear();

                        for (int i = 0; i < xlist.size(); i++) {
                            list.add(xlist.get(i));
                        }
                        // A missing or non-numeric value makes these parses throw, which lands in
                        // the catch below and shows the no-data panel.
                        time = Long.parseLong((String) map.get("time"));

                        text = (String) map.get("text");

                        amount = Integer.parseInt((String) map.get("amount"));

                        title = (String) map.get("title");

                        bookAllSize = Long.parseLong((String) map.get("bookAllSize"));

                        redemptionCodeFormServer = (String) map.get("redemptionCode");

                        updateInterface();
                    }
                } else {
                    // On failure the server's message, when present, replaces the discount text.
                    String resultMessage = pull.pullXMLtoString("resultMessage");
                    if (tvDiscount != null && !TextUtils.isEmpty(resultMessage)) {
                        tvDiscount.setText(resultMessage);
                    }
                    MWProgressDialog.dismissDialog();
                }

            } catch (Exception e) {
                Log.e("", e.toString());
                MWProgressDialog.dismissDialog();
                llNodata.setVisibility(View.VISIBLE);
            }
        }
        // 点击更多
        else if (msg.what == 1) {
            // With 10 books shown and 10 more appended, onFinishLoad gets 20 and the total,
            // letting the list decide whether more remain.
            if (listload != null) {
                for (int i = 0; i < listload.size(); i++) {
                    list.add(listload.get(i));
                }
                listView.onFinishLoad(list.size(), (int) bookAllSize);
            }
        }
    }

    /**
     * 描述：处理返回的数据
     */
    private void updateInterface() {

        // 标题处理
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        // 活动文字
        if (!TextUtils.isEmpty(text)) {
            tvDiscount.setText(text);
        }

        if (list == null) {
            WSHerlper.toastInfo(this, R.string.err_server_timeout);
        } else if (list.size() == 0) {
            // An empty result hides the list but does not show the no-data panel.
            listView.setVisibility(View.GONE);
        } else {
            llNodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(redemptionCode) && adapter != null) {
                // The button state is pushed only when a redemption code is set; the adapter
                // shares list, so the notify also shows the new books.
                adapter.setRedemptionBtnEnable(amount != 0 && time != 0);

                adapter.notifyDataSetChanged();
            }

        }
        MWProgressDialog.dismissDialog();
        // 如果总数不超过每页条数就不需要支持上拉加载数据
        if (bookAllSize <= pagesize) {
            listView.setOnRefreshOrLoadListener(null);
            listView.setMore(false);
        }

    }

    /**
     * 描述：从服务器端返回书籍的数据
     */
    public void getDataFromServer(Boolean isShowLoding) {
        // Only first-page loads and reloads pass true; load-more calls pass false and show no
        // dialog.
        if (isShowLoding)
            MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
        if (WSHerlper.isConnectingToInternet(this)) {
            SendAction.getInstance().getRedemptionInfo(this, handler, pagesize, page,
                    redemptionCode);
        } else {
            // Offline, only a load-more call (false) had raised the page, so only it is stepped
            // back.
            if (!isShowLoding)
                page--;
            MWProgressDialog.dismissDialog();
            listView.setVisibility(View.GONE);
            llNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getViewResId() {
        return R.layout.redemption_code_subject;
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public void initControls() {
        super.initControls();
        super.initConList();

        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok");
        filter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.coupon_pay");
        filter.addAction("cn.com.ixratra.sepreader.activity.SelectPayActivity.update_unuseCoupons");
        filter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.ali_recharge_ok");
        filter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.weixin_recharge_ok");
        // Registered here and unregistered in onDestroy.
        registerReceiver(paySuccessReceiver, filter);

        // Without a non-empty code the screen is closed.
        if (getIntent().getStringExtra("redemptionCode") == null
                || TextUtils.isEmpty(getIntent().getStringExtra("redemptionCode"))) {
            finish();
        } else {
            redemptionCode = getIntent().getStringExtra("redemptionCode");
        }
        listView = (PullDownUpListView) findViewById(R.id.listView_book);
        listView.setOnRefreshOrLoadListener(listener);
        list = new ArrayList<Book>();
        // The adapter shares this list instance; the enabled flag starts false because amount and
        // time are still zero.
        adapter = new RedemptionCodeSubjectAdapter(this, list, amount != 0 && time != 0,
                redemptionCode);

        listView.setAdapter(adapter);
        tvTitle = (TextView) findViewById(R.id.tv_topnavbar_title);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);

        btnLeft = ((Button) findViewById(R.id.btn_topnavbar_left));
        btnLeft.setOnClickListener(onClickListener);
        llNodata = (LinearLayout) findViewById(R.id.llNodata);

        reload = (Button) findViewById(R.id.btn_reload);
        reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reload button checks connectivity itself, so offline it only shows a toast
                // and leaves the no-data panel up.
                if (WSHerlper.isConnectingToInternet(RedemptionCodeSubjectActivity.this)) {
                    getDataFromServer(true);
                } else {
                    WSHerlper.toastInfo(RedemptionCodeSubjectActivity.this,
                            R.string.err_network_unreachable);
                }

            }
        });
        getDataFromServer(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes rows on return so changes made on other screens show.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(paySuccessReceiver);
    }

    /**
     * 描述：优惠券支付
     * 
     * @param intent
     */
    private void couponRequest(Intent intent) {
        if (intent == null || adapter == null)
            return;
        String preferentialId = intent.getStringExtra("preferentialid");
        // The order is placed for the adapter's currently selected book.
        String productid = adapter.getSelectedBook().getProductID() + "";
        if (TextUtils.isEmpty(preferentialId) || TextUtils.isEmpty(productid))
            return;

        // The reply comes back on this anonymous Handler and is handed to dealMsg.
        SendAction.getInstance().submitOrderByPromotion(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dealMsg(msg);
            }
        }, productid, preferentialId, "2");
    }

    /**
     * 描述：优惠券支付结果
     * 
     * @param msg
     */
    private void dealMsg(Message msg) {
        try {
            String retXml = msg.getData().getString("postData");
            String serviceType = msg.getData().getString("serviceType");
            // Without a network the reply is dropped.
            if (!MWPublic.hasNetwork())
                return;
            if ("httpResultError".equals(serviceType)) {
                return;
            } else if ("submitOrder4Android".equals(serviceType)) {
                try {
                    PullParseXML parse = new PullParseXML(retXml);
                    String isSuccess = parse.pullXMLtoString("isSuccess");
                    // On success the book is marked bought and the list reloads from page 1.
                    if ("T".equals(isSuccess)) {// 购买成功
                        if(adapter != null){
                            adapter.setBuyFlag(true);
                        }
                        page = 1;
                        getDataFromServer(true);
                    } else {
                        WSHerlper.toastInfo(this, "购买失败");
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                // The dialog is closed whether or not the reply parsed.
                MWProgressDialog.dismissDialog();
            }
        } catch (Exception e) {
            // Any failure while reading the message still closes the dialog.
            MWProgressDialog.dismissDialog();
        }
    }

}
