/*
 * Dialog that pages through details for every book in the shared selection, one page each.
 * initParams inflates all pages up front and fills title, author, format, size, read progress and
 * cover. It then hands the finished views to a ViewPager whose adapter only attaches and detaches
 * them. A page-change listener writes "current / total" numbers into labels that live inside each
 * page, and a flag forces this once for the first page. Tapping the cancel view or outside the
 * dialog dismisses it.
 */
package com.dralavo.ui.bookshelf;

import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.JoyReading.R;
import com.bumptech.glide.Glide;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.BookUtils;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.ui.base.fragment.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DetailsListDialogFragment extends BaseDialogFragment {

    /**
     * Point at the page-number labels of whichever page was last selected; they are reassigned on
     * every selection.
     */
    private TextView mCurrentPage;
    private TextView mTotalPage;
    /**
     * False until the first scroll callback has filled the page numbers; after that it stays true
     * for the dialog's lifetime.
     */
    private boolean  mFirstRun;

    public static DetailsListDialogFragment newInstance() {
        DetailsListDialogFragment fragment = new DetailsListDialogFragment();
        return fragment;
    }

    @Override
    protected String getDialogFragmentName() {
        return DetailsListDialogFragment.class.getName();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_detailslist;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog_no_window;
    }

    @Override
    protected void initParams(View contentView, Dialog dialog) {
        contentView.findViewById(R.id.cancel_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);

        // The pages follow the iteration order of the selection; an empty selection gives a pager
        // with no pages.
        Collection<BookEntity> bookEntityList = LocalApp.getInstance().mSelectBookEntitys.values();
        final List<View> viewList = new ArrayList<View>();
        for (BookEntity bookEntity : bookEntityList) {
            View view = View.inflate(getActivity(), R.layout.item_details, null);
            TextView bookName = (TextView) view.findViewById(R.id.bookName);
            TextView author = (TextView) view.findViewById(R.id.author);
            TextView schedule = (TextView) view.findViewById(R.id.schedule);
            TextView type = (TextView) view.findViewById(R.id.type);
            TextView fileSize = (TextView) view.findViewById(R.id.filesize);
            ImageView icon = (ImageView) view.findViewById(R.id.details_bookbg);
            View details = view.findViewById(R.id.details);
            // Books whose source is 1 get no details link; all others show it.
            details.setVisibility(bookEntity.getBookSource() == 1 ? View.GONE : View.VISIBLE);
            // The book travels on the view's tag, and the click handler reads it back from there
            // to open its details page by book and product IDs.
            details.setTag(bookEntity);
            details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookEntity book = (BookEntity) v.getTag();
                    IntentUtil.forWordBookDeatails(getActivity(),
                            String.valueOf(book.getBookID()),
                            String.valueOf(book.getProductID()));
                }
            });

            //封面图
            Glide.with(getActivity())
                    .load(bookEntity.getCoverimg())
                    .placeholder(R.drawable.book_group_bg)
                    .into(icon);

            // An empty progress string shows 0%; a value such as "45" shows 45%.
            if (!TextUtils.isEmpty(bookEntity.getReadScheduleToPre())) {
                schedule.setText("已读: " + bookEntity.getReadScheduleToPre() + "%");
            } else {
                schedule.setText("已读: 0%");
            }

            author.setText("作者: " + bookEntity.getAuthor().trim());

            type.setText("格式: " + BookUtils.getBookTypeName(bookEntity));

            // The byte count is formatted into a human-readable size with a unit such as kB or MB.
            fileSize.setText("文件大小: " + Formatter.formatFileSize(getActivity(), bookEntity.getFileSize()));

            bookName.setText(bookEntity.getBookName());
            viewList.add(view);
        }
        ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.details_pager);
        // All views already exist, so instantiateItem just attaches the stored view and returns it
        // as the page key; isViewFromObject then matches by identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; it stays in viewList and is reattached when the page
                // comes back.
                container.removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));
                return viewList.get(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The labels are otherwise filled only on selection, so the first scroll callback
                // fills them once for the page being shown.
                if (!mFirstRun) {
                    onPageSelected(position);
                    mFirstRun = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Labels are looked up in the selected page itself: position 0 of 3 pages sets
                // current to 1 and total to 3.
                View view = viewList.get(position);
                mCurrentPage = (TextView) view.findViewById(R.id.current_page);
                mTotalPage = (TextView) view.findViewById(R.id.total_page);
                mTotalPage.setText(String.valueOf(viewList.size()));
                mCurrentPage.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
