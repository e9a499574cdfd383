/*
 * Gets reader status callbacks and prints them to standard output. It also times how long the
 * reading screen stays open, how long a page load takes and how long an envelope download takes,
 * using System.currentTimeMillis. Each timer field holds a start stamp between its start call and
 * its done call, and the elapsed milliseconds after that, so the calls must come in
 * start-then-done pairs.
 */
package com.zaltero.ninemonth.bookshelf.reader.pdf;

import com.Zaltero.Mobile.Component.Core.AnnotDocument;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class ReaderStatisticalDataHelper implements AnnotDocument.ReaderStatusHelper
{
	private long			m_ViewTimes 					= 0;	// 阅读界面停留时间
	private long 			m_ViewTotalTimes				= 0;	// 阅读界面停留总时间
	private long 			m_PageTimes 					= 0;	// 翻页时间
	private long			m_EnvelopTimes					= 0;	// 信封下载时间

	private String			m_ViewTimeSlot					= "";	// 阅读界面时间段

	private SimpleDateFormat m_Formatter1 					= null;	// 日期转换成字符串

	public ReaderStatisticalDataHelper()
	{
		m_Formatter1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
	}

	@Override
	public void View_Resume() // 开始界面时间段
	{
		// Only the first resume records the slot's start, so later pauses and resumes all fall
		// within one slot.
		if(m_ViewTimeSlot.equals(""))
		{
			Date date = new Date(System.currentTimeMillis());
			m_ViewTimeSlot = m_Formatter1.format(date);
		}
		m_ViewTimes = System.currentTimeMillis();
	}

	@Override
	public void View_Pause() // 停留界面时间
	{
		// Example: a resume at 1000 ms and a pause at 4000 ms adds 3000 to the total.
		m_ViewTimes = System.currentTimeMillis() - m_ViewTimes;
		m_ViewTotalTimes += m_ViewTimes;
	}

	@Override
	public void View_Exit() // 退出界面时间段，总停留时间
	{
		Date date = new Date(System.currentTimeMillis());
		m_ViewTimeSlot += " --- " + m_Formatter1.format(date);
		System.out.println("阅读界面时间段: " + m_ViewTimeSlot);

		// Counts the last stint, so exit should follow a resume with no pause in between.
		View_Pause();
		System.out.println("阅读界面停留时间: " + m_ViewTotalTimes);
	}

	@Override
	public void LoadPage_Start() // 翻页时间
	{
		m_PageTimes = System.currentTimeMillis();
	}

	@Override
	public void LoadPage_Done() // 翻页时间
	{
		m_PageTimes = System.currentTimeMillis() - m_PageTimes;
		System.out.println("翻页时间： " + m_PageTimes);
	}

	@Override
	public void DownLoadEnvelop_Start() // 信封下载时间
	{
		m_EnvelopTimes = System.currentTimeMillis();
	}

	@Override
	public void DownLoadEnvelop_Done() // 信封下载时间
	{
		m_EnvelopTimes = System.currentTimeMillis() - m_EnvelopTimes;
		System.out.println("信封下载时间： " + m_EnvelopTimes);
	}

	@Override
	public void on_ScreenRotated(boolean Portrait) // 是否屏幕旋转
	{
		System.out.println("屏幕旋转： " + Portrait);
	}

	@Override
	public void on_Brightness(int value) // 设置屏幕亮度
	{
		System.out.println("设置亮度： " + value);
	}

	@Override
	public void on_FontSize(int size) // 设置字体大小
	{
		System.out.println("设置字体大小： " + size);
	}

	@Override
	public void on_Error(String string) // 错误数据
	{
		System.out.println("错误数据： " + string);
	}
}
