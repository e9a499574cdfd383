/*
 * Holds the SQL for the mtBooks, userProfile and timeTable tables as constants; callers pass the ?
 * arguments in the order the columns appear.
 */
package cn.com.ixratra.sepreader.db;

/**
 * The SQL that the helpers run (the create-table statements are the string resources that DBHelper reads).
 * Books with bookSource 4 are browsing records; every other source is a book on the shelf.
 */
public class DBSql {

	/** Version 2 added mtBooks.userID (DBUpgrade). */
	public static final String dDBVersion = "2";

	/**
	 * Column order for inserts; dINSERTBOOK binds its arguments in this order.
	 */
	private static final String BOOKCOLUMNS = "bookId, userID, bookName, productId, coverImg, author, buyDate, bookType, "
			+ "bookDownUrl, price, star, shortContet, vendor, vendorDate, coverImgName, bookNamePinyin, downSchedule, "
			+ "localURL, fileSize, fileDate, fontSize, bookSource, dowloadIsOK, readScheduleToPre, readScheduleToCha, "
			+ "lable, password, cipher, lastDate, username, userpwd";

	/**
	 * Leaves out bookId and bookSource, so an update keeps a row on the shelf or among browsing
	 * records; bookId comes last, after these 29 values.
	 */
	private static final String BOOKSET = "bookName=?, userID=?, productId=?, coverImg=?, author=?, buyDate=?, bookType=?, "
			+ "bookDownUrl=?, price=?, star=?, shortContet=?, vendor=?, vendorDate=?, coverImgName=?, bookNamePinyin=?, "
			+ "downSchedule=?, localURL=?, fileSize=?, fileDate=?, fontSize=?, dowloadIsOK=?, readScheduleToPre=?, "
			+ "readScheduleToCha=?, lable=?, password=?, cipher=?, lastDate=?, username=?, userpwd=?";

	public static final String dINSERTBOOK = "INSERT INTO mtBooks (" + BOOKCOLUMNS + ") VALUES "
			+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	public static final String dUPDATEBOOK = "UPDATE mtBooks SET " + BOOKSET + " WHERE bookId=? AND bookSource<>4";
	public static final String dUPDATEBOOKRecord = "UPDATE mtBooks SET " + BOOKSET + " WHERE bookId=? AND bookSource=4";
	/**
	 * Deletes by the row ID, not by bookId.
	 */
	public static final String dDELETEBOOK = "DELETE FROM mtBooks WHERE ID=?";
	/**
	 * Clears all browsing records and leaves shelf books.
	 */
	public static final String dDELETEBOOKSOURCE = "DELETE FROM mtBooks WHERE bookSource=4";
	public static final String dGETBOOKLIST = "SELECT * FROM mtBooks WHERE bookSource<>4 ORDER BY ID DESC";
	public static final String dGETBOOKLISTRECORD = "SELECT * FROM mtBooks WHERE bookSource=4 ORDER BY ID DESC";
	public static final String dGETBOOKLISTBYBookID = "SELECT * FROM mtBooks WHERE bookId=? AND bookSource<>4";
	public static final String dGETBOOKLISTBYbID = "SELECT * FROM mtBooks WHERE ID=?";
	/**
	 * LIKE matches literally unless the caller puts % or _ into the argument.
	 */
	public static final String dGETBOOKBLISTBYNAME = "SELECT * FROM mtBooks WHERE bookName LIKE ? AND bookSource<>4";
	/**
	 * Takes bookSource as its second argument, so one query reaches either group.
	 */
	public static final String dGETBOOKLISTBYID1 = "SELECT * FROM mtBooks WHERE bookId=? AND bookSource=?";
	public static final String dGETBOOKLISTBYBookIDTOLIST = "SELECT * FROM mtBooks WHERE bookId=? AND bookSource=4";
	public static final String dGETBOOKBYLOCALURL = "SELECT * FROM mtBooks WHERE localURL=?";

	public static final String dINSERTUSERPROFILE = "INSERT INTO userProfile (userEntity, passToken) VALUES (?,?)";
	public static final String dLOADUSERPROFILE = "SELECT * FROM userProfile";
	/**
	 * Has no WHERE clause, so it rewrites every userProfile row.
	 */
	public static final String dUPDATEUSERPROFILE = "UPDATE userProfile SET userEntity=?, passToken=?";

	/**
	 * The inserts set only one column, so upDateTime and upDay live in separate rows with the
	 * other column null; the IS NOT NULL filters pick the right row.
	 */
	public static final String dGETTIME = "SELECT upDateTime FROM timeTable WHERE upDateTime IS NOT NULL";
	public static final String dADDTIME = "INSERT INTO timeTable (upDateTime) VALUES (?)";
	public static final String dUPDATETIME = "UPDATE timeTable SET upDateTime=? WHERE upDateTime IS NOT NULL";
	public static final String dGETDAY = "SELECT upDay FROM timeTable WHERE upDay IS NOT NULL";
	public static final String dADDDAY = "INSERT INTO timeTable (upDay) VALUES (?)";
	public static final String dUPDATEDAY = "UPDATE timeTable SET upDay=? WHERE upDay IS NOT NULL";
}
