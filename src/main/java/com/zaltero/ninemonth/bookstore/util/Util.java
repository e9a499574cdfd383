/*
 * Static helpers for decoding images from files, streams, bytes and URLs, sizing list views,
 * formatting byte counts, converting streams, and querying the device and network.
 * AsyncImageLoader builds cache file names with replace and downloads through getServerBitMap,
 * which reads from Http.getInputStream. The helpers that take paths, strings, bytes or streams
 * return null for null or empty input. Where they catch an I/O error, they print the stack trace
 * and return null. deviceId lives in a static field that stays null until setDeviceId runs.
 */
package com.zaltero.ninemonth.bookstore.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltero.ninemonth.bookstore.http.Http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.logging.Logger;

// 通用工具类
public class Util {

	static Logger log = Logger.getLogger(Util.class.getSimpleName());
	/**
	 * Shared by every caller; getDeviceId returns null until setDeviceId has run once.
	 */
	private static String deviceId = null;

	/**
	 * check String is null or empty
	 * 
	 * @param str
	 * @return is null/empty or not
	 */
	public static boolean checkEmptyOrNull(String str) {
		return str == null || "".equals(str);

	}

	/**
	 * ListView Height Problem<br>
	 * <br>
	 * 动态计算ChildView的高度，然后计算出ListView的总高度，最后得到设置ListView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}

		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A 0 spec is MeasureSpec.UNSPECIFIED, so each row reports its natural height instead
			// of a size bounded by the list.
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Like setListViewHeightBasedOnChildren, except that the last row's height is counted twice,
	 * leaving one extra row of space. With three 50 px rows and a 2 px divider this gives 200 + 4
	 * = 204 px.
	 */
	public static void setListViewHeightBasedOnChildrens(ListView listView) {
		if (listView == null) {
			return;
		}

		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			if (i == listAdapter.getCount() - 1) { // listAdapter.getCount()返回数据项的数目
				totalHeight += listItem.getMeasuredHeight();
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * 根据路径获取加载本地图片
	 * 
	 * @param path 路径
	 * @return Bitmap
	 */
	public static Bitmap getLocalBitMap(String path) {
		Bitmap bitmap = null;
		// A missing file is caught and yields null, the same result as an empty path.
		if (!checkEmptyOrNull(path)) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(path);
				bitmap = BitmapFactory.decodeStream(fis);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 根据路径获取加载服务器图片
	 * 
	 * @param path
	 * @return Bitmap
	 */
	public static Bitmap getServerBitMap(String path) {
		Bitmap bitmap = null;
		if (!checkEmptyOrNull(path)) {
			// A null stream from Http skips decoding, so a failed request returns null instead of
			// throwing.
			InputStream is = Http.getInputStream(path);
			if (is != null) {
				bitmap = getBitMap(is);
			}
		}
		return bitmap;
	}

	/**
	 * 获取图片Bitmap
	 * 
	 * @param is
	 * @return Bitmap
	 */
	public static Bitmap getBitMap(InputStream is) {
		Bitmap bitmap = null;
		if (is != null) {
			bitmap = BitmapFactory.decodeStream(is);
		}
		return bitmap;
	}

	public static Bitmap getBitMap(byte[] data) {
		Bitmap bitmap = null;
		if (data != null) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return bitmap;
	}

	/**
	 * 获取服务器图片
	 * 
	 * @param path
	 * @return
	 */
	public static Drawable getServerImage(String path) {
		Drawable drawable = null;
		if (!checkEmptyOrNull(path)) {
			// 从网络上获取图片
			InputStream is = Http.getInputStream(path);
			drawable = Drawable.createFromStream(is, null);
		}
		return drawable;
	}

	/**
	 * 替换"/" ":"
	 * 
	 * @param str
	 * @return String
	 */
	public static String replace(String str) {
		String s = null;
		if (!checkEmptyOrNull(str)) {
			// The pattern removes every ":" and "/" so the URL can serve as a single file name;
			// other characters are kept.
			s = str.replaceAll(":|/", "");
		}
		return s;
	}

	/**
	 * 将字节数转换为带单位(GB/MB/KB/B)的字符串
	 * 
	 * @param size
	 *            字节数
	 * @return String
	 */
	public static String convertFileSize(String size) {
		// Picks the largest unit in which the value exceeds half a unit. Example: "1536" gives
		// 1.5, whose text "1.5" does not end in 0, so the result is "1.50KB". "2048" gives 2.0,
		// which ends in 0, so it is printed as "2KB". "100" stays in bytes as "100B". Non-numeric
		// text is caught and returns null.
		String s = null;
		log.info("Util-Size-" + size);
		if (!checkEmptyOrNull(size)) {
			float kb = 1024;
			float mb = (kb * kb);
			float gb = (mb * kb);
			float result;
			String suffix;
			try {
				long fileSize = Long.parseLong(size);
				result = fileSize * 1.0f;
				if ((result / gb) > 0.5) {
					result = result / gb;
					suffix = "GB";
				} else if ((result / mb) > 0.5) {
					result = result / mb;
					suffix = "MB";
				} else if ((result / kb) > 0.5) {
					result = result / kb;
					suffix = "KB";
				} else {
					suffix = "B";
					result = fileSize;
				}
			} catch (Exception ex) {
				log.info("Util-convert file size exception.");
				ex.printStackTrace();
				return s;
			}
			log.info("Util-" + result);
			// A whole number prints as "x.0", so a trailing 0 selects integer formatting and drops
			// the decimals.
			if (String.valueOf(result).endsWith("0")) {
				NumberFormat nf = NumberFormat.getIntegerInstance();
				s = (nf.format(result) + suffix);
			} else {
				DecimalFormat df = new DecimalFormat("0.00");
				s = (df.format(result) + suffix);
			}
		}
		return s;
	}

	// 获取设备类型
	public static String getDeviceType() {
		return Build.MODEL;
	}

	// 获取设备Id
	public static String getDeviceId() {
		log.info("Util-deviceid-get-" + deviceId);
		return deviceId;
	}

	// 设置设备Id
	public static void setDeviceId(Activity activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId on TelephonyManager needs the READ_PHONE_STATE permission.
		deviceId = telephonyManager.getDeviceId();
		log.info("Util-deviceid-set-" + deviceId);
	}

	/**
	 * Each line gets a "\n" appended, so any non-empty result ends with a newline.
	 * InputStreamReader uses the platform default charset, and closing the reader also closes the
	 * caller's stream.
	 */
	public static String getStringFromInputStream(InputStream is) {
		String s = null;
		if (is != null) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(is));
				StringBuffer sb = new StringBuffer(2048);
				String line;
				while (br != null) {
					line = br.readLine();
					if (line == null) {
						break;
					}
					sb.append(line).append("\n");
				}
				s = sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						// IGNORE
					}
				}
			}
		}
		return s;
	}

	/**
	 * Copies the stream a byte at a time until end of stream and leaves it open. An IOException
	 * partway through discards the partial data and returns null.
	 */
	public static byte[] streamToByte(InputStream is) {
		byte[] data = null;
		if (is != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				int ch;
				while (true) {
					ch = is.read();
					if (ch == -1) {
						data = baos.toByteArray();
						break;
					}
					baos.write(ch);
				}
			} catch (IOException e) {
				e.printStackTrace();
				data = null;
			}
		}
		return data;
	}

	public static InputStream byteToStream(byte[] data) {
		InputStream input = null;
		if (data != null) {
			// ByteArrayInputStream reads the given array directly, so later changes to data show
			// through the stream.
			input = new ByteArrayInputStream(data);
		}
		return input;
	}

	/**
	 * 检测网络可用性<br>
	 * 
	 * <i>调用者实现权限
	 * android.permission.ACCESS_NETWORK_STATE/android.permission
	 * .ACCESS_WIFI_STATE<i>
	 * 
	 * @param activity
	 * @return 网络是否可用
	 */
	public static boolean isAvailable(Activity activity) {
		// Returns false when there is no active network at all, and otherwise returns whatever
		// that network reports.
		ConnectivityManager cManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}

}
