/*
 * Plain holder for one advertised link: display fields info, title and imgurl, the linktype
 * string, the targets a link may carry (bookID, productID, cID, key, subjectID, type, uRL and
 * open), plus sortType, sortMode, pageSize and pageNum for list links. Every field is a String
 * that stays null until set.
 */
package cn.com.ixratra.sepreader.bean;

/**
 * An advertised link (<painfo> of getAdvertisingInfo/getProposeActive): a book, category, search, subject or URL.
 */
public class Painfo {

	private String info;
	private String title;
	private String imgurl;
	/**
	 * linktype is only stored; choosing which target fields apply is left to the code that reads
	 * it.
	 */
	private String linktype;
	private String bookID;
	private String productID;
	private String cID;
	private String key;
	private String subjectID;
	private String type;
	private String uRL;
	private String open;
	private String sortType;
	private String sortMode;
	/**
	 * pageSize and pageNum are strings, so callers convert them before any paging arithmetic.
	 */
	private String pageSize;
	private String pageNum;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getLinktype() {
		return linktype;
	}

	public void setLinktype(String linktype) {
		this.linktype = linktype;
	}

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	/**
	 * Accessors for cID and uRL are spelled getcID/setcID and getuRL/setuRL after the field names;
	 * callers must use those spellings.
	 */
	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getuRL() {
		return uRL;
	}

	public void setuRL(String uRL) {
		this.uRL = uRL;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public String getSortMode() {
		return sortMode;
	}

	public void setSortMode(String sortMode) {
		this.sortMode = sortMode;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
}
