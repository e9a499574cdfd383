/*
 * Turns native DIB images into Android Bitmaps, fills DIB pixel buffers with one value, and writes
 * Bitmaps to PNG files. The static initializer loads the PDFNativeUtil library when the class is
 * first used, before any FnUtil native call can run.
 */
package com.Zaltero.Mobile.Native;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EMBUtil extends AbsEMB {

	static{
		System.loadLibrary("PDFNativeUtil");
	}
	
	/*********************************************
	 * @return null if error ,else dont forget to recycle
	 *********************************************/
	public Bitmap FeDIB2AndroidBitmap(EMBDIB dib)
	{
        // The DIB is checked first so the native copy gets a nonzero buffer and a positive size.
        // The Bitmap is made at the DIB's width and height in ARGB_8888 and filled by FnDib2Bitmap
        // according to the DIB format. On failure it is recycled and null is returned; on success
        // the caller owns it.
        Bitmap bmp = null;
        
		if(dib == null || dib.getmDIBAddress() == 0 
				       || dib.FeBitmapGetWidth() <=0  
				       || dib.FeBitmapGetHeight() <= 0){
			e("FeDIB2AndroidBitmap", "param values bad");
			return bmp;
		}
		
		int dibDataAddr = dib.FeBitmapGetBuffer();
		if(dibDataAddr == 0){
			e("FeDIB2AndroidBitmap", "dibDataAddr == 0");
			return bmp;
		}
		
		FnUtil mUtil = FnUtil.getInstance();
		bmp = Bitmap.createBitmap(dib.FeBitmapGetWidth(), dib.FeBitmapGetHeight(), Bitmap.Config.ARGB_8888);
		
		int err = mUtil.FnDib2Bitmap(bmp, dibDataAddr, dib.getmDIBFormat());
		
		if(err != 0){
			eLog("FeDIB2AndroidBitmap", err);
			bmp.recycle();
            bmp = null;
		}
		
		return bmp;
	}
	
	
	public Bitmap FeDIB2AndroidBitmapEx(EMBDIB dib)
	{
        int width = dib.FeBitmapGetWidth();
      
        int height = dib.FeBitmapGetHeight();
        
        // Bitmap.createBitmap throws if this array holds fewer than width times height entries.
        int[] colors = dib.FeBitmap2AndroidBitmap(0, 0);
        
        if(colors == null){
        	return null;
        }

        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
	}
	
	public int FeMemset(EMBDIB dib, int color)
	{
		int err = -1;
		int dibDataAddress = 0;
		int widthStride = 0;
		int heightHeight = 0;
		
		if(dib == null){
			e("FeMemset", "param is null");
			return err;
		}
		
		FnUtil mUtil = FnUtil.getInstance();
		dibDataAddress = dib.FeBitmapGetBuffer();
		if(dibDataAddress == 0){
			e("FeMemset", "dibDataAddress == 0");
			return err;
		}
		
		widthStride = dib.FeBitmapGetStride(); 
		heightHeight = dib.FeBitmapGetHeight();
		
		if(widthStride == 0 || heightHeight == 0){
			e("FeMemset", "dib width or height is zero");
			return err;
		}
				
		// The length is stride times height; for example, a stride of 400 and a height of 300 give
		// 120000.
		err = mUtil.FnMemset(dibDataAddress, color, widthStride*heightHeight);
		
		return err;
	}
	
	/**
	 * Creates the file if it is missing, then writes bmp as PNG. PNG is lossless, so Android
	 * ignores the quality of 90. Exceptions are only printed, so the caller cannot tell whether
	 * the file was written. The stream is closed in finally.
	 */
	public void FeSaveDIB2FilePath(String path, Bitmap bmp)
	{
		File f = new File(path);
	    if (!f.exists()) {     
	        try {     
	            f.createNewFile();     
	        } catch (IOException e) {     
	           e.printStackTrace();     
	        }     
	    } 
	     
	    FileOutputStream fos = null;     
	    try {     
	        fos = new FileOutputStream(f); 
	        // 第一个参数是保存图片的类型，第二个参数就转存的质量，第三个参数是保存的路径流             
	        bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);     
	    } catch (FileNotFoundException e) {     
	       e.printStackTrace();     
	    } finally {     
	       if (fos != null) {
	           try {     
	               fos.close();     
	           } catch (IOException e) {     
	               e.printStackTrace();    
	           } 
	       }
	    } 
	}	
}
