/*
 * Picks an EPUB or PDF path from the book's local file suffix, opens the file through the native
 * library and, when it is protected, runs the matching license exchange. Native handles and the
 * exchange objects live in static fields. getLicense is synchronized, so those fields serve one
 * book at a time. Failures release the handle, while a successful exchange leaves it open in its
 * field.
 */
package cn.com.ixratra.sepreader.utils.zaltero;

import android.text.TextUtils;
import android.util.Log;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.zaltero.general.EpubNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.PdfDocNative;

public class DrmUtil {
    private static ObjectRef document = null;
    private static EpubFoac epubfoac = null;
    private static PdfFoac pdffoac = null;
    private static ObjectRef stdPackage = null;

    public static synchronized void getLicense(Book book) {
        String possibleExtension = book.getLocalURL();
        // The suffix tests are case-sensitive; any other ending does nothing.
        if (possibleExtension.endsWith("epub")) {
            getEpubDrm(book);
        } else if (possibleExtension.endsWith("pdf")) {
            getPdfDrm(book);
        }
    }

    private static void getEpubDrm(Book book) {
        String mUsername = book.getUsername();
        // The stored password is base64-decoded first; an empty result skips the whole EPUB path.
        String mPassword = WSHerlper.decBase64(book.getUserpwd());
        String userID = book.getUserID();
        if (!TextUtils.isEmpty(mPassword)) {
            // Called for its side effect of setting up the manager before getModule reads it.
            ZalteroRAMManager.getInstance();
            ObjectRef mamager = ZalteroRAMManager.getModule();
            // Any nonzero result leaves the book untouched.
            int ret = EpubNative.getModule(mamager);
            if (ret == 0) {
                try {
                    stdPackage = EpubNative.createStdPackage();
                    int loadRet = EpubNative.loadEpubPackage(stdPackage, book.getLocalURL());
                    if (loadRet != 0) {
                        releaseStdPackage();
                        return;
                    }
                    int status = EpubNative.getEncryptionStatus(stdPackage);
                    switch (status) {
                        // Status -1 leaves the package loaded, status 1 runs the exchange, and
                        // every other status releases it.
                        case -1:
                            break;
                        case 1:
                            epubfoac = new EpubFoac(mUsername, mPassword, book, stdPackage, userID);
                            if (!epubfoac.decrypt()) {
                                releaseStdPackage();
                            }
                            break;
                        default:
                            releaseStdPackage();
                            break;
                    }
                } catch (Exception e) {
                    releaseStdPackage();
                    LogUtil.v(e.toString());
                }
            }
        }
    }

    private static void getPdfDrm(Book book) {
        String mUsername = book.getUsername();
        String mPassword = WSHerlper.decBase64(book.getUserpwd());
        String userID = book.getUserID();
        if (!TextUtils.isEmpty(mPassword)) {
            ZalteroRAMManager.getInstance();
            Log.i("DrmUtil:Pdf", "初始化内存管理");
            document = new ObjectRef();
            Log.i("图书地址==", "" + book.getLocalURL());
            // loadDoc fills the fresh ObjectRef; 0 means the document opened.
            int ret = PdfDocNative.loadDoc(book.getLocalURL(), null, document);
            if (ret == 0) {
                pdffoac = new PdfFoac(mUsername, mPassword, book, document, userID);
                if (pdffoac.isZalteroDRM()) {
                    try {
                        // On failure or an exception the document is closed. On success, or when
                        // the document is not protected this way, it stays open in the static
                        // field.
                        if (!pdffoac.decrypt()) {
                            Log.i("DrmUtil:Pdf", "解密PDF文档失败");
                            releaseDocument();
                        }
                    } catch (Exception e) {
                        releaseDocument();
                        Log.i("pdffoac.decrypt()", e.toString());
                        LogUtil.v(e.toString());
                    }
                }
            } else {
                // Only four codes get a specific message; every nonzero code still closes the
                // document.
                if (ret == 2) {
                    Log.i("DrmUtil:Pdf", "Error of any kind, without specific reason!");
                } else if (ret == 4) {
                    Log.i("DrmUtil:Pdf", "File not exist or format error!");
                } else if (ret == 128) {
                    Log.i("DrmUtil:Pdf", "License error!");
                } else if (ret == 6) {
                    Log.i("DrmUtil:Pdf", "Parameter error!");
                }
                releaseDocument();
            }
        } else {
            Log.i("DrmUtil:Pdf", book.getBookName() + "：没有用户名和密码");
        }
    }

    /**
     * Unloads, then releases, then clears the field, so repeated calls do nothing.
     */
    private static void releaseStdPackage() {
        if (stdPackage != null) {
            EpubNative.unloadEpubPackage(stdPackage);
            EpubNative.releasePackage(stdPackage);
            stdPackage = null;
        }
    }

    private static void releaseDocument() {
        if (document != null) {
            PdfDocNative.closeDoc(document);
            document = null;
        }
    }
}
