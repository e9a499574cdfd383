package cn.com.ixratra.sepreader.spi;

/**
 * @Title: ViewCommunalSpi.java
 * @Description: rootView pop公共的接口，目的是统一方法名称
 *
 */
public interface ViewCommunalSpi {
	/**
	 * 显示
	 */
	public void show();
	
	/**
	 * 动画菜单弹出
	 */
	public void arise();
	
	/**
	 * 关闭
	 */
	public void dismiss();
	
	/**
	 * 是否，正在显示
	 */
	public boolean isShowing();
}
