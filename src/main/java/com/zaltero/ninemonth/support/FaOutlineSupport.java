/*
 * Builds and serves a table of contents for an open book, choosing the PDF or EPUB path from the
 * file extension given to the constructor. For PDF, an OutlineComponent created over the shared
 * static document delivers the children of a node to result(), which replaces the shown node list.
 * For EPUB, an EpubOutlineComponent delivers items into mEPList the same way. Each load is
 * bracketed by FaStartOutline before the request and FaFinishOutline in the callback's finally
 * block. OTAdapter renders whichever list matches the extension, and FaNotifyDataSetChanged
 * refreshes it and the optional listener.
 */
package com.zaltero.ninemonth.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zaltero.Mobile.Component.Core.BaseDocumnet;
import com.Zaltero.Mobile.Component.Core.OutlineComponent;
import com.Zaltero.Mobile.Native.EMBDocBKNode;
import com.Zaltero.Mobile.Task.OTNode;
import com.Zaltero.Mobile.ePub.EpubOutlineComponent;
import com.Zaltero.Mobile.ePub.EpubOutlineComponent.OutlineItem;
import com.JoyReading.R;
import com.zaltero.ninemonth.bookshelf.reader.MarqueeText;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class FaOutlineSupport {
	private Context mContext;
	/**
	 * Trail of nodes whose children were requested, root first; a null entry stands for the top
	 * level, so its size is the current depth.
	 */
	private List<OTNode> mOTNodes;
	/**
	 * Rows currently listed for a PDF; null until the first PDF result arrives.
	 */
	private List<OTNode> mOTShowNodes;
	public OutlineComponent mOTComponent = null;
	public EpubOutlineComponent mEbOTComponent = null;
	/**
	 * Items listed for an EPUB; null until the first EPUB result arrives.
	 */
	private List<OutlineItem> mEPList;
	private LayoutInflater mInflater;
	private OTAdapter mAdapter;
	private String mFilePath;
	private OutlineListener mListener;
	Drawable mRMoreClose;
	Drawable mRMoreOpen;
	/**
	 * Shared by every instance; setBaseDocument must be called before constructing a PDF outline,
	 * because the constructor hands this value to OutlineComponent.
	 */
	static BaseDocumnet mBase;

	public FaOutlineSupport(Context context, String fpath) {
		mContext = context;
		mFilePath = fpath;
		mInflater = LayoutInflater.from(context);
		mOTNodes = new LinkedList<OTNode>();
		mOTShowNodes = new LinkedList<OTNode>();
		// Both lists end up null here; the result callback and getOTList create them on demand,
		// and FaGetShowCount reads null as not yet loaded.
		mOTNodes = null;
		mOTShowNodes = null;
		mAdapter = new OTAdapter();
		mRMoreClose = mContext.getResources().getDrawable(R.drawable.pdf_bo_item_o_more_close);
		mRMoreOpen = mContext.getResources().getDrawable(R.drawable.pdf_bo_item_o_more_open);
		// The extension test is case-insensitive, so "Book.PDF" takes this branch; a path ending
		// in neither extension creates no component and loads nothing.
		if (mFilePath.toLowerCase().endsWith(".pdf")) {
			mEbOTComponent = null;
			mOTComponent = new OutlineComponent(mBase) {
				@Override
				protected void result(EMBDocBKNode parent, List<OTNode> children) {
					try {
						if (null == mOTShowNodes) {
							mOTShowNodes = new LinkedList<OTNode>();
						}
						// The new children replace, rather than append to, the list that the
						// adapter shows.
						mOTShowNodes.clear();
						mOTShowNodes.addAll(children);
						FaNotifyDataSetChanged();
					} finally {
						// Runs even when copying or notifying throws, so every FaStartOutline
						// issued before a load is matched by a finish.
						FaFinishOutline();
					}
				}
			};
			// A null node asks for the top level and resets the trail in getOTList.
			getOTList(null);
		} else if (mFilePath.toLowerCase().endsWith(".epub")) {
			mOTComponent = null;
			mEbOTComponent = new EpubOutlineComponent() {

				@Override
				protected void result(OutlineItem arg0, ArrayList<OutlineItem> arg1) {
					try {
						if (null == mEPList) {
							mEPList = new LinkedList<OutlineItem>();
						}
						mEPList.clear();
						mEPList.addAll(arg1);
						FaNotifyDataSetChanged();
					} finally {
						FaFinishOutline();
					}
				}
			};
			getEPOTList(null);
		}
		// Called from the constructor, so the subclass override runs before the subclass's own
		// constructor body and field initializers; the hooks reached through getOTList or
		// getEPOTList above run at that point too.
		FaOTBindingListView(mAdapter);
	}

	public static void setBaseDocument(BaseDocumnet base) {
		mBase = base;
	}
	
	public int FaGetShowCount() {
		int cnt = -1;
		if (mFilePath.toLowerCase().endsWith(".pdf")) {
			// -1 means the list has not been created yet, which differs from 0 for a loaded but
			// empty outline; any non-PDF path is counted from the EPUB list.
			cnt = ((mOTShowNodes != null) ? mOTShowNodes.size() : -1);
		} else {
			cnt = ((mEPList != null) ? mEPList.size() : -1);
		}
		return cnt;
	}

	public void FaNotifyDataSetChanged() {
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
		if (null != mListener) {
			mListener.refreshOutlineResult();
		}
	}

	public int FaGetPageIdxByPosition(int index) {
		// Returns -1 for an unloaded list or an index past its end.
		return (((mOTShowNodes != null) && (index < mOTShowNodes.size()))
				? mOTShowNodes.get(index).mPageIdx : -1);
	}

	public OutlineItem FaGetEPIdxByPosition(int index) {
		return (((mEPList != null) && (mEPList.size() == 0))
				? null : (mEPList.get(index)));
	}

	protected abstract void FaStartOutline();
	protected abstract void FaFinishOutline();
	protected abstract void FaOTBindingListView(BaseAdapter base);
	/**
	 * Indent per outline level, in pixels, applied in getView.
	 */
	protected abstract float FaOTGetPaddingLeft();

	private class OTAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;
			if (mFilePath.toLowerCase().endsWith(".pdf")) {
				// Unloaded lists count as zero rows, so the list view draws nothing.
				count = (null == mOTShowNodes) ? 0 : mOTShowNodes.size();
			} else {
				count = (null == mEPList) ? 0 : mEPList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = mInflater.inflate(
					R.layout.reader_outline, null);
			Outline outline = new Outline();
			outline.tvChapter = (MarqueeText) view
					.findViewById(R.id.pdf_bo_item_o_chapter);
			outline.tvReading = (TextView) view
					.findViewById(R.id.pdf_bo_item_o_reading);
			outline.ivMore = (ImageView) view
					.findViewById(R.id.pdf_bo_item_o_more);
			outline.moreLayout = (LinearLayout) view
					.findViewById(R.id.pdf_bo_item_o_more_layout);
			if (mFilePath.toLowerCase().endsWith(".pdf")) {
				float paddingUnit = FaOTGetPaddingLeft();
				// Indent grows linearly with depth: a unit of 24 at level 2 gives 48 pixels of
				// left padding.
				int paddingLeft = (int) (paddingUnit * mOTShowNodes
						.get(position).mLevel);
				outline.tvChapter.setPadding(paddingLeft, 0, 0, 0);
				outline.tvChapter.setText(mOTShowNodes.get(position).mTitle);
				// The expand control shows only for nodes flagged as having children; its icon
				// follows isShowNext, the close icon when true and the open icon when false.
				outline.ivMore.setVisibility(mOTShowNodes.get(position).isNext ? View.VISIBLE : View.GONE);
				outline.moreLayout.setVisibility(mOTShowNodes.get(position).isNext ? View.VISIBLE : View.GONE);
				outline.ivMore.setImageDrawable(mOTShowNodes.get(position).isShowNext ? mRMoreClose : mRMoreOpen);
				outline.moreLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Flips the node's expanded flag, then loads its children through
						// getOTList, which pushes the node on the trail and replaces the whole
						// list when the result arrives rather than inserting rows under it.
						boolean isn = mOTShowNodes.get(position).isShowNext;
						mOTShowNodes.get(position).isShowNext = !isn;
						getOTList(mOTShowNodes.get(position));
						OTAdapter.this.notifyDataSetChanged();
					}
				});
			} else {
				// EPUB rows are flat: no indent and no expand control.
				OutlineItem element = mEPList.get(position);
				outline.tvChapter.setText(element.mTitle);
				outline.ivMore.setVisibility(View.GONE);
				outline.moreLayout.setVisibility(View.GONE);
				outline.ivMore.setImageDrawable(mRMoreClose);
			}
			return view;
		}

		private void setTextByOutlineHandlerTVReading(Outline outline,
				int position) {
			String reading = checkReadingCurPage(position);
			if (reading != null && !"".equals(reading)) {
				outline.tvReading.setVisibility(View.VISIBLE);
				outline.tvReading.setText(reading);
			} else {
				outline.tvReading.setVisibility(View.GONE);
			}
		}

		private String checkReadingCurPage(int outlineItemPosition) {
			return null;
		}
	}
	
	/**
	 * Optional callback told after each adapter refresh; set through setOutlienListener.
	 */
	public interface OutlineListener {
		public void refreshOutlineResult();
	}

	/**
	 * 获得OLItem的数据，找到绑定的OLItem
	 */
	public void getOTList(OTNode item) {
		// Pushes the requested node onto the trail before loading; a null node clears the trail
		// first, so after a top-level load it holds one null entry and getLevel reports 1.
		// Expanding node A, then node B, gives the trail null, A, B at depth 3.
		if (null == mOTNodes) {
			mOTNodes = new ArrayList<OTNode>(0);
		}
		if (null == item) {
			mOTNodes.clear();
		}
		mOTNodes.add(item);
		FaStartOutline();
		mOTComponent.FaLoadOutline(item);
	}
	
	public void getEPOTList(OutlineItem item) {
		// The constructor passes null here to request the top-level items.
		FaStartOutline();
		mEbOTComponent.loadChildItems(item);
	}

	/**
	 * 底下应该是父级的，点击父级节点，
	 */
	public void getOTList2(int level) {
		// 1.删除后面的数据
		int nLevel = level;
		// Expects level to be the current depth from getLevel and at least 2. With the trail null,
		// A, B and level 3, B is removed and A's children are loaded again; with level 2, the top
		// level is reloaded.
		mOTNodes.remove(nLevel - 1);
		// 2.最后一个数据重新刷新
		FaStartOutline();
		mOTComponent.FaLoadOutline(mOTNodes.get(nLevel - 2));
	}

	public int getLevel() {
		int depth = 1;
		if (mFilePath.toLowerCase().endsWith(".pdf")) {
			// EPUB outlines keep no trail, so their depth is always 1.
			depth = mOTNodes.size();
		}
		return depth;
	}

	/**
	 * 将父级目录，复制给列表显示的目录
	 */
	private void getShowList() {
		mOTShowNodes.clear();
		mOTShowNodes.addAll(mOTNodes);
	}

	/**
	 * 点击后展开
	 */
	private void openItem(int position) {
		List<OTNode> temp = new LinkedList<OTNode>();
		// 处于父级节点，获得父级节点
		OTNode currentNode = mOTShowNodes.get(position);
		// 父级节点处于父级目录中的位置
		int idx = mOTNodes.indexOf(currentNode);
		if (idx >= 0) {
			if (position < mOTShowNodes.size() - 1) {
				OTNode nextNode = mOTNodes.get(idx + 1);
				if (currentNode.mLevel < nextNode.mLevel) {
					int tempLevel = mOTNodes.get(idx + 1).mLevel;
					for (int i = idx + 1; i < mOTNodes.size(); i++) {
						if (tempLevel == mOTNodes.get(i).mLevel) {
							temp.add(mOTNodes.get(i));
						} else {
							break;
						}
					}
				} else {
					getOTList(mOTNodes.get(idx));
				}
			} else {
				if (idx < mOTNodes.size() - 1) {
					int tempLevel = mOTNodes.get(idx + 1).mLevel;
					for (int i = idx + 1; i < mOTNodes.size(); i++) {
						if (tempLevel == mOTNodes.get(i).mLevel) {
							temp.add(mOTNodes.get(i));
						} else {
							break;
						}
					}
				} else {
					getOTList(mOTNodes.get(idx));
				}
			}
			if (temp.size() > 0) {
				mOTShowNodes.addAll(position + 1, temp);
			}
		}
	}

	private void closeItem(int position) {
		int tempLevel = mOTShowNodes.get(position + 1).mLevel;
		int i = position + 2;
		while (i < mOTShowNodes.size() && tempLevel <= mOTShowNodes.get(i).mLevel) {
			mOTShowNodes.remove(position + 2);
		}
		mOTShowNodes.remove(position + 1);
	}

	/**
	 * Holder for the views of one inflated row.
	 */
	private class Outline {
		MarqueeText tvChapter;
		TextView tvReading;
		ImageView ivMore;
		LinearLayout moreLayout;
	}
	
	public void setOutlienListener(OutlineListener lis) {
		mListener = lis;
	}
}
