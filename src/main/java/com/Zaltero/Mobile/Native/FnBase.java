package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnReceiver;
import com.Zaltero.Mobile.Native.Bean.FnRect;

/**
 * Information that does not need to be set through emb.
 * 
 */
public class FnBase {

	/* the buffer of the dib is allocated by user */
	public static final int DIB_BUFFER_USER = 0;
	/* the buffer of the dib is allocated by emb */
	public static final int DIB_BUFFER_EMB = 1;

	/**
	 * Pixel format codes for the format argument of FnBitmapCreate. They are consecutive values,
	 * not bit flags, so pass exactly one.
	 */
	public static final int FPDFDIB_BGR = 0x1;
	public static final int FPDFDIB_BGRx = 0x2;
	public static final int FPDFDIB_BGRA = 0x3;
	public static final int FPDFDIB_GRAY = 0x4;

	/************************************* init mem type ********************************/
	/* 使用固定大小分配内存，不允许超过内存分配的最大值 */
	public static final int INIT_MEM_TYPE_US = 0;
	/* 内存不够分配时，可以额外申请内存 */
	public static final int INIT_MEM_TYPE_EX = 1;

	/**
	 * Lazily created single instance shared by all callers. It holds no Java-side state.
	 */
	private static FnBase mFnBase;

	/**
	 * Private, so instances come only from getInstance; the native methods are instance methods
	 * and need that object.
	 */
	private FnBase(){
		
	}
	
	/**
	 * Singleton, thread safe
	 * @return FnBase instance
	 */
	public static synchronized FnBase getInstance() {
		// Runs under the class lock of the synchronized getInstance, so one instance is created
		// even on concurrent first calls.
		if (mFnBase == null) {
			mFnBase = new FnBase();
		}
		return mFnBase;
	}

	/**
	 * 根据宽、高、像素格式创建一个位图
	 * </br>
	 * @param width
	 *            要创建的位图的宽度(in pixels)。
	 * @param height
	 *            要创建的位图的高度(in pixels)。
	 * @param format
	 *            位图的像素格式
	 * @param dib_handle
	 *            存在的位图对象
	 * @param pointer
	 *            Pointer of position of creating sub bitmap.
	 * @param receiver
	 *            [output] 创建的位图
	 * @return 0 如果正常完成，其他值为错误码
	 * @see #DIB_BUFFER_USER
	 * @see #DIB_BUFFER_EMB
	 */
	public native int FnBitmapCreate(int width, int height, int format,
			int dib_handle, int pointer, FnReceiver receiver);

	/**
	 * 销毁位图
	 * 
	 * @param dib_handle
	 *            位图
	 * @return 0 如果正常结束； 其他值为错误。
	 */
	public native int FnBitmapDestroy(int dib_handle);

	/**
	 * 获取位图的缓冲区。
	 * 
	 * @param dib_handle
	 *            位图。
	 * @return 与bitmap相关的缓冲区
	 * 
	 * @see #FnBitmapGetWidth(int)
	 * @see #FnBitmapGetHeight(int)
	 * @see #FnBitmapGetStride(int)
	 */

	public native int FnBitmapGetBuffer(int dib_handle);

	/**
	 * 获取位图的宽度
	 * 
	 * @param dib_handle
	 *            位图
	 * @return 位图的宽度。
	 * @see #FnBitmapGetHeight(int)
	 * @see #FnBitmapGetStride(int)
	 * @see #FnBitmapGetBuffer(int)
	 */
	public native int FnBitmapGetWidth(int dib_handle);

	/**
	 * 获取位图的高度。即位图行数
	 * 
	 * @param dib_handle
	 *            位图
	 * @return 位图的高度。
	 * 
	 * @see #FnBitmapGetWidth(int)
	 * @see #FnBitmapGetStride(int)
	 * @see #FnBitmapGetBuffer(int)
	 */
	public native int FnBitmapGetHeight(int dib_handle);

	/**
	 * 获取位图每行的字节数。
	 * 
	 * @param dib_handle
	 *            位图。
	 * @return 位图的跨度。
	 * @see #FnBitmapGetWidth(int)
	 * @see #FnBitmapGetHeight(int)
	 * @see #FnBitmapGetBuffer(int)
	 */
	public native int FnBitmapGetStride(int dib_handle);

	/**
	 * get rotated bitmap.
	 * 
	 * @param dib_handle 位图句柄
	 * @param rotatedLeft
	 *            true：左旋 false:右旋
	 * @param isContinue
	 *            continue flag of the rotation
	 * @param return_handle 旋转的位图
	 * @return 0 如果正常完成；其他值为错误
	 */
	public native int FnBitmapGetRotated(int dib_handle, boolean rotatedLeft, 
			boolean isContinue, FnReceiver return_handle);

	
	/**
	 * 把一个位图的某个rect里面的位图，拉伸进另外一个位图的某个rect中
	 * 
	 * @param des_dib_handle 目标BITMAP
	 * @param des_x_pos 目标bitmap区间的起始X坐标
	 * @param des_y_pos 目标bitmap区间的起始Y坐标
	 * @param width 目标bitmap区间的宽度
	 * @param height 目标bitmap区间的高度
	 * @param src_rect 源bitmap的选择区域
	 * @param src_dib_handle 源BITMAP
	 * @param check_parameter
	 *            true：分辨率放大使用true, 过小的渲染分辨率使用false
	 * @return 0 如果正常完成; 其他值为错误
	 */
	public native int FnBitmapStretch(FnReceiver des_dib_handle,
			int des_x_pos, int des_y_pos, int width, 
			int height, FnRect src_rect, FnReceiver src_dib_handle, 
			boolean check_parameter);

	/**
	 * 把一个位图按变换矩阵变换到另外一个位图中
	 * 
	 * @param des_dib_handle 目标BITMAP
	 * @param clip_rect 裁剪区域
	 * @param src_dib_handle 源BITMAP
	 * @param a 变换矩阵参数a
	 * @param b 变换矩阵参数b
	 * @param c 变换矩阵参数c
	 * @param d 变换矩阵参数d
	 * @param e 变换矩阵参数e
	 * @param f 变换矩阵参数f
	 * @param flag 变换选项
	 * @return 0 如果正常完成; 其他值为错误
	 */
	public native int FnBitmapTransform(FnReceiver des_dib_handle, FnRect clip_rect,
			FnReceiver src_dib_handle, int a, int b, int c, int d, int e,
			int f, boolean flag);
	
	/**
	 * 以灰度值的形式返回DIB中指定矩形内的数据
	 * @param dib_handle
	 *            位图句柄bitmap.
	 * @param outputBuffer
	 *            [Output] 一串值来放置数据 (灰度值)
	 * @param size_x
	 *            width of the rect.
	 * @param size_y
	 *            height of the rect
	 * @param start_x
	 *            left of the rect
	 * @param start_y
	 *            top of the rect
	 * @return 0 成功 other 错误
	 */
	public native int FnGetDibPartDataAsArray(int dib_handle, 
			int[] outputBuffer, int size_x, int size_y, int start_x, int start_y);
	
	/**
	 * load cns cmap
	 */
	public native void FnFontLoadCNSCMap();

	/**
	 * load gb cmap
	 */
	public native void FnFontLoadGBCMap();

	/**
	 * load gb ext cmap
	 */
	public native void FnFontLoadGBExtCMap();

	/**
	 * load japan cmap
	 */
	public native void FnFontLoadJapanCMap();

	/**
	 * load japan ext cmap
	 */
	public native void FnFontLoadJapanExtCMap();

	/**
	 * load korea cmap
	 */
	public native void FnFontLoadKoreaCMap();

	/**
	 * 加载jbig2译码器
	 */
	public native void FnLoadJbig2Decoder();

	/**
	 * 加载jpx译码器
	 */
	public native void FnLoadJpeg2000Decoder();

	/**
	 * 用lic以及序列号解锁库
	 * */
	public native int FnUnlockLibrary(String lic, String authorcode);
	
	/**
	 * 设置尖峰内存值
	 * @param maxSize
	 *            使用的最大峰值内存（兆）
	 * @return result of the native call
	 */
	public native int FnSetMemoryMAX(int maxSize);

	/**
	 * Initialize memory
	 * @param length
	 *            configuration of init memory(fixed memory assigned)
	 * @param receiver
	 *            Handle to create through FnMemInitMemory, return to the custom use
	 * @param MemType
	 *            external memory allocation flag, 
	 *            INIT_MEM_TYPE_US: no external memory, prevent to exceed the length of the set range
	 *            INIT_MEM_TYPE_EX: external memory allocated beyond the configuration range
	 * @return int
	 *            0 If memory has been assigned, status OK
	 * <br>Other return error
	 */
	public native int FnMemInitMemory(int length, FnReceiver receiver, int MemType);

	/**
	 * Get the use of external memory
	 * @return int The current use of external memory
	 */
	public native int FnMemGetExtralMemoryUsedSize();

	/**
	 * Destroy Memory
	 * @param mem_handle
	 *            Handle to create through FnMemInitMemory
	 */
	public native void FnMemDestroyMemory(int mem_handle);
	
	/**
	 * Allocate memory
	 * @param length
	 *            the length of allocate
	 * @param receiver
	 *            allocate returns memory pointer, always written into the handle
	 * @return 0 is successful, other value is unsuccessful
	 * @see #FnMemFree(int)
	 */
	public native int FnMemAlloc(int length, FnReceiver receiver);

	/**
	 * Free memory
	 * @param pointer 
	 *            pointer returned by FnMemAlloc
	 * 
	 * @return int
	 *            OK 0; other value is error
	 *            
 	 * @see #FnMemAlloc(int, FnReceiver)
	 */
	public native int FnMemFree(int pointer);
	


	
}
