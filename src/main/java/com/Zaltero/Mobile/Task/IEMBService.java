/*
 * Contract for a background task service: register a receiver, queue tasks with a priority, cancel
 * view tasks, start and stop, reach its monitor, and query receiver flags.
 */
package com.Zaltero.Mobile.Task;

import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Task.EMB.AEMBTask;

public interface IEMBService {

	
	public void registerReciever(IEMBResultReciever reciever);
	public void addEMBTask2EMBService(AEMBTask task,int priority);
	public void cleanAllPreviousViewTask();

	void startEMBService();
	void stopEMBService();
	IDataMonitor getEMBMonitor();
	int getRecieverFlag(int key);
}
