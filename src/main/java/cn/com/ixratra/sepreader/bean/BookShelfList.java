/*
 * Empty class with no fields or methods; it holds no data.
 */
package cn.com.ixratra.sepreader.bean;

public class BookShelfList {
}
