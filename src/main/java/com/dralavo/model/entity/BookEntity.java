/*
 * Describes one book both as an ORMLite row of the table "sepreader_book" and as a Serializable
 * object that can be handed between components. The public String constants name the columns: the
 * @DatabaseField annotations refer to them, and being public they are also available to other code
 * that builds queries. Only annotated fields are written to and read from the table; the pricing
 * strings, purchase flag, author info, table-of-contents flag, label list and progress exist only
 * in memory and in serialized copies. Most accessors simply get and set, but a few getters turn
 * null into "", and two of those also store the "" back into the field.
 */
package com.dralavo.model.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.model.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 书籍信息实例
 */
@DatabaseTable(tableName = "sepreader_book")
public class BookEntity extends BaseEntity implements Serializable {
    /**
     * 未下载完毕
     */
    public static final int DOWNLOAD_UNFINISHED = 0;
    /**
     * 已经下载完毕
     */
    public static final int DOWNLOAD_FINISHED = 1;
    /**
     * 本地书源
     */
    public static final int SOURCE_TYPE_LOCAL = 1;
    /**
     * 试读书源
     */
    public static final int SOURCE_TYPE_TRY = 2;
    /**
     * 购买书源
     */
    public static final int SOURCE_TYPE_ALREADY_BUY = 3;

    /**
     * 主键
     */
    public static final String COLUMN_ID = "id";

    /**
     * 书籍唯一id
     */
    public static final String COLUMN_BOOKID = "bookId";

    /**
     * 用户ID
     */
    public static final String COLUMN_USERID = "userID";

    /**
     * 书籍名称
     */
    public static final String COLUMN_BOOKNAME = "bookName";

    /**
     * 产品ID
     */
    public static final String COLUMN_PRODUCTID = "productId";

    /**
     * 书籍缩略图地址
     */
    public static final String COLUMN_COVERIMG = "coverImg";

    /**
     * 作者
     */
    public static final String COLUMN_AUTHOR = "author";

    /**
     * 购买日期
     */
    public static final String COLUMN_BUYDATE = "buyDate";

    /**
     * 图书类型
     */
    public static final String COLUMN_BUYTYPE = "bookType";

    /**
     * 书籍下载地址
     */
    public static final String COLUMN_BOOKDOWNURL = "bookDownUrl";

    /**
     * 价格
     */
    public static final String COLUMN_BOOKPRICE = "price";

    /**
     * 本地地址
     */
    public static final String COLUMN_LOCALURL = "localURL";

    /**
     * 文件大小
     */
    public static final String COLUMN_FILESIZE = "fileSize";

    /**
     * 书籍来源，取值见 SOURCE_TYPE_*
     */
    public static final String COLUMN_BOOKSOURCE = "bookSource";

    /**
     * 签发厂商
     */
    public static final String COLUMN_VENDOR = "vendor";

    /**
     * 签发日期
     */
    public static final String COLUMN_VENDORDATE = "vendorDate";

    /**
     * 是否下载完毕
     */
    public static final String COLUMN_DOWNLOADISOK = "dowloadIsOK";

    /**
     * 下载进度
     */
    public static final String COLUMN_DOWNSCHEDULE = "downSchedule";

    /**
     * 阅读到某一章
     */
    public static final String COLUMN_READSCHEDULETOCHA = "readScheduleToCha";

    /**
     * 阅读到某一章的页
     */
    public static final String COLUMN_READSCHEDULETOPRE = "readScheduleToPre";

    /**
     * 图书标签
     */
    public static final String COLUMN_LABLE = "lable";

    /**
     * 密码
     */
    public static final String COLUMN_PASSWORD = "password";

    /**
     * 图书简介
     */
    public static final String COLUMN_INTRODUCTION = "introduction";

    /**
     * 图书短简介
     */
    public static final String COLUMN_SHORTCOTENT = "shortContet";

    /**
     * 最后阅读时间
     */
    public static final String COLUMN_LASTDATE = "lastDate";

    /**
     * 当前登录的用户名
     */
    public static final String COLUMN_USERNAME = "username";

    /**
     * 当前登陆的userPassword
     */
    public static final String COLUMN_USEPWD = "userpwd";

    /**
     * 阅读点数
     */
    public static final String COLUMN_BOOKREADPOINT = "readpoint";

    /**
     * 书籍加密状态标识
     */
    public static final String COLUMN_CIPHER = "cipher";

    // 分组与书名拼音共用同一列
    public static final String COLUMN_GROUP = BookEntity.COLUMN_BOOKNAMEPINYIN;
    /**
     * COLUMN_GROUP above reads this constant through the qualified name, which Java allows before
     * the declaration. Because both are compile-time constants, COLUMN_GROUP already holds
     * "bookNamePinyin" rather than null. No field uses this constant directly, so the group field
     * is the only value stored in that column.
     */
    public static final String COLUMN_BOOKNAMEPINYIN = "bookNamePinyin";
    /**
     * ID
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;
    /**
     * 书籍ID
     */
    @DatabaseField(columnName = COLUMN_BOOKID)
    private int bookID;

    /**
     * 用户id
     */
    @DatabaseField(columnName = COLUMN_USERID)
    private String userID;

    /**
     * 书籍名称
     */
    @DatabaseField(columnName = COLUMN_BOOKNAME)
    private String bookName;
    /**
     * 产品id
     */
    @DatabaseField(columnName = COLUMN_PRODUCTID)
    private int productID;

    /**
     * 缩略图地址
     */
    @DatabaseField(columnName = COLUMN_COVERIMG)
    private String coverimg;

    /**
     * 作者
     */
    @DatabaseField(columnName = COLUMN_AUTHOR)
    private String author;

    /**
     * 购买时间
     */
    @DatabaseField(columnName = COLUMN_BUYDATE)
    private String buyDate;

    // 图书类型
    @DatabaseField(columnName = COLUMN_BUYTYPE)
    private String bookType;


    // 图书下载地址
    @DatabaseField(columnName = COLUMN_BOOKDOWNURL)
    private String bookDownUrl;

    /**
     * 图书价格
     */
    @DatabaseField(columnName = COLUMN_BOOKPRICE)
    private float price;

    /**
     * 简介
     */
    @DatabaseField(columnName = COLUMN_SHORTCOTENT)
    private String shortContet;

    // 签发厂商
    @DatabaseField(columnName = COLUMN_VENDOR)
    private String vendor;

    // 签发日期
    @DatabaseField(columnName = COLUMN_VENDORDATE)
    private String vendorDate;


    // 本地地址
    @DatabaseField(columnName = COLUMN_LOCALURL)
    private String localURL;


    /**
     * 图书文件大小
     */
    @DatabaseField(columnName = COLUMN_FILESIZE)
    private int fileSize;

    /**
     * 书籍来源，取值见 SOURCE_TYPE_*
     */
    @DatabaseField(columnName = COLUMN_BOOKSOURCE)
    private int bookSource;


    /**
     * 0:正在下载或未下载完毕；
     * 1:下载完毕
     */
    @DatabaseField(columnName = COLUMN_DOWNLOADISOK)
    private int dowloadIsOK;

    /**
     * 下载进度
     * 用来界面显示使用
     */
    private String progress;

    /**
     * 阅读进度
     * readScheduleToCha 现在表示上次阅读到的位置
     */
    @DatabaseField(columnName = COLUMN_READSCHEDULETOCHA)
    private String readScheduleToCha;

    /**
     * 阅读到某一章的页
     */
    @DatabaseField(columnName = COLUMN_READSCHEDULETOPRE)
    private String readScheduleToPre;

    // 图书标签
    @DatabaseField(columnName = COLUMN_LABLE)
    private String lable;

    /**
     * 密码
     */
    @DatabaseField(columnName = COLUMN_PASSWORD)
    private String password;

    /**
     * 书籍加密状态标识
     */
    @DatabaseField(columnName = COLUMN_CIPHER)
    private int cipher;

    /**
     * 详情
     */
    @DatabaseField(columnName = COLUMN_INTRODUCTION)
    private String introduction;

    // 最后阅读时间
    @DatabaseField(columnName = COLUMN_LASTDATE)
    private String lastDate;

    /**
     * The logged-in user's name and password are stored on each book row, in the username and
     * userpwd columns, and toString prints both as well.
     */
    @DatabaseField(columnName = COLUMN_USERNAME)
    private String username;
    @DatabaseField(columnName = COLUMN_USEPWD)
    private String userpwd;

    // 阅读点数
    @DatabaseField(columnName = COLUMN_BOOKREADPOINT)
    private String readpoint;

    /**
     * Persisted in the shared bookNamePinyin column through COLUMN_GROUP, so a query built with
     * either constant sees the value written here.
     */
    @DatabaseField(columnName = COLUMN_GROUP)
    private String group;

    private String riginalPrice;

    /**
     * Boxed and initialised to false, so a new instance reports not bought. setHasBought(null)
     * replaces that with null, which getHasBought returns unchanged; a caller that unboxes it
     * would then get a NullPointerException.
     */
    private Boolean hasBought = false;

    private String discountPrice;

    private String authorInfo;

    /** whether has table of contents**/
    private boolean hasTableOfContents;

    /**
     * Original and discount read points are held as strings exactly as set, with no numeric
     * parsing, unlike the persisted float price.
     */
    private String riginalReadpoint;

    private String discountReadpoint;


    /**
     * 图书分类标签
     */
    private ArrayList<BookLabelEntity> bookLabels;


    /**
     * ORMLite instantiates rows through this no-argument constructor before it fills the annotated
     * fields. The unpersisted fields keep their initial values: hasBought is false and the rest
     * are null or false.
     */
    public BookEntity() {
    }

    /**
     * 构造方法
     *
     * @param id       在SQL-Lite 内部的主键
     * @param bookname 书籍名称
     */
    public BookEntity(int id, String bookname) {
        // Only id and bookName are set here; every other field keeps its Java default (0, null or
        // false), except hasBought, which starts as false.
        this.id = id;
        this.bookName = bookname;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to the list show up in
     * this entity; it is null until setBookLabels is called.
     */
    public ArrayList<BookLabelEntity> getBookLabels() {
        return bookLabels;
    }

    public void setBookLabels(ArrayList<BookLabelEntity> bookLabels) {
        this.bookLabels = bookLabels;
    }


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

    public String getReadScheduleToPre() {
        return readScheduleToPre;
    }

    public void setReadScheduleToPre(String readScheduleToPre) {
        this.readScheduleToPre = readScheduleToPre;
    }

    /**
     * readpoint is the persisted read-point value, kept as a String in the readpoint column and
     * separate from the unpersisted original and discount read points.
     */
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

    /**
     * cipher is a plain int flag; this class gives its values no meaning and the setter accepts
     * any int.
     */
    public int getCipher() {
        return cipher;
    }

    public void setCipher(int cipher) {
        this.cipher = cipher;
    }

    /**
     * Stays 0 until ORMLite assigns the generated key on insert, unless it was set through the
     * two-argument constructor or setId.
     */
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
     * 书名为空时返回空字符串
     *
     * @return bookName in String
     */
    public String getBookName() {
        // Both null and "" yield "", so callers never receive null. Unlike getAuthor, the field
        // itself is left unchanged, so a null name is still persisted as null.
        if (bookName == null || "".equals(bookName)) {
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
        // Writes "" into the field when it is null, so the first call changes the entity's state:
        // a later ORMLite update stores "" in the author column, and toString prints '' instead of
        // 'null'.
        if (this.author == null) {
            author = "";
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
        // Logs the incoming value through LogUtil.d before storing it; the string is kept exactly
        // as given, with no date parsing.
        LogUtil.d("time buyDate1=" + buyDate);
        this.buyDate = buyDate;
    }


    public String getBookType() {
        // Same null-to-"" write-back as getAuthor, so reading the type also changes what the
        // bookType column will receive on the next update.
        if (bookType == null) {
            bookType = "";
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

    public String getLocalURL() {
        // Gives the same result as getBookName, turning null into "" without touching the field;
        // the equals check is called on the literal, so it does not throw when localURL is null.
        if ("".equals(localURL) || localURL == null) {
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

    /**
     * Expected to be SOURCE_TYPE_LOCAL (1), SOURCE_TYPE_TRY (2) or SOURCE_TYPE_ALREADY_BUY (3).
     * The setter accepts any int, and a new entity starts at 0, which matches none of them.
     */
    public int getBookSource() {
        return bookSource;
    }

    public void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    /**
     * Compared against DOWNLOAD_UNFINISHED (0) and DOWNLOAD_FINISHED (1); a new entity starts at
     * 0, which means unfinished.
     */
    public int getDowloadIsOK() {
        return dowloadIsOK;
    }


    public void setDowloadIsOK(int dowloadIsOK) {
        this.dowloadIsOK = dowloadIsOK;
    }

    /**
     * Holds the last read position as an opaque string; nothing here parses or checks it.
     */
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

    /**
     * progress is for display only and is not persisted; setting it does not change dowloadIsOK,
     * so the stored download state must be updated separately.
     */
    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getProgress() {
        return progress;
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

    public String getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(String authorInfo) {
        this.authorInfo = authorInfo;
    }

    /**
     * Primitive flag, so an entity whose flag was never set, or that was loaded from the table,
     * reports false.
     */
    public boolean isHasTableOfContents() {
        return hasTableOfContents;
    }

    public void setHasTableOfContents(boolean hasTableOfContents) {
        this.hasTableOfContents = hasTableOfContents;
    }

    /**
     * Reads and writes the value stored in the bookNamePinyin column.
     */
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    @Override
    public String toString() {
        // Concatenates raw field values rather than going through the getters, so null fields
        // print as null even where getBookName or getLocalURL would return "". bookLabels is
        // rendered through ArrayList's toString, which calls each element's toString.
        return "BookEntity{" +
            "id=" + id +
            ", bookID=" + bookID +
            ", userID='" + userID + '\'' +
            ", bookName='" + bookName + '\'' +
            ", productID=" + productID +
            ", coverimg='" + coverimg + '\'' +
            ", author='" + author + '\'' +
            ", buyDate='" + buyDate + '\'' +
            ", bookType='" + bookType + '\'' +
            ", bookDownUrl='" + bookDownUrl + '\'' +
            ", price=" + price +
            ", shortContet='" + shortContet + '\'' +
            ", vendor='" + vendor + '\'' +
            ", vendorDate='" + vendorDate + '\'' +
            ", localURL='" + localURL + '\'' +
            ", fileSize=" + fileSize +
            ", bookSource=" + bookSource +
            ", dowloadIsOK=" + dowloadIsOK +
            ", readScheduleToCha='" + readScheduleToCha + '\'' +
            ", readScheduleToPre='" + readScheduleToPre + '\'' +
            ", lable='" + lable + '\'' +
            ", password='" + password + '\'' +
            ", cipher=" + cipher +
            ", lastDate='" + lastDate + '\'' +
            ", username='" + username + '\'' +
            ", userpwd='" + userpwd + '\'' +
            ", readpoint='" + readpoint + '\'' +
            ", group='" + group + '\'' +
            ", riginalPrice='" + riginalPrice + '\'' +
            ", hasBought=" + hasBought +
            ", discountPrice='" + discountPrice + '\'' +
            ", authorInfo='" + authorInfo + '\'' +
            ", hasTableOfContents=" + hasTableOfContents +
            ", riginalReadpoint='" + riginalReadpoint + '\'' +
            ", discountReadpoint='" + discountReadpoint + '\'' +
            ", bookLabels=" + bookLabels +
            ", progress='" + progress + '\'' +
            '}';
    }
}
