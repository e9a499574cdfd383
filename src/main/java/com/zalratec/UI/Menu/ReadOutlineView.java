/*
 * Shows the book's catalogue and bookmarks on two tabs of a ViewFlipper, each list fed by an
 * OutlineAdapter that reads straight from the ReaderSDKBase held by the ReaderActivity, so
 * notifyDataSetChanged is enough to re-read it. Choosing an entry turns it into a section and
 * page, asks the activity to go there and switches back to reading. regesterListener is meant to
 * be called when the view is shown, so paging events keep page numbers current; removeListener
 * ends that.
 */
package com.zalratec.UI.Menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sytalio.R;
import com.zalratec.Contant.Contant;
import com.zalratec.Entity.BookMarkEntityManager;
import com.zalratec.Entity.DirInfoEntity;
import com.zalratec.Entity.SectionInfoEntityManager;
import com.zalratec.SDK.ReaderSDKBase;
import com.zalratec.UI.Listener.IReaderEventListener;
import com.zalratec.UI.Listener.PagingCallBackEx;
import com.zalratec.UI.ReaderActivity;

import java.util.List;

/**
 * The catalogue and the bookmarks of the book, on two tabs. Choosing an entry goes to its page.
 */
public class ReadOutlineView extends LinearLayout implements PagingCallBackEx {
	private final ReaderActivity mActivity;
	private final Contant.BookType mBookType;
	/**
	 * Child 0 is the catalogue and child 1 the bookmarks, picked by the tab radio group below.
	 */
	private final ViewFlipper mFlipper;
	private final ListView mCatalogue;
	private final ListView mBookmarks;
	/**
	 * Visible only while there are no bookmarks; updated by refresh.
	 */
	private final View mNothing;
	private final OutlineAdapter mCatalogueAdapter = new OutlineAdapter(true);
	private final OutlineAdapter mBookmarkAdapter = new OutlineAdapter(false);

	public ReadOutlineView(Context context, Contant.BookType type, IReaderEventListener listener) {
		super(context);
		mActivity = (ReaderActivity) context;
		mBookType = type;
		LayoutInflater.from(context).inflate(R.layout.layout_reader_outline, this, true);
		mFlipper = (ViewFlipper) findViewById(R.id.vf);
		mCatalogue = (ListView) findViewById(R.id.lv1);
		mBookmarks = (ListView) findViewById(R.id.lv2);
		mNothing = findViewById(R.id.ll_nothing);
		mCatalogue.setAdapter(mCatalogueAdapter);
		mBookmarks.setAdapter(mBookmarkAdapter);
		((RadioGroup) findViewById(R.id.rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mFlipper.setDisplayedChild(checkedId == R.id.rb1 ? 0 : 1);
			}
		});
		mCatalogue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For PDF a catalogue entry is a file page, so it goes to section 0 at that page,
				// with a negative start clamped to 0; for reflowed books the section page comes
				// from the SDK.
				DirInfoEntity entity = getSDK().getDirInfoEntitys().get(position);
				if (mBookType == Contant.BookType.PDF)
					jump(0, Math.max(entity.mStartPageIndex, 0));
				else
					jump(entity.mSectionIndex, entity.getSectionPageIndex(getSDK()));
			}
		});
		mBookmarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If the manager returns null for this position, nothing happens.
				BookMarkEntityManager.BookMarkEntity bookMark = getSDK().getBookMarkEntityManager().getChildAt(position);
				if (bookMark != null)
					jump(bookMark.mSectionIndex, bookMark.getSectionPage(getSDK()));
			}
		});
	}

	private ReaderSDKBase getSDK() {
		return mActivity.getReaderSDK();
	}

	private void jump(int sectionIndex, int sectionPage) {
		// The jump is asked for first, then the layout goes back to reading.
		mActivity.onJumpToSectionPage(sectionIndex, sectionPage);
		mActivity.setReadLayoutState(Contant.ReadLayoutState.READ);
	}

	/** Called when the view is shown: fills both lists and follows the paging. */
	public void regesterListener() {
		// Registers before refreshing, so paging results that arrive later refresh the lists too.
		mActivity.regesterPagingCallBackExCatalogue(this);
		refresh();
	}

	public void removeListener() {
		mActivity.removePagingCallBackExCatalogue();
	}

	private void refresh() {
		mNothing.setVisibility(getSDK().getBookMarkEntityManager().getCount() == 0 ? VISIBLE : GONE);
		mCatalogueAdapter.notifyDataSetChanged();
		mBookmarkAdapter.notifyDataSetChanged();
	}

	@Override
	public void onInitPaging(boolean isPaging) {
	}

	@Override
	public void onAsynPaged(int pageCount) {
		refresh();
	}

	@Override
	public void onAsynSectionPaged(SectionInfoEntityManager.SectionInfoEntity sectionEntity) {
		// Per section only the catalogue is refreshed; both lists and the empty notice are
		// refreshed in onAsynPaged.
		mCatalogueAdapter.notifyDataSetChanged();
	}

	/** Book page number of a section page, or "" while its section isn't paged. */
	private String pageNumber(int sectionIndex, int sectionPage) {
		// PDF pages are numbered directly; other books add the section's first book page, so start
		// 40 with section page 2 gives 43. A section not paged yet has no entity and shows an
		// empty string.
		if (mBookType == Contant.BookType.PDF)
			return String.valueOf(sectionPage + 1);
		SectionInfoEntityManager.SectionInfoEntity entity = getSDK().getSectionInfoEntityManager().getBySection(sectionIndex);
		return entity == null ? "" : String.valueOf(entity.mStartPageIndex + sectionPage + 1);
	}

	private class OutlineAdapter extends BaseAdapter {
		private final boolean mIsCatalogue;

		OutlineAdapter(boolean isCatalogue) {
			mIsCatalogue = isCatalogue;
		}

		@Override
		public int getCount() {
			// With no SDK yet both lists are empty.
			if (getSDK() == null)
				return 0;
			return mIsCatalogue ? getSDK().getDirInfoEntitys().size() : getSDK().getBookMarkEntityManager().getCount();
		}

		@Override
		public Object getItem(int position) {
			return mIsCatalogue ? getSDK().getDirInfoEntitys().get(position) : getSDK().getBookMarkEntityManager().getChildAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mIsCatalogue) {
				if (convertView == null)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_catalogue_list, parent, false);
				List<DirInfoEntity> entities = getSDK().getDirInfoEntitys();
				DirInfoEntity entity = entities.get(position);
				TextView title = (TextView) convertView.findViewById(R.id.tv_catalgue_title);
				title.setText(entity.mTitle);
				// Indents each entry 24 px per catalogue level, so level 2 starts 48 px in.
				title.setPadding(entity.mLevel * 24, 0, 0, 0);
				// A negative page leaves the number blank.
				int page = mBookType == Contant.BookType.PDF ? entity.mStartPageIndex : entity.getSectionPageIndex(getSDK());
				((TextView) convertView.findViewById(R.id.tv_catalgue_count)).setText(page < 0 ? "" : pageNumber(entity.mSectionIndex, page));
			} else {
				if (convertView == null)
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_bookmark_list, parent, false);
				BookMarkEntityManager.BookMarkEntity bookMark = getSDK().getBookMarkEntityManager().getChildAt(position);
				((TextView) convertView.findViewById(R.id.tv_read_ma_title)).setText(bookMark.mTitle);
				((TextView) convertView.findViewById(R.id.tv_read_ma_time)).setText(bookMark.mTimeOfRecord);
				((TextView) convertView.findViewById(R.id.jump)).setText(pageNumber(bookMark.mSectionIndex, bookMark.getSectionPage(getSDK())));
			}
			return convertView;
		}
	}
}
