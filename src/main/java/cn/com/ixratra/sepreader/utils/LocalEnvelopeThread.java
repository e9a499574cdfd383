package cn.com.ixratra.sepreader.utils;

import android.graphics.Bitmap;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.constant.Constant;

import com.ws.epub.util.EpubUtil;
import com.ws.file.util.FileUtil;
import com.ws.format.util.FormatUtil;

/**
 * Makes the cover of a local EPUB book (bookcover/<base64 of its name>.jpg, where the shelf looks for it)
 * from the cover inside the book.
 */
public class LocalEnvelopeThread extends Thread {

	private final Book book;

	public LocalEnvelopeThread(Book book) {
		this.book = book;
	}

	@Override
	public void run() {
		String path = book.getLocalURL();
		if (path == null || !path.toLowerCase().endsWith("epub")) {
			return;
		}
		Bitmap cover = EpubUtil.getCover(path);
		if (cover != null) {
			FileUtil.newFolder(Constant.bookcoverDr);
			FileUtil.write(Constant.bookcoverDr + "/" + WSHerlper.passBase64(book.getBookName()) + ".jpg",
					FormatUtil.bitmapToInputStream(cover));
		}
	}
}
