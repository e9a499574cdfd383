package cn.com.ixratra.sepreader.bean;

/**
 * Common base of the app's beans (Book, BookInfo).
 */
public class Joyread {
}
