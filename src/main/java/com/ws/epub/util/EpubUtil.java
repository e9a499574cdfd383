/*
 * Extracts a cover bitmap from an EPUB path, trying the book's cover image, then the resource with
 * id "cover", then a cover.jpg found through FileUtil. Each attempt's exceptions are caught and
 * printed, so the method returns null when all three fail.
 */
package com.ws.epub.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ws.file.util.FileUtil;
import com.ws.format.util.FormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubReader;

public class EpubUtil {
	private static final String COVERFILENAME = "cover.jpg";
	private static final String TAG = "EpubUtil:";
	private static final String ID = "cover";

	public static Bitmap getCover(final String mFilepath) {
		Bitmap bitmap = null;
		// If getBook returned null, the first two attempts throw inside their try blocks and only
		// the file lookup can still yield a bitmap.
		Book book = EpubUtil.getBook(mFilepath);
		try{
			bitmap = BitmapFactory.decodeStream(book.getCoverImage().getInputStream());
		}catch(Exception e){
			System.out.println(TAG+":"+e.toString());
		}
		if(bitmap == null){
			try{
				book.getMetadata();
				Resource res = book.getResources().getById(ID);
				byte[] data = res.getData();
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}catch(Exception e){
				System.out.println(TAG+"::"+e.toString());
			}
		}
		// Runs only when neither epublib source decoded.
		if(bitmap == null){
			try{
				File tmp = FileUtil.newFile(mFilepath);
				tmp = FileUtil.findFileInFile(tmp, COVERFILENAME);
				FileInputStream fis = FileUtil.read(tmp);
				bitmap = FormatUtil.inputStreamToBitmap(fis);
			}catch(Exception e){
				System.out.println(TAG+":::"+e.toString());
			}
		}
		return bitmap;
	}

	private static Book getBook(final String mFilepath) {
		Book book = null;
		InputStream epubInputStream = null;
		try {
			epubInputStream = new FileInputStream(new File(
					mFilepath));
			book = (new EpubReader()).readEpub(epubInputStream);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			// The stream is null when opening the file threw, so there is nothing to close.
			if (epubInputStream != null) {
				try {
					epubInputStream.close();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}
		return book;
	}
}
