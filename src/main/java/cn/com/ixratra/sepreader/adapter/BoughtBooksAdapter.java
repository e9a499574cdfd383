/*
 * Lists the user's purchased books and drives each row's download button. getView reads one
 * HashMap row, builds a Book from it, asks BookDownLoadUtil.switchstate for its state and sets the
 * button to open, download or wait for progress. A download click checks preconditions and login,
 * asks for confirmation through a dialog for PDF, then hands the book, the row holder and the
 * shared handler to BookDownLoadUtil. Progress and completion come back as Messages to that
 * handler, which updates the same holder's button. Rows are cached per position in viewMap until
 * the data changes.
 */
package cn.com.ixratra.sepreader.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.activity.LoginActivity;
import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.businesslogic.IntentBL;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.utils.AppUtils;
import cn.com.ixratra.sepreader.utils.BookDownLoadUtil;
import cn.com.ixratra.sepreader.utils.Holder;
import cn.com.ixratra.sepreader.utils.TaskManerger;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BoughtBooksAdapter extends WSBaseAdapter {

    private LayoutInflater mInflater = null;
    private ArrayList<HashMap<String, Object>> items;
    private Context context = null;
    /**
     * Caches each inflated row by position, so progress Messages for a running download keep
     * reaching the same holder; convertView is never used.
     */
    private Map<Integer, View> viewMap = new HashMap<Integer, View>();
    /**
     * Created on first use and reused for every PDF download confirmation.
     */
    private AlertDialog dialog;

    public BoughtBooksAdapter(Context ct) {
        this.context = ct;
        mInflater = LayoutInflater.from(context);

    }

    public ArrayList<HashMap<String, Object>> getList() {
        return items;
    }

    /**
     * Replacing the list also empties the row cache through notifyDataSetChanged, so rows are
     * rebuilt from the new data.
     */
    public void setList(ArrayList<HashMap<String, Object>> list) {
        items = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Replacing viewMap discards every cached row, so the next getView for each position
        // inflates a new view.
        viewMap = null;
        viewMap = new HashMap<Integer, View>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (items == null) {
            return null;
        }
        View v = null;
        HashMap<String, Object> map = items.get(position);
        final HolderAdapter holder;
        // A cached row is reused and only rebound; otherwise a new row is inflated, its views are
        // stored in a HolderAdapter tag, and the row is cached under this position.
        if(viewMap.get(position) != null){
            holder = (HolderAdapter) viewMap.get(position).getTag();
            v = viewMap.get(position);
        }else{
            holder = new HolderAdapter();
            v = mInflater.inflate(R.layout.item_bought_book, null);
            holder.ivCover = (ImageView) v.findViewById(R.id.iv_cover);
            holder.tvBookName = (TextView) v.findViewById(R.id.tv_bookName);
            holder.tvAuthor = (TextView) v.findViewById(R.id.tv_author);
            holder.tvBuydate = (TextView) v.findViewById(R.id.tv_buydate);
            holder.tvBooktype = (TextView) v.findViewById(R.id.tv_booktype);
            holder.tvFileSize = (TextView) v.findViewById(R.id.tv_fileSize);
            holder.btnDonwload = (Button) v.findViewById(R.id.btn_donwload_state);
            v.setTag(holder);
            viewMap.put(position, v);
        }
        
        
        Book book = new Book();
        holder.tvBookName.setText(""+map.get("bookName"));
        // coverimg must be present, because toString is called on it directly; the other fields
        // use string concatenation and tolerate a missing value.
        String url  = map.get("coverimg").toString();
        WSSepReaderApp.imageLoader.displayImage(url, holder.ivCover, options,new MyImageLoadingListener());
        holder.tvAuthor.setText(""+map.get("author"));
        // Shows only the first ten characters of buydate, so the stored value must be at least
        // that long or substring throws.
        holder.tvBuydate.setText("购买时间："+(""+map.get("buydate")).substring(0, 10));
        int filesize = 0;
        // Concatenation turns a missing value into the text "null", so that text is checked. An
        // empty or missing size shows the label alone and leaves filesize at 0. A value such as
        // "2048" is parsed to 2048 and passed to byte2MB.
        String str =  ""+map.get("fileSize") ;
        if (str == null || "null".equals(str) || "".equals(str)){
            holder.tvFileSize.setText("文件大小：");
        }else{
            filesize = Integer.parseInt(str);
            holder.tvFileSize.setText("文件大小："+AppUtils.byte2MB(filesize));
        }
        book.setFileSize(filesize);
        // Clears any listener left on a cached row before the state below decides which listener,
        // if any, to attach.
        holder.btnDonwload.setOnClickListener(null);
        //设置书的资源
        book.setBookSource(3);
        //设置书的名字
        book.setBookName(""+map.get("bookName"));
        //设置购买时间
        book.setBuyDate(""+ map.get("buydate"));
        //设置书的id
        book.setBookID(Integer.parseInt(""+map.get("bookID")));
        // productID is cast rather than concatenated, so it must be stored as a String of digits;
        // bookID only needs digits in its text form.
        book.setProductID(Integer.parseInt((String) map.get("productID")));
        //设置书的类型
        book.setBookType(""+map.get("booktype"));
        //设置书最后阅读日期
        book.setLastDate(WSHerlper.getLastDate());
        //设置书的下载路径
        book.setBookDownUrl(""+map.get("bookDownUrl"));
        //设置封面图片url
        book.setCoverimg(url);
        //设置作者名
        book.setAuthor(""+map.get("author"));
        // Booktype "0" is shown as epub and "1" as pdf. Both store the file in the app folder on
        // external storage, named by bookID: bookID 42 gives .../books/42.9yepub or 42.9ypdf. Any
        // other type leaves the format text and the local path unset.
        if ("0".equals(book.getBookType())) {
            holder.tvBooktype.setText("格式：epub");
            book.setLocalURL(Environment.getExternalStorageDirectory() + "/"
                    + Constant.appName + "/books/" + map.get("bookID") + ".9yepub");
        } else if ("1".equals(book.getBookType())) {
            holder.tvBooktype.setText("格式：pdf");
            book.setLocalURL(Environment.getExternalStorageDirectory() + "/"
                    + Constant.appName + "/books/" + map.get("bookID") + ".9ypdf");
        }
        // The state chooses the button: 3 opens the book, 30 hides the button and registers this
        // holder for progress, -3 offers re-download, and 0 or any other value offers download.
        int state = BookDownLoadUtil.switchstate(book);
        switch (state) {
        case 3:
            holder.btnDonwload.setText("打开");
            holder.btnDonwload
                    .setOnClickListener(new OpenBookOnClickListener(book));
            break;
        case 0:
            holder.btnDonwload
                    .setOnClickListener(new DownLoadOnClickListener(book, holder));
            holder.btnDonwload.setText("下载");
            break;
        case 30:
            // 正在下载：隐藏按钮，注册进度回调
            holder.btnDonwload.setVisibility(View.GONE);
            TaskManerger.getInstance().regestarHandler(handler, holder,
                    book.getBookID());
            break;
        case -3:
            holder.btnDonwload
                    .setOnClickListener(new DownLoadOnClickListener(book, holder));
            holder.btnDonwload.setText("重新下载");
            break;
        default:
            holder.btnDonwload
                    .setOnClickListener(new DownLoadOnClickListener(book, holder));
            holder.btnDonwload.setText("下载");
            break;
        }
        
        return v;
    }

    /**
     * Holds one row's views and is passed to download callbacks as the Holder. Its Holder methods
     * do nothing, because handleMessage casts it back and writes to the button directly.
     */
    private class HolderAdapter implements Holder{
        ImageView ivCover;
        TextView tvBookName;
        TextView tvAuthor;
        TextView tvBuydate;
        TextView tvBooktype;
        TextView tvFileSize;
        Button btnDonwload;

        @Override
        public void setText(String s) {
        }

        @Override
        public void setProgress(int progerss) {
        }

        @Override
        public void setState(int state) {
        }
    }

    private class OpenBookOnClickListener implements View.OnClickListener {
        private Book book;

        private OpenBookOnClickListener(Book book) {
            this.book = book;
        }

        @Override
        public void onClick(View v) {
            IntentBL.intentToRead(context, book, false,null);
        }
    }

    /**
     * Shared by every row and every download started here; each Message carries the target row's
     * holder in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            BoughtBooksAdapter.this.handleMessage(msg);
        }

    };

    /**
     * Reads the row holder from obj and the Book from the data bundle under "book", and ignores
     * messages that lack either. A download flag of 1 turns the button into Open for that book. A
     * flag of 0 shows arg1 as a percentage (45 becomes "45%"), while a negative arg1 offers
     * re-download. Other flag values change nothing.
     */
    private void handleMessage(Message msg) {
        Holder holdler = (Holder) msg.obj;
        if (null != holdler) {
            HolderAdapter mView = (HolderAdapter) holdler;
            Bundle bundle = msg.getData();
            if (null != bundle) {
                Book book = (Book) bundle.get("book");
                if (null == book) {
                    return;
                }
                int isOK = book.getDowloadIsOK();
                switch (isOK) {
                case 1:
                    mView.btnDonwload.setVisibility(View.VISIBLE);
                    mView.btnDonwload
                            .setOnClickListener(new OpenBookOnClickListener(book));
                    mView.btnDonwload.setText("打开");
                    break;
                case 0:
                    mView.btnDonwload.setVisibility(View.VISIBLE);
                    int progress = msg.arg1;
                    Log.i("progress", progress + "");
                    if (progress >= 0) {
                        progress = msg.arg1;
                        mView.btnDonwload.setText(progress + "%");
                    } else {
                        mView.btnDonwload.setText("重新下载");
                        mView.btnDonwload
                                .setOnClickListener(new DownLoadOnClickListener(
                                        book, mView));
                    }
                    break;
                default:
                    break;
                }

            }
        }
    }
    
    /**
     * The custom layout is installed on the window only after show(), once the AlertDialog has
     * built its own content, so it is not overwritten. Confirm dismisses the dialog and starts the
     * download with this adapter's handler; cancel only dismisses.
     */
    private void showDialog(final Book book,final Holder holder) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.wdgt_bought_dialog, null);
        window.setContentView(view);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BookDownLoadUtil.downloadBoughtBook(book, holder, handler);
            }
        });
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    
    /**
     * Starts a download only when BookDownLoadUtil.precondition returns 0; any other result does
     * nothing here. The logged-in credentials are copied onto the Book first. A PDF (type "1")
     * goes through the confirmation dialog, an epub (type "0") downloads at once, and other types
     * do nothing.
     */
    private class  DownLoadOnClickListener implements View.OnClickListener{

        private Book book;
        private Holder holder;

        private DownLoadOnClickListener(Book book,Holder holder) {
            this.book = book;
            this.holder =  holder;
        }

        @Override
        public void onClick(View v) {
            if (BookDownLoadUtil.precondition(context, book.getBookID()) == 0) {
                String username = User.getInstance().getUserName();
                String pwd = User.getInstance().getPwd();
                if (username != null && pwd != null) {
                    book.setUsername(username);
                    book.setUserpwd(pwd);
                    if ("1".equals(book.getBookType())) {
                        showDialog(book,holder);
                    } else if ("0".equals(book.getBookType())) {
                        BookDownLoadUtil.downloadBoughtBook(book, holder, handler);
                    }
                } else {
                    // 如果没有登录则直接跳转登录界面
                    Intent intent = new Intent(context,
                            LoginActivity.class);
                    // CLEAR_TOP brings an existing LoginActivity in the task to the front and
                    // finishes the activities above it, instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            } 
        }
    }
}
