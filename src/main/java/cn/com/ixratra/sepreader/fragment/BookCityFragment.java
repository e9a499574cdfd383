/*
 * Hosts the book store screen as a four-tab fragment: recommended (an auto-advancing ad gallery
 * plus a WebView), rank (three buttons that open SortPageListActivity), classify (an expandable
 * list) and wander (a random-book grid that a tab tap or a phone shake fills). Server requests go
 * through SendAction with `handler`, and dealMsg routes each reply by the "serviceType" string in
 * its data bundle; the shake reaches dealMsg the same way, as a message whose `what` is
 * `sensorshake`. Two lifecycle pairs share state with the rest of the class. onResume/onPause
 * register and unregister the accelerometer listener, and they start and stop the banner chain, in
 * which adScrollHandler re-posts message 0 every `changTime` ms. `isloading` and
 * `isreloadRecommend` link the sensor, the WebView callbacks and the reply handlers.
 */
package cn.com.ixratra.sepreader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.com.ixratra.sepreader.activity.BookCitySearchActivity;
import cn.com.ixratra.sepreader.activity.LinkUtil;
import cn.com.ixratra.sepreader.activity.MainActivity;
import cn.com.ixratra.sepreader.activity.SortPageListActivity;
import cn.com.ixratra.sepreader.adapter.AdsGalleryAdapter;
import cn.com.ixratra.sepreader.adapter.BookHorizontalAdapter;
import cn.com.ixratra.sepreader.adapter.ClassiFYAdapter;
import cn.com.ixratra.sepreader.alipay.AlipayHerlper;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.Classification;
import cn.com.ixratra.sepreader.bean.Painfo;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.AdGallery;
import cn.com.ixratra.sepreader.ui.CustomIndicator;
import cn.com.ixratra.sepreader.ui.WSBookCityTabBar;
import cn.com.ixratra.sepreader.ui.WSSearch;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.SAXParserContentHandler;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;
import com.ant.liao.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class BookCityFragment extends Fragment implements SensorEventListener {

	private String tag = "BookCityFragment";

	private View root;

	private ImageButton btnSerb;

	private RelativeLayout rlDefaultBox;

	private WSSearch rlSearchBox;

	private WSBookCityTabBar mWSBookCityTabBar;

	private View recommend;

	private View rank;

	private View classify;

	private View wander;

	private SensorManager sensorManager;

	private Vibrator vibrator;

	/**
	 * The `what` code for a shake message; 10 does not match any serviceType string, so dealMsg
	 * reaches its own branch for it.
	 */
	private static int sensorshake = 10;

	private GridView gvWanderList;

	private ExpandableListView expandlistview;

	private WebView webrecomm;

	private Button btnreloadHtml;

	private Button btnShowLeft;

	private Button btnreloadClass;

	private Button btnreload;

	private LinearLayout llnodata;

	private LinearLayout llnodataClass;

	private LinearLayout llnodataHtml;

	private LinearLayout llYaoyiyaobox;

	private GifView gifyaoyiyao;

	/**
	 * Second-level classification data, kept from the latest classification reply and handed to
	 * ClassiFYAdapter with the first-level maps.
	 */
	private List<Object> lastList;

	/**
	 * Banner entries; stays null until the first banner reply, and both the auto-scroll and the
	 * selection listener check it before using its size.
	 */
	private ArrayList<Painfo> info = null;

	private AdsGalleryAdapter adapter;

	private OnBookCityButtonClickListener bookCityClickListener;

	private ScrollView svbookcity;

	private String webUrl = null;

	/**
	 * When true, webViewhHandler shows a progress dialog on page start and dismisses it on page
	 * finish; only the recommend reload button sets it, and the finish message clears it.
	 */
	private boolean isreloadRecommend = false;

	/**
	 * Blocks new shake requests while one is in flight; onSensorChanged sets it, and updateRandom
	 * or the error branch of dealMsg clears it.
	 */
	private boolean isloading = false;

	private CustomIndicator adIndicator;

	/**
	 * Delay in milliseconds between automatic banner advances, also used to restart the delay
	 * after each selection.
	 */
	private int changTime = 4000;

	/**
	 * Cumulative raw-pixel travel since ACTION_DOWN, compared in dealTOuch to decide whether a
	 * gesture on the gallery is horizontal.
	 */
	private float xDistance, yDistance;

	private float mLastMotionX, mLastMotionY;

	private boolean mIsBeingDragged = true;
	
	private AdGallery adGallery;

	/**
	 * Implemented by the host activity; onAttach casts the activity to it, and the left-menu
	 * button calls it.
	 */
	public interface OnBookCityButtonClickListener {
		public void onBookCityButtonClick();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			bookCityClickListener = (OnBookCityButtonClickListener) activity;
		} catch (ClassCastException e) {
			// Any host that does not implement the interface fails at attach time instead of on
			// the first button tap.
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.act_bookcity, null);
		initview(root);
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(tag, "onCreate");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		// Registering here and unregistering in onPause means shake events arrive only while the
		// fragment is resumed.
		if (sensorManager != null) {
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		// Starts the banner chain; each handled message posts the next one, so the chain runs
		// until message 0 is removed.
		adScrollHandler.sendEmptyMessageDelayed(0, changTime);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		MobclickAgent.onPause(getActivity());
		// Removing message 0 breaks the self-re-posting chain, so the banner stops advancing while
		// paused.
		adScrollHandler.removeMessages(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webrecomm != null) {
			webrecomm.removeAllViews();
			// The WebView is torn down here because it is never detached by any other code in this
			// fragment.
			webrecomm.destroy();
		}
		adScrollHandler.removeMessages(0);
	}

	private void initview(final View root) {
		if (root == null) {
			return;
		}
		// Screen metrics drive the pixel sizes of both banners and are sent with the ad request.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		rlDefaultBox = (RelativeLayout) root.findViewById(R.id.rl_default_box);
		rlSearchBox = (WSSearch) root.findViewById(R.id.rl_SearchBox);
		btnSerb = (ImageButton) root.findViewById(R.id.btn_serb);
		btnShowLeft = (Button) root.findViewById(R.id.btn_showLeft);
		btnSerb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current header height goes to the search activity as "header_height", read
				// at click time after layout has run.
				int height =rlDefaultBox.getHeight();
				Intent intent = new Intent();
				intent.setClass(getActivity(), BookCitySearchActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("header_height", height);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fading_in,
						R.anim.fading_out);
			}
		});
		rlSearchBox.setTxtSearchActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					sertchGla();
					handled = true;
				}
				return handled;
			}
		});
		rlSearchBox.setBtnCancel(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sertchGla();
			}
		});
		btnShowLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called only when the host is MainActivity, even though onAttach
				// already required the interface.
				if (getActivity() instanceof MainActivity) {
					bookCityClickListener.onBookCityButtonClick();
				}
			}
		});

		mWSBookCityTabBar = (WSBookCityTabBar) root
				.findViewById(R.id.bookcity_main_tab);
		// Obtained here and used by onResume; this runs from onCreateView, which comes before
		// onResume.
		sensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		// ----------------------推荐标签布局加载------------------------
		recommend = View.inflate(getActivity(), R.layout.recommend_layout, null);

		adIndicator = (CustomIndicator) recommend
				.findViewById(R.id.ad_indicator);

		llnodataHtml = (LinearLayout) recommend.findViewById(R.id.llNodata);
		btnreloadHtml = (Button) recommend.findViewById(R.id.btn_reload);
		// ---------------------排行榜单布局加载--------------
		rank = View.inflate(getActivity(), R.layout.rank_layout, null);
		LinearLayout rankHeaderContainer = (LinearLayout) rank
				.findViewById(R.id.header_container);
		ImageView imageView = new ImageView(getActivity());
		rankHeaderContainer.addView(imageView);
		// Layout params exist only after addView. The banner is screen-wide at one third of the
		// width, e.g. 1080 px wide gives 360 px high.
		imageView.getLayoutParams().width = dm.widthPixels;
		imageView.getLayoutParams().height = dm.widthPixels / 3;
		imageView.setBackgroundResource(R.drawable.stor_banner);
		// ----------------------------分类标签布局加载-------------
		classify = View.inflate(getActivity(), R.layout.classify_layout, null);
		// -----------------------------闲逛功能布局加载-----------
		wander = View.inflate(getActivity(), R.layout.wander_about_layout, null);
		llnodata = (LinearLayout) wander.findViewById(R.id.llNodata);
		btnreload = (Button) wander.findViewById(R.id.btn_reload);
		llYaoyiyaobox = (LinearLayout) wander.findViewById(R.id.ll_yaoyiyaobox);
		gifyaoyiyao = (GifView) wander.findViewById(R.id.gifview01);
		gifyaoyiyao.setGifImage(R.drawable.yaoyiyao);

		// Title order must match the page order passed to addItemLayout below: recommend, rank,
		// classify, wander.
		mWSBookCityTabBar.setTitle(R.string.recommend, R.string.rank,
				R.string.classify, R.string.wander_about);
		mWSBookCityTabBar.setTabLisenter();

		// ---------------推荐--------------
		adGallery = (AdGallery) recommend.findViewById(R.id.ads);
		adGallery.getLayoutParams().width = dm.widthPixels;
		// Multiplying before the integer division keeps precision: 1080 * 225 / 680 = 243000 / 680
		// = 357 px.
		adGallery.getLayoutParams().height = dm.widthPixels * 225 / 680;
		// Requests banner data; dealMsg hands the reply tagged getAdvertisingInfo to updateBanner.
		SendAction.getInstance().getAdvertisingInfo(handler, dm.widthPixels,
				dm.heightPixels);

		svbookcity = (ScrollView) recommend.findViewById(R.id.sllv_bookcity);
		webrecomm = (WebView) recommend.findViewById(R.id.web_recommend_context);
		webrecomm.getSettings().setJavaScriptEnabled(true);
		webrecomm.getSettings().setLoadWithOverviewMode(true);
		webrecomm.getSettings().setBuiltInZoomControls(true);
		webrecomm.getSettings().setSupportZoom(true);
		webrecomm.getSettings().setDisplayZoomControls(false);
		// Each link the page tries to open is stopped and passed to LinkUtil.htmlIntent; returning
		// true keeps the WebView on the current page.
		webrecomm.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.stopLoading();
				LinkUtil.htmlIntent(url,getActivity());
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The finish (0) and start (1) signals go through webViewhHandler, which acts on
				// them only during a user-triggered reload.
				webViewhHandler.sendEmptyMessage(0);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webViewhHandler.sendEmptyMessage(1);
			}
		});

		webrecomm.setFocusable(false);
		// The first load shows no dialog; the reload button passes true instead.
		loadRecommendWebView(false);

		svbookcity.scrollTo(0, 0);
		// -------------排行搬布局----------------
		// --------------榜单跳转------------
		rank.findViewById(R.id.top_selling).setOnClickListener(
				new OpenRankFirstOnClickLisenter());
		rank.findViewById(R.id.hot_new).setOnClickListener(
				new OpenRankSecondOnClickLisenter());
		rank.findViewById(R.id.hot_free).setOnClickListener(
				new OpenRankThirdOnClickLisenter());
		// --------------------加载各标签页布局-----------------
		mWSBookCityTabBar.addItemLayout(recommend, rank, classify, wander);
		gvWanderList = (GridView) wander.findViewById(R.id.gv_wander_about_list);
		// --------------分类标签布局----------
		expandlistview = (ExpandableListView) classify
				.findViewById(R.id.elv_classify_list);
		expandlistview.setFocusable(false);
		gvWanderList.setFocusable(false);
		llnodataClass = (LinearLayout) classify.findViewById(R.id.llNodata);
		btnreloadClass = (Button) classify.findViewById(R.id.btn_reload);
		// Initial classification request without a dialog, unlike reloadType.
		SendAction.getInstance().getClassificationList(handler);
		// Replaces the tab bar's own handler for the third tab with an explicit call to
		// onClickClassfy.
		mWSBookCityTabBar.tabthird.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWSBookCityTabBar.onClickClassfy();
			}
		});
		btnreloadClass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadType();
			}
		});
		// Each tap on the fourth tab fetches a fresh random list; unlike the reload button below,
		// this path does not check the network first.
		mWSBookCityTabBar.tabfourth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadGuangGuan();
			}
		});
		btnreload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MWPublic.hasNetwork()) {
					WSHerlper.toastInfo(getActivity(),
							R.string.err_network_unreachable);
				} else {
					reloadGuangGuan();
				}
			}
		});

		btnreloadHtml.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before loading so the page start and finish callbacks drive the progress
				// dialog.
				isreloadRecommend = true;
				loadRecommendWebView(true);
			}
		});
	}

	/**
	 * Selects the wander tab first, so the reload button also switches tabs before requesting
	 * books.
	 */
	private void reloadGuangGuan() {
		mWSBookCityTabBar.onClickRandom();
		getRandomBook();
	}

	/**
	 * With no network, only a toast appears and no request is sent; otherwise the dialog is shown
	 * and later dismissed by updataClass or dealMsg.
	 */
	private void reloadType() {

		if (!MWPublic.hasNetwork()) {
			WSHerlper.toastInfo(getActivity(), R.string.err_network_unreachable);
		} else {
			mWSBookCityTabBar.onClickClassfy();
			MWProgressDialog.showDialog(getActivity(),
					MWPublic.getResStr(R.string.loading_data));
			SendAction.getInstance().getClassificationList(handler);
		}

	}

	/**
	 * Restores the default header in place of the search box and clears its text.
	 */
	private void cancel() {
		rlDefaultBox.setVisibility(View.VISIBLE);
		rlSearchBox.setVisibility(View.GONE);
		rlSearchBox.setTxtClear(getActivity());
	}

	private void sertchGla() {
		// Either an empty or a null search text only shows a prompt; otherwise the trimmed text is
		// sent as "Key" with sourceType "sertchpage".
		if ("".equals(rlSearchBox.getText())
				|| rlSearchBox.getText() == null) {
			WSHerlper.toastInfo(getActivity(), R.string.msg_content_input);
		} else {
			rlDefaultBox.setVisibility(View.VISIBLE);
			rlSearchBox.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setClass(getActivity(), SortPageListActivity.class);
			intent.putExtra("sourceType", "sertchpage");
			intent.putExtra("Key", rlSearchBox.getText().toString().trim());
			startActivity(intent);
		}
	}

	private Handler adScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Nothing advances until banner data has arrived; the message is still re-posted at
			// the end, so the loop keeps polling.
			if (info != null && info.size() != 0 && adGallery != null) {

				int currentSelect = adGallery.getSelectedItemPosition();
				currentSelect++;
				// Wrapping example: with 3 ads and selection 5000, the next position is 5001 and
				// the indicator shows 5001 % 3 = 0.
				if (currentSelect >= info.size()) {
					adIndicator.setCurrentPosition(currentSelect
							% info.size());
				}
				try {

					// Animated selection also fires onItemSelected in initBanner, which resets the
					// delay and the indicator.
					adGallery.setSelection(
							currentSelect,
							true);
				} catch (Exception e) {
					LogUtil.v(e.toString());
				}
			}

			adScrollHandler.sendEmptyMessageDelayed(0, changTime);
		}
	};

	/**
	 * Receives every SendAction reply and the shake message, and handles them on the main thread
	 * through dealMsg.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			dealMsg(msg);
		}
	};

	private Handler webViewhHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (isreloadRecommend) {
				// 1 marks page start and 0 marks page finish, as posted by the WebViewClient in
				// initview.
				if (msg.what == 1) {
					MWProgressDialog.showDialog(getActivity(),
							MWPublic.getResStr(R.string.loading_data));
				} else if (msg.what == 0) {
					MWProgressDialog.dismissDialog();
					isreloadRecommend = false;
				}
			}
		}
	};

	/**
	 * Branch order matters: a missing network or an "httpResultError" reply is checked first, so a
	 * shake message in that state takes the error path rather than fetching books.
	 */
	private void dealMsg(final Message msg) {
		try {
			String retXml = msg.getData().getString("postData");
			String serviceType = msg.getData().getString("serviceType");
			if (!MWPublic.hasNetwork()
					|| "httpResultError".equals(serviceType)) {
				WSHerlper.toastInfo(getActivity(),
						R.string.err_server_datafiall);
				MWProgressDialog.dismissDialog();
				isloading = false;
				// One failure hides the content and shows the no-data panel on all three data tabs
				// at once, whichever request failed.
				gvWanderList.setVisibility(View.GONE);
				llnodata.setVisibility(View.VISIBLE);
				llYaoyiyaobox.setVisibility(View.GONE);
				expandlistview.setVisibility(View.GONE);
				llnodataClass.setVisibility(View.VISIBLE);
				svbookcity.setVisibility(View.GONE);
				llnodataHtml.setVisibility(View.VISIBLE);
			} else if ("getBookstoreUrl".equals(serviceType)) {
				svbookcity.setVisibility(View.VISIBLE);
				llnodataHtml.setVisibility(View.GONE);
				getBookStorURL(retXml);
			} else if ("getClassificationList".equals(serviceType)) {
				expandlistview.setVisibility(View.VISIBLE);
				llnodataClass.setVisibility(View.GONE);
				updataClass(retXml);
			} else if ("getRandomBooks".equals(serviceType)) {
				llnodata.setVisibility(View.GONE);
				gvWanderList.setVisibility(View.VISIBLE);
				llYaoyiyaobox.setVisibility(View.VISIBLE);
				updateRandom(retXml);
			} else if (sensorshake == msg.what) {
				getRandomBook();
			} else if ("getAdvertisingInfo".equals(serviceType)) {
				updateBanner(retXml);
			}
		} catch (Exception e) {
			MWProgressDialog.dismissDialog();
			LogUtil.v(e.toString());
		}
	}

	private void getBookStorURL(String xmlResult) {
		try {
			PullParseXML xml = new PullParseXML(xmlResult);
			// The URL comes from the "url" element of the reply; "?tm=" plus the value of
			// AlipayHerlper.getOutTradeNo is appended before loading.
			webUrl = xml.pullXMLtoString("url");
			webUrl = webUrl + "?tm=" + AlipayHerlper.getOutTradeNo();
			webrecomm.loadUrl(webUrl);
		} catch (Exception e) {
			Log.e("获取推荐地址出错", e.toString());
		}
	}

	private void updataClass(String xmlResult) {
		try {
			// 解析为一级列表
			PullParseXML pullxml = new PullParseXML(xmlResult);
			List<Classification> cfic = pullxml.xmlPullClassToFirst();
			ArrayList<HashMap<String, Object>> listMap = new ArrayList<HashMap<String, Object>>();
			for (Classification c : cfic) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", c.getId() + "");
				map.put("title", c.getTitle() + "");
				listMap.add(map);
			}
			// 解析成二级列表
			PullParseXML pullxml1 = new PullParseXML(xmlResult);
			lastList = pullxml1.xmlPullClassToLast();
			Log.e("lastList", lastList.size() + ">>>");
			// An empty first level keeps the previous adapter and shows a timeout toast; the
			// dialog is dismissed on every path.
			if (listMap.size() > 0) {
				ClassiFYAdapter adapter = new ClassiFYAdapter(getActivity(),
						listMap, lastList);
				expandlistview.setAdapter(adapter);
			} else {
				WSHerlper.toastInfo(getActivity(),
						R.string.err_server_timeout);
			}
			MWProgressDialog.dismissDialog();
		} catch (Exception e) {
			Log.e(tag, e.toString());
			MWProgressDialog.dismissDialog();
		}
	}

	private void updateBanner(String xmlResult) {
		try {
			// If parsing throws, info stays the new empty list, so initBanner is skipped and the
			// auto-scroll check sees size 0.
			info = new ArrayList<Painfo>();
			PullParseXML pull = new PullParseXML(xmlResult);
			info = pull.pullPainfoXML();
			initBanner();
		} catch (Exception e) {
			Log.e("加载广告异常", e.toString());
		}
		MWProgressDialog.dismissDialog();
	}

	/**
	 * Each parsed element is cast to Book. An element of another type throws and is caught below.
	 * An empty result keeps the previous grid and shows a toast.
	 */
	private void updateRandom(String xmlResult) {
		try {
			SAXParserContentHandler contentHandler = new SAXParserContentHandler();
			Book book = new Book();
			ArrayList<Object> otherBookList = contentHandler.parseReadXml(
					xmlResult, book);
			// A null parse result leaves the grid untouched and shows no toast.
			if (otherBookList != null) {
				ArrayList<Book> blist = new ArrayList<Book>();
				for (Object obj : otherBookList) {
					blist.add((Book) obj);
				}
				otherBookList.clear();
				if (blist.size() > 0) {
					BookHorizontalAdapter otherBookAdapter = new BookHorizontalAdapter(
							getActivity(), blist);
					gvWanderList.setAdapter(otherBookAdapter);
				} else {
					WSHerlper.toastInfo(getActivity(),
							R.string.err_server_timeout);
				}
				isloading = false;
			}
		} catch (Exception e) {
			Log.e("摇一摇获取数据出错randomBook", e.toString());
		}
		// Cleared on every path, including exceptions, so a failed reply never leaves shakes
		// blocked.
		isloading = false;
		MWProgressDialog.dismissDialog();
	}

	private void loadRecommendWebView(boolean isShowLoading) {
		// With no network, only a toast appears; the no-data panel is not shown by this path.
		if (!MWPublic.hasNetwork()) {
			WSHerlper.toastInfo(getActivity(), R.string.err_network_unreachable);
		} else {
			if (isShowLoading) {
				MWProgressDialog.showDialog(getActivity(),
						MWPublic.getResStr(R.string.loading_data));
			}
			SendAction.getInstance().getBookstoreUrl(handler);
		}

	}

	/**
	 * The three rank listeners differ only in title and in "type" 1, 2 or 3; each opens
	 * SortPageListActivity with sourceType "seniority".
	 */
	public class OpenRankFirstOnClickLisenter implements OnClickListener {
		@Override
		public void onClick(final View v) {
			Intent intent = new Intent();
			intent.putExtra("title", "畅销榜");
			intent.putExtra("sourceType", "seniority");
			intent.putExtra("type", "1");
			intent.setClass(getActivity(),
					SortPageListActivity.class);
			startActivity(intent);
		}
	}

	public class OpenRankSecondOnClickLisenter implements OnClickListener {
		@Override
		public void onClick(final View v) {
			Intent intent = new Intent();
			intent.putExtra("title", "新书榜");
			intent.putExtra("type", "2");
			intent.putExtra("sourceType", "seniority");
			intent.setClass(getActivity(),
					SortPageListActivity.class);
			startActivity(intent);
		}
	}

	public class OpenRankThirdOnClickLisenter implements OnClickListener {
		@Override
		public void onClick(final View v) {
			Intent intent = new Intent();
			intent.putExtra("title", "免费榜");
			intent.putExtra("type", "3");
			intent.putExtra("sourceType", "seniority");
			intent.setClass(getActivity(),
					SortPageListActivity.class);
			startActivity(intent);
		}
	}

	private void getRandomBook() {
		// The dialog is dismissed when dealMsg, updateRandom or a failure reply handles the
		// response.
		MWProgressDialog.showDialog(getActivity(),
				MWPublic.getResStr(R.string.loading_data));
		SendAction.getInstance().getRandomBooks(handler);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Assumes the host is MainActivity; shakes count only on pager page 1 with the fourth tab
		// checked and no request in flight.
		int currentIndex = ((MainActivity) getActivity()).getViewPager()
				.getCurrentItem();
		boolean boolindex = currentIndex == 1 ? true : false;
		if (mWSBookCityTabBar.getTabfourthChencked()) {
			if (isloading || !boolindex) {
				return;
			}
			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];
			// Threshold in m/s² on any single axis. Gravity adds about 9.8 at rest, so a reading
			// such as x = 20 is needed, roughly twice gravity.
			int medumValue = 19;// 三个方向晃动幅度

			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {

				// The flag is set before the request so that repeated sensor events during one
				// shake send a single request. It is cleared once the reply is handled or the
				// request fails.
				isloading = true;
				// Dismisses any open dialog, vibrates for 500 ms, then posts to `handler` so the
				// fetch runs through dealMsg and getRandomBook.
				MWProgressDialog.dismissDialog();
				vibrator.vibrate(500);
				Message msg = new Message();
				msg.what = sensorshake;
				handler.sendMessage(msg);
			}

		}
	}

	private void initBanner() {
		adapter = new AdsGalleryAdapter(getActivity(), info);
		adGallery.setAdapter(adapter);
		// The indicator gets one dot per ad; positions beyond that are mapped back with modulo in
		// the listeners.
		adIndicator.setCount(info.size());
		adGallery.setOnTouchListener(onTouchListener);
		adGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each selection, manual or automatic, restarts the full changTime delay, so a
				// swipe is not followed at once by an auto-advance.
				if (adScrollHandler != null) {
					adScrollHandler.removeMessages(0);
					adScrollHandler.sendEmptyMessageDelayed(0,
							changTime);
				}
				if (info != null && info.size() != 0) {
					adIndicator.setCurrentPosition(position
							% info.size());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		adGallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (adapter != null) {
							final Painfo painfo = adapter.getItem(arg2);
							if (painfo != null) {
								LinkUtil.setLink(arg1.getContext(), painfo);
							}
						}
					}
				});
		// Starts at position 5000 rather than 0; with 3 ads the indicator shows 5000 % 3 = 2 once
		// the selection fires.
		adGallery.setSelection(5000);
	}

	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			dealTOuch(v, event);
			// Returning false lets the gallery still handle the event itself; this listener only
			// manages parent interception.
			return false;
		}
	};

	private void dealTOuch(View v, MotionEvent event) {
		final float x = event.getRawX();
		final float y = event.getRawY();
		switch (event.getAction()) {
		// There is no break here, so ACTION_DOWN falls into the move case with zero distances,
		// which counts as horizontal and blocks parent interception from the start.
		case MotionEvent.ACTION_DOWN: {
			yDistance = xDistance = 0f;
			mLastMotionX = x;
			mLastMotionY = y;

		}
		case MotionEvent.ACTION_MOVE: {
			final float xDiff = Math.abs(x - mLastMotionX);
			final float yDiff = Math.abs(y - mLastMotionY);
			xDistance += xDiff;
			yDistance += yDiff;
			// Horizontal wins on ties. For example, down at (100,200) then move to (130,210) gives
			// 30 against 10, so the parent is told not to intercept.
			if (xDistance > yDistance || Math.abs(xDistance - yDistance) < 0.00001f) {
				mIsBeingDragged = true;
				// The last point moves forward only in the horizontal branch, so during vertical
				// motion each diff is measured from the last horizontal point.
				mLastMotionX = x;
				mLastMotionY = y;
				v.getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				mIsBeingDragged = false;
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			// On cancel, interception is handed back to the parent only if the gesture had been
			// claimed as a drag.
			if (mIsBeingDragged) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		}
	}

}
