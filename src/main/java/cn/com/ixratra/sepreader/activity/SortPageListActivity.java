/*
 * Shows a paged, sortable book list whose request depends on the "sourceType" intent extra:
 * search, category, ranking or related books. getDataFromServer picks the matching SendAction call
 * from the shared fields sourceType, values, sortType, sortMode, pagesize and page. The reply
 * returns to handerMsg: a first page replaces pageList and goes through updateInterface, while
 * later pages are parked in listload. Those later pages are appended when a delayed message with
 * what 1 comes back on the same handler. The sort buttons and the list's load callback change the
 * paging and sort fields and request again.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.adapter.BookListCommonAdapter;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.PullDownUpListView;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SortPageListActivity extends WSBaseActivity {

	private PullDownUpListView listView;// 可以刷新和加载更多的ListView控件
	private LinearLayout llOrderby;// 排序选项栏
	private RadioButton cbtime, cbsales, cbprice;// 按书籍时间、按销量和按价格排序的选项
	/**
	 * Direction of the next price sort: true means the next price tap requests "A" and flips this
	 * to false, and vice versa.
	 */
	private boolean des = true;// 价格排序

	private TextView tvPageSize;// 总共有多少数据
	private TextView tvNodata;// 没有数据的显示文本
	private String title;

	/**
	 * Holds the latest non-first page between its arrival and the delayed what-1 message that
	 * appends it to pageList.
	 */
	private ArrayList<HashMap<String, Object>> listload = null;// 下一页
	private int pageallsize;// 总共数据条数
	private int pagesize = 10;// 页面显示数据大小
	private int page = 1;// 页面
	/**
	 * Sort key sent to the server: "0" by time, "1" by sales, "2" by price, as set in
	 * handleViewClick.
	 */
	private String sortType = "0";
	/**
	 * Sort direction sent to the server, "A" or "D".
	 */
	private String sortMode = "A";
	/**
	 * Search keyword, category id, ranking type or book id, depending on sourceType.
	 */
	private String values;// 向服务器发送的与搜索关键字有关的数据
	private String sourceType;// 区分页面来源

	private Button btnreload;
	// 当前列表中已加载的数据
	private ArrayList<HashMap<String, Object>> pageList;

	private BookListCommonAdapter adapter;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			handleViewClick(v);
		}
	};

	@Override
	public void handerMsg(Message msg, String serviceType, String retXml) {
		// The four list service types share one parser; which request produced the reply is
		// decided by sourceType, not here.
		if ("getBooksByCId".equals(serviceType)
				|| "getRankList".equals(serviceType)
				|| "getSearchList".equals(serviceType)
				|| "getRecentlyBooks"
						.equals(serviceType)) {
			try {
				if (page != 1) {
					PullParseXML xml = new PullParseXML(retXml);
					listload = xml.pullBookXML();
					// Posts what 1 to the same handler after 200 ms; the append happens in the
					// msg.what == 1 branch below.
					handler.sendEmptyMessageDelayed(1, 200);
				} else {
					PullParseXML xml = new PullParseXML(retXml);
					pageList = xml.pullBookXML();
					// pageAllSize must parse as an integer; a missing or non-numeric value throws,
					// and the catch dismisses the dialog and shows the server-error toast.
					pageallsize = Integer.parseInt(new PullParseXML(retXml)
							.pullXMLtoString("pageAllSize"));
					title = new PullParseXML(retXml).pullXMLtoString("title");
					updateInterface();
				}
			} catch (Exception e) {
				Log.e("SortPageListActivity", e.toString());
				MWProgressDialog.dismissDialog();
				Toast.makeText(this,
						getResources().getString(R.string.err_getdatafromserver), 1000)
						.show();
			}
		}

		else if (msg.what == 1 && listload != null && listload.size() > 0) {
			// Appends the parked page; pageList must already hold the first page, or this add
			// fails.
			ArrayList<HashMap<String, Object>> strlist = listload;
			int size = strlist.size();
			for (int i = 0; i < size; i++) {
				pageList.add(strlist.get(i));
			}
			// The total is read back from the text that updateInterface wrote; empty text counts
			// as 0.
			int pageCount = Integer.parseInt("".equals(tvPageSize.getText()
					.toString()) ? "0" : tvPageSize.getText().toString());
			// Passes the loaded count and the total so the list can tell whether more pages
			// remain.
			listView.onFinishLoad(pageList.size(), pageCount);
			return;
		}

	}

	private void updateInterface() {
		try {
			if (pageList == null || pageList.size() == 0) {
				llOrderby.setVisibility(View.GONE);
				tvNodata.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				// 没有数据
				if ("sertchpage".equals(sourceType)) {
					// Only a search gets a custom empty message; other sources keep the layout's
					// default text.
					tvNodata.setText("对不起，没有找到“" + values + "”");
				}
			} else {
				tvNodata.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// 填充数据到listview
				if ("seniority".equals(sourceType)) {
					// Ranking lists use the adapter's "order" mode; all other sources use the
					// plain adapter.
					adapter = new BookListCommonAdapter(SortPageListActivity.this, pageList,"order");
					listView.setAdapter(adapter);
				} else {
					adapter = new BookListCommonAdapter(SortPageListActivity.this, pageList);
					listView.setAdapter(adapter);
				}
			}

			tvPageSize.setText(pageallsize + "");
			// 数据不足一页时关闭加载更多
			if (pageallsize <= pagesize) {
				listView.setOnRefreshOrLoadListener(null);
				listView.setMore(false);

			}
			if ("sertchpage".equals(sourceType))
				nb.setTitle("搜索“" + values + "”的结果(" + tvPageSize.getText()
						+ ")");
			else if ("classpage".equals(sourceType))
				nb.setTitle(title + "(" + tvPageSize.getText() + ")");
			else if ("seniority".equals(sourceType))
				nb.setTitle(title);

		} catch (Exception e) {
			Log.e("SortPageListActivity", e.toString());
		}
		MWProgressDialog.dismissDialog();
	}

	private void getDataFromServer(Boolean isShowLoding, boolean useIntent) {
		if (isShowLoding)
			MWProgressDialog.showDialog(this,
					MWPublic.getResStr(R.string.loading_data));

		// 判断页面来源
		if ("sertchpage".equals(sourceType)) {// 搜索
			// Intent extras are read only on the first request; later loads, sorts and reloads
			// reuse the stored fields. "Key" wins over "scon" when both are present, and a pageNum
			// of "0" is ignored, leaving page unchanged.
			if (useIntent) {
				if (getIntent().getStringExtra("scon") != null) {
					values = getIntent().getStringExtra("scon");
				}
				if (getIntent().getStringExtra("Key") != null) {
					values = getIntent().getStringExtra("Key");
				}
				if (getIntent().getStringExtra("sortType") != null)
					sortType = getIntent().getStringExtra("sortType");
				if (getIntent().getStringExtra("sortMode") != null)
					sortMode = getIntent().getStringExtra("sortMode");
				if (getIntent().getStringExtra("pageNum") != null
						&& Integer.parseInt(getIntent()
								.getStringExtra("pageNum")) != 0)
					page = Integer.parseInt(getIntent()
							.getStringExtra("pageNum"));
				if (getIntent().getStringExtra("pageSize") != null)
					pagesize = Integer.parseInt(getIntent().getStringExtra(
							"pageSize"));
			}
			// Fallback so that a request made without intent extras still has a keyword.
			if (values == null)
				values = getIntent().getStringExtra("Key");

			SendAction.getInstance().getSearchList(handler, values, sortType,
					sortMode, pagesize, page);
		} else if ("classpage".equals(sourceType)) {// 分类
			if (useIntent) {
				if (getIntent().getStringExtra("typeid") != null) {
					values = getIntent().getStringExtra("typeid");
				}
				if (getIntent().getStringExtra("cID") != null) {
					values = getIntent().getStringExtra("cID");
				}
				if (getIntent().getStringExtra("sortType") != null)
					sortType = getIntent().getStringExtra("sortType");
				if (getIntent().getStringExtra("sortMode") != null)
					sortMode = getIntent().getStringExtra("sortMode");
				if (getIntent().getStringExtra("pageNum") != null
						&& Integer.parseInt(getIntent()
								.getStringExtra("pageNum")) != 0)
					page = Integer.parseInt(getIntent()
							.getStringExtra("pageNum"));
				if (getIntent().getStringExtra("pageSize") != null)
					pagesize = Integer.parseInt(getIntent().getStringExtra(
							"pageSize"));
			}
			if (values == null)
				values = getIntent().getStringExtra("cID");

			SendAction.getInstance().getBooksByCId(handler, values, sortType,
					sortMode, pagesize, page);
		} else if ("seniority".equals(sourceType)) {

			// Ranking lists read no sort or paging extras and hide the sort bar.
			if (values == null)
				values = getIntent().getStringExtra("type");

			SendAction.getInstance()
					.getRankList(handler, pagesize, page, values);
			llOrderby.setVisibility(View.GONE);

		} else if ("lockother".equals(sourceType)) {
			// Related books re-read the book id from the intent on every request.
			values = getIntent().getStringExtra("bookid");
			SendAction.getInstance().getRecentlyBooks(handler, values, pagesize,
					page);

			llOrderby.setVisibility(View.GONE);
			nb.setTitle(getIntent().getStringExtra("title"));
		}
	}

	private PullDownUpListView.OnRefreshOrLoadListener listener = new PullDownUpListView.OnRefreshOrLoadListener() {
		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoad() {
			// Each load-more asks for the next page with the current size and sort, without a
			// dialog.
			page = page + 1;
			getDataFromServer(false, false);
		}
	};

	@Override
	public int getViewResId() {
		return R.layout.act_common_books_list_sortpage;
	}

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public void initControls() {
		super.initControls();
		super.initConList();// 初始化统一的界面和控件设置
		nb.setLeftButton(0, R.drawable.btn_header_prev_left, onClickListener);
		nb.setRightButtonIsHidden(true);
        nb.setRightButtonIsHidden1(true);
		
		listView = (PullDownUpListView) findViewById(R.id.listView_book);
		listView.setOnRefreshOrLoadListener(listener);
		llOrderby = (LinearLayout) findViewById(R.id.ll_orderby);
		llOrderby.setVisibility(View.VISIBLE);
		cbtime = (RadioButton) findViewById(R.id.rb_datetime);
		cbsales = (RadioButton) findViewById(R.id.rb_sales);
		cbprice = (RadioButton) findViewById(R.id.rb_price);
		btnreload = (Button) findViewById(R.id.btn_reload);
		btnreload.setOnClickListener(onClickListener);
		cbtime.setOnClickListener(onClickListener);
		cbsales.setOnClickListener(onClickListener);
		cbprice.setOnClickListener(onClickListener);
		// The selected time button is disabled so tapping it again cannot resend the same sort.
		if (cbtime.isChecked()) {
			cbtime.setEnabled(false);
		} else {
			cbtime.setEnabled(true);
		}

		tvPageSize = (TextView) findViewById(R.id.tv_pagesize);
		tvNodata = (TextView) findViewById(R.id.tv_nodata);
		// 获取传递过来的参数
		if (getIntent().getStringExtra("sourceType") != null) {
			sourceType = getIntent().getStringExtra("sourceType");
		}
		Log.e("SortPageListActivity sourceType:   ", sourceType);
		// 根据参数,开始向服务器发送请求
		getDataFromServer(true, true);

		// Item点击跳转到某个界面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(SortPageListActivity.this,
						BookDetailsActivity.class);
				// The ids come from TextViews inside the tapped row; an extra is added only when
				// that view exists.
				if (((TextView) arg1.findViewById(R.id.tv_bookid)) != null)
					intent.putExtra("bookID",
							((TextView) arg1.findViewById(R.id.tv_bookid))
									.getText());

				if (((TextView) arg1.findViewById(R.id.tv_productid)) != null)
					intent.putExtra("productID",
							((TextView) arg1.findViewById(R.id.tv_productid))
									.getText());

				SortPageListActivity.this.startActivity(intent);
			}
		});

	}

	private void handleViewClick(View v) {
		int vid = v.getId();
		if (vid == R.id.btn_topnavbar_left) {
			finish();
			return;
		} else if (vid == R.id.rb_datetime) {
			// Sorting is ignored until a first page has arrived.
			if (pageList == null)
				return;

			page = 1;
			// Re-sorting fetches everything already shown in one request: after three pages of 10
			// (30 rows), page 1 is requested with size 30. Later loads keep that size, so page 2
			// then means rows 31 to 60.
			pagesize = Math.max(10, pageList.size()); // at least a page
			sortType = "0";
			if (cbtime.isChecked()) {
				sortMode = "A";
				cbtime.setEnabled(false);
				cbsales.setEnabled(true);
			}
			// Resets the price button's arrow artwork when price is no longer the active sort.
			if (!cbprice.isChecked()) {
				cbprice.setBackgroundResource(R.drawable.cb_price);
			}
		} else if (vid == R.id.rb_sales) {
			if (pageList == null)
				return;
			page = 1;
			pagesize = Math.max(10, pageList.size()); // at least a page
			sortType = "1";
			if (cbsales.isChecked()) {
				sortMode = "D";
				cbsales.setEnabled(false);
				cbtime.setEnabled(true);
			}
			if (!cbprice.isChecked()) {
				cbprice.setBackgroundResource(R.drawable.cb_price);
			}
		} else if (vid == R.id.rb_price) {
			if (pageList == null)
				return;

			page = 1;
			pagesize = Math.max(10, pageList.size()); // at least a page
			sortType = "2";
			if (cbprice.isChecked()) {
				cbsales.setEnabled(true);
				cbtime.setEnabled(true);

			}
			// Each price tap flips the direction and its arrow image, so repeated taps alternate
			// between "A" and "D".
			if (des) {
				sortMode = "A";
				des = false;
				cbprice.setBackgroundResource(R.drawable.rb_tab_price_pressed_down);
			} else {
				sortMode = "D";
				des = true;
				cbprice.setBackgroundResource(R.drawable.rb_tab_price_pressed_up);

			}
		} else if (vid == R.id.btn_reload) {
			// Reload repeats the last request with the current page and sort, without a dialog.
			getDataFromServer(false, false);
			return;
		}
		// Every sort change re-requests page 1 with the loading dialog shown.
		getDataFromServer(true, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any loading dialog left open when the screen leaves the foreground.
		MWProgressDialog.dismissDialog();
	}

}
