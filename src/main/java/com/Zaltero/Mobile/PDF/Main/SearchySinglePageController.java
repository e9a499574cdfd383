/*
 * Single-page controller that keeps search hits by page index and gives each newly created page
 * view the hits for its page.
 */
package com.Zaltero.Mobile.PDF.Main;

import com.Zaltero.Mobile.Component.Core.BaseDocumnet;
import com.Zaltero.Mobile.Component.Core.PageDisplayState;
import com.Zaltero.Mobile.Component.Core.PageView;
import com.Zaltero.Mobile.Component.XSinglePageController;
import com.Zaltero.Mobile.Native.Bean.FnRect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchySinglePageController extends XSinglePageController {
	protected Map<Integer, ArrayList<ArrayList<FnRect>>> searchMap = new HashMap<Integer, ArrayList<ArrayList<FnRect>>>();

	public SearchySinglePageController(BaseDocumnet view) {
		super(view);
	}

	public void addSearchResult(int pageindex,
			ArrayList<ArrayList<FnRect>> lists) {
		// A later result for the same page replaces the earlier one. Results added after a page
		// view exists reach only views created afterwards.
		searchMap.put(pageindex, lists);
	}

	@Override
	public PageView genNewPageView(PageDisplayState state) {
		ArrayList<ArrayList<FnRect>> lists = searchMap.get(state
				.getPageIndex());
		SearchPageView view = new SearchPageView(state, docview);
		// Pages with no stored results get a SearchPageView whose found list stays null.
		if (lists != null) {
			view.setFoundList(lists);
		}
		return view;
	}

}
