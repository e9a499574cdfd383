/*
 * Gives document components shared access to the state held by one BaseDocumnet: display state,
 * data monitor, observer, native document and the drawer's page map.
 */
package com.Zaltero.Mobile.Component.Core;

import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Native.EMBDoc;

import java.util.Map;

public abstract class AbsDocComponent {
	protected BaseDocumnet docview;
	
	public AbsDocComponent(BaseDocumnet doc) {
		docview = doc;
	}
	
	protected DocDisplayState getDocDisplayState() {
		return docview.mDocDisplayState;
	}
	
	protected IDataMonitor getDataMonitor() {
		return docview.embmonitor;
	}
	
	protected IDocObserver getDocObserver() {
		return docview.mObserver;
	}
	
	/**
	 * Goes through the drawer. AbsDocDrawer overrides this method to return its own field, so the
	 * call does not come back here.
	 */
	protected Map<Integer, PageView> getDrawMap() {
		AbsDocDrawer drawer = docview.getDocDrawer();
		return drawer.getDrawMap();
	}
	
	protected EMBDoc getDoc() {
		return docview.mDoc;
	}
	
	/**
	 * The error is dropped if no observer is set.
	 */
	protected void onError(int id,int error_code) {
		if (docview.mObserver != null) {
			docview.mObserver.onErrorOccur(id, error_code);
		}
	}
}
