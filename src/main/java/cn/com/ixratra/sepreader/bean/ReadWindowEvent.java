/*
 * Int constants naming the events and requests passed around the reading window, such as paging,
 * font size, brightness, bookmarks, catalogue and search changes. The values run from 999 to 1040
 * and no two are the same. 1016 to 1018 are declared out of numeric order, and 1014 and 1015 are
 * not used.
 */
package cn.com.ixratra.sepreader.bean;

public class ReadWindowEvent {

	/***************** WHAT ********************/
	public static final int EXCEPTION = 999;
	public static final int BACK_SHELF = 1000;// 返回书架
	public static final int SHOW_MARK_PAGE = 1001;
	public static final int BUY =1002;//购买电子书
	public static final int SHOW_SEARCH_PAGE = 1003;// 搜索页面
	public static final int BOOKMARK = 1004;
	public static final int DERECTION_CHANGED = 1005;
	public static final int BRIGHTNESS_CHANGED = 1006;
	public static final int BACKGROUND_CHANGED = 1007;
	public static final int FONTSIZE_CHANGED = 1008;
	public static final int PROGRESS_CHANGED = 1009;
	public static final int OPEN_BOOK = 1010;
	public static final int RE_GET_PAGE = 1011;
	public static final int NEXT_PAGE = 1012;
	public static final int PRE_PAGE = 1013;
	/**
	 * BOOKMARK_INTENT, CATALOGUE_INTENT and BACK_READ hold 1018, 1017 and 1016; a new constant
	 * must avoid every listed value.
	 */
	public static final int BOOKMARK_INTENT = 1018;
	public static final int CATALOGUE_INTENT = 1017;
	public static final int BACK_READ = 1016;
	public static final int SHOW_PROGRESS = 1019;
	public static final int SHOW_BUY_PAGE = 1020;// 显示购书界面
	public static final int PROGRESS_DRAG = 1021;// 进度条拖动
	public static final int PROGRESS_ROLLBACK = 1022;// 进度条回退
	public static final int GET_CATALOGUE = 1023;
	public static final int PDF_REDISPLAY = 1024;
	public static final int WAKELOCK = 1025;
	public static final int DELETE_BOOKMARK = 1026;
	public static final int ADD_BOOKMARK = 1027;
	public static final int REFRESH_PAGE = 1028;//标签页刷新
	public static final int REFRESH_CATALOGUE_INDEX = 1029;//刷新目录索引
	public static final int EXIT_SEARCH = 1030;//退出搜索
	public static final int SHOW_MENU = 1031;//显示菜单
	public static final int SEARCH_INTENT = 1032;//搜索界面跳转
	public static final int CALCULATE_PAGE = 1033;
	public static final int CATALOGUE_FINISHED = 1034;
	public static final int CALCULATE_PAGE_FINISHED = 1035;
	public static final int FONT_CHOICE = 1036;
	public static final int LINE_SPACE_CHANGED = 1037;
	/**
	 * NIGHT and DAY are separate codes rather than one toggle, so a handler has to check for both.
	 */
	public static final int NIGHT = 1038;
	public static final int DAY = 1039;
	public static final int BOTTOM_BAR_GONE = 1040;
}
