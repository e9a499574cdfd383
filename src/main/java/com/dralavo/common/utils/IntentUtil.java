/*
 * Starts the app's screens from one place: most methods build an explicit Intent for a target
 * activity, add the string extras that screen reads, and call startActivity on the given Context.
 * Several entry points first call verifyLogin, which sends a signed-out user to the login screen
 * and stops the requested navigation when the tag is a protected one. Web pages are built from URL
 * templates held in LocalApp.getResourcesInfo(), with placeholders replaced by the current user
 * ID, book ID or product ID. When that info or its template is missing or empty, these methods
 * return without opening anything.
 */
package com.dralavo.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.LocalApp;
import com.dralavo.controller.ReaderController;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.ui.BookCitySearchActivity;
import com.dralavo.ui.BookDetailsActivity;
import com.dralavo.ui.MainActivity;
import com.dralavo.ui.Pay.ReadPoint.AddReadPointChannelActivity;
import com.dralavo.ui.Pay.ReadPoint.SelectPayActivity;
import com.dralavo.ui.Pay.RedemptionCode.RedemptionCodeSubjectActivity;
import com.dralavo.ui.SubjectActivity;
import com.dralavo.ui.base.activity.CommonActivity;
import com.dralavo.ui.base.activity.CommonWebViewActivity;
import com.dralavo.ui.base.activity.HtmlActivity;
import com.dralavo.ui.bookimports.CaptureActivity;
import com.dralavo.ui.launch.SortPageListActivity;

public class IntentUtil {

	public static void forWardActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}

	public static void forWardActivity(Context context, Class<?> cls,
			Bundle bundle) {
		Intent intent = new Intent(context, cls);
		// putExtras copies the bundle's entries into the intent as top-level extras, so the target
		// reads them directly; forWordCommonActivity instead nests its bundle under the single key
		// "bundle".
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * The tag is used as both the extra key and its value. The launch happens only when
	 * verifyLogin returns true; otherwise the login screen has already been started in its place.
	 */
	public static void forWordCommonActivity(Context context, String value) {
		if (verifyLogin(context, value)) {
			Intent mIntent = new Intent(context, CommonActivity.class);
			mIntent.putExtra(value, value);
			context.startActivity(mIntent);
		}
	}

	public static void forWordCommonActivity(Context context, String value,
			Bundle bundle) {
		if (verifyLogin(context, value)) {
			Intent mIntent = new Intent(context, CommonActivity.class);
			mIntent.putExtra(value, value);
			// The caller's bundle is stored as one nested Bundle under "bundle", not merged into
			// the intent's own extras.
			mIntent.putExtra("bundle", bundle);
			context.startActivity(mIntent);
		}
	}

	/**
	 * Returns true without checking login for any tag outside the fixed list below, and returns
	 * true for a listed tag while the user is signed in. For a listed tag with no login, it opens
	 * CommonActivity with the "login" extra and returns false, so callers must skip their own
	 * navigation. tag must be non-null because equals is called on it.
	 */
	public static boolean verifyLogin(Context context, String tag) {
		if ((tag.equals("user_info") || tag.equals("menus_coupons")
				|| tag.equals("menus_sign") || tag.equals("my_comment")
				|| tag.equals("draw") || tag.equals("Readpoint")
				|| tag.equals(BookDetailsActivity.TAG) || tag.equals(RedemptionCodeSubjectActivity.TAG))) {
			if (!UserEntity.getInstance().getLoginstate()) {
				Intent mIntent = new Intent(context, CommonActivity.class);
				mIntent.putExtra("login", "login");
				context.startActivity(mIntent);
				return false;
			}
		}
		return true;
	}

	public static void forWordMyReadpoint(Context context) {
		if (verifyLogin(context, "Readpoint")) {
			if (LocalApp.getResourcesInfo() != null) {
				// An empty template stops here silently, with no error or login screen shown.
				if (TextUtils.isEmpty(LocalApp.getResourcesInfo().userReadpoint))
					return;
				try {
					String readpoint = LocalApp.getResourcesInfo().userReadpoint;
					// If getUserID returns null, String.replace throws NullPointerException; the
					// catch below only logs it, so no page opens.
					readpoint = readpoint.replace("{userId}",
							UserEntity.getInstance().getUserID());
					Intent intent = new Intent(context,
							CommonWebViewActivity.class);
					intent.putExtra("WEBVIEWURL", readpoint);
					intent.putExtra("TITLE", context.getString(R.string.my_readpoint));
					context.startActivity(intent);
				} catch (NullPointerException ex) {
					LogUtil.e(ex.toString());
				}

			}
		} else {
			return;
		}
	}

	/**
	 * Each call logs ten analytics events, funnel01 through funnel10, before opening
	 * BookDetailsActivity with BOOKID and PRODUCTID. This method does not call verifyLogin itself.
	 */
	public static void forWordBookDeatails(Context context, String bookid,
			String productid) {
		MobclickAgent.onEvent(context, "funnel01_bookdetail");
		MobclickAgent.onEvent(context, "funnel02_bookdetail");
		MobclickAgent.onEvent(context, "funnel03_bookdetail");
		MobclickAgent.onEvent(context, "funnel04_bookdetail");
		MobclickAgent.onEvent(context, "funnel05_bookdetail");
		MobclickAgent.onEvent(context, "funnel06_bookdetail");
		MobclickAgent.onEvent(context, "funnel07_bookdetail");
		MobclickAgent.onEvent(context, "funnel08_bookdetail");
		MobclickAgent.onEvent(context, "funnel09_bookdetail");
		MobclickAgent.onEvent(context, "funnel10_bookdetail");
		Intent intent = new Intent();
		intent.setClass(context, BookDetailsActivity.class);
		intent.putExtra("BOOKID", bookid);
		intent.putExtra("PRODUCTID", productid);
		context.startActivity(intent);
	}

	/**
	 * 扫描二维码
	 * 
	 * @param context
	 */
	public static void forwardCaptureActivity(Context context) {
		Intent intent = new Intent(context, CaptureActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 兑换码免费书籍
	 * 
	 * @param context
	 */
	public static void forwardRedemptionCodeSubjectActivity(Context context,
			String code) {
		Intent intent2Redemption = new Intent(context,
				RedemptionCodeSubjectActivity.class);
		intent2Redemption.putExtra("REDEMPTIONCODE", code);
		context.startActivity(intent2Redemption);
	}

	/**
	 * Here the caller chooses SOURCE_TYPE. The three SortPageListActivity helpers below fix it to
	 * SOURCE_CLASSIFY, SOURCE_LOOKOTHERBOOK or SOURCE_SENIORITY and add the id that mode needs.
	 */
	public static void forwardSortPageListActivity(Context context, String type) {
		Intent intent = new Intent(context, SortPageListActivity.class);
		intent.putExtra("SOURCE_TYPE", type);
		context.startActivity(intent);
	}

	public static void forwardCID(Context context, String cid, String title) {
		Intent intent = new Intent(context, SortPageListActivity.class);
		intent.putExtra("CID", cid);
		intent.putExtra("SOURCE_TYPE",
				"SOURCE_CLASSIFY");
		intent.putExtra("TITLE", title);
		context.startActivity(intent);
	}

	public static void forwardLookOtherBook(Context context, String bookid) {
		Intent intent = new Intent(context, SortPageListActivity.class);
		intent.putExtra("BOOKID", bookid);
		intent.putExtra("SOURCE_TYPE",
				"SOURCE_LOOKOTHERBOOK");
		context.startActivity(intent);
	}

	public static void forwardRank(Context context, String rankid, String title) {
		Intent intent = new Intent(context, SortPageListActivity.class);
		intent.putExtra("RANKID", rankid);
		intent.putExtra("SOURCE_TYPE",
				"SOURCE_SENIORITY");
		intent.putExtra("TITLE", title);
		context.startActivity(intent);
	}

	/**
	 * The subject id travels under the key topialID, spelled as it stands, which is the key
	 * SubjectActivity has to look up.
	 */
	public static void forwardSubject(Context context, String topid, String type) {
		LogUtil.e("topid=" + topid + ",type=" + type);
		Intent intent = new Intent(context, SubjectActivity.class);
		intent.putExtra("topialID", topid);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * 电子书，立即支付
	 * 
	 * @param context
	 * @param bookID
	 * @param productID
	 */
	public static void jumpToPayImmediately(Context context, String bookID,
			String productID) {
		String readpointUrl;
		if (LocalApp.getResourcesInfo() != null) {
			readpointUrl = LocalApp.getResourcesInfo().addReadpointHtml;
		} else {
			readpointUrl = null;
		}
		// Any empty piece aborts silently. This includes a missing ResourcesInfo, which leaves
		// readpointUrl null.
		if (TextUtils.isEmpty(readpointUrl) || TextUtils.isEmpty(bookID)
				|| TextUtils.isEmpty(productID)) {
			return;
		}
		// Four placeholders are replaced one after another. The patterns escape the braces, which
		// is the regex form of the literal text, such as {userID}.
		readpointUrl = StringUtils.toRegex("\\{userID\\}", readpointUrl,
				UserEntity.getInstance().getUserID());
		readpointUrl = StringUtils.toRegex("\\{bookID\\}", readpointUrl, bookID);
		readpointUrl = StringUtils.toRegex("\\{productID\\}", readpointUrl,
				productID);
		readpointUrl = StringUtils.toRegex("\\{OSType\\}", readpointUrl,
				"android");
		// 附加优惠信息参数
		if (TextUtils.equals(LocalApp.getInstance().payDataController
				.getPreferentialType(), "1")) {
			readpointUrl += "&preferentialType="
					+ LocalApp.getInstance().payDataController
							.getPreferentialType() + "&"
					+ "preferentialId="
					+ LocalApp.getInstance().payDataController
							.getPreferentialId();
		}
		Intent intent = new Intent();
		// Payment opens in HtmlActivity, while the other web pages in this class use
		// CommonWebViewActivity.
		intent.setClass(context, HtmlActivity.class);
		intent.putExtra("WEBVIEWURL", readpointUrl);
		intent.putExtra("TITLE", context.getResources().getString(
				R.string.pay_immediately));

		context.startActivity(intent);
	}

	public static void forwardAddReadPointChannel(Context context,
			String readpointId) {
		Intent intent = new Intent(context, AddReadPointChannelActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP makes Android close the activities above an existing instance of
		// this screen in the task, instead of stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("READPOINTID", readpointId);
		context.startActivity(intent);
	}

	/**
	 * 跳转到支付选择界面
	 * 
	 */
	public static void jumpToSelectPayActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SelectPayActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到阅读器界面
	 * 
	 * @param bookEntity
	 */
	public static void jumpToRead(Context context, BookEntity bookEntity) {
		// Opening a book is handed entirely to the ReaderController singleton; no Intent is built
		// here.
		ReaderController.getInstance().openBook(context, bookEntity);
	}

	public static void forWordCommonWebViewActivity(Context context,
			String url, String title) {
		Intent intent = new Intent(context, CommonWebViewActivity.class);
		intent.putExtra("WEBVIEWURL", url);
		intent.putExtra("TITLE", title);
		context.startActivity(intent);
	}

	/**
	 * 跳转到抽奖记录界面
	 * 
	 */
	public static void forWordDrawLog(Context context) {
		// No login check is made here. Every occurrence of the bare text userId, without braces,
		// is replaced by the user ID.
		if (LocalApp.getResourcesInfo() != null) {
			if (TextUtils.isEmpty(LocalApp.getResourcesInfo().drawLogUrl))
				return;
			String drawLogUrl = LocalApp.getResourcesInfo().drawLogUrl;
			drawLogUrl = drawLogUrl.replace("userId", UserEntity.getInstance()
					.getUserID());
			Intent intent = new Intent(context, CommonWebViewActivity.class);
			intent.putExtra("WEBVIEWURL", drawLogUrl);
			intent.putExtra("TITLE", context.getString(R.string.title_lottery_log));
			context.startActivity(intent);
		}
	}

	/**
	 * 进入数字目录界面
	 * 
	 * @param context
	 * @param bookid
	 */
	public static void jumpToCatalogue(Context context, String bookid) {
		// Does nothing when offline, when the chapter URL template is missing, or when the
		// template lacks the text bookId. Otherwise that text is replaced with the given book ID
		// through StringUtils.toRegex.
		if (NetWorkUtil.isConnectingToInternet(context)) {
			if (LocalApp.getResourcesInfo() != null
					&& !TextUtils.isEmpty(LocalApp.getResourcesInfo().bookChapterUrl)) {
				String directoryURL = LocalApp.getResourcesInfo().bookChapterUrl;
				if (!TextUtils.isEmpty(directoryURL)
						&& directoryURL.contains("bookId")) {
					directoryURL = StringUtils.toRegex("bookId", directoryURL,
							bookid);
				} else {
					directoryURL = null;
				}
				if (!TextUtils.isEmpty(directoryURL)) {
					Intent intent = new Intent();
					intent.setClass(context, HtmlActivity.class);
					intent.putExtra("WEBVIEWURL", directoryURL);
					intent.putExtra("TITLE", "目录");
					context.startActivity(intent);
				}

			}
		}
	}

	public static void forWordSearch(Context context, String key) {
		Intent intent = new Intent(context, BookCitySearchActivity.class);
		intent.putExtra("key", key);
		context.startActivity(intent);
	}

	public static void forWordMainActivity(Context mContext) {
		Intent intent = new Intent(mContext, MainActivity.class);
		mContext.startActivity(intent);

	}
	
	/**
	 * The flag brings the user back to an existing MainActivity in the task and drops the screens
	 * above it.
	 */
	public static void forWordMainActivityClear(Context mContext) {
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除顶部
		mContext.startActivity(intent);
	}

	/**
	 * 全局跳转选项活动中心
	 */
	public static void forWordMissionCenter(Context context) {
		// Reuses the "Readpoint" tag so the login check applies. It then needs a network
		// connection before building the page from activityUrl, filling in {userId} and {osType}.
		if (verifyLogin(context, "Readpoint")) {
			if (!NetWorkUtil.isConnectingToInternet(context)) {
				return;
			}

			if (LocalApp.getResourcesInfo() != null) {
				if (TextUtils.isEmpty(LocalApp.getResourcesInfo().activityUrl))
					return;
				String activityUrl = LocalApp.getResourcesInfo().activityUrl;
				activityUrl = activityUrl.replace("{userId}", UserEntity
						.getInstance().getUserID());
				activityUrl = activityUrl.replace("{osType}", "android");
				Intent intent = new Intent(context,
						CommonWebViewActivity.class);
				intent.putExtra("WEBVIEWURL", activityUrl);
				intent.putExtra("TITLE", context.getString(R.string.mission));
				context.startActivity(intent);
			}
		} else {
			return;
		}
	}

}
