/*
 * Builds requests to one service endpoint, sends them over HTTP GET and returns the response text,
 * plus helpers for building and reading XML payloads. The payload is Base64-encoded, optionally
 * RC4-encrypted first, URL-encoded, and appended after the fixed query prefix formed by httpurl,
 * the cryptoType value and parame. getHttpHello stores the server's session cookie in the User
 * singleton, and getHttpResponse(String, String) sends it back on later calls, so the hello
 * request must come first for those calls to carry a session. Failures are logged or printed and
 * reported to the caller as null.
 */
package com.zaltero.ninemonth.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaltero.ninemonth.bookstore.util.WriteLog;
import com.zaltero.ninemonth.po.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {

	/**
	 * Query prefix that ends at cryptoType=, so whatever is appended next becomes the crypto type.
	 */
	public static String httpurl = "http://api.example/wxdrip/serviceservlet?version=1.0&cryptoType=";
	/**
	 * Follows the crypto type; the encoded payload is appended directly after requestData=.
	 */
	public static String parame = "&encryptKey=&requestData=";
	public static String sessionid = null;
	
	/**
	 * 通过秘钥是方式传递数据
	 */
	public static String gethttpResponseByKey(String requestData ,String key,String algorithm){
		
		// The URL ends in "cryptoType=" + algorithm + "&encryptKey=&requestData=", and the
		// ciphertext becomes the requestData value.
		String rurl = httpurl + algorithm +parame ;
		RC4Crypto rc4 = new RC4Crypto();
		// The key arrives Base64-encoded and is decoded to raw bytes; the request bytes use the
		// platform default charset.
		byte buff[] = rc4.encrypt(requestData.getBytes(),
				Base64.decode(key));
		// Base64 output can contain '+', '/' and '=', which getHttpResponse URL-encodes before
		// sending.
		return getHttpResponse(rurl, Base64.encode(buff));
	}


	/**
	 * 通过普通发送
	 * @param requestData
	 */
	public static String gethttpResponseByBase(String requestData){
		
		// cryptoType is left empty here, so the payload is only Base64-encoded.
		String rurl = httpurl + parame ;
	
		return getHttpResponse(rurl, Base64.encode(requestData.getBytes()));
	}
	
	public static String gethttpResponseByHello(String requestData){
		
		String rurl = httpurl + parame ;
	
		// Goes through getHttpHello, so a successful reply also captures the session cookie.
		return getHttpHello(rurl, Base64.encode(requestData.getBytes()));
	}
	
	public static String gethttpResponseByBases(String requestData){
		
		String rurl = httpurl + parame ;
	
		// Uses getHttpResponseone, which sends no cookie; it returns null on a non-200 status or
		// any failure.
		return getHttpResponseone(rurl, Base64.encode(requestData.getBytes()));
	}
	
	public static String gethttpResponseByBaseone(String requestData){
		
		String rurl = httpurl + parame ;
	
		return getHttpResponseone(rurl, Base64.encode(requestData.getBytes()));
	}
	
	public static String getHttpResponseone(String rurl,String requestData){
		HttpClient client = new DefaultHttpClient();
		// The empty-string test comes first and cannot throw, so a null payload falls through
		// unencoded and is appended as the text "null".
		if(!"".equals(requestData) && requestData != null){
			try {
				requestData = URLEncoder.encode(requestData, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		// Each call builds its own client and shuts it down in finally, so no connection or cookie
		// state is kept between calls.
		HttpGet get = new HttpGet(rurl+requestData);
		String result = null;
		try {
			HttpResponse response = client.execute(get);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				InputStream is = response.getEntity().getContent();
				
				result = inStream2String(is);
				
			}	
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Encodes the payload here and uses the single-argument getHttpResponse, which appends nothing
	 * further to the URL.
	 */
	public static String gethttpAds(String requestData){
		
		String rurl = httpurl + parame ;
        requestData = Base64.encode(requestData.getBytes());
        
        try {
        	requestData = URLEncoder.encode(requestData,"UTF-8");
        }catch(UnsupportedEncodingException e) {
        	e.printStackTrace(System.out);
        }
        
		return getHttpResponse(rurl+requestData);
	}
	
	/**
	 * 发送http请求获取数据
	 * rurl:请求的url前缀
	 * requestData:请求数据
	 * @param rurl
	 * @param requestData
	 */
	public static String getHttpResponse(String  rurl,String requestData){
		// Unlike the HttpClient methods, this one returns the body as read whatever the status
		// code; an HTTP error status makes getInputStream throw, which ends in null.
		HttpURLConnection conn = null; 
		URL url = null;
		StringBuffer xmlinfo = new StringBuffer(""); 
		InputStreamReader isr = null;
		
		if(!"".equals(requestData) && requestData != null){
			try {
				requestData = URLEncoder.encode(requestData, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		try {  
			url = new URL( rurl+requestData ); 
			System.out.println(rurl+requestData);
			long startTime = System.currentTimeMillis();
			conn = (HttpURLConnection) url.openConnection(); 
			// Attaches the cookie saved by getHttpHello, if any, so the server can match this
			// request to the session.
			if(User.getInstance().getSessionid()!=null){
				conn.setRequestProperty("cookie", User.getInstance().getSessionid().toString());
			}
			// Reads with the platform default charset; an empty body returns an empty string
			// rather than null.
			isr=new InputStreamReader(conn.getInputStream());  
			try{
				char[] buff = new char[1024];  
				int count = -1;  
				while((count = isr.read(buff)) > -1) {  
					xmlinfo.append(buff,0,count);    
				}
			}catch (Exception e) {
				WriteLog.writeLog("getHttpResponse() exception=="+ e.getMessage());
				e.printStackTrace(System.out);
				
				// Returning null from inside the try still runs the finally block, so the reader
				// and connection are closed.
				return null;
			}
			long endTime = System.currentTimeMillis();
			System.out.println("xmlinfo==="+xmlinfo.toString());
		}catch (Exception e) {  
			WriteLog.writeLog("getHttpResponse() exception=="+ e.getMessage());
			e.printStackTrace(System.out);
			return null;
        }finally { 
        	if(isr!=null){
        		try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	if(conn!=null){
        		conn.disconnect();
        	}
        }
       
        
        return xmlinfo.toString();
	}
	
	
	public static String getHttpHello(String  rurl,String requestData){
		HttpClient client = new DefaultHttpClient();
		if(!"".equals(requestData) && requestData != null){
			try {
				requestData = URLEncoder.encode(requestData, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		HttpGet get = new HttpGet(rurl+requestData);
		String result = null;
		try {
		
			HttpResponse response = client.execute(get);
			
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				Header headers[] = response.getAllHeaders();
				for (int i = 0; i < headers.length; i++){
					// Header names are compared case-insensitively; if several Set-Cookie headers
					// arrive, the last one overwrites the stored session.
					if((headers[i].getName()).toString().toLowerCase().equals("set-cookie")){
						String cookieval = (headers[i].getValue()).toString();
						// Keeps only the name=value pair, e.g. "JSESSIONID=ab12; Path=/" becomes
						// "JSESSIONID=ab12".
						if(cookieval.indexOf(";") >= 0){
							cookieval = cookieval.substring(0, cookieval.indexOf(";"));
						}
						
						User.getInstance().setSessionid(cookieval);
					}
					  
				}
				
				InputStream is = response.getEntity().getContent();
				
				result = inStream2String(is);
				
			}	
		} catch (ClientProtocolException e) {
			WriteLog.writeLog("hello exception =="+ e.getMessage());
			e.printStackTrace(System.out);
		} catch (IOException e) {
			WriteLog.writeLog("hello exception =="+ e.getMessage());
			e.printStackTrace(System.out);
		} catch (Exception e) {
			WriteLog.writeLog("hello exception =="+ e.getMessage());
			e.printStackTrace(System.out);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * 发送http请求获取数据
	 * @param rurl 请求的url
	 */
	public static String getHttpResponse(String  rurl){
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(rurl);
		String result = null;
		try {
			HttpResponse response = client.execute(get);
			
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				InputStream is = response.getEntity().getContent();
				
				result = inStream2String(is);
				
			}	
		} catch (ClientProtocolException e) {
			WriteLog.writeLog("exception =="+ e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			WriteLog.writeLog("exception =="+ e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			WriteLog.writeLog("exception =="+ e.getMessage());
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	
	public static String key = null;
	/**
	 * Wraps each map entry as <key>value</key> inside serviceParameters, in the map's iteration
	 * order; only values pass through escapeXml.
	 */
	public static String getrequestData(String sysInfo,Map<String, String> xmlcreate){
		StringBuffer sb = new StringBuffer();
		
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
		"<requestData>"+
		"<serviceType>"+sysInfo+"</serviceType>"+
		"<serviceParameters>");
		Iterator iter = xmlcreate.entrySet().iterator();
		while (iter.hasNext()) { 
		    Map.Entry e = (Map.Entry)iter.next(); 
		    
		    sb.append("<"+e.getKey()+">"+escapeXml(e.getValue())+"</" + e.getKey()+ ">");
		}		
		
		sb.append("</serviceParameters>"+
		"</requestData>");
		return sb.toString();
	}
	
	private static String escapeXml(Object value){
		// '&' is replaced first so that the '&' in the later &lt; and &gt; is not escaped again.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	public static String setKey(String str){

		// Only stores the key in the static field; the return value is always null.
		key = str;
		return null;
	}
	
	/**
	 * 根据xml节点 name 获取 value
	 * @param xml 信息
	 * @param node 节点
	 * @return 节点对应的value
	 */
	public static String getValueByNode(String xml,String node){
		String value = null;
		try {
			// node is expected to include the closing '>': for "<a>1</a>" and node "a>", the start
			// is 1+2=3, the end is the index of "</a>", 4, giving "1".
			int len = node.length();
			int startindexof = xml.indexOf(node);
			int endindexof = xml.indexOf("</"+node);
			
			value = xml.substring(startindexof + len, endindexof);
		} catch (Exception e) {
		}
		return value;
		
	}
	
	/**
	 * 跳过节点的第一次出现，取其后该节点的 value
	 * @param adsContent
	 * @param node
	 */
	public static String getAdsContentValueByNode(String adsContent,String node){
		String value = null;
		try {
			int len = node.length();
			
			// Skips past the first occurrence so that the value comes from the second element with
			// that name, e.g. a nested or repeated tag.
			int startindexof1 = adsContent.indexOf(node);
			
			adsContent = adsContent.substring(startindexof1 + len);
			
			int startindexof = adsContent.indexOf(node);
			
			int endindexof = adsContent.indexOf("</"+node);
			
			value = adsContent.substring(startindexof + len, endindexof);
		} catch (Exception e) {
		}
		return value;
		
	}
	
	
	/**
	 *  生成四个以空格分隔的随机大写字母
	 */
	public static String getCode(){
		String str = "";
		for(int i = 0 ; i<4;i++){
			// Math.random()*26 is in [0,26), so adding 65 and truncating gives 65 to 90, the codes
			// for 'A' to 'Z'.
			int char1=(int)(Math.random()*26+65);
			// The space is added before each letter, so the result has a leading space, as in " Q
			// F Z B".
			str = str + " " + (char)(char1); 
		}
		return str;
	}
	
	/**
	 * The parameter shadows the static httpurl field and is used as the full URL; null comes back
	 * on a non-200 status, a failure, or data BitmapFactory cannot decode.
	 */
	public static Bitmap getBitmapFromInputStreat(String httpurl){
		
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(httpurl);
		Bitmap bitmap = null;
		try {
			HttpResponse response = client.execute(get);
			
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				InputStream is = response.getEntity().getContent();
				
				bitmap = BitmapFactory.decodeStream(is);
				
			}	
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();				
		} catch (Exception e) {
			e.printStackTrace();				
		} finally {
			client.getConnectionManager().shutdown();
		}
		return bitmap;
	}
	
	public static String inStream2String(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len = 0;
		while((len = is.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		// Bytes are decoded with the platform default charset; the stream is read until read
		// returns -1.
		return new String(baos.toByteArray());
	}

	
	
}
