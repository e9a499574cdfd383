package com.zaltero.ninemonth.bookstore.parsexml.handler;

import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookDetail;
import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookSummary;
import com.zaltero.ninemonth.bookstore.parsexml.entry.bookinfo.AbstrBookInfo;

import java.util.List;

/**
 * SAX handler for a book's detail document: a feed with one entry shaped like a book list entry,
 * plus its introduction in the entry's content element.
 */
public class BookInfoHandler extends SearchBookListHandler {

	private String content;

	@Override
	protected void processEntry() {
		super.processEntry();
		if ("content".equals(tagName)) {
			content = sb.toString().trim();
		}
	}

	public AbstrBookInfo getBookInfo() {
		AbstrBookInfo info = new AbstrBookInfo();
		List<AbstrBookSummary> list = getBookList().getList();
		if (list != null && !list.isEmpty()) {
			AbstrBookSummary s = list.get(0);
			AbstrBookDetail d = new AbstrBookDetail();
			d.setTitle(s.getTitle());
			d.setId(s.getId());
			d.setAuthorName(s.getAuthorName());
			d.setCateLabel(s.getCateLabel());
			d.setImage(s.getImage());
			d.setEpub(s.getEpub());
			d.setPdf(s.getPdf());
			d.setComment(s.getComment());
			d.setContent(content);
			info.setBookDetail(d);
		}
		return info;
	}
}
