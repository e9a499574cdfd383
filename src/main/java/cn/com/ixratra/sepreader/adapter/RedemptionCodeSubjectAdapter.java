/*
 * Shows a list of books bought with a redemption code, and runs the purchase, free-claim and
 * download flows for each row. getView asks BookDownLoadUtil.switchstate for each book's state
 * and, together with redemptionBtnEnable, sets the row's price button text, styling and click
 * listener. A priced book goes from dealDiacontprice to startPayLogic, which records selectedBook
 * and requests the pay type; the reply reaches dealPayMsg through payhandler, which stores
 * payType, couponId, userCouponCount and userAccountBalance and then lets buyBookLogic open a
 * PayUtil dialog or the top-up screen. A free book goes through commitFreeBookOrder and
 * dealFreeBookOrderMsg instead, and download progress comes back on handler to dealMsg. The same
 * redemptionCode is sent with every server request and pay Intent.
 */
package cn.com.ixratra.sepreader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.activity.BookDetailsActivity;
import cn.com.ixratra.sepreader.activity.LoginActivity;
import cn.com.ixratra.sepreader.activity.MainActivity;
import cn.com.ixratra.sepreader.activity.RedemptionCodeSubjectActivity;
import cn.com.ixratra.sepreader.activity.SelectPayActivity;
import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.utils.BookDownLoadUtil;
import cn.com.ixratra.sepreader.utils.CommonUtils;
import cn.com.ixratra.sepreader.utils.Holder;
import cn.com.ixratra.sepreader.utils.PayUtil;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.TaskManerger;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.ws.file.util.FileUtil;
import com.ws.format.util.FormatUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RedemptionCodeSubjectAdapter extends BaseAdapter {
    /**
     * The list passed to the constructor is kept as it is, not copied; getCount treats null as an
     * empty list.
     */
    private ArrayList<Book> books;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Row views keyed by adapter position. getView reuses the view cached for a position and
     * ignores the convertView the list offers, so each position keeps its own view and
     * AdapterHolder; nothing in this class removes entries.
     */
    private Map<Integer, View> viewMap;
    private String tag = RedemptionCodeSubjectAdapter.class.getSimpleName();
    
    /**
     * Book whose purchase is in progress, set by startPayLogic or setSelectedBook. The dialog
     * listeners, buyBookLogic and the buyFlag branch of getView read it, and most of them do
     * nothing while it is null.
     */
    private Book selectedBook = null;
    
    /**
     * While true, a row in state 0 that has a download URL and matches selectedBook starts its
     * download as soon as it is drawn, instead of showing the download button.
     */
    private boolean buyFlag = false;                // 表示是否已经购买过一次
    
    /**
     * These four are filled from the getPayType reply in dealPayMsg, reset together to null when
     * that reply fails to parse, and later copied into the Intents for the pay screens.
     */
    private String couponId = null;
    private String payType;
    private String bookreadpoint;
    private String userCouponCount;
    private String userAccountBalance;
    
    /**
     * Set by each getBuyBookTypeFromServer call. When false, a pay-type reply only refreshes the
     * fields above and opens no dialog.
     */
    private boolean showBuybookDialog = false;
    private String redemptionCode;
    /**
     * Unboxed in the if tests of getView, so it must not be null by the time a row is drawn.
     */
    private  Boolean redemptionBtnEnable;
    
    /**
     * Receives download progress for rows: BookDownLoadUtil.downloadBoughtBook and TaskManerger
     * registration are given this handler and a row holder. Because it is built without an
     * explicit Looper, the adapter must be created on a thread that has one.
     */
    private Handler handler = new Handler() {
        public synchronized void handleMessage(Message msg) {
            dealMsg(msg);
        }
    };
    
    /**
     * Both SendAction replies, getPayType and pay, arrive here and are told apart by the
     * serviceType key in dealPayMsg.
     */
    private Handler payhandler = new Handler() {
        public void handleMessage(Message msg) {
            dealPayMsg(msg);
        }
    };
    
    /**
     * Passed to PayUtil.buyBookLogic as the alternative-payment button. When offline it closes the
     * pay dialog and shows a toast instead of opening SelectPayActivity.
     */
    private View.OnClickListener otherPaymentOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (selectedBook != null) {
                if (!WSHerlper.isConnectingToInternet(context)) {
                    Toast.makeText(context, context.getResources().getString(R.string.err_internet), 1000).show();
                    PayUtil.cancelAlertDialog();
                    return;
                }
                otherPayment();
            }
        }
    };
    
    /**
     * Pays with read points. The order is: network check, double-click guard, close the dialog,
     * show progress, then send the pay request. The progress dialog opened here is dismissed when
     * the reply reaches dealPayMsg.
     */
    private View.OnClickListener buyBookWithReadpointClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!WSHerlper.isConnectingToInternet(context)) {
                Toast.makeText(context, context.getResources().getString(R.string.err_internet), 1000).show();
                PayUtil.cancelAlertDialog();
                return;
            }
            
            if (selectedBook != null) {
                String bookid = "" + selectedBook.getBookID();
                String productid = "" + selectedBook.getProductID();
                
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                
                PayUtil.cancelAlertDialog();
                MWProgressDialog.showDialog(context, MWPublic.getResStr(R.string.loading_data));
                SendAction.getInstance().pay(payhandler, bookid, productid, "1", redemptionCode);
            }
        }
    };
    
    /**
     * Coupon button of the pay dialog; the network check runs before selectedBook is consulted.
     */
    private View.OnClickListener buyBookWithCouponClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!WSHerlper.isConnectingToInternet(context)) {
                Toast.makeText(context, context.getResources().getString(R.string.err_internet), 1000).show();
                PayUtil.cancelAlertDialog();
                return;
            }
            
            if (selectedBook != null) {
                buyBookWithCoupon();
            }
        }
    };
    
    /**
     * Covers are cached in memory and on disc by the image loader, and MyImageLoadingListener also
     * writes each loaded cover to external storage.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisc(true)
    .decodingOptions(new BitmapFactory.Options())
    .build();
    
    public RedemptionCodeSubjectAdapter(Context context, ArrayList<Book> books, Boolean redemptionBtnEnable, String redemptionCode) {
        this.books = books;
        this.redemptionBtnEnable = redemptionBtnEnable;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.redemptionCode = redemptionCode;
        viewMap = new HashMap<Integer, View>();
    }
    
    /**
     * Dismisses the progress dialog before branching, so both the getPayType reply and the pay
     * reply close the dialog that their request opened. For example, a getPayType reply with
     * PayType "readpoint" while showBuybookDialog is true ends in buyBookLogic showing the
     * read-point dialog.
     */
    private void dealPayMsg(Message msg) {
        String retXml = msg.getData().getString("postData");
        String serviceType = msg.getData().getString("serviceType");
        
        MWProgressDialog.dismissDialog();

        if ("httpResultError".equals(serviceType)) {
            // http请求挂掉
            WSHerlper.toastInfo(context,
                    R.string.err_server_datafiall);
            MWProgressDialog.dismissDialog();
            
        } else if ("getPayType".equals(serviceType)) {
            PullParseXML pull = new PullParseXML(retXml);
            try {
                HashMap<String, String> map = pull.getPayType();
                payType = map.get("PayType");
                couponId = map.get("userCouponId");
                userCouponCount = map.get("userCouponCount");
                userAccountBalance = map.get("userAccountBalance");
                
                // Only a request made with showBuybookDialog true goes on to the purchase dialog.
                if (showBuybookDialog) {
                    buyBookLogic();
                }
            } catch (Exception e) {
                payType = null;
                couponId = null;
                userCouponCount = null;
                userAccountBalance = null;
                WSHerlper.toastInfo(context, R.string.err_server_datafiall);
            }
        } else if ("pay".equals(serviceType)) {
            // 确认支付的结果
            MWProgressDialog.dismissDialog();
            String tf = null;
            String resultMessage = null;
            String paySuccess = null;
            // A parse failure is only logged; tf then stays null, so the code falls to the else
            // branch below.
            try {
                PullParseXML pull = new PullParseXML(retXml);
                HashMap<String, String> map = pull.pay();
                tf = map.get("isSuccess");
                resultMessage = map.get("resultMessage");
                paySuccess = map.get("paySuccess");
            } catch (Exception e) {
                Log.e(RedemptionCodeSubjectAdapter.class.getSimpleName(), e.toString());
            }
            
            // isSuccess "T" means the request was accepted, and paySuccess then decides. "T"
            // broadcasts buybook_pay_ok for whatever receiver refreshes the screen, "F" shows a
            // failure toast, and any other value shows nothing.
            if (TextUtils.equals("T", tf)) {
                
                if (TextUtils.equals("T", paySuccess)) {
                    context.sendBroadcast(new Intent("cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok"));
                } else if (TextUtils.equals("F", paySuccess)) {
                    Toast.makeText(context, context.getResources().getString(R.string.err_buy_fail), 1000).show();
                }
            } else {
                Toast.makeText(context, resultMessage, 1000).show();
            }
        }
    }

    /**
     * Redraws every row so the price buttons switch between their normal look and the
     * redemptioncode_unuse background.
     */
    public void setRedemptionBtnEnable(Boolean redemptionBtnEnable){
    	this.redemptionBtnEnable = redemptionBtnEnable;
    	notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Book getItem(int position) {
        // With a non-null list, an out-of-range position throws from ArrayList.get.
        return books == null ? null : books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final Book book = getItem(position);
    	final int bookid = book.getBookID();
        final String productid = "" + book.getProductID();
        book.setBookSource(3);
        book.setLastDate(WSHerlper.getLastDate());
        
        final AdapterHolder holder ;
        // The cache lookup comes first; a holder is built only for a position that has never been
        // drawn.
        convertView = viewMap.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_redemptioncode, null);
            holder = new AdapterHolder();
            holder.ivItemBookImg = (ImageView) convertView.findViewById(R.id.iv_item_book_img);
            
            holder.tvItemBookName = (TextView) convertView.findViewById(R.id.tv_item_book_name);
            holder.tvBookAuthor = (TextView) convertView.findViewById(R.id.tv_book_author);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
            holder.discountPrice = (TextView) convertView.findViewById(R.id.discount_price);
            // The inflated background and clickable state are saved so restoreDiscountPrice can
            // undo the disabled styling when the code becomes usable again.
            holder.discountPriceBg = holder.discountPrice.getBackground();
            holder.discountPriceClickable = holder.discountPrice.isClickable();
            holder.llitem = (RelativeLayout) convertView.findViewById(R.id.ll_common_items);
            convertView.setTag(holder);
            viewMap.put(position , convertView);
        } else {
            holder = (AdapterHolder) convertView.getTag();
        }
        
        if ("1".equals(book.getBookType())) {
            // Book type "1" gets a .9ypdf path and "0" a .9yepub path; any other type keeps its
            // earlier local URL. For example, book 42 of type "1" maps to <external
            // storage>/<appName>/books/42.9ypdf.
            book.setLocalURL(Environment.getExternalStorageDirectory() + "/" + Constant.appName + "/books/" + book.getBookID() + ".9ypdf");
        } else if ("0".equals(book.getBookType())) {
            book.setLocalURL(Environment.getExternalStorageDirectory() + "/" + Constant.appName + "/books/" + book.getBookID() + ".9yepub");
        }
        
        
        // State 3 opens the book, 0 offers purchase or download, 30 reattaches progress updates,
        // and -3 offers a retry. -1 and any other value only show the price, greyed out when the
        // code is unusable, and set no listener here.
        switch (BookDownLoadUtil.switchstate(book))
        {
            case 3:
                // 已下载，打开阅读
                holder.discountPrice.setText("打开阅读");
                holder.discountPrice.setOnClickListener(new ReadOnClickListener(book));
                break;
            case -1:
            	 /******判断兑换码是否可用，不可用时按钮不可点击*******/ 
            	if (redemptionBtnEnable) {
            		restoreDiscountPrice(holder);
                	holder.discountPrice.setText("价格:"+book.getDiscountReadpoint()+"阅点");
				}else {
				// Disabling swaps the background drawable, which restoreDiscountPrice later
				// detects by reference comparison.
				holder.discountPrice.setBackgroundResource(R.drawable.redemptioncode_unuse);
				holder.discountPrice.setClickable(false);
				holder.discountPrice.setText("价格:"+book.getDiscountReadpoint()+"阅点");
				}
                break;
            case 0:
            	/******判断兑换码是否可用，不可用时按钮不可点击*******/ 
            	if(!redemptionBtnEnable){
            	holder.discountPrice.setBackgroundResource(R.drawable.redemptioncode_unuse);
				holder.discountPrice.setClickable(false);
            	}else{
            	restoreDiscountPrice(holder);
            	// 0.0为免费，显示立即领取
                if (TextUtils.isEmpty(book.getBookDownUrl())) {
                    if (Float.valueOf(book.getDiscountReadpoint()) == 0.00) {
                        holder.discountPrice.setText("立即领取");
                    } else {
                        holder.discountPrice.setText("价格:" + book.getDiscountReadpoint() + "阅点");
                    }
                    
                    holder.discountPrice.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dealDiacontprice(productid, bookid, book,holder);
                        }
                    });
                } else {
                    // Right after a purchase (buyFlag set), only the row whose id matches
                    // selectedBook starts downloading with the stored credentials; other rows in
                    // this branch get no new text or listener.
                    if (buyFlag) {
                        if (selectedBook != null && book.getBookID() == selectedBook.getBookID()) {
                            if (BookDownLoadUtil.precondition(context, book.getBookID()) == 0) {
                                String username = User.getInstance().getUserName();
                                String pwd = User.getInstance().getPwd();
                                book.setUsername(username);
                                book.setUserpwd(pwd);
                                BookDownLoadUtil.downloadBoughtBook(book, holder, handler);
                                Toast.makeText(context, context.getResources().getString(R.string.buy_success_and_download), 1000).show();
                            }
                        }
                    } else {
                        holder.discountPrice.setText("点击下载");
                        holder.discountPrice.setOnClickListener(new DownLoadOnClickListener(book, holder));
                    }
                }
            	}
            	break;
            case 30:
                // 下载中
                TaskManerger.getInstance().regestarHandler(handler, holder,
                        book.getBookID());
                break;
            case -3:
                holder.discountPrice.setText("下载失败");
                holder.discountPrice.setOnClickListener(new DownLoadOnClickListener(book, holder));
                break;
            default:
            	 /******判断兑换码是否可用，不可用时按钮不可点击*******/ 
            	if(!redemptionBtnEnable){
            	holder.discountPrice.setBackgroundResource(R.drawable.redemptioncode_unuse);
				holder.discountPrice.setClickable(false);
				holder.discountPrice.setText("价格:"+book.getDiscountReadpoint()+"阅点");
            	}else{
            	restoreDiscountPrice(holder);
            	holder.discountPrice.setText("价格:" + book.getDiscountReadpoint() + "阅点");
            	}
                break;
        }

        // The cover is loaded asynchronously; the listener saves the bitmap to storage when
        // loading completes.
        WSSepReaderApp.imageLoader.displayImage(book.getCoverimg(), holder.ivItemBookImg,this.options, new MyImageLoadingListener());
        holder.tvItemBookName.setText(book.getBookName());
        holder.tvBookAuthor.setText(book.getAuthor());
        holder.originalPrice.setText("价格:" + book.getRiginalReadpoint() + "阅点");
        
        // The whole row opens the book details. It reads getItem(position) at click time and skips
        // double clicks and offline clicks.
        holder.llitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Book book = getItem(position);
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (!MWPublic.hasNetwork()) {
                    WSHerlper.toastInfo(context,R.string.err_network_unreachable);
                } else {
                    if (book != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, BookDetailsActivity.class);
                        intent.putExtra("bookID", String.valueOf(book.getBookID()));
                        intent.putExtra("productID", String.valueOf(book.getProductID()));
                        context.startActivity(intent);
        
                    }
                }
            }
        });
  
        return convertView;
    }
    
    /**
     * Compares by reference: setBackgroundResource installs a different drawable object, so a
     * mismatch means the row was disabled earlier and both background and clickability are
     * restored. If the row was never disabled, nothing changes.
     */
    private void restoreDiscountPrice(AdapterHolder holder) {
        if (holder.discountPrice.getBackground() != holder.discountPriceBg) {
            holder.discountPrice.setBackgroundDrawable(holder.discountPriceBg);
            holder.discountPrice.setClickable(holder.discountPriceClickable);
        }
    }
    
    /**
     * A user counts as logged in only with a non-empty user id and a login state of true; anyone
     * else is sent to LoginActivity with CLEAR_TOP. For a logged-in user, the step continues only
     * when precondition returns 0. A price above zero starts the pay flow, and zero or less
     * submits a free order; for example, "0" goes to commitFreeBookOrder.
     */
    private void dealDiacontprice(String productid, int bookid, Book book, AdapterHolder holder ) {
        boolean state = User.getInstance().getLoginstate();
        String uid = User.getInstance().getUserID();
        Intent intent = new Intent();

        if (!"".equals(uid) && uid != null && state == true) {
            if (BookDownLoadUtil.precondition(context, book.getBookID()) == 0) {
            	
                // 判断是否是免费图书
                if (Float.parseFloat(book.getDiscountReadpoint()) > 0) {
                    if (!TextUtils.isEmpty(bookid + "") && !TextUtils.isEmpty(productid)) {
                    	startPayLogic(book);
                    }
                } else {
                	commitFreeBookOrder(book, holder);
                }
            }
        } else {
            intent.setClass(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
    
    /**
     * selectedBook is recorded before the network check, so when offline the book stays selected
     * but no request is sent. Passing true makes the reply open the purchase dialog.
     */
    private void startPayLogic(Book book) {
        // 开始支付流程
        selectedBook = book;
        if (WSHerlper.isConnectingToInternet(context)) {
            getBuyBookTypeFromServer(book.getBookID()+"", book.getProductID()+"", true);
        }
    }
    
    /**
     * Repeats the login check. The reply handler captures this book and holder, so the answer
     * updates the row that was clicked, even if other rows were clicked before it arrives.
     */
    private void commitFreeBookOrder(final Book book, final AdapterHolder holder) {
        boolean state = User.getInstance().getLoginstate();
        String uid = User.getInstance().getUserID();
        if (!"".equals(uid) && uid != null && state == true) {
            SendAction.getInstance().submitOrderByPromotion(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dealFreeBookOrderMsg(msg, book, holder);
                }
            }, String.valueOf(book.getProductID()), redemptionCode, "1");
        } else {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * msg.obj carries the row holder and the bundle carries the Book. While a download is running,
     * arg1 is a percentage (57 shows "57%"), and a negative value marks failure and attaches a
     * retry listener. A finished download redraws the list, so switchstate can move the row to
     * state 3. Other download values are ignored.
     */
    private void dealMsg(Message msg) {
        Bundle bundle;
        final AdapterHolder holdler = (AdapterHolder) msg.obj;
        
        if (holdler != null) {
            
            final AdapterHolder mView = holdler;
            bundle = msg.getData();

            if (bundle != null) {
                Book book = (Book) bundle.get("book");
                if (book != null) {
                    switch (book.getDowloadIsOK()) {
                        case 0: {
                            /*****
                             * 下载还未完成
                             * *****/
                            int m = msg.arg1;
                            
                            if (m >= 0) {
                                m = msg.arg1;
                                mView.discountPrice.setText(m + "%");
                            } else {
                                mView.discountPrice.setText("下载失败");
                                mView.discountPrice.setOnClickListener(new DownLoadOnClickListener(book, mView));
                            }
                            break;
                        }
                        case 1: {
                            /*****
                             * 下载完成
                             * *****/
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }
        }
    }
    
    private void dealFreeBookOrderMsg(Message msg, Book book, AdapterHolder holder) {
        try {
            String retXml = msg.getData().getString("postData");
            String serviceType = msg.getData().getString("serviceType");
            
            // The reply is parsed only when the network is up and the service type is
            // submitOrder4Android; an HTTP error or lost network shows a failure message.
            // In any other case the progress dialog is not dismissed here.
            if (MWPublic.hasNetwork()
                    && !"httpResultError".equals(serviceType)) {
                if ("submitOrder4Android".equals(serviceType)) {
                    try {
                        /**
                         * * 处理有网情况下的免费图书 *
                         * **/
                        // 解析返回数据
                        PullParseXML pull = new PullParseXML(retXml);
                        // On success the row switches straight to a download button once the reply
                        // contains bookDownUrl, without redrawing the list; a parse error is only
                        // logged, and the progress dialog is dismissed either way.
                        String isSuccess = pull
                                .pullXMLtoString("isSuccess");
                        if ("T".equals(isSuccess)) {
                            Toast.makeText(context, "购买成功", 1000)
                                    .show();
                            String downloadUrl = pull
                                    .pullXMLtoString("bookDownUrl");
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                book.setBookDownUrl(downloadUrl);
                                holder.discountPrice.setText("点击下载");
                                holder.discountPrice.setOnClickListener(new DownLoadOnClickListener(book, holder));
                            }
                        } else {
                            WSHerlper.toastInfo(context, "购买失败");
                        }
                    } catch (Exception e) {
                        LogUtil.v(e.toString());
                    }
                    MWProgressDialog.dismissDialog();
                }
            } else {
                WSHerlper.toastInfo(context, R.string.err_server_datafiall);
            }
        } catch (Exception e) {
            MWProgressDialog.dismissDialog();
            Log.e(tag, e.toString());
        }
    }

    /**
     * The book and source are handed to MainActivity through the User singleton, not through
     * Intent extras. The hosting screen is finished only when it is a
     * RedemptionCodeSubjectActivity.
     */
    public void intentToBookShelf(Book book) {
        User.getInstance().setBook(book);
        User.getInstance().setIntentSource("BookDetailsActivity");
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        if (context instanceof RedemptionCodeSubjectActivity) {
            ((RedemptionCodeSubjectActivity) context).finish();
        }
    }

    protected class MyImageLoadingListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                FailReason failReason) {
        }

        /**
         * The file name comes from WSHerlper.passBase64 applied to the image URI, so the same
         * cover URI always maps to the same file under bookcover.
         */
        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            String coveruri = Environment.getExternalStorageDirectory() + "/"+ Constant.appName + "/bookcover/" + WSHerlper.passBase64(imageUri) + ".jpg";
            if (loadedImage != null) {
                InputStream is = FormatUtil.bitmapToInputStream(loadedImage);
                FileUtil.write(coveruri, is);
            }
            
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

    }
    
    /**
     * Captures the Book at the time the row was drawn, not at the time of the click.
     */
    private class ReadOnClickListener implements View.OnClickListener {
        private Book book;
        
        public ReadOnClickListener(Book book) {
            this.book = book;
        }

        @Override
        public void onClick(View v) {
            intentToBookShelf(book);
        }
    }
    
    private class DownLoadOnClickListener implements View.OnClickListener {
        private Book book;
        private AdapterHolder holder;
        
        private DownLoadOnClickListener(Book book, AdapterHolder holder) {
            this.book = book;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Starts a download only when precondition returns 0 and both stored credentials are
            // non-null; otherwise it sends the user to LoginActivity.
            if (BookDownLoadUtil.precondition(context, book.getBookID()) == 0) {
                String username = User.getInstance().getUserName();
                String pwd = User.getInstance().getPwd();
                
                if (username != null && pwd != null) {
                    book.setUsername(username);
                    book.setUserpwd(pwd);
                    BookDownLoadUtil.downloadBoughtBook(book, holder, handler);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        }
    }
    
    /**
     * Implements Holder so download utilities can carry the row back in Message.obj. Its Holder
     * callbacks are empty, so row updates happen only through dealMsg.
     */
    private class AdapterHolder implements Holder {
        
        RelativeLayout llitem;
        ImageView ivItemBookImg;
        TextView tvItemBookName;
        TextView tvBookAuthor;
        RatingBar rbGrade;
        TextView originalPrice;
        TextView discountPrice;
        Drawable discountPriceBg;
        boolean discountPriceClickable;
        Button iconBooktagRank;
        TextView tvBookId;
        TextView tvProductId;
        
        @Override
        public void setProgress(int progress) {
            
        }

        @Override
        public void setState(int state) {
            
        }

        @Override
        public void setText(String text) {
            
        }
    }
    
    public Book getSelectedBook() {
        return selectedBook;
    }

    public void setSelectedBook(Book selectedBook) {
        this.selectedBook = selectedBook;
    }

    /**
     * A caller may pass false to refresh the pay-type fields without any dialog. The progress
     * dialog shown here is dismissed in dealPayMsg.
     */
    public void getBuyBookTypeFromServer(String bookid, String productid, boolean showBuybookDialog) {
        this.showBuybookDialog = showBuybookDialog;
    	MWProgressDialog.showDialog(context, MWPublic.getResStr(R.string.loading_data));
        SendAction.getInstance().getPayType(payhandler, bookid, productid, "1", redemptionCode);
    }
    
    /**
     * Three pay types are handled: coupon and readpoint open a PayUtil dialog (context must be an
     * Activity for the cast), and addMoreReadpoint goes to the top-up flow, where the discount
     * price must parse as a float. Any other payType does nothing.
     */
    private void buyBookLogic() {
        
        if (selectedBook != null) {
            
            String bookname = selectedBook.getBookName();
            String bookid = "" + selectedBook.getBookID();
            String productid = "" + selectedBook.getProductID();
            bookreadpoint = selectedBook.getDiscountReadpoint();
            
            if (TextUtils.equals(payType, "coupon")) {
                PayUtil.buyBookLogic((Activity) context, bookname, bookid, productid, bookreadpoint, payType, buyBookWithCouponClickListener, otherPaymentOnClickListener, true);
            } else if (TextUtils.equals(payType, "readpoint")) {
                PayUtil.buyBookLogic((Activity) context, bookname, bookid, productid, bookreadpoint, payType, buyBookWithReadpointClickListener, otherPaymentOnClickListener, true);
            } else if (TextUtils.equals(payType, "addMoreReadpoint")) {
                Intent intent = new Intent();
                intent.putExtra("bookid", bookid);
                intent.putExtra("productid", productid);
                intent.putExtra("bookprice", Float.parseFloat(selectedBook.getDiscountPrice()));
                intent.putExtra("bookreadpoint", bookreadpoint);
                intent.putExtra("userCouponCount", userCouponCount);
                intent.putExtra("userAccountBalance", userAccountBalance);
                intent.putExtra("bookname", bookname);
                intent.putExtra("SOURCEACTIVITY", RedemptionCodeSubjectActivity.TAG);
                intent.putExtra("REDEMPTIONCODE", redemptionCode);
                PayUtil.jumpToPayImmediatelyWithRedemptionCode(context, intent, bookid, productid, redemptionCode);
            }
        }
    }
    
    /**
     * An empty couponId just closes the dialog. Otherwise a coupon_pay broadcast carries the
     * coupon id to a receiver, and the progress dialog shown here is left for that side to close.
     */
    private void buyBookWithCoupon() {
        
        String productid = "" + selectedBook.getProductID();
        
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        
        if (TextUtils.isEmpty(couponId)) {
            PayUtil.cancelAlertDialog();
        } else {
            PayUtil.cancelAlertDialog();
            MWProgressDialog.showDialog(context, MWPublic.getResStr(R.string.loading_data));
            if (!TextUtils.isEmpty(couponId) && !TextUtils.isEmpty(productid)) {
                Intent intent = new Intent("cn.com.ixratra.sepreader.utils.PayUtil.coupon_pay");
                intent.putExtra("preferentialid", couponId);
                context.sendBroadcast(intent);
            }
        }
    }
    
    /**
     * Hands the same book and account details as the top-up path to SelectPayActivity, which
     * starts only when context is an Activity.
     */
    private void otherPayment() {
        
        String bookname = selectedBook.getBookName();
        String bookid = "" + selectedBook.getBookID();
        String productid = "" + selectedBook.getProductID();
        bookreadpoint = selectedBook.getDiscountReadpoint();
        
        if (!TextUtils.isEmpty(bookid) && !TextUtils.isEmpty(productid)) {
            PayUtil.cancelAlertDialog();
            Intent intent = new Intent();
            intent.setClass(context, SelectPayActivity.class);
            intent.putExtra("bookid", bookid);
            intent.putExtra("productid", productid);
            intent.putExtra("bookreadpoint", bookreadpoint);
            intent.putExtra("userCouponCount", userCouponCount);
            intent.putExtra("bookprice", Float.parseFloat(selectedBook.getDiscountPrice()));
            intent.putExtra("userAccountBalance", userAccountBalance);
            intent.putExtra("bookname", bookname);
            intent.putExtra("SOURCEACTIVITY", RedemptionCodeSubjectActivity.TAG);
            intent.putExtra("REDEMPTIONCODE", redemptionCode);
            if (context instanceof Activity) {
                ((Activity) context).startActivity(intent);
            }
        }
    }

    public boolean getBuyFlag() {
        return buyFlag;
    }

    /**
     * Doesn't redraw; the flag takes effect the next time getView runs.
     */
    public void setBuyFlag(boolean buyFlag) {
        this.buyFlag = buyFlag;
    }
}
