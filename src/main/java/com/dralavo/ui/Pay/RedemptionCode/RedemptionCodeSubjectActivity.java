/*
 * Sends one redemption-info request for the code taken from the intent and turns the reply into
 * the empty, error or content state of the page. For content, it shows the reply's title above a
 * linear list of books whose rows show name, author and cover. Tapping a row opens that book's
 * details by bookID and productID.
 */
package com.dralavo.ui.Pay.RedemptionCode;

import android.view.View;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.common.ui.BaseRecyclerViewAdapter;
import com.dralavo.common.ui.BaseRecyclerViewHolder;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.Redemption;
import com.dralavo.ui.base.activity.BaseActivity;

/** The free books of a redemption code (extra "REDEMPTIONCODE"); a book opens its details. */
public class RedemptionCodeSubjectActivity extends BaseActivity {

    public static final String TAG = RedemptionCodeSubjectActivity.class.getSimpleName();

    @Override
    protected int getContentViewId() {
        return R.layout.dra_activity_list;
    }

    @Override
    protected void initVariables() {
        setCenterTitleText(getString(R.string.dra_redemption));
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadDatas() {
        // The loading state stays until the callback picks another one.
        mContentView.setViewState(MultiStateView.ViewState.LOADING);
        // A missing extra gives null, which is sent as it is.
        String code = getIntent().getStringExtra("REDEMPTIONCODE");
        // One request fills the page; nothing here asks for more.
        SendActionHelper.getInstance().getRedemptionInfo(this, 20, 1, code, new NetCallback() {
            @Override
            public void onSuccess(Object result) {
                // The callback's result is cast to Redemption, so any other reply type throws
                // ClassCastException.
                Redemption redemption = (Redemption) result;
                // A null or empty book list shows the empty state and returns without touching the
                // title or the list.
                if (redemption.books == null || redemption.books.isEmpty()) {
                    mContentView.setViewState(MultiStateView.ViewState.EMPTY);
                    return;
                }
                mContentView.setViewState(MultiStateView.ViewState.CONTENT);
                TextView title = (TextView) findViewById(R.id.dra_list_title);
                title.setText(redemption.title);
                title.setVisibility(View.VISIBLE);
                PullLoadMoreRecyclerView list = (PullLoadMoreRecyclerView) findViewById(R.id.dra_list);
                // Runs before the adapter is built, since the adapter receives the list's layout
                // manager.
                list.setLinearLayout();
                BaseRecyclerViewAdapter<Redemption.Book> adapter = new BaseRecyclerViewAdapter<Redemption.Book>(
                        RedemptionCodeSubjectActivity.this, redemption.books, R.layout.item_subject_list, list.getLayoutManager()) {
                    @Override
                    public void setView(int position, Redemption.Book item, BaseRecyclerViewHolder holder) {
                        holder.setText(R.id.tv_item_book_name, item.bookName);
                        // The author goes into the introduction text view.
                        holder.setText(R.id.tv_introduction, item.author);
                        holder.setImageUrl(R.id.iv_item_book_img, item.coverimg);
                    }
                };
                adapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(BaseRecyclerViewHolder holder, int position) {
                        // Reads the row from the adapter's list at click time, by position.
                        Redemption.Book book = adapter.getList().get(position);
                        IntentUtil.forWordBookDeatails(RedemptionCodeSubjectActivity.this, book.bookID, book.productID);
                    }

                    @Override
                    public void onItemLongClick(BaseRecyclerViewHolder holder, int position) {
                    }
                });
                list.setAdapter(adapter);
            }

            @Override
            public void onFail(String failMsg) {
                // Any failure shows the error state; no retry starts here.
                mContentView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }
}
