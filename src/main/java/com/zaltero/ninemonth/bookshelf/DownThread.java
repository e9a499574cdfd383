/*
 * Thread that downloads a URL into a file and reports percent progress to a handler. setSize must
 * be called before start, because run only downloads while the file is shorter than size, so the
 * default 0 does nothing. A partly filled file is resumed with an HTTP Range request. Clearing
 * flag stops the copy loop after the current chunk, and any exception sends a message with what =
 * -1000.
 */
package com.zaltero.ninemonth.bookshelf;

import android.os.Message;

import com.zaltero.ninemonth.bookshelf.adapter.MyHandler;
import com.zaltero.ninemonth.bookstore.util.WriteLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownThread extends Thread {
	private String rurl;	// 远程网址
	private File file;		// 保存到本地的路径
	private MyHandler handler;	// 消息更新对象
	/**
	 * Checked on each loop pass; setFlag(false) ends the copy early.
	 */
	private boolean flag = true;
	// 用于判断图书是不是下载完全
	private long size;	
	
	
	public DownThread(String rurl,File file,MyHandler handler){
		this.rurl = rurl;
		this.file = file;
		this.handler = handler;
	}
	
	@Override
	public void run() {
	/*文件长度小于这个时，才去下载*/
	if(file.length() < size){
		InputStream is = null;
		FileOutputStream fos = null;
		//获得句柄
		HttpURLConnection urlConn = null;
		try{
			URL url = new URL(rurl);	// 获得网址
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(15 * 1000);
			urlConn.setReadTimeout(30 * 1000);
			if(file.length() != 0){	// 判断将要下载的文件是否为空，不为空就说明下载过，判断是否下载完整
				/*
				 * Range:字段，可以请求实体的一个或者多个子范围。例如，
				 * 表示头500个字节：bytes=0-499
				 * 表示第二个500字节：bytes=500-999
				 * 表示最后500个字节：bytes=-500
				 * 表示500字节以后的范围：bytes=500-
				 * 第一个和最后一个字节：bytes=0-0,-1
				 * 同时指定几个范围：bytes=500-600,601-999
				 * 
				 */
				//断点传输，读取缓存文件的长度，向服务器提取请求
				/*
				 * 提取服务器信息，这里是拿出没下载的部分从服务器信息中，不是把全部都拿下来
				 * */
				String seek = "bytes="+file.length()+"-"+size;
				// For example, 1000 bytes on disk with size 5000 asks for "bytes=1000-5000".
				urlConn.setRequestProperty("Range",seek);
			}
			is = urlConn.getInputStream();
			//流文件，前面的是文件本身，后面的表示追加写入（只在服务器按Range只发来余下部分时）
			fos = new FileOutputStream(file,urlConn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
			byte[] bytes = new byte[2048];
			int temp = 0;
			while(is!=null&&(temp = is.read(bytes)) > -1&&flag){
				fos.write(bytes,0,temp);
				Message msg = new Message();
				//下载进度显示，
				msg.what = (int) (file.length() * 100 /size);
				handler.sendMessage(msg);
				fos.flush();
			}
		}catch(Exception e){
			// Connect and read timeouts also land here, after 15 and 30 seconds.
			WriteLog.writeLog("异常 and filename is:"+file.getName()+"; and current is "+(int) (file.length() * 100 /size));
			Message msg = new Message();
			msg.what = -1000;
			handler.sendMessage(msg);	
		}finally{
			if(is!=null){
				try{
					is.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			if(fos!=null){
				try{
					fos.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			if(urlConn!=null)
				urlConn.disconnect();
		}
	}
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
}
