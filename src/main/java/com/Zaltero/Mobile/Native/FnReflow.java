package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnMatrixF;
import com.Zaltero.Mobile.Native.Bean.FnPoint;

/**
 * Java front for the native reflow engine. Every method is native, and all state lives behind int
 * handles. A page handle from FnReflowAllocPage goes to every other page call and is released with
 * FnReflowDestroyPage. A matrix from FnReflowAllocMatrix is released with FnReflowDestroyMatrix.
 * Parsing is begun with FnReflowStartParse and advanced with FnReflowContinueParse. Rendering is
 * begun with FnReflowStartRender and advanced with FnReflowContinueRender. Results other than the
 * int return are written into the caller's FnPoint or FnMatrixF objects, because Java passes
 * primitive arguments by value. The two FnReflowGetFocusData and FnReflowGetFocusPosition
 * overloads differ only in taking the matrix as an int handle or as an FnMatrixF.
 */
public class FnReflow {
	/* PDF reflow constants */
	public static final int RFEMB_PARSER_IMAGE = 1;
	/**
	 * Values for the option argument of FnReflowStartParse, and the only two that call documents.
	 * Each is a single bit: 1 is binary 001 and 4 is binary 100.
	 */
	public static final int RFEMB_PARSER_PAGEMODE = 4;

	/* Singleton PDF reflow instance */
	private FnReflow() {
	}

	/**
	 * Holds the one shared instance. It is written only inside getInstance, under the class lock,
	 * and is never reset, so it lasts as long as the class stays loaded.
	 */
	private static FnReflow mReflow;

	/**
	 * Get singleton FnReflow instance
	 */
	public static synchronized FnReflow getInstance() {
		// The first call builds the instance, and later calls return the same object. The method
		// is static synchronized, so two threads making the first call at once cannot each build
		// their own instance. The object carries no fields, so sharing it shares no Java state;
		// whether the native calls tolerate concurrent use is a separate matter.
		return (mReflow == null) ? (mReflow = new FnReflow()) : mReflow;
	}

	/**
	 * FnReflowAllocPage - Alloc FX_RFPAGEHANDLE
	 * 
	 * @return value Return parameter.
	 */
	public native int FnReflowAllocPage();

	/**
	 * FnReflowDestroyPage - Destroy FX_RFPAGEHANDLE
	 * 
	 * @param reflowPageHandle
	 *            [IN] Specify reflow page handle, which can be loaded through
	 *            FnReflowAllocPage API.
	 * @return value Return parameter.
	 */
	public native int FnReflowDestroyPage(int reflowPageHandle);

	/**
	 * FnReflowStartParse - Start parser
	 * 
	 * @param reflowPageHandle
	 *            [IN] Specify reflow page handle, which can be loaded through
	 *            FnReflowAllocPage API.
	 * @param pageIndex
	 *            [IN] Specify the index of the page which need to reflow.
	 * @param maxWidth
	 *            [IN] Specify the max render width of the reflow page, the
	 *            value need to bigger than 0.
	 * @param maxHeight
	 *            [IN] Specify the max render height of the reflow page, the
	 *            value need to bigger than 0.
	 * @param isPreloadModel
	 *            [IN] Set the loading method is reflow page image loading, 1
	 *            means first loads the image and then reflow, 0 means before
	 *            reflow and then load the image.
	 * @param option
	 *            [IN] Specify the value for indicating what method will 
	 *            be used when parser the text, can be one of the following: 
	 *            RFEMB_PARSER_IMAGE = 1,
	 *            RFEMB_PARSER_PAGEMODE = 4.
	 * @return value Return parameter.
	 */
	public native int FnReflowStartParse(int reflowPageHandle, int pageIndex,
			int maxWidth, int maxHeight,
			boolean isPreloadModel, int option);

	/**
	 *FnReflowContinueParse - Perform the reflow task 
	 * 
	 * @param reflowPageHandle
	 *            [IN] Specify reflow page handle.
	 * @return value Return parameter.
	 */
	public native int FnReflowContinueParse(int reflowPageHandle);

	/**
	 *FnReflowGetPageSize - Get current reflow page size 
	 * 
	 * @param reflowPageHandle
	 *            [IN] Specify reflow page handle.
	 * @param pageSize
	 *            [OUT] Receive current page size.
	 * @return value Return parameter.
	 */
	public native int FnReflowGetPageSize(int reflowPageHandle,
			FnPoint pageSize);

	/**
	 * FnReflowGetFocusData - Get the focus reflow data when mouse click 
	 * 
	 * @param reflowPageHandle
	 *            [IN] Specify reflow page handle.
	 * @param matrixHandle
	 *            [IN] Specify the matrix handle used for rotate and zoom.
	 * @param startPoint
	 *            [OUT] Receive the start point of the focus data.
	 * @param endPoint
	 *            [OUT] Receive the end point of the focus data.
	 * @return value Return parameter.
	 */
	public native int FnReflowGetFocusData(int reflowPageHandle, int matrixHandle,
			FnPoint startPoint, FnPoint endPoint);

	/**
	 * FnReflowGetFocusPosition - Get the focus position by given point
	 * 
	 * @param reflowPageHandle
	 *            [IN] Specify reflow page handle.
	 * @param matrixHandle
	 *            [IN] Specify the matrix handle used for rotate and zoom.
	 * @param pointX
	 *            [IN] Specify the x-coordinate of selected point.
	 * @param pointY
	 *            [IN] Specify the y-coordinate of selected point.
	 * @param point
	 *            [OUT] Receive the selected point data.
	 * @return value Return parameter.
	 */
	public native int FnReflowGetFocusPosition(int reflowPageHandle, int matrixHandle,
			int pointX, int pointY, FnPoint point);

	/**
	 * FnReflowStartRender - Start reflow rendering 
	 * 
	 * @param reflowPageHandle
	 *            [IN] Specify reflow page handle.
	 * @param srcLeft
	 *            [IN] Specify the left of the image modified area.
	 * @param srcTop
	 *            [IN] Specify the top of the image modified area.
	 * @param srcWidth
	 *            [IN] Specify the width of the image modified area.
	 * @param srcHeight
	 *            [IN] Specify the height of the image modified area.
	 * @param dstWidth
	 *            [IN] Specify the width of the rendering bitmap.
	 * @param dstHeight
	 *            [IN] Specify the height of the rendering bitmap.
	 * @param isUpdateOffset
	 *            [IN] Specify the update method when rendering completed
	 *            .1 means scroll down when need to be updated.0 means not
	 *            scroll down.
	 * @return value Return parameter.
	 */
	public native int FnReflowStartRender(int reflowPageHandle, int srcLeft,
			int srcTop, int srcWidth, int srcHeight, int dstWidth, int dstHeight, 
			boolean isUpdateOffset);

	/**
	 * FnReflowSetLineSpace - Set line spacing 
	 * 
	 * @param reflowPageHandle
	 *            [IN] Specify reflow page handle.
	 * @param lineSpaceScale
	 *            [IN] Specify the scale value of the reflow line space.
	 * @return value Return parameter.
	 */
	public native int FnReflowSetLineSpace(int reflowPageHandle,
			float lineSpaceScale);

	/**
	 * FnReflowAllocMatrix - Alloc the rotate and zoom matrix handle 
	 * 
	 * @param viewWidth
	 *            Specify the width of the reflow bitmap.
	 * @param viewHeight
	 *            Specify the height of the reflow bitmap.
	 * @param srcWidth
	 *            Specify the width of the modified area.
	 * @param srcHeight
	 *            Specify the height of the modified area.
	 * @param orientation
	 *            Specify the rotation degree, currently support the follwing value:
	 *  0
	 *  1
	 *  2
	 *  3
	 * @param isUpdateOffset
	 *            Specify the update method when rendering completed.
	 *  1 means scroll down when need to be updated. 
	 *  0 means not scroll down.
	 * @param matrix
	 *            Receive the matrix handle.
	 * @return value Return parameter.
	 */
	public native int FnReflowAllocMatrix(int viewWidth, int viewHeight,
			int srcWidth, int srcHeight, int orientation, int isUpdateOffset,
			FnMatrixF matrix);

	/**
	 * FnReflowDestroyMatrix - Destroy the rotate and zoom matrix handle 
	 * 
	 * @param matrixHandle
	 *            Specify the matrix handle to delete.
	 * @return value Return parameter.
	 */
	public native int FnReflowDestroyMatrix(int matrixHandle);

	/**
	 * FnReflowGetFocusData - Get the focus reflow data using the given matrix 
	 * 
	 * @param reflowPageHandle
	 *            [IN] Specify reflow page handle.
	 * @param matrix
	 *            [IN] Specify the matrix used for rotate and zoom.
	 * @param startPoint
	 *            [OUT] Receive the start point of the focus data.
	 * @param endPoint
	 *            [OUT] Receive the end point of the focus data.
	 * @return value Return parameter.
	 */
	public native int FnReflowGetFocusData(int reflowPageHandle,
			FnMatrixF matrix, FnPoint startPoint,
			FnPoint endPoint);

	/**
	 * FnReflowGetFocusPosition - Get the focus position using the given matrix 
	 * 
	 * @param reflowPageHandle
	 *            [IN] Specify page handle.
	 * @param matrix
	 *            [IN] Specify the matrix used for rotate and zoom.
	 * @param view2X
	 *            [IN] Specify the x-coordinate of sort.
	 * @param view2Y
	 *            [IN] Specify the y-coordinate of sort.
	 * @param point
	 *            [OUT] Receive the selected point data.
	 * @return value Return parameter.
	 */
	public native int FnReflowGetFocusPosition(int reflowPageHandle,
			FnMatrixF matrix, int view2X, int view2Y, FnPoint point);

	/**
	 * FnReflowSetDitherBits - Set the number of bits for dithering processing. 
	 * 
	 * @param reflowPageHandle
	 *            [IN] Specify reflow page handle.
	 * @param bit
	 *            [IN] Specify the number of bits.
	 * @return value Return parameter.
	 */
	public native int FnReflowSetDitherBits(int reflowPageHandle, int bit);
	
	/**
	 * FnReflowContinueRender - Perform the reflow rendering task. 
	 * 
	 * @param reflowPageHandle
	 *            [IN] Specify reflow page handle.
	 * @return value Return parameter.
	 */
	public native int FnReflowContinueRender(int reflowPageHandle);
}
