/*
 * Book record with path, name, author, type and image path, plus three int states. Only the ints
 * have setters, so the strings are fixed at construction. This is a different type from the
 * BookShelfSupport.BookInfo nested type used by the adapter and User.
 */
package com.zaltero.ninemonth.po;

public class BookInfo {
	
	private String BookPath;
	private String BookName;
	private String BookAuthor;
	private String BookType;
	private String ImagePath;
	private int Downloading;
	private int CurrentPage;
	private int SumPage;
	
	/**
	 * Strings start as "", so getters never return null for a default record; the three ints start
	 * at -1.
	 */
	public BookInfo()
	{
		BookPath = "";
		BookName = "";
		BookAuthor = "";
		BookType = "";
		ImagePath = "";
		Downloading = -1;
		CurrentPage = -1;
		SumPage = -1;
	}
	
	/**
	 * Arguments are stored as given, nulls included.
	 */
	public BookInfo(String bookpath,String bookname,String bookAuthor,String bookType,
			String imagePath,int downloading,int currentPage,int sumPage)
	{
		BookPath = bookpath;
		BookName = bookname;
		BookAuthor = bookAuthor;
		BookType = bookType;
		ImagePath = imagePath;
		Downloading = downloading;
		CurrentPage = currentPage;
		SumPage = sumPage;
	}
	

	public void setDownloading(int downloading) {
		Downloading = downloading;
	}

	public void setCurrentPage(int currentPage) {
		CurrentPage = currentPage;
	}

	public void setSumPage(int sumPage) {
		SumPage = sumPage;
	}


	public String getBookPath() {
		return BookPath;
	}


	public String getBookName() {
		return BookName;
	}


	public String getBookAuthor() {
		return BookAuthor;
	}


	public String getBookType() {
		return BookType;
	}


	public String getImagePath() {
		return ImagePath;
	}


	public int getDownloading() {
		return Downloading;
	}


	public int getCurrentPage() {
		return CurrentPage;
	}


	public int getSumPage() {
		return SumPage;
	}
	
}
