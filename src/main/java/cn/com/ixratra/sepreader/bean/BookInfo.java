/*
 * Plain data holder for book details, with a getter and setter for each field and no persistence
 * of its own. Unlike Book, the ids are boxed Integers, bookType is an int and hasBought is a
 * String.
 */
package cn.com.ixratra.sepreader.bean;

public class BookInfo extends Joyread {

	/**
	 * Boxed, so both ids can be null; unboxing an unset id into an int throws a
	 * NullPointerException.
	 */
	private Integer bookID, productID;// 书id,产品id
	private String bookName, coverimg;// 书名，封面
	private String author, authorInfo, shortcontet;// 作者，作者简介，描述
	private String bookDownUrl;// 图书下载链接

	private float price, star;// 价格，评分
	private String vendor, vendordate;// 上传者，上传日期

	private String readpoint;// 阅读点

	private int bookType;
	/**
	 * Kept as text here, while Book keeps the same idea as a Boolean.
	 */
	private String hasBought;// 是否已经购买

	private String fileSize, tags;// 文件大小，标签
	private boolean hasTableOfContents;// 有无目录

	public String getReadpoint() {
		return readpoint;
	}

	public void setReadpoint(String readpoint) {
		this.readpoint = readpoint;
	}

	
	/**
	 * Defaults to false until a setter sets it.
	 */
	public boolean getHasTableOfContents() {
		return hasTableOfContents;
	}

	public void setHasTableOfContents(boolean hasTableOfContents) {
		this.hasTableOfContents = hasTableOfContents;
	}

	public int getBookType() {
		return bookType;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public Integer getBookID() {
		return bookID;
	}

	public void setBookID(Integer bookID) {
		this.bookID = bookID;
	}

	public Integer getProductID() {
		return productID;
	}

	public void setProductID(Integer productID) {
		this.productID = productID;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getCoverimg() {
		return coverimg;
	}

	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorInfo() {
		return authorInfo;
	}

	public void setAuthorInfo(String authorInfo) {
		this.authorInfo = authorInfo;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	/**
	 * Returns "" for null but leaves the field null, so toString can still print null.
	 */
	public String getShortcontet() {
		if (shortcontet==null) {
			return "";
		}
		return shortcontet;
	}

	public void setShortcontet(String shortcontet) {
		this.shortcontet = shortcontet;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getVendordate() {
		return vendordate;
	}

	public void setVendordate(String vendordate) {
		this.vendordate = vendordate;
	}

	public String getHasBought() {
		return hasBought;
	}

	public void setHasBought(String hasBought) {
		this.hasBought = hasBought;
	}

	public String getBookDownUrl() {
		return bookDownUrl;
	}

	public void setBookDownUrl(String bookDownUrl) {
		this.bookDownUrl = bookDownUrl;
	}

	/**
	 * productID, authorInfo, star and readpoint are left out of this text.
	 */
	@Override
	public String toString() {
		return " bookType:  " + bookType + "\n fileSize: " + fileSize
				+ "\n  tags:  " + tags + "\n  bookName: " + bookName
				+ "\n  bookID:  " + bookID + "\n  coverimg:  " + coverimg
				+ "\n  author:  " + author + "\n  shortcontet:  "
				+ shortcontet + "\n  vendor:  " + vendor + "\n  vendordate:  "
				+ vendordate + "\n   hasBought:  " + hasBought + "\n  price:  "
				+ price + "\n  bookDownUrl:  " + bookDownUrl
				+ "\n  hasTableOfContents:  " + hasTableOfContents + "\n";
	}

}
