/*
 * Holds a book's bookmarks and drives the list rows that show them, leaving storage, list binding
 * and navigation to subclass hooks. A path ending in .pdf, in any letter case, keeps bookmarks in
 * a map keyed by page index, plus a copy list ordered by creation time. Any other path reads its
 * list from ETBkScanSupport. FaGetAllBKs loads the data and must run before rows are drawn, since
 * the lists start null. Touching a row opens its bookmark or reveals a delete button, and the
 * static beselect records which row shows it.
 */
package com.zaltero.ninemonth.support;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JoyReading.R;
import com.zaltero.ninemonth.support.ETBkSupport.ETBkInfo;
import com.zaltero.ninemonth.support.ETBkSupport.ETBkScanSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class FaBookmarkSupport {

	/**
	 * One PDF bookmark; the code that looks nodes up assumes pageIdx equals its key in mBKs, which
	 * is how the FaAddOne methods store them.
	 */
	public class BKNode {
		public int pageIdx;
		public String mBKName;
		public String mBKCreateTime;
		public boolean isCheck = false;
	}

	class BKNodeViewHolder extends LinearLayout {
		public LinearLayout mLinearLayout;
		public TextView mBKName;
		public TextView mBKCreateTime;
		public TextView mBKInfo;
		public CheckBox isCheck;
		public Button mBKButton;
		public ImageView mNext;

		public BKNodeViewHolder(Context context) {
			super(context);
		}
	}

	/**
	 * Counts and items come from mBKs or ETBkList, depending on whether the path is a PDF.
	 */
	public class BKAdapter extends BaseAdapter {

		/**
		 * 记录checkbox选中的个数
		 * */
		public int mCheckBoxCount;
		private LayoutInflater mInflater;
		private BKNodeViewHolder mBKNodeViewHolder;
		private VelocityTracker mVelocityTracker;
		private long startSec;
		private float x, y;
		private boolean clickfinish = false;
		private ViewConfiguration configuration;

		public BKAdapter() {
			this.mInflater = LayoutInflater.from(mContext);
			this.mBKNodeViewHolder = new BKNodeViewHolder(mContext);
			this.configuration = ViewConfiguration.get(mContext);
			// Starts with no row showing a delete button.
			FaBookmarkSupport.beselect = -1;
			this.clickfinish = false;
			mCheckBoxCount = 0;
		}

		@Override
		public int getCount() {
			if (mFilePath.toLowerCase().endsWith(".pdf")) {// 判断是否是pdf格式文件
				int count = 0;
				if (mBKs != null) {
					// Counts the map, while getView reads list, so both must hold the same
					// bookmarks; FaGetAllBKs rebuilds list from the map to keep them in step.
					count = mBKs.size();
				}
				return count;
			} else {
				int count = 0;
				if (ETBkList != null) {
					count = ETBkList.size();
				}
				return count;
			}

		}

		@Override
		public Object getItem(int position) {

			if (mFilePath.toLowerCase().endsWith(".pdf")) {// 判断是否是pdf格式文件

				BKNode node = null;
				if (mBKs != null) {
					// The position is resolved through list, the same order the rows display.
					node = mBKs.get(list.get(position).pageIdx);
				}
				return node;
			} else {
				ETBkInfo entpub = null;
				if (ETBkList != null) {
					entpub = ETBkList.get(position);
				}
				return entpub;
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a fresh row and holder, so no state carries over from a recycled
			// view.
			mBKNodeViewHolder = null;
			mBKNodeViewHolder = new BKNodeViewHolder(mContext);
			convertView = mInflater.inflate(R.layout.reader_bookmark, null);
			mBKNodeViewHolder.mLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.bookmark_layout);
			mBKNodeViewHolder.mBKName = (TextView) convertView
					.findViewById(R.id.bookmark_title);
			mBKNodeViewHolder.mBKCreateTime = (TextView) convertView
					.findViewById(R.id.bookmark_time);
			mBKNodeViewHolder.mBKInfo = (TextView) convertView
					.findViewById(R.id.bookmark_info);
			mBKNodeViewHolder.mBKButton = (Button) convertView
					.findViewById(R.id.bookmark_delete);
			mBKNodeViewHolder.mNext = (ImageView) convertView
					.findViewById(R.id.bookmark_next);
			convertView.setTag(mBKNodeViewHolder);
			mBKNodeViewHolder.mBKName.setVisibility(View.VISIBLE);
			mBKNodeViewHolder.mBKCreateTime.setVisibility(View.VISIBLE);
			mBKNodeViewHolder.mBKInfo.setVisibility(View.VISIBLE);
			mBKNodeViewHolder.mNext.setVisibility(View.VISIBLE);
			// The delete button starts hidden on every redraw, which is why notifyDataSetChanged
			// in cleanButton hides any button that is showing.
			mBKNodeViewHolder.mBKButton.setVisibility(View.GONE);
			mBKNodeViewHolder.mLinearLayout
					.setOnTouchListener(new View.OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event) {
							// The velocity tracker and the start time and coordinates below are
							// adapter fields, so all rows share one gesture state.
							if (mVelocityTracker == null) {
								mVelocityTracker = VelocityTracker.obtain();
							}
							mVelocityTracker.addMovement(event);
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								clickfinish = false;
								startSec = System.currentTimeMillis();
								// 记录手指按下时的坐标
								x = event.getX();
								y = event.getY();
								((LinearLayout) v)
										.setBackgroundColor(Color.WHITE);

								// 按住超过1秒后显示删除按钮
								LongTask task = new LongTask();
								task.setPostion(position);
								task.execute();
								break;
							case MotionEvent.ACTION_MOVE:
								long second = System.currentTimeMillis();
								float x1 = event.getX();
								float y1 = event.getY();
								float xx, yy;
								if (second - startSec > 1000) {
									System.out.println("dispalyButton\t\t1");
									dispalyButton(position);
									((LinearLayout) v)
											.setBackgroundResource(R.color.bookmarkcolor);
									return false;
								} else {
									// Rightward movement only moves the baseline, so only leftward
									// travel counts as a swipe.
									if (x1 > x) {
										x = x1;
										return true;
									}
									xx = Math.abs(x - x1);
									yy = Math.abs(y - y1);

									// When vertical travel is more than twice the horizontal
									// travel, the gesture is treated as a scroll and the long
									// press is abandoned. For example, xx=5 and yy=12 gives 12 >
									// 10.
									if (Float.compare(yy, xx * 2) > 0) {
										clickfinish = true;
										((LinearLayout) v)
												.setBackgroundResource(R.color.bookmarkcolor);
										return false;
									}
									// With a touch slop of 8px, a drag from x=300 to x=280 gives
									// xx=20 > 16, so the delete button is revealed.
									if (xx > configuration
											.getScaledTouchSlop() * 2) {
										System.out.println("dispalyButton\t\t2");
										dispalyButton(position);
										((LinearLayout) v)
												.setBackgroundResource(R.color.bookmarkcolor);
										return false;
									}

								}
								break;
							case MotionEvent.ACTION_UP:
								float x2 = event.getX();
								float y2 = event.getY();
								long secondtime = System.currentTimeMillis();
								// A press shorter than 500ms whose horizontal travel stays under
								// the slop counts as a tap. A longer press reveals the button on
								// release, even before the one-second task finishes.
								if (secondtime - startSec < 500) {
									if (Math.abs(x2 - x) < configuration
											.getScaledTouchSlop()) {
										clickfinish = true;
										// A tap opens the bookmark only when no row has its delete
										// button showing; otherwise it just dismisses the button.
										if (beselect < 0) {
											if (mFilePath.toLowerCase()
													.endsWith(".pdf")) {// 判断是否是pdf格式文件
												int pageIdx = mBKs
														.get(mBKKeys[position]).pageIdx;
												// The page passed on comes from list at this
												// position, so it matches the row getView drew.
												pageIdx = list.get(position).pageIdx;
												FaBKClick(pageIdx);
											} else {
												int page = ETBkList.get(
														position).getPageIdx();
												int section = ETBkList.get(
														position)
														.getSectionIdx();
												float fontsize = ETBkList.get(
														position).getFontSize();
												int verable = ETBkList.get(
														position).getVerable();
												// Text bookmarks pass page, section, font size and
												// the verable value, so the subclass can restore the
												// position under those settings.
												FaETBKClick(page, section,
														fontsize, verable);
											}
										} else {
											beselect = -1;
											cleanButton();
											((LinearLayout) v)
													.setBackgroundResource(R.color.bookmarkcolor);
											// Returning false leaves the event unconsumed; the
											// true at the end consumes events that reach it.
											return false;
										}
									} else {
										clickfinish = true;
										((LinearLayout) v)
												.setBackgroundResource(R.color.bookmarkcolor);
										return false;
									}

								} else {
									System.out.println("dispalyButton\t\t4");
									dispalyButton(position);
									((LinearLayout) v)
											.setBackgroundResource(R.color.bookmarkcolor);
									return false;
								}
								break;
							case MotionEvent.ACTION_CANCEL:
								clickfinish = true;
								((LinearLayout) v)
										.setBackgroundResource(R.color.bookmarkcolor);
								return false;
							}
							return true;
						}
					});
			mBKNodeViewHolder.mBKButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mFilePath.toLowerCase().endsWith(".pdf")) {// 判断是否是pdf格式文件
								// PDF rows are deleted by page index through list; other files are
								// deleted by row position in ETBkList.
								int index = list.get(position).pageIdx;
								beselect = -1;
								FaRemoveOne(index);
							} else {
								beselect = -1;
								FaRemoveOneETBk(position);
							}
						}
					});
			if (mFilePath.toLowerCase().endsWith(".pdf")) {// 判断是否是pdf格式文件

				BKNode node = list.get(position);
				mBKNodeViewHolder.mBKName.setText(node.mBKName);
				mBKNodeViewHolder.mBKCreateTime.setText(node.mBKCreateTime);
				mBKNodeViewHolder.mBKInfo.setVisibility(View.GONE);
			} else {
				ETBkInfo node = ETBkList.get(position);
				// Sections are zero-based, so section 0 is shown as chapter 1.
				mBKNodeViewHolder.mBKName.setText("第"
						+ new Integer(node.getSectionIdx() + 1).toString()
						+ "章 " + node.getBKName());
				mBKNodeViewHolder.mBKCreateTime.setText(node.getBKTime());
				mBKNodeViewHolder.mBKInfo.setVisibility(View.GONE);
			}
			return convertView;
		}

		public void dispalyButton(int position) {
			Log.w("位置", position + "");
			// Records the row that shows its delete button; the tap handling reads this value to
			// tell a dismiss from an open.
			beselect = position;
			FaShowDeleteButton(position);
		}

		public void cleanButton() {
			super.notifyDataSetChanged();
		}

		class LongTask extends AsyncTask<String, Integer, String> {
			int position = 0;

			public void setPostion(int position) {
				this.position = position;
			}

			protected String doInBackground(String... params) {
				// Busy-waits instead of sleeping; a new ACTION_DOWN moves startSec forward and
				// lengthens the wait.
				while (System.currentTimeMillis() - startSec < 1000) {

				}
				return null;
			}

			protected void onProgressUpdate(Integer... values) {

			}

			@Override
			protected void onPostExecute(String result) {
				// onPostExecute runs on the UI thread, so the subclass hook can update views.
				if (!clickfinish)
					dispalyButton(position);
			}

		}
	}
	
	/**
	 * Called from the constructor, so it runs before any field initializers of the subclass.
	 */
	protected abstract void FaBKBindingListView(final BaseAdapter adapter);
	
	protected abstract void FaBKOnCheckBoxListener(final int checkcount, final int count);

	/**
	 * The subclass must fill the map with each node keyed by its pageIdx.
	 */
	protected abstract void FaBKGetAll(final String sFilePath,
			final Map<Integer, BKNode> mBKs);

	protected abstract void FaBKClick(int position);
	
	protected abstract void FaETBKClick(int position, int section, float vertical2,
			int num);
	
	protected abstract void FaBKEditClick(int position, final String BKName);
	
	protected abstract void FaBKRemoveOne(final String sFilePath,
			BKNode node);
	
	protected abstract void FaShowDeleteButton(int position);
	
	protected abstract void FaETBKDelete(String filepath, ETBkInfo info);

	protected abstract void FaBKAddOne(String sFilePath, BKNode node);

	private Context mContext;
	private String mFilePath;
	private Map<Integer, BKNode> mBKs;
	/**
	 * Map keys in ascending order, rebuilt after each add or remove; FaRemoveSelect sets it to
	 * null when no bookmarks remain.
	 */
	private Object[] mBKKeys;
	String mBKNamePrev;
	String mBKNameNext;
	private UserFactory.IUser mUser;
	private BKAdapter mAdapter;
	/**
	 * Copies of the PDF nodes, ordered by creation time, backing the rows in display order.
	 */
	private ArrayList<BKNode> list;
	private ArrayList<ETBkInfo> ETBkList;
	/**
	 * Static, so it is shared by every instance; -1 means no delete button is showing.
	 */
	public static int beselect = -1;

	public FaBookmarkSupport(Context context, String filepath) {
		this.mContext = context;
		this.mFilePath = filepath;
		// mContext must be set before this line, because the adapter constructor builds its
		// inflater and configuration from it.
		this.mAdapter = new BKAdapter();

		if (mFilePath.toLowerCase().endsWith(".pdf")) {// 判断是否是pdf格式文件
			this.mBKs = new HashMap<Integer, BKNode>();
			// mBKs, mUser and the name affixes exist only for PDFs, so the add methods and
			// check-box methods need a PDF path.
			this.mUser = UserFactory.productBaidu(context);
			this.mBKNamePrev = mContext.getResources()
					.getString(R.string.pdf_bk_previous);
			this.mBKNameNext = mContext.getResources()
					.getString(R.string.pdf_bk_next);
		}
		FaBKBindingListView(mAdapter);
	}

	public int FaGetAllBKs() {

		if (mFilePath.toLowerCase().endsWith(".pdf")) {// 判断是否是pdf格式文件

			FaBKGetAll(mFilePath, mBKs);
			mBKKeys = mBKs.keySet().toArray();
			ArrayList<Integer> arrlist = sortKeySet();
			mBKKeys = arrlist.toArray();
			int i = 0, j = 0;
			BKNode node;
			list = new ArrayList<BKNode>(mBKKeys.length);
			list.clear();
			// Insertion sort by creation-time string, earliest first. A node goes before the first
			// entry whose time is not earlier, so ties put the later key first. This order matches
			// time order only when the time strings compare correctly as text.
			while (i < mBKKeys.length) {
				node = new BKNode();
				node.pageIdx = mBKs.get(mBKKeys[i]).pageIdx;
				node.mBKName = mBKs.get(mBKKeys[i]).mBKName;
				node.mBKCreateTime = mBKs.get(mBKKeys[i]).mBKCreateTime;
				j = 0;
				while (j < i) {
					BKNode node_ = list.get(j);
					if (node.mBKCreateTime.compareTo(node_.mBKCreateTime) <= 0)
						break;
					j++;
				}
				list.add(j, node);
				i++;
			}
			return mBKKeys.length;
		} else {

			// Non-PDF files take a fresh copy of the scanner's list on each call, so later deletes
			// here change only the copy and the scanner's own records.
			ETBkScanSupport mETBkScanSupport = ETBkScanSupport
					.getInstance(mContext);
			ETBkList = new ArrayList<ETBkInfo>();
			ETBkList.clear();
			ETBkList.addAll(mETBkScanSupport.gethETBkList());
			return ETBkList.size();
		}

	}

	/**
	 * Builds the map, keys and list exactly as the PDF branch of FaGetAllBKs does, without
	 * checking the extension.
	 */
	public int FaGetAllBKForETBk() {
		FaBKGetAll(mFilePath, mBKs);
		mBKKeys = mBKs.keySet().toArray();
		ArrayList<Integer> arrlist = sortKeySet();
		mBKKeys = arrlist.toArray();
		int i = 0, j = 0;
		BKNode node;
		list = new ArrayList<BKNode>(mBKKeys.length);
		list.clear();
		while (i < mBKKeys.length) {
			node = new BKNode();
			node.pageIdx = mBKs.get(mBKKeys[i]).pageIdx;
			node.mBKName = mBKs.get(mBKKeys[i]).mBKName;
			node.mBKCreateTime = mBKs.get(mBKKeys[i]).mBKCreateTime;
			j = 0;
			while (j < i) {
				BKNode node_ = list.get(j);
				if (node.mBKCreateTime.compareTo(node_.mBKCreateTime) <= 0)
					break;
				j++;
			}
			list.add(j, node);
			i++;
		}
		return mBKKeys.length;
	}

	/**
	 * Removes only the first list node with this page, keeping list in step with mBKs after a
	 * single delete.
	 */
	public void delete(int pageIdx) {
		int i = 0;
		while (i < list.size()) {
			BKNode node = list.get(i);
			if (node.pageIdx == pageIdx) {
				list.remove(i);
				break;
			}
			i++;
		}
	}

	private ArrayList<Integer> sortKeySet() {
		ArrayList<Integer> arrlist = new ArrayList<Integer>();
		Set<Integer> entry = mBKs.keySet();
		Iterator<Integer> ltt = entry.iterator();
		while (ltt.hasNext()) {
			int index = ltt.next();
			arrlist.add(index);
		}
		Collections.sort(arrlist);
		return arrlist;
	}

	public void FaSelectAllCheckBox() {
		Set<Entry<Integer, BKNode>> entry = mBKs.entrySet();
		Iterator<Entry<Integer, BKNode>> ltt = entry.iterator();
		while (ltt.hasNext()) {
			Entry<Integer, BKNode> e = ltt.next();
			BKNode node = e.getValue();
			node.isCheck = true;
		}
		// Sets the count directly instead of counting, since every node is now checked.
		mAdapter.mCheckBoxCount = mBKs.size();
		FaBKOnCheckBoxListener(mAdapter.mCheckBoxCount, mBKs.size());
	}

	public void FaCancelAllCheckBox() {
		// When nothing is checked, it returns early and the listener hook is not called.
		if (FaGetCurrentCheckCount() <= 0)
			return;
		Set<Entry<Integer, BKNode>> entry = mBKs.entrySet();
		Iterator<Entry<Integer, BKNode>> ltt = entry.iterator();
		while (ltt.hasNext()) {
			Entry<Integer, BKNode> e = ltt.next();
			BKNode node = e.getValue();
			node.isCheck = false;
		}
		mAdapter.mCheckBoxCount = 0;

		FaBKOnCheckBoxListener(mAdapter.mCheckBoxCount, mBKs.size());
	}

	public void FaRemoveOne(int pageIdx) {
		if (mBKs.containsKey(pageIdx)) {
			// The subclass hook gets the node before it leaves the map; list is then updated and
			// beselect reset, even when no bookmark had this page.
			FaBKRemoveOne(mFilePath, mBKs.get(pageIdx));
			mBKs.remove(pageIdx);

			mBKKeys = sortKeySet().toArray();

			delete(pageIdx);
		}

		beselect = -1;
		mAdapter.notifyDataSetChanged();
	}

	public void FaRemoveOneETBk(int position) {
		int page = ETBkList.get(position).getPageIdx();
		int fontsize = ETBkList.get(position).getFontSize();
		int section = ETBkList.get(position).getSectionIdx();
		int verable = ETBkList.get(position).getVerable();
		ETBkScanSupport mETBkScanSupport = ETBkScanSupport
				.getInstance(mContext);
		// The scanner's record is deleted using page, section, font size and verable, then the
		// subclass is told, and only then is the entry dropped, since the element is read by
		// position first.
		mETBkScanSupport.delElement(mFilePath, page, section, fontsize, verable);
		ETBkInfo element = ETBkList.get(position);
		FaETBKDelete(mFilePath, element);
		ETBkList.remove(position);

		beselect = -1;
		mAdapter.notifyDataSetChanged();
	}

	public void FaRemoveSelect() {
		Set<Entry<Integer, BKNode>> entry = mBKs.entrySet();
		Iterator<Entry<Integer, BKNode>> ltt = entry.iterator();
		// Keys are collected and removed after the loop, because removing from a HashMap during
		// iteration throws ConcurrentModificationException.
		List<Integer> temp = new LinkedList<Integer>();
		while (ltt.hasNext()) {
			Entry<Integer, BKNode> e = ltt.next();
			if (e.getValue().isCheck) {
				FaBKRemoveOne(mFilePath, mBKs.get(e.getValue().pageIdx));
				temp.add(e.getKey());
			}
		}
		for (Integer idx : temp) {
			mBKs.remove(idx);
		}
		if (mBKs.size() > 0) {
			ArrayList<Integer> arrlist = sortKeySet();
			mBKKeys = arrlist.toArray();
		} else {
			mBKKeys = null;
		}
		// list and the adapter are left unchanged here; FaNotifyDataSetChanged rebuilds them from
		// the map.
		mAdapter.mCheckBoxCount = 0;
	}

	public void FaAddOne(int pageIdx) {
		BKNode node = new BKNode();
		node.pageIdx = pageIdx;
		// The name wraps the zero-based page index between the two resource strings, and put
		// replaces any bookmark already on that page.
		node.mBKName = mBKNamePrev + pageIdx + mBKNameNext;
		node.mBKCreateTime = mUser.bo_GetBookmarkTime();
		node.isCheck = true;
		mBKs.put(pageIdx, node);

		ArrayList<Integer> arrlist = sortKeySet();
		mBKKeys = arrlist.toArray();

		FaBKAddOne(mFilePath, node);
	}

	public void FaAddOneEx(int pageIdx) {
		BKNode node = new BKNode();
		node.pageIdx = pageIdx;
		// One-based variant: pageIdx 4 yields mBKNamePrev + "5" + mBKNameNext.
		node.mBKName = mBKNamePrev
				+ new Integer(pageIdx + 1).toString() + mBKNameNext;
		node.mBKCreateTime = mUser.bo_GetBookmarkTime();
		node.isCheck = true;
		mBKs.put(pageIdx, node);

		ArrayList<Integer> arrlist = sortKeySet();
		mBKKeys = arrlist.toArray();

		FaBKAddOne(mFilePath, node);
	}

	public void FaAddOne(int pageIdx, String sBKname) {
		BKNode node = new BKNode();
		node.pageIdx = pageIdx;
		node.mBKName = sBKname;
		node.mBKCreateTime = mUser.bo_GetBookmarkTime();
		node.isCheck = true;
		mBKs.put(pageIdx, node);

		ArrayList<Integer> arrlist = sortKeySet();
		mBKKeys = arrlist.toArray();

		FaBKAddOne(mFilePath, node);
	}

	public int FaGetPageIdxByPosition(int position) {
		// Returns -1 when there are no keys or no node. position indexes the ascending key order,
		// not list's time order, and a position out of range throws.
		if (null == mBKKeys || 0 == mBKKeys.length)
			return -1;
		BKNode node = mBKs.get(mBKKeys[position]);
		return null == node ? -1 : node.pageIdx;
	}

	public int FaGetCurrentCount() {
		return null == mBKKeys ? 0 : mBKKeys.length;
	}

	public int FaGetCurrentCheckCount() {
		int nCount = 0;
		Set<Entry<Integer, BKNode>> entry = mBKs.entrySet();
		Iterator<Entry<Integer, BKNode>> ltt = new LinkedList<Entry<Integer, BKNode>>()
				.iterator();
		ltt = entry.iterator();
		while (ltt.hasNext()) {
			Entry<Integer, BKNode> e = ltt.next();
			BKNode node = e.getValue();
			if (node.isCheck)
				nCount++;
		}
		return nCount;
	}

	public void FaNotifyDataSetChanged() {
		if (null == mAdapter) {
			mAdapter = new BKAdapter();
		}
		// Reloads all bookmarks before notifying, so the rows reflect the current store rather
		// than only the in-memory edits.
		FaGetAllBKs();
		mAdapter.notifyDataSetChanged();
	}

	public void deleteItem(int position) {
		// Takes the same route as the row's delete button, so programmatic deletes behave like
		// taps on it.
		if (mFilePath.toLowerCase().endsWith(".pdf")) {// 判断是否是pdf格式文件
			int index = list.get(position).pageIdx;
			beselect = -1;
			FaRemoveOne(index);
		} else {
			beselect = -1;
			FaRemoveOneETBk(position);
		}
	}

}
