/*
 * Keeps two background HandlerThreads, each with its own RequestThreadHander, and queues request
 * work onto one or the other as Messages. The single instance is built when the class loads, which
 * starts both threads, so the send methods work without calling start first.
 */
package com.dralavo.http.core;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RequestThreadControl {

	private static RequestThreadControl threadConnorPtr = new RequestThreadControl();
	private HandlerThread handlerThread = null;
	private HandlerThread handlerSecondThread = null;

	private RequestThreadHander firstHandler = null;
	private RequestThreadHander secondHandler = null;

	public static RequestThreadControl getInstance() {
		return threadConnorPtr;
	}

	private RequestThreadControl() {
		handlerThread = new HandlerThread("handlerThread");
		handlerThread.start();
		firstHandler = new RequestThreadHander(handlerThread.getLooper());

		handlerSecondThread = new HandlerThread("handlerSecondThread");
		handlerSecondThread.start();
		secondHandler = new RequestThreadHander(handlerSecondThread.getLooper());
	}

	/**
	 * 发送消息至线程中
	 */
	public void sendToThread(Context context, String requestData, BaseHttpMsgModel retModal, NetCallback callback) {
		// The receiving handler gets these four entries in this order in msg.obj. The Context is
		// held only weakly, so a queued message does not keep an Activity alive.
		List<Object> list = new ArrayList<Object>();
		WeakReference<Context> wrContext = new WeakReference<Context>(context);
		list.add(wrContext);
		list.add(requestData);
		list.add(retModal);
		list.add(callback);

		Message msg = firstHandler.obtainMessage();
		msg.obj = list;
		msg.sendToTarget();
	}

	/**
	 * 发送消息至线程中
	 */
	public void sendToSecondThread(Context context, String requestData, BaseHttpMsgModel retModal, NetCallback callback) {
		List<Object> list = new ArrayList<Object>();
		WeakReference<Context> wrContext = new WeakReference<Context>(context);
		list.add(wrContext);
		list.add(requestData);
		list.add(retModal);
		list.add(callback);
		Message msg = secondHandler.obtainMessage();
		msg.obj = list;
		// Only messages for the second thread carry arg1 = 100; sendToThread leaves it at the
		// obtained message's default of 0.
		msg.arg1 = 100;
		msg.sendToTarget();
		
	}

	public void start() {
		// The constructor already starts both threads, so in normal use this starts nothing. After
		// stop the threads are no longer NEW, so they are not restarted.
		if (handlerThread.getState() == Thread.State.NEW) {
			handlerThread.start();
		}
		if (handlerSecondThread.getState() == Thread.State.NEW) {
			handlerSecondThread.start();
		}
	}

	public void stop() {
		handlerThread.getLooper().quit();
		handlerSecondThread.getLooper().quit();
	}
}
