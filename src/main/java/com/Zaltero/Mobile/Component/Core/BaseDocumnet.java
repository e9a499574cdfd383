/*
 * Hosts a paged document inside an Android View, pairing a display state with native document,
 * page and reflow objects that are loaded and rendered by tasks queued on a shared background
 * service. Loading resets the view, picks a normal or reflow controller from the display flag,
 * registers this view for results and data callbacks, caps native memory, and queues an init task
 * whose success comes back through docLoadSuccess. Navigation, scaling, cropping and resizing all
 * update the shared DocDisplayState, then ask the active controller to clamp the start point and
 * rebuild the visible page list, loading any page whose data is missing. Out-of-memory events park
 * the open document in a backup field until recovery reloads it from its stored paths.
 */
package com.Zaltero.Mobile.Component.Core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Zaltero.Mobile.Component.DefaultDocHandler;
import com.Zaltero.Mobile.Component.XSinglePageController;
import com.Zaltero.Mobile.Component.YSingleReflowController;
import com.Zaltero.Mobile.ZalteroContext;
import com.Zaltero.Mobile.Monitor.IDataCallback;
import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Native.AbsEMB;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Native.EMBCallback;
import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBLib;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBReflow;
import com.Zaltero.Mobile.Task.EMB.AEMBTask;
import com.Zaltero.Mobile.Task.EMB.AutoCropTask;
import com.Zaltero.Mobile.Task.EMB.EmbInitTask;
import com.Zaltero.Mobile.Task.EMB.IPageTaskSelectToRun;
import com.Zaltero.Mobile.Task.EMB.PageInitTask;
import com.Zaltero.Mobile.Task.EMB.PageReflowRenderTask;
import com.Zaltero.Mobile.Task.EMB.PageReflowTask;
import com.Zaltero.Mobile.Task.EMB.PageViewTask;
import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;
import com.Zaltero.Mobile.Task.EMB.Result.IEMBHander;
import com.Zaltero.Mobile.Task.EMBHelperParameter;
import com.Zaltero.Mobile.Task.IEMBResultReciever;
import com.Zaltero.Mobile.Task.IEMBService;
import com.Zaltero.Mobile.Task.PageSize;
import com.Zaltero.Mobile.Task.STask.ATask;
import com.Zaltero.Util.Log;
import com.Zaltero.Util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class BaseDocumnet extends View implements IEMBResultReciever, IDataCallback{

	protected static final String tag = "DocumentView";
	public static final String trace_method = "method_trace";
	protected EMBDoc mDoc;
	protected EMBLib mLib;
	protected IDocObserver mObserver;
	protected DocDisplayState mDocDisplayState;
	protected final int priority = 0;
	protected IEMBService embservice;
	protected IDataMonitor embmonitor;
	/**
	 * True between on_oom_occur and on_oom_recover; while set, touch input is refused and
	 * background-state reports carry flag 1.
	 */
	protected boolean oom_happening = false;
	/**
	 * Set by load and cleared after the first docLoadSuccess, so the observer's DocLoadSuccess and
	 * the page-size preloading run once per load, not after each OOM reload.
	 */
	protected boolean isDocumentFirstOpen = false;
	/**
	 * Holds the open document while an out-of-memory episode is handled, so its file, font and
	 * password can be reused to reopen it, and its page count can still serve the cache trimmers.
	 */
	private EMBDoc oomBakeDoc = null;
	private Context mContext;
	/**
	 * Posted with a 1 s delay by changeDocumentScale in fake mode; removing it before each repost
	 * means only the last scale step of a burst triggers the full page-list rebuild.
	 */
	private Runnable scaleDelayRunnable = new Runnable() {
		
		@Override
		public void run() {
			controller.decidePageShowList(true);
		}
	};

	/**
	 * The drawer and controller are reset along with the document, so a reload starts with no
	 * pages kept from the previous document.
	 */
	protected void resetValue(){
		mDoc = null;
		oom_happening = false;
		drawer.reset();
		controller.reset();
	}
	
	/**
	 * Computes a native memory cap from free system memory minus the configured lib size minus the
	 * VM heap limit. Not positive gives half the heap limit; below the heap limit gives the mean
	 * of the two; larger is kept. Example: heap limit 256MB and 400MB left after lib size gives
	 * 144MB, then (144+256)/2 = 200MB.
	 */
	private void setLibMaxSize(){
		ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(minfo);
		long avail = minfo.availMem;
		long runtime_max = Runtime.getRuntime().maxMemory();
		System.out.println("avail\t"+(avail/(1024.0f*1024))+"MB");
		System.out.println("runtime_max\t"+(runtime_max/(1024.0f*1024))+"MB");
		long max = (avail - ZalteroContext.Configure.libsize);
		System.out.println("max - fixed\t"+(max/(1024.0f*1024))+"MB");
		max -= runtime_max;
		System.out.println("max - vm\t"+(max/(1024.0f*1024))+"MB");
		if (max<=0) {
			max = runtime_max/(long)2;
			System.out.println("max<=0\t"+(max/(1024.0f*1024))+"MB");
		}
		else if(max < runtime_max/(long)2){
			max = max/(long)2 + runtime_max/(long)2;
			System.out.println("max<runtime/2\t"+(max/(1024.0f*1024))+"MB");
		}else if(max<runtime_max){
			max = max/(long)2 + runtime_max/(long)2;
			System.out.println("max<runtime\t"+(max/(1024.0f*1024))+"MB");
		}
		Log.v(tag, " max size ="+(max/(1024.0f*1024))+"MB");
		EMBLib lib = new EMBLib();
		Log.v(tag, "setmax: "+max);
		// The cap goes to an int parameter, so values above Integer.MAX_VALUE are clipped before
		// the cast.
		lib.FeSetMemoryMAX((int)Math.min(max, Integer.MAX_VALUE));
	}
	
	/**
	 * Order matters: the state is reset first, the controller is chosen from the reflow bit of the
	 * display flag, and this view is registered as receiver and data callback before the service
	 * starts and the init task is queued.
	 */
	private void load(Activity act,DocDisplayState initstate,IDocObserver observer,EmbInitTask it){
		resetValue();
		isDocumentFirstOpen = true;
		mObserver = observer;
		mDocDisplayState = initstate;
		mDocDisplayState.setePub_Idx(0, 0, 0, 0);
		boolean isreflow = (initstate.getPageDisplayFlag()& PageSize.Reflow_Mask) != 0;
		if(isreflow){
			controller = default_reflow_controller;
		}else{
			controller = default_normal_controller;
		}
		handler = default_handler;
		drawer = default_drawer;
		ZalteroContext fc = ZalteroContext.getInstance(act);
		embservice = fc;
		embmonitor = fc.getEMBMonitor();
		// Registering as receiver lets the service hand task results, OOM events and cache-trim
		// requests back to this view.
		fc.registerReciever(this);
		embmonitor.setDataCallback(this);
		embservice.startEMBService();
		EMBCallback callback = new EMBCallback();
		callback.setIEMBCallback(new EMBCallback.IEMBCallback() {
			@Override
			public String setFontMapper(int charaset) {
				Log.v(tag, "AbsDocDraw setFontMapper charaset ="+charaset);
				String res = null;
				// The four listed charset codes all map to one fallback font path; any other code
				// returns null.
				switch(charaset){
				case 932:
					res = "/system/fonts/DroidSansFallback.ttf";
					break;
				case 936:
					res = "/system/fonts/DroidSansFallback.ttf";
					break;
				case 949:
					res = "/system/fonts/DroidSansFallback.ttf";
					break;
				case 950:
					res = "/system/fonts/DroidSansFallback.ttf";
					break;
				default:
					break;
				}
				return res;
			}
		});
		callback.setDRMCallback(new EMBCallback.IDRMCallback() {
			
			@Override
			public void DRM_GetRight(int right, int limit) {
			}
			
			@Override
			public String DRM_GetPassword() {
				// Credentials are read from the observer when the native side asks, so mObserver
				// must be set before the init task runs.
				return mObserver.getPassWord();
			}
			
			@Override
			public String DRM_GetDeviceSN() {
				return mObserver.DRM_GetDeviceSN();
			}
			
			@Override
			public String DRM_GetAccount() {
				return mObserver.getUserName();
			}
			
			@Override
			public int DRM_ErrorHandle(int errorcode) {
				return 1;
			}
			@Override
			public int DRM_GetLimit(String rangeStr, String account, String deviceSN) {
				int i= 0;
				if(rangeStr!=null){
					String beginDate = rangeStr.substring(0,rangeStr.lastIndexOf("-"));
					String endDate = rangeStr.substring(rangeStr.lastIndexOf("-")+1,rangeStr.length());
					String beginDateTime = dataTransfor(beginDate); 
					String endDateTime = dataTransfor(endDate);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
					String   CurrentDate = formatter.format(new Date());
					if((CurrentDate.compareTo(beginDateTime)<0)|| (CurrentDate.compareTo(endDateTime)>0)){
						i= 5;
					}
				}
				return i;
			}
		});
		setLibMaxSize();
		embservice.addEMBTask2EMBService(it, ZalteroContext.Priority_Normal);
	}
	/**
	 * Splits on '/' and zero-pads the second and third parts to two digits, keeping the first part
	 * as is, e.g. "Y/3/7" becomes "Y/03/07", so the parts line up for string comparison with a
	 * yyyy/MM/dd date.
	 */
	public String dataTransfor (String Time){
		String[]time= Time.split("/");
		String result =time[0]+"/" ;
		
			if(time[1].length()==1){
				result=result+"0"+ time[1]+"/";
			}else{
				result=result+ time[1]+"/";
			}
			if(time[2].length()==1){
				result=result+"0"+ time[2];
			}else{
				result=result+ time[2];
			}
		return result;
	}
	public void DRM_ErrorHandleEX(int err){
	};
	public void LoadDocument(Activity act,DocDisplayState initstate,IDocObserver callback,EmbInitTask it){
		load(act,initstate,callback,it);
	}
	/**
	 * Builds the init task from the file, font path and password, adding the observer's user name
	 * and password.
	 */
	public void LoadDocument(Activity act,DocDisplayState initstate,IDocObserver callback,String filename,String pwd,String fontpath){
		EmbInitTask it = new EmbInitTask(mContext,ZalteroContext.Configure.libsize,filename, fontpath,pwd, callback.getUserName(), callback.getPassWord());
		load(act,initstate,callback,it);
	}
	/**
	 * Called with the opened document, both on first load and after an OOM reload. Sets the view
	 * size into the state if it has none yet, then jumps to the saved page.
	 */
	protected void docLoadSuccess(EMBDoc doc) {
		mDoc = doc;
		Log.v(trace_method, "AbsDocBaseView docLoadSuccess");
		
		DocDisplayState state = mDocDisplayState;
		if(!state.viewStateSeted()){
			state.changeDisplayViewSize(getWidth(), getHeight());
		}

		int curpage_index = state.getCurrentPageIndex();
		
		if(AbsEMB.oom_times>2){
			AbsEMB.oom_times = 0;
			//after repeated oom, skip to the next page (or back to the first one from the last page)
			if(curpage_index<mDoc.FeDocGetPageCount()-1){
				jumpToPage(state.getCurrentPageIndex()+1,null);
			}else{
				jumpToPage(0,null);
			}
		}else{
			jumpToPage(state.getCurrentPageIndex(),null);
		}
		
		if(isDocumentFirstOpen){
			if(mObserver!=null){
				mObserver.DocLoadSuccess();
			}
			isDocumentFirstOpen = false;
			// Preloading page sizes around the current page only on first open avoids repeating it
			// after each reload.
			controller.loadMorePageSize(
					mDocDisplayState.getCurrentPageIndex(), 
					mDocDisplayState.getPageDisplayFlag());
		}
		System.out.println("out doc load");
	}
	/**
	 * Goes to a page in one of three ways: reuse the state of a view already in the drawer map;
	 * build a state from a known page size and lay out at once; or, with no size yet, install a
	 * placeholder state from index and flag and queue a page init task. Does nothing while no
	 * document is open, including during OOM handling.
	 */
	public void jumpToPage(int page_index,Point startPoint){
		if(mDoc!=null){
			DocDisplayState doc_state = mDocDisplayState;
			boolean chagePageIndex = (page_index != doc_state.getCurrentPageIndex());
			int flag = doc_state.getPageDisplayFlag();
			Map<Integer,PageView> map = drawer.getDrawMap();
			PageView view = map.get(page_index);
			if (view != null) {
				if (chagePageIndex) {
					doc_state.changeCurrentPage(view.getPageDisplayState());
				}
				if (startPoint != null) {
					controller.clampDocStateStartPoint(startPoint.x,
							startPoint.y);
				} else {
					controller.clampDocStateStartPoint(
							doc_state.getCurrentPageStartX(),
							doc_state.getCurrentPageStartY());
				}
				if (mObserver != null) {
					mObserver.onChangePageIndex(page_index);
				}
				controller.decidePageShowList(true);
			} else {
				PageSize size = embmonitor.getPageSizeByIndex(
						page_index, flag);
				if (size != null) {
					if (chagePageIndex) {
						PageDisplayState new_state = new PageDisplayState(
								size);
						doc_state.changeCurrentPage(new_state);
					}
					if (startPoint != null) {
						doc_state.changePageStartPoint(startPoint);
						controller.clampDocStateStartPoint(startPoint.x,
								startPoint.y);
					} else {
						controller.clampDocStateStartPoint(
								doc_state.getCurrentPageStartX(),
								doc_state.getCurrentPageStartY());
					}
					if (mObserver != null) {
						mObserver.onChangePageIndex(page_index);
					}
					controller.decidePageShowList(true);
				} else {
					if (chagePageIndex) {
						PageDisplayState new_state = new PageDisplayState(
								page_index, flag);
						doc_state.changeCurrentPage(new_state);
					}
					if (startPoint != null) {
						doc_state.changePageStartPoint(startPoint);
					}
					loadNewPage(page_index);
				}
			}
			// Runs in all three cases so data around the target page is requested even when that
			// page is already shown.
			controller.preloadMoreData(page_index, flag);
		}
	}
	public void release(){
		resetValue();
		if(embservice != null)
			embservice.stopEMBService();
	}
	@Override
	public void releaseEMBInBackground(){ 
		Log.v(tag, "AbsDocDraw releaseEMBInBackground");
		if(mLib!=null){
			mLib.FeMemDestroyMemory();
			mDoc = null;
			mLib = null;
		}
	}
	@Override
	public void on_oom_occur() {
		oomBakeDoc = mDoc;
		mDoc = null;
		Log.v(tag, "AbsDocDraw on_oom_occur,after exchange oomBakeDoc="+oomBakeDoc+",mDoc="+mDoc);
		oom_happening = true;
	}
	@Override
	public void on_oom_recover() {
		Log.v(tag, "AbsDocDraw on_oom_recover,oomBakeDoc="+oomBakeDoc);
		if (AbsEMB.OOM_Recovered)
		{
			if(oomBakeDoc !=null){
				// reload the backed-up document
				setLibMaxSize();

				EmbInitTask it = new EmbInitTask(
					mContext, 
					ZalteroContext.Configure.libsize, 
					oomBakeDoc.getmFilePath(),
					oomBakeDoc.getmFontPath(),
					oomBakeDoc.getmPwd(), 
					mObserver.getUserName(), 
					mObserver.getPassWord());
				embservice.addEMBTask2EMBService(it, ZalteroContext.Priority_Normal);
			}else{
				Log.e(tag, "oomBakeDoc == null");
				if(mObserver!=null)
					mObserver.onErrorOccur(-1,0);
			}
			oomBakeDoc = null;
			oom_happening = false;	
		}
		else
		{
			Log.v("suyu", "basedocument.on_oom_recover");
			mObserver.onErrorOccur(1,0);
			oomBakeDoc = null;
			oom_happening = false;
			AbsEMB.OOM_Recovered = true;
		}
	}
	@Override
	public void tidyEMBPageCache(Collection<EMBPage> pages,
			int max) {
		int cur = mDocDisplayState.getCurrentPageIndex();
		int count = 0;
		if(mDoc==null){
			count = oomBakeDoc.FeDocGetPageCount();
		}else{
			count = mDoc.FeDocGetPageCount();
		}
		// In Java (0-1)/2 is 0, so a max of 0 keeps only the current page.
		int radius = (max-1)/2;
		int low = Math.max(0, cur - radius);
		int upper = Math.min(count-1, cur + radius);
		int N = pages.size();
		final ArrayList<EMBPage> removeList = new ArrayList<EMBPage>(N);
		for (EMBPage temp : pages) {
			if(!(temp.getmPageIdx()>=low && temp.getmPageIdx()<=upper))
				removeList.add(temp);
		}
		N = removeList.size();
		for (int i = 0; i < N; i++) {
			pages.remove(removeList.get(i));
		}
		AEMBTask<EMBResult> task = new AEMBTask<EMBResult>() {

			@Override
			public EMBResult execute() {
				EMBResult result = new EMBResult();
				int ret = 0;
				result.ret = 0;
				// The task owns removeList; it closes each page and reports the last nonzero close
				// result, or 0.
				while (removeList.size()>0) {
					EMBPage rp = removeList.get(0);
					ret = rp.FePageClose();
					if(ret!=0)
						result.ret = ret;
					removeList.remove(0);
				}
				return result;
			}
		};
		embservice.addEMBTask2EMBService(task, ZalteroContext.Priority_Normal);
	}
	@Override
	public void tidyEMBReflowCache(Collection<EMBReflow> reflows,
			int max) {
		int cur = mDocDisplayState.getCurrentPageIndex();
		int count = 0;
		if(mDoc==null){
			count = oomBakeDoc.FeDocGetPageCount();
		}else{
			count = mDoc.FeDocGetPageCount();
		}
		int radius = (max-1)/2;
		int low = Math.max(0, cur - radius);
		int upper = Math.min(count-1, cur + radius);
		int N = reflows.size();
		final ArrayList<EMBReflow> removeList = new ArrayList<EMBReflow>(N);
		for (EMBReflow temp : reflows) {
			if(!(temp.getPageIndex()>=low && temp.getPageIndex()<=upper))
				removeList.add(temp);
		}
		N = removeList.size();
		for (int i = 0; i < N; i++) {
			reflows.remove(removeList.get(i));
		}
		AEMBTask<EMBResult> task = new AEMBTask<EMBResult>(){

			@Override
			public EMBResult execute() {
				EMBResult result = new EMBResult();
				result.ret = 0;
				int ret = 0;
				while (removeList.size()>0) {
					EMBReflow rp = removeList.get(0);
					ret = rp.FeReflowDestroyPage();
					if(ret != 0)
						result.ret = ret;
					removeList.remove(0);
				}
				return result;
			}
			
		};
		embservice.addEMBTask2EMBService(task,ZalteroContext.Priority_Normal);
	}
	
	/**
	 * Page tasks for pages farther than this from the current page are skipped unless those pages
	 * are being drawn.
	 */
	private final int max_allow_page_task_run_radius = 2;
	/**
	 * Page init runs at high priority so the page needed for display is opened before normal
	 * render and cleanup tasks.
	 */
	public void loadNewPage(int page_index){
		final EMBDoc doc = mDoc;
		if(doc != null)
		{
			PageInitTask pt = new PageInitTask(doc,page_index);
			pt.setPageTaskSelectListener(pageViewSelectRun);
			postTaskRun(pt,ZalteroContext.Priority_High);
		}
	}
	public void loadReflowPage(EMBPage page){
		if(mDoc!=null && page!=null){
			DocDisplayState state = mDocDisplayState;
			// The reflow width is measured in page units: e.g. a 1080 px view at page scale 1.5
			// reflows to 720.
			int width = (int) (state.getDocViewWidth()/state.getPageScale(true));
			PageReflowTask prt = new PageReflowTask(page, width, state.getDocViewHeight());
			postTaskRun(prt);
		}
	}
	public void postTaskRun(AEMBTask task){
		postTaskRun(task, ZalteroContext.Priority_Normal);
	}
	public void postTaskRun(AEMBTask task,int priority){
		embservice.addEMBTask2EMBService(task,priority);
	}
	// pages far from the current one and not being drawn are not run
	private IPageTaskSelectToRun pageViewSelectRun = new IPageTaskSelectToRun() {
		
		@Override
		public int selectedToExecute(int page_index) {
			int res = ATask.State_Code_DoIt;
			AbsDocDrawer d = drawer;
			Map<Integer,PageView> map = d.mDrawingMap;
			boolean beyound_runradius = 
					Math.abs(page_index - mDocDisplayState.getCurrentPageIndex())
					>max_allow_page_task_run_radius;
			boolean in_drawing_map =  map.containsKey(page_index);
			if(beyound_runradius && !in_drawing_map){
				res  = ATask.State_Code_Ignore;
			}
			return res;
		}
	};
	
	
	public int getDocumentPageCount(){
		// Returns -1 while no document is open, also during OOM handling.
		return (mDoc==null)?-1:mDoc.FeDocGetPageCount();
	}
	/**
	 * Returns the index of the first drawn view, in map iteration order, whose visible bounds
	 * contain the point, or -1.
	 */
	public int getPageIndexByPoint(int x,int y){
		AbsDocDrawer d = drawer;
		Map<Integer,PageView> map = d.getDrawMap();
		Collection<PageView> views = map.values();
		for (PageView v : views) {
			Rect r =v.getPageVisiableBoundRect();
			if(Util.pointInRect(x, y, r)){
				return v.getPageDisplayState().getPageIndex();
			}
		}
		return -1;
	}
	@Override
	public int getCurrentPageIndex(){
		return mDocDisplayState.getCurrentPageIndex();
	}
	public String getDocumentInfo(String tag){
		return (mDoc==null)?null:mDoc.FeDocGetMetaText(tag);
	}
	public long getDocumentPermission(){
		return (mDoc==null)?0:mDoc.FeDocGetPermissions();
	}
	
	/**
	 * Auto crop shows loading, discards uncropped page sizes, queues an init or auto-crop task for
	 * each drawn page and clears the drawing map so views are rebuilt from the new sizes. Manual
	 * crop only stores the rectangle and scale; any other flag re-clamps and rebuilds the page
	 * list.
	 */
	public void changeDocumentCrop(int crop_flag,FnRectF manual_orect,float manual_scale){
		DocDisplayState doc_state = mDocDisplayState;
		doc_state.setCropFlag(crop_flag);
		
		if(crop_flag == DocDisplayState.Crop_Flag_Auto){
			changeLoadingState(0, 1);
			embmonitor.deletePageSizeWithoutCrop();
			EMBPage p = null;
			Map<Integer,PageView> map = drawer.getDrawMap();
			for (Integer i : map.keySet()) {
				p = embmonitor.getPageByIndex(i);
				if(p == null){
					loadNewPage(i);
				}else{
					loadAutoCropRect(p);
				}
			}
			map.clear();
		}else if(crop_flag == DocDisplayState.Crop_Flag_Manual){
			doc_state.setManualCropRect(manual_orect, manual_scale);
		}else{
			controller.clampDocStateStartPoint(
					mDocDisplayState.getCurrentPageStartX(), 
					mDocDisplayState.getCurrentPageStartY());
			controller.decidePageShowList(true);
		}
	}
	
	/**
	 * Does nothing if the size is unchanged. In reflow mode the layout depends on width, so reflow
	 * pages, cached bitmaps, reflow sizes and drawn views are all discarded and the current page
	 * is reloaded; normal mode only resets the drawer and re-lays out.
	 */
	public void changeViewSize(int new_width,int new_height){
		System.out.println("changeViewSize");
		DocDisplayState state = mDocDisplayState;
		boolean isreflow = (state.getPageDisplayFlag()&PageSize.Reflow_Mask)!=0;
		int oldwidth = state.getDocViewWidth();
		int oldheight = state.getDocViewHeight();
		state.changeDisplayViewSize(new_width, new_height);
		AbsDocDrawer drawer = getDocDrawer();
		if(new_width!=oldwidth || new_height!=oldheight){
			if(isreflow){
				drawer.reset();
				embmonitor.clearAllReflowPages();
				embmonitor.clearAllCachedPageBitmap(true);
				embmonitor.clearReflowPageSizeByWidth(-1, true);
				Map<Integer, PageView> map = drawer.getDrawMap();
				map.clear();
				jumpToPage(state.getCurrentPageIndex(),null);
			}else{
				System.out.println("屏幕宽度\t"+mDocDisplayState.getDocViewWidth());
				System.out.println("原始宽度\t"+mDocDisplayState.getOrigWidth());
				System.out.println("显示宽度\t"+mDocDisplayState.getCurpageWidth());
				drawer.reset();
				controller.clampDocStateStartPoint(
						state.getCurrentPageStartX(),
						state.getCurrentPageStartY());
				controller.decidePageShowList(true);
			}
		}
	}
	/**
	 * The XOR acts only when the requested mode differs from the current one. The current page
	 * gets a fresh state at origin under flag 1 or 0, built from a known size when there is one,
	 * and the controller is swapped before the jump.
	 */
	public void changeReflowDisplay(boolean isreflow){
		DocDisplayState state = mDocDisplayState;
		boolean dis = (state.getPageDisplayFlag()&PageSize.Reflow_Mask)!=0;
		if(dis^isreflow){
			drawer.reset();
			int flag = isreflow?1:0;
			// Reflow pages are kept when entering reflow and cleared when leaving it; reflow sizes
			// are cleared both ways.
			if(!isreflow)
				embmonitor.clearAllReflowPages();
			embmonitor.clearReflowPageSizeByWidth(-1, false);
			PageSize size = embmonitor.getPageSizeByIndex(
					state.getCurrentPageIndex(), flag);
			if(size!=null){
				PageDisplayState st = new PageDisplayState(size);
				st.setPageStartPoint(0, 0);
				state.changeCurrentPage(st);
			}
			else{
				PageDisplayState st = new PageDisplayState(
						state.getCurrentPageIndex(), flag);
				st.setPageStartPoint(0, 0);
				state.changeCurrentPage(st);
			}
			if(isreflow){
				controller = default_reflow_controller;
			}else{
				controller = default_normal_controller;
			}
			jumpToPage(state.getCurrentPageIndex(),null);
		}
	}
	/**
	 * Runs each drawn view's drawPage on a 1x1 alpha-only bitmap, so nothing it draws reaches the
	 * screen.
	 */
	protected void fakePostPageTask(){
		Log.v(tag, "fake draw-----------");
		Map<Integer,PageView> map = drawer.getDrawMap();
		Collection<PageView> views = map.values();
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
		Canvas cache = new Canvas(b);
		if(views!=null){
			for (PageView view : views) {
				view.drawPage(cache, true,1);
			}
		}
	}
	/**
	 * Non-negative scales are clamped to the controller's range, e.g. 5 with a maximum of 4
	 * becomes 4; a negative scale is passed on unchanged. Cached bitmaps and reflow sizes are
	 * dropped since they depend on scale.
	 */
	public void changeDocumentScale(float new_scale,int new_startx,int new_starty,boolean fake){
		float max_scale = controller.getMaxScale();
		float min_scale = controller.getMinScale();
		if(new_scale>=0){
			if(new_scale>max_scale) new_scale = max_scale;
			else if(new_scale<min_scale) new_scale = min_scale;
		}
		System.out.println("1\t"+mDocDisplayState.getDocViewWidth());
		System.out.println("2\t"+mDocDisplayState.getOrigWidth());
		System.out.println("3\t"+mDocDisplayState.getCurpageWidth());
		DocDisplayState state = mDocDisplayState;
		state.changePageScale(new_scale);
		drawer.setEffectScale(-1,false);
		controller.clampDocStateStartPoint(new_startx, new_starty);
		boolean isreflow = (state.getPageDisplayFlag()&PageSize.Reflow_Mask)!=0;
		if(isreflow){
			embmonitor.clearAllReflowPages();
		}
		embmonitor.clearAllCachedPageBitmap(true);
		embmonitor.clearReflowPageSizeByWidth(-1, true);
		// Fake mode does a light page-list update and a dummy draw now, and leaves the full
		// rebuild to the debounced runnable one second later.
		if(fake){
			controller.decidePageShowList(false);
			fakePostPageTask();
			removeCallbacks(scaleDelayRunnable);
			postDelayed(scaleDelayRunnable, 1000);
		}
		else
			controller.decidePageShowList(true);
	}
	public void fitViewActualSize(){
		int width = this.getWidth();
		int height = this.getHeight();
		changeViewSize(width, height);
	}
	
	/**
	 * These field initializers run in each constructor before its body, so every view starts with
	 * the normal controller, the accelerated drawer and the default handler.
	 */
	protected AbsDocController default_normal_controller = new XSinglePageController(this);
	protected AbsDocController default_reflow_controller = new YSingleReflowController(this);
	protected AbsDocDrawer default_drawer=new DocAccelerateDrawer(this);
	protected AbsDocHandler default_handler = new DefaultDocHandler(this);
	protected AbsDocHandler handler = default_handler;
	protected AbsDocDrawer drawer=default_drawer;
	protected AbsDocController controller = default_normal_controller;
	
	/**
	 * Only the default changes; the active handler picks it up on the next load.
	 */
	public void setDocHandler(AbsDocHandler h){
		default_handler = h;
	}
	public void setDocDrawer(AbsDocDrawer d){
		default_drawer = d;
		drawer = d;
	}
	/**
	 * Becomes active at once only outside reflow; otherwise it is used when the view leaves reflow
	 * or loads again.
	 */
	public void setDocController(AbsDocController c){
		default_normal_controller = c;
		if(mDocDisplayState!=null && 
				!mDocDisplayState.isDocmentInReflowState()){
			controller = c;
		}
	}
	public void setReflowController(AbsDocController con){
		default_reflow_controller = con;
		if(mDocDisplayState!=null &&
				mDocDisplayState.isDocmentInReflowState()){
			controller = con;
		}
	}
	public AbsDocHandler getDocHandler(){
		return handler;
	}
	public AbsDocDrawer getDocDrawer(){
		return drawer;
	}
	public AbsDocController getDocController(){
		return controller;
	}
	public IDocObserver getDocObserver(){
		return mObserver;
	}
	public int getDocViewHeight(){
		return mDocDisplayState.getDocViewHeight();
	}
	public int getDocViewWidth(){
		return mDocDisplayState.getDocViewWidth();
	}
	public int getDocCurrentPageIndex(){
		return mDocDisplayState.getCurrentPageIndex();
	}
	public float getCurrentPageScale(boolean manualy){
		return mDocDisplayState.getPageScale(manualy);
	}
	public Parcelable outputDocDisplayStateParcelable(){
		return mDocDisplayState;
	}
	@Override
	public IEMBHander getEMBHandler() {
		return handler;
	}
	public BaseDocumnet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	public BaseDocumnet(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public BaseDocumnet(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(mDoc==null){
			drawBackground(canvas);
		}
		else if(mDocDisplayState!=null && mDocDisplayState.viewStateSeted() && mDocDisplayState.pageStateSeted()){
			drawer.drawDocument(canvas);
		}else{
			drawBackground(canvas);
		}
	}
	/**
	 * The observer's background bitmap is scaled to the observer's window size, with a new scaled
	 * bitmap made on each call; with no observer or no bitmap the view is filled gray.
	 */
	public void drawBackground(Canvas canvas){
		if(mObserver==null){
			canvas.drawColor(Color.GRAY);
		}else{
			Bitmap mBitmap = mObserver.getStdBackground();
			if(mBitmap==null){
				canvas.drawColor(Color.GRAY);
			}else{
				int width = mBitmap.getWidth();
				int height= mBitmap.getHeight();
				// 计算缩放率，新尺寸除原始尺寸  
				float scaleWidth =(float)mObserver.getWindowWidth()/width;
				float scaleHeight =(float)mObserver.getWindowHeight()/height;
				
				Matrix matrix = new Matrix();
				// 缩放图片动作
				matrix.postScale(scaleWidth, scaleHeight); 
				Bitmap bitmap = Bitmap.createBitmap(mBitmap,
						0, 0, width, height, matrix, true);
				canvas.drawBitmap(bitmap, 0, 0, null);
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are refused with no document or during OOM handling, so the controller never
		// acts on a missing document.
		if(mDoc==null || oom_happening){
			Log.e(tag, "onTouchEvent mDoc="+mDoc+",oom_happening="+oom_happening);
			return false;
		}
		return controller.onTouchEvent(event);
	}
	@Override
	public void onBackgroundWorkState(int state) {
		if(mObserver!=null){
			mObserver.backgroundLoading(state, oom_happening?1:0);
		}
	}
	public void changeLoadingState(int progress,int flag){
		if(mObserver!=null){
			mObserver.backgroundLoading(progress, flag);
		}
	}
	/**
	 * Walks the chain a render needs: open the page if missing; in reflow mode reflow it if
	 * needed, else render the reflow; in normal mode queue a page view task under the distance
	 * filter.
	 */
	public void viewPartNotRender(EMBHelperParameter param,boolean mustRefresh) {
		EMBPage p = embmonitor.getPageByIndex(param.pageindex);
		boolean isreflow = (param.flags & PageSize.Reflow_Mask)!=0;
		if (p == null) {
			loadNewPage(param.pageindex);
		} else {
			if(isreflow){
				EMBReflow r = embmonitor.getReflowByIndex(param.pageindex);
				if(r == null)
					loadReflowPage(p);
				else{
					PageReflowRenderTask prrt 
						= new PageReflowRenderTask(r,param);
					embservice.addEMBTask2EMBService(prrt, ZalteroContext.Priority_Normal);
				}
			}
			else{
				PageViewTask vt = new PageViewTask(param,p,mustRefresh,false);
				vt.setPageTaskSelectListener(pageViewSelectRun);
				embservice.addEMBTask2EMBService(vt,ZalteroContext.Priority_Normal);
			}
		}
	}
	public void onPageLoadSuccess(EMBPage page) {
		if(mObserver!=null){
			mObserver.pageLoadSuccess(page.getmPageIdx());
		}
	}

	/**
	 * The fixed value 400 is used as the render width and the height keeps the page aspect: a
	 * 600x800 page gives 800*400/600 = 533. Pages whose thumbnail would be taller than 3000 are
	 * skipped, and a cached thumbnail is reused unless mustRefresh is set.
	 */
	public void loadThumbnail(PageSize size, boolean mustRefresh) {
		if(size==null)
			return;
		EMBPage p = embmonitor.getPageByIndex(size.getPageIndex());
		if (p != null) {
			EMBHelperParameter param = new EMBHelperParameter();
			param.pageindex = size.getPageIndex();
			param.render_startx = 0;
			param.render_starty = 0;
			final int thumbnail_height = 400;
			int device_height = size.getPageDeviceHeight()*thumbnail_height/size.getPageDeviceWidth();
			if(device_height>3000)
				return;
			param.page_sizex = thumbnail_height;
			param.dib_sizex = thumbnail_height;
			param.page_sizey = device_height;
			param.dib_sizey = device_height;
			param.flags = 0;
			Bitmap b = embmonitor.getThumbnail(size);
			if(b==null || mustRefresh){
				PageViewTask vt = new PageViewTask(param,p,mustRefresh,true);
				vt.setPageTaskSelectListener(pageViewSelectRun);
				embservice.addEMBTask2EMBService(vt,ZalteroContext.Priority_Normal);
			}
		} else {
			// With the page not yet open, only the init task is queued; the thumbnail is not
			// rendered in this call.
			loadNewPage(size.getPageIndex());
		}
	}

	public void loadAutoCropRect(EMBPage page) {
		if(page!=null){
			AutoCropTask act = new AutoCropTask(page);
			embservice.addEMBTask2EMBService(act,ZalteroContext.Priority_Normal);
		}
	}

	@Override
	public int getRecieverFlag(int type) {
		switch(type){
		case Reciever_Flag_Document_Crop:
			return mDocDisplayState.getCropFlag();
		}
		return 0;
	}
}
