/*
 * Maps an exception to an int code: 1 for any IOException and 0 for every other exception.
 */
package com.dralavo.common.exception;

import java.io.IOException;

public class ExceptionHanlder {
	
	public static final int IOEXCEPTION = 1;
	
	public static int getErrorCodeByException(Exception e){
		
		//判断是什么样的异常
		int errorCode=0;
		if(e instanceof IOException){
			errorCode = IOEXCEPTION;
		}
		
		return errorCode;
	}

}
