/*
 * PageView implements this so the reader can make shown pages redraw their clock and battery.
 */
package com.zalratec.UI.Listener;

public interface BatteryAndTimeChangedListener {
	void batteryChanged();

	void timeChanged();
}
