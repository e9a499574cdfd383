/*
 * Shows a topic page: a header with either a title-and-description block or a countdown block,
 * followed by a paged list of books fetched by the topic ID from the intent. getSubject requests
 * one page and, on success, updates the header, converts the returned books and hands them to set.
 * set creates the PageUtil and the adapter on first use; on later calls it replaces or appends the
 * list data. Pull-to-refresh and load-more ask PageUtil whether another page exists before
 * requesting one, and every request path ends the recycler's loading indicator.
 */
package com.dralavo.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.JoyReading.R;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.PageUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.httpmsg.TopialInfo;
import com.dralavo.ui.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SubjectActivity extends BaseActivity
		implements PullLoadMoreRecyclerView.PullLoadMoreListener,
		View.OnClickListener {


	/**
	 * Inflated in code rather than bound. It becomes the recycler's first row only when the
	 * adapter is created, which is why item positions are offset by one.
	 */
	private LinearLayout mHeaderView;
	@Bind(R.id.pull_loadmore_recycler_list)
	protected com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView mRecyclerView;


	protected TextView tvTime;//倒计时

	protected LinearLayout llSubject1;//小标题与倒计时

	protected LinearLayout llSubject2;//大标题与说明

	protected TextView tvinfo;//说明

	protected TextView tvtitle;//大标题

	/**
	 * Books requested per page; the same value is given to PageUtil as its page size.
	 */
	private int pagesize = 10;
	/**
	 * Null until the first successful response that carries books; while it is null, refresh and
	 * load-more only stop the loading indicator.
	 */
	private PageUtil mPageUtils;

 	private String topialID;

	public static final String TOPIALLD = "topialID";
	public static final String TYPE = "type";
	/**
	 * Created on the first response of type 0 only; later pages leave the running countdown
	 * untouched.
	 */
	private MyCount mc;

	private BookListCommonAdapter mAdapter;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_free_subject;
	}

	@Override
	protected void initVariables() {
		mHeaderView = (LinearLayout) View.inflate(this, R.layout.header_subject_layout, null);
		tvTime = (TextView) mHeaderView.findViewById(R.id.tv_time);
		llSubject1 = (LinearLayout) mHeaderView.findViewById(R.id.ll_subject1);
		llSubject2 = (LinearLayout) mHeaderView.findViewById(R.id.ll_subject2);
		tvinfo = (TextView) mHeaderView.findViewById(R.id.act_holiday_subject_info_tv);
		tvtitle = (TextView) mHeaderView.findViewById(R.id.subject_title_tv);

		// Without a topic ID there is nothing to request, so finish is followed by return: no
		// listener is set and no request is sent.
		topialID = getIntent().getStringExtra(TOPIALLD);
		if(TextUtils.isEmpty(topialID)){
			finish();
			return;
		}

		// The refresh indicator is shown up front; the request's result ends it.
		mRecyclerView.setRefreshing(true);
		//设置列表样式
		mRecyclerView.setLinearLayout();
		mRecyclerView.setPullLoadMoreListener(this);
		// Requesting page 1 also puts the content view into LOADING inside getSubject.
		getSubject(1);
	}

	@Override
	protected void initViews() {

	}


	@Override
	protected void loadDatas() {

	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps onTick from writing to tvTime after the activity is destroyed.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		if(mPageUtils == null || !mPageUtils.isNextPage()){
			mRecyclerView.setPullLoadMoreCompleted();
		}else{
			getSubject(mPageUtils.nextPage());
		}

	}

	@Override
	public void onLoadMore() {
		if(mPageUtils == null || !mPageUtils.isNextPage()){
			mRecyclerView.setHasMore(false);
			ToastUtil.makeText("没有更多书籍了!", Toast.LENGTH_SHORT);
			mRecyclerView.setPullLoadMoreCompleted();
		}else{
			mRecyclerView.setHasMore(true);
			getSubject(mPageUtils.nextPage());
		}
	}

	@OnClick(R.id.retry)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case (R.id.retry):
				// Retry starts again from page 1, which also shows the LOADING state again.
				getSubject(1);
				break;
		}
	}

	/**
	 * 倒计时的时间转换 00:00:00
	 */
	public String timeOut(long time) {
		// The value in seconds is split into hours, minutes and seconds, and each part is padded
		// to two digits when it has only one. For example, 3725 gives 01:02:05, and 360000 gives
		// 100:00:00 because hours are not capped.
		String hours = (time / 3600) + "";
		if (hours.length() == 1) {
			hours = "0" + time / 3600;
		}
		String minutes = (time % 3600 / 60) + "";
		if (minutes.length() == 1) {
			minutes = "0" + time % 3600 / 60;
		}
		String seconds = (time % 60) + "";
		if (seconds.length() == 1) {
			seconds = "0" + time % 60;
		}
		return hours + ":" + minutes + ":" + seconds;
	}

	/**
	 * 获得专题信息
	 */
	private void getSubject(int pagenum) {

		if(pagenum == 1){
			mContentView.setViewState(MultiStateView.ViewState.LOADING);
		}

		SendActionHelper.getInstance().getSubjectInfo(this, topialID,pagesize, pagenum, new NetCallback() {
			@Override
			public void onSuccess(Object result) {
				TopialInfo topialInfo = (TopialInfo) result;


				// Only "T" counts as success; any other value shows the server's message and
				// switches to the EMPTY state.
				if(topialInfo.isSuccess.equals("T")){
					setCenterTitleText(topialInfo.title);
					// Type "1" shows the big title and its description. Type "0" shows the small
					// title with a countdown built from titleInfo.time in seconds, so 90 becomes a
					// 90000 ms timer ticking every second. Other types leave both blocks as the
					// layout defines them.
					if ("1".equals(topialInfo.type)) {//大标题
						llSubject1.setVisibility(View.GONE);
						llSubject2.setVisibility(View.VISIBLE);
						tvinfo.setText(topialInfo.titleInfo.text);
						tvtitle.setText(topialInfo.titleInfo.title);
					} else if ("0".equals(topialInfo.type)) {//小标题
						llSubject1.setVisibility(View.VISIBLE);
						llSubject2.setVisibility(View.GONE);
						tvinfo.setText(topialInfo.titleInfo.text);
						long l = Long.valueOf(topialInfo.titleInfo.time);
						if(mc == null){
							mc = new MyCount(l * 1000, 1000);
							mc.start();
						}
					}
					// Books that convert to null are dropped. bookAllSize is parsed as an int and
					// passed to set as pageAllSize for PageUtil.
					if(topialInfo.books != null){

						ArrayList<BookEntity> bookEntities = new ArrayList<BookEntity>();
						for(TopialInfo.Book book : topialInfo.books){
							BookEntity entity = book.conversionEntity();
							if(entity != null){
								bookEntities.add(entity);
							}

						}
						set(bookEntities, Integer.valueOf(topialInfo.bookAllSize));
					}
					mContentView.setViewState(MultiStateView.ViewState.CONTENT);
				}else{
					ToastUtil.makeText(topialInfo.resultMessage, 1000);
					mContentView.setViewState(MultiStateView.ViewState.EMPTY);
				}
				mRecyclerView.setPullLoadMoreCompleted();


			}

			@Override
			public void onFail(String result) {
				mContentView.setViewState(MultiStateView.ViewState.ERROR);
				ToastUtil.makeText(result, 1000);
				mRecyclerView.setPullLoadMoreCompleted();
			}
		});
	}

	/**
	 * On the first call it builds a PageUtil starting at page 1 and an adapter around this list.
	 * On later calls it clears the list only when PageUtil reports page 1, then appends, so a
	 * further page adds rows below the existing ones.
	 */
	private void set(List<BookEntity> bookEntityList, int pageAllSize) {
		if (mPageUtils == null) {

			mPageUtils = new PageUtil(1, pagesize, pageAllSize);
		}
		if (mAdapter == null) {

			mAdapter = new BookListCommonAdapter(
					this, bookEntityList, R.layout.item_subject_list, mRecyclerView.getLayoutManager());
			// The header is added before setAdapter; from then on row 0 is the header and not a
			// book.
			mRecyclerView.getRecyclerView().addHeaderView(mHeaderView);
			mRecyclerView.setAdapter(mAdapter);
			mAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(BaseRecyclerViewHolder holder, int position) {
					// 进入书籍详情
					if (position != 0) {
						// Row positions run one ahead of list indexes because of the header, so
						// tapping row 3 opens the book at index 2.
						BookEntity en = mAdapter.getList().get(position - 1);
						IntentUtil.forWordBookDeatails(SubjectActivity.this, en.getBookID() + "", en.getProductID() + "");

					}

				}

				@Override
				public void onItemLongClick(BaseRecyclerViewHolder holder, int position) {
				}
			});
		} else {

			if (mPageUtils.getCurrentPage() == 1) {

				mAdapter.getList().clear();

			}
			mAdapter.getList().addAll(bookEntityList);
			mAdapter.notifyDataSetChanged();
		}

		mRecyclerView.setPullLoadMoreCompleted();


	}

	/**
	 * Shows the time remaining in tvTime as whole seconds; with 5999 ms left, onTick passes 5 and
	 * the view reads 00:00:05.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			tvTime.setText("00:00:00");
		}

		@Override
		public void onTick(long millisUntilFinished) {

			tvTime.setText(timeOut((millisUntilFinished / 1000)));
		}
	}


	private class BookListCommonAdapter extends BaseRecyclerViewAdapter<BookEntity> {

		public BookListCommonAdapter(Context context, List<BookEntity> mDatas, int itemLayoutId, RecyclerView.LayoutManager layoutManager) {
			super(context, mDatas, itemLayoutId, layoutManager);
		}

		@Override
		public void setView(int position, BookEntity bookentity, BaseRecyclerViewHolder holder) {
			TextView tvItemBookName = holder.getView(R.id.tv_item_book_name);
			TextView tvBookPrice = holder.getView(R.id.tv_book_riginalPrice);
			TextView tvRiginalPrice = holder.getView(R.id.list_book_discountPrice);
			TextView tv_introduction = holder.getView(R.id.tv_introduction);

			//书名
			tvItemBookName.setText(bookentity.getBookName());
			//封面
			holder.setImageUrl(R.id.iv_item_book_img, bookentity.getCoverimg());

			// A book type of 0 maps to "epub" and 1 to "pdf". An empty or other numeric value
			// leaves type empty, and a non-numeric value makes parseInt throw
			// NumberFormatException.
			String type = "";
			if(TextUtils.isEmpty(bookentity.getBookType())){
				//不处理
			}else{
				if(Integer.parseInt(bookentity.getBookType()) == 0){
					type = "epub";

				}else if(Integer.parseInt(bookentity.getBookType()) == 1){
					type = "pdf";

				}
			}

			//书的的现价和划掉的价格
			tvBookPrice.setText(bookentity.getDiscountReadpoint());
			// The original read-point price gets the 阅点 suffix and is drawn struck through, while
			// the discount price is shown exactly as returned.
			tvRiginalPrice.setText(bookentity.getRiginalReadpoint()+"阅点");
//		    现价
			if ("0".equals(type)) {
				//如果是0的话，隐藏掉
				tvRiginalPrice.setVisibility(View.GONE);
			}
			else{
				tvRiginalPrice.setVisibility(View.VISIBLE);
			}
			// setFlags replaces the paint's whole flag set, so anti-aliasing is listed again next
			// to strike-through to keep it.
			tvRiginalPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			if (!TextUtils.isEmpty(bookentity.getIntroduction()))
				tv_introduction.setText(bookentity.getIntroduction());
		}
	}


}
