/*
 * Runs bookmark loading and single-page text search as background tasks on the document view, and
 * hands each task's result to a handler in an inner class. When a task finishes, its
 * centralizeHandlerResult runs. A bookmark result shows the titles of the children in a dialog. A
 * search result is passed to the view's controller, but only when that controller is a
 * SearchySinglePageController. The bmTask field is state shared across these parts: loadBookmark
 * sets it, the result handler clears it, and cancelBmTask reads it.
 */
package com.Zaltero.Mobile.PDF.Main;

import android.app.Activity;
import android.app.AlertDialog;

import com.Zaltero.Mobile.Component.Core.AbsDocComponent;
import com.Zaltero.Mobile.Component.Core.AbsDocController;
import com.Zaltero.Mobile.Component.Core.BaseDocumnet;
import com.Zaltero.Mobile.Native.EMBDocBKNode;
import com.Zaltero.Mobile.Task.EMB.BookmarkTask;
import com.Zaltero.Mobile.Task.EMB.PageSearchTask;
import com.Zaltero.Mobile.Task.EMB.Result.BookmarkResult;
import com.Zaltero.Mobile.Task.EMB.Result.IEMBHander;
import com.Zaltero.Mobile.Task.EMB.Result.SearchResult;

import java.util.ArrayList;

public class ExternalComponent extends AbsDocComponent {
	Activity act;

	public ExternalComponent(BaseDocumnet view, Activity oAct) {
		super(view);
		act = oAct;
	}

	/**
	 * Holds the most recently started bookmark task until its result handler sets it back to null.
	 */
	BookmarkTask<BmResult> bmTask;
	PageSearchTask<TextSearchResult> searchTask;

	public void loadBookmark(EMBDocBKNode parent) {
		BmResult re = new BmResult(parent);
		bmTask = new BookmarkTask<BmResult>(getDoc(), re);
		docview.postTaskRun(bmTask);
	}

	/**
	 * Returns true only while a bookmark task is still held, so the caller knows there was
	 * something to cancel; the field stays set after setCancel.
	 */
	public boolean cancelBmTask() {
		boolean needtoast = false;
		if (bmTask != null) {
			bmTask.setCancel();
			needtoast = true;
		}
		return needtoast;
	}

	public void searchText(int page_index, String text, int flags) {
		TextSearchResult re = new TextSearchResult(text, flags);
		// The page index is stored on the result so the handler can file the found rectangles
		// under that page in the controller.
		re.page_index = page_index;
		searchTask = new PageSearchTask<TextSearchResult>(getDoc(), 0, re);
		docview.postTaskRun(searchTask);
	}

	class BmResult extends BookmarkResult {
		public BmResult(EMBDocBKNode parent) {
			super(parent);
		}

		@Override
		public void centralizeHandlerResult(IEMBHander h) {
			// Cleared before the success check, so cancelBmTask returns false once any result has
			// arrived, even a failed one.
			bmTask = null;
			// show the bookmark titles only when the task succeeded
			if (ret == 0) {
				AlertDialog dlg = new AlertDialog.Builder(act).create();
				StringBuilder sb = new StringBuilder();
				ArrayList<EMBDocBKNode> list = children;
				// Each title is followed by "|", so titles A and B produce the message "A|B|".
				for (EMBDocBKNode node : list) {
					sb.append(node.mTitle);
					sb.append("|");
				}
				dlg.setMessage(sb.toString());
				dlg.show();
			}
		}
	}

	class TextSearchResult extends SearchResult {
		public TextSearchResult(String text, int flags) {
			super(text, flags);
		}

		@Override
		public void centralizeHandlerResult(IEMBHander h) {
			AbsDocController c = docview.getDocController();
			// Results are dropped when the active controller is of any other type.
			if (c instanceof SearchySinglePageController) {
				SearchySinglePageController controller = (SearchySinglePageController) c;
				controller.addSearchResult(page_index, found_list);
			}
		}
	}
}
