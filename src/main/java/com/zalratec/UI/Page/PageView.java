/*
 * Draws one page of a book as a View. onDraw paints the configured background, has ReaderSDKBase
 * render the page into a bitmap sized to the content rect, then draws the section title, clock,
 * battery icon, page/total and, for a bookmarked page, a red mark. The bitmap is rendered only
 * when it is first made or the content size changes, so later redraws from battery, time or
 * bookmark changes reuse it. A page is located by section index and page within the section;
 * attaching it registers it with the activity for battery and time updates.
 */
package com.zalratec.UI.Page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.zalratec.Contant.Contant;
import com.zalratec.Entity.BookMarkEntityManager;
import com.zalratec.Entity.ReadConfigEntity;
import com.zalratec.Entity.SectionInfoEntityManager;
import com.zalratec.SDK.ReaderSDKBase;
import com.zalratec.UI.Listener.BatteryAndTimeChangedListener;
import com.zalratec.UI.ReaderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One page of the book: the engine draws its text (or the PDF page) into a bitmap, and the view
 * adds the section title above it and the time, battery and page number below it.
 */
public class PageView extends View implements BatteryAndTimeChangedListener {
	protected final ReaderSDKBase mReaderSDK;
	protected final int mSectionIndex;
	protected final int mSectionPage;
	/**
	 * Cached render of the page; freed when the view leaves the window and rebuilt on the next
	 * draw.
	 */
	private Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageView(Context context, ReaderSDKBase readerSDK, int sectionIndex, int sectionPage) {
		super(context);
		mReaderSDK = readerSDK;
		mSectionIndex = sectionIndex;
		mSectionPage = sectionPage;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering on attach lets the activity's battery and time updates redraw this page.
		if (getContext() instanceof ReaderActivity)
			((ReaderActivity) getContext()).regesterBatteryAndTimeChangedListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Frees the bitmap's pixels once off screen; if the view is drawn again, onDraw makes and
		// renders a new one.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/** Where the page's content goes: the reader's page rect, or the whole view for PDF. */
	private Rect getContentRect() {
		// A view not yet laid out (width 0) gets an empty rect, and onDraw then paints only the
		// background. Otherwise the SDK's page rect is cut to the view's size.
		if (mReaderSDK.getDocType() == Contant.BookType.PDF || getWidth() == 0)
			return new Rect(0, 0, getWidth(), getHeight());
		Rect rect = mReaderSDK.getPageRect();
		return new Rect(rect.left, rect.top, Math.min(rect.right, getWidth()), Math.min(rect.bottom, getHeight()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ReadConfigEntity config = ReadConfigEntity.getInstance(getContext());
		canvas.drawColor(Color.parseColor(config.getBgColor()));
		Rect content = getContentRect();
		if (content.width() <= 0 || content.height() <= 0)
			return;
		// Renders only when there is no bitmap or its size differs, so invalidate alone never
		// re-renders the page text.
		if (mBitmap == null || mBitmap.getWidth() != content.width() || mBitmap.getHeight() != content.height()) {
			if (mBitmap != null)
				mBitmap.recycle();
			mBitmap = Bitmap.createBitmap(content.width(), content.height(), Bitmap.Config.ARGB_8888);
			mBitmap.eraseColor(Color.TRANSPARENT);
			mReaderSDK.renderPage(mSectionIndex, mSectionPage, mBitmap);
		}
		canvas.drawBitmap(mBitmap, content.left, content.top, null);

		// Text size follows the top margin: half of it, held between 12 and 28, or 16 with no top
		// margin. Top 40 gives 20, 80 gives 28, 10 gives 12.
		int textSize = Math.max(12, content.top > 0 ? Math.min(content.top / 2, 28) : 16);
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.parseColor(config.getFontColor()));
		int margin = textSize / 2;
		canvas.drawText(getSctionTitleBySectionindex(), margin, margin + textSize, mPaint);
		int bottom = getHeight() - margin;
		if (getContext() instanceof ReaderActivity) {
			ReaderActivity activity = (ReaderActivity) getContext();
			canvas.drawText(activity.getTime().trim(), margin, bottom, mPaint);
			Bitmap battery = activity.getBatteryBitmap();
			// The icon is a square of textSize three text sizes right of the margin: textSize 20
			// and margin 10 place it from x 70 to 90.
			if (battery != null && !battery.isRecycled())
				canvas.drawBitmap(battery, null, new Rect(margin + textSize * 3, bottom - textSize, margin + textSize * 4, bottom), null);
		}
		// While paging the count may be 0 or short, so the total is at least this page's number:
		// page index 4 with count 0 shows 5/5.
		String number = (getCurPageIndex() + 1) + "/" + Math.max(mReaderSDK.getBookPageCount(), getCurPageIndex() + 1);
		canvas.drawText(number, getWidth() - margin - mPaint.measureText(number), bottom, mPaint);
		if (getCurBookMark() != null) {
			// A bookmarked page shows a ribbon at the top right corner.
			mPaint.setColor(Color.RED);
			// With margin 10 it spans x from width - 30 to width - 10 and y from 0 to 30.
			canvas.drawRect(getWidth() - 3 * margin, 0, getWidth() - margin, 3 * margin, mPaint);
		}
	}

	@Override
	public void batteryChanged() {
		// postInvalidate lets these callbacks come from any thread.
		postInvalidate();
	}

	@Override
	public void timeChanged() {
		postInvalidate();
	}

	/** The page's number in the whole book, counted from 0. */
	public int getCurPageIndex() {
		if (mReaderSDK.getDocType() == Contant.BookType.PDF)
			return mSectionPage;
		// A section not yet paged has no entity, so the number falls back to the page within the
		// section.
		SectionInfoEntityManager.SectionInfoEntity entity = mReaderSDK.getSectionInfoEntityManager().getBySection(mSectionIndex);
		return entity == null ? mSectionPage : entity.mStartPageIndex + mSectionPage;
	}

	public String getSctionTitleBySectionindex() {
		// For PDF the title is looked up by page, otherwise by section.
		return mReaderSDK.getSectionTitle(mReaderSDK.getDocType() == Contant.BookType.PDF ? mSectionPage : mSectionIndex);
	}

	/** Where the page starts in the text; fixed pages (PDF) have none. */
	public byte[] getReaderPos() {
		// A null here leaves ReaderViewPagerAdapter with no text position to restore after paging.
		return null;
	}

	public int getSectionIndex() {
		return mSectionIndex;
	}

	public int getSectionPage() {
		return mSectionPage;
	}

	public BookMarkEntityManager.BookMarkEntity getCurBookMark() {
		// Found by section and section page; a null result turns the ribbon off in onDraw.
		return mReaderSDK.getBookMarkEntityManager().getChildByPage(mSectionIndex, mSectionPage);
	}

	public void removeBookMark() {
		mReaderSDK.getBookMarkEntityManager().remove(getCurBookMark());
		// invalidate redraws only the overlay over the cached bitmap, which is enough to drop the
		// ribbon.
		invalidate();
	}

	public void createBookMark() {
		// Minute-precision local time in the form the bookmark list shows; the mark also keeps the
		// title, section, page and text position.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
		mReaderSDK.getBookMarkEntityManager().add(new BookMarkEntityManager.BookMarkEntity(
				getSctionTitleBySectionindex(), time, mSectionIndex, mSectionPage, getReaderPos()));
		invalidate();
	}
}
