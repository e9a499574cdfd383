package cn.com.ixratra.sepreader.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Category of the books given to new users (<bookCategoryInfo> of sendBookToNewUsers).
 */
public class BookCategoryInfo {

	private String categoryName;
	private List<Book> listBook = new ArrayList<Book>();

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/** the category's books, filled by IntroduceActivity from the reply's <book> list */
	public List<Book> getListBook() {
		return listBook;
	}
}
