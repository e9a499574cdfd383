/*
 * Models one book row in the local database and wraps its persistence. load copies one cursor row
 * onto a new Book by column name. Each static query gets a Cursor from a new BooksHelper, loads
 * every row into a Book and closes the cursor. add, update, updateRecord and delete hand this
 * object or an id to BooksHelper; add first checks for an existing row. isDownload reads the full
 * list and looks for a finished download with the given book id.
 */
package cn.com.ixratra.sepreader.bean;

import android.database.Cursor;
import android.util.Log;

import cn.com.ixratra.sepreader.dbhelper.BooksHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class Book extends Joyread implements Serializable {
	
	private int id,bookID,productID;//ID，书id,产品id
	private String bookName,coverimg;//书名，封面
	private String author,buyDate,bookType,shortContet;//作者，购买日期，图书类型，描述
	private String bookDownUrl;//图书下载链接
	private float price,star;//价格，评分
	private String vendor,vendorDate;//上传者，上传日期
	private String coverImgName,bookNamePinyin;//封面名字，书名拼音
	private float downSchedule;//下载进度
	private String localURL;//本地图册文件夹路径
	private int fileSize;//文件大小
	private String fileDate;//文件添加日期，类似恒度
	private float fontSize;//字体大小
	private int bookSource;//图书源：0在线，1离线，2看看 ,3自己
	private int dowloadIsOK;//下载状态：0未下载,1下载完成，2下载中
	private int readScheduleToPre;//看到第几页，（26）
	private String readScheduleToCha;//当前章节
	private String lable;//标签
	private String password;//图书密码
	private int cipher;//是否加密:0不加密，1表示加密
	private String lastDate;//上次阅读时间
	private String username,userpwd,userID;//真实姓名，手机号，用户ID
	private String readpoint;//阅读点
	private String discountReadpoint;//打折阅读点
	private String riginalReadpoint;//原价阅读点
	private String discountPrice;//打折价格
	private String riginalPrice;//原价
	/**
	 * Boxed flag that starts as false instead of null.
	 */
	private Boolean hasBought = false;//是否已经购买

	public String getRiginalReadpoint() {
		return riginalReadpoint;
	}
	public void setRiginalReadpoint(String riginalReadpoint) {
		this.riginalReadpoint = riginalReadpoint;
	}
	public String getDiscountReadpoint() {
		return discountReadpoint;
	}
	public void setDiscountReadpoint(String discountReadpoint) {
		this.discountReadpoint = discountReadpoint;
	}
	public String getReadpoint() {
		return readpoint;
	}
	public void setReadpoint(String readpoint) {
		this.readpoint = readpoint;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserpwd() {
		return userpwd;
	}
	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getCipher() {
		return cipher;
	}
	public void setCipher(int cipher) {
		this.cipher = cipher;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getBookID() {
		return bookID;
	}
	public void setBookID(int bookID) {
		this.bookID = bookID;
	}
	/**
	 * Turns a null name into "" for the caller but leaves the field null.
	 */
	public String getBookName() {
		if (bookName==null||"".equals(bookName)) {
			return "";
		}
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public int getProductID() {
		return productID;
	}
	public void setProductID(int productID) {
		this.productID = productID;
	}
	public String getCoverimg() {
		return coverimg;
	}
	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}
	public String getAuthor() {
		// Stores "" into the field when it is null, so toString afterwards prints an empty author
		// instead of null.
		if (author==null) {
			author="";
		}
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getBuyDate() {
		return buyDate;
	}
	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}
	public String getBookType() {
		// Same in-place null replacement as getAuthor.
		if (bookType==null) {
			bookType="";
		}
		return bookType;
	}
	public void setBookType(String bookType) {
		this.bookType = bookType;
	}
	public String getBookDownUrl() {
		return bookDownUrl;
	}
	public void setBookDownUrl(String bookDownUrl) {
		this.bookDownUrl = bookDownUrl;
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
	public String getShortContet() {
		return shortContet;
	}
	public void setShortContet(String shortContet) {
		this.shortContet = shortContet;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public String getVendorDate() {
		return vendorDate;
	}
	public void setVendorDate(String vendorDate) {
		this.vendorDate = vendorDate;
	}
	public String getCoverImgName() {
		return coverImgName;
	}
	public void setCoverImgName(String coverImgName) {
		this.coverImgName = coverImgName;
	}
	public String getBookNamePinyin() {
		return bookNamePinyin;
	}
	public void setBookNamePinyin(String bookNamePinyin) {
		this.bookNamePinyin = bookNamePinyin;
	}
	public float getDownSchedule() {
		return downSchedule;
	}
	public void setDownSchedule(float downSchedule) {
		this.downSchedule = downSchedule;
	}
	public String getLocalURL() {
		// Returns "" for null without changing the field; add relies on this when it looks up rows
		// by localURL.
		if ("".equals(localURL)||localURL==null) {
			return "";
		}
		return localURL;
	}
	public void setLocalURL(String localURL) {
		this.localURL = localURL;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public String getFileDate() {
		return fileDate;
	}
	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}
	public float getFontSize() {
		return fontSize;
	}
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}
	public int getBookSource() {
		return bookSource;
	}
	public void setBookSource(int bookSource) {
		this.bookSource = bookSource;
	}
	public int getDowloadIsOK() {
		return dowloadIsOK;
	}
	public void setDowloadIsOK(int dowloadIsOK) {
		this.dowloadIsOK = dowloadIsOK;
	}
	public int getReadScheduleToPre() {
		return readScheduleToPre;
	}
	public void setReadScheduleToPre(int readScheduleToPre) {
		this.readScheduleToPre = readScheduleToPre;
	}
	public String getReadScheduleToCha() {
		return readScheduleToCha;
	}
	public void setReadScheduleToCha(String readScheduleToCha) {
		this.readScheduleToCha = readScheduleToCha;
	}
	public String getLable() {
		return lable;
	}
	public void setLable(String lable) {
		this.lable = lable;
	}
	public String getLastDate() {
		return lastDate;
	}
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}
	public Boolean getHasBought() {
		return hasBought;
	}
	public void setHasBought(Boolean hasBought) {
		this.hasBought = hasBought;
	}
	public String getRiginalPrice() {
		return riginalPrice;
	}
	public void setRiginalPrice(String riginalPrice) {
		this.riginalPrice = riginalPrice;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public Book() {
		
		
		
	}
	/**
	 * Sets only id and name; numeric fields stay 0, other strings null and hasBought false.
	 */
	public Book(int id, String bookname) {
		
		this.id = id;
		this.bookName = bookname;
		
	}
	
	/**
	 * The cursor must already be on a row. Every column except userID is looked up without a
	 * presence check, so the query's projection must include all of them.
	 */
	public static Book load(Cursor cursor){
		Book bk = new Book();
		bk.setId(cursor.getInt(cursor.getColumnIndex("ID")));
		bk.setBookID(cursor.getInt(cursor.getColumnIndex("bookId")));
		bk.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
		bk.setProductID(cursor.getInt(cursor.getColumnIndex("productId")));
		bk.setCoverimg(cursor.getString(cursor.getColumnIndex("coverImg")));
		bk.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
		bk.setBuyDate(cursor.getString(cursor.getColumnIndex("buyDate")));
		bk.setBookType(cursor.getString(cursor.getColumnIndex("bookType")));
		bk.setBookDownUrl(cursor.getString(cursor.getColumnIndex("bookDownUrl")));
		bk.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
		bk.setStar(cursor.getFloat(cursor.getColumnIndex("star")));
		bk.setShortContet(cursor.getString(cursor.getColumnIndex("shortContet")));
		bk.setVendor(cursor.getString(cursor.getColumnIndex("vendor")));
		bk.setVendorDate(cursor.getString(cursor.getColumnIndex("vendorDate")));
		bk.setCoverImgName(cursor.getString(cursor.getColumnIndex("coverImgName")));
		bk.setBookNamePinyin(cursor.getString(cursor.getColumnIndex("bookNamePinyin")));
		bk.setDownSchedule(cursor.getFloat(cursor.getColumnIndex("downSchedule")));
		bk.setLocalURL(cursor.getString(cursor.getColumnIndex("localURL")));
		bk.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
		bk.setFileDate(cursor.getString(cursor.getColumnIndex("fileDate")));
		bk.setFontSize(cursor.getFloat(cursor.getColumnIndex("fontSize")));
		bk.setBookSource(cursor.getInt(cursor.getColumnIndex("bookSource")));
		bk.setDowloadIsOK(cursor.getInt(cursor.getColumnIndex("dowloadIsOK")));
		bk.setReadScheduleToPre(cursor.getInt(cursor.getColumnIndex("readScheduleToPre")));
		bk.setReadScheduleToCha(cursor.getString(cursor.getColumnIndex("readScheduleToCha")));
		bk.setLable(cursor.getString(cursor.getColumnIndex("lable")));
		bk.setPassword(cursor.getString(cursor.getColumnIndex("password")));
		bk.setCipher(cursor.getInt(cursor.getColumnIndex("cipher")));
		bk.setLastDate(cursor.getString(cursor.getColumnIndex("lastDate")));
		bk.setUsername(cursor.getString(cursor.getColumnIndex("username")));
		bk.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
		// userID is optional: when the column is absent, getColumnIndex gives -1 and the field
		// stays null.
		if (cursor.getColumnIndex("userID")!=-1) {
			bk.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
		}
		
		
		return bk;
	}
	

	/**
	 * Adds this book unless an equivalent row exists. With source 1, a book whose localURL has no
	 * stored row is added directly. Otherwise it is added only when no row matches both bookID and
	 * source. For example, a source-1 book whose localURL is already stored, with bookID 7, is
	 * added only if no row has bookID 7 and source 1.
	 */
	public void add() {
		int bid = getBookID();
		int sid = getBookSource();
		if (sid == 1 && (getListByLocalURL(getLocalURL()) == null||getListByLocalURL(getLocalURL()).size()==0)) {
			BooksHelper helper = new BooksHelper();
			// Exceptions from this branch reach the caller; the add in the other branch logs them
			// instead.
			helper.add(this);
		} else {
			// Runs the same query twice: once to test for null and once to count rows.
			if (getListByBookIDAndSoucord(bid, sid) != null && getListByBookIDAndSoucord(bid, sid).size() != 0) {
				Log.e("添加存在重复", bid + ">>>" + sid);
			} else {
				try {
					BooksHelper helper = new BooksHelper();
					helper.add(this);
				} catch (Exception e) {
					// The log tag is this book's multi-line toString output.
					Log.e(toString(), e.toString());
				}

			}

		}

	};

	/**
	 * Any exception from the helper is logged and not rethrown, so callers cannot tell whether the
	 * write succeeded.
	 */
	public void update() {

		try {
			BooksHelper helper = new BooksHelper();
			helper.update(this);
		} catch (Exception e) {
			Log.e(toString(), e.toString());
		}

	};

	public void updateRecord() {
		try {
			BooksHelper helper = new BooksHelper();
			helper.updateRecord(this);
		} catch (Exception e) {
			Log.e(toString(), e.toString());

		}
	};

	/**
	 * Deletes by the local database id, not by the platform book id; failures are only logged.
	 */
	public static void delete(int id) {
		try {
			BooksHelper helper = new BooksHelper();
			helper.delete(id);
		} catch (Exception e) {
			Log.e("删除出错", e.toString());
		}

	};

	/**
	 * Declares Exception, but any exception from the helper is caught and logged here.
	 */
	public static void deleteBySource() throws Exception {
		try{
			BooksHelper helper = new BooksHelper();
			helper.deleteBySource();
		}catch (Exception e) {
			Log.e("删除出错", e.toString());
		}
		
	};

	/**
	 * Returns an empty list when there are no rows; the cursor returned by the helper is used
	 * without a null check.
	 */
	public static ArrayList<Book> getList() {
		ArrayList<Book> list = new ArrayList<Book>();
		BooksHelper helper = new BooksHelper();
		Cursor cursor = helper.getList();
		while (cursor.moveToNext()) {
			list.add(Book.load(cursor));
		}
		cursor.close();
		return list;
	};

	public static ArrayList<Book> getListRecord() {
		ArrayList<Book> list = new ArrayList<Book>();
		BooksHelper helper = new BooksHelper();
		Cursor cursor = helper.getListRecord();
		while (cursor.moveToNext()) {
			list.add(Book.load(cursor));
		}
		cursor.close();
		return list;
	};

	/**
	 * 根据平台书id查询书
	 * 
	 * @param bookid
	 */
	public static Book getBookByBookID(int bookid) {
		Book book = null;
		BooksHelper helper = new BooksHelper();
		// The id is passed as text, for example 42 becomes "42". If several rows match, the loop
		// keeps the last one.
		Cursor cursor = helper.getListByBookID(bookid+"");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				book = Book.load(cursor);
			}
			cursor.close();
		}
		return book;
	}

	/**
	 * 根据本地数据库id查询
	 * 
	 * @param id
	 */
	public static Book getBookBydID(int id) {
		Book book = null;
		BooksHelper helper = new BooksHelper();
		// Returns null when the cursor is null or has no rows; with several rows the last one
		// wins.
		Cursor cursor = helper.getListByID(id+"");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				book = Book.load(cursor);
			}
			cursor.close();
		}
		return book;
	}

	/**
	 * 根据书名查询
	 * 
	 * @param bookName
	 */
	public static ArrayList<Book> getBookByName(String bookName) {
		ArrayList<Book> list = new ArrayList<Book>();
		BooksHelper helper = new BooksHelper();
		// Wraps the name in % for a substring match, for example "Sea" becomes "%Sea%"; a null
		// name becomes "%null%".
		Cursor cursor = helper.getListByBookName("%"+bookName+"%");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(Book.load(cursor));
			}
			cursor.close();
		}
		return list;
	}

	public static ArrayList<Book> getListByBookIDAndSoucord(int bookid,
			int soucord) {
		ArrayList<Book> list = new ArrayList<Book>();
		BooksHelper helper = new BooksHelper();
		// The book id and source are passed to the helper as text, in that order.
		Cursor cursor = helper.getListByID(bookid+"",soucord+"");
		while (cursor.moveToNext()) {
			list.add(Book.load(cursor));
		}
		cursor.close();
		return list;
	};
	public static ArrayList<Book> getListByBookIDList(int bookid
			) {
		ArrayList<Book> list = new ArrayList<Book>();
		BooksHelper helper = new BooksHelper();
		Cursor cursor = helper.getListByBookIDToList(bookid+"");
		while (cursor.moveToNext()) {
			list.add(Book.load(cursor));
		}
		cursor.close();
		return list;
	};

	/**
	 * add calls this with the result of getLocalURL, so a missing path is looked up as "".
	 */
	public static ArrayList<Book> getListByLocalURL(String localurl) {
		ArrayList<Book> list = new ArrayList<Book>();
		BooksHelper helper = new BooksHelper();
		Cursor cursor = helper.getListByLocalURL(localurl);
		while (cursor.moveToNext()) {
			list.add(Book.load(cursor));
		}
		cursor.close();
		return list;
	};
/**
 * Compares the text of each row's bookID with BookID and returns true at the first match whose
 * download state is 1. For example, with BookID "15", a row with bookID 15 and state 2 is skipped,
 * and a later row with 15 and state 1 gives true.
 */
public static boolean isDownload(String BookID){
	boolean isDownload=false;
	ArrayList<Book> list = getList();
	for (int i = 0; i < list.size(); i++) {
		Book downbook=list.get(i);
		if (BookID.equals(downbook.getBookID()+"")) {
			if ("1".equals(downbook.getDowloadIsOK()+"")) {
				isDownload=true;
				break;
			}
		}
	}
	return isDownload;
}
	@Override
	public String toString() {
		// Prints only part of the fields; add, update and updateRecord use this text as their log
		// tag.
		String str ="";
		str += "bookID :" + bookID + "\n"+"userID :" + userID + "\n"+" bookName :"
				+ bookName + "\n"+" localURL :"
				+ localURL + "\n"+" author :" + author +" \ncoverimg :"
				+ coverimg + "\n"+" bookType " + bookType + "\n"+" shortContet :"
				+ shortContet + "\n"+" hasBought :" + hasBought + "\n"+" price :"
				+ price +"\n downSchedule :"+ downSchedule +"\n fileSize :"+ fileSize +"\n fileDate :"+ fileDate
				+"\n bookSource :"+ bookSource + "\n dowloadIsOK :"+ dowloadIsOK+"\n riginalPrice :"+ riginalPrice
				+"\n discountPrice :"+ discountPrice +"\n";
		
				
				
		return str;
	}
}
