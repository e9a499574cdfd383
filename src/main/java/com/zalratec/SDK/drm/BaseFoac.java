/*
 * Obtains a book's decryption key from a licence server in up to three exchanges. A session-begin
 * request yields a session ID and the server's public key. An account check runs only when no user
 * ID was given. An envelope request then returns a key that is decrypted with the client's RSA
 * private key. Subclasses build the three request bodies and implement drm(). decrypt() drives the
 * sequence, posting each request through sendAndReceive to the static SERVICE_URL and keeping the
 * parsed results in instance fields that later steps and callers read.
 */
package com.zalratec.SDK.drm;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zaltero.general.BufferFileRead;
import com.zaltero.general.DrmNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.RsaKey;
import com.zaltero.general.RtNative;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.CookieStore;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public abstract class BaseFoac {

	protected static final String SESSION_ID ="6F9629FF-8A86-D011-B42D-00C04FC964FF";

	/** The licence server; ReaderFactory sets it from the drm_formal setting. */
	public static String SERVICE_URL="http://drm.bookstore.example/drm/getPdfLicense.html";
	
	protected HttpURLConnection mHttpURLConnection ;
	
	/**
	 * Server public key, Base64-decoded by parseSessionBeginRecieve. encryptString needs it set
	 * first.
	 */
	protected byte[] mDecoderPubKey = null;
	/**
	 * Its privateKey is dereferenced in parseEnvelopRequest, so it must be non-null by the time
	 * the envelope reply is parsed.
	 */
	protected RsaKey mRsaKey = null;
	
	/** Session ID */
	protected String mSessionID = null;
	
	protected ObjectRef document = null;
	
	private CookieStore mCookieStore = null;
	/**
	 * 0 until parseEnvelopRequest sets it to 2 for the ZALTERO_ENCRYPT2 algorithm or to 1 for any
	 * other.
	 */
	private int cipher;
	/**
	 * Decrypted content key as a String, null until parseEnvelopRequest completes.
	 */
	private String key;
	protected String filePath;
	/**
	 * A null or empty userID makes decrypt run the account check before the envelope request.
	 */
	protected String userID;
	protected String mUserName;
	protected String mPassword;

	public BaseFoac(String filePath,String userID,String userName,String password) {
		this.filePath = filePath;
		this.userID = userID;
		this.mUserName = userName;
		this.mPassword = password;
	}
	
	public int getCipher() {
		return cipher;
	}
	
	public String getKey() {
		return key;
	}

	/**
	 * Posts bsSend as the form body and returns the whole reply joined without line breaks, or
	 * null if the reply lacks "xml". Status codes of 300 or above and I/O failures throw to the
	 * caller.
	 */
	protected String sendAndReceive(String bsSend)throws Exception{
		OutputStream outputStream = null;
		OutputStreamWriter outputStreamWriter = null;
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		StringBuffer resultBuffer = new StringBuffer();
		String tempLine = null;

		HttpURLConnection httpURLConnection=null;
		try {
			URL requestURL = new URL(SERVICE_URL);
			httpURLConnection = (HttpURLConnection) HttpInstrumentation.openConnection(requestURL.openConnection());
			// Under x-www-form-urlencoded a raw "&" would split the body into parameters and a raw
			// "+" would decode as a space, so both are percent-encoded. Other characters are sent
			// unchanged.
			String temp = bsSend.replace("&", "%26");
			temp=temp.replace("+", "%2B");

			
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Accept-Charset", "utf-8");
			httpURLConnection.setRequestProperty("Content-Type",
					         "application/x-www-form-urlencoded; charset=utf-8");
			  // Connecting and reading each give up after 15 000 ms, after which the call throws.
			  httpURLConnection.setConnectTimeout(15000);
			  httpURLConnection.setReadTimeout(15000);
			  httpURLConnection.setUseCaches(false);
			  httpURLConnection.setDoOutput(true);
			  outputStream = httpURLConnection.getOutputStream();
			  outputStreamWriter = new OutputStreamWriter(outputStream);
			  outputStreamWriter.write(temp);
			  outputStreamWriter.flush();

			  
			  if (httpURLConnection.getResponseCode() >= 300) {
			   throw new Exception("HTTP Request is not success, Response code is " + httpURLConnection.getResponseCode());
			  }

			  inputStream = httpURLConnection.getInputStream();
			  inputStreamReader = new InputStreamReader(inputStream);
			  reader = new BufferedReader(inputStreamReader);
	  
			  while ((tempLine = reader.readLine()) != null) {
			   resultBuffer.append(tempLine);
			  }
			 
			  
			 } finally {
				  
			  // Each writer or reader is closed before the stream under it, and the connection is
			  // dropped last. This runs even when the status check throws.
			  if (outputStreamWriter != null) {
			   outputStreamWriter.close();
			  }

			  if (outputStream != null) {
			   outputStream.close();
			  }

			  if (reader != null) {
			   reader.close();
			  }

			  if (inputStreamReader != null) {
			   inputStreamReader.close();
			  }

			  if (inputStream != null) {
			   inputStream.close();
			  }

			  if (httpURLConnection != null) {
			   httpURLConnection.disconnect();
			  }
			 }
        // A plain substring test, so any reply containing "xml" anywhere passes. A reply without
        // it comes back as null, which decrypt treats like no reply.
        int index = resultBuffer.indexOf("xml");
        if(index == -1){
        	return null;
        }
        else{
			return resultBuffer.toString();
        }
	}

	protected abstract String getSessionBeginRequest();

	/**
	 * parse receive data, get session id and decoder public key data.
	 * 
	 * @param receive
	 * 		FDRM dispatch server response data.
	 */
	protected void parseSessionBeginRecieve(String receive){
		// Once a native object is loaded, deleteFoac releases it on every path.
		ObjectRef foac = DrmNative.loadFoac(receive.getBytes());
		if(foac != null){
			String bsState = DrmNative.getFoacAnswerState(foac);
			// The state only has to contain "1" somewhere, unlike the exact match in
			// parseCheckAccountRequest. Without a ServerPubKey sub-category, neither mSessionID
			// nor mDecoderPubKey is changed.
			if(bsState.indexOf("1") > -1){
				ObjectRef category = DrmNative.getFoacDataCategory(foac);
				int iCount = DrmNative.countSubCategories(category, "ServerPubKey");
				if(iCount == 0){
					DrmNative.deleteFoac(foac);
					return;
				}
				// Both values come from the first sub-category with each name.
				String bsPubKey = DrmNative.getCategoryAttributeValue(DrmNative.getSubCategory(category, "ServerPubKey", 0), "Value");
				mSessionID = DrmNative.getCategoryAttributeValue(DrmNative.getSubCategory(category, "SessionID", 0), "Value");

				mDecoderPubKey =  RtNative.base64Decode(bsPubKey.getBytes(), 0, bsPubKey.length());
			}
			DrmNative.deleteFoac(foac);
		}
	}
	
	
	/**
	 * Encrypt string by user public key.
	 * 
	 * @param str
	 * 		string need encrypt.
	 * @return 
	 * 		return encrypt string.
	 */
	protected String encryptString(String str){
		// The server key from the session-begin reply is used, so this must run after
		// parseSessionBeginRecieve. The RSA output is Base64-encoded so it can travel in the text
		// body.
		byte[] data = DrmNative.pkiRsaEncrypt(str, mDecoderPubKey);
		return RtNative.base64EncodeToString(data, 0, data.length);
	}
	
	protected abstract String getCheckAccountRequest();
		
    /**
     * Returns true only when the answer state is exactly "1" and the first Result sub-category has
     * Value "1". An unparseable reply or a missing Result gives false.
     */
    protected boolean parseCheckAccountRequest(String receive){
    	ObjectRef foac = DrmNative.loadFoac(receive.getBytes());
    	if(foac == null){
    		return false;
    	}
    	boolean accountValid = false;
    	String bsState = DrmNative.getFoacAnswerState(foac);
    	if("1".equals(bsState)){
    		ObjectRef category = DrmNative.getFoacDataCategory(foac);
    		int iCount = DrmNative.countSubCategories(category, "Result");
    		if(iCount == 0){
    			DrmNative.deleteFoac(foac);
    			return false;
    		}
    		String result = DrmNative.getCategoryAttributeValue(DrmNative.getSubCategory(category, "Result", 0), "Value");
    		if("1".equals(result)){
    			accountValid = true;
    		}
    	}
    	DrmNative.deleteFoac(foac);
    	return accountValid;
    }

	protected abstract String getEnvelopRequest();

	/**
	 * Returns false as soon as a request builder or reply yields an empty string, while exceptions
	 * from sendAndReceive propagate. The session-begin reply is parsed before the later requests
	 * are built, so mSessionID and mDecoderPubKey are set by then if the reply carried them.
	 */
	protected boolean decrypt()throws Exception{
		boolean result = false;
		String send;
		String receive;
		if(!TextUtils.isEmpty(SERVICE_URL)){
			send = getSessionBeginRequest();
		}else{
			return result;
		}
		if(!TextUtils.isEmpty(send)){
			receive = sendAndReceive(send);
		}else{
			return result;
		}
		if(!TextUtils.isEmpty(receive)){
			Log.e("sendAndReceive1", receive);
		}else{
			return result;
		}
		parseSessionBeginRecieve(receive);
		// A rejected or unparseable account check ends with false before the envelope is
		// requested.
		if(TextUtils.isEmpty(userID)){
			String checkAccount= getCheckAccountRequest();
			if(!TextUtils.isEmpty(checkAccount)){
				send = checkAccount;
			}else{
				return result;
			}
			receive = sendAndReceive(send);
			if(!TextUtils.isEmpty(receive)){
				Log.e("sendAndReceive2", receive);
			}else{
				return result;
			}
			boolean auth =parseCheckAccountRequest(receive);
			if(auth){
				
			}else{
				return result;
			}
		}
		String envelope = getEnvelopRequest();
		if(!TextUtils.isEmpty(envelope)){
			send = envelope;
		}else{
			return result;
		}
		receive = sendAndReceive(send);
		if(!TextUtils.isEmpty(receive)){
			Log.e("sendAndReceive3", receive);
		}else{
			return result;
		}
		// The overall outcome is whatever parseEnvelopRequest reports, after it has filled cipher
		// and key.
		result = parseEnvelopRequest(receive);
		return result;
	}

	public abstract boolean drm();
	
    /**
     * Loads the envelope from the raw reply bytes, RSA-decrypts its key with mRsaKey's private key
     * and records the algorithm as cipher. The method has no false path: it returns true whenever
     * it completes.
     */
    public boolean parseEnvelopRequest(String receive){
    	BufferFileRead bufReader = new BufferFileRead(receive.getBytes(), 0);
    	ObjectRef envelope = DrmNative.loadEnvelope(bufReader);
    	byte[] k = DrmNative.getEnvelopeKey(envelope);
    	String algorithm = DrmNative.getEnvelopeAlgorithm(envelope);
    	byte[] password = DrmNative.pkiRsaDecrypt(k, mRsaKey.privateKey);
    	if ("ZALTERO_ENCRYPT2".equals(algorithm)) {
    		cipher = 2;
    	} else {
    		cipher = 1;
    	}
    	// new String uses the platform default charset to turn the decrypted bytes into the key.
    	key = new String(password);
    	return true;
    }


	
}
