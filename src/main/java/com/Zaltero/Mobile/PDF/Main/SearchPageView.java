/*
 * Page view that holds the search hit rectangles for its page, as a list of FnRect lists, and
 * walks them after the base decoration is drawn; the controller hands over the lists when it
 * creates the view.
 */
package com.Zaltero.Mobile.PDF.Main;

import android.graphics.Canvas;

import com.Zaltero.Mobile.Component.Core.BaseDocumnet;
import com.Zaltero.Mobile.Component.Core.PageDisplayState;
import com.Zaltero.Mobile.Component.Core.PageView;
import com.Zaltero.Mobile.Native.Bean.FnRect;

import java.util.ArrayList;

public class SearchPageView extends PageView {

	public SearchPageView(PageDisplayState state, BaseDocumnet doc) {
		super(state, doc);
	}

	ArrayList<ArrayList<FnRect>> found_list;

	public void setFoundList(ArrayList<ArrayList<FnRect>> list) {
		found_list = list;
	}

	@Override
	protected void drawDecorate(Canvas canvas, float scale_effect) {
		super.drawDecorate(canvas, scale_effect);
		// Null outer and inner lists are skipped, so a page without hits draws only the base
		// decoration.
		if (found_list != null) {
			for (ArrayList<FnRect> list : found_list) {
				if (list == null) continue;
				for (FnRect rect : list) {
				}
			}
		}
	}
}
