/*
 * Type codes stored in each task's mType; the EqualTo methods check this code before casting, so
 * tasks of different types are not treated as duplicates.
 */
package com.Zaltero.Mobile.ePub;

public class EpubTask
{
	public static final int TASK_INIT             = 0x1;
	public static final int TASK_PAGE_LOAD        = 0x2;
	public static final int TASK_PAGE_CLOSE       = 0x3;
	public static final int TASK_SECTION_CLOSE    = 0x4;
	public static final int TASK_DOCUMENT_CLOSE   = 0x5;
	public static final int TASK_RESIZE_FONT      = 0x6;
	public static final int TASK_RESET_COLOR      = 0x7;
	public static final int TASK_OUTLINE_INFO     = 0x8;
	public static final int TASK_OUTLINE_JUMP     = 0x9;
}
