/*
 * Runs a bookstore screen with four bottom tabs (recommended, category, featured, search), a
 * book-detail page with download and comments, and a rotating ad banner. Each page is a group of
 * views made visible after setAll() hides everything. Its data comes from AsyncTasks that fetch an
 * atom XML feed, parse it with SAX (often through CacheManager), and append the result to a list
 * already bound to an adapter. The static category root feed, loaded once by getCategory(),
 * supplies the entry links every tab needs. The fields flag (current tab), node (current page) and
 * the nextPage strings carry state between tasks, listeners and the back key.
 */
package com.zaltero.ninemonth.bookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Zaltero.Mobile.Util.FaUtil;
import com.Zaltero.Mobile.Util.FaUtil.sdcardListener;
import com.JoyReading.R;
import com.zaltero.ninemonth.bookshelf.DownThread;
import com.zaltero.ninemonth.bookshelf.adapter.MyHandler;
import com.zaltero.ninemonth.bookstore.adapter.BooksCategoryListAdapter;
import com.zaltero.ninemonth.bookstore.adapter.BooksListAdapter;
import com.zaltero.ninemonth.bookstore.cache.CacheManager;
import com.zaltero.ninemonth.bookstore.cache.CacheUtil;
import com.zaltero.ninemonth.bookstore.cache.TypeFlag;
import com.zaltero.ninemonth.bookstore.http.Http;
import com.zaltero.ninemonth.bookstore.parsexml.SAXXmlUtil;
import com.zaltero.ninemonth.bookstore.parsexml.bookcomment.BookComment;
import com.zaltero.ninemonth.bookstore.parsexml.bookcomment.BookCommentEntry;
import com.zaltero.ninemonth.bookstore.parsexml.bookcomment.CommentAdater;
import com.zaltero.ninemonth.bookstore.parsexml.bookcomment.XmlBookCommentUtil;
import com.zaltero.ninemonth.bookstore.parsexml.entry.AbstrResponse;
import com.zaltero.ninemonth.bookstore.parsexml.entry.ads.AbstrAdsColumn;
import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookDetail;
import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookSummary;
import com.zaltero.ninemonth.bookstore.parsexml.entry.bookinfo.AbstrBookInfo;
import com.zaltero.ninemonth.bookstore.parsexml.entry.booklist.AbstrBookList;
import com.zaltero.ninemonth.bookstore.parsexml.entry.booklist.AbstrSearchBookList;
import com.zaltero.ninemonth.bookstore.parsexml.entry.feed.AbstrBookCategory;
import com.zaltero.ninemonth.bookstore.parsexml.entry.feed.AbstrCategory;
import com.zaltero.ninemonth.bookstore.parsexml.entry.feed.AbstrFeedCategory;
import com.zaltero.ninemonth.bookstore.parsexml.handler.AdsResponseHandler;
import com.zaltero.ninemonth.bookstore.parsexml.handler.BookCategoryHandler;
import com.zaltero.ninemonth.bookstore.parsexml.handler.BookInfoHandler;
import com.zaltero.ninemonth.bookstore.parsexml.handler.BookListHandler;
import com.zaltero.ninemonth.bookstore.parsexml.handler.FeedCategoryHandler;
import com.zaltero.ninemonth.bookstore.parsexml.handler.SearchBookListHandler;
import com.zaltero.ninemonth.bookstore.spi.ImageCallbackSpi;
import com.zaltero.ninemonth.bookstore.spi.SwitchDetailViewSpi;
import com.zaltero.ninemonth.bookstore.spi.SwitchViewSpi;
import com.zaltero.ninemonth.bookstore.util.AsyncImageLoader;
import com.zaltero.ninemonth.bookstore.util.Util;
import com.zaltero.ninemonth.bookstore.util.WriteLog;
import com.zaltero.ninemonth.common.ConstContainer;
import com.zaltero.ninemonth.po.User;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfo;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfoSupport;
import com.zaltero.ninemonth.support.CloseActivity;
import com.zaltero.ninemonth.support.FaApplication;
import com.zaltero.ninemonth.support.FaProviderSupport;
import com.zaltero.ninemonth.userinfo.ImageCacheCollection;
import com.zaltero.ninemonth.userinfo.UserLogin;
import com.zaltero.ninemonth.userinfo.services.RequestData;
import com.zaltero.ninemonth.util.Base64;
import com.zaltero.ninemonth.util.FxUtil;
import com.zaltero.ninemonth.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class StoreMain extends Activity {
	/**
	 * Marker that doInBackground methods return when a load completed. A null result instead sends
	 * onPostExecute to netExceptionShow(). Callers test the result against null, or against this
	 * constant, and not its contents.
	 */
	private static final String SUCCESS = "";
	/**
	 * Page identifiers stored in node; onKeyDown switches on them to decide where the back key
	 * leads. recommended() and facet() also store NODE_OF_DETAIL for their top-level lists, where
	 * the back button is hidden, so the key never reaches that branch from those pages.
	 */
	private static final int NODE_OF_DETAIL = 0;
	private static final int NODE_OF_CATEGORY_LIST = 2;
	private static final int NODE_OF_CATEGORY_LIST_CHILD = 4;
	private static final int NODE_OF_SEARCH_RESULT_LIST = 3;
	private static final int NODE_OF_ADS_BOOK_DETAIL = 5;
	private static final int NODE_OF_SEARCH_SINGLE_RESULT = 6;
	/**
	 * SwitchViewImpl tests whether a category link contains this fragment. If it does, the link
	 * opens another level of categories; otherwise it opens a list of books.
	 */
	private static final String TYPE_CATEGORY = "/category.atom?";
	/**
	 * Sizes the hotWords array and caps how many hot words displayHotKey() shows.
	 */
	private static final int SEARCH_HOT_WORDS_MAX = 8;
	/**
	 * Milliseconds the ad thread sleeps between banner switches.
	 */
	private static final long ADS_TIME_CHANGE = 5000;
	/**
	 * Values of an ad's linkTo field checked in AdsClick. The first opens the book detail page for
	 * the ad URL, the second does nothing on click, and the third opens the URL with an
	 * ACTION_VIEW intent.
	 */
	private static final String ADS_TYPE_1 = "bookDetails";
	private static final String ADS_TYPE_2 = "noLinkpicture";
	private static final String ADS_TYPE_3 = "webPage";
	// 日志
	static Logger log = Logger.getLogger(StoreMain.class.getSimpleName());
	// 字符串数据
	// 获取的url地址
	private static String URL = null;
	// 获取的热门关键字
	private static String HOT_KEY = null;
	// 广告信息
	private static List<AbstrAdsColumn> list = null;
	// 控件
	// 广告
	private ImageView adsShow;
	/**
	 * Four indicator images under the banner. The ad handler resets all of them to the default
	 * picture, then marks the one whose position equals the message's what value.
	 */
	private ImageView adsFirst, adsSecond, adsThird, adsFourth;
	// 最上面的返回按钮
	private LinearLayout llTopLeft;
	// 图书详情的下载按钮
	private ImageView imgDownload;
	// 加载缓冲页面
	private FrameLayout flProgress;
	// 最上面的返回按钮-分类列表-搜索结果
	private LinearLayout llTopLeftImgBack;
	// 最上面的标题
	private TextView topTitle;
	// 最上面的刷新按钮
	private LinearLayout llTopRightRefresh;
	// 最底部的4个按钮
	private LinearLayout llRecommended, llCategory, llFacet, llSearch, bottom;
	// 每个按钮显示内容的scrollview
	private ScrollView svRecommended, svCategory, svCategoryToList, svBookDetail,
			searchResult, svFacet, svNetException;
	// 搜索区域
	private LinearLayout svSearch;
	// 分类列表
	private ListView categoryListView;
	// 显示推荐、主题分类、搜索结果的listview
	private ListView listViewR, listViewC, listViewF, listViewS;
	// 推荐、主题分类、搜索结果的下一页按钮
	private LinearLayout llGetMoreR, llGetMoreC, llGetMoreF, llGetMoreS;
	// 每次点击底部4个按钮会有一个状态给
	private int flag;
	// 搜索区域的输入框，提交按钮，8个热门词句的按钮
	private EditText etSearch;
	private ImageView searchSubmit;
	/**
	 * Eight hot-word labels. onCreate hides all of them and displayHotKey() reveals only as many
	 * as there are keywords.
	 */
	private TextView[] hotWords;
	// 显示图书详情的图片，标题，作者，目录，大小，介绍
	private ImageView imgDetail;
	private TextView tvDetailName, tvDetailAuthor, tvDetailCategory,
			tvDetailSize, tvDetailIntro;
	// 书籍信息
	private BookInfoSupport mBookInfoSupport;
	/**
	 * Looked up for the downloaded-book records: used in onActivityResult and in the detail task
	 * to read, add and delete the record stored under a book's file path.
	 */
	private BookInfoSupport support = null;
	// 用户登录，登出
	private User user = User.getInstance();
	// 异步刷新获取数据
	private AsyncTask<Void, Void, String> rRefreshTask, rTask, cRefreshTask,
			fRefreshTask, fTask;
	// 首次加载的时候，重新加载（刷新）的时候，进度条
	private View mTestView, mAnimView;
	/**
	 * Small progress bars, one per list, shown only while a "get more" page loads. showX() and
	 * hideX() toggle them, while the full-screen flProgress covers first loads and refreshes.
	 */
	private ProgressBar animViewR, animViewC, animViewF, animViewS;
	// 进度条动画
	private Animation mAnimation;
	// 标识当前所在页面
	private int node;
	// 广告轮播用到的控件
	private Handler handler;
	private Thread thread;
	/**
	 * rFlag and fFlag decide whether recommended() and facet() show the top-right refresh button.
	 * They are only read in this class, so while they stay true the button appears on those tabs.
	 */
	private boolean rFlag = true, cFlag = true, fFlag = true;
	/**
	 * Loop condition of the ad rotation thread. closeAdsThread() and onDestroy() clear it; the
	 * thread notices at its next wake-up, up to ADS_TIME_CHANGE later.
	 */
	private boolean isRunning = true;
	/**
	 * Next banner slot for the ad thread to send. It runs 0, 1, 2, 3 and then wraps back to 0.
	 */
	private int index = 0;
	// 分类分类下的子目录到主目录返回
	private String parent;
	// 下一页的href地址
	private String nextPageR, nextPageC, nextPageF, nextPageS;
	// 分类目录下的书列表标题（页面最上方）
	private String clTitle;
	// 图片异步加载
	private AsyncImageLoader imgLoader = AsyncImageLoader.getIntence();
	// 图片缓存
	private ImageCacheCollection collection = ImageCacheCollection.getInstance();
	// 一个书籍对象，里面包含者一本书的详细信息
	private AbstrBookDetail bback;
	private FaProviderSupport mProviderSupport;
	private Context mContext;
	private InputMethodManager imm = null;

	private TextView store_book_detail_pinglun_submit, store_book_detail_pinglun_more,
			pinglun_total; // 评论楼层总数
	private TextView store_book_detail_download_pre;
	private EditText store_book_detail_pinglun_write;
	private LinearLayout pinglun_get_more = null;
	/**
	 * Id of the book on the detail page, set in AsyncTaskUpdateDetail.onPostExecute and passed to
	 * SubmitPinglun when a comment is posted.
	 */
	private String bookId;
	/**
	 * Latest comment page parsed for the current book. CommentTask replaces it with each further
	 * page, so its next URL always points one page past what is on screen.
	 */
	private BookComment bookComment; 
	private CommentAdater commentadater; // 评论适配器	
	/**
	 * Entries of the first comment page. SubmitPinglun inserts a newly posted comment at index 0
	 * so it sits at the top, matching its placement in pinglun_get_more.
	 */
	private List<BookCommentEntry> bookCommentEntry; 
	private View  store_book_detail_pinglun_jianju,store_book_detail_pinglun_spilt;

	/**
	 * Listener and callback objects are created once and reused by every page switch. Back and
	 * search buttons are therefore re-bound to the same instances instead of new ones each time.
	 */
	private OnClickListener search = new SearchImpl();
	private SwitchViewSpi switchView = new SwitchViewImpl();
	private OnClickListener imgBackSearch = new TopLeftImgBackSearchImpl();
	private OnClickListener imgBackCategory = new TopLeftImgBackCategoryImpl();
	private SwitchDetailViewSpi detailView = new SwitchDetailViewImpl();
	
	/**
	 * Pause and resume are forwarded to the analytics agent so it can time how long this screen is
	 * in the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Order matters in onCreate. The views must be found before any listener or task uses them,
	 * and initAds() must run before recommended(). recommended() starts AsyncTaskUpdateAds, whose
	 * onPostExecute calls thread.isAlive() and thread.start(), so the thread has to exist by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_main);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		support = BookInfoSupport.getInstance(this);
		mContext = this;
		FaApplication tApp = (FaApplication) getApplication();
		// Starts the application's provider and its service only when they are not already
		// running, so reopening the store does not initialise them twice. The provider is then
		// handed to the book-info support.
		if (!tApp.isProviderRunning()) {
			// 初始化文件枚举
			tApp.initProvider();
			// 启动服务枚举
			tApp.startProviderService();
		}
		mProviderSupport = tApp.getProviderSupport();
		mBookInfoSupport = BookInfoSupport.getInstance(mContext);
		mBookInfoSupport.setProviderSupport(mProviderSupport);
		// 推荐列表
		svRecommended = (ScrollView) findViewById(R.id.store_recommended_scrollview);
		listViewR = (ListView) findViewById(R.id.store_booklist_r);
		// --广告区域
		adsShow = (ImageView) findViewById(R.id.store_recommended_ads_img);
		adsFirst = (ImageView) findViewById(R.id.store_img_ads_first);
		adsSecond = (ImageView) findViewById(R.id.store_img_ads_second);
		adsThird = (ImageView) findViewById(R.id.store_img_ads_third);
		adsFourth = (ImageView) findViewById(R.id.store_img_ads_fourth);
		// 一级分类列表
		svCategory = (ScrollView) findViewById(R.id.store_category_scrollview);
		categoryListView = (ListView) findViewById(R.id.store_book_categorylist);
		// 分类下列表
		svCategoryToList = (ScrollView) findViewById(R.id.store_books_scrollview);
		listViewC = (ListView) findViewById(R.id.store_booklist_c);
		// 精选列表
		svFacet = (ScrollView) findViewById(R.id.store_facet_scrollview);
		listViewF = (ListView) findViewById(R.id.store_booklist_f);
		// 搜索区域
		svSearch = (LinearLayout) findViewById(R.id.store_search_scrollview_l);
		// 搜索区域结果列表
		searchResult = (ScrollView) findViewById(R.id.store_search_result_scrollview);
		listViewS = (ListView) findViewById(R.id.store_booklist_s);
		// 搜索域信息
		etSearch = (EditText) findViewById(R.id.store_search_text);
		searchSubmit = (ImageView) findViewById(R.id.store_search_img_button);
		// Every hot-word label is hidden first; displayHotKey() later reveals only those it fills,
		// so unused slots stay invisible.
		hotWords = new TextView[SEARCH_HOT_WORDS_MAX];
		hotWords[0] = (TextView) findViewById(R.id.store_search_hot_word_1);
		hotWords[1] = (TextView) findViewById(R.id.store_search_hot_word_2);
		hotWords[2] = (TextView) findViewById(R.id.store_search_hot_word_3);
		hotWords[3] = (TextView) findViewById(R.id.store_search_hot_word_4);
		hotWords[4] = (TextView) findViewById(R.id.store_search_hot_word_5);
		hotWords[5] = (TextView) findViewById(R.id.store_search_hot_word_6);
		hotWords[6] = (TextView) findViewById(R.id.store_search_hot_word_7);
		hotWords[7] = (TextView) findViewById(R.id.store_search_hot_word_8);
		for (TextView tv : hotWords) {
			tv.setVisibility(View.GONE);
		}
		// 图书详情域信息
		svBookDetail = (ScrollView) findViewById(R.id.store_bookinfo_scrollview);
		imgDetail = (ImageView) findViewById(R.id.store_book_detail_info_img);
		tvDetailName = (TextView) findViewById(R.id.store_book_detail_info_name);
		tvDetailAuthor = (TextView) findViewById(R.id.store_book_detail_info_author);
		tvDetailCategory = (TextView) findViewById(R.id.store_book_detail_info_category);
		tvDetailSize = (TextView) findViewById(R.id.store_book_detail_info_size);
		tvDetailIntro = (TextView) findViewById(R.id.store_book_detail_info_intro);
		
		store_book_detail_pinglun_write = (EditText) findViewById(R.id.store_book_detail_pinglun_write);
		store_book_detail_pinglun_submit = (TextView) findViewById(R.id.store_book_detail_pinglun_submit);
		store_book_detail_pinglun_more = (TextView) findViewById(R.id.store_book_detail_pinglun_more);
		store_book_detail_pinglun_jianju =  findViewById(R.id.store_book_detail_pinglun_jianju);
		store_book_detail_pinglun_spilt = findViewById(R.id.store_book_detail_pinglun_spilt);
		pinglun_total = (TextView) findViewById(R.id.pinglun_total);  
		pinglun_get_more = (LinearLayout)findViewById(R.id.pinglun_get_more);
		store_book_detail_download_pre =  (TextView) findViewById(R.id.store_book_detail_download_pre);
		// The "more comments" link reads bookCommentEntry and commentadater when it is clicked,
		// not when it is bound. It therefore works with whatever the detail task stored for the
		// current book.
		store_book_detail_pinglun_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CommentTask(bookCommentEntry,
						commentadater,pinglun_get_more,
						store_book_detail_pinglun_more).execute();
		}
		});
		// The keyboard is hidden before any checks so the toast or the login screen is not covered
		// by it.
		store_book_detail_pinglun_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSoftInputFromWindow();
				// A user who is not logged in is sent to the login screen. Otherwise the text
				// length is counted in bytes of the default charset, which is UTF-8 on Android,
				// and must lie between 15 and 4000. For example, five Chinese characters are 15
				// bytes and pass, while fourteen ASCII letters are 14 bytes and fail.
				if(user.getUsername()==null){
					Intent intent = new Intent();
					intent.setClass(StoreMain.this, UserLogin.class);
					intent.putExtra("layoutstate", "0");
					intent.putExtra("back", "storemain");
					startActivity(intent);
				}else if(store_book_detail_pinglun_write.getText().toString().getBytes().length>=15
						&& store_book_detail_pinglun_write.getText().toString().getBytes().length<=4000){
					// Text of 15 or more bytes can still be only spaces. The trim check catches
					// that before anything is sent.
					if("".equals(store_book_detail_pinglun_write.getText().toString().trim())){
						Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
					}else{
						new SubmitPinglun(store_book_detail_pinglun_write,store_book_detail_pinglun_submit,bookId).execute();
					}
				}else{
					Toast.makeText(getApplicationContext(), "评论长度为5-2000个字符", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 最下面
		bottom = (LinearLayout) findViewById(R.id.store_bottom_toolbar);
		llRecommended = (LinearLayout) findViewById(R.id.store_bottom_toolbar_recommended);
		llCategory = (LinearLayout) findViewById(R.id.store_bottom_toolbar_category);
		llFacet = (LinearLayout) findViewById(R.id.store_bottom_toolbar_facet);
		llSearch = (LinearLayout) findViewById(R.id.store_bottom_toolbar_search);
		// 获取更多按钮
		llGetMoreR = (LinearLayout) findViewById(R.id.store_book_getmore_layout_r);
		llGetMoreC = (LinearLayout) findViewById(R.id.store_book_getmore_layout_c);
		llGetMoreF = (LinearLayout) findViewById(R.id.store_book_getmore_layout_f);
		llGetMoreS = (LinearLayout) findViewById(R.id.store_book_getmore_layout_s);
		BottomToolbarEvent event = new BottomToolbarEvent();
		llRecommended.setOnClickListener(event);
		llCategory.setOnClickListener(event);
		llFacet.setOnClickListener(event);
		llSearch.setOnClickListener(event);

		llTopLeft = (LinearLayout) findViewById(R.id.store_top_left_shelf);
		llTopLeftImgBack = (LinearLayout) findViewById(R.id.store_top_left_img_back);
		topTitle = (TextView) findViewById(R.id.store_top_center_tv);
		llTopRightRefresh = (LinearLayout) findViewById(R.id.store_top_right_refresh);
		imgDownload = (ImageView) findViewById(R.id.store_book_detail_download);
		svNetException = (ScrollView) findViewById(R.id.store_net_exception);
		// The shelf button leaves the store. It stops the ad loop and removes this activity from
		// CloseActivity's registry before finishing, which pairs with the Add call made just
		// below.
		llTopLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAdsThread();
				CloseActivity mCloseActivity = CloseActivity.getInstance();
				mCloseActivity.Remove((StoreMain)mContext);
				finish();
			}
		});
		// Registers this activity with CloseActivity so it can be closed from elsewhere. Both
		// exits, the shelf button and the back key on a top-level page, remove it again.
		CloseActivity mCloseActivity = CloseActivity.getInstance();
		mCloseActivity.Add((StoreMain)mContext);

		// 等待动画展示出来，控制我们的等待动画控件,加载缓冲
		flProgress = (FrameLayout) findViewById(R.id.store_progress_ll);
		// 首次进入显示缓冲动画
		mAnimation = AnimationUtils.loadAnimation(mContext,R.anim.fhhs_progress);
		// The full-screen loading overlay's image starts animating immediately because the first
		// recommended load shows the overlay straight away.
		mAnimView = findViewById(R.id.store_pdf_progressBar_Img);
		mAnimView.startAnimation(mAnimation);
		// 显示加载动画
		animViewR = (ProgressBar) findViewById(R.id.store_pdf_progressBar_Img_r);
		// Each small bar is started and then hidden at once. showR() and its siblings reload the
		// animation when they reveal a bar, because hideR() and its siblings clear it.
		animViewR.startAnimation(mAnimation);
		animViewR.setVisibility(View.GONE);
		animViewC = (ProgressBar) findViewById(R.id.store_pdf_progressBar_Img_c);
		animViewC.startAnimation(mAnimation);
		animViewC.setVisibility(View.GONE);
		animViewF = (ProgressBar) findViewById(R.id.store_pdf_progressBar_Img_f);
		animViewF.startAnimation(mAnimation);
		animViewF.setVisibility(View.GONE);
		animViewS = (ProgressBar) findViewById(R.id.store_pdf_progressBar_Img_s);
		animViewS.startAnimation(mAnimation);
		animViewS.setVisibility(View.GONE);
		// 拦截所有触摸事件
		mTestView = findViewById(R.id.view_test);
		// Returning true consumes every touch that reaches this view, so nothing under it receives
		// those touches.
		mTestView.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// 初始化广告轮播
		initAds();
		// 默认进来打开的并且加载的内容
		recommended();
	}

	/**
	 * Runs after any activity started for a result returns, including the login screen started
	 * with request code 3 by the download button; neither code is checked. It rebuilds the same
	 * file path the download click uses, from bback, and if a download record exists it shows its
	 * state or restarts it. It relies on bback having been set by that click.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String url = null;
		if (bback.getEpub() != null) {
			url = bback.getEpub().getLinkHref();
		}
		// The path is the SD-card root, the user name, a slash and the title with slashes made
		// safe. For example, user "u1" and title "A/B" give SDCARDPATH + "u1/A_B", and then
		// ".epub" or ".pdf" is added.
		String path = ConstContainer.SDCARDPATH + user.getUsername() + "/"
				+ toFileName(bback.getTitle());
		// The EPUB link is preferred; only when the book has no EPUB entry is the PDF link used,
		// with the matching extension.
		if (url == null) {
			url = bback.getPdf().getLinkHref();
			path += ".pdf";
		} else {
			path += ".epub";
		}
		BookInfo info = support.getOneBookInfo(path);
		if (info != null) {
			imgDownload.setBackgroundResource(R.drawable.commnet_book_info);
			// The record's downloading value chooses the label. With 0 the button is disabled and
			// marked finished; with 1 it is disabled and marked downloading. Any other value
			// restarts the transfer below.
			int downloading = info.getDownloading();
			if (downloading == 0) {
				store_book_detail_download_pre.setVisibility(View.VISIBLE);
				store_book_detail_download_pre.setText("已完成");
				imgDownload.setEnabled(false);
			} else if (downloading == 1) {
				store_book_detail_download_pre.setVisibility(View.VISIBLE);
				store_book_detail_download_pre.setText("下载中");
				imgDownload.setEnabled(false);
			} else {
				store_book_detail_download_pre.setVisibility(View.VISIBLE);
				store_book_detail_download_pre.setText("下载中");
				// Restarting builds a new handler and download thread for the same URL and file
				// and gives the thread the size stored in the record. Both are registered in the
				// shared collection under the path, the thread is submitted to its executor, and
				// the record is flagged 1 so a later check reads it as in progress.
				MyHandler myHandler = new MyHandler(support, path);
				myHandler.setImagepath(ConstContainer.IMAGECACHEPATH + info.getImagePath());
				DownThread downThread = new DownThread(url, new File(path),myHandler);
				downThread.setSize(info.getSize());
				collection.addHandlerItem(path, myHandler);
				collection.addDownThreadItem(path, downThread);
				collection.getExecutorService().submit(downThread);
				support.modifyDownloading(path, 1);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * While the activity is started, an SD-card listener closes the store as soon as the card
	 * becomes unavailable, after a short toast. onStop unregisters the listener, so the two calls
	 * stay paired.
	 */
	@Override
	protected void onStart() {
		FaUtil.startSDCardListener(this,new sdcardListener() {
			@Override
			public void onReceiver(boolean isAvailable, boolean isCanWrite) {
				if( !isAvailable ){
					FaUtil.toastShort(mContext, getString(R.string.pdf_sys_sdcard_not_avaliable));
					finish();
				}
			}
		});
		super.onStart();
	}

	@Override
	protected void onStop() {
		FaUtil.stopSDCardListener( this );
		super.onStop();
	}

	/**
	 * Clearing isRunning lets the ad thread leave its loop, so it does not keep posting to a
	 * handler whose views are gone.
	 */
	@Override
	protected void onDestroy() {
		isRunning = false;
		super.onDestroy();
	}

	/**
	 * The back key navigates inside the store whenever the top-left back button is visible. The
	 * current node picks the page to return to, and the method returns false without calling super
	 * so the activity stays open. When the button is hidden the page is top-level, so the ad loop
	 * is stopped and the activity finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			log.info("onkeydown in");
			// The visible back button is the test for being on a nested page; every method that
			// opens a nested page makes it visible, and setAll() hides it.
			if (llTopLeftImgBack.getVisibility() != View.GONE) {
				log.info("onkeydown in " + node);
				// 图书详情
				if (node == NODE_OF_DETAIL) {
					bookDetailBack();
				}
				else if (NODE_OF_CATEGORY_LIST == node) {
					category();
				} else if (NODE_OF_SEARCH_RESULT_LIST == node) {
					search();
				} else if (NODE_OF_CATEGORY_LIST_CHILD == node) {
					log.info("NODE_OF_CATEGORY_LIST_CHILD");
					categoryChildBack();
				}else if(NODE_OF_ADS_BOOK_DETAIL == node){
					adsDetailBack();
				}else if(NODE_OF_SEARCH_SINGLE_RESULT == node){
					// 搜索结果点击，如果只有一条，就直接显示图书信息
					search();
				}
				return false;
			} else {
				
				closeAdsThread();
				CloseActivity mCloseActivity = CloseActivity.getInstance();
				mCloseActivity.Remove((StoreMain)mContext);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Replaces forward and back slashes with underscores so a title can be a single file name; for
	 * example, "A/B\C" becomes "A_B_C". A null title returns null, which string concatenation in
	 * the callers turns into the text "null".
	 */
	private static String toFileName(String title) {
		if (title == null) {
			return null;
		}
		return title.replace('/', '_').replace('\\', '_');
	}

	/**
	 * Clears isRunning only while the thread is alive. If rotation never started, because the ad
	 * load failed, the flag is left as it is.
	 */
	void closeAdsThread() {
		if (thread.isAlive()) {
			log.info("Ads current status " + isRunning);
			isRunning = false;
			log.info("Ads close status " + isRunning);
		}
	}

	/**
	 * Builds the banner machinery without starting it; AsyncTaskUpdateAds starts the thread once
	 * ads are available. The background thread only sends the slot numbers 0 to 3 as empty
	 * messages. The Handler, created here on the main thread, receives them and changes views,
	 * which may only be touched on that thread.
	 */
	private void initAds() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				log.info("Ads-switch-" + msg.what);
				// The image changes only when the ad list holds an entry at that slot. With two
				// ads, for example, messages 2 and 3 leave the last image in place while the
				// indicator dots keep moving.
				if (list != null && msg.what < list.size()) {
					Bitmap bitmap = Util.getBitMap(list.get(msg.what).getPic());
					adsShow.setImageBitmap(bitmap);
					
					// A new AdsClick is bound on every switch, so a tap opens the ad that is
					// showing now and not the one shown when the banner first appeared.
					adsShow.setOnClickListener(new AdsClick(msg.what));
				}
				// All four dots are reset first, so exactly one of them is marked after the switch
				// below.
				adsFirst.setImageResource(R.drawable.store_ads_default);
				adsSecond.setImageResource(R.drawable.store_ads_default);
				adsThird.setImageResource(R.drawable.store_ads_default);
				adsFourth.setImageResource(R.drawable.store_ads_default);
				switch (msg.what) {
				case 0:
					adsFirst.setImageResource(R.drawable.store_ads_current);
					break;
				case 1:
					adsSecond.setImageResource(R.drawable.store_ads_current);
					break;
				case 2:
					adsThird.setImageResource(R.drawable.store_ads_current);
					break;
				case 3:
					adsFourth.setImageResource(R.drawable.store_ads_current);
					break;
				}
			}
		};
		// The thread posts the current slot, advances it, and sleeps ADS_TIME_CHANGE milliseconds,
		// repeating until isRunning is false.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRunning) {
					// Wraps the slot so messages repeat 0, 1, 2, 3, 0, and so on; four is the
					// number of indicator dots.
					if (index >= 4) {
						index = 0;
					}
					handler.sendEmptyMessage(index);
					index++;
					// An interrupted sleep is only printed; the loop carries on and checks
					// isRunning again.
					try {
						Thread.sleep(ADS_TIME_CHANGE);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}

	// 设置所有的需要加载的进度条
	void show() {
		// Shows the full-screen overlay used by first loads, refreshes and detail loads. Each
		// matching onPostExecute calls hide() to remove it.
		if (flProgress.getVisibility() == View.GONE) {
			flProgress.setVisibility(View.VISIBLE);
		}
	}

	void hide() {
		flProgress.setVisibility(View.GONE);
	}

	/**
	 * Reveals the recommended list's small bar only when it is hidden. It loads a fresh animation
	 * because hideR() cleared the previous one.
	 */
	void showR() {
		if (animViewR.getVisibility() == View.GONE) {
			mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fhhs_progress);
			animViewR.startAnimation(mAnimation);
			animViewR.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the bar and clears its animation so it stops running while invisible.
	 */
	void hideR() {
		animViewR.setVisibility(View.GONE);
		animViewR.clearAnimation();
	}

	/**
	 * Same as showR() for the bar under the category book list.
	 */
	void showC() {
		if (animViewC.getVisibility() == View.GONE) {
			mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fhhs_progress);
			animViewC.startAnimation(mAnimation);
			animViewC.setVisibility(View.VISIBLE);
		}
	}

	void hideC() {
		animViewC.setVisibility(View.GONE);
		animViewC.clearAnimation();
	}

	/**
	 * Same as showR() for the bar under the featured list.
	 */
	void showF() {
		if (animViewF.getVisibility() == View.GONE) {
			mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fhhs_progress);
			animViewF.startAnimation(mAnimation);
			animViewF.setVisibility(View.VISIBLE);
		}
	}

	void hideF() {
		animViewF.setVisibility(View.GONE);
		animViewF.clearAnimation();
	}

	/**
	 * Same as showR() for the bar under the search results.
	 */
	void showS() {
		if (animViewS.getVisibility() == View.GONE) {
			mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fhhs_progress);
			animViewS.startAnimation(mAnimation);
			animViewS.setVisibility(View.VISIBLE);
		}
	}

	void hideS() {
		animViewS.setVisibility(View.GONE);
		animViewS.clearAnimation();
	}

	// 从缓存或者上网更新文件
	private static AbstrCategory category = null;

	/**
	 * Loads the static root feed once; any later call returns at once because category is no
	 * longer null. It is synchronized, so when several background tasks call it together the later
	 * ones wait and then find the feed loaded. Each failure leaves category null, which callers
	 * turn into the network-error page.
	 */
	synchronized void getCategory() {
		log.info("### execute");
		if (category == null) {
			// When CacheUtil.check() is false, the root URL and hot keywords come from the system
			// cache according to ImageCacheCollection.result. When it is true, they are read from
			// CacheManager's own entries.
			boolean result = CacheUtil.check();
			log.info("### " + result);
			if (!result) {
				// Blocks this background thread, polling every two seconds, until the shared
				// result leaves 0. No upper bound limits the wait.
				while (ImageCacheCollection.result == 0) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
					log.info("result = " + ImageCacheCollection.result);
				}
				log.info("result = " + ImageCacheCollection.result);
				// Result 1: the URL and keywords are read from the system cache.
				if (1 == ImageCacheCollection.result) {
					WriteLog.writeLog("获取OPDS地址");
					URL = collection.searchSystemCache("opdsRootUrl");
					HOT_KEY = collection.searchSystemCache("searchHotKeyword");
					log.info("OPDS-URL-" + URL);
					log.info("HOT-KEY-" + HOT_KEY);
				} else if (2 == ImageCacheCollection.result) {
					WriteLog.writeLog("没有获取到数据");
					URL = null;
					HOT_KEY = null;
				} else if (3 == ImageCacheCollection.result) {
					if (user.getIsConnection() == 0) {
						WriteLog.writeLog("重新获取OPDS地址");
						URL = collection.searchSystemCache("opdsRootUrl");
						HOT_KEY = collection.searchSystemCache("searchHotKeyword");
					} else {
						WriteLog.writeLog("没有连接到网络");
						URL = null;
						HOT_KEY = null;
					}
				}
			} else {
				URL = (String) CacheManager.readFromCache(TypeFlag.FLAG_URL);
				HOT_KEY = (String) CacheManager.readFromCache(TypeFlag.FLAG_HOTKEY);
			}
			// An empty or missing root URL leaves category null, so every tab shows the
			// network-error page.
			if (Util.checkEmptyOrNull(URL)) {
				category = null;
			} else {
				// The root feed is fetched and parsed only when it is not already in the cache. A
				// parse error or a missing reader returns early with category null and nothing
				// cached.
				boolean result2 = CacheManager.checkCache(TypeFlag.FLAG_ROOT);
				if (!result2) {
					WriteLog.writeLog("2 Start Net Request.");
					InputSource input = Http.getInputSource(URL);
					WriteLog.writeLog("2 End   Net Request. input = " + input);
					FeedCategoryHandler handler = new FeedCategoryHandler();
					WriteLog.writeLog("3 Start Xml Parser.");
					XMLReader reader = SAXXmlUtil.getXmlReader();
					if (reader == null) {
						category = null;
						return;
					}
					reader.setContentHandler(handler);
					try {
						reader.parse(input);
						category = handler.getCategory();
						CacheManager.writeToCache(TypeFlag.FLAG_ROOT, category);
					} catch (Exception e) {
						e.printStackTrace();
						category = null;
						return;
					}
					WriteLog.writeLog("3 End   Xml Parser. reader = " + reader);
				}
				// The feed is read back from the cache even right after writing it, so the object
				// in use is the cached one in both the hit and the miss case.
				category = (AbstrCategory) CacheManager.readFromCache(TypeFlag.FLAG_ROOT);
			}
		}
	}

	// 显示热门关键字
	void displayHotKey() {
		// Hot keywords arrive as one string separated by semicolons. Without any, nothing is shown
		// and the labels keep whatever visibility they had.
		if (Util.checkEmptyOrNull(HOT_KEY)) {
			return;
		}
		String[] keys = HOT_KEY.split(";");
		int len = keys.length;
		// Shuffling happens only when there are more keywords than slots, so each visit can show a
		// different eight. With eight or fewer, they appear in their original order.
		if (len > SEARCH_HOT_WORDS_MAX) {
			// 随机排序
			Random r = new Random();
			// Each round picks two random positions and swaps them when they differ, repeated once
			// per keyword; for example, 12 keywords get 12 swap attempts.
			for (int i = 0; i < len; i++) {
				int temp = Math.abs(r.nextInt()) % len;
				int temp2 = Math.abs(r.nextInt()) % len;
				if (temp != temp2) {
					String temp3 = keys[temp];
					keys[temp] = keys[temp2];
					keys[temp2] = temp3;
				}
			}
		}
		// 显示热词信息
		len = (len <= SEARCH_HOT_WORDS_MAX) ? len : SEARCH_HOT_WORDS_MAX;
		// Only the first min(len, 8) labels are filled; for example, "a;b;c" fills three and
		// leaves five hidden. Each label searches for its own word when tapped.
		for (int i = 0; i < len; i++) {
			hotWords[i].setVisibility(View.VISIBLE);
			hotWords[i].setText(keys[i]);
			hotWords[i].setOnClickListener(new SearchHotKeyImpl(keys[i]));
		}
	}

	// 设置全部不显示，包括底部的四个大按钮
	void setAll() {
		// Resets the screen to a blank base that every page builds on. The overlay and every
		// content area are hidden, the shelf button is shown, the back button is hidden, the
		// bottom bar is shown and all four tab backgrounds are reset. Callers then reveal only
		// their own parts, so a page never shows leftovers of the previous one.
		hide();

		svNetException.setVisibility(View.GONE);

		svRecommended.setVisibility(View.GONE);
		svCategory.setVisibility(View.GONE);
		svCategoryToList.setVisibility(View.GONE);
		svBookDetail.setVisibility(View.GONE);
		svSearch.setVisibility(View.GONE);
		searchResult.setVisibility(View.GONE);
		svFacet.setVisibility(View.GONE);

		llTopLeft.setVisibility(View.VISIBLE);
		llTopLeftImgBack.setVisibility(View.GONE);

		bottom.setVisibility(View.VISIBLE);
		llRecommended.setBackgroundResource(R.color.store_bottom_toolbar_default);
		llCategory.setBackgroundResource(R.color.store_bottom_toolbar_default);
		llFacet.setBackgroundResource(R.color.store_bottom_toolbar_default);
		llSearch.setBackgroundResource(R.color.store_bottom_toolbar_default);
	}

	// 网络异常显示
	void netExceptionShow() {
		// Shows the error page in place of any content and highlights the recommended tab whatever
		// tab was active.
		setAll();
		svNetException.setVisibility(View.VISIBLE);
		
		topTitle.setText(R.string.store_str_bookstore);
		llRecommended.setBackgroundResource(R.color.store_bottom_toolbar_current);
	}

	// 推荐列表
	private void recommended() {
		// flag records the tab for bookDetailBack() and GetMoreImpl. node is set to the detail
		// value, which the back key ignores here because the back button is hidden on this page.
		flag = R.id.store_bottom_toolbar_recommended;
		node = NODE_OF_DETAIL;

		setAll();
		svRecommended.setVisibility(View.VISIBLE);
		// The scroll reset is posted so it runs after the newly visible view has been laid out; a
		// direct call before layout would have nothing to scroll.
		svRecommended.post(new Runnable() {
			@Override
			public void run() {
				svRecommended.scrollTo(0, 0);
			}
		});
		topTitle.setText(R.string.store_str_bookstore);
		llRecommended.setBackgroundResource(R.color.store_bottom_toolbar_current);
		// The refresh listener is rebound on every visit because category() and facet() bind their
		// own listeners to the same button.
		if (rFlag) {
			llTopRightRefresh.setVisibility(View.VISIBLE);
			llTopRightRefresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Util.isAvailable(StoreMain.this)) {
						if (rRefreshTask == null) {
							List<AbstrBookSummary> books = new ArrayList<AbstrBookSummary>();
							BooksListAdapter adapter = new BooksListAdapter(
									StoreMain.this, books);
							adapter.setSwitchDetailView(detailView);
							listViewR.setAdapter(adapter);
							llGetMoreR.setVisibility(View.GONE);
							rRefreshTask = new RefreshRecommended(books,adapter, listViewR, llGetMoreR);
							rRefreshTask.execute();
						} else {
							// A new refresh starts only when the previous one has finished, so two
							// refresh tasks never append to lists at the same time. Each refresh
							// gets a fresh empty list and adapter.
							if (AsyncTask.Status.RUNNING != rRefreshTask.getStatus()) {
								List<AbstrBookSummary> books = new ArrayList<AbstrBookSummary>();
								BooksListAdapter adapter = new BooksListAdapter(StoreMain.this, books);
								adapter.setSwitchDetailView(detailView);
								listViewR.setAdapter(adapter);
								llGetMoreR.setVisibility(View.GONE);
								rRefreshTask = new RefreshRecommended(books,adapter, listViewR, llGetMoreR);
								rRefreshTask.execute();
							}
						}
					}
				}
			});
		} else {
			llTopRightRefresh.setVisibility(View.GONE);
		}
		// 更新ads广告图片
		new AsyncTaskUpdateAds().execute();
		// The first visit creates the load task. Later visits reuse the loaded list instead of
		// fetching again, unless the list came back empty.
		if (rTask == null) {
			List<AbstrBookSummary> books = new ArrayList<AbstrBookSummary>();
			BooksListAdapter adapter = new BooksListAdapter(this, books);
			adapter.setSwitchDetailView(detailView);
			listViewR.setAdapter(adapter);
			Util.setListViewHeightBasedOnChildren(listViewR);
			llGetMoreR.setVisibility(View.GONE);
			rTask = new AsyncTaskUpdateRecommend(books,adapter, listViewR, llGetMoreR);
			rTask.execute();
		} else {
			AsyncTask.Status status = rTask.getStatus();
			// While the first load is still running, the overlay is shown again; that task's
			// onPostExecute hides it.
			if (AsyncTask.Status.RUNNING == status) {
				show();
			} else {
				// An adapter with no rows after a finished load means the load failed or found
				// nothing, so a new list, adapter and task are created to retry.
				int count = listViewR.getAdapter().getCount();
				if (count <= 0) {
					List<AbstrBookSummary> books = new ArrayList<AbstrBookSummary>();
					BooksListAdapter adapter = new BooksListAdapter(this, books);
					adapter.setSwitchDetailView(detailView);
					listViewR.setAdapter(adapter);
					llGetMoreR.setVisibility(View.GONE);
					rTask = new AsyncTaskUpdateRecommend(books,adapter, listViewR, llGetMoreR);
					rTask.execute();
				}
			}
		}
	}

	/**
	 * Returns from a book's detail page to the recommended list without reloading. The list and
	 * its scroll position are kept.
	 */
	private void recommendedBack() {
		setAll();

		svRecommended.setVisibility(View.VISIBLE);

		topTitle.setText(R.string.store_str_bookstore);
		llRecommended.setBackgroundResource(R.color.store_bottom_toolbar_current);
	}
	
	/**
	 * Returns from an ad's detail page to the recommended list and scrolls it back to the top.
	 */
	private void adsDetailBack(){
		setAll();

		svRecommended.setVisibility(View.VISIBLE);
		svRecommended.post(new Runnable() {
			@Override
			public void run() {
				svRecommended.scrollTo(0, 0);
			}
		});
		topTitle.setText(R.string.store_str_bookstore);
		llRecommended.setBackgroundResource(R.color.store_bottom_toolbar_current);
	}

	// 分类列表
	private void category() {
		// Unlike the recommended and featured tabs, the top category list is rebuilt with a new
		// adapter and task on every visit; AsyncTaskUpdateCategory serves it from cache when it
		// can.
		flag = R.id.store_bottom_toolbar_category;
		node = NODE_OF_CATEGORY_LIST_CHILD;

		setAll();
		svCategory.setVisibility(View.VISIBLE);
		topTitle.setText(R.string.store_str_bookstore);
		llCategory.setBackgroundResource(R.color.store_bottom_toolbar_current);
		// 显示分类列表
		llTopRightRefresh.setVisibility(View.VISIBLE);
		// Refresh follows the same rule as the other tabs: a fresh list and adapter, and a new
		// RefreshCategory only when none is running.
		llTopRightRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isAvailable(StoreMain.this)) {
					if (cRefreshTask == null) {
						List<AbstrFeedCategory> list = new ArrayList<AbstrFeedCategory>();
						BooksCategoryListAdapter adapter = new BooksCategoryListAdapter(
								StoreMain.this, list);
						adapter.setSwitchView(switchView);
						categoryListView.setAdapter(adapter);
						cRefreshTask = new RefreshCategory(list, adapter,categoryListView);
						cRefreshTask.execute();
					} else {
						if (AsyncTask.Status.RUNNING != cRefreshTask.getStatus()) {
							List<AbstrFeedCategory> list = new ArrayList<AbstrFeedCategory>();
							BooksCategoryListAdapter adapter = new BooksCategoryListAdapter(StoreMain.this, list);
							adapter.setSwitchView(switchView);
							categoryListView.setAdapter(adapter);
							cRefreshTask = new RefreshCategory(list, adapter,categoryListView);
							cRefreshTask.execute();
						}
					}
				}
			}
		});

		// The adapter is bound before the task starts so the task can fill the same list object
		// the view displays.
		List<AbstrFeedCategory> list = new ArrayList<AbstrFeedCategory>();
		BooksCategoryListAdapter adapter = new BooksCategoryListAdapter(this,list);
		adapter.setSwitchView(switchView);
		categoryListView.setAdapter(adapter);
		Util.setListViewHeightBasedOnChildren(categoryListView);
		new AsyncTaskUpdateCategory(list, adapter, categoryListView).execute();
	}

	/**
	 * Opens a deeper category level from link. The shelf button is swapped for the back button,
	 * whose listener calls categoryChildBack(), which loads the level stored in parent.
	 */
	private void categoryChild(String link) {
		flag = R.id.store_bottom_toolbar_category;
		node = NODE_OF_CATEGORY_LIST_CHILD;

		setAll();

		svCategory.setVisibility(View.VISIBLE);
		topTitle.setText(R.string.store_str_bookstore);
		llCategory.setBackgroundResource(R.color.store_bottom_toolbar_current);

		// 显示分类列表
		List<AbstrFeedCategory> list = new ArrayList<AbstrFeedCategory>();
		BooksCategoryListAdapter adapter = new BooksCategoryListAdapter(this,
				list);
		adapter.setSwitchView(switchView);
		categoryListView.setAdapter(adapter);
		Util.setListViewHeightBasedOnChildren(categoryListView);
		llTopLeft.setVisibility(View.GONE);
		llTopLeftImgBack.setVisibility(View.VISIBLE);
		new AsyncTaskUpdateCategoryChild(list, adapter, categoryListView, link)
				.execute();
		llTopLeftImgBack.setOnClickListener(imgBackCategory);
	}

	/**
	 * Goes up one category level by loading the link in parent, set by the last category or
	 * book-list load. The back button starts hidden and AsyncTaskUpdateCategoryChild shows it
	 * again if the loaded level itself has a parent. For example, going root to A to A1 and
	 * pressing back loads A; A's parent is root, so back stays available until root, whose parent
	 * is null.
	 */
	private void categoryChildBack() {
		setAll();

		svCategory.setVisibility(View.VISIBLE);
		// 显示分类列表
		List<AbstrFeedCategory> list = new ArrayList<AbstrFeedCategory>();
		BooksCategoryListAdapter adapter = new BooksCategoryListAdapter(this,
				list);
		adapter.setSwitchView(switchView);
		categoryListView.setAdapter(adapter);
		Util.setListViewHeightBasedOnChildren(categoryListView);
		topTitle.setText(R.string.store_str_bookstore);
		llTopLeft.setVisibility(View.VISIBLE);
		llTopLeftImgBack.setVisibility(View.GONE);
		llCategory.setBackgroundResource(R.color.store_bottom_toolbar_current);
		new AsyncTaskUpdateCategoryChild(list, adapter, categoryListView,parent).execute();
		llTopLeftImgBack.setOnClickListener(imgBackCategory);
	}

	/**
	 * Returns from a detail page to the category book list, which is kept as loaded. The title is
	 * restored from clTitle, saved by SwitchViewImpl when the list was opened.
	 */
	private void categoryListBack() {
		node = NODE_OF_CATEGORY_LIST;

		setAll();
		svCategoryToList.setVisibility(View.VISIBLE);

		topTitle.setText(clTitle);
		llTopLeft.setVisibility(View.GONE);
		llTopLeftImgBack.setVisibility(View.VISIBLE);
		llCategory.setBackgroundResource(R.color.store_bottom_toolbar_current);
		llTopLeftImgBack.setOnClickListener(imgBackCategory);
	}

	// 精选推荐列表
	private void facet() {
		// Mirrors recommended() for the featured tab, with its own task, list and refresh guard,
		// but without the ad update.
		flag = R.id.store_bottom_toolbar_facet;
		node = NODE_OF_DETAIL;

		setAll();
		svFacet.setVisibility(View.VISIBLE);
		svFacet.post(new Runnable() {
			@Override
			public void run() {
				svFacet.scrollTo(0, 0);
			}
		});
		topTitle.setText(R.string.store_str_bookstore);
		llFacet.setBackgroundResource(R.color.store_bottom_toolbar_current);
		if (fFlag) {
			llTopRightRefresh.setVisibility(View.VISIBLE);
			llTopRightRefresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Util.isAvailable(StoreMain.this)) {
						if (fRefreshTask == null) {
							List<AbstrBookSummary> books = new ArrayList<AbstrBookSummary>();
							BooksListAdapter adapter = new BooksListAdapter(StoreMain.this, books);
							adapter.setSwitchDetailView(detailView);
							listViewF.setAdapter(adapter);
							llGetMoreF.setVisibility(View.GONE);
							fRefreshTask = new RefreshFacet(books,adapter, listViewF, llGetMoreF);
							fRefreshTask.execute();
						} else {
							if (AsyncTask.Status.RUNNING != fRefreshTask.getStatus()) {
								List<AbstrBookSummary> books = new ArrayList<AbstrBookSummary>();
								BooksListAdapter adapter = new BooksListAdapter(StoreMain.this, books);
								adapter.setSwitchDetailView(detailView);
								listViewF.setAdapter(adapter);
								llGetMoreF.setVisibility(View.GONE);
								fRefreshTask = new RefreshFacet(books,adapter, listViewF, llGetMoreF);
								fRefreshTask.execute();
							}
						}
					}
				}
			});
		} else {
			llTopRightRefresh.setVisibility(View.GONE);
		}
		if (fTask == null) {
			List<AbstrBookSummary> books = new ArrayList<AbstrBookSummary>();
			BooksListAdapter adapter = new BooksListAdapter(this, books);
			adapter.setSwitchDetailView(detailView);
			listViewF.setAdapter(adapter);
			llGetMoreF.setVisibility(View.GONE);
			fTask = new AsyncTaskUpdateFacet(books,adapter, listViewF, llGetMoreF);
			fTask.execute();
		} else {
			AsyncTask.Status status = fTask.getStatus();
			if (AsyncTask.Status.RUNNING == status) {
				show();
			} else {
				int count = listViewF.getAdapter().getCount();
				if (count <= 0) {
					List<AbstrBookSummary> books = new ArrayList<AbstrBookSummary>();
					BooksListAdapter adapter = new BooksListAdapter(this, books);
					adapter.setSwitchDetailView(detailView);
					listViewF.setAdapter(adapter);
					llGetMoreF.setVisibility(View.GONE);
					fTask = new AsyncTaskUpdateFacet(books,adapter, listViewF, llGetMoreF);
					fTask.execute();
				}
			}

		}
	}

	/**
	 * Returns to the featured list without reloading and hides the refresh button, which the
	 * detail page left untouched.
	 */
	private void facetBack() {
		setAll();

		svFacet.setVisibility(View.VISIBLE);

		topTitle.setText(R.string.store_str_bookstore);
		llTopRightRefresh.setVisibility(View.GONE);
		llFacet.setBackgroundResource(R.color.store_bottom_toolbar_current);
	}

	// 搜索区域
	private void search() {
		// The submit button is bound only once the root feed exists, because the search task
		// builds its URL from category.getSearch(). Until AsyncTaskUpdateSearch finishes, a tap
		// does nothing. displayHotKey() runs at once, so if HOT_KEY is not loaded yet, no hot
		// words appear on this visit.
		flag = R.id.store_bottom_toolbar_search;
		node = NODE_OF_SEARCH_RESULT_LIST;

		setAll();
		svSearch.setVisibility(View.VISIBLE);
		topTitle.setText(R.string.store_str_bookstore);
		etSearch.setText(R.string.store_empty);
		llSearch.setBackgroundResource(R.color.store_bottom_toolbar_current);
		llTopRightRefresh.setVisibility(View.GONE);
		if (null == category) {
			new AsyncTaskUpdateSearch().execute();
		} else {
			searchSubmit.setOnClickListener(search);
		}
		displayHotKey();
	}

	/**
	 * Returns from a detail page to the kept search results, with the back button leading to the
	 * search form.
	 */
	private void searchResultBack() {
		node = NODE_OF_SEARCH_RESULT_LIST;

		setAll();
		searchResult.setVisibility(View.VISIBLE);
		llTopLeft.setVisibility(View.GONE);
		llTopLeftImgBack.setVisibility(View.VISIBLE);
		topTitle.setText(R.string.store_str_search_result);
		llSearch.setBackgroundResource(R.color.store_bottom_toolbar_current);
		llTopLeftImgBack.setOnClickListener(imgBackSearch);
	}
	
	/**
	 * Opens the detail page directly when a search finds exactly one book. Its back button leads
	 * to the search form, because no result list was shown.
	 */
	private void searchSingleResult(String link){
		setAll();

		svBookDetail.setVisibility(View.VISIBLE);
		svBookDetail.post(new Runnable() {
			@Override
			public void run() {
				svBookDetail.scrollTo(0, 0);
			}
		});
		bottom.setVisibility(View.GONE);
		llTopLeft.setVisibility(View.GONE);
		llTopLeftImgBack.setVisibility(View.VISIBLE);
		topTitle.setText(R.string.store_str_book_detail);
		imgDetail.setImageResource(R.drawable.store_book_no_cover);
		tvDetailName.setText(R.string.store_empty);
		tvDetailAuthor.setText(R.string.store_empty);
		tvDetailCategory.setText(R.string.store_empty);
		tvDetailSize.setText(R.string.store_empty);
		tvDetailIntro.setText(R.string.store_empty);
		store_book_detail_download_pre.setText("");
		new AsyncTaskUpdateDetail(link, imgLoader).execute();
		llTopLeftImgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottom.setVisibility(View.VISIBLE);
				log.info("book detail back #2");
				pinglun_get_more.removeAllViews();
				store_book_detail_download_pre.setVisibility(View.VISIBLE);
				search();
			}
		});
	}
	
	/**
	 * Hides the keyboard for whichever view has focus. The two null checks cover the cases where
	 * nothing is focused or the view is not attached to a window.
	 */
	public void setSoftInputFromWindow() {
		if (this.getCurrentFocus() != null) {
			if (this.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Chooses the list to return to from flag, the tab active when the detail page was opened. A
	 * book opened from the category tab returns to the category book list, not to the category
	 * level.
	 */
	void bookDetailBack() {
		switch (flag) {
		case R.id.store_bottom_toolbar_recommended:
			recommendedBack();
			break;

		case R.id.store_bottom_toolbar_category:
			categoryListBack();
			break;

		case R.id.store_bottom_toolbar_facet:
			facetBack();
			break;

		case R.id.store_bottom_toolbar_search:
			searchResultBack();
			break;
		}
	}

	// 底部4个按钮的监听 //点击底部栏的4个按钮中的一个
	class BottomToolbarEvent implements View.OnClickListener {
		/**
		 * The clicked view's id selects the tab method, and each method resets the screen and
		 * loads or reuses its own data.
		 */
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.store_bottom_toolbar_recommended:
				recommended();
				break;

			case R.id.store_bottom_toolbar_category:
				category();
				break;

			case R.id.store_bottom_toolbar_facet:
				facet();
				break;

			case R.id.store_bottom_toolbar_search:
				search();
				break;
			}
		}
	}

	/**
	 * Forces a reload of the recommended list that bypasses the cache check. A successful fetch
	 * replaces the cache entry, and the list is then read from the cache. If the fetch fails, the
	 * old cached copy is still shown, and the error page appears only when the cache has nothing.
	 */
	class RefreshRecommended extends AsyncTask<Void, Void, String> {
		private List<AbstrBookSummary> list;
		private BooksListAdapter adapter;
		private ListView listView;
		private LinearLayout linearLayout;

		RefreshRecommended(List<AbstrBookSummary> list, BooksListAdapter adapter,ListView listView, LinearLayout linearLayout) {
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
			this.linearLayout = linearLayout;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Publishing progress makes onProgressUpdate show the overlay on the UI thread, since
			// doInBackground may not touch views.
			publishProgress(new Void[0]);
			if (null == category) {
				return null;
			} else {
				InputSource input;
				AbstrFeedCategory entry = category.getRecommended();
				String url = entry.getDetail().getLinkHref();
				// The same getUrl25 transformation as in AsyncTaskUpdateRecommend is applied, so
				// both tasks use one cache key for this feed.
				url = Http.getUrl25(url);
				input = Http.getInputSource(url);
				if (input != null) {
					BookListHandler handler = new BookListHandler();
					XMLReader reader = SAXXmlUtil.getXmlReader();
					if (reader != null) {
						reader.setContentHandler(handler);
						try {
							reader.parse(input);
							AbstrBookList bookList = handler.getBookList();
							// The old entry is deleted before writing so the cache holds only the
							// fresh copy.
							CacheManager.deleteFile(TypeFlag.FLAG_R, url);
							CacheManager.writeToCache(TypeFlag.FLAG_R, url,bookList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				AbstrBookList bookList = (AbstrBookList) CacheManager.readFromCache(TypeFlag.FLAG_R, url);
				if (bookList == null) {
					return null;
				}
				// The feed's "next" link, if any, becomes nextPageR, which GetMoreImpl later uses
				// to fetch page two.
				if (bookList.getNext() != null) {
					nextPageR = bookList.getNext().getLinkHref();
				} else {
					nextPageR = null;
				}
				List<AbstrBookSummary> books = bookList.getList();
				list.addAll(books);
				return SUCCESS;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null == result) {
				netExceptionShow();
			} else {
				adapter.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(listView);
				// The get-more bar appears only when there is a next page. Its listener carries
				// the same list and adapter, so further pages append below this one.
				if (nextPageR == null) {
					linearLayout.setVisibility(View.GONE);
				} else {
					linearLayout.setVisibility(View.VISIBLE);
					linearLayout.setOnClickListener(new GetMoreImpl(list,adapter, listView, linearLayout));
				}
			}
			hide();
		}
	}

	/**
	 * Refreshes the top category list the same way RefreshRecommended does, replacing its cache
	 * entry. Category lists have no paging, so there is no get-more bar.
	 */
	class RefreshCategory extends AsyncTask<Void, Void, String> {
		private List<AbstrFeedCategory> list;
		private BooksCategoryListAdapter adapter;
		private ListView listView;

		RefreshCategory(List<AbstrFeedCategory> list,BooksCategoryListAdapter adapter, ListView listView) {
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			if (null == category) {
				return null;
			} else {
				InputSource input;
				AbstrFeedCategory entry = category.getCategory();
				String url = entry.getDetail().getLinkHref();
				input = Http.getInputSource(url);
				if (input != null) {
					BookCategoryHandler handler = new BookCategoryHandler();
					XMLReader reader = SAXXmlUtil.getXmlReader();
					if (reader != null) {
						reader.setContentHandler(handler);
						try {
							reader.parse(input);
							AbstrBookCategory bookCategory = handler.getBookCategory();
							CacheManager.deleteFile(TypeFlag.FLAG_C, url);
							CacheManager.writeToCache(TypeFlag.FLAG_C, url,bookCategory);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				AbstrBookCategory bookCategory = (AbstrBookCategory) CacheManager.readFromCache(TypeFlag.FLAG_C, url);
				if (bookCategory == null) {
					return null;
				}
				list.addAll(bookCategory.getList());
				return SUCCESS;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null == result) {
				netExceptionShow();
			} else {
				adapter.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(listView);
			}
			hide();
		}
	}

	/**
	 * Forced reload of the featured list; it mirrors RefreshRecommended but uses the FLAG_F cache
	 * and nextPageF.
	 */
	class RefreshFacet extends AsyncTask<Void, Void, String> {
		private List<AbstrBookSummary> list;
		private BooksListAdapter adapter;
		private ListView listView;
		private LinearLayout linearLayout;

		RefreshFacet(List<AbstrBookSummary> list, BooksListAdapter adapter,
				ListView listView, LinearLayout linearLayout) {
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
			this.linearLayout = linearLayout;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			if (null == category) {
				return null;
			} else {
				InputSource input;
				AbstrFeedCategory entry = category.getFacet();
				String url = entry.getDetail().getLinkHref();
				url = Http.getUrl25(url);
				input = Http.getInputSource(url);
				if (input != null) {
					BookListHandler handler = new BookListHandler();
					XMLReader reader = SAXXmlUtil.getXmlReader();
					if (reader != null) {
						reader.setContentHandler(handler);
						try {
							reader.parse(input);
							AbstrBookList bookList = handler.getBookList();
							CacheManager.deleteFile(TypeFlag.FLAG_F, url);
							CacheManager.writeToCache(TypeFlag.FLAG_F, url,bookList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				AbstrBookList bookList = (AbstrBookList) CacheManager.readFromCache(TypeFlag.FLAG_F, url);
				if (bookList == null) {
					return null;
				}
				if (bookList.getNext() != null) {
					nextPageF = bookList.getNext().getLinkHref();
				} else {
					nextPageF = null;
				}
				List<AbstrBookSummary> books = bookList.getList();
				list.addAll(books);
				return SUCCESS;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null == result) {
				netExceptionShow();
			} else {
				adapter.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(listView);
				if (nextPageF == null) {
					linearLayout.setVisibility(View.GONE);
				} else {
					linearLayout.setVisibility(View.VISIBLE);
					linearLayout.setOnClickListener(new GetMoreImpl(list,adapter, listView, linearLayout));
				}
			}
			hide();
		}
	}

	// 异步点击获取搜索结果列表（拿着搜索到的关键字去获取所有的搜索结果的图书）//一定是点击搜索，跳转到搜索列表
	class AsyncTaskUpdateSearchResult extends AsyncTask<Void, Void, String> {
		/**
		 * Fetches results for the text in the search box and decides what to show by how many
		 * books come back: none shows a toast, one opens that book's detail page, and more fill
		 * the list with paging. Search results are not cached.
		 */
		private List<AbstrBookSummary> list;
		private BooksListAdapter adapter;
		private ListView listView;
		private LinearLayout linearLayout;

		AsyncTaskUpdateSearchResult(List<AbstrBookSummary> list,
				BooksListAdapter adapter, ListView listView,
				LinearLayout linearLayout) {
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
			this.linearLayout = linearLayout;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			if (null == category) {
				getCategory();
				if (null == category) {
					return null;
				}
			}
			InputSource input;
			// The query is read from the search box at the start of the background work.
			// SearchHotKeyImpl therefore writes its word into the box before starting this task.
			String searchKey = etSearch.getText().toString();
			String url = category.getSearch().getLinkHref();
			// The search link from the root feed is filled with the query by Http.formatUrl and
			// then passed through getUrl25; the same single-argument formatUrl is applied to each
			// next-page link.
			url = Http.formatUrl(url, searchKey);
			log.info("Search-" + url);
			url = Http.getUrl25(url);
			log.info("Search-" + url);
			WriteLog.writeLog("s Start Net Request.");
			input = Http.getInputSource(url);
			WriteLog.writeLog("s End   Net Request. input = " + input);
			SearchBookListHandler handler = new SearchBookListHandler();
			WriteLog.writeLog("s Start Xml Parser.");
			XMLReader reader = SAXXmlUtil.getXmlReader();
			if (reader != null) {
				reader.setContentHandler(handler);
				try {
					reader.parse(input);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				WriteLog.writeLog("s End   Xml Parser. reader = " + reader);
				AbstrSearchBookList bookList = handler.getBookList();
				if (bookList.getNext() != null) {
					nextPageS = bookList.getNext().getLinkHref();
					nextPageS = Http.formatUrl(nextPageS);
				} else {
					nextPageS = null;
				}
				log.info("SearchImpl-" + nextPageS);
				list.addAll(bookList.getList());
				return SUCCESS;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			 if (null == result) {
				 netExceptionShow();
			 } else {
				 // With no results the empty result page stays visible, behind a toast. With
				 // exactly one, node is switched so the back key returns to the search form, and
				 // the detail page opens at once.
				 if (list.size() == 0) {
					 hide();
					 Toast.makeText(StoreMain.this, R.string.store_search_no_result,
							 Toast.LENGTH_SHORT).show();
					 return;
				 }else if (list.size() == 1){
					 hide();
					 log.info("Only one book.");
					 node = NODE_OF_SEARCH_SINGLE_RESULT;
					 AbstrBookSummary entry = list.get(0);
					 searchSingleResult(entry.getDetail().getLinkHref());
					 return ;
				 }else{
					 adapter.notifyDataSetChanged();
					 Util.setListViewHeightBasedOnChildren(listView);
					 if (nextPageS == null) {
						 linearLayout.setVisibility(View.GONE);
					 } else {
						 linearLayout.setVisibility(View.VISIBLE);
						 linearLayout.setOnClickListener(new GetMoreImpl(list,adapter, listView,linearLayout));
					 }
				 }
			 }
			hide();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			show();
		}
	}

	// 获取更多
	class GetMoreImpl implements OnClickListener {
		/**
		 * Starts the page task that matches flag. It relies on flag naming the tab that owns the
		 * clicked bar, and each of those tasks reads its own nextPage field. When offline it shows
		 * the error page instead of fetching.
		 */
		private List<AbstrBookSummary> list;
		private BooksListAdapter adapter;
		private ListView listView;
		private LinearLayout next;

		GetMoreImpl(List<AbstrBookSummary> list, BooksListAdapter adapter,
				ListView listView, LinearLayout next) {
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
			this.next = next;
		}

		@Override
		public void onClick(View v) {
			if (!Util.isAvailable(StoreMain.this)) {
				netExceptionShow();
			} else {
				switch (flag) {
				case R.id.store_bottom_toolbar_recommended:
					log.info("Get More R " + nextPageR);
					new AsyncTaskUpdateGetMoreR(list, adapter, listView, next).execute();
					break;

				case R.id.store_bottom_toolbar_category:
					log.info("Get More C " + nextPageC);
					new AsyncTaskUpdateGetMoreC(list, adapter, listView, next).execute();
					break;

				case R.id.store_bottom_toolbar_facet:
					log.info("Get More F " + nextPageF);
					new AsyncTaskUpdateGetMoreF(list, adapter, listView, next).execute();
					break;

				case R.id.store_bottom_toolbar_search:
					log.info("Get More S " + nextPageS);
					new AsyncTaskUpdateGetMoreS(list, adapter, listView, next).execute();
					break;
				}
			}
		}
	}

	// 获取更多
	class AsyncTaskUpdateGetMoreR extends AsyncTask<Void, Void, String> {
		/**
		 * Appends the next recommended page from nextPageR, with no cache, and updates nextPageR
		 * for the page after. It uses the small bar under the list rather than the full overlay,
		 * so the list stays usable while loading.
		 */
		private List<AbstrBookSummary> list;
		private BooksListAdapter adapter;
		private ListView listView;
		private LinearLayout next;

		AsyncTaskUpdateGetMoreR(List<AbstrBookSummary> list,
				BooksListAdapter adapter, ListView listView,
				LinearLayout next) {
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
			this.next = next;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			InputSource input;
			WriteLog.writeLog("gr Start Net Request.");
			input = Http.getInputSource(nextPageR);
			WriteLog.writeLog("gr End   Net Request. input = " + input);
			BookListHandler handler = new BookListHandler();
			WriteLog.writeLog("gr Start Xml Parser.");
			XMLReader reader = SAXXmlUtil.getXmlReader();
			if (reader != null) {
				reader.setContentHandler(handler);
				try {
					reader.parse(input);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				WriteLog.writeLog("gr End   Xml Parser. reader = " + reader);
				AbstrBookList bookList = handler.getBookList();
				List<AbstrBookSummary> books = bookList.getList();
				log.info("Get More Item R " + books.size());
				if (bookList.getNext() != null) {
					nextPageR = bookList.getNext().getLinkHref();
				} else {
					nextPageR = null;
				}
				list.addAll(books);
				return SUCCESS;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null == result) {
				netExceptionShow();
			} else {
				adapter.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(listView);
				// With no further next link the bar is hidden, which ends paging for this list;
				// the listener stays bound.
				if (nextPageR == null) {
					next.setVisibility(View.GONE);
				} else {
					next.setVisibility(View.VISIBLE);
				}
			}
			hideR();
			log.info("Get More Item End R");
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			showR();
		}
	}

	// 获取更多
	class AsyncTaskUpdateGetMoreC extends AsyncTask<Void, Void, String> {
		/**
		 * Same as AsyncTaskUpdateGetMoreR for the category book list, driven by nextPageC, which
		 * AsyncTaskUpdateView set.
		 */
		private List<AbstrBookSummary> list;
		private BooksListAdapter adapter;
		private ListView listView;
		private LinearLayout next;

		AsyncTaskUpdateGetMoreC(List<AbstrBookSummary> list,
				BooksListAdapter adapter, ListView listView,
				LinearLayout next) {
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
			this.next = next;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			InputSource input;
			WriteLog.writeLog("gc Start Net Request.");
			input = Http.getInputSource(nextPageC);
			WriteLog.writeLog("gc End   Net Request. input = " + input);
			BookListHandler handler = new BookListHandler();
			WriteLog.writeLog("gc Start Xml Parser.");
			XMLReader reader = SAXXmlUtil.getXmlReader();
			if (reader != null) {
				reader.setContentHandler(handler);
				try {
					reader.parse(input);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				WriteLog.writeLog("gc End   Xml Parser. reader = " + reader);
				AbstrBookList bookList = handler.getBookList();
				List<AbstrBookSummary> books = bookList.getList();
				log.info("Get More Item C " + books.size());
				if (bookList.getNext() != null) {
					nextPageC = bookList.getNext().getLinkHref();
				} else {
					nextPageC = null;
				}
				list.addAll(books);
				return SUCCESS;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null == result) {
				netExceptionShow();
			} else {
				adapter.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(listView);
				if (nextPageC == null) {
					next.setVisibility(View.GONE);
				} else {
					next.setVisibility(View.VISIBLE);
				}
			}
			hideC();
			log.info("Get More Item End C");
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			showC();
		}

	}

	// 获取更多
	class AsyncTaskUpdateGetMoreF extends AsyncTask<Void, Void, String> {
		/**
		 * Same as AsyncTaskUpdateGetMoreR for the featured list, driven by nextPageF.
		 */
		private List<AbstrBookSummary> list;
		private BooksListAdapter adapter;
		private ListView listView;
		private LinearLayout next;

		AsyncTaskUpdateGetMoreF(List<AbstrBookSummary> list,
				BooksListAdapter adapter, ListView listView,
				LinearLayout next) {
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
			this.next = next;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			InputSource input;
			WriteLog.writeLog("gf Start Net Request.");
			input = Http.getInputSource(nextPageF);
			WriteLog.writeLog("gf End   Net Request. input = " + input);
			BookListHandler handler = new BookListHandler();
			WriteLog.writeLog("gf Start Xml Parser.");
			XMLReader reader = SAXXmlUtil.getXmlReader();
			if (reader != null) {
				reader.setContentHandler(handler);
				try {
					reader.parse(input);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				WriteLog.writeLog("gf End   Xml Parser. reader = " + reader);
				AbstrBookList bookList = handler.getBookList();
				List<AbstrBookSummary> books = bookList.getList();
				log.info("Get More Item F " + books.size());
				if (bookList.getNext() != null) {
					nextPageF = bookList.getNext().getLinkHref();
				} else {
					nextPageF = null;
				}
				list.addAll(books);
				return SUCCESS;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null == result) {
				netExceptionShow();
			} else {
				adapter.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(listView);
				if (nextPageF == null) {
					next.setVisibility(View.GONE);
				} else {
					next.setVisibility(View.VISIBLE);
				}
			}
			hideF();
			log.info("Get More Item End F");
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			showF();
		}

	}

	// 获取更多
	class AsyncTaskUpdateGetMoreS extends AsyncTask<Void, Void, String> {
		/**
		 * Same paging pattern for search results. The next link is passed through Http.formatUrl,
		 * as in the first search page.
		 */
		private List<AbstrBookSummary> list;
		private BooksListAdapter adapter;
		private ListView listView;
		private LinearLayout next;

		AsyncTaskUpdateGetMoreS(List<AbstrBookSummary> list,
				BooksListAdapter adapter, ListView listView,
				LinearLayout next) {
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
			this.next = next;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			InputSource input;
			WriteLog.writeLog("gs Start Net Request.");
			input = Http.getInputSource(nextPageS);
			WriteLog.writeLog("gs End   Net Request. input = " + input);
			SearchBookListHandler handler = new SearchBookListHandler();
			WriteLog.writeLog("gs Start Xml Parser.");
			XMLReader reader = SAXXmlUtil.getXmlReader();
			if (reader != null) {
				reader.setContentHandler(handler);
				try {
					reader.parse(input);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				WriteLog.writeLog("gs End   Xml Parser. reader = " + reader);
				AbstrSearchBookList bookList = handler.getBookList();
				List<AbstrBookSummary> books = bookList.getList();
				log.info("Get More Item S " + books.size());
				if (bookList.getNext() != null) {
					String next = bookList.getNext().getLinkHref();
					nextPageS = Http.formatUrl(next);
				} else {
					nextPageS = null;
				}
				list.addAll(books);
				return SUCCESS;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null == result) {
				netExceptionShow();
			} else {
				adapter.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(listView);
				if (nextPageS == null) {
					next.setVisibility(View.GONE);
				} else {
					next.setVisibility(View.VISIBLE);
				}
			}
			hideS();
			log.info("Get More Item End S");
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			showS();
		}

	}

	// 更新推荐书籍列表
	class AsyncTaskUpdateRecommend extends AsyncTask<Void, Void, String> {
		/**
		 * First load of the recommended list, run once per activity unless a retry is needed. It
		 * loads the root feed if needed, then fetches the recommended feed only on a cache miss
		 * for (FLAG_R, url). The list is always taken from the cache, so a second launch can show
		 * it without the network.
		 */
		private List<AbstrBookSummary> list;
		private BooksListAdapter adapter;
		private ListView listView;
		private LinearLayout linearLayout;

		AsyncTaskUpdateRecommend(List<AbstrBookSummary> list, BooksListAdapter adapter,ListView listView, LinearLayout linearLayout) {
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
			this.linearLayout = linearLayout;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			if (null == category) {
				getCategory();
				if (null == category) {
					return null;
				}
			}
			InputSource input;
			AbstrFeedCategory entry = category.getRecommended();
			// A root feed without a recommended entry counts as success with nothing to show, so
			// the empty list is displayed instead of the error page.
			if (entry == null) {
				return SUCCESS;
			} else {
				String url = entry.getDetail().getLinkHref();
				log.info("Recommanded-" + url);
				url = Http.getUrl25(url);
				log.info("Recommanded-" + url);
				// The cache check is keyed by the transformed URL, the same key RefreshRecommended
				// deletes and rewrites.
				boolean result = CacheManager.checkCache(TypeFlag.FLAG_R, url);
				if (!result) {
					WriteLog.writeLog("r Start Net Request.");
					input = Http.getInputSource(url);
					WriteLog.writeLog("r End   Net Request. input = " + input);
					BookListHandler handler = new BookListHandler();
					WriteLog.writeLog("r Start Xml Parser.");
					XMLReader reader = SAXXmlUtil.getXmlReader();
					if (reader != null) {
						reader.setContentHandler(handler);
						try {
							reader.parse(input);
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
						WriteLog.writeLog("r End   Xml Parser. reader = "
								+ reader);
						AbstrBookList bookList = handler.getBookList();
						CacheManager.writeToCache(TypeFlag.FLAG_R, url, bookList);
					} else {
						return null;
					}
				}
				AbstrBookList bookList = (AbstrBookList) CacheManager
						.readFromCache(TypeFlag.FLAG_R, url);
				if (bookList.getNext() != null) {
					nextPageR = bookList.getNext().getLinkHref();
				} else {
					nextPageR = null;
				}
				List<AbstrBookSummary> books = bookList.getList();
				list.addAll(books);
				return SUCCESS;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null == result) {
				netExceptionShow();
			} else {
				adapter.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(listView);
				if (nextPageR == null) {
					linearLayout.setVisibility(View.GONE);
				} else {
					linearLayout.setVisibility(View.VISIBLE);
					linearLayout.setOnClickListener(new GetMoreImpl(list,adapter, listView, linearLayout));
				}
			}
			hide();
		}
	}

	// 异步加载目录后设置搜索按钮的监听
	class AsyncTaskUpdateSearch extends AsyncTask<Void, Void, String> {
		/**
		 * Only makes sure the root feed is loaded, then binds the search button in onPostExecute.
		 * The error page appears if the feed cannot be loaded.
		 */
		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			if (null == category) {
				getCategory();
				if (null == category) {
					return null;
				}
			}
			return SUCCESS;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			 if (null == result) {
				 netExceptionShow();
			 } else {
				 searchSubmit.setOnClickListener(search);
			 }
			hide();
		}
	}

	// 异步点击第一次进入分类列表的时候会更新，获取要显示的分类列表
	class AsyncTaskUpdateCategory extends AsyncTask<Void, Void, String> {
		/**
		 * First load of the top category list. It loads the root feed if needed and fetches the
		 * category feed only when (FLAG_C, url) is not cached; a missing category entry yields an
		 * empty list treated as success.
		 */
		private List<AbstrFeedCategory> list;
		private BooksCategoryListAdapter adapter;
		private ListView listView;

		AsyncTaskUpdateCategory(List<AbstrFeedCategory> list,
				BooksCategoryListAdapter adapter, ListView listView) {
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			if (category == null) {
				getCategory();
				if (category == null) {
					return null;
				}
			}
			AbstrFeedCategory entry = category.getCategory();
			if (entry == null) {
				return SUCCESS;
			} else {
				InputSource input;
				BookCategoryHandler handler;
				XMLReader reader;
				String url = entry.getDetail().getLinkHref();
				boolean result = CacheManager.checkCache(TypeFlag.FLAG_C, url);
				if (!result) {
					WriteLog.writeLog("c Start Net Request.");
					input = Http.getInputSource(url);
					WriteLog.writeLog("c End   Net Request. input = " + input);
					handler = new BookCategoryHandler();
					WriteLog.writeLog("c Start Xml Parser.");
					reader = SAXXmlUtil.getXmlReader();
					if (reader != null) {
						reader.setContentHandler(handler);
						try {
							reader.parse(input);
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
					} else {
						return null;
					}
					WriteLog.writeLog("c End   Xml Parser. reader = " + reader);
					AbstrBookCategory bookCategory = handler.getBookCategory();
					CacheManager.writeToCache(TypeFlag.FLAG_C, url,bookCategory);
				}
				AbstrBookCategory bookCategory = (AbstrBookCategory) CacheManager
						.readFromCache(TypeFlag.FLAG_C, url);
				list.addAll(bookCategory.getList());
				return SUCCESS;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null == result) {
				netExceptionShow();
			} else {
				adapter.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(listView);
			}
			hide();
		}
	}

	// 异步点击子分类列表的时候会更新，URL指向新的列表
	class AsyncTaskUpdateCategoryChild extends
			AsyncTask<Void, Void, String> {
		/**
		 * Loads one category level from link without caching, and stores that level's parent link
		 * in parent for categoryChildBack(). onPostExecute shows the back button when a parent
		 * exists but never hides it, so callers set the starting state.
		 */
		private List<AbstrFeedCategory> list;
		private BooksCategoryListAdapter adapter;
		private ListView listView;
		private String link;

		AsyncTaskUpdateCategoryChild(List<AbstrFeedCategory> list,
				BooksCategoryListAdapter adapter, ListView listView,
				String link) {
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
			this.link = link;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			InputSource input;
			BookCategoryHandler handler;
			XMLReader reader;
			WriteLog.writeLog("cc Start Net Request.");
			input = Http.getInputSource(link);
			WriteLog.writeLog("cc End   Net Request. input = " + input);
			handler = new BookCategoryHandler();
			WriteLog.writeLog("cc Start Xml Parser.");
			reader = SAXXmlUtil.getXmlReader();
			if (reader != null) {
				reader.setContentHandler(handler);
				try {
					reader.parse(input);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				WriteLog.writeLog("cc End   Xml Parser. reader = " + reader);
				AbstrBookCategory bookCategory = handler.getBookCategory();
				list.addAll(bookCategory.getList());
				// A level without a parent link is the top, so parent is cleared, and going back
				// from it would find nothing above.
				if (bookCategory.getParent() != null) {
					parent = bookCategory.getParent().getLinkHref();
				} else {
					parent = null;
				}
				log.info("分类子目录-" + parent);
				return SUCCESS;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null == result) {
				netExceptionShow();
			} else {
				adapter.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(listView);
				if (parent != null) {
					llTopLeft.setVisibility(View.GONE);
					llTopLeftImgBack.setVisibility(View.VISIBLE);
				}
			}
			hide();
		}
	}

	// 点击分类列表中的某个分类列表，会展示该分类列表下的所有图书
	class AsyncTaskUpdateView extends AsyncTask<Void, Void, String> {
		/**
		 * Loads the books of one category from link and sets nextPageC for paging. It also sets
		 * parent to the list's own parent link, so the back button's categoryChildBack() returns
		 * to the category level that contains this list.
		 */
		private String link;
		private List<AbstrBookSummary> list;
		private BooksListAdapter adapter;
		private ListView listView;
		private LinearLayout next;

		AsyncTaskUpdateView(String link, List<AbstrBookSummary> list,
				BooksListAdapter adapter, ListView listView,
				LinearLayout next) {
			this.link = link;
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
			this.next = next;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			InputSource input;
			BookListHandler handler;
			XMLReader reader;
			log.info("Category-" + link);
			// The link field is overwritten with its transformed form, which is also what gets
			// logged.
			link = Http.getUrl25(link);
			log.info("Category-" + link);
			WriteLog.writeLog("sv Start Net Request.");
			input = Http.getInputSource(link);
			WriteLog.writeLog("sv End   Net Request. input = " + input);
			handler = new BookListHandler();
			WriteLog.writeLog("sv Start Xml Parser.");
			reader = SAXXmlUtil.getXmlReader();
			if (reader != null) {
				reader.setContentHandler(handler);
				try {
					reader.parse(input);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				WriteLog.writeLog("sv End   Xml Parser. reader = " + reader);
				AbstrBookList bookList = handler.getBookList();
				List<AbstrBookSummary> books = bookList.getList();
				int size = books.size();
				log.info("Category-Size-" + size);
				list.addAll(books);
				if (bookList.getNext() != null) {
					nextPageC = bookList.getNext().getLinkHref();
				} else {
					nextPageC = null;
				}
				log.info("Category-NextPage-" + nextPageC);
				if(bookList.getParent() != null){
					parent = bookList.getParent().getLinkHref();
				}else{
					parent = null;
				}
				log.info("分类列表-" + parent);
				return SUCCESS;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null == result) {
				netExceptionShow();
			} else {
				adapter.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(listView);
				if (nextPageC == null) {
					next.setVisibility(View.GONE);
				} else {
					next.setVisibility(View.VISIBLE);
					next.setOnClickListener(new GetMoreImpl(list,adapter, listView,next));
				}
			}
			hide();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			show();
		}
	}

	// 获取精选的书籍列表
	class AsyncTaskUpdateFacet extends AsyncTask<Void, Void, String> {
		/**
		 * First load of the featured list, mirroring AsyncTaskUpdateRecommend with the FLAG_F
		 * cache and nextPageF.
		 */
		private List<AbstrBookSummary> list;
		private BooksListAdapter adapter;
		private ListView listView;
		private LinearLayout linearLayout;

		AsyncTaskUpdateFacet(List<AbstrBookSummary> list, BooksListAdapter adapter,ListView listView, LinearLayout linearLayout) {
			this.list = list;
			this.adapter = adapter;
			this.listView = listView;
			this.linearLayout = linearLayout;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			if (null == category) {
				getCategory();
				if (null == category) {
					return null;
				}
			}
			InputSource input;
			AbstrFeedCategory entry = category.getFacet();
			if (entry == null) {
				return SUCCESS;
			} else {
				String url = entry.getDetail().getLinkHref();
				log.info("Facet-" + url);
				url = Http.getUrl25(url);
				log.info("Facet-" + url);
				boolean result = CacheManager.checkCache(TypeFlag.FLAG_F, url);
				if (!result) {
					WriteLog.writeLog("f Start Net Request.");
					input = Http.getInputSource(url);
					WriteLog.writeLog("f End   Net Request. input = " + input);
					BookListHandler handler = new BookListHandler();
					WriteLog.writeLog("f Start Xml Parser.");
					XMLReader reader = SAXXmlUtil.getXmlReader();
					if (reader != null) {
						reader.setContentHandler(handler);
						try {
							reader.parse(input);
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
						WriteLog.writeLog("f End   Xml Parser. reader = "
								+ reader);
						AbstrBookList bookList = handler.getBookList();
						CacheManager.writeToCache(TypeFlag.FLAG_F, url,bookList);
					} else {
						return null;
					}
				}
				AbstrBookList bookList = (AbstrBookList) CacheManager
						.readFromCache(TypeFlag.FLAG_F, url);
				if (bookList.getNext() != null) {
					nextPageF = bookList.getNext().getLinkHref();
				} else {
					nextPageF = null;
				}
				List<AbstrBookSummary> books = bookList.getList();
				list.addAll(books);
				return SUCCESS;
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null == result) {
				netExceptionShow();
			} else {
				adapter.notifyDataSetChanged();
				Util.setListViewHeightBasedOnChildren(listView);
				if (nextPageF == null) {
					linearLayout.setVisibility(View.GONE);
				} else {
					linearLayout.setVisibility(View.VISIBLE);
					linearLayout.setOnClickListener(new GetMoreImpl(list,adapter, listView, linearLayout));
				}
			}
			hide();
		}
	}

	// 获取一本书的详细信息
	class AsyncTaskUpdateDetail extends AsyncTask<Void, Void, String> {
		/**
		 * Loads one book's detail feed and its first comment page, then fills the detail views and
		 * sets up the download button. The constructor runs on the UI thread before execute(), so
		 * the previous book's comments, download label and icon are cleared before any new data
		 * arrives.
		 */
		private String link;
		private AsyncImageLoader imgLoader;
		private AbstrBookDetail b;

		AsyncTaskUpdateDetail(String link, AsyncImageLoader imgLoader) {
			this.link = link;
			this.imgLoader = imgLoader;
			pinglun_total.setText("");
			store_book_detail_pinglun_write.setText("");

			imgDownload.setBackgroundResource(R.drawable.nodownload_default);
			store_book_detail_download_pre.setText("");
			pinglun_get_more.removeAllViews();
			bookComment = null;
			bookCommentEntry = null;

		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			// An empty link counts as success with no book, so the overlay is removed and the
			// cleared fields stay empty.
			if (Util.checkEmptyOrNull(link)) {
				return SUCCESS;
			} else {
				log.info("detail--link--" + link);
				WriteLog.writeLog("sd Start Net Request.");
				InputSource input = Http.getInputSource(link);
				WriteLog.writeLog("sd End   Net Request. input = " + input);
				BookInfoHandler handler = new BookInfoHandler();
				WriteLog.writeLog("sd Start Xml Parser.");
				XMLReader reader = SAXXmlUtil.getXmlReader();
				if (reader != null) {
					reader.setContentHandler(handler);
					try {
						reader.parse(input);
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
					WriteLog.writeLog("sd End   Xml Parser. reader = " + reader);
					AbstrBookInfo book = handler.getBookInfo();
					b = book == null ? null : book.getBookDetail();
					// The first comment page is fetched in the background together with the book,
					// and only when the book has a comment link; a null response leaves
					// bookComment null.
					String xml = (b == null || b.getComment() == null) ? null : HttpUtil.getHttpResponse(b.getComment().getLinkHref());
					if(xml != null){
						bookComment = XmlBookCommentUtil.getValueByNote(xml);
					}		
						return SUCCESS;						
				}else{
					return null;
				}				
			}			
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			 show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			 if (null == result) {
				 netExceptionShow();
			 } else {
				 log.info("detail--info--" + b);
				 // Nothing is filled when the feed held no book detail; the page keeps its cleared
				 // state.
				 if (b != null) {
					 imgLoader.loadDrawable(b.getImage().getLinkHref(),new ImageCallbackSpi() {
						 @Override
						 public void imageLoaded(Bitmap imgDrawable) {
							 if (imgDrawable != null) {
								 imgDetail.setImageBitmap(imgDrawable);
							 } else {
								 imgDetail.setImageResource(R.drawable.store_book_no_cover);
							 }
						 }
					 });
					tvDetailName.setText(b.getTitle());
					tvDetailAuthor.setText(b.getAuthorName());
					tvDetailCategory.setText(b.getCateLabel());
					bookId = b.getId();
					store_book_detail_pinglun_spilt.setVisibility(View.VISIBLE);
					store_book_detail_pinglun_jianju.setVisibility(View.GONE);
					store_book_detail_pinglun_more.setVisibility(View.VISIBLE);
					store_book_detail_download_pre.setText("");
					store_book_detail_download_pre.setVisibility(View.GONE);
					imgDownload.setEnabled(true);
					// Without a comment feed the list is set to empty, and the "more" link is
					// replaced by spacing. Because SubmitPinglun only updates the page when
					// bookComment is set, a comment posted here is not added on screen.
					if(bookComment == null){
						 bookCommentEntry = new ArrayList<BookCommentEntry>();
						 for(int i = 0;i < bookCommentEntry.size();i++){
							 pinglun_get_more.addView(FxUtil.getPinglunItem(StoreMain.this,bookCommentEntry.get(i)));
						 } 
						 store_book_detail_pinglun_jianju.setVisibility(View.VISIBLE);
						 store_book_detail_pinglun_more.setVisibility(View.GONE);
					}else{
						 bookCommentEntry = null;
						 pinglun_total.setText(bookComment.getTotalResults());
						 bookCommentEntry =bookComment.getBookentry();
						 if(bookCommentEntry != null){
							 // The "more" link is hidden when the first page is empty or has no
							 // next URL; the entries of the page are then added to the layout in
							 // order.
							 if(bookCommentEntry.size() == 0 || bookComment.getNextUrl() == null ){
								 store_book_detail_pinglun_jianju.setVisibility(View.VISIBLE);
								 store_book_detail_pinglun_more.setVisibility(View.GONE);
							 }										
							 for(int i = 0;i < bookCommentEntry.size();i++){
								 pinglun_get_more.addView(FxUtil.getPinglunItem(StoreMain.this,bookCommentEntry.get(i)));
							 }
					
						 }else{
							 store_book_detail_pinglun_jianju.setVisibility(View.VISIBLE);
							 store_book_detail_pinglun_more.setVisibility(View.GONE);
							}
						
					}			
					// The suffix comes from whichever format has a length, EPUB first. The size
					// label uses the same link. If neither has a length, the suffix stays empty
					// and the file path below has no extension.
					String houzui = "";
					if (b.getEpub() != null && b.getEpub().getLinkLength() != null) {
						log.info("epub");
						tvDetailSize.setText(Util.convertFileSize(b.getEpub().getLinkLength()));
						houzui = ".epub";
					} else if (b.getPdf() != null && b.getPdf().getLinkLength() != null) {
						log.info("pdf");
						tvDetailSize.setText(Util.convertFileSize(b.getPdf().getLinkLength()));
						houzui = ".pdf";
					}
					tvDetailIntro.setText(b.getContent());
					// 判断文件是否存在，如果存在则说明已经下载，则不显示下载按钮
					if (user.getUsername() == null) {
						// Download state depends on the file and its record. With no user there is
						// only the default icon.
						imgDownload.setBackgroundResource(R.drawable.nodownload_default);
					} else {
						File file = new File(ConstContainer.SDCARDPATH
								+ user.getUsername() + "/" + toFileName(b.getTitle())
								+ houzui);
						// 文件是否存在
						if (file.exists()) {// 文件不应该在去下载了
							// When the file exists, a record decides the label. Equal sizes mean
							// finished. A file larger than the record's size causes both the
							// record and the file to be deleted. A smaller one means downloading.
							// For example, with a record size of 1000, a file of 1000 is finished,
							// 400 is downloading, and 1200 is deleted. The button is disabled in
							// all three cases.
							imgDownload
									.setBackgroundResource(R.drawable.commnet_book_info);
							store_book_detail_download_pre.setVisibility(View.VISIBLE);
							BookInfo bookinfo = support
									.getOneBookInfo(ConstContainer.SDCARDPATH
											+ user.getUsername() + "/"
											+ toFileName(b.getTitle()) + houzui);
							if (bookinfo != null) {
								long thissize = support
										.getOneBookInfo(
												ConstContainer.SDCARDPATH
														+ user.getUsername()
														+ "/"
														+ toFileName(b.getTitle()) + houzui)
										.getSize();
								if (file.length() == thissize) {
									store_book_detail_download_pre
											.setText(getString(
													R.string.detail_downloadover)
													.toString());
								} else if (file.length() > thissize) {
									support.delBookInfo(ConstContainer.SDCARDPATH
											+ user.getUsername()
											+ "/"
											+ toFileName(b.getTitle()) + houzui);
									file.delete();
								} else {
									store_book_detail_download_pre
											.setText(getString(
													R.string.detail_downloading)
													.toString());
								}
								imgDownload.setEnabled(false);
							} else {
								imgDownload
										.setBackgroundResource(R.drawable.nodownload_default);
							}
						} else {
							// When there is no file yet, an existing record means the download is
							// queued or starting, so the button is disabled; without one the
							// default icon stays.
							BookInfo bookinfo = support.getOneBookInfo(file
									.getPath());
							if (bookinfo != null) {
								imgDownload.setEnabled(false);
								imgDownload
										.setBackgroundResource(R.drawable.commnet_book_info);
							} else {
								imgDownload
										.setBackgroundResource(R.drawable.nodownload_default);
							}
						}
					}
					// The download click first stores the book in bback so onActivityResult can
					// resume after a login. Without a user it opens the login screen for a result
					// with request code 3. Otherwise it builds a record, persists it, and submits
					// a download thread keyed by the file path.
					imgDownload.setOnClickListener(new OnClickListener() {
						// 点击下载书籍，未登录时跳转到登录界面
						@Override
						public void onClick(View v) {
							bback = b;
							if (user.getUsername() != null) {
								// The format to fetch must have a length. If the EPUB has a link,
								// its length is required; otherwise the PDF must exist with a
								// length. For example, an EPUB link without a length returns here
								// even when the PDF is complete.
								if ((b.getEpub() != null && b.getEpub().getLinkHref() != null)
										? b.getEpub().getLinkLength() == null
										: (b.getPdf() == null || b.getPdf().getLinkLength() == null)) {
									return;
								}
								ImageView imgDownloadView = (ImageView) v;
								imgDownloadView.setBackgroundResource(R.drawable.commnet_book_info);
								imgDownloadView.setEnabled(false);
								BookInfo info = new BookInfo();
								String url = null;
								// The URL comes from the EPUB when it exists, and the PDF is used
								// only when that leaves the URL null. The size stored in the
								// record is parsed from the chosen link's length.
								if (b.getEpub() != null) {
									url = b.getEpub().getLinkHref();
								}
								String path = ConstContainer.SDCARDPATH
										+ user.getUsername() + "/" + toFileName(b.getTitle());
								store_book_detail_download_pre.setVisibility(View.VISIBLE);
								store_book_detail_download_pre.setText(getString(R.string.detail_downloading));
								if (url == null) {
									url = b.getPdf().getLinkHref();
									path += ".pdf";
									info.setSize(Long.parseLong(b.getPdf()
											.getLinkLength()));
								} else {
									path += ".epub";
									info.setSize(Long.parseLong(b.getEpub()
											.getLinkLength()));
								}
								// Only the SD-card root folder is created here.
								File file = new File(ConstContainer.SDCARDPATH);
								if (file.exists() == false) {
									file.mkdirs();
								}
								info.setBookPath(path);
								info.setBookAuthor(b.getAuthorName());
								info.setBookName(b.getTitle());
								info.setBookType(b.getCateLabel());
								info.setDownloading(1);
								info.setImagePath(Util.replace(b.getImage().getLinkHref()));
								// The user name is written into the link's userId placeholder; for
								// example, "...userId={userId}" becomes "...userId=u1" for user
								// "u1".
								url = url.replace("userId={userId}", "userId="+ user.getUsername());
								info.setUrlpath(url);
								store_book_detail_download_pre.setText("下载中");
								// The record is added, with downloading set to 1, before the
								// thread starts, so reopening the page during the transfer finds
								// it and disables the button.
								support.addBookInfo(info);
								MyHandler myHandler = new MyHandler(support, path);
								myHandler.setImagepath(ConstContainer.IMAGECACHEPATH + info.getImagePath());
								DownThread downThread = new DownThread(url,new File(path), myHandler);
								downThread.setSize(info.getSize());
								FxUtil.infoToFile(info);
								collection.addHandlerItem(path, myHandler);
								collection.addDownThreadItem(path, downThread);
								collection.getExecutorService().submit(downThread);
							}else{
									Intent intent = new Intent();
									intent.setClass(StoreMain.this, UserLogin.class);
									intent.putExtra("layoutstate", "0");
									intent.putExtra("back", "storemain");
									startActivityForResult(intent, 3);
							}		
						}
					});
				}
			}
			hide();
		}
	}

	// 加载更多评论
	class CommentTask extends AsyncTask<Void, Void, String> {
		/**
		 * Fetches the comment page after bookComment and appends its entries below those already
		 * shown. A null response returns "1", and onPostExecute then adds nothing.
		 */
		private List<BookCommentEntry> list;
		private CommentAdater adapter;
		private ListView listView;
		private TextView view;
		private LinearLayout linearLayout;

		CommentTask(List<BookCommentEntry> list, CommentAdater adapter,
				LinearLayout linearLayout, TextView view) {
			this.adapter = adapter;
			this.view = view;
			this.linearLayout = linearLayout;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			String xml = HttpUtil.getHttpResponse(bookComment.getNextUrl());
			if (xml != null) {
				BookComment newbookComment = XmlBookCommentUtil.getValueByNote(xml);
				// A successful parse replaces bookComment, so the next request follows the new
				// page's next URL.
				if (newbookComment != null) {
					bookComment = newbookComment;
				}
				return SUCCESS;
			} else {
				return "1";
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The link stays visible with a fresh listener while more pages exist. When the page
			// has no next URL, the link is hidden and the spacing view shown.
			if (result != null && !"1".equals(result) && bookComment != null) {
				List<BookCommentEntry> listmore = bookComment.getBookentry();
				for (int i = 0; i < listmore.size(); i++) {
					View item = FxUtil.getPinglunItem(StoreMain.this, listmore.get(i));
					linearLayout.addView(item);
				}
				store_book_detail_pinglun_spilt.setVisibility(View.GONE);
				if (bookComment.getNextUrl() == null) {
					view.setVisibility(View.GONE);
					store_book_detail_pinglun_jianju.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.VISIBLE);
					view.setOnClickListener(new CommnetGetMoreImpl(list, adapter,
							linearLayout, listView, view));
				}
			}
			hide();
		}
	}

	// 点击加载更多评论
	class CommnetGetMoreImpl implements OnClickListener {
		/**
		 * Rebinds the "more comments" link after each page. Each click starts a new CommentTask
		 * that reads the current bookComment.
		 */
		private CommentAdater adapter;
		private ListView listView;
		private TextView next;
		private LinearLayout linearLayout;

		CommnetGetMoreImpl(List<BookCommentEntry> list, CommentAdater adapter,
				LinearLayout linearLayout, ListView listView, TextView next) {
			this.adapter = adapter;
			this.listView = listView;
			this.next = next;
			this.linearLayout = linearLayout;
		}

		@Override
		public void onClick(View v) {
			new CommentTask(bookCommentEntry, adapter, linearLayout, next).execute();
		}
	}

	// 提交评论
	class SubmitPinglun extends AsyncTask<Void, Void, String> {
		/**
		 * Posts the typed comment for bookId. A server answer of "1" means accepted, and isok
		 * records that for onPostExecute. On success the comment is shown locally at the top
		 * without reloading the list; on failure a toast appears.
		 */
		private String content;
		private boolean isok = false;
		private EditText editText;
		private TextView textView;
		private String bookId;

		public SubmitPinglun(EditText editText, TextView textView, String bookId) {
			this.editText = editText;
			this.textView = textView;
			this.bookId = bookId;
		}

		@Override
		protected String doInBackground(Void... params) {
			publishProgress(new Void[0]);
			String commnetContent = editText.getText().toString();
			String result = RequestData.getInstance().submitComment(commnetContent, bookId);
			if ("1".equals(result)) {
				// The text is read again to keep a copy for the local entry built in
				// onPostExecute.
				content = editText.getText().toString();
				isok = true;
				return SUCCESS;
			} else {
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (isok) {
				editText.setText("");
				BookCommentEntry bookCommentEntryadd = new BookCommentEntry();
				bookCommentEntryadd.setCommentPerson(user.getNickname());
				// The local entry gets the user's nickname and the device's current time in the
				// pattern year-month-day hour:minute, so it looks like the server's entries until
				// the next reload.
				String ommentTimenow = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
				bookCommentEntryadd.setCommentTime(ommentTimenow);
				bookCommentEntryadd.setEditorComment(content);
				// The page is only updated when a comment feed was loaded. The new entry goes to
				// index 0 of both the list and the layout so their orders match.
				if (bookComment != null && bookCommentEntry != null) {
					bookCommentEntry.add(0, bookCommentEntryadd);
					if (bookComment.getTotalResults() != null
							&& !"".equals(bookComment.getTotalResults())) {
						// The total is stored as text, so it is parsed, incremented and written
						// back to the field and the label; for example, "12" becomes "13".
						int total = Integer.parseInt(bookComment.getTotalResults()) + 1;
						bookComment.setTotalResults(String.valueOf(total));
						pinglun_total.setText(String.valueOf(total));
					}
					pinglun_get_more.addView(FxUtil.getPinglunItem(StoreMain.this,
							bookCommentEntry.get(0)), 0);
				}
			} else {
				Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
			}
			hide();
		}
	}

	// 切换到分类下的图书列表或子分类
	class SwitchViewImpl implements SwitchViewSpi {
		/**
		 * Called by the category adapter when a row is tapped, and does nothing but show the error
		 * page when offline. A link with the category fragment opens another category level. Any
		 * other link switches directly, without setAll(), to the book list area, and saves the
		 * title in clTitle for categoryListBack().
		 */
		@Override
		public void switchBooksView(String link, String title) {
			if (!Util.isAvailable(StoreMain.this)) {
				netExceptionShow();
			} else {
				llTopRightRefresh.setVisibility(View.GONE);
				if (link.contains(TYPE_CATEGORY)) {
					node = NODE_OF_CATEGORY_LIST_CHILD;
					categoryChild(link);
				} else {
					node = NODE_OF_CATEGORY_LIST;
					svCategoryToList.setVisibility(View.VISIBLE);
					svCategory.setVisibility(View.GONE);
					topTitle.setText(title);
					clTitle = title;
					llTopLeft.setVisibility(View.GONE);
					llTopLeftImgBack.setVisibility(View.VISIBLE);
					List<AbstrBookSummary> books = new ArrayList<AbstrBookSummary>();
					BooksListAdapter adapter = new BooksListAdapter(
							StoreMain.this, books);
					adapter.setSwitchDetailView(detailView);
					listViewC.setAdapter(adapter);
					llGetMoreC.setVisibility(View.GONE);
					new AsyncTaskUpdateView(link, books, adapter,listViewC, llGetMoreC).execute();
					llTopLeftImgBack.setOnClickListener(imgBackCategory);
				}
			}
		}
	}

	// 切换图书信息
	class SwitchDetailViewImpl implements SwitchDetailViewSpi {
		/**
		 * Called by the book-list adapters when a book is tapped. It resets every detail field
		 * before loading, so nothing from a previous book shows while the new one loads. The back
		 * button restores the bottom bar, removes the comment views, and returns to the tab's list
		 * through bookDetailBack().
		 */
		@Override
		public void switchBookDetailView(String link,AsyncImageLoader imgLoader) {
			if (!Util.isAvailable(StoreMain.this)) {
				netExceptionShow();
			}else{
				log.info("Detail-" + link);
				node = NODE_OF_DETAIL;

				setAll();

				svBookDetail.setVisibility(View.VISIBLE);
				svBookDetail.post(new Runnable() {
					@Override
					public void run() {
						svBookDetail.scrollTo(0, 0);
					}
				});
				bottom.setVisibility(View.GONE);
				llTopLeft.setVisibility(View.GONE);
				llTopLeftImgBack.setVisibility(View.VISIBLE);
				topTitle.setText(R.string.store_str_book_detail);
				imgDetail.setImageResource(R.drawable.store_book_no_cover);
				tvDetailName.setText(R.string.store_empty);
				tvDetailAuthor.setText(R.string.store_empty);
				tvDetailCategory.setText(R.string.store_empty);
				tvDetailSize.setText(R.string.store_empty);
				tvDetailIntro.setText(R.string.store_empty);
				store_book_detail_pinglun_write.setText("");
				store_book_detail_download_pre.setText("");
				new AsyncTaskUpdateDetail(link, imgLoader).execute();
				llTopLeftImgBack.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bottom.setVisibility(View.VISIBLE);
						log.info("book detail back #2");
						pinglun_get_more.removeAllViews();
						bookDetailBack();
					}
				});
			}
		}
	}

	/**
	 * Runs a search for the typed text. Blank text, such as "   ", is cleared and answered with a
	 * toast. When offline the error page shows; otherwise the result page opens with a new empty
	 * list that AsyncTaskUpdateSearchResult fills.
	 */
	class SearchImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			if (etSearch.getText().toString().trim().equals("")) {
				etSearch.setText(R.string.store_empty);
				Toast.makeText(StoreMain.this,
						R.string.store_search_content_empty_tip,
						Toast.LENGTH_SHORT).show();
			} else {
				if (!Util.isAvailable(StoreMain.this)) {
					netExceptionShow();
				} else {
					node = NODE_OF_SEARCH_RESULT_LIST;
					svSearch.setVisibility(View.GONE);
					searchResult.setVisibility(View.VISIBLE);
					llTopLeft.setVisibility(View.GONE);
					llTopLeftImgBack.setVisibility(View.VISIBLE);
					topTitle.setText(R.string.store_str_search_result);
					List<AbstrBookSummary> books = new ArrayList<AbstrBookSummary>();
					BooksListAdapter adapter = new BooksListAdapter(
							StoreMain.this, books);
					adapter.setSwitchDetailView(detailView);
					listViewS.setAdapter(adapter);
					llGetMoreS.setVisibility(View.GONE);
					new AsyncTaskUpdateSearchResult(books, adapter, listViewS,
							llGetMoreS).execute();
					llTopLeftImgBack.setOnClickListener(imgBackSearch);
				}
			}
		}
	}

	/**
	 * Back from search results returns to the search form, which clears the box and redraws the
	 * hot words.
	 */
	class TopLeftImgBackSearchImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			search();
		}
	}

	/**
	 * Back from any category page goes up one level through categoryChildBack(), which loads
	 * parent.
	 */
	class TopLeftImgBackCategoryImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			categoryChildBack();
		}
	}

	/**
	 * Searches for one hot word. The word is written into the search box before the task starts,
	 * because the task reads its query from there. node is set before the network check, so it
	 * changes even when the error page is shown instead.
	 */
	class SearchHotKeyImpl implements OnClickListener {
		private String hotKey;

		SearchHotKeyImpl(String hotKey) {
			this.hotKey = hotKey;
		}

		@Override
		public void onClick(View v) {
			node = NODE_OF_SEARCH_RESULT_LIST;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			if (!Util.isAvailable(StoreMain.this)) {
				netExceptionShow();
			} else {
				svSearch.setVisibility(View.GONE);
				searchResult.setVisibility(View.VISIBLE);
				llTopLeft.setVisibility(View.GONE);
				llTopLeftImgBack.setVisibility(View.VISIBLE);
				topTitle.setText(R.string.store_str_search_result);
				List<AbstrBookSummary> books = new ArrayList<AbstrBookSummary>();
				BooksListAdapter adapter = new BooksListAdapter(StoreMain.this,books);
				adapter.setSwitchDetailView(detailView);
				listViewS.setAdapter(adapter);
				llGetMoreS.setVisibility(View.GONE);
				etSearch.setText(R.string.store_empty);
				etSearch.setText(hotKey);
				new AsyncTaskUpdateSearchResult(books, adapter, listViewS,llGetMoreS).execute();
				llTopLeftImgBack.setOnClickListener(imgBackSearch);
			}
		}
	}

	/**
	 * Holds the banner slot shown when the listener was bound and looks up that entry in the
	 * static ad list on click. Behaviour follows the ad's linkTo value; a blank URL makes the
	 * detail and web-page types do nothing.
	 */
	class AdsClick implements OnClickListener {
		private int index;

		AdsClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (!Util.isAvailable(StoreMain.this)) {
				netExceptionShow();
			} else {
				AbstrAdsColumn ads = list.get(index);
				String url = ads.getAdColumnUrl();
				String linkTo = ads.getLinkTo();
				if (ADS_TYPE_1.equals(linkTo)) {
					if (Util.checkEmptyOrNull(url)) {
						// 广告书籍的链接为空
						log.info("广告书籍的链接为空");
					} else {
						// The ad's detail page is built like a book's, but its node and back
						// listener return to the top of the recommended list rather than through
						// flag.
						node = NODE_OF_ADS_BOOK_DETAIL;

						setAll();

						svBookDetail.setVisibility(View.VISIBLE);
						svBookDetail.post(new Runnable() {
							@Override
							public void run() {
								svBookDetail.scrollTo(0, 0);
							}
						});
						bottom.setVisibility(View.GONE);
						llTopLeft.setVisibility(View.GONE);
						llTopLeftImgBack.setVisibility(View.VISIBLE);
						topTitle.setText(R.string.store_str_book_detail);
						imgDetail
								.setImageResource(R.drawable.store_book_no_cover);
						tvDetailName.setText(R.string.store_empty);
						tvDetailAuthor.setText(R.string.store_empty);
						tvDetailCategory.setText(R.string.store_empty);
						tvDetailSize.setText(R.string.store_empty);
						tvDetailIntro.setText(R.string.store_empty);
						store_book_detail_download_pre.setText("");
						new AsyncTaskUpdateDetail(url, imgLoader).execute();
						llTopLeftImgBack.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										bottom.setVisibility(View.VISIBLE);
										svRecommended.post(new Runnable() {
											@Override
											public void run() {
												svRecommended.scrollTo(0, 0);
											}
										});
										adsDetailBack();
									}
								});
					}
				} else if (ADS_TYPE_2.equals(linkTo)) {
					// 跳转到一张图片，不需要任何处理，只需要显示出来就可以了。
				} else if (ADS_TYPE_3.equals(linkTo)) {
					if (Util.checkEmptyOrNull(url)) {
						// 空链接，不需要处理
					} else {
						// Web-page ads leave the store and open the URL in whatever app handles
						// ACTION_VIEW for it.
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * Loads the ad list into the static list only when it is still null, so ads survive reopening
	 * the activity within the same process. On a cache miss it fetches and parses the ads, decodes
	 * each ad's Base64 content into its picture bytes and caches the list. It then starts the
	 * rotation thread.
	 */
	class AsyncTaskUpdateAds extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String url;
			InputSource input;
			AdsResponseHandler handler;
			XMLReader reader;
			if (list == null) {
				boolean result = CacheManager.checkCache(TypeFlag.FLAG_ADS4LUN);
				// 不存在缓存文件
				if (!result) {
					url = Http.getAdsUrl();
					input = Http.getInputSource(url);
					handler = new AdsResponseHandler();
					reader = SAXXmlUtil.getXmlReader();
					if (reader != null) {
						reader.setContentHandler(handler);
						try {
							reader.parse(input);
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
					} else {
						log.info("Ads-xmlreader is null.");
						return null;
					}
					AbstrResponse<List<AbstrAdsColumn>> response = handler.getResponse();
					// Only a response flagged successful is decoded and cached; otherwise nothing
					// is written and the list comes from whatever the cache already holds.
					if (response.isSuccess()) {
						list = response.getContent();
						for (AbstrAdsColumn column : list) {
							// The decoded bytes are kept on each ad as its picture, which the
							// banner handler turns into a bitmap when the ad's slot comes up.
							column.setPic(Base64.decode(column.getContent()));
						}
						CacheManager.writeToCache(TypeFlag.FLAG_ADS4LUN, list);
					}
				}
				// The list is read back from the cache even after a fresh fetch, so the banner
				// uses the cached copy in both cases.
				list = (List<AbstrAdsColumn>) CacheManager.readFromCache(TypeFlag.FLAG_ADS4LUN);
			}
			return SUCCESS;
		}

		@Override
		protected void onPostExecute(String result) {
			// Rotation starts only after a completed load and only when the thread is not already
			// running, so repeated visits to the recommended tab start it at most once while it
			// runs.
			if(SUCCESS == result && !thread.isAlive()){
				// 开始轮播
				thread.start();
			}
		}
	}
}
