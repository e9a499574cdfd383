/*
 * Small helpers: a shortened MD5 hex string, a view builder for one book comment row, and an
 * appender that records a book's details as one line in the book-info file.
 */
package com.zaltero.ninemonth.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.JoyReading.R;
import com.zaltero.ninemonth.bookstore.parsexml.bookcomment.BookCommentEntry;
import com.zaltero.ninemonth.bookstore.parsexml.bookcomment.CommentHolder;
import com.zaltero.ninemonth.common.ConstContainer;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FxUtil {
	
	/**
	 * Hex-encodes the MD5 of original's platform-default bytes as 32 lowercase characters and
	 * returns the middle 16 (indexes 8 to 23). It returns null if MD5 is unavailable.
	 */
	public static String do32MD5(String original)
	{
		String anotherMD5 = null;
		try {
			byte []inval = original.getBytes();
			MessageDigest md5 = MessageDigest.getInstance("MD5");     
		    md5.update(inval);     
		    byte[] md5byte = md5.digest(); 
		    StringBuffer result = new StringBuffer();     
		    for (int i = 0; i < md5byte.length; ++i) 
		    { 
		        int byteval = md5byte[i] & 0xff;	                           
		        // Pads single-digit bytes so each byte takes two characters, e.g. 0x0a becomes
		        // "0a" rather than "a", which keeps the 8-to-24 slice aligned.
		        if (byteval < 16)         
		        {
		        	result.append(0); 
		        }
		        result.append(Integer.toHexString(byteval));          
		    }
		    anotherMD5 = result.toString().toLowerCase().substring(8,24);
		} catch (NoSuchAlgorithmException e) {
		}
		return anotherMD5;
	}
	/**
	 * Inflates a comment row, stores its three TextViews in a CommentHolder set as the view's tag,
	 * and fills them from the entry. A space is added after the name and a fixed suffix after the
	 * time.
	 */
	public static View getPinglunItem(Context context, BookCommentEntry bookCommentEntry) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View convertView = mInflater.inflate(R.layout.store_book_detail_info_pinglun, null);

		CommentHolder holder = new CommentHolder();
		convertView = mInflater.inflate(R.layout.store_book_detail_info_pinglun, null);
		holder.setCommentPerson((TextView) convertView.findViewById(R.id.commentPerson));
		holder.setCommentTime((TextView) convertView.findViewById(R.id.commentTime));
		holder.setEditorComment((TextView) convertView.findViewById(R.id.editorComment));
		convertView.setTag(holder);

		holder.getCommentPerson().setText(bookCommentEntry.getCommentPerson() + " ");
		holder.getCommentTime().setText(bookCommentEntry.getCommentTime() + " 说:");
		holder.getEditorComment().setText( bookCommentEntry.getEditorComment() );
		return convertView;
	}
		/**
		 * Appends one line per call to ConstContainer.BOOKINFOFILE, with fields joined by "--&>"
		 * and the book path both first and last. I/O errors are printed, not thrown, and the
		 * writer is closed in finally.
		 */
		public static void infoToFile(BookInfo info){
		   String xmlinfo=info.getBookPath()+"--&>"+info.getBookAuthor()+"--&>"+info.getBookName()+"--&>"+info.getBookType()+"--&>"+info.getImagePath()+"--&>"+info.getSize()+"--&>"+info.getUrlpath()+"--&>"+info.getBookPath();
			System.out.println(xmlinfo);
			FileWriter fw = null;
			File file=new File(ConstContainer.BOOKINFOFILE);			
			try {
				 fw = new FileWriter(file,true);
				 fw.write(xmlinfo+"\r\n");
				 fw.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
	       finally
	        {
	          if(fw!=null)
	          {
	             try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	          }
	         
	        }
		}
	
}
