/*
 * Measures a page's size for caching, either the plain page size found from a document and index,
 * or also the size of that page after reflow to a given width and fit height. The constructor
 * chosen sets flag bit 0 for the two reflow cases, and execute branches on that bit. Parsing and
 * reflow run to completion in busy loops, so one execute call does all the work. Local failures
 * report -1 in result.ret, and native failures report their own code.
 */
package com.Zaltero.Mobile.Task.EMB;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBReflow;
import com.Zaltero.Mobile.Task.EMB.Result.PageSizeResult;

public class PageCacheSizeTask extends AEMBTask<PageSizeResult>{
	private final int page_index;
	private final EMBDoc doc;
	private final EMBPage page;
	// bit 0 set: also measure the reflowed size
	private final int flag;
	/**
	 * width and fit_height stay 0 with the first constructor and are read only on the reflow path,
	 * in emb_compare and in toString.
	 */
	private int width;
	private int fit_height;

	/**
	 * Measures the raw page size.
	 */
	public PageCacheSizeTask(int index, EMBDoc doc) {
		this.page_index = index;
		this.doc = doc;
		this.page = null;
		this.flag = 0;
	}

	/**
	 * Reflows a page that is already loaded; the task neither loads nor closes it and leaves the
	 * normal width and height unset.
	 */
	public PageCacheSizeTask(EMBPage page, int width, int fit_height) {
		this.doc = null;
		this.page_index = page.getmPageIdx();
		this.page = page;
		this.width = width;
		this.fit_height = fit_height;
		this.flag = 1 << 0;
	}

	/**
	 * Loads the page at index from doc, records its normal size, parses it fully, then measures
	 * the reflow.
	 */
	public PageCacheSizeTask(EMBDoc doc, int index, int width, int fit_height) {
		this.doc = doc;
		this.page = null;
		this.page_index = index;
		this.width = width;
		this.fit_height = fit_height;
		this.flag = 1 << 0;
	}

	@Override
	public PageSizeResult execute() {
		PageSizeResult result = new PageSizeResult();
		result.flag = flag;
		result.index = page_index;
		boolean isreflow = (flag & (1 << 0)) != 0;
		int ret = 0;
		if (isreflow) {
			EMBPage p = page;
			boolean needclosepage = false;
			
			if(p == null){
				if(doc == null){
					result.ret = -1;
					return result;
				}
				p = new EMBPage();
				ret = p.FePageLoad(doc, page_index);
				if(ret != 0){
					result.ret = -1;
					return result;
				}
				// From here on, every exit path closes the page this task opened.
				needclosepage = true;
				FnPoint point = p.FePageGetSize();
				if(point == null){
					p.FePageClose();
					result.ret = -1;
					return result;
				}
				result.width = point.x;
				result.height = point.y;
				ret = p.FePageStartParse(false);
				// 8: parsing not finished yet
				while (ret == 8) {
					ret = p.FePageContinueParse();
				}
				
				if(ret != 0){
					p.FePageClose();
					result.ret = ret;
					return result;
				}
			} else{
				// A supplied page skips measuring the normal size, so cacheNormalSize is cleared
				// to show that width and height were not filled.
				result.cacheNormalSize = false;
			}
			
			EMBReflow re = new EMBReflow(p);
			// The reflow page is destroyed after measuring whatever the parse returned; if
			// allocation fails, ret becomes -1 and nothing is destroyed.
			boolean success = re.FeReflowAllocPage();
			if(success){
				ret = re.FeReflowStartParse(width, fit_height);
				while(ret == 8){
					ret = re.FeReflowContinueParse();
				}
				// A parse that ends with a nonzero code keeps that code in ret and leaves
				// reflow_width and reflow_height unset.
				if(ret == 0){
					FnPoint point = re.FeReflowGetPageSize();
					if(point != null){
						result.reflow_width = point.x;
						result.reflow_height = point.y;
					} else{
						ret = -1;
					}
				}
				re.FeReflowDestroyPage();
			} else{
				ret = -1;
			}
			
			if(needclosepage){
				p.FePageClose();
			}
		} else {
			// Raw size path: the page is closed only if it loaded, and a load error code passes
			// straight to result.ret.
			EMBPage p = new EMBPage();
			ret = p.FePageLoad(doc, page_index);
			if (ret == 0) {
				FnPoint point = p.FePageGetSize();
				if (point != null) {
					result.index = page_index;
					result.width = point.x;
					result.height = point.y;
				} else {
					ret = -1;
				}
				p.FePageClose();
			}
		}

		result.ret = ret;
		return result;
	}

	@Override
	public int emb_compare(AEMBTask task) {
		if (task instanceof PageCacheSizeTask) {
			PageCacheSizeTask t = (PageCacheSizeTask) task;
			// Matching tasks score 3 and all others score 0; the match checks flag, page index and
			// width only.
			if(t.flag == flag && t.page_index == page_index && t.width == width){
				return 3;
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		// For example, index 4 reflowed at width 720 gives "page cache size task:4;reflow,720".
		StringBuilder sb = new StringBuilder("page cache size task:");
		sb.append(page_index);
		if ((flag & (1 << 0)) != 0) {
			sb.append(";reflow");
			sb.append(",");
			sb.append(width);
		}
		return sb.toString();
	}
}
