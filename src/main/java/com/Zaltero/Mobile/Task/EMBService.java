/*
 * Runs tasks on a background worker thread and brings their results back through a Handler, under
 * a small state machine of stopped, running, stopping and to-restart. Results that arrive while
 * running either go to the task itself or to the registered receiver's handler, after their data
 * is cached in the monitor. A result with ret 1 starts the out-of-memory path: the worker is
 * dropped, pages are cleared, and once the old thread reports stopped a Handler_OOM_Recover
 * message builds a new one. stopEMBService force-stops the worker, and the Handler_Stop_Service
 * message posted from its stop callback either finishes the stop or restarts the service. A
 * restart replays the tasks kept in tempTaskList while it was pending.
 */
package com.Zaltero.Mobile.Task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Zaltero.Mobile.Monitor.DataMonitor;
import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Native.AbsEMB;
import com.Zaltero.Mobile.Native.EMBReflow;
import com.Zaltero.Mobile.Task.EMB.AEMBTask;
import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;
import com.Zaltero.Mobile.Task.EMB.Result.IEMBHander;
import com.Zaltero.Mobile.Task.STask.IThreadStop;
import com.Zaltero.Mobile.Task.STask.QueueThread;
import com.Zaltero.Mobile.ZalteroContext;
import com.Zaltero.Util.Log;

import java.util.LinkedList;

public abstract class EMBService implements IEMBService{
	protected final String TAG = "EMBTask";
	protected final String method_trace = "method_trace";
	/**
	 * Message code under which worker results arrive; passed to every EMBThread built here.
	 */
	public static final int Handler_Code_Task = 1;
	/**
	 * Forwarded to the receiver as onBackgroundWorkState(100), while Handler_Code_Working forwards
	 * 0.
	 */
	public static final int Handler_Code_GoWaiting = 1001;
	public static final int Handler_Code_Working = 1002;
	public static final int Handler_OOM_Recover = 2;
	public static final int Handler_Stop_Service = 3;
	/**
	 * Current worker; set to null by oom_occur and stopEMBService, and addEMBTask2EMBService skips
	 * queuing while it is null.
	 */
	private EMBThread thread = null;
	/**
	 * Worker being stopped by stopEMBService; it is kept when thread is already null, so a
	 * repeated stop acts on it again, and cleared when Handler_Stop_Service arrives.
	 */
	EMBThread oldThread = null;
	static {
		EMBReflow.isParsePause = false;
		EMBReflow.isRenderPause = false;
	}
	
	/**
	 * Built with no Looper argument, so messages run on the thread that constructs the service,
	 * and the state changes below happen there.
	 */
	private Handler emb_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Handler_Code_Task:
				HandleTaskMessage(msg);
				break;
			case Handler_OOM_Recover:
				oom_recover();
				break;
			case Handler_Stop_Service:
				{
					oldThread = null;
					// A start that was asked for during stopping left emb_state_to_restart, so it
					// is carried out now that the old worker has stopped.
					if(service_state == emb_state_to_restart)
					{
						Log.v(TAG, "EMBService handleMessage service_state=restart,will go startEMBService");
						startEMBService();
					}else
					{
						Log.v(TAG, "EMBService handleMessage service_state=restart,will set to stoped");
						service_state = emb_state_stoped;
					}
				}	
				break;
			case Handler_Code_GoWaiting:
				if(reciever!=null)
					reciever.onBackgroundWorkState(100);
				break;
			case Handler_Code_Working:
				if(reciever!=null)
					reciever.onBackgroundWorkState(0);
				break;
			default:
				break;
			}
		}
	};

	private IEMBResultReciever reciever;
	protected final IMonitorService monitor;
	/**
	 * Tasks added while a restart is pending; startEMBService replays them at Priority_Normal and
	 * stopEMBService discards them.
	 */
	private LinkedList<AEMBTask> tempTaskList;

	
	/**
	 * True from oom_occur until oom_recover; it keeps the OOM sequence from running twice.
	 */
	private boolean oom_happening = false;
	private final int emb_state_stoped = 0;
	private final int emb_state_running = 1;
	private final int emb_state_stopping = 2;
	private final int emb_state_to_restart = 3;
	private int service_state = emb_state_stoped;
	
	protected EMBService(Context context)
	{
		tempTaskList = new LinkedList<AEMBTask>();
		thread = new EMBThread(emb_handler,Handler_Code_Task);
		monitor = DataMonitor.getInstance(this, context.getCacheDir());
    }

	private void HandleTaskMessage(Message msg)
	{
		QueueThread<EMBResult>.HandlerResult obj = (QueueThread.HandlerResult)msg.obj;
		// Results that arrive while stopped, stopping or waiting to restart are logged and
		// discarded.
		if(service_state != emb_state_running)
		{
			Log.e(TAG, "EMBService this is not the right time,service state ="+service_state);
		}else
		{
			EMBResult re = obj.result;
			// ret 1 marks an out-of-memory failure in the worker; the AbsEMB recovered flag is
			// reset before the OOM sequence starts.
			if(re.ret == 1)//catch oom exception
			{
				Log.e(TAG, "emb_handler catch oom");
				if(AbsEMB.OOM_Recovered)
					AbsEMB.OOM_Recovered = false;
				oom_occur();
			}else
			{
				IDataMonitor m = getEMBMonitor();
				if(m!=null)
					re.cacheResultData(getEMBMonitor());
				AEMBTask<EMBResult> task = (AEMBTask<EMBResult>)obj.task;
				// A task that handles its own result comes first; otherwise the receiver's central
				// handler gets it, and with neither the result is only cached.
				if(task.needHandleResult())
				{
					task.handleResult(re);
				}else if(reciever!=null)
				{
					IEMBHander h = reciever.getEMBHandler();
					if(h!=null)
						re.centralizeHandlerResult(h);;
				}
			}
		}
	}
	@Override
	public void cleanAllPreviousViewTask() {
		if(thread!=null)
			thread.clearAllViewTask();
	}
	@Override
	public void startEMBService() {
		Log.v(TAG, "EMBService startEMBService service_state="+service_state);
		if(service_state == emb_state_running)
		{
			// already running, nothing to do
		}else if(service_state == emb_state_stopping){
			service_state = emb_state_to_restart;
		}
		else
		{
			// thread is null after a stop or an OOM, so a fresh worker is built.
			if(thread==null)
				thread = new EMBThread(emb_handler,Handler_Code_Task);
			thread.startQueueThread();
			// The state must be running before the replay, because in to-restart state
			// addEMBTask2EMBService would append each task back onto the same list that is then
			// cleared.
			int beforestate = service_state;
			service_state = emb_state_running;
			if(beforestate == emb_state_to_restart)
			{
				LinkedList<AEMBTask> list = tempTaskList;
				int N = list.size();
				for(int i=0;i<N;i++)
				{
					AEMBTask t = list.get(i);
					addEMBTask2EMBService(t,ZalteroContext.Priority_Normal);
				}
				list.clear();
			}
		}
	}
	@Override
	public void addEMBTask2EMBService(AEMBTask task,int priority) {
		// While a restart is pending, tasks wait in tempTaskList; in stopped or stopping state
		// they are ignored.
		if(service_state == emb_state_to_restart)
		{
			Log.v(TAG, "EMBService task="+task+" add to tempTaskList");
			tempTaskList.add(task);
		}else if(service_state == emb_state_running)
		{
			if(thread!=null)
				thread.addTaskToList(task,priority);
			else if(oom_happening)
			{
				emb_handler.removeMessages(Handler_OOM_Recover);
				emb_handler.sendEmptyMessage(Handler_OOM_Recover);
			}
		}
	}
	
	private void oom_occur()
	{
		Log.v(method_trace, "EMBService oom_occur,oom_happening="+oom_happening);
		if(!oom_happening)
		{
			if(reciever!=null)
				reciever.on_oom_occur();
			monitor.clearAllPages(true);
			oom_happening = true;
			AbsEMB.OOMHanppen = true;
			// This local shadows the oldThread field, so stopEMBService never sees the thread
			// stopped here.
			EMBThread oldThread = thread;
			// Pending results from the old worker and busy/idle notices are purged, then one
			// Working notice tells the receiver the state is 0.
			emb_handler.removeMessages(Handler_Code_Task);
			emb_handler.removeMessages(Handler_Code_Working);
			emb_handler.removeMessages(Handler_Code_GoWaiting);
			emb_handler.sendEmptyMessage(Handler_Code_Working);
			thread = null;
			if(oldThread!=null)
				oldThread.forceStopRun(new IThreadStop() {
					
					@Override
					public void onThreadStop() {
						if(reciever!=null)
							reciever.releaseEMBInBackground();
						Log.v(method_trace, "EMBService oom_occur,in IThreadStop:will send Handler_OOM_Recover message");
						emb_handler.sendEmptyMessage(Handler_OOM_Recover);
					}
				});
		}
	}
	private void oom_recover()
	{
		Log.v(method_trace, "EMBService oom_recover,need_stop_emb_thread="+service_state+",oom_happening="+oom_happening);
		// Recovery happens only while running; if a stop came in meanwhile it is skipped and the
		// OOM flags stay set.
		if(service_state == emb_state_running && oom_happening)
		{
			monitor.clearAllPages(true);
			// Stale results and duplicate recover messages are removed before the new worker
			// starts.
			emb_handler.removeMessages(Handler_Code_Task);
			emb_handler.removeMessages(Handler_OOM_Recover);
			thread = new EMBThread(emb_handler,Handler_Code_Task);
			thread.startQueueThread();
			if(reciever!=null)
				{
				Log.v("suyu", "EMBService.oom_recover");
				reciever.on_oom_recover();
				}
			oom_happening = false;
			AbsEMB.OOMHanppen = false;
		}
	}
	@Override
	public void registerReciever(IEMBResultReciever reciever) {
		this.reciever = reciever;
	}
	
	@Override
	public void stopEMBService() {
		Log.v(TAG, "stopEMBService service_state="+service_state+",thread="+thread);
		Log.v(TAG, "EMBService stopEMBService thread= null,service_state="+service_state);
		// The state is set to stopping first, so startEMBService in the meantime becomes a
		// deferred restart and results get discarded.
		service_state = emb_state_stopping;
		tempTaskList.clear();
		emb_handler.removeMessages(Handler_Code_Task);
		emb_handler.removeMessages(Handler_Code_Working);
		emb_handler.removeMessages(Handler_Code_GoWaiting);
		monitor.clearAllCache();
		if(thread!=null)
			oldThread = thread;
		thread = null;
		if(oldThread!=null)
		{
			Log.v(TAG, "EMBService stopEMBService old thread state ="+oldThread.getState());
			// Only a started, unfinished worker is force-stopped, and its callback posts
			// Handler_Stop_Service; otherwise the state goes to stopped at once.
			if(oldThread.getState()!=Thread.State.NEW&&oldThread.getState()!=Thread.State.TERMINATED )
				oldThread.forceStopRun(new IThreadStop() {
					
					@Override
					public void onThreadStop() {
						if(reciever!=null)
							reciever.releaseEMBInBackground();
						emb_handler.sendEmptyMessage(Handler_Stop_Service);
					}
				});
			else
			service_state = emb_state_stoped;
		}else
			service_state = emb_state_stoped;
	}
	@Override
	public IDataMonitor getEMBMonitor() {
		return monitor;
	}
	@Override
	public int getRecieverFlag(int type) {
		if(reciever!=null)
			return reciever.getRecieverFlag(type);
		return 0;
	}
}
