/*
 * Runs a keyword search over the book store and shows sortable, paged results; tapping a row opens
 * that book's details. A keyword from the editor, the search button or the launching intent goes
 * through onSearch to SearchController. The controller's success, error and failure callbacks
 * update the multi-state view and feed set(), which fills the adapter. The fields sortType,
 * sortMode and mPageUtils hold the current sort and pager, so the sort buttons, pull-to-refresh
 * and load-more all reissue the same query with page size 10. Clearing the box or starting a new
 * search drops the pager, so the next result rebuilds it.
 */
package com.dralavo.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.AppUtil;
import com.dralavo.common.utils.InputMethodUtils;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.PageUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.controller.SearchController;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.ui.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BookCitySearchActivity extends BaseActivity implements
		PullLoadMoreRecyclerView.PullLoadMoreListener,SearchController.BookCitySearchListListener,View.OnClickListener,TextView.OnEditorActionListener,TextWatcher{
	 
	   @Bind(R.id.pagelist_stateview)
	    protected MultiStateView mStateView;
	   @Bind(R.id.edit_search_edit)
	   protected EditText mSearchEdit;
	   @Bind(R.id.rb_datetime)
	   protected RadioButton cbtime;
	   @Bind(R.id.rb_sales)
	   protected RadioButton cbsales;
	   @Bind(R.id.rb_price)
	   protected RadioButton cbprice; 
	   @Bind(R.id.layout_sort)
	   protected View mLayoutSort;
	    @Bind(R.id.pull_loadmore_recycler_list)
	    protected PullLoadMoreRecyclerView mRecyclerView;
	   
	   private SearchController mSearchController;
	   private BookListCommonAdapter mAdapter;
	   private PageUtil mPageUtils;
	   private String sortType = "0";//0:日期,1:销量,2价格  
	   private String sortMode="A";//A:升序,D:降序
	   /**
	    * Holds the price sort direction for the next price click: true gives ascending, false
	    * gives descending.
	    */
	   private boolean sortModeFlag=true;
	   /**
	    * Intent extra holding a keyword to search for as soon as the screen opens.
	    */
	   public static final String SEARCH_KEY="key";
	   
	   
	@Override
	protected int getContentViewId() {
		return R.layout.activity_bookcitysearch;
	}

	@Override
	protected void initVariables() {
		mToolbar.setVisibility(View.GONE);
		// The controller reports results through the listener callbacks below; onDestroy removes
		// this listener again.
		mSearchController = new SearchController(this);
		mSearchController.addListener(this);
		mSearchEdit.setOnEditorActionListener(this);
		mSearchEdit.addTextChangedListener(this);
		mSearchEdit.requestFocus();
		
		mRecyclerView.setRefreshing(true);
		 mRecyclerView.setLinearLayout();
		 mRecyclerView.setPullLoadMoreListener(this);
		 
		 // With extras present, the search runs at once. A missing key gives null, which the text
		 // field shows as empty text, and onSearch ignores an empty keyword.
		 if(getIntent()!=null&&getIntent().getExtras()!=null){
			 mSearchEdit.setText(getIntent().getExtras().getString(SEARCH_KEY));
			 onSearch();
		 }

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void loadDatas() {

	}
	 

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics are recorded by hand in onResume and onPause, since the splash screen
		// turns off automatic activity tracking.
		MobclickAgent.onPageStart(BookCitySearchActivity.class.getSimpleName()); //手动统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(BookCitySearchActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
	  return super.dispatchTouchEvent(event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSearchController != null) {
			// Detaching stops the controller from calling back into a destroyed activity.
			mSearchController.removeListener(this);
		}
	}

	@Override
	@OnClick({R.id.img_clear,R.id.btn_search,R.id.rb_datetime,R.id.rb_price,R.id.rb_sales})
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.img_clear:
			// Clearing drops the pager and the rows and hides the results area. That also
			// re-enables closing the screen by tapping in onTouchEvent.
			mPageUtils=null;
			if(mAdapter!=null&&mAdapter.getList()!=null){
				mAdapter.getList().clear();
				mAdapter.notifyDataSetChanged();
			}
			mSearchEdit.setText("");
			mStateView.setVisibility(View.GONE);
			mLayoutSort.setVisibility(View.GONE);
		break;
		case R.id.btn_search:
			// onSearch returns true only when the keyword is empty, so the hint toast appears only
			// in that case.
			if(onSearch()){
				ToastUtil.makeText(R.string.search_keyword, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.rb_datetime:
			//日期
	            sortList(R.id.rb_datetime);
			break;
			
		case R.id.rb_sales:
			  //销量
			sortList(R.id.rb_sales);
			break;
			
		case R.id.rb_price:
			//价格 
			sortList(R.id.rb_price);
			break;
			 
		}

	}
	
	/**
	 * Applies one sort button's choice to sortType and sortMode, updates the buttons' enabled
	 * state and the price icon, then reloads page 1 with page size 10. A checked date or sales
	 * button is disabled so it can't be tapped again, and the other of the two is enabled. Price
	 * stays enabled and flips direction on each tap: the first tap gives ascending with the down
	 * icon, the second descending with the up icon.
	 */
	public void sortList(int resId){
		mStateView.setViewState(MultiStateView.ViewState.LOADING);
		if(resId==R.id.rb_datetime){
	    	sortType="0";
	    	if(cbtime.isChecked()){
	    	sortMode="A";
	        cbtime.setEnabled(false);
	        cbsales.setEnabled(true);
	     }
	    	 // Unless price is the checked choice, its icon goes back to the neutral drawable.
	    	 if(!cbprice.isChecked()){
				 cbprice.setBackgroundResource(R.drawable.cb_price);	
			 }
	    }else if(resId==R.id.rb_sales){
	    	sortType="1";
	    	if(cbsales.isChecked()){
	    	// Sorting by sales always asks for descending order.
	    	sortMode="D";
	         cbsales.setEnabled(false);
	         cbtime.setEnabled(true);
	     }
	    	 if(!cbprice.isChecked()){
				 cbprice.setBackgroundResource(R.drawable.cb_price);	
			 }
	    }else if(resId==R.id.rb_price){
	    	sortType="2";
	    	if(cbprice.isChecked()){
	    	cbsales.setEnabled(true);
	        cbtime.setEnabled(true);
	     }
	    	if(sortModeFlag){
	    		sortMode="A";
	    		sortModeFlag=false;
	    		cbprice.setBackgroundResource(R.drawable.rb_tab_price_pressed_down);
	    	}else{
	    		sortMode="D";
	    		sortModeFlag=true;
	    		cbprice.setBackgroundResource(R.drawable.rb_tab_price_pressed_up);
	    	}
	    }
		// no results yet: set() starts a fresh PageUtil at page 1
		if(mPageUtils!=null){
			// Resetting to page 1 makes set() clear the old rows before adding the re-sorted ones.
			mPageUtils.setCurrentPage(1);
		}
		mSearchController.bookCitySearch(this,mSearchEdit.getText().toString(),sortType,sortMode,10,1);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean resultFlag=false;
		// Only the IME search action is consumed; other actions return false so the editor handles
		// them.
		if(actionId==EditorInfo.IME_ACTION_SEARCH){
			 if(onSearch()){
					ToastUtil.makeText(R.string.search_keyword, Toast.LENGTH_SHORT);
				}
			 resultFlag=true;
		}
		return resultFlag;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		  
		// Emptying the box hides the results and the sort bar but keeps the adapter's rows and the
		// pager.
		if(mSearchEdit.getText().length()==0){
			 mStateView.setVisibility(View.GONE);
			 mLayoutSort.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onGetSearchListSuccess(
			ArrayList<BookEntity> searchList, int totalSize) {
		
		// A null list is ignored, which leaves the state view and the pull spinner as they were.
		if(searchList!=null){
			mStateView.setViewState(MultiStateView.ViewState.CONTENT);
			set(searchList,6,totalSize);
		}
	}

	@Override
	public void onGetSearchListError(String errInfo) {
		// Errors and failures both end the loading display and the pull spinner and show the
		// controller's message; the rows already shown stay.
		mStateView.setViewState(MultiStateView.ViewState.CONTENT);
		mRecyclerView.setPullLoadMoreCompleted();
		ToastUtil.makeText(errInfo, Toast.LENGTH_SHORT);
	}

	@Override
	public void onGetSearchListFail(String errInfo) {
		mStateView.setViewState(MultiStateView.ViewState.CONTENT);
		mRecyclerView.setPullLoadMoreCompleted();
		ToastUtil.makeText(errInfo, Toast.LENGTH_SHORT);
	}

	/**
	 * Starts a new search for the box's text. It resets the pager, sets the sort to date
	 * ascending, shows the loading state and hides the keyboard. It returns true when the text is
	 * empty, and in that case nothing is sent. sortModeFlag and the radio buttons keep their
	 * current state.
	 */
	public boolean onSearch(){
		String searchKey = mSearchEdit.getText().toString();
		final boolean isKeyWordEmpty = TextUtils.isEmpty(searchKey);
		if (!isKeyWordEmpty) {
			// A new keyword gets a fresh pager starting at page 1.
			mPageUtils=null;
			mRecyclerView.setHasMore(true);
			sortType="0";
			sortMode="A";
			mLayoutSort.setVisibility(View.VISIBLE);
			mStateView.setVisibility(View.VISIBLE);
			mStateView.setViewState(MultiStateView.ViewState.LOADING);
			// This overload takes only the keyword and the page; the sort values set above are
			// used by the later page requests in onRefresh and onLoadMore.
			mSearchController.bookCitySearch(this, searchKey,1);
			InputMethodUtils.hideSoftInput(mSearchEdit);
		}
		return isKeyWordEmpty;
	}
	/**
	 * 书城搜索
	 */
	private void set(List<BookEntity> bookEntityList, int pageCount,int pageAllSize) {
		// pageCount is always 6 from the success callback; pageAllSize is the callback's figure.
		// The pager is built once and kept until a new keyword or the clear button drops it.
		if (mPageUtils == null) {
			mPageUtils = new PageUtil(1, pageCount, pageAllSize);
		}

		// The first result creates the adapter around the received list and wires row clicks;
		// later results reuse the same adapter.
		if (mAdapter == null) {

			mAdapter = new BookListCommonAdapter(this, bookEntityList, R.layout.item_sort_page_list,mRecyclerView.getLayoutManager());

			mRecyclerView.setAdapter(mAdapter);

			mAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {

				@Override
				public void onItemClick(BaseRecyclerViewHolder holder,
						int position) {
					// Rows are read back from the adapter's list, so the position indexes the list
					// as it is currently filled.
					BookEntity bookEntity = mAdapter.getList().get(position);
					IntentUtil.forWordBookDeatails(BookCitySearchActivity.this,
							String.valueOf(bookEntity.getBookID()),String.valueOf(bookEntity.getProductID()));

				}

				@Override
				public void onItemLongClick(BaseRecyclerViewHolder holder,
						int position) {
					
				}
			});

		} else {
			// Page 1 (a new search or a re-sort) replaces the rows; any later page is appended.
			if (mPageUtils.getCurrentPage() == 1) {
				mAdapter.getList().clear();
			}
			mAdapter.getList().addAll(bookEntityList);
			mAdapter.notifyDataSetChanged();
		}

		mRecyclerView.setPullLoadMoreCompleted();

		// If no rows remain after the merge, the empty state is shown with a search-specific
		// message.
		if (mAdapter.getList() == null || mAdapter.getList().size() == 0) {
			mStateView.setViewState(MultiStateView.ViewState.EMPTY);
			TextView emptyText = (TextView) mStateView.findViewById(R.id.empty_text);
			emptyText.setText(R.string.book_search_empty);
		}
	}
	@Override
	public void onRefresh() {
		// Pulling down fetches the next page rather than reloading. With no pager, or no further
		// page, it only shows a toast and ends the spinner.
		if (mPageUtils==null||!mPageUtils.isNextPage()) {
			ToastUtil.makeText("没有更多书籍了!",
					Toast.LENGTH_SHORT);
			mRecyclerView.setPullLoadMoreCompleted();
		} else {
			
			  mSearchController.bookCitySearch(this,mSearchEdit.getText().toString(),sortType,sortMode,10,mPageUtils.nextPage());
			 
		}
	}

	@Override
	public void onLoadMore() {
		if (mPageUtils==null||!mPageUtils.isNextPage()) {
			// setHasMore tells the list whether more pages remain, as reported by the pager.
			mRecyclerView.setHasMore(false);
		} else {
			mRecyclerView.setHasMore(true);
			
			mSearchController.bookCitySearch(this,mSearchEdit.getText().toString(),sortType,sortMode,10,mPageUtils.nextPage());
		}
	}
	 
  @Override
public boolean onTouchEvent(MotionEvent event) {
	  // With no search on screen, a touch below the status bar and title closes the screen. For
	  // example, with a 60 px status bar and a 120 px title, a touch at y 200 finishes the
	  // activity and a touch at y 150 does not.
	  if(mLayoutSort.getVisibility()==View.GONE&&mStateView.getVisibility()==View.GONE){
			int statusBarHeight = AppUtil.getStatusBarHeight(this);
		  int titleHeight=getResources().getDimensionPixelSize(R.dimen.title_height);
		  if(event.getY()>statusBarHeight+titleHeight){
			 finish();
		  }
	  }
	  
	  return super.onTouchEvent(event);
}
	/**
	 * Fills one row of item_sort_page_list from a BookEntity: cover image, name, author, price in
	 * reading points, ID, original price, and a line with format and file size.
	 */
	private  class BookListCommonAdapter extends BaseRecyclerViewAdapter<BookEntity>{

		public BookListCommonAdapter(Context context, List<BookEntity> mDatas,int itemLayoutId,RecyclerView.LayoutManager layoutManager) {
			super(context, mDatas, itemLayoutId,layoutManager);
		}

		@Override
		public void setView(int position, BookEntity t,
				BaseRecyclerViewHolder holder) {
			TextView tvItemBookName = holder
					.getView(R.id.tv_item_book_name);
			TextView tvBookAuthor = holder
					.getView(R.id.tv_book_author);
			TextView tvBookPrice = holder.getView(R.id.tv_book_price);
			TextView tvBookId = holder.getView(R.id.tv_bookid);
			TextView tvRiginalPrice=holder.getView(R.id.list_book_originalprice);
			TextView tvbookTypeAndfileSize=holder.getView(R.id.tv_book_type_filesize);
			holder.setImageUrl(R.id.iv_item_book_img, t.getCoverimg());
			
			String type=t.getBookType();
			if(type!=null&&!TextUtils.isEmpty(type)){
				// Type code 0 is shown as epub and 1 as pdf; any other value is shown as given.
				if(Integer.parseInt(type)==0){
					type="epub";
				}else if(Integer.parseInt(type)==1){
					type="pdf";
				}
			}
			// formatFileSize turns the byte count into a readable size with a unit, formatted for
			// the device locale.
			String fileSize=Formatter.formatFileSize(BookCitySearchActivity.this, t.getFileSize());
			// The format and size line is hidden only when both parts are empty.
			if(TextUtils.isEmpty(type)&&TextUtils.isEmpty(fileSize)){
				tvbookTypeAndfileSize.setVisibility(View.GONE);
			}else{
				tvbookTypeAndfileSize.setVisibility(View.VISIBLE);
				tvbookTypeAndfileSize.setText("格式："+type+"   文件大小："+fileSize);
			}
			tvItemBookName.setText(t.getBookName());
			tvBookAuthor.setText(t.getAuthor());
			tvBookPrice.setText(t.getReadpoint() + "阅点");
			tvBookId.setText(""+t.getBookID());
			tvRiginalPrice.setText(""+t.getRiginalPrice());
		}
		
	}
	 
}
