package cn.com.ixratra.sepreader.bean;

/**
 * Category of the books given to new users (<bookCategoryInfo> of sendBookToNewUsers).
 */
public class BookCategoryInfo {

	private String categoryName;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
