/*
 * Activity that offers a new user free books in four categories and records the chosen ones
 * locally. initVariables sends the request, and on success the callback fills four GridViews in
 * bookCategoryInfos order. It also wires four tab buttons, each of which highlights itself and
 * flips the ViewFlipper to its page. Ticking a book in any grid calls selectedBook, which keeps
 * selectedBooks keyed by book name, adds, updates or removes the book in the local store, and
 * refreshes the counter, the skip button and the complete button. Skip and complete both open the
 * main activity and finish; skip with nothing chosen asks for confirmation first.
 */
package com.dralavo.ui.launch;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.OnClick;

import com.JoyReading.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.AppUtil;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.SharedPreferenceUtils;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.common.view.MultiStateView;
import com.dralavo.db.Manager.BookEntityManager;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.httpmsg.SendBookToNewUsers;
import com.dralavo.ui.base.activity.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendBookToNewUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * PREFIX and SUFFIX wrap the selected count for Html.fromHtml; the count itself sits in its
     * own coloured font tag between them.
     */
    private static final String PREFIX = "<font color=\"#4a4a4a\">您一共选择了 </font>";
    private static final String SUFFIX = "<font color=\"#4a4a4a\"> 本免费书</font>";
    /**
     * Tab text colours, parsed with Color.parseColor whenever a tab is highlighted.
     */
    private static final String CHECKED = "#C5353D";
    private static final String UNCHECKED = "#828282";
    public static final String TAG = SendBookToNewUserActivity.class.getSimpleName();
    /**
     * Grid n shows category n-1 of the response and is page n-1 of the flipper.
     */
    @Bind(R.id.WSGridView1)
    protected GridView mWSGridView1;

    @Bind(R.id.WSGridView2)
    protected GridView mWSGridView2;

    @Bind(R.id.WSGridView3)
    protected GridView mWSGridView3;

    @Bind(R.id.WSGridView4)
    protected GridView mWSGridView4;

    @Bind(R.id.TextView)
    protected TextView textview;

    @Bind(R.id.btn_complete)
    protected Button btnComplete;

    @Bind(R.id.new_user_sendbook_flipper)
    protected ViewFlipper viewFlipper;

    @Bind(R.id.button1)
    protected Button button1;

    @Bind(com.sytalio.R.id.imageView1)
    protected ImageView imageView1;

    @Bind(R.id.button2)
    protected Button button2;

    @Bind(R.id.imageView2)
    protected ImageView imageView2;

    @Bind(R.id.button3)
    protected Button button3;

    @Bind(R.id.imageView3)
    protected ImageView imageView3;

    @Bind(R.id.button4)
    protected Button button4;

    @Bind(R.id.imageView4)
    protected ImageView imageView4;

    /**
     * Grid adapter whose checkboxes mirror selectedBooks and report user toggles to selectedBook;
     * one instance per category list.
     */
    public class SendBookAdapter extends BaseAdapter {
        private List<BookEntity> list;
        private Context context;
        private LayoutInflater inflater;

        public SendBookAdapter(Context context, List<BookEntity> list) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public List<BookEntity> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Lets a tap on the item's front view toggle the checkbox; setChecked fires the change
         * listener, so the tap selects or deselects the book too.
         */
        private class CheckedOnClickListener implements View.OnClickListener {
            private HoldView view;

            CheckedOnClickListener(HoldView view) {
                this.view = view;
            }

            @Override
            public void onClick(View v) {
                if (view.cb.isChecked()) {
                    view.cb.setChecked(false);
                } else {
                    view.cb.setChecked(true);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder reuse: inflation and findViewById run only for new rows, and recycled
            // rows get their holder back from the tag.
            HoldView view;
            if (convertView == null) {
                view = new HoldView();
                convertView = inflater.inflate(R.layout.item_sendbook_grid, null);
                view.imgCover = (ImageView) convertView.findViewById(R.id.imageView);
                view.tvBookName = (TextView) convertView.findViewById(R.id.textView);
                view.cb = (CheckBox) convertView.findViewById(R.id.checkBox);
                view.frontView = convertView.findViewById(R.id.front_view);
                convertView.setTag(view);
            } else {
                view = (HoldView) convertView.getTag();
            }
            final BookEntity book = list.get(position);
            view.tvBookName.setText(book.getBookName());
            // The old listener is cleared first because it captured the book previously bound to
            // this recycled row; restoring the checked state with it attached would call
            // selectedBook for the wrong book.
            view.cb.setOnCheckedChangeListener(null);
            // State comes from selectedBooks by name, so two books with the same name, even in
            // different grids, show the same checked state.
            view.cb.setChecked(selectedBooks.containsKey(book.getBookName()));
            view.frontView.setOnClickListener(new CheckedOnClickListener(view));
            Glide.with(context).load(book.getCoverimg()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.no_image).error(R.drawable.no_image).crossFade().into(view.imgCover);

            // Attached only after the state is restored, so only user toggles reach selectedBook.
            view.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectedBook(book, isChecked);
                }
            });
            return convertView;
        }

        class HoldView {
            View frontView;
            ImageView imgCover;
            TextView tvBookName;
            CheckBox cb;
        }
    }

    /**
     * Last server response; selectedBook reads the grant account fields from it, so books can be
     * ticked only after grids were filled from a successful response.
     */
    private SendBookToNewUsers sendBookToNewUsers = null;
    /**
     * Chosen books keyed by book name; its size drives the counter, the skip button and the dialog
     * decision.
     */
    private HashMap<String, BookEntity> selectedBooks = new HashMap<>();

    @Override
    protected int getContentViewId() {
        return R.layout.layout_sendbook;
    }

    @Override
    protected void initVariables() {
        setCenterTitleText("新用户送书");
        hideLeftBack();
        showRightSkip();
        // The request is sent as soon as variables are initialised; initViews and loadDatas do
        // nothing.
        getBookToNewUsers();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadDatas() {
    }

    private NetCallback netCallBack = new NetCallback() {
        @Override
        public void onSuccess(Object result) {
            dismissWaitDialog();
            // The current app version code is saved under "versionCode" on every success callback,
            // even when isSuccess is not "T".
            SharedPreferenceUtils.setPrefInt(SendBookToNewUserActivity.this, "versionCode", AppUtil.getAppVersionCode(SendBookToNewUserActivity.this));
            sendBookToNewUsers = (SendBookToNewUsers) result;
            // Only an isSuccess of "T" fills the screen; any other reply just dismisses the wait
            // dialog and leaves the views as they are.
            if (null != sendBookToNewUsers && TextUtils.equals(sendBookToNewUsers.isSuccess, "T")) {
                // Categories 0 to 3 map to grids 1 to 4; a category whose books list is null
                // leaves its grid without an adapter and its tab button without a click listener.
                List<SendBookToNewUsers.Book> bookList1 = sendBookToNewUsers.bookCategoryInfos.get(0).books;
                if (bookList1 != null) {
                    int size = bookList1.size();
                    List<BookEntity> bookEntities1 = new ArrayList<BookEntity>();
                    for (int i = 0; i < size; i++) {
                        BookEntity bookEntity = bookList1.get(i).conversionEntity();
                        bookEntities1.add(bookEntity);
                    }
                    mWSGridView1.setAdapter(new SendBookAdapter(SendBookToNewUserActivity.this, bookEntities1));
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Highlights the tab first, then shows the matching flipper page; page
                            // index is button number minus one.
                            selectFirst();
                            viewFlipper.setDisplayedChild(0);
                        }
                    });
                }
                List<SendBookToNewUsers.Book> bookList2 = sendBookToNewUsers.bookCategoryInfos.get(1).books;
                if (bookList2 != null) {
                    int size = bookList2.size();
                    List<BookEntity> bookEntities2 = new ArrayList<BookEntity>();
                    for (int i = 0; i < size; i++) {
                        BookEntity bookEntity = bookList2.get(i).conversionEntity();
                        bookEntities2.add(bookEntity);
                    }
                    mWSGridView2.setAdapter(new SendBookAdapter(SendBookToNewUserActivity.this, bookEntities2));
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSecond();
                            viewFlipper.setDisplayedChild(1);
                        }
                    });
                }
                List<SendBookToNewUsers.Book> bookList3 = sendBookToNewUsers.bookCategoryInfos.get(2).books;
                if (bookList3 != null) {
                    int size = bookList3.size();
                    List<BookEntity> bookEntities3 = new ArrayList<BookEntity>();
                    for (int i = 0; i < size; i++) {
                        BookEntity bookEntity = bookList3.get(i).conversionEntity();
                        bookEntities3.add(bookEntity);
                    }
                    mWSGridView3.setAdapter(new SendBookAdapter(SendBookToNewUserActivity.this, bookEntities3));
                    button3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectThird();
                            viewFlipper.setDisplayedChild(2);
                        }
                    });
                }
                List<SendBookToNewUsers.Book> bookList4 = sendBookToNewUsers.bookCategoryInfos.get(3).books;
                if (bookList4 != null) {
                    int size = bookList4.size();
                    List<BookEntity> bookEntities4 = new ArrayList<BookEntity>();
                    for (int i = 0; i < size; i++) {
                        BookEntity bookEntity = bookList4.get(i).conversionEntity();
                        bookEntities4.add(bookEntity);
                    }
                    mWSGridView4.setAdapter(new SendBookAdapter(SendBookToNewUserActivity.this, bookEntities4));
                    button4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectFourth();
                            viewFlipper.setDisplayedChild(3);
                        }
                    });
                }
                // Counter starts at 0; after two books are ticked, selectedBook renders PREFIX, a
                // red "2", then SUFFIX.
                textview.setText(Html.fromHtml(PREFIX + "<font color=\"#c5363d\">" + "0" + "</font>" + SUFFIX));
                // Complete leaves whatever the count is, since books are already written to the
                // store when ticked.
                btnComplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.forWordMainActivity(v.getContext());
                        finish();
                    }
                });
            }
        }

        @Override
        public void onFail(String result) {
            dismissWaitDialog();
            ToastUtil.makeText(result, 1000);
            // The ERROR state also makes skip leave at once without the confirmation dialog.
            mContentView.setViewState(MultiStateView.ViewState.ERROR);
        }
    };

    private void getBookToNewUsers() {
        // Both callbacks dismiss this wait dialog.
        showWaitDialog(getString(R.string.data_loading));
        SendActionHelper.getInstance().sendBookToNewUsers(this, netCallBack);
    }

    /**
     * Confirmation shown when skipping with nothing selected: confirm opens the main activity and
     * finishes, cancel only closes the dialog.
     */
    private void showDialog() {
        View root = LayoutInflater.from(this).inflate(R.layout.wdgt_sendbook_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(root);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        // Dialog width is 95% of the display width, truncated to int; a 1080-pixel display gives
        // 1026.
        int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                IntentUtil.forWordMainActivity(v.getContext());
                finish();
            }
        });
        root.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Called from the checkbox listener for each user toggle; it updates the selection map, writes
     * the change to the local book store, then refreshes the counter and buttons.
     */
    public void selectedBook(BookEntity book, boolean isSelected) {
        if (isSelected) {
            selectedBooks.put(book.getBookName(), book);
            BookEntityManager manager = LocalApp.getInstance().mBookController.getBookEntityManager();
            // A book already stored under its bookId is updated as given; only a new book gets the
            // grant user name, password and user id from the response before it is added.
            if (manager.isBookExist("bookId", String.valueOf(book.getBookID()))) {
                try {
                    manager.update(book);
                } catch (SQLException e) {
                    LogUtil.e(TAG, e.toString());
                }
            } else {
                book.setUsername(sendBookToNewUsers.grantUser);
                book.setUserpwd(sendBookToNewUsers.grantPassword);
                book.setUserID(sendBookToNewUsers.grantUserID);
                LocalApp.getInstance().mBookController.addBook(book);
            }
        } else {
            // Unticking removes the book from the map and also asks the book controller to remove
            // it, whether or not it was stored before this screen.
            selectedBooks.remove(book.getBookName());
            LocalApp.getInstance().mBookController.removeBook(book);
        }
        int size = selectedBooks.size();
        textview.setText(Html.fromHtml(PREFIX + "<font color=\"#c5363d\">" + size + "</font>" + SUFFIX));
        // With at least one book chosen the skip button is hidden and complete shows its selected
        // background; at zero both go back.
        if (size > 0) {
            mRightSkip.setVisibility(View.GONE);
            btnComplete.setBackgroundResource(R.drawable.shape_selected_complete);
        } else {
            mRightSkip.setVisibility(View.VISIBLE);
            btnComplete.setBackgroundResource(R.drawable.shape_normal_complete);
        }
    }

    @Override
    @OnClick(R.id.right_skip)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_skip:
                // The dialog appears only when nothing is selected and the content is neither in
                // ERROR nor EMPTY; otherwise skip goes straight to the main activity.
                if (selectedBooks.size() == 0
                        && mContentView.getViewState() != MultiStateView.ViewState.ERROR
                        && mContentView.getViewState() != MultiStateView.ViewState.EMPTY) {
                    showDialog();
                } else {
                    IntentUtil.forWordMainActivity(view.getContext());
                    finish();
                }
                break;
            // A retry resends the request, showing the wait dialog again.
            case R.id.retry:
                getBookToNewUsers();
                break;
        }
    }

    /**
     * Each of the four select methods gives exactly one tab the selected drawable, the CHECKED
     * colour and a visible marker, and resets the other three to normal, UNCHECKED and INVISIBLE,
     * which keeps their layout space.
     */
    private void selectFirst() {
        button1.setBackgroundResource(R.drawable.shape_selected);
        button1.setTextColor(Color.parseColor(CHECKED));
        imageView1.setVisibility(View.VISIBLE);

        button2.setBackgroundResource(R.drawable.shape_normal);
        button2.setTextColor(Color.parseColor(UNCHECKED));
        imageView2.setVisibility(View.INVISIBLE);

        button3.setBackgroundResource(R.drawable.shape_normal);
        button3.setTextColor(Color.parseColor(UNCHECKED));
        imageView3.setVisibility(View.INVISIBLE);

        button4.setBackgroundResource(R.drawable.shape_normal);
        button4.setTextColor(Color.parseColor(UNCHECKED));
        imageView4.setVisibility(View.INVISIBLE);
    }

    private void selectSecond() {
        button1.setBackgroundResource(R.drawable.shape_normal);
        button1.setTextColor(Color.parseColor(UNCHECKED));
        imageView1.setVisibility(View.INVISIBLE);

        button2.setBackgroundResource(R.drawable.shape_selected);
        button2.setTextColor(Color.parseColor(CHECKED));
        imageView2.setVisibility(View.VISIBLE);

        button3.setBackgroundResource(R.drawable.shape_normal);
        button3.setTextColor(Color.parseColor(UNCHECKED));
        imageView3.setVisibility(View.INVISIBLE);

        button4.setBackgroundResource(R.drawable.shape_normal);
        button4.setTextColor(Color.parseColor(UNCHECKED));
        imageView4.setVisibility(View.INVISIBLE);
    }

    private void selectThird() {
        button1.setBackgroundResource(R.drawable.shape_normal);
        button1.setTextColor(Color.parseColor(UNCHECKED));
        imageView1.setVisibility(View.INVISIBLE);

        button2.setBackgroundResource(R.drawable.shape_normal);
        button2.setTextColor(Color.parseColor(UNCHECKED));
        imageView2.setVisibility(View.INVISIBLE);

        button3.setBackgroundResource(R.drawable.shape_selected);
        button3.setTextColor(Color.parseColor(CHECKED));
        imageView3.setVisibility(View.VISIBLE);

        button4.setBackgroundResource(R.drawable.shape_normal);
        button4.setTextColor(Color.parseColor(UNCHECKED));
        imageView4.setVisibility(View.INVISIBLE);
    }

    private void selectFourth() {
        button1.setBackgroundResource(R.drawable.shape_normal);
        button1.setTextColor(Color.parseColor(UNCHECKED));
        imageView1.setVisibility(View.INVISIBLE);

        button2.setBackgroundResource(R.drawable.shape_normal);
        button2.setTextColor(Color.parseColor(UNCHECKED));
        imageView2.setVisibility(View.INVISIBLE);

        button3.setBackgroundResource(R.drawable.shape_normal);
        button3.setTextColor(Color.parseColor(UNCHECKED));
        imageView3.setVisibility(View.INVISIBLE);

        button4.setBackgroundResource(R.drawable.shape_selected);
        button4.setTextColor(Color.parseColor(CHECKED));
        imageView4.setVisibility(View.VISIBLE);
    }
}
