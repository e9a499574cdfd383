/*
 * Shows a paged list of free books for one subject, using the subject ID and display type from the
 * launching intent. initControls sends the first page request, and the reply comes back through
 * handerMsg to updateFree. On page 1, updateFree builds the adapter and reads the total count and
 * title; for type "1" it shows text blocks, and for type "0" it may start a countdown shown in
 * tvTime. Pull-up loading raises page and requests again; later replies are parsed into listload,
 * and message 1 appends them to pageList. Pull-down refresh does not refetch anything and only
 * ends the refresh animation after one second.
 */
package cn.com.ixratra.sepreader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixratra.sepreader.adapter.BookListFreeAdapter;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.PullDownUpListView;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class FreeSubjectActivity extends WSBaseActivity implements View.OnClickListener {
    private PullDownUpListView listView;
    /**
     * Subject ID sent with each request; it is replaced by the "subjectID" extra when that extra
     * is present.
     */
    private String topialID = "0";
    /** 书籍总数 */
    private int pageallsize = 999999;
    private BookListFreeAdapter adapter;
    /** 每页数目 */
    private int pagesize = 10;
    /** 查询页码 */
    private int page = 1;
    /**
     * Rows shown in the list: the page-1 parse replaces the whole list, and each later page is
     * appended from listload.
     */
    private ArrayList<HashMap<String, Object>> pageList = new ArrayList<HashMap<String, Object>>();
    private TextView tvinfo, tvtitle;
    private MyCount mc;
    /**
     * Display mode from the "type" extra: "1" shows the text blocks and "0" may start a countdown;
     * any other value skips both.
     */
    private String type = "0";
    private TextView tvTime;
    /** 显示可以执行免费的控件前面的提示语 */
    private LinearLayout llSubject1;
    private LinearLayout llSubject2;

    @Override
    public void handerMsg(Message msg, String resposeType, String retXml) {
        // The subject reply is matched by response type first; other messages are routed by what,
        // where 0 ends a refresh and 1 appends a loaded page.
        if ("getSubjectInfo".equals(resposeType)) {
            updateFree(retXml);
        } else if (msg.what == 0) {
            listView.onFinishRefresh();
        } else if (msg.what == 1 && listload != null) {

            // updateFree sets listload just before sending message 1, so it holds the page parsed
            // for the latest later request; the null check skips the append when nothing was
            // parsed.
            ArrayList<HashMap<String, Object>> strlist = listload;
            int size = strlist.size();
            for (int x = 0; x < size; x++) {
                pageList.add(strlist.get(x));
            }
            // Reports the loaded row count against pageallsize, which is read only from the first
            // page's bookAllSize.
            listView.onFinishLoad(pageList.size(), pageallsize);
        }
    }

    private void updateFree(String retXml) {
        try {
            // Only the first page sets the adapter, total count, title and header area; later
            // pages only fill listload.
            if (page == 1) {
                pageList = new PullParseXML(retXml).pullBookXML();
                if (pageList == null) {
                    WSHerlper.toastInfo(this, R.string.err_server_timeout);
                } else {
                    adapter = new BookListFreeAdapter(this, pageList);
                    adapter.setIsfree(true);
                    listView.setAdapter(adapter);
                }
                // This total replaces the large initial value and is what the check at the end of
                // this method compares with pagesize.
                pageallsize = Integer.parseInt(new PullParseXML(retXml).pullXMLtoString("bookAllSize"));
                String title = new PullParseXML(retXml).pullXMLtoString("title", "topialInfo");
                nb.setTitle(title);

                String info = null;
                if ("1".equals(type)) {// 当显示可以执行免费
                    info = new PullParseXML(retXml).pullXMLtoString("text");
                    llSubject1.setVisibility(View.GONE);
                    // Each block is made visible only when its text is non-empty, and ll_subject1
                    // is hidden either way.
                    if (info.length() > 0) {
                        llSubject2.setVisibility(View.VISIBLE);
                        tvinfo.setText(info);
                    }
                    String titleinfo = new PullParseXML(retXml).pullXMLtoString("title", "titleInfo");
                    llSubject1.setVisibility(View.GONE);
                    if (titleinfo.length() > 0) {
                        llSubject2.setVisibility(View.VISIBLE);
                        tvtitle.setText(titleinfo);
                    }
                } else if ("0".equals(type)) {
                    PullParseXML pullParseXML = new PullParseXML(retXml);
                    long time = 0;
                    try {
                        // A missing or non-numeric time is logged and leaves time at 0, so no
                        // countdown starts.
                        time = Long.parseLong(pullParseXML.pullXMLtoString("time"));
                    } catch (NumberFormatException e) {
                        Log.e(FreeSubjectActivity.class.getSimpleName(), e.toString());
                    }
                    if (time > 0) {
                        llSubject1.setVisibility(View.VISIBLE);
                        llSubject2.setVisibility(View.GONE);
                        tvinfo.setText(info);
                        adapter.setIsfree(false);
                        // time is in seconds; for example, 90 gives a 90000 ms countdown that
                        // ticks once per second.
                        mc = new MyCount(time * 1000, 1000);
                        mc.start();
                    }
                }
            } else {
                listload = new PullParseXML(retXml).pullBookXML();
                // The append itself happens in handerMsg when message 1 arrives, not here.
                handler.sendEmptyMessage(1);
            }
            // Turns off pull-up loading when all books fit on one page: bookAllSize 8 with
            // pagesize 10 disables it, while 35 leaves it on.
            if (pageallsize <= pagesize) {
                listView.setOnRefreshOrLoadListener(null);
                listView.setMore(false);
            }
        } catch (Exception e) {
            Log.e("解析异常", e.toString());
        } finally {
            // This runs for every reply, so the dialog opened in initControls is closed even after
            // a failure.
            MWProgressDialog.dismissDialog();
        }
    }

    @Override
    protected int getViewResId() {
        return R.layout.act_free_subject;
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void initControls() {
        super.initControls();
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }

        if (getIntent().getStringExtra("subjectID") != null) {
            topialID = getIntent().getStringExtra("subjectID");
        }

        nb.setLeftButton(0, R.drawable.btn_header_prev_left, this);
        nb.setRightButtonIsHidden(true);
        nb.setRightButtonIsHidden1(true);
        listView = (PullDownUpListView) findViewById(R.id.listView_book);

        listView.setOnRefreshOrLoadListener(listener);
        tvinfo = (TextView) findViewById(R.id.act_holiday_subject_info_tv);
        tvtitle = (TextView) findViewById(R.id.act_holiday_subject_title_tv);
        tvTime = (TextView) findViewById(R.id.tv_time);
        llSubject1 = (LinearLayout) findViewById(R.id.ll_subject1);
        llSubject2 = (LinearLayout) findViewById(R.id.ll_subject2);
        // The dialog stays up until the finally block in updateFree dismisses it.
        MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));

        SendAction.getInstance().getSubjectInfo(handler, topialID, pagesize, page);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Book and product IDs are read from text views inside the tapped row and passed
                // to the details screen as extras.
                if (view != null) {
                    Intent intent = new Intent();
                    intent.setClass(FreeSubjectActivity.this, BookDetailsActivity.class);

                    intent.putExtra("bookID", ((TextView) view.findViewById(R.id.tv_bookid)).getText());
                    intent.putExtra("productID", ((TextView) view.findViewById(R.id.tv_productid)).getText());
                    startActivity(intent);
                }
            }
        });
    }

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

    @Override
    protected void onDestroy() {
        // Stops the countdown so that onTick no longer writes to tvTime after the activity is
        // gone.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /** 设置传输参数 */
    private HashMap<String, String> mapstr() {
        HashMap<String, String> urlmap = new HashMap<String, String>();
        urlmap.put("pageSize", "" + pagesize);
        urlmap.put("pageNum", "" + page);
        urlmap.put("topialID", topialID);
        return urlmap;
    }

    /** 上拉下拉 */
    private PullDownUpListView.OnRefreshOrLoadListener listener = new PullDownUpListView.OnRefreshOrLoadListener() {

        @Override
        public void onRefresh() {
            // Nothing is fetched here; after one second, message 0 only calls onFinishRefresh.
            handler.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoad() {
            // page is raised before the request, so the reply is treated as a later page and goes
            // to listload; its message 1 appends it.
            page++;
            SendAction.getInstance().getSubjectInfo(handler, topialID, pagesize, page);
        }
    };

    /** 存储临时从线程取得的数据 */
    private ArrayList<HashMap<String, Object>> listload = null;

    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 计时完毕时触发
         */
        @Override
        public void onFinish() {
            tvTime.setText("00:00:00");
        }

        /**
         * 计时过程显示
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 90000 ms left becomes 90 seconds before it is formatted.
            tvTime.setText(WSHerlper.timeOut(millisUntilFinished / 1000));// 毫秒换算成秒
        }

    }
}
