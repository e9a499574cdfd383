/*
 * Receives native document results as an IEMBHander and writes the library and document into the
 * shared view. initDoc hands a loaded document to the view's load-success handling.
 */
package com.Zaltero.Mobile.Component.Core;

import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBLib;
import com.Zaltero.Mobile.Task.EMB.Result.IEMBHander;

public abstract class AbsDocHandler extends  AbsDocComponent implements IEMBHander {
	public static final String tag = "DocHandler";
	
	public AbsDocHandler(BaseDocumnet doc) {
		super(doc);
	}
	
	protected void setLib(EMBLib lib) {
		docview.mLib = lib;
	}
	
	protected void setDoc(EMBDoc doc) {
		docview.mDoc = doc;
	}
	
	protected void initDoc(EMBDoc doc) {
		docview.docLoadSuccess(doc);
	}
	
	
}
