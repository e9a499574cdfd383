/*
 * Runs a request/response exchange with a license server over HTTP POST to recover a book's
 * content key. decrypt() parses the license URL into host, port and path, then sends a
 * session-begin request, an account check when no user ID is known, and an envelope request.
 * Subclasses build the request bodies, and this class sends them and parses the replies. State
 * passes through fields: the session-begin reply fills mDecoderPubKey, which encryptString needs;
 * the subclass's envelope request sets mRsaKey, whose private key parseEnvelopRequest uses; and
 * mCookieStore carries cookies from one POST to the next.
 */
package cn.com.ixratra.sepreader.utils.zaltero;

import android.text.TextUtils;
import android.util.Log;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.constant.Constant;

import com.zaltero.general.BufferFileRead;
import com.zaltero.general.DrmNative;
import com.zaltero.general.EpubNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.RsaKey;
import com.zaltero.general.RtNative;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.HttpInstrumentation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

@Instrumented
public abstract class BaseFoac {
    /**
     * decrypt parses this field, taken from Constant.licenseURL, to get mHost, mPort and mObject.
     */
    private String serviceUrl = Constant.licenseURL;
    protected Book book = null;
    /**
     * Native package handle passed in by the caller; subclasses read encryption strings from it
     * when building requests.
     */
    protected ObjectRef document = null;
    protected String mUserName = "";
    protected String mPassword = "";
    protected String userID = "";
    protected String mDevSN = "";
    /**
     * Starts null; sendAndReceive replaces it after every response so the next request sends the
     * server's cookies back.
     */
    protected CookieStore mCookieStore = null;
    /**
     * Filled only by parseSessionBeginRecieve; encryptString needs it set.
     */
    protected byte[] mDecoderPubKey = null;
    protected String mHost = null;
    protected String mPort = null;
    protected String mObject = null;
    /**
     * Set by the subclass envelope builder; parseEnvelopRequest needs its private key, so both
     * must run on the same instance.
     */
    protected RsaKey mRsaKey = null;
    protected DefaultHttpClient httpClient = new DefaultHttpClient();
    protected String mSessionID = null;

    /**
     * decrypt treats a null return from any of these builders as failure and stops.
     */
    protected abstract String getCheckAccountRequest(String str);

    public abstract String getEnvelopRequest(String str);

    protected abstract String getSessionBeginRequest(String str);

    public BaseFoac(String userName, String password, Book doc, ObjectRef stdPackage, String userID) {
        this.mUserName = userName;
        this.mPassword = password;
        this.userID = userID;
        this.mDevSN = password;
        this.book = doc;
        this.document = stdPackage;
    }

    protected String getServiceURL() {
        return EpubNative.getEncryptionString(this.document, 8);
    }

    // Splits the service URL into host, port and object path
    protected void parseURL(String serviceUrl) {
        if (serviceUrl != null) {
            int nBeg = serviceUrl.indexOf("://");
            String strRest = serviceUrl.substring(nBeg + 3);
            int nSlash = strRest.indexOf("/");
            int nMid = strRest.indexOf(":");
            if (nMid < 0) {
                this.mPort = "80";
                this.mHost = strRest.substring(0, nSlash);
            } else {
                this.mPort = strRest.substring(nMid + 1, nSlash);
                this.mHost = strRest.substring(0, nMid);
            }
            this.mObject = strRest.substring(nSlash + 1);
        }
    }

    /**
     * Shuts down the previous client's connection manager and builds a fresh client on each call,
     * so connection state carries over only through mCookieStore.
     */
    protected String sendAndReceive(String bsSend) throws Exception {
        String strURL;
        if (this.httpClient != null) {
            this.httpClient.getConnectionManager().shutdown();
        }
        this.httpClient = new DefaultHttpClient();
        // Escapes only '&' and '+' so the XML stays a single form value; all other characters are
        // sent as they are.
        String bsEncoded = bsSend.replace("&", "%26").replace("+", "%2B");
        if (bsEncoded == null) {
            return null;
        }
        // Resolves mHost through DNS, so an unknown host throws UnknownHostException out of this
        // method.
        if (InetAddress.getByName(this.mHost).toString().substring(1).indexOf("/") != -1) {
            strURL = "http://" + this.mHost + ":" + this.mPort + "/" + this.mObject;
        } else {
            strURL = "http://" + this.mHost + ":" + this.mPort + "/" + this.mObject;
        }
        HttpPost post = new HttpPost(strURL);
        HttpEntity entity = new StringEntity(bsEncoded);
        post.setEntity(entity);
        post.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        this.httpClient.setCookieStore(this.mCookieStore);
        // 20-second limits for both the connect and the read.
        this.httpClient.getParams().setIntParameter("http.connection.timeout", 20000);
        this.httpClient.getParams().setIntParameter("http.socket.timeout", 20000);
        HttpResponse response = HttpInstrumentation.execute((HttpClient) this.httpClient, post);
        HttpEntity r_entity = response.getEntity();
        response.getStatusLine().getStatusCode();
        response.getEntity().getContentLength();
        StringBuilder sb = new StringBuilder();
        // Lines are joined without separators, and the stream is decoded with the platform default
        // charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(r_entity.getContent()));
        try {
            for (String strLine = reader.readLine(); strLine != null; strLine = reader.readLine()) {
                sb.append(strLine);
            }
        } finally {
            reader.close();
        }
        String ret = sb.toString();
        // Stores the cookies from this response for the next call.
        this.mCookieStore = ((AbstractHttpClient) this.httpClient).getCookieStore();
        // Any body that does not contain "xml" is treated as no answer.
        if (ret.indexOf("xml") == -1) {
            return null;
        }
        return ret;
    }

    /**
     * Fills mDecoderPubKey and mSessionID only when the answer state contains "1" and at least one
     * ServerPubKey entry exists; otherwise both fields keep their old values. The native response
     * object is deleted on each path once it has loaded.
     */
    protected void parseSessionBeginRecieve(String bsReceive) {
        ObjectRef objRespond = DrmNative.loadFoac(bsReceive.getBytes());
        if (objRespond != null) {
            if (DrmNative.getFoacAnswerState(objRespond).indexOf("1") > -1) {
                ObjectRef objDataCate = DrmNative.getFoacDataCategory(objRespond);
                int num = DrmNative.countSubCategories(objDataCate, "ServerPubKey");
                if (num == 0) {
                    DrmNative.deleteFoac(objRespond);
                    return;
                }
                ObjectRef objKeyCate = DrmNative.getSubCategory(objDataCate, "ServerPubKey", 0);
                String bsKey = DrmNative.getCategoryAttributeValue(objKeyCate, "Value");
                ObjectRef objSessionCate = DrmNative.getSubCategory(objDataCate, "SessionID", 0);
                this.mSessionID = DrmNative.getCategoryAttributeValue(objSessionCate, "Value");
                // The server key arrives base64-encoded and is stored as raw bytes for
                // pkiRsaEncrypt.
                this.mDecoderPubKey = RtNative.base64Decode(bsKey.getBytes(), 0, bsKey.length());
            }
            DrmNative.deleteFoac(objRespond);
        }
    }

    /**
     * RSA-encrypts with the server key from the session-begin reply, then base64-encodes the
     * result, so it can only run after parseSessionBeginRecieve has set mDecoderPubKey.
     */
    protected String encryptString(String str) {
        byte[] bsKey = DrmNative.pkiRsaEncrypt(str, this.mDecoderPubKey);
        return RtNative.base64EncodeToString(bsKey, 0, bsKey.length);
    }

    /**
     * Returns true only when the answer state equals "1" exactly and the first Result entry's
     * Value equals "1". This is stricter than the session-begin check, which accepts any state
     * containing "1".
     */
    protected boolean parseCheckAccountRequest(String bsReceive) {
        boolean bSuccess = false;
        ObjectRef objRespond = DrmNative.loadFoac(bsReceive.getBytes());
        if (objRespond == null) {
            return false;
        }
        String bsState = DrmNative.getFoacAnswerState(objRespond);
        if ("1".equals(bsState)) {
            ObjectRef objDataCate = DrmNative.getFoacDataCategory(objRespond);
            int num = DrmNative.countSubCategories(objDataCate, "Result");
            if (num == 0) {
                DrmNative.deleteFoac(objRespond);
                return false;
            }
            ObjectRef objCate = DrmNative.getSubCategory(objDataCate, "Result", 0);
            String bsValue = DrmNative.getCategoryAttributeValue(objCate, "Value");
            bSuccess = "1".equals(bsValue);
        }
        DrmNative.deleteFoac(objRespond);
        return bSuccess;
    }

    // Session begin, optional account check when no user ID is known, then envelope request
    public boolean decrypt() throws Exception {
        String strSend;
        String strReceive;
        boolean bSuccess = false;
        if (this.document != null && this.serviceUrl != null && !"".equals(this.serviceUrl)) {
            parseURL(this.serviceUrl);
            // The same fixed session string goes to all three request builders.
            String sessionID = "6F9629FF-8A86-D011-B42D-00C04FC964FF";
            String strBeginSend = getSessionBeginRequest(sessionID);
            if (strBeginSend != null && (strReceive = sendAndReceive(strBeginSend)) != null) {
                // The outcome is not checked here. This call only sets the server key that the
                // encryptString calls in the next two requests need.
                parseSessionBeginRecieve(strReceive);
                // The account check runs only when userID is empty. A null request, a null reply
                // or a failed check each end decrypt with false.
                if (TextUtils.isEmpty(this.userID) && ((strSend = getCheckAccountRequest(sessionID)) == null || (strReceive = sendAndReceive(strSend)) == null || !parseCheckAccountRequest(strReceive))) {
                    return false;
                }
                String strEnvelopeSend = getEnvelopRequest(sessionID);
                if (strEnvelopeSend == null) {
                    return false;
                }
                String strEnvelopeReceive = sendAndReceive(strEnvelopeSend);
                if (strEnvelopeReceive != null) {
                    bSuccess = parseEnvelopRequest(strEnvelopeReceive);
                }
                // Stays false when the envelope reply is null or lacks "xml".
                return bSuccess;
            }
            return false;
        }
        return false;
    }

    /**
     * Loads the envelope from the reply bytes and RSA-decrypts its key with this instance's
     * private key. It stores that key as the book's password with cipher 2 for the algorithm name
     * tested below and 1 for any other. It returns true whenever no exception occurs.
     */
    public boolean parseEnvelopRequest(String bsReceive) {
        int nCipher;
        BufferFileRead file = new BufferFileRead(bsReceive.getBytes(), 0);
        ObjectRef objEnvelope = DrmNative.loadEnvelope(file);
        byte[] bsCipherKey = DrmNative.getEnvelopeKey(objEnvelope);
        String bsAlg = DrmNative.getEnvelopeAlgorithm(objEnvelope);
        byte[] bsDecryptKey = DrmNative.pkiRsaDecrypt(bsCipherKey, this.mRsaKey.privateKey);
        if ("ZALTERO_ENCRYPT2".equals(bsAlg)) {
            nCipher = 2;
        } else {
            nCipher = 1;
        }
        // Converts the decrypted key bytes to text with the platform default charset.
        String password = new String(bsDecryptKey);
        this.book.setPassword(password);
        this.book.setCipher(nCipher);
        Log.i("正式书下载完成：", this.book.getBookID() + "/" + this.book.getBookName() + "/" + nCipher + "/" + this.book.getDowloadIsOK());
        return true;
    }
}
