/*
 * Shows one book's detail page: it loads the book record, related books and paged reader comments
 * from the server, then lets the user try-read, download, buy, comment on and share the book. Most
 * requests go through SendAction with the shared handler, and replies return to handerMsg, which
 * dispatches on the service type to parsers such as updateBookInfo, refreshComments and
 * buyBookResult. updateBookInfo refills the shared book field and calls switchstate, which sets
 * the labels and listeners of the two action buttons through refershUI from the download state and
 * the bought flag. Purchases branch on a pay type fetched ahead of time, and broadcasts from the
 * payment screens trigger a fresh detail or pay-type fetch.
 */
package cn.com.ixratra.sepreader.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.adapter.BookCommentsAdapter;
import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.BookInfo;
import cn.com.ixratra.sepreader.bean.Comment;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.EllipsizingTextView;
import cn.com.ixratra.sepreader.ui.MyListView;
import cn.com.ixratra.sepreader.ui.SelectPicPopupWindow;
import cn.com.ixratra.sepreader.utils.AppUtils;
import cn.com.ixratra.sepreader.utils.BookDownLoadUtil;
import cn.com.ixratra.sepreader.utils.CommonUtils;
import cn.com.ixratra.sepreader.utils.EncodeUtil;
import cn.com.ixratra.sepreader.utils.PayUtil;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.SAXParserContentHandler;
import cn.com.ixratra.sepreader.utils.StringUtils;
import cn.com.ixratra.sepreader.utils.TaskManerger;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书详情界面
 */
@SuppressLint("NewApi")
public class BookDetailsActivity extends WSBaseActivity implements OnClickListener,IWeiboHandler.Response {
	public static final String TAG = BookDetailsActivity.class.getSimpleName();

	/**
	 * True while the synopsis is collapsed to four lines; the synopsis toggle flips it on each
	 * click, and isauthshowmore does the same for the author text.
	 */
	private Boolean isshowmore = true;
	private Boolean isauthshowmore = true;
	private MyListView lvCommentList; // 评论listview
	private ArrayList<HashMap<String, Object>> commomList; // 评论数据集映射
	private TextView tvComments; // 评论标题
	private TextView lvMoreContext; // 详情 简介
	private TextView lvMoreAuth; // 详情 作者
	private BookCommentsAdapter commAdapter;
	private Button btnFree; // 试读/下载免费书/打开免费书/立即购买
	private Button btnPrice; // 购买按钮

	private ImageView ivBookImg;

	private EditText commentInput;
	private DisplayImageOptions options;

	private BookInfo info; // 书详情数据
	private List<Object> bookInfoList;

	private LinearLayout llShowMore, llShowAuthMore, llMorelouk;
	private ImageView imgView; // 简介展开箭头图片
	private Button btnCommitComment;
	private ImageView imgMoreauth;
	private PopupWindow mShareView;
	private Bitmap coverBmp = null;
	/**
	 * Total comment count read from the detail reply; it is compared with the size of commomList
	 * to choose the "more" label, and incremented locally after a successful submit so that
	 * comparison stays correct.
	 */
	private long commentSize = 0;
	/**
	 * Left-button background used when that button has no action; refershUI compares the
	 * background it is given with this value to pick grey or red text, so it also serves as the
	 * disabled marker.
	 */
	private int tryDisabled = R.drawable.shape_selected_detail_right_disable;
	private TextView smallTag01;
	private TextView smallTag02;
	private TextView smallTag03;
	private TextView smallTag04;
	private TextView bigTag01;
	private TextView bigTag02;
	private ArrayList<TextView> tags; // 显示标签

	/* 滚动view */
	private ScrollView sv;
	/* 图书内容简介 */
	private EllipsizingTextView tvShortcontet;
	/* 发布日期 */
	private TextView tvPublishData;
	/* 发布社 */
	private TextView tvBookPublish;
	/* 作者 */
	private TextView tvBookAuthor;
	/**
	 * Holds the book name, not a view; it is the Weibo share title and is passed to the payment
	 * screens as "bookname".
	 */
	private String tvBookName;
	/* 作者简介 */
	private TextView tvAuthcontet;
	/* 更多评论 */
	private TextView moreComment;

	/**
	 * Both IDs default to "0" when the intent lacks them; they are later passed to
	 * Integer.parseInt, so they must stay numeric strings.
	 */
	private String bookid = "0";
	private String productid = "0";
	private String loadurl = "";
	private String bookDownloadURL = "";
	private String userID = "";
	private String couponId = null;

	/**
	 * One Book model reused for download, purchase and the local record; updateBookInfo refills it
	 * on each detail reply, and listeners read it when clicked, not when created.
	 */
	private Book book = new Book();

	private String comment = null;

	/**
	 * Request code for LoginActivity; onActivityResult refetches the details only for this code
	 * and only once the user is logged in.
	 */
	public static final int LOGINPAGE = 11;
	private LayoutInflater mInflater;

	private int screenW;
	private int columnWidth;
	private int horizontalSpacing;
	private TextView fileSizeText;
	private TextView bookpriceText;

	private TextView catalogue;
	private ViewGroup bookDetailCatalogueContainer;
	private String bookChapterUrl;

	private ImageView right;

	private View tagDivider;
	private ViewGroup tagsContainer;

	private TextView left;

	private LinearLayout otherBooksContainner;

	private IWeiboShareAPI mWeiboShareAPI = null;

	private IWXAPI wxApi;

	/**
	 * Comments are fetched four per page; commentpage is 1-based, goes up by one on each "more"
	 * click and is reset to 1 after a successful submit.
	 */
	private static final int COMMENTPAGESIZE = 4; // 评论每页条数
	private int commentpage = 1; // 评论页码

	/**
	 * what codes the activity posts to its own handler; handerMsg checks them only after every
	 * service-type name has failed to match.
	 */
	private static int aftermorecomments = 10008; // 加载更多评论后的刷新消息
	private static int aftercommitcomment = 10009; // 提交评论成功后的刷新消息

	private RefreshBookDetailIosBroadcastReceiver refreshBookDetailIosBroadcastReceiver;
	private LinearLayout describeContainer;
	private List<Book> otherBooklist;
	/**
	 * Static, so the one-second double-click window is shared by every instance of this screen.
	 */
	private static long lastClickTime;
	/**
	 * Set from the detail reply; above zero the buy button goes through the pay-type flow,
	 * otherwise it places a free order.
	 */
	private float bookprice;
	private String bookreadpoint;
	/**
	 * One of "coupon", "readpoint" or "addMoreReadpoint" from the getPayType reply; null after a
	 * parse failure, and an empty value makes the next buy click fetch it again.
	 */
	private String payType;
	private String userCouponCount;
	private String userAccountBalance;
	/**
	 * When true, the next getPayType reply goes straight into buyBookLogic instead of only storing
	 * the pay data.
	 */
	private boolean showbuyBookDiaolog = false;
	private String bookname;
	/**
	 * Static flag set when a payment succeeds; the next updateBookInfo that sees the book as
	 * bought clears it and starts the download at once.
	 */
	private static boolean buyFlag = false;

	/**
	 * Any broadcast with action "refreshBookDetailIos" reloads the details with the progress
	 * dialog shown.
	 */
	private class RefreshBookDetailIosBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getBookDetailIos(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the cover image options, registers the Weibo and WeChat share APIs, and fetches
		// the pay type in the background so a later buy click can skip that round trip;
		// commentInput must already be bound when the emoji filter is set at the end.
		super.onCreate(savedInstanceState);

		options = new DisplayImageOptions.Builder()

				.cacheInMemory(true).cacheOnDisc(true).decodingOptions(new BitmapFactory.Options()).build();

		// 新浪微博分享sdk集成:1创建微博分享接口的对象
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Constant.sinaappid, false);
		// 新浪微博分享sdk集成:2注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();
		// The Weibo response is read from the launch intent only when the activity is being
		// recreated from saved state.
		if (savedInstanceState != null) {
			// 新浪微博分享sdk集成:3从第三方应用跳转到微博应用后，第三方应用可以获取微博客户端发送过来的微博数据
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

		// false keeps the reply from opening the purchase dialog; it only stores the pay type,
		// coupon ID, coupon count and balance.
		getBuyBookTypeFromServer(false);

		// 添加微信分享
		wxApi = WXAPIFactory.createWXAPI(this, Constant.weixinappid, true);
		// The same app ID is used to create and to register the WeChat API; onDestroy unregisters
		// it.
		wxApi.registerApp(Constant.weixinappid);

		// 表情过滤
		commentInput.setFilters(new InputFilter[]{EncodeUtil.getInputFilter()});
	}

	@Override
	protected void onDestroy() {
		// Both receivers are registered in initControls; unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered, so the two methods
		// must stay paired.
		super.onDestroy();
		unregisterReceiver(refreshBookDetailIosBroadcastReceiver);
		unregisterReceiver(paySuccessReceiver);
		wxApi.unregisterApp();
	}

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public int getViewResId() {
		return R.layout.act_book_details;
	}

	@Override
	public void initControls() {
		// Binds the views, registers both receivers, reads the book and product IDs from the
		// intent, requests the details and the first comment page, and wires the click listeners,
		// in that order.
		super.initControls();

		left = (TextView) findViewById(R.id.btn_topnavbar_left);
		left.setOnClickListener(this);
		right = (ImageView) findViewById(R.id.btn_topnavbar_right1);
		right.setOnClickListener(shareOnClickListener);
		left.setOnClickListener(this);

		refreshBookDetailIosBroadcastReceiver = new RefreshBookDetailIosBroadcastReceiver();
		// Pairs with RefreshBookDetailIosBroadcastReceiver; other screens can broadcast this
		// action to force a reload.
		registerReceiver(refreshBookDetailIosBroadcastReceiver, new IntentFilter("refreshBookDetailIos"));

		// These five actions all go to dealReceiver: a finished purchase, a coupon-code order, and
		// three events that only refresh the stored pay type.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok");
		filter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.coupon_pay");
		filter.addAction("cn.com.ixratra.sepreader.activity.SelectPayActivity.update_unuseCoupons");
		filter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.ali_recharge_ok");
		filter.addAction("cn.com.ixratra.sepreader.utils.PayUtil.weixin_recharge_ok");
		registerReceiver(paySuccessReceiver, filter);

		// Missing extras keep the "0" defaults rather than null.
		String bookID = getIntent().getStringExtra("bookID");
		String productID = getIntent().getStringExtra("productID");
		if (bookID != null) {
			bookid = bookID;
		}
		if (productID != null) {
			productid = productID;
		}
		

		// finish() does not return from this method, so the rest of the setup, including the
		// requests below, still runs.
		if (!MWPublic.hasNetwork()) {
			WSHerlper.toastInfo(this, R.string.err_network_unreachable);
			finish();
		}

		describeContainer = (LinearLayout) findViewById(R.id.book_detail_readpoint_describe_container);
		// Kept hidden until updateOtherBooks has filled the related-books row.
		describeContainer.setVisibility(View.GONE);

		tagDivider = findViewById(R.id.tag_divider);
		tagsContainer = (ViewGroup) findViewById(R.id.tags_container);

		sv = (ScrollView) findViewById(R.id.scrollView1);

		// 封面
		ivBookImg = (ImageView) findViewById(R.id.iv_bookimg);
		// 作者
		tvBookAuthor = (TextView) findViewById(R.id.tv_book_author);
		// 出版社
		tvBookPublish = (TextView) findViewById(R.id.tv_book_publish);
		// 发布日期
		tvPublishData = (TextView) findViewById(R.id.tv_publish_data);
		// 简介
		tvShortcontet = (EllipsizingTextView) findViewById(R.id.tv_shortcontet);
		// 作者简介
		tvAuthcontet = (TextView) findViewById(R.id.tv_authcontet);

		lvCommentList = (MyListView) findViewById(R.id.lv_bookcomments_list);
		commomList = new ArrayList<>();
		commAdapter = new BookCommentsAdapter(this, commomList);
		lvCommentList.setAdapter(commAdapter);
		lvCommentList.setFocusable(false);

		tvMoreContainer = (LinearLayout) findViewById(R.id.tv_more_container);
		moreComment = (TextView) findViewById(R.id.tv_more);

		/* 购买按钮 */
		btnPrice = (Button) findViewById(R.id.btn_detail_price);
		/* 免费试读按钮 */
		btnFree = (Button) findViewById(R.id.btn_detail_try_normal);

		llShowMore = (LinearLayout) findViewById(R.id.ll_show_more);
		llShowAuthMore = (LinearLayout) findViewById(R.id.ll_showauth_more);
		llMorelouk = (LinearLayout) findViewById(R.id.ll_morelouk);
		btnCommitComment = (Button) findViewById(R.id.btn_Commit_Comment);

		imgView = (ImageView) findViewById(R.id.img_more);
		imgMoreauth = (ImageView) findViewById(R.id.img_moreauth);

		tvComments = (TextView) findViewById(R.id.tv_comments);
		lvMoreContext = (TextView) findViewById(R.id.lv_more_context);
		lvMoreAuth = (TextView) findViewById(R.id.lv_more_auth);

		// Screen width in pixels; getNewX scales design sizes from a 480-pixel-wide layout to this
		// width.
		screenW = getWindowManager().getDefaultDisplay().getWidth();
		// On a 720-pixel screen, 115 * 720 / 480 = 172.5, cast to 172; the spacing of 12 becomes
		// 18.
		columnWidth = (int) getNewX(115);
		horizontalSpacing = (int) getNewX(12);

		// 图书大小
		fileSizeText = (TextView) findViewById(R.id.book_detail_filesize);
		// 阅点价格
		bookpriceText = (TextView) findViewById(R.id.book_detail_book_price);

		smallTag01 = (TextView) findViewById(R.id.book_details_small_tag01);
		smallTag02 = (TextView) findViewById(R.id.book_details_small_tag02);
		smallTag03 = (TextView) findViewById(R.id.book_details_small_tag03);
		smallTag04 = (TextView) findViewById(R.id.book_details_small_tag04);
		bigTag01 = (TextView) findViewById(R.id.book_details_big_tag01);
		bigTag02 = (TextView) findViewById(R.id.book_details_big_tag02);

		catalogue = (TextView) findViewById(R.id.book_detail_catalogue);
		catalogue.setOnClickListener(catalogueOnClickListener);

		commentInput = (EditText) findViewById(R.id.book_details_comment_input);
		bookDetailCatalogueContainer = (ViewGroup) findViewById(R.id.book_detail_catalogue_container);
		otherBooksContainner = (LinearLayout) findViewById(R.id.otherBooksContainner);

		smallTag01.setOnClickListener(tagOnClickListener);
		smallTag02.setOnClickListener(tagOnClickListener);
		smallTag03.setOnClickListener(tagOnClickListener);
		smallTag04.setOnClickListener(tagOnClickListener);
		bigTag01.setOnClickListener(tagOnClickListener);
		bigTag02.setOnClickListener(tagOnClickListener);

		// Filled in slot order small 1 to 4, then big 1 to 2; settag walks this list to strip the
		// background from slots left without text.
		if (tags == null) {
			tags = new ArrayList<TextView>();
		}

		tags.add(smallTag01);
		tags.add(smallTag02);
		tags.add(smallTag03);
		tags.add(smallTag04);
		tags.add(bigTag01);
		tags.add(bigTag02);

		otherBooklist = new ArrayList<>();

		// 获得详情
		getBookDetailIos(true);

		// Both IDs are never null here, since they start as "0" and only non-null extras replace
		// them, so the first comment page is always requested.
		if (bookid != null && productid != null) {
			senDCommentsRequest(bookid, productid, COMMENTPAGESIZE, commentpage);
		}

		describeContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the readpoint description page whose URL comes from the app's resource
				// table; an empty URL does nothing.
				if (!WSHerlper.isConnectingToInternet(BookDetailsActivity.this)) {
					Toast.makeText(BookDetailsActivity.this, getResources().getString(R.string.err_internet), 1000).show();
				} else {
					String readpointDescription = WSSepReaderApp.getInstance().getResources(WSSepReaderApp.readpointDescription);
					if (!TextUtils.isEmpty(readpointDescription)) {
						Intent htmlIntent = new Intent();
						htmlIntent.setClass(BookDetailsActivity.this, HtmlActivity.class);
						htmlIntent.putExtra("url", readpointDescription);
						htmlIntent.putExtra("title", getResources().getString(R.string.readpoint_describe));
						startActivity(htmlIntent);
					}
				}
			}
		});

		// 图书简介点击
		llShowMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expands to 50 lines and shows the collapse label, or collapses back to 4 lines;
				// the 4 matches the limit updateFormInfo sets.
				if (isshowmore) {
					tvShortcontet.setMaxLines(50);
					imgView.setImageResource(R.drawable.icon_class_up);
					lvMoreContext.setText("收起");
					isshowmore = false;
				} else {
					tvShortcontet.setMaxLines(4);
					imgView.setImageResource(R.drawable.icon_class_down);
					lvMoreContext.setText("全部");
					isshowmore = true;
				}
			}
		});

		// 作者简介点击
		llShowAuthMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isauthshowmore) {
					tvAuthcontet.setMaxLines(50);
					imgMoreauth.setImageResource(R.drawable.icon_class_up);
					lvMoreAuth.setText("收起");
					isauthshowmore = false;
				} else {
					tvAuthcontet.setMaxLines(4);
					imgMoreauth.setImageResource(R.drawable.icon_class_down);
					lvMoreAuth.setText("全部");
					isauthshowmore = true;
				}

			}
		});

		// 提交评论按钮
		btnCommitComment.setOnClickListener(this);

		// 点击更多
		llMorelouk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the list of books also viewed by readers of this one, passing the book ID
				// and a "lockother" source type.
				Intent intent = new Intent();
				intent.setClass(BookDetailsActivity.this, SortPageListActivity.class);
				intent.putExtra("bookid", "" + bookid);
				intent.putExtra("sourceType", "lockother");
				intent.putExtra("title", "看过这本书的人还看过");
				startActivity(intent);
			}
		});
		lvCommentList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The detail screen gets its data from the clicked row's text views, including the
				// tv_imgurl view that carries the avatar URL, not from commomList.
				if (!MWPublic.hasNetwork()) {
					WSHerlper.toastInfo(BookDetailsActivity.this, R.string.err_network_unreachable);
					return;
				}

				Intent intent = new Intent();
				intent.setClass(BookDetailsActivity.this, CommentDetailsBookCityActivity.class);

				TextView tvimgurl = (TextView) arg1.findViewById(R.id.tv_imgurl);// source img

				TextView tvuname = (TextView) arg1.findViewById(R.id.tv_commentator);
				TextView tvcontent = (TextView) arg1.findViewById(R.id.tv_content);
				TextView tvdate = (TextView) arg1.findViewById(R.id.tv_date);
				intent.putExtra("avatar", tvimgurl.getText());
				intent.putExtra("commentator", tvuname.getText());
				intent.putExtra("content", tvcontent.getText());
				intent.putExtra("date", tvdate.getText());
				startActivity(intent);
			}
		});

		moreComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page number goes up before the request; a click within one second of the
				// last accepted one is ignored so a page is not skipped.
				if (WSHerlper.isConnectingToInternet(BookDetailsActivity.this)) {
					if (!isFastDoubleClick()) {
						commentpage++;
						SendAction.getInstance().getBookComments(handler, bookid, productid, COMMENTPAGESIZE, commentpage);
					}
				} else {
					Toast.makeText(BookDetailsActivity.this, "您还没有联网", 1000).show();
				}
			}
		});
	}

	private void getBookDetailIos(boolean isshowDialog) {
		// The reply arrives as "getBookDetailIos" in handerMsg, which dismisses the dialog before
		// calling updateBookInfo.
		if (isshowDialog) {
			MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
		}

		SendAction.getInstance().getBookDetailIos(handler, bookid, productid);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public static String convertToMsg(CharSequence cs, Context mContext) {

		// Each ImageSpan whose source contains "[" has its text replaced by the characters from
		// convertUnicode; then all spans are cleared and the plain string is returned.
		SpannableStringBuilder ssb = new SpannableStringBuilder(cs);
		ImageSpan spans[] = ssb.getSpans(0, cs.length(), ImageSpan.class);
		for (int i = 0; i < spans.length; i++) {
			ImageSpan span = spans[i];

			String c = span.getSource();
			int a = ssb.getSpanStart(span);
			int b = ssb.getSpanEnd(span);
			if (c.contains("[")) {
				ssb.replace(a, b, convertUnicode(c));
			}

		}
		ssb.clearSpans();
		return ssb.toString();
	}

	private static String convertUnicode(String emo) {
		// Drops the first and last characters, the brackets. A body shorter than 6 is one hex code
		// point, so "[1f600]" gives "1f600", U+1F600, two UTF-16 chars. A longer body is two hex
		// code points joined by "_", so "[0023_20e3]" gives '#' followed by U+20E3; parts after
		// the second are ignored.
		String s = emo.substring(1, emo.length() - 1);

		String emoji;
		if (s.length() < 6) {
			emoji = new String(Character.toChars(Integer.parseInt(s, 16)));
		} else {

			String str[] = s.split("_");
			char[] ch1 = Character.toChars(Integer.parseInt(str[0], 16));
			char[] ch2 = Character.toChars(Integer.parseInt(str[1], 16));

			char[] combined = new char[ch1.length + ch2.length];
			int i;
			for (i = 0; i < ch1.length; i++) {
				combined[i] = ch1[i];
			}
			for (i = ch1.length; i < combined.length; i++) {
				combined[i] = ch2[i - ch1.length];
			}

			emoji = new String(combined);
		}
		return emoji;
	}

	@Override
	public void onClick(View v) {
		// Only two IDs are handled here: the back button and the comment submit button.
		switch (v.getId() /* to get clicked view id **/) {
		case R.id.btn_topnavbar_left:
			finish();
			break;

		case R.id.btn_Commit_Comment:
			if (TextUtils.isEmpty(commentInput.getText().toString())) {
				WSHerlper.toastInfo(BookDetailsActivity.this, "请输入信息！");
			} else {
				// An empty user ID stops the submit; anything else counts as logged in.
				String userid = WSHerlper.showDialogYesNo(this);

				// Length is counted in Java chars: under 10 shows the too-short toast and over
				// 2000 the too-long toast, so 9 chars is rejected and 10 to 2000 are sent.
				int lenth = commentInput.getText().toString().length();
				if (!"".equals(userid)) {
					if (lenth == 0) {
						WSHerlper.toastInfo(this, "请输入信息！");
					} else {
						if (lenth < 10) {
							WSHerlper.toastInfo(this, "评论信息过少！");
						} else {
							if (lenth > 2000) {
								WSHerlper.toastInfo(this, "不允许输入超过2000个字节！");
							} else {
								String comment = commentInput.getText().toString();
								MWProgressDialog.showDialog(this, MWPublic.getResStr(R.string.loading_data));
								// The reply comes back as "submitComments" and is handled by
								// sendCommond.
								SendAction.getInstance().submitComments(handler, bookid, productid, comment);
							}
						}
					}
				}
			}

			break;
		}
	}

	private float getNewX(int oldX) {
		// Scales a design value from a 480-pixel width; with screenW 1080 and oldX 12 it gives
		// 27.0.
		return screenW * oldX / 480.0F;
	}

	// 更新下载状态
	private void updateDownLoadState(Message msg) {
		// Fallback branch of handerMsg for download messages carrying a "book" in the bundle.
		// Source 2 is the unbought book with a trial, source 3 the bought one. A download flag of
		// 0 means in progress with the percent in arg1, or failed when arg1 is negative, which
		// offers a reload; 1 means finished, which offers opening. With arg1 45 and source 3 the
		// right button reads "45%" with no action.
		Bundle bundle = msg.getData();
		if (null != bundle) {
			Book book = (Book) bundle.get("book");
			if (null != book) {
				int source = book.getBookSource();
				int isOK = book.getDowloadIsOK();
				switch (isOK) {
				case 0:
					int progress = msg.arg1;
					if (progress >= 0) {
						if (source == 2) {
							refershUI("" + msg.arg1 + "%", Constant.buynow, R.drawable.shape_selected_detail_right, R.drawable.shape_selected_detail_left, null,
									new BuyBookOnClickListener());
						} else if (source == 3) {
							refershUI(Constant.freeread, "" + msg.arg1 + "%", tryDisabled, R.drawable.shape_selected_detail_left, null, null);
						}
					} else {
						if (source == 2) {
							refershUI(Constant.reload, Constant.buynow, R.drawable.shape_selected_detail_right, R.drawable.shape_selected_detail_left,
									new DownloadFreeBookOnClickListener(), new BuyBookOnClickListener());
						} else if (source == 3) {
							refershUI(Constant.freeread, Constant.reload, tryDisabled, R.drawable.shape_selected_detail_left, null,
									new DownloadBoughtBookOnClickListener(book));
						}
					}
					break;
				case 1:
					if (source == 2) {
						refershUI(Constant.opentryread, Constant.buynow, R.drawable.shape_selected_detail_right, R.drawable.shape_selected_detail_left,
								new ReadOnClickListener(book), new BuyBookOnClickListener());
					} else if (source == 3) {
						refershUI(Constant.freeread, Constant.openread, tryDisabled, R.drawable.shape_selected_detail_left, null, new ReadOnClickListener(book));
					}
					break;
				}
			}
		}
	}

	public void intentToBookShelf(Book book) {
		// The book and this class name are left on the User singleton for MainActivity to read;
		// this screen then finishes.
		User.getInstance().setBook(book);
		User.getInstance().setIntentSource(BookDetailsActivity.class.getSimpleName());
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Opens a downloaded book by handing it to the bookshelf screen.
	 */
	private class ReadOnClickListener implements OnClickListener {

		private Book book;

		public ReadOnClickListener(Book book) {
			this.book = book;
		}

		@Override
		public void onClick(View v) {
			intentToBookShelf(book);
		}
	}

	public void switchstate(Book book) {
		// Maps the download state from BookDownLoadUtil and the book source to button labels and
		// actions. -3 offers a reload of the bought book; -2 a download or a trial reload; 0 a
		// first download, trial plus buy, or buy; 2 opening the trial; 3 opening the book. 20 and
		// 30 register the handler with TaskManerger so progress arrives in updateDownLoadState.
		// Any other state leaves the buttons as they are.
		int loadstate = BookDownLoadUtil.switchstate(book);
		int source = book.getBookSource();

		// The local database copy of the book is what the open-to-read listeners receive, not the
		// shared model.
		Book boo = Book.getBookByBookID(book.getBookID());
		switch (loadstate) {
		case -3:
			refershUI(Constant.freeread, Constant.reload, tryDisabled, R.drawable.shape_selected_detail_left, null,
					new DownloadBoughtBookOnClickListener(book));
			break;
		case -2:
			if (source == 3) {
				refershUI(Constant.freeread, Constant.downloadnow, tryDisabled, R.drawable.shape_selected_detail_left, null,
						new DownloadBoughtBookOnClickListener(book));
			} else if (source == 2) {
				refershUI(Constant.reload, Constant.buynow, R.drawable.shape_selected_detail_right, R.drawable.shape_selected_detail_left,
						new DownloadFreeBookOnClickListener(), new BuyBookOnClickListener());
			}
			break;
		case 0:
			if (source == 3) {
				// isfree is set by buyFreeBook, so after a free order and the detail refresh the
				// download starts without another click.
				if (isfree) {
					downloadBoughtBook(book);
				} else {
					refershUI(Constant.freeread, Constant.downloadnow, tryDisabled, R.drawable.shape_selected_detail_left, null,
							new DownloadBoughtBookOnClickListener(book));
				}
			} else if (source == 2) {
				// A non-zero price offers the trial plus buy; a zero price shows a download label
				// whose click goes through the buy listener, which places the free order.
				if (0.0 != book.getPrice()) {
					refershUI(Constant.freeread, Constant.buynow, R.drawable.shape_selected_detail_right, R.drawable.shape_selected_detail_left,
							new DownloadFreeBookOnClickListener(), new BuyBookOnClickListener());
				} else {
					refershUI(Constant.freeread, Constant.downloadnow, tryDisabled, R.drawable.shape_selected_detail_left, null, new BuyBookOnClickListener());
				}
			}

			break;
		case 2:
			if (source == 3) {
				refershUI(Constant.freeread, Constant.downloadnow, tryDisabled, R.drawable.shape_selected_detail_left, null,
						new DownloadBoughtBookOnClickListener(book));
			} else if (source == 2) {
				refershUI(Constant.opentryread, Constant.buynow, R.drawable.shape_selected_detail_right, R.drawable.shape_selected_detail_left,
						new ReadOnClickListener(boo), new BuyBookOnClickListener());
			}
			break;
		case 3:
			refershUI(Constant.freeread, Constant.openread, tryDisabled, R.drawable.shape_selected_detail_left, null, new ReadOnClickListener(boo));
			break;
		case 20:
			if (source == 3) {
				refershUI("", Constant.downloadnow, R.drawable.shape_selected_detail_right, R.drawable.shape_selected_detail_left, null,
						new DownloadBoughtBookOnClickListener(book));
			} else if (source == 2) {
				refershUI("", Constant.buynow, R.drawable.shape_selected_detail_right, R.drawable.shape_selected_detail_left, null, new BuyBookOnClickListener());
			}
			// The empty left label marks a download already running; registering the handler
			// routes its progress messages here.
			TaskManerger.getInstance().regestarHandler(handler, null, book.getBookID());
			break;
		case 30:
			refershUI(Constant.freeread, "", tryDisabled, R.drawable.shape_selected_detail_left, null, null);
			TaskManerger.getInstance().regestarHandler(handler, null, book.getBookID());
			break;
		}
	}

	private void refershUI(String free, String buy, int freeres, int buyres, View.OnClickListener freel, View.OnClickListener buyl) {
		// A null listener leaves the button with no action; only the free button's text colour is
		// switched, grey when its background is the disabled one and red otherwise.
		btnFree.setText(free);
		btnFree.setBackgroundResource(freeres);
		btnFree.setOnClickListener(freel);
		if (tryDisabled == freeres) {
			btnFree.setTextColor(Color.parseColor("#a6a6a6"));//灰色
		}else{
			btnFree.setTextColor(Color.parseColor("#C4363D"));//红色
		}
		
		btnPrice.setText(buy);
		btnPrice.setBackgroundResource(buyres);
		btnPrice.setOnClickListener(buyl);
	}

	private class DownloadBoughtBookOnClickListener implements OnClickListener {

		private Book book;

		public DownloadBoughtBookOnClickListener(Book book) {
			this.book = book;
		}

		@Override
		public void onClick(View v) {
			downloadBoughtBook(book);
		}
	}

	private void downloadBoughtBook(Book book) {
		// A precondition result of 0 means the download may go ahead; otherwise nothing happens
		// here. Without a stored user name and password the login screen opens with the LOGINPAGE
		// request code.
		if (BookDownLoadUtil.precondition(BookDetailsActivity.this, book.getBookID()) == 0) {
			String username = User.getInstance().getUserName();
			String pwd = User.getInstance().getPwd();
			if (username != null && pwd != null) {
				book.setUsername(username);
				book.setUserpwd(pwd);
				BookDownLoadUtil.downloadBoughtBook(book, null, handler);
			} else {
				Intent intent = new Intent(BookDetailsActivity.this, LoginActivity.class);
				intent.putExtra("sourceclass", BookDetailsActivity.class.getSimpleName());
				startActivityForResult(intent, LOGINPAGE);
			}
		}
	}

	private class DownloadFreeBookOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Requests the trial download URL; the "getBookUrl" reply goes to beginDownBook.
			// parseInt throws if bookid is not numeric.
			if (BookDownLoadUtil.precondition(BookDetailsActivity.this, Integer.parseInt(bookid)) == 0) {
				SendAction.getInstance().getBookUrl(handler, "" + bookid, "" + productid);
			}

		}
	}

	private class BuyBookOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// A priced book needs a logged-in user and a known pay type; with no pay type yet it
			// is fetched with the flag set, so its reply opens the purchase dialog.
			if (BookDownLoadUtil.precondition(BookDetailsActivity.this, Integer.parseInt(bookid)) == 0) {
				if (bookprice > 0) { // 有阅点需要购买
					// 判断是否登录

					boolean state = User.getInstance().getLoginstate();
					userID = User.getInstance().getUserID();
					// "".equals(userID) is checked first, which is null-safe because equals(null)
					// is false.
					if ("".equals(userID) || userID == null || !state) {
						Intent intent = new Intent();
						intent.putExtra("sourceclass", BookDetailsActivity.class.getSimpleName());
						intent.setClass(BookDetailsActivity.this, LoginActivity.class);
						startActivityForResult(intent, LOGINPAGE);

					} else {
						// 获取支付方式
						if (TextUtils.isEmpty(payType)) {
							getBuyBookTypeFromServer(true);
						} else {
							buyBookLogic();
						}
					}
				}else{
					buyFreeBook();
				} 
			}
		}
	}

	/** 免费书的购买业务逻辑 */
	private void buyFreeBook() {
		// isfree is only ever set to true here and never reset, so it holds for the rest of this
		// screen's life. The order reply arrives as "submitOrder4Android" and buyBookResult
		// refreshes the details.
		if (book.getPrice() == 0) {
			isfree = true;
		}

		boolean state = User.getInstance().getLoginstate();
		String uid = User.getInstance().getUserID();
		if ("".equals(uid) || uid == null || !state) {
			Intent intent = new Intent();
			intent.putExtra("sourceclass", BookDetailsActivity.class.getSimpleName());
			intent.setClass(BookDetailsActivity.this, LoginActivity.class);
			startActivityForResult(intent, LOGINPAGE);
		} else {
			SendAction.getInstance().submitOrder4Android(handler, "" + productid);
		}
	}

	private void buyBookLogic() {
		// Coupon and readpoint payment both open the PayUtil confirmation dialog, differing only
		// in the confirm listener; the recharge case goes straight to the recharge screen; any
		// other pay type does nothing.
		if (TextUtils.equals(payType, "coupon")) { // 优惠券支付
			PayUtil.buyBookLogic(BookDetailsActivity.this, bookname, bookid, productid, bookreadpoint, payType, buyBookWithCouponClickListener,
					otherPaymentOnClickListener, true);
		} else if (TextUtils.equals(payType, "readpoint")) { // 阅点支付
			PayUtil.buyBookLogic(BookDetailsActivity.this, bookname, bookid, productid, bookreadpoint, payType, buyBookWithReadpointClickListener,
					otherPaymentOnClickListener, true);
		} else if (TextUtils.equals(payType, "addMoreReadpoint")) { // 阅点不足，充值后购买
			Intent intent = new Intent();
			intent.putExtra("bookid", bookid);
			intent.putExtra("productid", productid);
			intent.putExtra("bookprice", bookprice);
			intent.putExtra("bookreadpoint", bookreadpoint);
			intent.putExtra("userCouponCount", userCouponCount);
			intent.putExtra("userAccountBalance", userAccountBalance);
			intent.putExtra("bookname", tvBookName);
			PayUtil.jumpToPayImmediately(BookDetailsActivity.this, intent, bookid, productid);
		}
	}

	private void getBuyBookTypeFromServer(boolean showbuyBookDiaolog) {
		// The flag is stored before the request so handerMsg reads it when the "getPayType" reply
		// arrives.
		this.showbuyBookDiaolog = showbuyBookDiaolog;
		SendAction.getInstance().getPayType(handler, bookid, productid, null, null);
	}

	/**
	 * Set by buyFreeBook; switchstate uses it to start the download of a bought book
	 * automatically.
	 */
	private boolean isfree = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login request code is handled; a login that left the user logged out changes
		// nothing.
		if (requestCode == LOGINPAGE) {
			boolean state = User.getInstance().getLoginstate();
			userID = User.getInstance().getUserID();
			if (!"".equals(userID) && userID != null && state) {
				getBookDetailIos(true);
			}
		}
	}

	// 处理兑换码
	private void dealRedemptionCode(Message msg) {

		// Reads the reply from its own Handler rather than handerMsg, taking the XML and service
		// type from the message bundle; only "submitOrder4Android" is handled.
		try {

			String retXml = msg.getData().getString("postData");
			String serviceType = msg.getData().getString("serviceType");

			if (!MWPublic.hasNetwork()) {
				return;
			}

			if (!"httpResultError".equals(serviceType)) {
				if ("submitOrder4Android".equals(serviceType)) {// 优惠券购买
					try {
						PullParseXML pull = new PullParseXML(retXml);
						String isSuccess = pull.pullXMLtoString("isSuccess");// 是否成功
						// On success with a download URL the shared book is marked bought as
						// source 3 and its download starts; an empty URL counts as a failed
						// purchase.
						if ("T".equals(isSuccess)) {
							String downloadUrl = pull.pullXMLtoString("bookDownUrl");

							if (TextUtils.isEmpty(downloadUrl)) {// 显示下载地址为空的时候 "购买失败"
								WSHerlper.toastInfo(this, "购买失败");

							} else {
								book.setBookSource(3);
								book.setBookDownUrl(downloadUrl);
								book.setHasBought(true);
								Toast.makeText(BookDetailsActivity.this, getResources().getString(R.string.buy_success_and_download), 1000).show();
								downloadBoughtBook(book);
							}
						} else {
							WSHerlper.toastInfo(this, "购买失败");
						}
					} catch (Exception e) {

						LogUtil.v(e.toString());
					}

					// Runs whether or not parsing succeeded, since parse errors are caught just
					// above.
					MWProgressDialog.dismissDialog();
				}
			}
		} catch (Exception e2) {
			MWProgressDialog.dismissDialog();
			Log.e(BookDetailsActivity.class.getSimpleName(), e2.toString());
		}

	}

	/**
	 * 处理所有的http请求返回的数据
	 */
	@Override
	public void handerMsg(Message msg, String serviceType, String retXml) {
		// The progress dialog is dismissed first for every reply. Each service type goes to its
		// parser; messages matching none of the names fall to the msg.what checks for the
		// activity's own refresh codes, and anything left is treated as a download update.
		MWProgressDialog.dismissDialog();

		if ("httpResultError".equals(serviceType)) {
			Log.e(BookDetailsActivity.class.getSimpleName(), serviceType);
		} else {
			if ("submitOrder4Android".equals(serviceType)) {// 购买书
				buyBookResult(retXml);
			} else if ("getBookDetailIos".equals(serviceType)) {
				updateBookInfo(retXml);
			} else if ("getBookUrl".equals(serviceType)) {
				beginDownBook(retXml);
			} else if ("getBookComments".equals(serviceType)) {
				// 获取书评
				refreshComments(retXml);
			} else if ("submitComments".equals(serviceType)) {
				// 提交书评
				sendCommond(retXml);
			} else if ("getPayType".equals(serviceType)) {
				// 获取支付方式
				PullParseXML pull = new PullParseXML(retXml);
				HashMap<String, String> map;
				try {
					map = pull.getPayType();
					// All four values are kept so the purchase dialog and the payment screens can
					// show coupon count and balance without asking again.
					payType = map.get("PayType");
					couponId = map.get("userCouponId");
					userCouponCount = map.get("userCouponCount");
					userAccountBalance = map.get("userAccountBalance");
					if (showbuyBookDiaolog) {
						buyBookLogic();
					}
				} catch (Exception e) {
					// Clearing payType makes the next buy click fetch the pay type again instead
					// of using stale data.
					payType = null;
					couponId = null;
					userCouponCount = null;
					userAccountBalance = null;
				}
			} else if ("pay".equals(serviceType)) {// 阅点购买,接口返回
				// isSuccess reports whether the request was handled and paySuccess whether the
				// payment went through; with both "T", buyFlag makes the detail refresh start the
				// download. Any other paySuccess value shows nothing.
				String tf = null;
				String resultMessage = null;
				String paySuccess = null;
				try {
					PullParseXML pull = new PullParseXML(retXml);
					HashMap<String, String> map = pull.pay();
					tf = map.get("isSuccess");
					resultMessage = map.get("resultMessage");
					paySuccess = map.get("paySuccess");
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				if (TextUtils.equals("T", tf)) { // 接口请求成功
					if (TextUtils.equals("T", paySuccess)) {// 支付成功
						buyFlag = true;
						getBookDetailIos(true);
					} else if (TextUtils.equals("F", paySuccess)) {
						Toast.makeText(BookDetailsActivity.this, getResources().getString(R.string.err_buy_fail), 1000).show();
					}
				} else { // 接口请求失败
					Toast.makeText(BookDetailsActivity.this, resultMessage, 1000).show();
				}
			} else if (msg.what == aftermorecomments) {
				// With commentSize 6, the list holds 4 after page 1 and 6 after page 2, so the
				// label turns to "no more comments".
				if (commomList.size() == commentSize) {
					moreComment.setText("已经没有更多评论");
				} else {
					moreComment.setText("点击查看更多");
				}
				commAdapter.notifyDataSetChanged();
			} else if (msg.what == aftercommitcomment) {// 提交评论成功后重置
				// The list is cleared and the page reset before refetching, so refreshComments
				// treats the reply as a first page and fills an empty list.
				if (commomList != null) {
					commomList.clear();
				}
				commentpage = 1;
				SendAction.getInstance().getBookComments(handler, bookid, productid, COMMENTPAGESIZE, commentpage);
			} else {
				updateDownLoadState(msg);
			}
		}

	}

	// 获取评论
	private void senDCommentsRequest(String bookID, String productID, int pgaesize, int pagenum) {
		// The reply is handled by refreshComments under "getBookComments".
		SendAction.getInstance().getBookComments(handler, bookID, productID, pgaesize, pagenum);
	}

	// 获取书评列表
	private void refreshComments(String retXml) {
		try {
			// The first page is appended, not assigned, so callers must clear commomList before
			// requesting page 1 again, as the post-submit reset does.
			if (commentpage == 1) {
				// 获取书评
				PullParseXML pullCommit = new PullParseXML(retXml);
				Comment comm = new Comment();
				SAXParserContentHandler contentHandler = new SAXParserContentHandler();
				List<Object> commitList = contentHandler.parseReadXml(retXml, comm);
				for (Object object : commitList) {
					HashMap<String, Object> map = new HashMap<String, Object>(); // 定义一个映射数据
					comm = (Comment) object;

					map.put("commentator", "" + comm.getCommentator());
					map.put("avatar", "" + comm.getAvatar());
					map.put("date", "" + comm.getDate());
					map.put("content", comm.getContent());
					// Up and down vote counts are wrapped in brackets, so 3 becomes "(3)".
					map.put("ding", "(" + comm.getDing() + ")");
					map.put("cai", "(" + comm.getCai() + ")");
					commomList.add(map);
				}
				if (commomList.size() > 0 && lvCommentList != null) {
					tvComments.setText("书友评论");
					// The "more" row shows only when the first page came back full, exactly 4
					// items; 3 comments hide it.
					if (commomList.size() == COMMENTPAGESIZE) {
						tvMoreContainer.setVisibility(View.VISIBLE);
						if (commomList.size() == commentSize) {
							moreComment.setText("已经没有更多评论");
						} else {
							moreComment.setText("点击查看更多");
						}
					} else {
						tvMoreContainer.setVisibility(View.GONE);
					}
				}

				commAdapter.notifyDataSetChanged();

				// The scroll to top is posted so it runs after the list has laid out its new rows.
				if (sv.getScrollY() != 0) {
					sv.post(new Runnable() {
						@Override
						public void run() {
							sv.fullScroll(ScrollView.FOCUS_UP);
						}
					});

				}

				MWProgressDialog.dismissDialog();
			} else {
				// Later pages are appended, then the aftermorecomments message is posted 200 ms
				// later so handerMsg updates the label and notifies the adapter.
				SAXParserContentHandler contentHandler = new SAXParserContentHandler();
				Comment comm = new Comment();
				List<Object> commitList;
				try {
					commitList = contentHandler.parseReadXml(retXml, comm);
					for (Object object : commitList) {
						HashMap<String, Object> map = new HashMap<String, Object>(); // 定义一个映射数据
						comm = (Comment) object;

						map.put("commentator", "" + comm.getCommentator());
						map.put("avatar", "" + comm.getAvatar());
						map.put("date", "" + comm.getDate());
						map.put("content", comm.getContent());
						map.put("ding", "(" + comm.getDing() + ")");
						map.put("cai", "(" + comm.getCai() + ")");
						commomList.add(map);
					}
					tvMoreContainer.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(aftermorecomments, 200);
				} catch (Exception e) {
					Log.e("获取书城所有评论出错", e.toString());
				}
			}
		} catch (Exception e) {
			Log.e("获取评论出错", e.toString());
		}

	}

	/**
	 * 提交评论后数据处理
	 */
	private void sendCommond(String xmlResult) {
		// A parse failure counts as a failed submit, so two toasts show in that case.
		Boolean isok;
		try {
			PullParseXML xml = new PullParseXML(xmlResult); /* 定义XML解析对象 */
			String tf = xml.pullXMLtoString("isSuccess"); /* 解析并获得返回的字符串型结果参数 */
			isok = "T".equals(tf); /* 转换为布尔型返回结果 */
		} catch (Exception e) { /* 如果解析XML失败，置结果为False */
			Log.e("获取登录返回数据异常", e.toString());
			WSHerlper.toastInfo(this, R.string.err_login_fail);
			isok = false;
		}

		if (!isok) {
			WSHerlper.toastInfo(this, R.string.err_server_timeout);
		} else {
			// Raising the count keeps the list-size check for "no more comments" correct after the
			// list is refetched.
			commentSize++;
			WSHerlper.toastInfo(this, "评论发表成功!");
			commentInput.setText("");
			// The reset runs through the handler, so handerMsg clears the list and requests page
			// 1.
			handler.sendEmptyMessage(aftercommitcomment);
		}

	}

	// 解析数据的方法(点击购书)
	private void buyBookResult(String retXml) {
		try {
			// Success refreshes the details without a dialog; updateBookInfo then sees the book as
			// bought, and switchstate downloads it when isfree is set.
			PullParseXML pull = new PullParseXML(retXml);
			String download = pull.pullXMLtoString("isSuccess");
			if ("T".equals(download)) {
				getBookDetailIos(false);
			} else {

				WSHerlper.toastInfo(this, "购买失败");
			}
		} catch (Exception e) {

			LogUtil.v(e.toString());
		}

	}

	// 数据处理(详情界面)
	private void updateBookInfo(String retXml) {

		// The isSuccess and resultMessage fields are checked first; a failure shows the server's
		// message and leaves the page as it was.
		try {
			PullParseXML mpull = new PullParseXML(retXml);
			String tf = mpull.pullXMLtoString("isSuccess");
			String resultMessage = mpull.pullXMLtoString("resultMessage");
			boolean isok = "T".equals(tf); /* 转换为布尔型返回结果 */
			if (!isok) {
				Toast.makeText(BookDetailsActivity.this, resultMessage, 1000).show();
			} else {
				// The same "recentlybooks" handler parses the book info here and the related books
				// in updateOtherBooks.
				SAXParserContentHandler contentHandler = new SAXParserContentHandler("recentlybooks");
				PullParseXML pull = new PullParseXML(retXml);
				info = new BookInfo();
				bookInfoList = contentHandler.parseReadXml(retXml, info);
				try {
					// A missing or non-numeric count becomes 0, which updateFormInfo shows as no
					// comments.
					commentSize = Long.valueOf(pull.pullXMLtoString("commentsSize"));// 评论
				} catch (Exception e) {
					commentSize = 0;
				}
				// Related books are built before the form, so a parse error in updateFormInfo
				// still leaves them in place.
				updateOtherBooks(retXml, contentHandler);

				updateFormInfo();// 书籍详细基本信息
			}
		} catch (Exception e) {

			LogUtil.v(e.toString());
		}

	}

	// 处理试读下载地址并开始下载
	private void beginDownBook(String retXml) {
		// A parse failure leaves loadurl at its previous value, "" at first, so it falls into the
		// no-trial toast.
		try {
			PullParseXML xml = new PullParseXML(retXml); /* 定义XML解析对象 */
			HashMap dataMap = xml.pullXML(); /* 解析XML结果保存到HashMap */
			loadurl = (String) dataMap.get("downUrl");

		} catch (Exception e) {

			LogUtil.v(e.toString());
		}
		if (loadurl == null || "".equals(loadurl)) {

			WSHerlper.toastInfo(BookDetailsActivity.this, "此书暂不提供试读下载");

		} else {
			book.setBookDownUrl(loadurl);
			// The trial downloads into the shared book with this screen's handler, so progress
			// reaches updateDownLoadState.
			BookDownLoadUtil.downLoadBook(book, handler, null);
		}
	}

	// 显示看过这本书的人还看过的图书
	private void updateOtherBooks(String retXml, SAXParserContentHandler contentHandler) {
		// Parses books from the same reply and copies them into otherBooklist, then rebuilds the
		// row from scratch so repeated refreshes do not duplicate items.
		Book book = new Book();
		List<Object> otherBookList = contentHandler.parseReadXml(retXml, book);
		otherBooklist.clear();
		for (Object obj : otherBookList) {
			otherBooklist.add((Book) obj);
		}

		otherBookList.clear();
		ImageView imageView = null;
		TextView bookName = null;
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		otherBooksContainner.removeAllViews();
		for (int i = 0; i < otherBooklist.size(); i++) {
			final Book mbook = otherBooklist.get(i);
			View convertView = mInflater.inflate(R.layout.item_book, null);
			imageView = (ImageView) convertView.findViewById(R.id.item_imageView);
			bookName = (TextView) convertView.findViewById(R.id.tv_bookname);
			otherBooksContainner.addView(convertView);
			bookName.setText("" + mbook.getBookName());
			// addView has already given the item LinearLayout params, which is why the cast works
			// and the right margin applies.
			android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) convertView.getLayoutParams();
			layoutParams.rightMargin = horizontalSpacing;
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!MWPublic.hasNetwork()) {
						WSHerlper.toastInfo(BookDetailsActivity.this, R.string.err_network_unreachable);
					} else {
						Intent intent = new Intent();
						intent.setClass(BookDetailsActivity.this, BookDetailsActivity.class);
						// Each item opens a new detail screen for that book, passing its IDs as
						// strings.
						intent.putExtra("bookID", "" + mbook.getBookID());
						intent.putExtra("productID", "" + mbook.getProductID());
						startActivity(intent);
					}

				}
			});

			WSSepReaderApp.imageLoader.displayImage(mbook.getCoverimg(), imageView);
		}
		// Shown once the related books are in place; its click opens the readpoint description.
		describeContainer.setVisibility(View.VISIBLE);

	}

	/**
	 * Tag texts sorted by getLength: under 5 go to small, 5 to 10 to big, and longer ones are
	 * dropped.
	 */
	private ArrayList<String> smallTag;
	private ArrayList<String> bigTag;

	private void settag(String tags[]) {
		// A null or empty array changes nothing, so the tag area keeps whatever visibility it had.
		if (tags != null && tags.length > 0) {
			tagsContainer.setVisibility(View.VISIBLE);
			tagDivider.setVisibility(View.VISIBLE);
			smallTag = new ArrayList<String>();
			bigTag = new ArrayList<String>();
			for (int i = 0; i < tags.length; i++) {
				String ss = tags[i];
				// Eight Latin letters measure 4.0 and go to small; six CJK ideographs measure 6.0
				// and go to big.
				double count = getLength(ss);
				if (count < 5) {
					smallTag.add(ss);
				} else if (count >= 5 && count <= 10) {
					bigTag.add(ss);
				}
			}

			for (int i = 0; i < smallTag.size(); i++) {
				Log.e("smallTag  " + i + "   ", tags[i]);
			}
			for (int i = 0; i < bigTag.size(); i++) {
				Log.e("bigTag  " + i + "   ", tags[i]);
			}

			// 小tag
			if (smallTag.size() == 0) {
				smallTag01.setVisibility(View.GONE);
				smallTag02.setVisibility(View.GONE);
				smallTag03.setVisibility(View.GONE);
				smallTag04.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < smallTag.size(); i++) {
					if (i == 0) {
						smallTag01.setVisibility(View.VISIBLE);
						smallTag01.setText(smallTag.get(i));
						smallTag01.setBackgroundResource(R.drawable.shape_selected_detail_right);
					} else if (i == 1) {
						smallTag02.setVisibility(View.VISIBLE);
						smallTag02.setText(smallTag.get(i));
						smallTag02.setBackgroundResource(R.drawable.shape_selected_detail_right);
					} else if (i == 2) {
						smallTag03.setVisibility(View.VISIBLE);
						smallTag03.setText(smallTag.get(i));
						smallTag03.setBackgroundResource(R.drawable.shape_selected_detail_right);
					} else if (i == 3) {
						smallTag04.setVisibility(View.VISIBLE);
						smallTag04.setText(smallTag.get(i));
						smallTag04.setBackgroundResource(R.drawable.shape_selected_detail_right);
					}
				}
			}

			// 大tag
			if (bigTag.size() == 0) {
				bigTag01.setVisibility(View.GONE);
				bigTag02.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < bigTag.size(); i++) {
					if (i == 0) {
						bigTag01.setVisibility(View.VISIBLE);
						bigTag01.setText(bigTag.get(i));
						bigTag01.setBackgroundResource(R.drawable.shape_selected_detail_right);
					} else if (i == 1) {
						bigTag02.setVisibility(View.VISIBLE);
						bigTag02.setText(bigTag.get(i));
						bigTag02.setBackgroundResource(R.drawable.shape_selected_detail_right);
					}
				}
			}

			// 没有文字的标签去掉背景
			for (int i = 0; i < this.tags.size(); i++) {
				if (this.tags.get(i) != null && TextUtils.isEmpty(this.tags.get(i).getText())) {
					this.tags.get(i).setBackgroundDrawable(null);
				}

			}
		}
	}

	private void updateFormInfo() {
		// A null list means the reply could not be parsed; the loop below normally runs once, for
		// the one book.
		if (bookInfoList == null) {

			WSHerlper.toastInfo(this, R.string.err_server_timeout);
			return;
		}
		for (Object object : bookInfoList) {

			BookInfo info = (BookInfo) object;
			String imgurl = info.getCoverimg();

			WSSepReaderApp.getInstance();

			// The listener keeps the loaded cover for share thumbnails and writes it to storage.
			WSSepReaderApp.imageLoader.displayImage(imgurl, ivBookImg, options, new MyImageLoadingListener());

			String tags[] = null;
			// The catalogue entry is only ever shown here, never hidden again.
			if (info.getHasTableOfContents()) {
				bookDetailCatalogueContainer.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(info.getTags())) {
				tags = info.getTags().split(",");
				settag(tags);
			}
			tvBookName = info.getBookName();
			tvBookAuthor.setText(info.getAuthor());
			tvBookPublish.setText(info.getVendor());
			tvPublishData.setText(info.getVendordate());

			final String shorStr = info.getShortcontet().trim();
			if (!TextUtils.isEmpty(shorStr)) {
				tvShortcontet.setText(shorStr);
			}
			tvShortcontet.setMaxLines(4);
			// Line count is only known after layout, so the check is posted; four lines or fewer
			// hides the expand control.
			tvShortcontet.post(new Runnable() {

				@Override
				public void run() {
					if ("".equals(shorStr) || shorStr == null || tvShortcontet.getLineCount() <= 4) {
						llShowMore.setVisibility(View.GONE);
					}
				}
			});

			final String authStr = info.getAuthorInfo();
			if (!TextUtils.isEmpty(authStr)) {
				tvAuthcontet.setText(authStr);
			}
			// Same posted check for the author text; no limit is set here, so it relies on the
			// layout's own.
			tvAuthcontet.post(new Runnable() {

				@Override
				public void run() {
					if ("".equals(authStr) || authStr == null || tvAuthcontet.getLineCount() <= 4) {
						llShowAuthMore.setVisibility(View.GONE);
					}
				}
			});

			int booktype = info.getBookType();
			String filesize = info.getFileSize();
			bookprice = info.getPrice();
			bookreadpoint = info.getReadpoint();
			bookDownloadURL = info.getBookDownUrl();
			bookname = info.getBookName();

			// This price text is replaced when switchstate calls refershUI below.
			btnPrice.setText("￥" + bookprice);
			// The literal string "null" is treated as missing; a non-numeric size throws and is
			// caught by updateBookInfo.
			if (filesize == null || "null".equals(filesize) || "".equals(filesize)) {
				book.setFileSize(0);
			} else {
				book.setFileSize(Integer.parseInt(filesize));
			}
			fileSizeText.setText("大小：" + AppUtils.byte2MB(book.getFileSize()));
			bookpriceText.setText("价格：" + bookreadpoint + "阅点");

			book.setBookType("" + booktype);
			book.setPrice(bookprice);
			book.setBookID(Integer.parseInt(bookid));
			book.setProductID(Integer.parseInt(productid));
			book.setCoverimg(imgurl);
			book.setBookName(info.getBookName());
			book.setLastDate(WSHerlper.getLastDate());
			book.setAuthor("" + info.getAuthor());
			book.setReadpoint(bookreadpoint);

			// Type "0" and "1" choose the file extension of the local path under the app folder on
			// external storage; other types leave the local URL unset.
			if ("0".equals(book.getBookType())) {
				book.setLocalURL(Environment.getExternalStorageDirectory() + "/" + Constant.appName + "/books/" + book.getBookID() + ".9yepub");
			} else if ("1".equals(book.getBookType())) {
				book.setLocalURL(Environment.getExternalStorageDirectory() + "/" + Constant.appName + "/books/" + book.getBookID() + ".9ypdf");
			}
			// Bought means both the "true" flag and a non-empty download URL; otherwise the book
			// is treated as source 2.
			if ("true".equals(info.getHasBought()) && !TextUtils.isEmpty(bookDownloadURL)) {
				book.setBookSource(3);
				book.setBookDownUrl(bookDownloadURL);
				book.setHasBought(true);

				// After a payment the download starts at once and the method returns, so
				// switchstate and the local record are skipped for this pass.
				if (buyFlag) {
					buyFlag = false;
					Toast.makeText(BookDetailsActivity.this, getResources().getString(R.string.buy_success_and_download), 1000).show();
					downloadBoughtBook(book);
					return;
				}
			} else {
				book.setHasBought(false);
				book.setBookSource(2);
			}

			switchstate(book);

			// 判断数据库是否存在当前正在浏览的bookid
			if (Book.getListByBookIDList(Integer.parseInt(bookid)) == null || Book.getListByBookIDList(Integer.parseInt(bookid)).size() == 0) {
				Book bk = new Book();
				bk.setProductID(Integer.parseInt(productid));
				bk.setBookID(Integer.parseInt(bookid));
				bk.setBookName(info.getBookName());
				bk.setCoverimg(info.getCoverimg());
				bk.setStar(info.getStar());
				bk.setAuthor(info.getAuthor());
				bk.setVendor(info.getVendor());
				bk.setVendorDate(info.getVendordate());
				bk.setPrice(info.getPrice());
				bk.setBookSource(4);
				bk.add();
			}
		}
		// With no comments, the title changes and the "more" row is hidden whatever the comment
		// request returned.
		if (commentSize == 0) {
			tvComments.setText("暂无评论");
			tvMoreContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the completion callback does work: it sets the bitmap, keeps it as coverBmp for
	 * sharing, and writes it to the SD card.
	 */
	private class MyImageLoadingListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imgeUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			imageView.setImageBitmap(loadedImage);
			coverBmp = loadedImage;
			BookDownLoadUtil.writeEnvelopeToSDCard(imgeUri, loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}

	/**
	 * 判斷是否是字母
	 * 
	 * @param c
	 * @return boolean
	 */
	public static boolean isLetter(char c) {
		// c / 0x80 is 0 only for codes below 128, so 'A' (65) gives true and any CJK character
		// gives false.
		int k = 0x80;
		return c / k == 0 ? true : false;
	}

	public static double getLength(String s) {
		// Each CJK ideograph in the range counts 1 and any other char 0.5, then the sum is rounded
		// up: "ab中" is 2.0 and "abc" is 1.5, giving 2.0.
		double valueLength = 0;
		String chinese = "[\u4e00-\u9fa5]";
		// 获取字段值的长度，每个中文字符长度为1，其他字符为0.5
		for (int i = 0; i < s.length(); i++) {
			// 获取一个字符
			String temp = s.substring(i, i + 1);
			// 判断是否为中文字符
			if (temp.matches(chinese)) {
				// 中文字符长度为1
				valueLength += 1;
			} else {
				// 其他字符长度为0.5
				valueLength += 0.5;
			}
		}
		// 进位取整
		return Math.ceil(valueLength);
	}

	/**
	 * Weibo share results are not acted on.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
	}

	/** 创建多媒体（网页）消息对象。 */
	private WebpageObject getWebpageObj() {
		// Builds the Weibo web page payload: title from tvBookName, description from the synopsis
		// view, thumbnail from the loaded cover or the large app icon.
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = tvBookName;
		mediaObject.description = tvShortcontet.getText().toString();

		// 设置缩略图
		Bitmap thumb;
		if (coverBmp != null) {
			thumb = coverBmp;
		} else {
			thumb = BitmapFactory.decodeResource(getResources(), R.drawable.large_icon);
		}
		mediaObject.setThumbImage(thumb);

		// The share URL template must contain "bookId", which is replaced with this book's ID;
		// otherwise an empty URL is shared.
		String sharePageUrl = WSSepReaderApp.getInstance().getResources(WSSepReaderApp.sharePageUrl);
		if (!TextUtils.isEmpty(sharePageUrl) && sharePageUrl.contains("bookId")) {
			sharePageUrl = StringUtils.toRegex("bookId", sharePageUrl, "" + bookid);
		} else {
			sharePageUrl = "";
		}

		mediaObject.actionUrl = sharePageUrl;
		mediaObject.defaultText = "九月读书";
		return mediaObject;
	}

	private void wechatShare(int flag) {

		// flag 0 sends to a chat session and any other value to the timeline; the title comes from
		// the shared book, and the thumbnail falls back to the small icon.
		boolean isWXAppInstalled = wxApi.isWXAppInstalled();
		if (!isWXAppInstalled) {
			Toast.makeText(this, "您还没有安装微信客户端", 1000).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			String sharePageUrl = WSSepReaderApp.getInstance().getResources(WSSepReaderApp.sharePageUrl);
			if (!TextUtils.isEmpty(sharePageUrl) && sharePageUrl.contains("bookId")) {
				sharePageUrl = StringUtils.toRegex("bookId", sharePageUrl, "" + bookid);
			} else {
				sharePageUrl = "";
			}

			webpage.webpageUrl = sharePageUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = book.getBookName();
			msg.description = tvShortcontet.getText().toString();

			Bitmap thumb;
			if (coverBmp != null) {
				thumb = coverBmp;
			} else {
				thumb = BitmapFactory.decodeResource(getResources(), R.drawable.small_icon);
			}

			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction ID.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = (flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
			wxApi.sendReq(req);
		}
	}

	public static boolean isFastDoubleClick() {
		// Only accepted clicks update lastClickTime. Clicks at 0, 500 and 1200 ms: 500 is rejected
		// (difference 500) and 1200 accepted (difference 1200 from 0). A difference of 0 is
		// accepted, since the range excludes it.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;

		if (0 < timeD && timeD < 1000) {
			return true;
		} else {
			lastClickTime = time;
			return false;
		}

	}

	private OnClickListener shareOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!CommonUtils.isFastDoubleClick()) {
				// A new popup is built on each accepted click and anchored at the bottom centre of
				// the root view; setShareBtn dismisses it.
				mShareView = new SelectPicPopupWindow(BookDetailsActivity.this, shareBtnOnClickListener);
				// 显示窗口
				mShareView.showAtLocation((View) BookDetailsActivity.this.findViewById(R.id.book_deatails_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}

	};
	private OnClickListener buyBookWithCouponClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a network the purchase dialog is closed; otherwise the coupon order is sent
			// unless this is a double click.
			if (!WSHerlper.isConnectingToInternet(BookDetailsActivity.this)) {
				Toast.makeText(BookDetailsActivity.this, getResources().getString(R.string.err_internet), 1000).show();
				PayUtil.cancelAlertDialog();
			} else if (!CommonUtils.isFastDoubleClick()) {
				couponIdRequest();
			}
		}
	};

	private OnClickListener otherPaymentOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// 其他支付方式
			if (!WSHerlper.isConnectingToInternet(BookDetailsActivity.this)) {
				Toast.makeText(BookDetailsActivity.this, getResources().getString(R.string.err_internet), 1000).show();
				PayUtil.cancelAlertDialog();
			} else if (!TextUtils.isEmpty(bookid) && !TextUtils.isEmpty(productid)) {
				jumpToSelectPayActivity();
			}
		}
	};

	private OnClickListener buyBookWithReadpointClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the dialog, shows progress and sends the readpoint payment; the reply is
			// handled under "pay" in handerMsg.
			if (!WSHerlper.isConnectingToInternet(BookDetailsActivity.this)) {
				Toast.makeText(BookDetailsActivity.this, getResources().getString(R.string.err_internet), 1000).show();
				PayUtil.cancelAlertDialog();
			} else if (!CommonUtils.isFastDoubleClick()) {
				PayUtil.cancelAlertDialog();
				MWProgressDialog.showDialog(BookDetailsActivity.this, MWPublic.getResStr(R.string.loading_data));
				SendAction.getInstance().pay(handler, bookid, productid, null, null);
			}
		}
	};
	private OnClickListener shareBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setShareBtn(v);
		}
	};
	private OnClickListener catalogueOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setCatalogue(v);
		}
	};
	private OnClickListener tagOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Searches by the clicked tag's trimmed text; empty slots do nothing.
			if (v instanceof TextView) {
				String tag = ((TextView) v).getText().toString().trim();
				if (!TextUtils.isEmpty(tag)) {
					Intent intent = new Intent();
					intent.setClass(BookDetailsActivity.this, SortPageListActivity.class);
					intent.putExtra("sourceType", "sertchpage");// 搜索
					intent.putExtra("Key", tag);
					startActivity(intent);
				}
			}
		}
	};
	/**
	 * Row holding the "more comments" link; bound in initControls and shown or hidden by the
	 * comment and detail handlers.
	 */
	private LinearLayout tvMoreContainer;

	/* 分享按钮点击 */
	private void setShareBtn(View v) {

		// 隐藏弹出菜单
		mShareView.dismiss();
		// The popup is closed before any share; Weibo sharing needs the client installed and
		// reporting API support at or above the level checked here, otherwise a toast is shown.
		switch (v.getId()) {
		case R.id.btn_share_weixin:// 微信朋友
			wechatShare(0);
			return;

		case R.id.btn_share_quan:// 微信朋友圈
			wechatShare(1);
			return;

		case R.id.btn_share_sina:// 新浪微博
			boolean isWeiboAppInstalled = mWeiboShareAPI.isWeiboAppInstalled();
			if (!isWeiboAppInstalled) {
				Toast.makeText(this, "您还没有安装新浪微博客户端", Toast.LENGTH_SHORT).show();
			} else {
				if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
					if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351) {
						WeiboMessage weiboMessage = new WeiboMessage();
						weiboMessage.mediaObject = getWebpageObj();
						SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
						request.transaction = String.valueOf(System.currentTimeMillis());
						request.message = weiboMessage;
						mWeiboShareAPI.sendRequest(request);
					} else {
						Toast.makeText(this, "您的微博客户端版本过低", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "您的微博客户端版本过低", Toast.LENGTH_SHORT).show();
				}
			}
			return;

		default:
			return;
		}
	}

	private void setCatalogue(View v) {
		// The chapter URL template must contain "bookId", replaced with this book's ID; without a
		// network or a usable template nothing happens.
		if (WSHerlper.isConnectingToInternet(BookDetailsActivity.this)) {
			bookChapterUrl = WSSepReaderApp.getInstance().getResources(WSSepReaderApp.bookChapterUrl);
			if (!TextUtils.isEmpty(bookChapterUrl) && bookChapterUrl.contains("bookId")) {
				bookChapterUrl = StringUtils.toRegex("bookId", bookChapterUrl, "" + bookid);
			} else {
				bookChapterUrl = null;
			}
			if (!TextUtils.isEmpty(bookChapterUrl)) {
				Intent intent = new Intent();
				intent.setClass(this, HtmlActivity.class);
				intent.putExtra("url", bookChapterUrl);
				intent.putExtra("title", "目录");
				startActivity(intent);
			}
		}

	}

	// 阅点充值、优惠券操作成功广播
	private BroadcastReceiver paySuccessReceiver = new BroadcastReceiver() {

		// Every registered pay action is forwarded to dealReceiver.
		@Override
		public void onReceive(Context context, Intent intent) {
			BookDetailsActivity.this.dealReceiver(intent);
		}
	};

	private void dealReceiver(Intent intent) {
		// Broadcasts are ignored while finishing. A finished purchase sets buyFlag and reloads; a
		// coupon code with a "preferentialid" places a promotion order whose reply goes to
		// dealRedemptionCode; coupon or recharge updates refetch the pay type without opening the
		// dialog.
		if (!BookDetailsActivity.this.isFinishing()) {
			if (intent != null && "cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok".equals(intent.getAction())) { // 购买成功
				buyFlag = true;
				getBookDetailIos(true);
			} else if (intent != null && "cn.com.ixratra.sepreader.utils.PayUtil.coupon_pay".equals(intent.getAction())) { // 优惠码兑换成功
				if (intent != null) {
					String couponId = intent.getStringExtra("preferentialid");
					if (!TextUtils.isEmpty(couponId)) {
						SendAction.getInstance().submitOrderByPromotion(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								dealRedemptionCode(msg);
							}
						}, String.valueOf(book.getProductID()), couponId, "2");
					}
				}

			} else if (intent != null && "cn.com.ixratra.sepreader.activity.SelectPayActivity.update_unuseCoupons".equals(intent.getAction())
					|| "cn.com.ixratra.sepreader.utils.PayUtil.weixin_recharge_ok".equals(intent.getAction())
					|| "cn.com.ixratra.sepreader.utils.PayUtil.ali_recharge_ok".equals(intent.getAction())) {
				getBuyBookTypeFromServer(false);
			}
		}

	}

	// 兑换
	private void couponIdRequest() {
		// Without a coupon ID the dialog simply closes; otherwise the order reply goes to its own
		// Handler, not handerMsg.
		if (TextUtils.isEmpty(couponId)) {
			PayUtil.cancelAlertDialog();
		} else {
			PayUtil.cancelAlertDialog();
			MWProgressDialog.showDialog(BookDetailsActivity.this, MWPublic.getResStr(R.string.loading_data));
			SendAction.getInstance().submitOrderByPromotion(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					MWProgressDialog.dismissDialog();
					dealRedemptionCode(msg);
				}
			}, String.valueOf(book.getProductID()), couponId, "2");
		}
	}

	// 跳转到选择支付界面
	private void jumpToSelectPayActivity() {
		// Sends the same price, readpoint, coupon count and balance extras as the recharge branch
		// of buyBookLogic.
		PayUtil.cancelAlertDialog();
		Intent intent = new Intent();
		intent.setClass(BookDetailsActivity.this, SelectPayActivity.class);
		intent.putExtra("bookid", bookid);
		intent.putExtra("productid", productid);
		intent.putExtra("bookprice", bookprice);
		intent.putExtra("bookreadpoint", bookreadpoint);
		intent.putExtra("userCouponCount", userCouponCount);
		intent.putExtra("userAccountBalance", userAccountBalance);
		intent.putExtra("bookname",tvBookName);
		startActivity(intent);
	}

}
