/*
 * Holds one bookshelf entry in memory. ProviderBookShelf reads its getters to build an INSERT and
 * fills a new instance from each cursor row through the eleven-argument constructor. No setter
 * validates its value, and downSize can also be increased in place.
 */
package com.zaltero.ninemonth.support.BookShelfSupport;

/**
 * One row of the ZalteroReaderBookShelf table; each field maps to the column of the same name, keyed
 * by BookPath.
 */
public class BookInfo {
	private String BookPath;// book path
	private String BookName;// book name
	private String BookAuthor;// book author
	private String BookType;
	private String ImagePath;
	private int Downloading;
	private int CurrentPage;
	private int SumPage;
	private long Size;
	private long downSize;
	private String urlpath;

	/**
	 * An empty instance uses "" for every text field and -1 for every number as an unset marker.
	 * InsertBookInfo can still escape the text fields of such an instance without hitting null.
	 */
	public BookInfo() {
		BookPath = "";
		BookName = "";
		BookAuthor = "";
		BookType = "";
		ImagePath = "";
		Downloading = -1;
		CurrentPage = -1;
		SumPage = -1;
		Size = -1l;
		downSize = -1l;
		urlpath = "";
	}

	/**
	 * Arguments are stored as given, nulls included. ProviderBookShelf passes them in table column
	 * order, so a swapped argument here puts a value in the wrong field.
	 */
	public BookInfo(String bookpath, String bookname, String bookauthor,
			String booktype, String imagepath, int downloading,
			int currentpage, int sumpage, long size, long downsize,
			String urlpath) {
		this.BookPath = bookpath;
		this.BookName = bookname;
		this.BookAuthor = bookauthor;
		this.BookType = booktype;
		this.ImagePath = imagepath;
		this.Downloading = downloading;
		this.CurrentPage = currentpage;
		this.SumPage = sumpage;
		this.Size = size;
		this.downSize = downsize;
		this.urlpath = urlpath;
	}

	public void setDownloading(int downloading) {
		this.Downloading = downloading;
	}

	public void setCurrentPage(int currentpage) {
		this.CurrentPage = currentpage;
	}

	public void setSumPage(int sumpage) {
		this.SumPage = sumpage;
	}

	public void setSize(long size) {
		this.Size = size;
	}

	public void setdownSize(long size) {
		this.downSize = size;
	}

	/**
	 * Adds to the stored count instead of replacing it. For example, 100 plus 50 gives 150. A
	 * count still at the -1 default starts one lower.
	 */
	public void adddownSize(long size) {
		this.downSize += size;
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

	public long getSize() {
		return Size;
	}

	public long getdownSize() {
		return downSize;
	}

	/**
	 * Assigns the same field as setdownSize, so either name may be used.
	 */
	public void setDownSize(long downSize) {
		this.downSize = downSize;
	}

	public void setBookPath(String bookPath) {
		BookPath = bookPath;
	}

	public void setBookName(String bookName) {
		BookName = bookName;
	}

	public void setBookAuthor(String bookAuthor) {
		BookAuthor = bookAuthor;
	}

	public void setBookType(String bookType) {
		BookType = bookType;
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}

	public String getUrlpath() {
		return urlpath;
	}

	public void setUrlpath(String urlpath) {
		this.urlpath = urlpath;
	}
}
