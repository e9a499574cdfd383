/*
 * Searches the text of one page and collects the rectangles of each match into result.found_list.
 * Given a document and an index, it loads the page, parses it as text only to completion, and
 * closes it at the end. Given a loaded page, it searches that page directly and leaves it open.
 * The caller's Result object supplies the search text and flags and is filled in and returned.
 */
package com.Zaltero.Mobile.Task.EMB;

import com.Zaltero.Mobile.Native.Bean.FnRect;
import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBText;
import com.Zaltero.Mobile.Native.FnNative;
import com.Zaltero.Mobile.Task.EMB.Result.SearchResult;

import java.util.ArrayList;

public class PageSearchTask <Result extends SearchResult> extends AbsPageTask<Result>{
	/**
	 * These two constants record which constructor was used, and getPageIndex and execute branch
	 * on that value.
	 */
	final int search_by_page = 0;
	final int search_by_page_index = 1;
	EMBDoc doc;
	EMBPage page;
	Result result;
	int page_index;
	int search_type;
	
	public PageSearchTask(EMBDoc doc, int page_index, Result result) {
		this.doc = doc;
		this.result = result;
		this.page_index = page_index;
		search_type = search_by_page_index;
	}
	
	public PageSearchTask(EMBPage page, Result result){
		this.page = page;
		this.result = result;
		search_type = search_by_page;
	}
	
	@Override
	public int getPageIndex() {
		return search_type == search_by_page ? page.getmPageIdx()
				: page_index;
	}

	/**
	 * Search tasks always score 0, so they never match another task.
	 */
	@Override
	public int page_compare(AbsPageTask task) {
		return 0;
	}

	@Override
	public Result execute() {
		EMBText embtext = new EMBText();
		// Created in both modes but loaded, and later closed, only when searching by page index.
		EMBPage temp_page = new EMBPage();
		int ret = 0;
		boolean needclosepage = false;
		if(search_type == search_by_page_index){
			ret = temp_page.FePageLoad(doc, page_index);
			if(ret != 0){
				result.ret = ret;
				return result;
			}else{
				needclosepage = true;
			}
			
			ret = temp_page.FePageStartParse(true);
			// 8: parsing not finished yet
			while(ret == FnNative.FPDFERR_TOBECONTINUED){
				ret = temp_page.FePageContinueParse();
			}
			
			if(ret != 0){
				temp_page.FePageClose();
				result.ret = ret;
				return result;
			}
			
			ret = embtext.FeTextLoadPage(temp_page);
		} else{
			ret = embtext.FeTextLoadPage(page);
		}
		
		if(ret == 0){
			// FeTextFindStart returning 0 counts as at least one match; the loop then repeats
			// while FeTextFindNext returns true.
			boolean hasret = embtext.FeTextFindStart(
					result.text, 
					result.flags, 
					0) == 0;
			if(hasret){
				do{
					// A match with no rectangles adds no entry to found_list.
					int count = embtext.FeTextCountRects(0, 0);
					if(count > 0){
						ArrayList<FnRect> list = new ArrayList<FnRect>(count);
						// Rectangles are added from the last index to the first, so the list is
						// reversed; for example, a count of 3 adds indices 2, 1, 0.
						for(int i = count - 1; i >= 0 ; i--){
							FnRect r = embtext.FeTextGetRect(i);
							list.add(r);
						}
						result.found_list.add(list);
					}
					
				} while (embtext.FeTextFindNext());
			}
			embtext.FeTextFindClose();
			// The final result code is the text page close result, which replaces the load code.
			ret = embtext.FeTextCloseTextPage();
		}
		
		if(needclosepage){
			temp_page.FePageClose();
		}
		
		result.ret = ret;
		return result;
	}

	
}
