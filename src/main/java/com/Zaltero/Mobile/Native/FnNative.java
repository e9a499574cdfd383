/*
 * Collects the int error codes, with no methods: 0 means success, 1 to 9 name distinct failures or
 * states, and FPDFERR_LOCK stands apart at 128.
 */
package com.Zaltero.Mobile.Native;

/**
 * FnNative
 */
public class FnNative {
	
	/** ERROR CODES */
	public final static int FPDFERR_SUCCESS = 0;
	public final static int FPDFERR_MEMORY = 1;
	public final static int FPDFERR_ERROR = 2;
	public final static int FPDFERR_PASSWORD = 3;
	public final static int FPDFERR_FORMAT = 4;
	public final static int FPDFERR_FILE = 5;
	public final static int FPDFERR_PARAM = 6;
	public final static int FPDFERR_STATUS = 7;
	public final static int FPDFERR_TOBECONTINUED = 8;
	public final static int FPDFERR_NOTFOUND = 9;
	public final static int FPDFERR_LOCK = 128;
}
