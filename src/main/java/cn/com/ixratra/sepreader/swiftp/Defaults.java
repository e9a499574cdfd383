/*
 * Static FTP settings, port 2121 and anonymous login on by default; FTPServerService reads both
 * only when it starts a server, so later changes apply at the next start.
 */
package cn.com.ixratra.sepreader.swiftp;

/**
 * FTP服务的设置：端口与是否允许匿名登录
 */
public class Defaults {
	protected static int portNumber = 2121;
	protected static boolean isanonymous = true;

	public static int getPortNumber() {
		return portNumber;
	}

	public static void setPortNumber(int portNumber) {
		Defaults.portNumber = portNumber;
	}

	public static boolean isIsanonymous() {
		return isanonymous;
	}

	public static void setisIsanonymous(boolean isanonymous) {
		Defaults.isanonymous = isanonymous;
	}
}
