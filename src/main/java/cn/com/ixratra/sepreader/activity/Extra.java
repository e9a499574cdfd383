/*
 * Holds two package-qualified string keys for images and an image position.
 */
package cn.com.ixratra.sepreader.activity;

public class Extra {
	public static final String IMAGES = "cn.com.ixratra.sepreader.activity.IMAGES";
	public static final String IMAGE_POSITION = "cn.com.ixratra.sepreader.activity.IMAGE_POSITION";
}
