/*
 * Maps a book's type, detected from its file-name suffix, to the matching reader parts: the SDK
 * object, the page view, the DRM licence client, the pager adapter and the menu, outline and
 * search views. The factories that branch on BookType log an error and return null when no branch
 * handles the type, so callers must check the result. The DRM factory also writes the shared
 * licence-server address onto BaseFoac before building a client, so it applies to every later
 * request by any client.
 */
package com.zalratec.Helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.sytalio.R;
import com.zalratec.Contant.Contant.BookResource;
import com.zalratec.Contant.Contant.BookType;
import com.zalratec.SDK.ReaderSDKBase;
import com.zalratec.SDK.ReaderSDKFixtEpub;
import com.zalratec.SDK.ReaderSDKFixtPdf;
import com.zalratec.SDK.ReaderSDKFixtTxt;
import com.zalratec.SDK.drm.BaseFoac;
import com.zalratec.SDK.drm.EpubFoac;
import com.zalratec.SDK.drm.PdfFoac;
import com.zalratec.UI.Flip.ReaderViewPagerAdapter;
import com.zalratec.UI.Flip.ReaderViewPagerPdfAdapter;
import com.zalratec.UI.Listener.IReadSettingMenuEventListenter;
import com.zalratec.UI.Listener.IReaderEventListener;
import com.zalratec.UI.Menu.ReadMenuGroup;
import com.zalratec.UI.Menu.ReadOutlineView;
import com.zalratec.UI.Menu.ReadSearchView;
import com.zalratec.UI.Page.PageView;
import com.zalratec.UI.Page.PageViewExEpub;

@SuppressLint("DefaultLocale")
public class ReaderFactory {

	private static final String TAG = "ReaderActivity";

	/**
	 * EPUB, TXT and PDF each get their own SDK subclass built from bookmarkFileName. Any other
	 * type, including UNKNOWN, is logged and yields null.
	 */
	public static ReaderSDKBase createReaderSDKByType(Context context, BookType type, String bookmarkFileName) {

		ReaderSDKBase reader = null;
		if (type == BookType.EPUB) {
			reader = new ReaderSDKFixtEpub(bookmarkFileName);
		} else if (type == BookType.TXT) {
			reader = new ReaderSDKFixtTxt(bookmarkFileName);
		} else if (type == BookType.PDF) {
			reader = new ReaderSDKFixtPdf(bookmarkFileName);
		} else {
			Log.e(TAG, "---------Error:createReaderSDKByType Faile------------不支持的类型:" + BookType.UNKNOWN);
			return null;
		}
		return reader;
	}

	/**
	 * Only EPUB and TXT produce a view, and both use PageViewExEpub. PDF falls into the error
	 * branch and yields null, like UNKNOWN.
	 */
	public static PageView createPageViewByType(BookType type, Context context, ReaderSDKBase reader, int sectionIndex, int sectionPageNumber) {

		PageView pageView = null;

		if (type == BookType.EPUB) {
			pageView = new PageViewExEpub(context, reader, sectionIndex, sectionPageNumber);
		} else if (type == BookType.TXT) {
			pageView = new PageViewExEpub(context, reader, sectionIndex, sectionPageNumber);
		} else {
			Log.e(TAG, "---------Error:createPageViewByType Faile------------不支持的类型:" + BookType.UNKNOWN);
			return null;
		}
		return pageView;

	}

	/**
	 * Only EPUB and PDF get a licence client here, and TXT returns null. Only the EPUB client
	 * receives the Context.
	 */
	public static BaseFoac createDrmObject(BookType type, String filePath, String userID, String userName,String password, Context context) {
		BaseFoac baseFoac = null;
		// SERVICE_URL is static, so this assignment changes the server for every BaseFoac,
		// including ones already built. It runs before the type check, so even an unsupported type
		// overwrites it.
		BaseFoac.SERVICE_URL = context.getString(R.string.drm_formal);
		if (type == BookType.EPUB) {
			baseFoac = new EpubFoac(filePath, userID,userName,password,context);
		} else if (type == BookType.PDF) {
			baseFoac = new PdfFoac(filePath, userID,userName,password);
		} else {
			Log.e(TAG, "---------Error:createDrmObject Faile------------不支持的类型:" + BookType.UNKNOWN);
			return null;
		}
		return baseFoac;
	}
	
	public static PagerAdapter createAdapter(BookType type, Context context, ViewPager pager,
			ReaderSDKBase readerSDK,BookResource bookResource) {
		PagerAdapter adapter = null;
		 if (type == BookType.EPUB||type == BookType.TXT) {
			// The last constructor argument is true only when the book comes from
			// BookResource.TRY. EPUB and TXT share this ViewPager-aware adapter, while the PDF
			// adapter below is not given the pager.
			adapter = new ReaderViewPagerAdapter(context, pager, readerSDK,bookResource==BookResource.TRY?true:false);
		} else if (type == BookType.PDF ){
			adapter = new ReaderViewPagerPdfAdapter(context, readerSDK,bookResource==BookResource.TRY?true:false);
		} else {
			 Log.e(TAG, "---------Error:createAdapter Faile------------不支持的类型:" + BookType.UNKNOWN);
			 return null;
		 }
		return adapter;
	}

	public static ReadMenuGroup createReadMenuGroup(BookType type,BookResource resource, Context context,
			IReadSettingMenuEventListenter iMenuEventListenter) {

		// Unlike the factories above, the menu, outline and search factories do not branch on type
		// and never return null. Where the view's constructor takes a type, they pass it through.
		ReadMenuGroup menuGroup = null;
		menuGroup = new ReadMenuGroup(context, iMenuEventListenter,type,resource);
		return menuGroup;

	}

	public static ReadOutlineView createReadOutlineView(BookType type, Context context,
			IReaderEventListener mIReaderEventListener) {
		ReadOutlineView readOutlineView = null;
		readOutlineView = new ReadOutlineView(context,type, mIReaderEventListener);
		return readOutlineView;
	}

	public static ReadSearchView createReadSearchView(Context context,
			IReaderEventListener mIReaderEventListener) {
		ReadSearchView readSearchView = null;
		readSearchView = new ReadSearchView(context, mIReaderEventListener);
		return readSearchView;
	}

	/**
	 * 通过文件名后缀判断电子书类型
	 * @param file
	 * @return
	 */
	public static BookType getDocTypeByName(String file) {
		
		String docType="";
		// split takes a regex, so the dot is escaped. Trailing empty pieces are dropped, so
		// "readme" and "a." leave the whole name as the candidate suffix, which then maps to
		// UNKNOWN. file must be non-null.
		String[] split = file.split("\\.");
		// The guard matters for names made only of dots: "..".split gives an empty array, so
		// docType stays empty and the result is UNKNOWN.
		if(split.length>0) {
			// Upper-casing makes the match case-insensitive: "Book.Epub" gives "EPUB".
			docType = split[split.length - 1].toUpperCase();			
		}
		
		// The 9Y-prefixed suffixes map to the same types as plain EPUB and PDF. For example,
		// "novel.9ypdf" gives "9YPDF", which gives PDF.
		if("EPUB".equals(docType)||"9YEPUB".equals(docType)) {
			return BookType.EPUB;
		} else if("TXT".equals(docType)) {
			return BookType.TXT;
		} else if("PDF".equals(docType)||"9YPDF".equals(docType)) {
			return BookType.PDF;
		} else {
			return BookType.UNKNOWN;
		}
	}

}
