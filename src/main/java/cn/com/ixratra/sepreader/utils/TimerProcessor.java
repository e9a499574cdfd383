package cn.com.ixratra.sepreader.utils;

/**
 * 定时的类
 * 
 */
public abstract class TimerProcessor {

	/**
	 * 过程
	 */
	public abstract void process();
}
