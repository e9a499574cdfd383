/*
 * Plain holder for a free book's name, a base code string and a cover name, each with a getter and
 * setter and no checks.
 */
package cn.com.ixratra.sepreader.bean;

/**
 * 
 * <p>
 * Title: FreeBook
 * </p>
 * <p>
 * Description: 免费
 * </p>
 * 
 */
public class FreeBook {

	private String bookName;
	private String baseCode;
	private String covername;

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBaseCode() {
		return baseCode;
	}

	public void setBaseCode(String baseCode) {
		this.baseCode = baseCode;
	}

	public String getCovername() {
		return covername;
	}

	public void setCovername(String covername) {
		this.covername = covername;
	}

}
