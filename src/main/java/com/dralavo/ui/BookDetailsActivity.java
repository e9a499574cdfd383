/*
 * Shows one book's detail screen and drives its buy, trial-read and read buttons. initVariables
 * takes BOOKID and PRODUCTID from the intent, registers with seven app-wide controllers (all
 * removed in onDestroy) and calls getBookDetails; that request's success builds bookEntity and the
 * free flag in initBookEntity, fills tags, recommended books, text fields and buttons, then loads
 * the first comment page, whose callback ends the loading state as CONTENT or ERROR. A purchase
 * goes either through a free order submission or through getPayTypeAndBuy and PayHelper; a
 * successful purchase refetches the details to obtain the download URL and starts the download.
 * Download callbacks (onUpdate, onSuccess, onFailure) update the button text for the current URL,
 * with bookSource 2 marking a trial copy and 3 a full copy; a finished full copy is passed to the
 * DRM controller, whose callback switches the screen to the read button.
 */
package com.dralavo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.JoyReading.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.common.asynctask.AsyncTaskWrapper;
import com.dralavo.common.ui.BaseListAdapter;
import com.dralavo.common.ui.BaseViewHolder;
import com.dralavo.common.utils.AppUtil;
import com.dralavo.common.utils.BookUtils;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.MathUtils;
import com.dralavo.common.utils.NetWorkUtil;
import com.dralavo.common.utils.PageUtil;
import com.dralavo.common.utils.ShareUtils;
import com.dralavo.common.utils.StringUtils;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.CircleImageView;
import com.dralavo.common.view.ExpandableTextView;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.NoscollListview;
import com.dralavo.controller.CouponsController;
import com.dralavo.controller.DownloadController;
import com.dralavo.controller.DrmController;
import com.dralavo.controller.LoginController;
import com.dralavo.controller.Pay.PayHelper;
import com.dralavo.controller.Pay.ReadPoint.AddReadPointController;
import com.dralavo.controller.Pay.ReadPoint.BuyBookWithReadpointController;
import com.dralavo.controller.Pay.SubmitOrder4AndroidController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.base.BaseHttpMsgModel;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.model.httpmsg.BookComments;
import com.dralavo.model.httpmsg.BookDetail;
import com.dralavo.model.httpmsg.BookUrl;
import com.dralavo.model.httpmsg.Comment;
import com.dralavo.model.httpmsg.Login;
import com.dralavo.model.httpmsg.PayType;
import com.dralavo.model.httpmsg.SubmitBook;
import com.dralavo.ui.base.activity.BaseActivity;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BookDetailsActivity extends BaseActivity implements DownloadController.DownloadProcessCallback,
		AddReadPointController.AddReadPointListener, CouponsController.AddCouponsListener,
		BuyBookWithReadpointController.BuyBookWithReadpointListener, SubmitOrder4AndroidController.SubmitOrder4AndroidListener,
		LoginController.ILoginListener, OnClickListener, DrmController.DrmdecipherListener {
	@Bind(R.id.iv_bookimg)
	protected ImageView ivBookImg;
	@Bind(R.id.tv_book_name)
	protected TextView tvBookName;
	@Bind(R.id.tv_book_author)
	protected TextView tvBookAuthor;
	@Bind(R.id.tv_book_publish)
	protected TextView tvBookPublish;
	@Bind(R.id.short_content_container)
    protected ExpandableTextView shortcontetContianer;
	@Bind(R.id.lv_bookcomments_list)
	protected NoscollListview lvCommentList;
	@Bind(R.id.tags_container)
	protected View tagsContainer;
	@Bind(R.id.tv_comments)
	protected TextView tvComments;
	@Bind(R.id.scrollView1)
	protected ScrollView sv;
	@Bind(R.id.ll_morelouk)
	protected View llMorelouk;
	@Bind(R.id.btn_detail_free)
	protected TextView btnTry;
	@Bind(R.id.btn_detail_price)
	protected TextView btnBuy;
	@Bind(R.id.comment_more)
	protected TextView commentMore;

	@Bind(R.id.otherBooksContainner)
	protected LinearLayout otherBooksContainner;
	@Bind(R.id.comment_line)
	protected View commentLine;
	/**
	 * Used as the log tag and passed to IntentUtil.verifyLogin with every login check on this
	 * screen.
	 */
	public static final String TAG =BookDetailsActivity.class.getSimpleName();
	/**
	 * Page size sent with each comment request and given to PageUtil; setCommet also shows the
	 * "more" link only when the total comment count is larger than this value.
	 */
	protected static final int COMMENTPAGESIZE = 4;
	@Bind(R.id.book_detail_book_price)
	protected TextView bookpriceText;

	@Bind(R.id.book_details_small_tag01)
	protected TextView smallTag01;
	@Bind(R.id.book_details_small_tag02)
	protected TextView smallTag02;
	@Bind(R.id.book_details_small_tag03)
	protected TextView smallTag03;
	@Bind(R.id.book_details_small_tag04)
	protected TextView smallTag04;
	@Bind(R.id.book_details_big_tag01)
	protected TextView bigTag01;
	@Bind(R.id.book_details_big_tag02)
	protected TextView bigTag02;
	@Bind(R.id.book_detail_catalogue)
	protected TextView catalogue;
	@Bind(R.id.book_details_small_tags)
	protected View mSmallTagView;
	@Bind(R.id.book_details_big_tags)
	protected View mBigTagView;
	@Bind(R.id.tags_line)
	protected View mTagsLine;

	@Bind(R.id.btn_read_now)
	protected TextView mBtnReadNow;

	/**
	 * Set from the bookdetailsource intent extra; when true, the read actions on both buttons
	 * finish this screen instead of opening the reader again.
	 */
	private Boolean isFromReadActivity = false;// 标记是否从read页面进来的
	/**
	 * Set by initBookEntity to true only when the detail's readpoint parses to 0; setBtn, buyBook
	 * and the trial listener all branch on it.
	 */
	private Boolean free = false;
	private LayoutInflater mInflater;
	/**
	 * Cached after the first successful getTryReadUrl, so later trial clicks download straight
	 * from its downUrl without a new request.
	 */
	private BookUrl tryReadBookUrl;
	/**
	 * bookid and productid are the intent's string extras; they are sent with every detail,
	 * comment, order and download-URL request.
	 */
	private String bookid;
	private String productid;
	private ArrayList<String> smallTag;
	private ArrayList<String> bigTag;
	private ArrayList<TextView> tags;
	private PageUtil mPageUtils;
	/**
	 * Current comment page; reset to 1 by getBookDetails and after a comment is posted, and raised
	 * by one on each "more" click.
	 */
	private int commentpage = 1;
	private BookCommentsAdapter commAdapter;
	private int tryDisabled = R.drawable.detail_tryread_disable;
	/**
	 * Total number of comments reported by the server in pageAllSize; comparing it with the
	 * adapter's list size tells whether more pages remain.
	 */
	private int commentCount;
	private BookDetail bookDetail;
	/**
	 * Stays null until a detail request succeeds, which is why most handlers check it before use;
	 * initBookEntity replaces it with a new object on every successful detail fetch.
	 */
	private BookEntity bookEntity;
	/**
	 * Intent extra key read in initVariables into isFromReadActivity.
	 */
	public static String bookdetailsource = "BookDetailSource";//从READ界面进详细页面的标记
	//按钮上的文案
	public static String openread="打开阅读";
	public static String opentryread="打开试读";
	public static String freeread="免费试读";
	public static String reload="重新下载";
	public static String downloadnow="立即下载";
	public static String read_now ="立即阅读";
	public static String buynow="立即购买";

	/**
	 * Starts a search for the tapped tag's trimmed text; a tag slot with no text does nothing when
	 * tapped.
	 */
	private View.OnClickListener tagOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v instanceof TextView){
				String key = ((TextView)v).getText().toString().trim();
				if(!TextUtils.isEmpty(key)){
					IntentUtil.forWordSearch(v.getContext(),key);
				}
			}
		}
	};
	
	/**
	 * Book ids for which opening this screen sends the open_read_details analytics event;
	 * initVariables parses bookid as an int and checks it against this list.
	 */
	Integer[] books = { 243709, 244274, 244273, 244272, 244271, 244270,
			244269, 244268, 244267, 244266, 244265, 244264, 244263, 244159,
			244160, 244158, 244084, 244081, 244082, 244083, 244085, 243708,
			243710, 243711, 243516, 243511, 243509, 243499, 243500, 243501,
			243502, 243503, 243504, 243505, 243506, 243510, 243512, 243515,
			243701, 243702, 243703, 243705, 243676, 243673, 243670, 243665,
			243663, 243555, 243552, 243549, 243547, 243545, 243540, 243538,
			243532, 243519, 243517, 243518, 243520, 243525, 243526, 243527,
			243528, 243529, 243530, 243531, 243533, 243534, 243535, 243536,
			243537, 243539, 243541, 243542, 243543, 243544, 243546, 243548,
			243550, 243551, 243553, 243554, 243556, 243557, 243558, 243559,
			243560, 243561, 243562, 243563, 243564, 243565, 243566, 243567,
			243568, 243569, 243570, 243571, 243572, 243574, 243575, 243576,
			243577, 243578, 243579, 243585, 243587, 243591, 243611, 243612,
			243613, 243614, 243629, 243632, 243634, 243635, 243636, 243637,
			243638, 243640, 243641, 243642, 243643, 243644, 243645, 243646,
			243648, 243653, 243654, 243655, 243656, 243657, 243658, 243659,
			243660, 243661, 243662, 243664, 243666, 243667, 243668, 243669,
			243671, 243672, 243674, 243675, 243677, 243678, 243681, 243687,
			243688 };

	@Override
	protected int getContentViewId() {
		return R.layout.activity_book_details;
	}
	
	/**
	 * Reads the intent, wires listeners and starts the first detail request. finish() only marks
	 * the activity to close, so when an id is missing the rest of the method still runs.
	 */
	@Override
	protected void initVariables() {


		String bookID = getIntent().getStringExtra("BOOKID");
		String productID = getIntent().getStringExtra("PRODUCTID");
		isFromReadActivity = getIntent().getBooleanExtra(bookdetailsource, false);
		//友盟用户行为统计
		ArrayList<Integer> tempBooks = new ArrayList<>(Arrays.asList(books));

		if (bookID != null) {
			bookid = bookID;
			// Integer.parseInt throws NumberFormatException when bookid is not a decimal integer,
			// so a non-numeric BOOKID stops this method here.
			if (tempBooks.contains(Integer.parseInt(bookid))) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("bookid", bookid);
				MobclickAgent.onEvent(this, "open_read_details", map);
			}
		}
		if (productID != null) {
			productid = productID;
		}

		if (TextUtils.isEmpty(bookID) || TextUtils.isEmpty(productID)) {
			finish();
		}

		// These controllers live on the application object and outlive this screen, so each
		// registration is paired with a removeListener in onDestroy.
		LocalApp.getInstance().buyBookWithReadpointController.addListener(this);
		LocalApp.getInstance().addReadPointController.addListener(this);
		LocalApp.getInstance().mCouponsController.addListener(this);
		LocalApp.getInstance().submitOrder4AndroidController.addListener(this);
		LocalApp.getInstance().mDownloadController.addListener(this);
		LocalApp.getInstance().loginController.addListener(this);
		LocalApp.getInstance().mDrmController.addListener(this);

		// The read-now button shares the buy listener, so it follows the same read-or-buy decision
		// based on download state and bookSource.
		btnTry.setOnClickListener(tryBtnOnClickListener);
		btnBuy.setOnClickListener(buyBtnOnClickListener);
		mBtnReadNow.setOnClickListener(buyBtnOnClickListener);

		setCenterTitleText("详情");
		showLeftBack();
		showRightShare();
		mRightTitleShareBtn.setOnClickListener(this);
		catalogue.setOnClickListener(catalogueOnClickListener);

		getBookDetails();

		// Does nothing until the details have loaded and bookEntity is set; it then forwards the
		// loaded book's id.
		llMorelouk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bookEntity != null
						&& !TextUtils.isEmpty(bookEntity.getBookID() + "")) {

					IntentUtil.forwardLookOtherBook(v.getContext(),
							bookEntity.getBookID() + "");
				}
			}
		});
	}

	
	@Override
	protected void initViews(){
		commentMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetWorkUtil.isConnectingToInternet(BookDetailsActivity.this)) {
					// 查看更多留言
					if (commAdapter.getList() != null
							&& commAdapter.getList().size() == commentCount) {
						ToastUtil.makeText(R.string.no_more_coment,1000);
						return;
					}
					// The page number is raised before the request; setCommet appends the returned
					// page because the adapter already exists.
					commentpage = commentpage + 1;
					getBookComments(commentpage);
				} else {
					Toast.makeText(BookDetailsActivity.this, "您还没有联网", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		
		// 书友评论
		findViewById(R.id.submit_comment).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The comment sheet opens only for a logged-in user; when verifyLogin
						// returns false this click does nothing more.
						if (!IntentUtil.verifyLogin(BookDetailsActivity.this,TAG)) {
							return;
						}
						View view = getLayoutInflater().inflate(
								R.layout.dialog_details_comment_submit, null);
						// A full-screen dialog with bottom gravity and the sheet style acts as a
						// bottom sheet; taps on its topView area close it.
						final Dialog mBottomSheetDialog = new Dialog(
								BookDetailsActivity.this, R.style.MaterialDialogSheet);
						mBottomSheetDialog.setContentView(view);
						mBottomSheetDialog.setCancelable(true);
						mBottomSheetDialog.getWindow().setLayout(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						mBottomSheetDialog.getWindow().setGravity(
								Gravity.BOTTOM);
						mBottomSheetDialog.show();
						final AppCompatEditText appCompatEditText = (AppCompatEditText) view
								.findViewById(R.id.comment_edittext);
						final AppCompatTextView appCompatTextView = (AppCompatTextView) view
								.findViewById(R.id.comment_submit);
						appCompatTextView
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The sheet is closed first, then the text is read from
										// the edit field; the field is still readable after cancel
										// because this listener holds a reference to it.
										if (null != mBottomSheetDialog
												&& mBottomSheetDialog
														.isShowing()) {
											mBottomSheetDialog.cancel();
										}
										commitComment(appCompatEditText);
									}
								});
						view.findViewById(R.id.topView).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (null != mBottomSheetDialog
												&& mBottomSheetDialog
														.isShowing()) {
											mBottomSheetDialog.cancel();
										}
									}
								});
					}
				});
	}
	
	/**
	 * No separate load step: the first request starts from initVariables through getBookDetails.
	 */
	@Override
	protected void loadDatas() {

	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Removes this screen from the same seven controllers it joined in initVariables and clears
	 * the book and pay type stored in payDataController, so they do not carry over after this
	 * screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalApp.getInstance().buyBookWithReadpointController
				.removeListener(this);
		LocalApp.getInstance().addReadPointController.removeListener(this);
		LocalApp.getInstance().mCouponsController.removeListener(this);
		LocalApp.getInstance().submitOrder4AndroidController
				.removeListener(this);
		LocalApp.getInstance().mDownloadController.removeListener(this);
		LocalApp.getInstance().loginController.removeListener(this);
		LocalApp.getInstance().mDrmController.removeListener(this);
		LocalApp.getInstance().payDataController.setBookEntity(null);
		LocalApp.getInstance().payDataController.setPayType(null);
	}

	// -----------------------------充值-----------------------------------//
	@Override
	public void addReadPointSuccess(String url) {

	}

	@Override
	public void addReadPointUserCancel(String url) {
		ToastUtil.makeText(R.string.recharge_cancel,1000);
	}

	@Override
	public void addReadPointErr(String url) {
		ToastUtil.makeText(R.string.recharge_failed,1000);
	}

	// -------------------------------充值结束-------------------------------//

	// -------------------------------兑换-----------------------------------//
	@Override
	public void addCouponsSuccess() {

	}

	@Override
	public void addCouponsError() {
	}

	@Override
	public void addCouponsNetWorkError() {
	}
	// -------------------------------
	// 兑换结束--------------------------------//

	@Override
	public void buyBookWithReadpointSuccess() {
		bookEntity.setHasBought(true);
		getDownLoadUrlAndDownLoad();
	}

	@Override
	public void buyBookWithReadpointFail(String err) {
		ToastUtil.makeText(R.string.buy_failed,1000);
	}

	@Override
	public void buyBookWithReadpointErr(String err) {
		ToastUtil.makeText(err,1000);// 显示后台返回的错误信息
	}
	
	/**
	 * Same path as a read-point purchase: mark bought, then refetch details to get the URL and
	 * start the download.
	 */
	@Override
	public void submitOrder4AndroidSuccess(SubmitBook book) {
		bookEntity.setHasBought(true);
		getDownLoadUrlAndDownLoad();
	}

	/**
	 * Turns btnBuy back on; buyBook turns it off before submitting a free order so it cannot be
	 * pressed twice.
	 */
	@Override
	public void  submitOrder4AndroidFail(String err) {
		btnBuy.setClickable(true);
		ToastUtil.makeText(R.string.buy_failed,1000);
	}

	@Override
	public void submitOrder4AndroidErr(String err) {
		btnBuy.setClickable(true);
		ToastUtil.makeText(err,1000);// 显示后台返回的错误信息
	}

	/**
	 * Handles the share button registered in initVariables and the retry view wired by the binder;
	 * share does nothing until bookEntity is loaded.
	 */
	@OnClick(R.id.retry)
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_share:
			if (bookEntity != null) {
				ShareUtils mShareUtils = new ShareUtils(this);
				mShareUtils.show(bookEntity);
			}
			break;
		case R.id.retry:
			getBookDetails();
			break;
		default:
			break;
		}
	}
	// -----------------------登录回调函数-----------------------//
	
	@Override
	public void onLoginSuccess(Login login) {
		getBookDetails();
	}

	@Override
	public void onLoginFailed(String errInfo) {
		ToastUtil.makeText(errInfo,1000);
	}

	// ---------------------登录回调函数结束---------------------//

	// ----------------------DRM 解密回调函数------------------//
	@Override
	public void drmDecipherSuccess(final String url, final BookEntity bookEntity) {
		lvCommentList.post(new Runnable() {
			@Override
			public void run() {
				btnBuy.setText(openread);//"打开阅读"
				setTryBtn(freeread, tryDisabled);//"免费试读"
				if (BookDetailsActivity.this.bookEntity!=null) {
					BookDetailsActivity.this.bookEntity.setDowloadIsOK(1);
				}
				// Ends with only the read button visible, labelled openread.
				displayReadNow(0);
			}
		});
	}
	@Override
	public void drmDecipherFailed(final String url) {
		lvCommentList.post(new Runnable() {
			@Override
			public void run() {
				BookDetailsActivity.this.onFailure(url);
			}
		});
	}
	// ----------------------DRM 解密回调函数结束---------------//


	public void displayReadNow(int nowReadOrPurchase){
		//是否显示立即阅读键
		if (nowReadOrPurchase == 0) {//"立即阅读"
			btnBuy.setVisibility(View.GONE);
			btnTry.setVisibility(View.GONE);
			mBtnReadNow.setVisibility(View.VISIBLE);
			mBtnReadNow.setText(openread);
		}else{ //"立即购买" "免费试读"
			btnBuy.setVisibility(View.VISIBLE);
			btnTry.setVisibility(View.VISIBLE);
			mBtnReadNow.setVisibility(View.GONE);
		}
	}
	/**
	 * Order matters: initBookEntity must run first because it sets bookEntity and free, which
	 * initOtherUI and setBtn read.
	 */
	private void initBookDetail(BookDetail bookDetail) {
		if (bookDetail != null) {
			initBookEntity(bookDetail);
			initTag(bookDetail.tags);// 书籍标签
			initRecentlyBooks(bookDetail.recentlybooks);// 书库中其它好书
			initOtherUI(bookEntity);
			setBtn();
		}
	}

	// 书籍标签
	private void initTag(String allTags) {
		if (!TextUtils.isEmpty(allTags)) {
			
			smallTag01.setOnClickListener(tagOnClickListener);
			smallTag02.setOnClickListener(tagOnClickListener);
			smallTag03.setOnClickListener(tagOnClickListener);
			smallTag04.setOnClickListener(tagOnClickListener);
			bigTag01.setOnClickListener(tagOnClickListener);
			bigTag02.setOnClickListener(tagOnClickListener);
			
			if (tags == null)
				tags = new ArrayList<TextView>();
			tags.add(smallTag01);
			tags.add(smallTag02);
			tags.add(smallTag03);
			tags.add(smallTag04);
			tags.add(bigTag01);
			tags.add(bigTag02);

			// This local array hides the field of the same name, which is why the slot list is
			// reached as this.tags further down.
			String[] tags = allTags.split(",");
			if (tags != null && tags.length > 0) {
				tagsContainer.setVisibility(View.VISIBLE);
				smallTag = new ArrayList<String>();
				bigTag = new ArrayList<String>();
				if (tags.length == 0) {
					tagsContainer.setVisibility(View.GONE);
					mTagsLine.setVisibility(View.GONE);
				} else {
					for (int i = 0; i < tags.length; i++) {
						String ss = tags[i];
						double count = StringUtils.getLength(ss);

						if (count < 5) {
							smallTag.add(ss);
						} else if (count >= 5 && count <= 10) {
							bigTag.add(ss);
						}
					}

					if (smallTag.size() == 0) {
						mSmallTagView.setVisibility(View.GONE);
					} else {
						mSmallTagView.setVisibility(View.VISIBLE);
						for (int i = 0; i < smallTag.size(); i++) {
							if (i == 0) {
								smallTag01.setVisibility(View.VISIBLE);
								smallTag01.setText(smallTag.get(i));
								smallTag01
										.setBackgroundResource(R.drawable.shape_selected_detail_right);
							} else if (i == 1) {
								smallTag02.setVisibility(View.VISIBLE);
								smallTag02.setText(smallTag.get(i));
								smallTag02
										.setBackgroundResource(R.drawable.shape_selected_detail_right);
							} else if (i == 2) {
								smallTag03.setVisibility(View.VISIBLE);
								smallTag03.setText(smallTag.get(i));
								smallTag03
										.setBackgroundResource(R.drawable.shape_selected_detail_right);
							} else if (i == 3) {
								smallTag04.setVisibility(View.VISIBLE);
								smallTag04.setText(smallTag.get(i));
								smallTag04
										.setBackgroundResource(R.drawable.shape_selected_detail_right);
							}
						}
					}

					if (bigTag.size() == 0) {
						mBigTagView.setVisibility(View.GONE);
					} else {
						mBigTagView.setVisibility(View.VISIBLE);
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

					// Slots that received no text lose their background drawable, so they show no
					// empty chip.
					for (int i = 0; i < this.tags.size(); i++) {
						if (this.tags.get(i) != null&& TextUtils.isEmpty(this.tags.get(i).getText())) {
							this.tags.get(i).setBackgroundDrawable(null);
						}
					}

				}
			}
		}
	}


	//设置评论列表
	private void setCommet(BookComments bookComments) {
		if (bookComments.isSuccess.equals("T")) {
			// Integer.valueOf throws NumberFormatException if pageAllSize is not numeric.
			commentCount = Integer.valueOf(bookComments.pageAllSize);
			if (commentCount == 0) {
				// 没有任何评论
				tvComments.setText("暂无评论");
				commentMore.setVisibility(View.GONE);
				commentLine.setVisibility(View.VISIBLE);
			} else {
				if (null == mPageUtils) {
					// Created only once per detail load; getBookDetails sets it back to null so a
					// reload starts over.
					mPageUtils = new PageUtil(1, COMMENTPAGESIZE, Integer.valueOf((bookComments.pageAllSize)));
				}
				if (null == commAdapter) {
					commAdapter = new BookCommentsAdapter(this,bookComments.bookComments, R.layout.item_comment_list);
					lvCommentList.setAdapter(commAdapter);
					// Returns the scroll view to the top once the comment list is first filled.
					sv.fullScroll(ScrollView.FOCUS_UP);
				} else if (bookComments.bookComments != null) {
					commAdapter.getList().addAll(bookComments.bookComments);
					commAdapter.notifyDataSetChanged();
				}
				tvComments.setText("书友评论");

				// At most one page of comments exists, so the "more" link is hidden and the
				// separator line shown instead.
				if (commentCount <= COMMENTPAGESIZE) {
					commentMore.setVisibility(View.GONE);// 查看更多评论
					commentLine.setVisibility(View.VISIBLE);
				} else {
					commentMore.setVisibility(View.VISIBLE);// 查看更多评论
					commentLine.setVisibility(View.GONE);

					if (commAdapter.getList().size() == commentCount) {
						commentMore.setText("已经没有更多评论");
					} else {
						commentMore.setText("查看更多 >>");
					}
				}
			}
		} else {
			ToastUtil.makeText(R.string.err_server_datafiall,Toast.LENGTH_LONG);
		}

		// The comment response ends the loading sequence started by getBookDetails: CONTENT when
		// the details built a bookEntity, otherwise ERROR.
		if (bookEntity!=null) {
			mContentView.setViewState(MultiStateView.ViewState.CONTENT);
		}else{
			mContentView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	//提交书友评论
	private void commitComment(AppCompatEditText commentInput) {
		if (TextUtils.isEmpty(commentInput.getText().toString())) {
			ToastUtil.makeText("请输入信息！",Toast.LENGTH_LONG);
		} else {
			int lenth = commentInput.getText().toString().length();
			if (!IntentUtil.verifyLogin(this,TAG))
				return ;
			if (lenth == 0) {
				ToastUtil.makeText("请输入信息！",Toast.LENGTH_LONG);
			} else if (lenth > 2000) {
				ToastUtil.makeText("不允许输入超过2000个字节！",Toast.LENGTH_LONG);
			} else {
				showWaitDialog(getString(R.string.data_loading));
				final String comment = commentInput.getText().toString();
				SendActionHelper.getInstance().submitComments(this, bookid,productid,comment, new NetCallback() {
					@Override
					public void onSuccess(Object result) {
						BaseHttpMsgModel baseHttpMsgModel = (BaseHttpMsgModel) result;
						if (baseHttpMsgModel.isSuccess.equals("T")) {
							ToastUtil.makeText(R.string.commit_conment_success,Toast.LENGTH_LONG);
							// Only the list is emptied, not the adapter, so setCommet takes its
							// append branch and page 1 refills the same adapter.
							if (commAdapter != null&& commAdapter.getList() != null) {
								commAdapter.getList().clear();
							}
							commentpage = 1; //刷新重新赋值
							getBookComments(commentpage);
						} else {
							dismissWaitDialog();
							ToastUtil.makeText(baseHttpMsgModel.resultMessage,Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFail(String result) {
						dismissWaitDialog();
						ToastUtil.makeText(R.string.err_server_datafiall,Toast.LENGTH_LONG);
					}
				});
			}
		}
	}

	/**
	 * @param pagenum
	 *            页码
	 */
	private void getBookComments(int pagenum) {
		SendActionHelper.getInstance().getBookComments(this, bookid, productid,
				COMMENTPAGESIZE, pagenum, new NetCallback() {
					@Override
					public void onSuccess(Object result) {
						BookComments bookComments = (BookComments) result;
						LogUtil.e(TAG, bookComments.toString());
						setCommet(bookComments);
						dismissWaitDialog();
					}

					@Override
					public void onFail(String result) {
						dismissWaitDialog();
						LogUtil.e(TAG, result);

						if (bookEntity!=null) {
							mContentView.setViewState(MultiStateView.ViewState.CONTENT);
						}else{
							mContentView.setViewState(MultiStateView.ViewState.ERROR);
						}
					}
				});
	}

	/**
	 * Runs only for a logged-in user; otherwise it does nothing. It needs bookEntity set, because
	 * it reads the book name for the ten funnel analytics events sent with the same map. The
	 * fetched pay type is stored in payDataController and handed to PayHelper.payLogic with
	 * bookEntity; wait decides whether the wait dialog is shown during the request.
	 */
	private void getPayTypeAndBuy(boolean wait) {
		if (UserEntity.getInstance().getLoginstate()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("bookid", bookid);
			map.put("bookname", bookEntity.getBookName());
			MobclickAgent.onEvent(this, "funnel01_summit_order", map);
			MobclickAgent.onEvent(this, "funnel02_summit_order", map);
			MobclickAgent.onEvent(this, "funnel03_summit_order", map);
			MobclickAgent.onEvent(this, "funnel04_summit_order", map);
			MobclickAgent.onEvent(this, "funnel05_summit_order", map);
			MobclickAgent.onEvent(this, "funnel06_summit_order", map);
			MobclickAgent.onEvent(this, "funnel07_summit_order", map);
			MobclickAgent.onEvent(this, "funnel08_summit_order", map);
			MobclickAgent.onEvent(this, "funnel09_summit_order", map);
			MobclickAgent.onEvent(this, "funnel10_summit_order", map);
			if (wait)
				showWaitDialog(getString(R.string.data_loading));
			SendActionHelper.getInstance().getPayType(this, bookid,
					productid, "", "", new NetCallback() {
						@Override
						public void onSuccess(Object result) {
							dismissWaitDialog();
							mContentView.setViewState(MultiStateView.ViewState.CONTENT);
							PayType payType = (PayType) result;
							LogUtil.e(TAG, payType.toString());
							if (payType.isSuccess.equals("T")) {
								LocalApp.getInstance().payDataController.setPayType(payType);
								PayHelper.payLogic(
										BookDetailsActivity.this,
										bookEntity, payType, null, null,
										getSupportFragmentManager(), true);
							} else {
								LogUtil.e(TAG,((PayType) result).result);
							}
						}

						@Override
						public void onFail(String result) {
							dismissWaitDialog();
							LogUtil.e(TAG, result);
							ToastUtil.makeText(result,Toast.LENGTH_SHORT);
						}
					});
		}
	}

	/**
	 * Resets the comment paging state so that a retry or post-login reload starts again at page 1
	 * with a new adapter. A T reply stores the detail, builds the screen and then loads comments;
	 * any other reply shows EMPTY, and a failed request shows ERROR.
	 */
	private void getBookDetails() {
		mContentView.setViewState(MultiStateView.ViewState.LOADING);
		mPageUtils = null;
		commAdapter =null;
		commentpage = 1;
		SendActionHelper.getInstance().getBookDetailIos(this, bookid,productid, new NetCallback() {
			@Override
			public void onSuccess(Object result) {
				BookDetail bookDetail = (BookDetail) result;
				LogUtil.e(TAG, bookDetail.toString());
				if (bookDetail.isSuccess.equals("T")) {
					BookDetailsActivity.this.bookDetail = bookDetail;
					initBookDetail(bookDetail);
					getBookComments(commentpage);
				} else {
					ToastUtil.makeText(bookDetail.resultMessage,Toast.LENGTH_SHORT);
					mContentView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			}

			@Override
			public void onFail(String result) {
				mContentView.setViewState(MultiStateView.ViewState.ERROR);
			}
		});
	}

	/**
	 * Called after a purchase succeeds. It refetches the details, rebuilds bookEntity from them
	 * and starts the full download only when the reply marks the book bought and carries a URL; it
	 * does not redraw tags, texts or buttons.
	 */
	private void getDownLoadUrlAndDownLoad() {

		showWaitDialog(getString(R.string.data_loading));
		SendActionHelper.getInstance().getBookDetailIos(this, bookid,productid, new NetCallback() {
			@Override
			public void onSuccess(Object result) {
				dismissWaitDialog();
				BookDetail bookDetail = (BookDetail) result;
				LogUtil.e(TAG, bookDetail.toString());
				if (bookDetail.isSuccess.equals("T")) {
					mContentView.setViewState(MultiStateView.ViewState.CONTENT);
					BookDetailsActivity.this.bookDetail = bookDetail;
					initBookEntity(bookDetail);// 图书主要信息保存到图书实体类
					if (bookDetail.hasBought&& !TextUtils.isEmpty(bookDetail.bookDownUrl)) {
						bookEntity.setBookDownUrl(bookDetail.bookDownUrl);
						bookEntity.setHasBought(true);
						downLoad(bookEntity.getBookDownUrl(),bookEntity.getLocalURL(), false);
					} else {
						bookEntity.setHasBought(false);
					}
				}
			}

			@Override
			public void onFail(String result) {
				dismissWaitDialog();
				ToastUtil.makeText(R.string.err_server_datafiall,Toast.LENGTH_SHORT);
			}
		});
	}

	// 根据详情构建图书实体，并合并本地书库中的下载状态
	private void initBookEntity(BookDetail bookDetail) {
		BookEntity bookEntity = new BookEntity();
		bookEntity.setBookID(Integer.valueOf(bookDetail.bookID));
		bookEntity.setProductID(Integer.valueOf(bookDetail.productID));
		bookEntity.setReadpoint(bookDetail.readpoint);
		bookEntity.setPrice(Float.valueOf(bookDetail.price));
		bookEntity.setFileSize(Integer.valueOf(bookDetail.fileSize));
		bookEntity.setAuthor(bookDetail.author);
		bookEntity.setBookType(bookDetail.bookType);
		bookEntity.setBookName(bookDetail.bookName);
		bookEntity.setCoverimg(bookDetail.coverimg);
		bookEntity.setShortContet(bookDetail.shortcontet);
		bookEntity.setVendor(bookDetail.vendor);
		bookEntity.setVendorDate(bookDetail.vendordate);
		bookEntity.setHasTableOfContents(bookDetail.hasTableOfContents);
		bookEntity.setAuthorInfo(bookDetail.authorInfo);

		// setBookLocalPath returns the entity, so the result is assigned back to keep whatever it
		// sets.
		bookEntity = BookUtils.setBookLocalPath(bookEntity);

		if (Integer.valueOf(bookDetail.readpoint) == 0) {
			free = true;
		} else {
			free = false;
		}

		if (bookDetail.hasBought&& !TextUtils.isEmpty(bookDetail.bookDownUrl)) {
			bookEntity.setBookDownUrl(bookDetail.bookDownUrl);
			bookEntity.setHasBought(true);
		} else {
			bookEntity.setHasBought(false);
		}

		// Published to payDataController so the payment flow works on this same object; onDestroy
		// clears it.
		this.bookEntity = bookEntity;
		LocalApp.getInstance().payDataController.setBookEntity(bookEntity);


        //查询数据库中是否存在此书
		BookEntity book = LocalApp.getInstance().mBookController.getBookEntityManager().queryByBookId(Integer.valueOf(bookDetail.bookID));
		if (book!=null) {
			if (book.getDowloadIsOK()==1) {
			    bookEntity.setDowloadIsOK(1);
			}else{
			    bookEntity.setDowloadIsOK(0);
			}

			if (!TextUtils.isEmpty(book.getBookDownUrl())) {
				bookEntity.setBookDownUrl(book.getBookDownUrl());
			}
			bookEntity.setBookSource(book.getBookSource());
		}
	}

	// 初始化书库中其它好书
	private void initRecentlyBooks(List<BookDetail.Book> recentlybooks) {
		if (recentlybooks != null) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			otherBooksContainner.removeAllViews();
			for (int i = 0; i < recentlybooks.size(); i++) {
				final BookDetail.Book mbook = recentlybooks.get(i);
				View helper = mInflater.inflate(R.layout.item_recently_book,null);
				final ImageView imageView = (ImageView) helper.findViewById(R.id.item_imageView);
				TextView bookName = (TextView) helper.findViewById(R.id.tv_bookname);

				// The item is inflated with no parent and so has no layout params; addView gives
				// it LinearLayout params, which is why getLayoutParams is only cast after adding.
				otherBooksContainner.addView(helper);
				bookName.setText(mbook.bookName);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) helper.getLayoutParams();
				// Each item gets a 22dp left margin and only the last one also a 22dp right
				// margin, so the row ends with the same gap it starts with.
				layoutParams.leftMargin = AppUtil.dip2px(getResources(),22);
				if (i == recentlybooks.size() - 1) {
					layoutParams.rightMargin = AppUtil.dip2px(getResources(),22);
				}
				helper.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (!NetWorkUtil.isConnectingToInternet(BookDetailsActivity.this)) {
							ToastUtil.makeText(R.string.err_network_unreachable,Toast.LENGTH_LONG);
						} else {
							Intent intent = new Intent();// 到详细页面
							intent.setClass(BookDetailsActivity.this,BookDetailsActivity.class);
							intent.putExtra("BOOKID", mbook.bookID);
							intent.putExtra("PRODUCTID", mbook.productID);
							startActivity(intent);
						}
					}
				});

				Glide.with(this).load(mbook.coverimg)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.no_image)
						.error(R.drawable.no_image).crossFade()
						.into(imageView);
			}
		}
	}

	//初始化其他信息
	private void initOtherUI(BookEntity bookEntity) {
		TextView fileSizeText = (TextView) findViewById(R.id.book_detail_filesize);
		TextView publishTimeText = (TextView) findViewById(R.id.book_detail_publish_time);
		TextView publishText = (TextView) findViewById(R.id.book_detail_publish);
		TextView isbnText = (TextView) findViewById(R.id.book_detail_isbn);

		publishTimeText.setText(getString(R.string.details_publish_time,bookEntity.getVendorDate() == null ? "": bookEntity.getVendorDate()));
		publishText.setText(getString(R.string.details_publish,bookEntity.getVendor() == null ? "": bookEntity.getVendor()));

		fileSizeText.setText(getString(R.string.details_filesize, Formatter.formatFileSize(this, Long.valueOf(bookEntity.getFileSize()))));
		isbnText.setText(getString(R.string.details_isbn, bookDetail.isbn==null?"":bookDetail.isbn));


		tvBookName.setText(bookEntity.getBookName());
		tvBookAuthor.setText(getString(R.string.details_author, bookEntity.getAuthor()));
		tvBookPublish.setText(getString(R.string.details_publish, bookEntity.getVendor()==null?"":bookEntity.getVendor()));

		// The price line is built from a string resource with HTML markup and the book's readpoint
		// value.
		bookpriceText.setText(Html.fromHtml(String.format(getString(R.string.details_price), bookDetail.readpoint)));
	
		if (!TextUtils.isEmpty(bookEntity.getShortContet())) {
			shortcontetContianer.setText(bookEntity.getShortContet().trim()); // 去除两边空格
		} else {
			shortcontetContianer.setText("暂无简介");
		}

		Glide.with(this).load(bookEntity.getCoverimg()).diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.no_image).error(R.drawable.no_image)
					.crossFade().into(ivBookImg);
	}

	/**
	 * Leaves the label unchanged while a full-copy (bookSource 3) download of the current URL is
	 * running, so the progress percentage written by onUpdate is not overwritten.
	 */
	private void setBuyBtn(String content,Integer res){
		if (bookEntity!=null && bookEntity.getBookSource()==3 && !TextUtils.isEmpty(bookEntity.getBookDownUrl())) {
			DownloadController.DownloadTask task = LocalApp.getInstance().mDownloadController.getDownloadTask(bookEntity.getBookDownUrl());
			if (task!=null && task.getStatus()==AsyncTaskWrapper.Status.RUNNING) {
				return ;
			}
		}
		btnBuy.setText(content);
	}
	
	/**
	 * Same rule for the trial button: no label change while a trial-copy (bookSource 2) download
	 * of the current URL is running.
	 */
	private void setTryBtn(String content,Integer res){
		
		if (bookEntity!=null && bookEntity.getBookSource()==2 && !TextUtils.isEmpty(bookEntity.getBookDownUrl())) {
			DownloadController.DownloadTask task = LocalApp.getInstance().mDownloadController.getDownloadTask(bookEntity.getBookDownUrl());
			if (task!=null && task.getStatus()==AsyncTaskWrapper.Status.RUNNING) {
				return ;
			}
		}
		btnTry.setText(content);
	}
	
	// 根据下载、免费和购买状态设置按钮：打开阅读 免费试读 立即购买
	private void setBtn() {
		if (bookEntity.getDowloadIsOK()==0 ) {
			//没有下载 且免费或已购买(设置只显示打开阅读) 否则则显示立即购买和免费试读
			if (free|| bookEntity.getHasBought() ) {//"立即阅读" "打开阅读"
				btnTry.setVisibility(View.GONE);
				btnBuy.setVisibility(View.VISIBLE);
				btnBuy.setTextColor(getResources().getColor(R.color.white));
				btnBuy.setBackgroundResource(R.drawable.press_button_red);
                setBuyBtn(read_now, R.drawable.shape_selected_detail_left);
			}else {	 //"免费试读" 和"立即购买"
				btnTry.setVisibility(View.VISIBLE);
				btnBuy.setVisibility(View.VISIBLE);
				btnBuy.setTextColor(getResources().getColor(R.color.white));
				btnBuy.setBackgroundResource(R.drawable.press_button_red);
                setBuyBtn(buynow, R.drawable.shape_selected_detail_left);
                setTryBtn(freeread, tryDisabled);
			}
		}else{
			if (free|| bookEntity.getHasBought()) {//"打开阅读"
				displayReadNow(0);
			}else {
				if (bookEntity.getBookSource()==2) {  //"免费试读" 及"立即购买"
					btnTry.setVisibility(View.VISIBLE);
					btnBuy.setVisibility(View.VISIBLE);
					btnBuy.setTextColor(getResources().getColor(R.color.white));
					btnBuy.setBackgroundResource(R.drawable.press_button_red);
                    setBuyBtn(buynow, R.drawable.shape_selected_detail_left);
                    setTryBtn(opentryread, R.drawable.shape_selected_detail_right);
				}
			}
		}
	}

	/**
	 * Both buttons are re-enabled for any URL, but labels change only when the URL is the current
	 * book's. A failed full copy puts reload on the buy button and a failed trial copy puts it on
	 * the trial button; either way the book is marked not downloaded.
	 */
	@Override
	public void onFailure(String url) {
		btnBuy.setClickable(true);
		btnTry.setClickable(true);
		if (bookEntity!=null && TextUtils.equals(url, bookEntity.getBookDownUrl())) {
            if (bookEntity.getBookSource()==3) {//立即购买
				btnBuy.setText(reload);//重新下载
                setTryBtn(freeread, tryDisabled);//免费试读
            }else if(bookEntity.getBookSource()==2) {//免费试读
            	btnTry.setText(reload);//"重新下载"
            }
			bookEntity.setDowloadIsOK(0);
		}
	}

	/**
	 * A finished trial copy becomes openable right away; a finished full copy is first passed to
	 * the DRM controller, and drmDecipherSuccess or drmDecipherFailed then sets the buttons.
	 */
	@Override
	public void onSuccess(String url) {
		btnBuy.setClickable(true);
		btnTry.setClickable(true);
		if (bookEntity!=null && TextUtils.equals(url, bookEntity.getBookDownUrl())) {
			if (bookEntity.getBookSource()==2) {//试读
				btnTry.setText(opentryread);//打开试读
				bookEntity.setDowloadIsOK(1);
			}else if (bookEntity.getBookSource()==3) {//正式
				LocalApp.getInstance().mDrmController.decipher(this,url, bookEntity);
			}
		}
	}
	
	/**
	 * Shows the percentage from MathUtils.percentage for the current book's URL: on the buy
	 * button, with the trial button locked, for a full copy; on the trial button for a trial copy.
	 */
	@Override
	public boolean onUpdate(String url, int curSize, int count) {
		if (bookEntity!=null && TextUtils.equals(url, bookEntity.getBookDownUrl())) {
			String mcount = MathUtils.percentage(curSize, count);
			if (bookEntity.getBookSource()==3) {//正式
                LogUtil.e("详情正式书", mcount);
                btnBuy.setText(mcount);
                setTryBtn(freeread, tryDisabled);//"免费试读"
                btnTry.setClickable(false);
			}else if (bookEntity.getBookSource()==2) {//试读
                LogUtil.e("详情试读书", mcount);
                btnTry.setText(mcount);
			}
		}
		return false;
	}

	// 买书 下载书
	private void buyBook() {
		if (!NetWorkUtil.isConnectingToInternet(BookDetailsActivity.this)) {
			ToastUtil.makeText(R.string.err_network_unreachable,1000);
		} else {
			if (free) {
				if (bookEntity.getHasBought()) {
					downLoad(bookEntity.getBookDownUrl(),bookEntity.getLocalURL(), false);
				} else {
					btnBuy.setClickable(false);
					LocalApp.getInstance().submitOrder4AndroidController.sendsubmitOrder4AndroidAction(this, productid, "","");
				}
			} else if(bookEntity.getHasBought()) {
				if (bookEntity.getDowloadIsOK()==0) {
					downLoad(bookEntity.getBookDownUrl(),bookEntity.getLocalURL(), false);
				}
			} else {
				getPayTypeAndBuy(true);
			}
		}
	}

	// 购买/阅读按钮
	private OnClickListener buyBtnOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			//下载完成后的点击按钮为进入阅读界面
			if (bookEntity!=null) {
				if (bookEntity.getDowloadIsOK()==1 && bookEntity.getBookSource()==3) {//正式
                    if (isFromReadActivity){
                        BookDetailsActivity.this.finish();
                    }else {
						IntentUtil.jumpToRead(BookDetailsActivity.this,bookEntity);
                    }
				}else{
					if (IntentUtil.verifyLogin(BookDetailsActivity.this,TAG)) {
						buyBook();
					}
				}
			}
		}
	};

	// 试读 下载书
	private void buyTryBookAndDownLoad() {
		if (!NetWorkUtil.isConnectingToInternet(BookDetailsActivity.this)) {
			ToastUtil.makeText(R.string.err_network_unreachable,1000);
		} else {
			if (tryReadBookUrl == null) {
				btnTry.setClickable(false);
				getTryReadUrl();
			} else {
				downLoad(tryReadBookUrl.downUrl,bookEntity.getLocalURL(), true);
			}
		}
	}

	// 试读按钮
	private OnClickListener tryBtnOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (bookEntity!=null && bookEntity.getHasBought()) {
				ToastUtil.makeText("您已购买正式书!",Toast.LENGTH_LONG);
				return;
			}
			//没有下载或下载失败,需要再次下载
			if (bookEntity!=null && free==false && bookEntity.getHasBought()==false) {
				if (bookEntity.getDowloadIsOK()==1 && bookEntity.getBookSource()==2){//试读
					 if (isFromReadActivity) {
						 BookDetailsActivity.this.finish();
					 }else{
						 IntentUtil.jumpToRead(BookDetailsActivity.this,bookEntity);
					 }
				}else{
					buyTryBookAndDownLoad();
				}
			}
		}
	};
	
	/**
	 * Opens the catalogue for the loaded book's id.
	 */
	private OnClickListener catalogueOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			 IntentUtil.jumpToCatalogue(BookDetailsActivity.this,""+bookEntity.getBookID());
		}
	};

	/**
	 * On a T reply the URL is cached and the trial download starts; otherwise btnTry, disabled by
	 * buyTryBookAndDownLoad, is enabled again and a toast says no trial is offered.
	 */
	private void getTryReadUrl() {
		showWaitDialog(getString(R.string.data_loading));
		SendActionHelper.getInstance().getBookUrl(this, bookid, productid,new NetCallback() {
			@Override
			public void onSuccess(Object result) {
				BookUrl tryReadBookUrl = (BookUrl) result;
				if (tryReadBookUrl.isSuccess.equals("T")) {
					BookDetailsActivity.this.tryReadBookUrl = tryReadBookUrl;
					ToastUtil.makeText("开始下载试读书",Toast.LENGTH_LONG);
					downLoad(tryReadBookUrl.downUrl,
							 bookEntity.getLocalURL(), true);
				} else {
					btnTry.setClickable(true);
					ToastUtil.makeText("本书暂时没有提供试读哟~点击购买，畅读好书！",Toast.LENGTH_LONG);
				}
				dismissWaitDialog();
			}
			@Override
			public void onFail(String result) {
				btnTry.setClickable(true);
				dismissWaitDialog();
				ToastUtil.makeText("本书暂时没有提供试读哟~点击购买，畅读好书！",Toast.LENGTH_LONG);
			}
		});
	}

	/* 下载 isTryRead 是否试读*/
	private void downLoad(String downUrl, String localurl,boolean isTryRead) {
		DownloadController.DownloadTask task = LocalApp.getInstance().mDownloadController.getDownloadTask(downUrl);
		if (task == null|| task.getStatus()!=AsyncTaskWrapper.Status.RUNNING) {
			if (bookEntity!=null && LocalApp.getInstance().mBookController.getBookEntityManager()!=null) {
				if (isTryRead)
					bookEntity.setBookSource(2);
				else{
					//如果已下载过试读书，先删除
					if (bookEntity.getBookSource()==2 && bookEntity.getDowloadIsOK()==1) {
						if (new File(bookEntity.getLocalURL()).exists()) {
							new File(bookEntity.getLocalURL()).delete();
						}
						BookEntity book =LocalApp.getInstance().mBookController.getBookEntityManager().queryByBookId(bookEntity.getBookID());
						if (book!=null) {
							try {
								LocalApp.getInstance().mBookController.getBookEntityManager().remove(book);
							} catch (SQLException e) {
								LogUtil.e(TAG,e.toString());
							}
						}
					}
					bookEntity.setBookSource(3);
				}
				bookEntity.setUserID(UserEntity.getInstance().getUserID());
				bookEntity.setUserpwd(UserEntity.getInstance().getPwd());
				bookEntity.setUsername(UserEntity.getInstance().getUserName());
				bookEntity.setBookDownUrl(downUrl);
				LocalApp.getInstance().mBookController.addBook(bookEntity);
			}
			
			btnTry.setClickable(false);
			btnBuy.setClickable(false);
			LocalApp.getInstance().mDownloadController.downloadFileAsync(downUrl,localurl);
		}
	}

	/**
	 * Binds each Comment in the list to one row; the activity reads and extends that list through
	 * getList.
	 */
	protected class BookCommentsAdapter extends BaseListAdapter {

		public BookCommentsAdapter(Context context, List mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void setView(int position, Object obj, BaseViewHolder helper) {
			final Comment comment = (Comment) obj;

			CircleImageView ivAvatar = helper.getView(R.id.iv_avatar);
			TextView tvDate = helper.getView(R.id.tv_date);
			TextView tvCommentator = helper.getView(R.id.tv_commentator);
			TextView tvContent = helper.getView(R.id.tv_content);
			View contentDivider = helper.getView(R.id.content_divider);
			LinearLayout root = helper.getView(R.id.comment_root);
			
			Glide.with(BookDetailsActivity.this).load(comment.avatar)
					.placeholder(R.drawable.no_image).dontAnimate()
					.into(ivAvatar);
			
			
			// After a login check, a tap copies the current book's cover, author and name onto the
			// comment and passes it in the bundle, so the comment detail screen can show the book.
			// This needs bookEntity loaded, which holds whenever comments are listed.
			root.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					if(!IntentUtil.verifyLogin(BookDetailsActivity.this,TAG)){
						return;
					}
					Bundle bundle = new Bundle();
					comment.setCoverimg(bookEntity.getCoverimg());
					comment.setAuthor(bookEntity.getAuthor());
					comment.setBookName(bookEntity.getBookName());
					
					bundle.putSerializable("obj",comment);
					IntentUtil.forWordCommonActivity(BookDetailsActivity.this,"comment_detail",bundle);
				}
			});

			// The divider is hidden under the last row only.
			if(position == getCount()-1){
				contentDivider.setVisibility(View.GONE);
			}else{
				contentDivider.setVisibility(View.VISIBLE);
			}
			if (comment.date!=null) {
				// Only the first 10 characters of the date are shown: a 19-character value keeps
				// its first 10, and a shorter value is shown whole.
				tvDate.setText(comment.date.length()>=10?comment.date.substring(0, 10):comment.date);
			}else{
				tvDate.setText("");
			}
			if (comment.commentator!=null) {
				tvCommentator.setText(comment.commentator);
			}else{
				tvCommentator.setText("");
			}
			if (comment.content!=null) {
				tvContent.setText(comment.content);
			}else{
				tvContent.setText("");
			}
		}
	}
}
