/*
 * Opens a shelf book in the reader that matches its file extension. intentToRead checks the local
 * file first. A missing file raises a dialog that can delete the book record, an empty file shows
 * a toast, and otherwise goRead runs after a 1200 delay. Before opening a non-PDF book, goRead
 * makes sure a font path is configured and copies the bundled font to external storage when the
 * default font file is absent.
 */
package cn.com.ixratra.sepreader.businesslogic;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import cn.com.ixratra.sepreader.activity.EpubActivity;
import cn.com.ixratra.sepreader.activity.MainActivity;
import cn.com.ixratra.sepreader.activity.PdfActivity;
import cn.com.ixratra.sepreader.activity.TxtActivity;
import cn.com.ixratra.sepreader.adapter.BookrackAdapter;
import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.ReaderConfig;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.fragment.BookShelfFragment;
import cn.com.ixratra.sepreader.ui.ContactChoiceDialog;
import cn.com.ixratra.sepreader.utils.TaskManerger;
import cn.com.ixratra.sepreader.utils.TimerHelper;
import cn.com.ixratra.sepreader.utils.TimerProcessor;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWSlideDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;
import com.ws.file.util.FileUtil;

import java.io.File;
import java.io.InputStream;

public class IntentBL {

	/**
	 * Static so the button listener can cancel the dialog built in isSureDeleteBook; each call
	 * replaces the previous one.
	 */
	private  static ContactChoiceDialog delConfirmDlg;
	public static void intentToRead(final Context context, final Book book, final boolean ischeck, final BookrackAdapter adapter) {
		String localurl = book.getLocalURL();
		// Existence is checked before length because File.length() also returns 0 for a missing
		// file, which would otherwise show the empty-book toast instead of the delete prompt.
		if(!new File(localurl).exists()){
			isSureDeleteBook(book,context,adapter);
		}else if(new File(localurl).length() <= 0){
			   WSHerlper.toastInfo(context, "此书无内容...");
		}else{
			// The reading flag lets repeated taps during TimerHelper's 1200 delay launch the
			// reader once. goRead resets it.
			if(!WSSepReaderApp.getInstance().isReading()){
				WSSepReaderApp.getInstance().setReading(true);
					TimerHelper helper = new TimerHelper(1200,new TimerProcessor(){
						@Override
						public void process() {
							goRead(book,context,ischeck);
						}
					});
					helper.startTimer();
			}
		}
	}
	private static void isSureDeleteBook(final Book book,final Context context,final BookrackAdapter adapter){
		delConfirmDlg = new ContactChoiceDialog(MWPublic.getResStr(R.string.delete_yes), "", MWPublic.getResStr(R.string.cancel), "书籍不存在，是否需要从书架删除？", context, new MWSlideDialog.ButtonOnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				// Only the first button deletes; any other button falls through to cancel the
				// dialog with no change.
				if (id == R.id.btn_dlgside1) {
					int bookid = book.getBookID();
					// The download thread is removed by the book's bookID, while the record is
					// deleted by getId, which is a separate identifier.
					TaskManerger.getInstance().removeThread(bookid);
					Book.delete(book.getId());
					// Shelf fragments are reloaded only when an adapter was passed in; only then is
					// the dialog's context the MainActivity that holds them.
					if(adapter!=null && context instanceof MainActivity){ // shelf search passes its own list adapter
						MainActivity act=(MainActivity)context;
						for(int i=0;i< act.fragments.size(); i++) {
							// The second argument is true only when the adapter's class is
							// BookrackAdapter itself, because its canonical name then matches; any
							// other adapter type passes false.
							if(act.fragments.get(i) instanceof BookShelfFragment) {
								((BookShelfFragment)(act.fragments.get(i))).reLoadBond(false,
										BookrackAdapter.class.getCanonicalName().endsWith(adapter.getClass().getCanonicalName()));
							}
						}
					}
				}
				delConfirmDlg.cancel();
			}
		});
		delConfirmDlg.show();
	}
	
    private static void goRead(Book book,final Context context,boolean ischeck){
        // Lower-casing lets names such as "Book.PDF" or "a.Epub" match the extension checks below.
        String localUrl = book.getLocalURL().toLowerCase();
        String fontUrl = ReaderConfig.getInstance(context).getFontLocalUrl();
        Intent intent = null;
        if (localUrl.endsWith("pdf")) {
            intent = new Intent(context, PdfActivity.class);
        } else {
            // An empty font setting is replaced with the default path and saved, so later opens
            // skip this step.
            if (TextUtils.isEmpty(fontUrl)) {
                fontUrl = Constant.defaultFontDr;
                ReaderConfig.getInstance(context).setFontLocalUrl(fontUrl);
            }
            // A configured font file that no longer exists is reset to the default path, and the
            // bundled font is copied only when the default file is missing too.
            if (!new File(fontUrl).exists()) {
                ReaderConfig.getInstance(context).setFontLocalUrl(Constant.defaultFontDr);
                if (!new File(Constant.defaultFontDr).exists()) {
                    writeFontToSDCard(context);
                }
            }

            if (localUrl.endsWith("epub")) {
                intent = new Intent(context, EpubActivity.class);
            } else if (localUrl.endsWith("txt")) {
                intent = new Intent(context, TxtActivity.class);
            }
        }

        // A path with an extension other than pdf, epub or txt produces no intent, and nothing is
        // started; the reading flag is cleared either way, so later opens still work.
        if(intent!=null){
        	// The book ID is passed as a String, so the receiving activity must read it as a
        	// string extra.
        	intent.putExtra("bookid", "" + book.getBookID());
        	if(ischeck){
        		intent.putExtra("isupdate", "check");
        	}
        	context.startActivity(intent);
        }
        WSSepReaderApp.getInstance().setReading(false);
    }
    /**
     * Returns true only when the font was copied; it returns false when there is no SD card, the
     * file already exists, storage is not mounted, or the existence check throws.
     */
    private static boolean writeFontToSDCard(Context context) {
        boolean b = false;
        if (WSHerlper.hasSdcard()) {
            boolean exists;
            try {
                File file = new File(Constant.defaultFontDr);
                exists = file.exists();
            } catch (Exception e1) {
                return b;
            }
            if (!exists) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // The folder is created before the file so that newFile and write have a
                    // parent directory to work in.
                    FileUtil.newFolder(Constant.fontDr);
                    FileUtil.newFile(Constant.defaultFontDr);
                    InputStream is = context.getResources().openRawResource(R.raw.droidsansfallback);
                    FileUtil.write(Constant.defaultFontDr, is);
                    b = true;
                }
            }
        }
        return b;
    }
}
