/*
 * Data monitor that can also drop all of its cached pages.
 */
package com.Zaltero.Mobile.Task;

import com.Zaltero.Mobile.Monitor.IDataMonitor;

public interface IMonitorService extends IDataMonitor {
	public void clearAllPages(boolean recycle);
}
