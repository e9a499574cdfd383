/*
 * Drives a native EPUB engine for the reader. loadDoc opens the package, applies the password and
 * cipher when the package is encrypted, loads the document, applies font, layout and CSS, and
 * walks the bookmark tree into the catalogue list. Reading keeps one loaded section and page
 * (curSection, sectionCurPage, sectionPageCount) and a pageInfoList of rendered previous, current
 * and next pages, with null at the book's ends; fillPageList builds it and back/pre slide it by
 * one page. Layout and style changes close the page and section, reapply settings, then rebuild
 * the list from the middle page's focus data. A PageThread posts a CALCULATE_PAGE message per
 * section and waits until calculateSectionPageCountFromIndex clears isCalculate, building the
 * global page ranges used for progress jumps, page numbers and titles.
 */
package cn.com.ixratra.sepreader.utils.zaltero;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.BookMark;
import cn.com.ixratra.sepreader.bean.CatalogueItem;
import cn.com.ixratra.sepreader.bean.PageInfo;
import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.bean.SearhItem;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.sepreader.ui.WSEpubView;
import cn.com.ixratra.sepreader.utils.HTMLDecoder;
import cn.com.ixratra.sepreader.utils.UrlUtil;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.zaltero.general.DpCharInfo;
import com.zaltero.general.DpNative;
import com.zaltero.general.EpubNative;
import com.zaltero.general.ObjectRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 处理Foxit SDK的逻辑
 *
 */
public class ZalteroEpubUtil extends ZalteroUtil{

	/**
	 * Handshake flag between PageThread and calculateSectionPageCountFromIndex: the thread sets it
	 * before posting each section and spins until the calculation clears it.
	 */
	private volatile boolean isCalculate = false;

	/**
	 * Replaced by a new PageThread in startPageCountThread, because a Java Thread can be started
	 * only once; set to null in releaseResourse, which isPageingStared allows for.
	 */
	private PageThread task;

	/**
	 * 初始化
	 * @param handler
	 */
	public ZalteroEpubUtil(Handler handler) {
		super(handler);
		// Created here but not started; startPageCountThread starts a fresh instance.
		task = new PageThread();
	}

	/** 
	 * 设置书籍信息
	 */
	public void setBook(Book book) {
		super.setBook(book);
		// The label holds Base64 focus data for a saved reading position; when it is null or
		// empty, data keeps its earlier value and openBook falls back to curSection.
		String str = book.getLable();
		if(str!=null&&!"".equals(str)) {
			data = Base64.decode(str, Base64.DEFAULT);
		}

	}
	/**
	 * 读取文档
	 */
	@Override
	public boolean loadDoc() {
		initRAM();
		// Without a module nothing else can be created, so loading fails at once.
		module = ZalteroRAMManager.getModule();
		ObjectRef section = null;
		boolean returnState = false; //定义标识

		if(module==null) {
			return false;
		}
		int ret = EpubNative.getModule(module);
		if (ret != 0) {
			Log.e("ZalteroUtil", "初始化SDK模块对象失败");
			return returnState;
		}
		/** 创建普通包文档对象 */
		stdPackage = EpubNative.createStdPackage();
		/** 加载普通包文档 */
		String pathname = book.getLocalURL();
		// Any nonzero status means the package did not load; it is released before returning
		// false.
		ret = EpubNative.loadEpubPackage(stdPackage,pathname);
		if(ret != 0){
			if(stdPackage != null)
				EpubNative.releasePackage(stdPackage);
			Log.e("ZalteroUtil", "load epub file error");
			return returnState;
		}
		/** 检测密码 */
		int s = EpubNative.getEncryptionStatus(stdPackage);
		switch(s)
		{
		case 1:		//已加密
		{
			byte[] password;
			int cipher;
			try {
				// A null password makes getBytes throw, which is caught here and turns into a load
				// failure.
				password = book.getPassword().getBytes();
				cipher = book.getCipher();
			} catch (Exception e) {
				return returnState;
			}
			boolean p = EpubNative.checkPassword(stdPackage, password);
			if(!p){
				Log.i("ZalteroUtil", "检测密码失败");
				return returnState;
			}
			EpubNative.getEncryptionString(stdPackage, 1);
			EpubNative.getEncryptionString(stdPackage, 11);
			// The security object is attached to the package before the password and cipher are
			// set on it; if attaching fails it is released and loading stops.
			stdSecurity = EpubNative.createStdSecurity();
			ret = EpubNative.setSecurity(stdPackage, stdSecurity);
			if(ret!=0){
				releaseSecurity(stdSecurity);
				return returnState;
			}
			EpubNative.setPassword(stdPackage, password);
			EpubNative.setCipher(stdPackage, cipher);
		}		break;
		case -1:			//未加密
			Log.i("ZalteroUtil", "文件未加密");
			break;
		default:
			Log.e("文件加密状态为：",""+s);
			break;
		}
		/** 创建文档对象 */
		document = new ObjectRef();
		/** 载入开始 */
		ret = EpubNative.startLoadingDoc(stdPackage, document);
		/** 载入继续 */
		while (ret == 8)
		{
			// Loading proceeds in steps: while the status is 8 the engine is called again with -1
			// until it returns something else.
			ret = EpubNative.continueLoadingDoc(document, -1);
		}
		// The font must be open before setDocLayoutParams, which passes it to the engine; CSS is
		// applied after layout.
		setFont();
		/** 设置排版参数 */
		setDocLayoutParams();
		setCss();
		/** 获取书籍章节总数 */
		sectionCount = DpNative.getSectionCount(document);
		if(sectionCount==0) {
			return returnState;
		}
		ArrayList<ObjectRef> list = new ArrayList<ObjectRef>();
		if(sectionCount>0) {
			// Builds the catalogue from the root (null parent; tier becomes 1). Availability
			// probing, which loads sections to count pages, runs only for book source 2.
			getChildCatalogue(null, 0,-1, null, list, book.getBookSource()==2 ? true : false,true);
		}
		//释放连续调用getChildCatalogue生成的章节索引对象
		for (int i = 0; i < list.size(); i++) {
			section = list.get(i);
			closeSection(section);
		}
		if(book.getBookSource()!=2) {
			// For other sources every section counts as readable; for source 2 the value is set by
			// getChildCatalogue when it finds a section with no pages.
			availableSectionCount = sectionCount;
		}
		returnState = true;
		return returnState;
	}

	/**
	 * 设置Foxit SDK使用的字体
	 */
	private void setFont() {
		font = DpNative.openFontFromPath(fontPath);
	}
	
	/**
	 * epub类型为每章节排版，所以不用初始化页面类型
	 */
    public void initPageInfoList(){}
	/**
	 * 释放包文档对象
	 */
	private void releasePackage(ObjectRef stdPackage) {
		if(stdPackage != null){
			EpubNative.unloadEpubPackage(stdPackage);
			EpubNative.releasePackage(stdPackage);
		}
	}
	/**
	 * 释放安全文档对象
	 */
	private void releaseSecurity(ObjectRef stdSecurity) {
		if(stdSecurity != null){
			EpubNative.releaseSecurity(stdSecurity);	
		}
	}

	/**
	 * 关闭字体对象
	 */
	protected void closeFont(ObjectRef font) {
		if(font != null){
			DpNative.closeFont(font);
		}
	}

	/**
	 * 关闭epub文档对象
	 */
	public void closeDoc() {
		if(document!=null) {
			EpubNative.closeDoc(document);
			document=null;
		}
	}

	/**
	 * 设置epub页面排版参数
	 */
	public void setDocLayoutParams() {
		// The layout area is the page size minus the view margins, so rendered content fits inside
		// them; 16 and 1 are passed to the engine unchanged.
		EpubNative.setDocLayoutParams(document, font, readerConfig.getFontsize(),
				pageWidth -WSEpubView.marginWidth ,pageHeight - WSEpubView.marginHeight,
				16, 
				1);
		// Page positions change with layout, so each catalogue item's page index is reset to -1
		// and its current flag cleared until calculateSectionPageCountFromIndex fills them in
		// again.
		int size = calist.size();
		if(size>0) {
			for(int i=0;i<size;i++) {
				CatalogueItem info = calist.get(i);
				info.setPageindex(-1);
				info.setCurPosition(false);
			}
		}		
	}

	/**
	 * 设置epub页面样式
	 */
	public void setCss() {
		String bg;
		String fg;
		// Night mode uses fixed colours; otherwise the user's background and font colours are
		// used.
		if(readerConfig.isNight()) {
			bg = "#15161a";
			fg = "#424951";
		}else {
			bg = readerConfig.getBgColorValue();
			fg = readerConfig.getFontColorValue();
		}
		// The body rule is appended after the configured CSS so its background and colour come
		// last in the user style string.
		String body = "body{background:"+bg+";color:"+fg+";}";

		String cssStyle = readerConfig.getCssStyle() + body ;
		EpubNative.setCSSStylesPriority(document, 1, 0, 2);
		EpubNative.setUserCSSStyles(document, cssStyle);
		EpubNative.applyCSSStyles(document);		
	}	

	/**
	 * 关闭Page对象
	 */
	@Override
	public void closePage(ObjectRef page) {
		if(page!=null) {
			DpNative.closePage(page);
		}
	}

	@Override
	public void closeSection(ObjectRef section) {
		if(section!=null) {
			DpNative.closeSection(document, section);
		}		
	}

	/**
	 * 获取章节对象
	 * @param action 章节相关数据
	 * @return epub的章节对象
	 */
	@Override
	public ObjectRef getSectionFromAction(ObjectRef action) {

		return DpNative.getSectionFromAction(document, action);
	}
	/**
	 * 根据章节索引获取章节对象
	 * @param pos 章节索引
	 * @return epub的章节对象
	 */
	public ObjectRef getSectionFromSectionIndex(int pos) {
		return DpNative.getSection(document, pos);
	}
	/**
	 *  加载章节信息
	 * @param section 章节对象
	 */
	@Override
	public void startLoadingSection(ObjectRef section) {
		int ret = DpNative.startLoadingSection(document, section, -1);
		while (ret == 8)
		{
			ret = DpNative.continueLoadingSection(document, section, -1);
		}		

	}
	/**
	 * 得到章节页数
	 * @param section 章节对象
	 * @return 页面总数
	 */
	@Override
	public int getSectionPageCount(ObjectRef section) {
		return DpNative.getSectionPageCount(document, section);
	}
	/**
	 * 加载页面数据
	 * @param section 章节对象
	 * @param sectionCurPage 具体某页数
	 * @return 页面对象
	 */
	public ObjectRef loadPage(ObjectRef section,int sectionCurPage) {
		return DpNative.loadPage(document, section, sectionCurPage);
	}
	/**
	 * 开始渲染位图
	 * @param bmp 位图对象
	 */
	@Override
	public void startRenderingPage(Bitmap bmp) {
		matrix = new Matrix();
		// The render rectangle starts at the origin and is only the content area; the bitmap from
		// displayPage is the full page size.
		rect = new Rect(0, 0, pageWidth - WSEpubView.marginWidth, pageHeight - WSEpubView.marginHeight);
		DpNative.getPageDisplayingMatrix(page, rect, 0,matrix);
		// Renders the field page into bmp through the field renderer; while the status is 8 the
		// render is continued, then it is stopped.
		int ret = DpNative.startRenderingPage(bmp, page, matrix, 0, null, -1,renderer);
		matrix.postTranslate(WSEpubView.marginWidth/2, WSEpubView.marginHeight/2);
		while (ret == 8)
		{
			ret = DpNative.continueRenderingPage(renderer, -1);
		}
		stopRenderingPage(renderer);

	}

	/**
	 * 停止渲染位图
	 */
	@Override
	public void stopRenderingPage(ObjectRef renderer) {
		DpNative.stopRenderingPage(renderer);
	}

	/**
	 * 展现页面
	 * @return 具体某一页位图
	 */
	@Override
	public Bitmap displayPage() {
		Bitmap bmp = createBitmap(pageWidth, pageHeight);
		startRenderingPage(bmp);
		return bmp;
	}
	/**
	 * 下一页
	 */
	@Override
	public void nextPage() {
		// Does nothing only on the last page of the last section; e.g. with sectionCount 3,
		// curSection 2, sectionCurPage 4 and sectionPageCount 5 neither side holds.
		if(curSection<sectionCount-1||sectionCurPage<sectionPageCount-1){
			if(sectionCurPage<sectionPageCount-1){
				sectionCurPage++;	
			}else if(curSection<sectionCount-1) {
				// Crossing into the next section closes the old section object and loads the new
				// one to learn its page count before page 0 is loaded.
				curSection++;
				sectionCurPage = 0;
				closeSection(section);
				section = getSectionFromSectionIndex(curSection);
				startLoadingSection(section);
				sectionPageCount = getSectionPageCount(section);
			}
			closePage(page);
			page = loadPage(section,sectionCurPage);			
		}
	}

	/**
	 * 上一页
	 */
	@Override
	public void prePage() {
		// On the first page of the first section neither branch runs, yet the page is still closed
		// and reloaded at the same position.
		if(sectionCurPage>0) {
			sectionCurPage--;
		}else if(curSection>0) {
			curSection--;
			closeSection(section);
			section = getSectionFromSectionIndex(curSection);
			startLoadingSection(section);
			sectionPageCount = getSectionPageCount(section);
			// Moving back across a section boundary lands on the last page of the previous
			// section.
			sectionCurPage = sectionPageCount-1;
		}
		closePage(page);
		page = loadPage(section,sectionCurPage);		
	}	
	
	/**
	 * 打开epub书籍
	 */
	@Override
	public void openBook() {
		if(data!=null) {
			// Resumes from saved focus data: the action gives both the section and the page within
			// it once the section is loaded.
			ObjectRef action = getActionFromFocus(data);
			section = getSectionFromAction(action);
			curSection = getSectionIndex(section);
			startLoadingSection(section);
			sectionPageCount = getSectionPageCount(section);
			sectionCurPage = getPageIndexFromAction(action, section);
			releaseAction(action);
		}else {
			// Without focus data the section at curSection is used and sectionCurPage keeps its
			// current value.
			section = getSectionFromSectionIndex(curSection);
			startLoadingSection(section);
			sectionPageCount = getSectionPageCount(section);
		}
		// A section with no pages is reported to the UI as a damaged book and the page list is not
		// filled.
		if(sectionPageCount<=0) {
			Message msg = handler.obtainMessage();
			msg.what = ReadWindowEvent.EXCEPTION;
			msg.obj = "图书已损坏，打开失败";
			msg.sendToTarget();
			return;
		}else {
			fillPageList();
		}
	}

	/**
	 * 获取章节目录
	 * @param object 父级项目的对象
	 * @param tier 层级
	 * @param preSectionIndex 前一章节的索引
	 * @param preSection 前一章节的对象
	 * @param list 保存章节对象集合
	 * @param isTry 标识是否尝试打开
	 * @param isAvailable 标识章节是否可用
	 */
	public void getChildCatalogue(ObjectRef object,int tier,int preSectionIndex,ObjectRef preSection,ArrayList<ObjectRef> list,boolean isTry,boolean isAvailable) {
		// Recursive preorder walk: each child bookmark becomes a CatalogueItem appended to calist
		// before its own children are visited.
		tier++;
		int count=DpNative.countBookmarkChildren(document,object);	
		for(int i=0;i<count;i++)
		{
			CatalogueItem item = new CatalogueItem();
			ObjectRef o=DpNative.getBookmarkChild(document, object, i);

			String title=DpNative.getBookmarkTitle(document,o);	
			Log.e("title:",""+title);
			int sectionIndex = 0;
			ObjectRef section = null;
			if(null!=title)
			{
				
				item.setTitle(title);
				item.setType("epub");
				item.setTier(tier);
				item.setIndex(i);
				ObjectRef action=getBookmarkAction(o);
				int atype=getActionType(action);
				int pageCount=0;
				switch(atype)
				{
				// Only action type 2 resolves to a section; other actions leave the item with
				// section index 0 and no object reference.
				case 2:
					 section = getSectionFromAction(action);
					list.add(section);
					sectionIndex = getSectionIndex(section);
					// The previous section is closed only when this entry points to a different
					// section; entries in the same section reuse its page count.
					if(preSectionIndex != sectionIndex)
						closeSection(preSection);
					if(isTry) {
						if(!isAvailable) {
							item.setAvailable(false);
						}else {
							item.setAvailable(true);
							if(preSectionIndex != sectionIndex) {
								startLoadingSection(section);
								pageCount = getSectionPageCount(section);
							}else {
								pageCount = getSectionPageCount(preSection);
							}
						}						
						// The first section found with no pages sets availableSectionCount to its
						// index, and every later sibling in this loop and all their children are
						// marked unavailable; the change does not reach the caller's remaining
						// siblings.
						if(pageCount<=0&&isAvailable){
							availableSectionCount = sectionIndex;
							item.setAvailable(false);
							isAvailable = false;
						}
					}else {
						item.setAvailable(true);
					}
					item.setSectionIndex(sectionIndex);
					item.setmObjectRef(o);
					break;
				default:
					Log.i("ActionType:", "其他类型");
					break;
				}
				releaseAction(action);
			}			
			int size = calist.size();
			if(size>=0) {
				// Position is the item's index in calist, e.g. the fourth item added gets 3.
				item.setPosition(size);
			}
			calist.add(item);			
			if(o!=null) {
				// Passes this entry's section index and section down so a child pointing into the
				// same section reuses it instead of reloading it.
				getChildCatalogue(o,tier,sectionIndex,section,list,isTry,isAvailable);
			}
		}

	}

	/**
	 * 屏幕信息改变时调用
	 */
	@Override
	public void screenChanged() {
		closePage(page);
		closeSection(section);
		// Layout must be reapplied before the action is resolved so the page index is computed for
		// the new screen size.
		setDocLayoutParams();
		if (data == null) {
			// With no saved focus, the middle list entry (the page on screen) supplies the
			// position; the list must hold at least two entries here.
			PageInfo pageinfo = pageInfoList.get(1);
			data = pageinfo.getData();
		}
		clearPageList();

		ObjectRef action = getActionFromFocus(data);
		section = getSectionFromAction(action);
		curSection = getSectionIndex(section);
		startLoadingSection(section);
		sectionPageCount = getSectionPageCount(section);
		sectionCurPage = getPageIndexFromAction(action, section);
		releaseAction(action);

		fillPageList();
	}
	/**
	 * 更换背景颜色
	 */
	@Override
	public void backgroundChanged() {	
		closePage(page);
		closeSection(section);
		setCss();
		// refreshPageList restores the position from the page on screen after the style change,
		// then the list is rendered again.
		refreshPageList();
		fillPageList();
	}

	/**
	 * 更换字号
	 */
	@Override
	public void fontChanged() {
		// isFontChangeEnd stays false while the relayout and rerendering run.
		isFontChangeEnd = false;
		closePage(page);
		closeSection(section);
		setDocLayoutParams();
		refreshPageList();
		fillPageList();
		isFontChangeEnd = true;
	}
	/**
	 * 根据目录跳转
	 */
	@Override
	public void catalogueIntent(Object o) {
		ObjectRef ref = (ObjectRef)o;
		ObjectRef action=getBookmarkAction(ref);
		int atype=getActionType(action);
		// Only type 2 actions jump; other bookmark types leave the current position untouched.
		switch(atype)
		{
		case 2:
			// Clearing data makes a later screenChanged take the position from the page on screen
			// rather than an older saved focus.
			this.data = null;
			closePage(page);
			closeSection(section);
			clearPageList();
			section = getSectionFromAction(action);
			curSection = getSectionIndex(section);
			startLoadingSection(section);
			sectionPageCount = getSectionPageCount(section);
			sectionCurPage = getPageIndexFromAction(action, section);
			releaseAction(action);				
			fillPageList();
			
			// While the paging thread runs the page ranges are incomplete, so curPage is
			// recomputed only once it has finished.
			if(!isPageingStared()) {
				getCurPage();
			}

			break;
		default:
			break;
		}

	}
	/**
	 * 根据书签跳转
	 */
	@Override
	public void bookmarkIntent(Object o) {
		BookMark bookmark = (BookMark)o;
		// The bookmark's stored position is the focus data captured by createPageInfo, so it
		// survives layout changes.
		byte[] data = bookmark.getPos();
		ObjectRef action = getActionFromFocus(data);				
		this.data = null;
		closePage(page);
		closeSection(section);
		clearPageList();
		section = getSectionFromAction(action);
		curSection = getSectionIndex(section);
		startLoadingSection(section);
		sectionPageCount = getSectionPageCount(section);
		sectionCurPage = getPageIndexFromAction(action, section);
		releaseAction(action);
		fillPageList();
		if(!isPageingStared()) {
			getCurPage();
		}		
		
	}
	/**
	 * 根据搜索结果跳转
	 */
	@Override
	public void searchIntent(Object o) {
		SearhItem item = (SearhItem)o;
		int sectionIndex = item.getIndexOfSection();		
		int pageIndex = item.getIndexOfPage();
		this.data = null;
		closePage(page);
		closeSection(section);
		clearPageList();
		// Search results store a section and page index, so the page index is used as is and
		// refers to the layout in effect when the search ran.
		section = getSectionFromSectionIndex(sectionIndex);
		curSection = sectionIndex;
		startLoadingSection(section);
		sectionPageCount = getSectionPageCount(section);
		sectionCurPage = pageIndex;
		fillPageList();
		if(!isPageingStared()) {
			getCurPage();
		}
	}
	/**
	 *  根据进度条跳转
	 */
	public void progressIntent(int progress) {
		Log.e("跳转到：", ""+progress);
		int start = 0;
		int end = 0;
		int sectionIndex = 0;
		int pageIndex = 0;
		// progress is a global page index; each SectionInfo holds a section's inclusive start and
		// end page, e.g. ranges [0,9] for section 0 and [10,24] for section 1 map progress 12 to
		// section 1, page 2.
		int size = getSectionList().size();
		if(size>0) {
			for(int i=0;i<size;i++) {
				SectionInfo info = getSectionList().get(i);
				start = info.getStartPageIndex();
				end = info.getEndPageIndex();
				if(progress>=start&&progress<=end) {
					sectionIndex = info.getSectionIndex();      //progress是页码，获取该页面对应的章节索引      
					pageIndex = progress-start;                 //在获取该页面在该章节中处于哪一页，最终实现页面的跳转
				}							
			}
			// If no range matches, the jump goes to section 0, page 0.
			closePage(page);
			clearPageList();
			sectionCurPage = pageIndex;
			// When the target is in the loaded section only the page index changes; otherwise the
			// old section is closed and the new one loaded.
			if (curSection != sectionIndex) {
				closeSection(section);
				curSection = sectionIndex;
				section = getSectionFromSectionIndex(curSection);
				startLoadingSection(section);
				sectionPageCount = getSectionPageCount(section);
			}
			fillPageList();
			data = null;
			if(!isPageingStared()) {
				getCurPage();
			}
		}
	}
	/**
	 * 开启计算页数的线程
	 */
	public void startPageCountThread() {
		// Pending calculation requests are dropped and the old thread is told to stop, then this
		// method spins until it exits before starting a new one.
		handler.removeMessages(ReadWindowEvent.CALCULATE_PAGE);
		setPaging(false);
		task.interrupt();	
		int i=0;
		while(task.isAlive()) {
			i++;
		}
		try {
			task = null;
			task = new PageThread();
			task.start();
		}catch (Exception e) {
			e.toString();
		}		
	}
	/**
	 * 清空章节对象集合
	 */
	private synchronized void clearSectionlist() {
		getSectionList().clear();
		
	}
	/**
	 * 获取页面相关信息
	 * @param bitmap 位图对象
	 * @return 页面相关信息对象
	 */
	public PageInfo createPageInfo(Bitmap bitmap) {
		PageInfo pageinfo = new PageInfo();
		pageinfo.setSectionIndex(curSection);
		pageinfo.setSectionPageIndex(sectionCurPage);
		pageinfo.setSectionPageCount(sectionPageCount);
		pageinfo.setBitmap(bitmap);
		// Focus data for the point and radius on this page identifies the position independently
		// of layout; it is later used to restore the position and as the bookmark key.
		pageinfo.setData(getFocusData(page, point, radius));
		pageinfo.setTitle(getTitile(curSection));
		pageinfo.setZalteroUtil(this);
		return pageinfo;
	}
	/**
	 * 根据具体对象获取该页面的文字内容
	 * @param pageinfo
	 * @return 页面文字内容
	 */
	private String getPageTxt(PageInfo pageinfo) {
		int sectionCurPage = pageinfo.getSectionPageIndex();
		// Opens its own section and page so the reader's current section and page are left
		// untouched; both are closed before returning.
		ObjectRef section = getSectionFromSectionIndex(pageinfo.getSectionIndex());
		startLoadingSection(section);
		ObjectRef page = loadPage(section,sectionCurPage);
		DpCharInfo minfo = new DpCharInfo();
		int charcount = DpNative.getCharCount(page);
		int preIndex = 0;
		String word = "";
		if(charcount>0) {
			if(charcount>40) {
				preIndex = DpNative.getCharIndexAtPos(page, point, radius);
				// Takes up to 40 characters starting at the character at point; each code point
				// goes through a numeric HTML entity, e.g. 65 becomes "&#65;" and decodes to "A".
				for(int i=preIndex;i<preIndex+40&&i<charcount;i++) {
					DpNative.getCharInfo(page, i, minfo);			
					int unicode = minfo.unicode;
					String entity = "&#"+unicode+";";
					String tmp = HTMLDecoder.decode(entity);
					word=word+tmp;				
				}
			}else {
				preIndex = DpNative.getCharIndexAtPos(page, point, radius);
				for(int i=preIndex;i<charcount;i++) {
					DpNative.getCharInfo(page, i, minfo);			
					int unicode = minfo.unicode;
					String entity = "&#"+unicode+";";
					String tmp = HTMLDecoder.decode(entity);
					word=word+tmp;
				}
			}
		}else if(charcount<=0){
			// A page with no characters gets a fixed placeholder text instead.
			word = "图片";
		}
		closePage(page);
		closeSection(section);
		return word;
	}
	/**
	 * 往后翻页
	 */
	@Override
	public void back() {
	    // Moves forward one page. The engine's page has to be at the last rendered slot first:
	    // after a pre() it sits at the first slot, so it advances one step if that slot is the
	    // null start marker and two steps otherwise.
	    if (pageTag!=PageTag.LASTPAGE) {
			this.data = null;
			if (turnPage==TurnPageState.PRE) {
			    if (pageTag==PageTag.FIRSTPAGE) {
					for(int i=0;i<1;i++) {
						nextPage();
					}
				}else {
					for(int i=0;i<2;i++) {
						nextPage();
					}
				}		    
			}
			// On the last page of the last readable section a null end marker is appended instead
			// of a rendered page.
			if ((curSection==availableSectionCount-1)&&(sectionCurPage==sectionPageCount-1)) {
				pageInfoList.addLast(null);
				setPageTag(PageTag.LASTPAGE);
			}else {
				nextPage();
				pageInfoList.addLast(createPageInfo(displayPage()));
				setPageTag(PageTag.MIDDLEPAGE);
			}
			PageInfo pageinfo = pageInfoList.getFirst();
			if (pageinfo!=null) {
				pageinfo.getData();
				Bitmap bitmap = pageinfo.getBitmap();
				if(bitmap!=null&&!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			// Dropping the first entry keeps the list at three slots, e.g. [p4,p5,p6] becomes
			// [p5,p6,p7]; its bitmap was recycled just above.
			pageInfoList.removeFirst();
			if(!isPageingStared()) {
				curPage++;
			}

			setTurnPage(TurnPageState.BACK);
		}

	}
	/**
	 * 往前翻页
	 */
	@Override
	public void pre() {
		if(pageTag!=PageTag.FIRSTPAGE) {//页面不属于第一页
			this.data = null;
			if(turnPage==TurnPageState.BACK) {
				// isLast is set only by fillPageList's last-page branch, which leaves the engine
				// on the page before the end; in that case it is already at the first slot and no
				// step back is needed, while reaching the end through back() leaves it one page
				// further on.
				if(pageTag==PageTag.LASTPAGE) {//页面属于最后一页
					if(!isLast){
						for(int i=0;i<1;i++) {
							prePage();
						}
					}
					isLast = false;
				}else {
					for(int i=0;i<2;i++) {
						prePage();
					}
				}				
			}
			// On the first page of the book a null start marker is prepended instead of a rendered
			// page.
			if((curSection==0)&&(sectionCurPage==0)) {
				pageInfoList.addFirst(null);
				setPageTag(PageTag.FIRSTPAGE);
			}else {
				prePage();
				pageInfoList.addFirst(createPageInfo(displayPage()));
				setPageTag(PageTag.MIDDLEPAGE);
			}	
			PageInfo pageinfo = pageInfoList.getLast();
			if (pageinfo!=null) {
				pageinfo.getData();
				Bitmap bitmap = pageinfo.getBitmap();
				if(bitmap!=null&&!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			// Drops the last entry so the list keeps three slots, with the engine now on the new
			// first slot.
			pageInfoList.removeLast();
			if(!isPageingStared()) {
				curPage--;
			}
			setTurnPage(TurnPageState.PRE);
		}

	}
    /**
     * 清空页面集合
     */
	@Override
	public void clearPageList() {
		PageInfo pageinfo = null;
		Bitmap bitmap = null;
		Iterator<PageInfo> it = pageInfoList.iterator();	
		// Every bitmap is recycled before the list is cleared; null end markers are skipped.
		while(it.hasNext()) {
			pageinfo = it.next();
			if (pageinfo!=null) {
				bitmap = pageinfo.getBitmap();
				pageinfo.getData();
				if(bitmap!=null&&!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}			
		}
		pageInfoList.clear();
	}

	protected void refreshPageList() {		
		// The middle entry's focus data fixes the position, and the list is cleared before the
		// section is resolved again under the new settings; the caller then calls fillPageList.
		PageInfo pageinfo = pageInfoList.get(1);
		byte[] data = pageinfo.getData();
		clearPageList();
		ObjectRef action = getActionFromFocus(data);
		section = getSectionFromAction(action);
		curSection = getSectionIndex(section);
		startLoadingSection(section);
		sectionPageCount = getSectionPageCount(section);
		sectionCurPage = getPageIndexFromAction(action, section);
		releaseAction(action);
	}
	/**
	 * 根据传入的章节索引获取章节对应的标题
	 * @param index 章节索引
	 * @return 获取章节标题
	 */
	private String getTitile(int index) {
		String title = book.getBookName();
		int size = calist.size();
		if(size>0) {
			CatalogueItem info = null;
			// Returns the title of the first catalogue item for this section, or the book name
			// when there is none.
			for(int i=0;i<size;i++) {
				info = calist.get(i);
				int sectionindex = info.getSectionIndex();
				if(index == sectionindex){			
					title = info.getTitle();
					break;
				}						
			}		
		}

		return title;
	}
	/**
	 * 通过该页码找到该页码对就的章节标题
	 * @param pageIndex 页码索引
	 * @return 获取章节标题
	 */
	public String getCatalogueTitle(int pageIndex) {
		String str = book.getBookName();
		int start = 0;
		int end = 0;
		int sectionIndex = 0;
		// Finds the page range containing pageIndex, as in progressIntent, and returns the book
		// name when no range matches.
		int size = getSectionList().size();
		if(size>0) {
			for(int i=0;i<size;i++) {
			SectionInfo info = getSectionList().get(i);
	        start = info.getStartPageIndex();
			end = info.getEndPageIndex();
			if(pageIndex>=start&pageIndex<=end) {
				sectionIndex = info.getSectionIndex();
				str = getTitile(sectionIndex);
				break;
				
			}			
		}
	}
		return str;
	}
	/**
	 * 填充页面集合
	 */
	public void fillPageList() {
		// Loads the current page, then renders three slots: at the book's start [null, p0, p1]
		// with the engine left on p1; at the last readable page [L-1, L, null] with the engine on
		// L-1 and isLast set; otherwise [c-1, c, c+1] with the engine on c+1.
		page = loadPage(section,sectionCurPage);
		if((curSection<=0)&&(sectionCurPage<=0)) {
			pageInfoList.addFirst(null);
			pageInfoList.addLast(createPageInfo(displayPage()));
			nextPage();
			pageInfoList.addLast(createPageInfo(displayPage()));
			setPageTag(PageTag.FIRSTPAGE);
		}else if((curSection==availableSectionCount-1)&&(sectionCurPage==sectionPageCount-1)) {
			pageInfoList.addFirst(createPageInfo(displayPage()));
			prePage();
			pageInfoList.addFirst(createPageInfo(displayPage()));
			pageInfoList.addLast(null);
			setPageTag(PageTag.LASTPAGE);
			isLast = true;
		}else {
			prePage();
			pageInfoList.addFirst(createPageInfo(displayPage()));
			nextPage();
			pageInfoList.addLast(createPageInfo(displayPage()));
			nextPage();
			pageInfoList.addLast(createPageInfo(displayPage()));
			setPageTag(PageTag.MIDDLEPAGE);
		}
		// Records that the list was last built moving forward, which back() and pre() use to know
		// where the engine's page sits.
		setTurnPage(TurnPageState.BACK);
	}
	/**
	 * 通过传入PageInfo对象创建BookMark对象
	 * @param pageinfo 页面信息实体对象
	 * @return 书签实体对象
	 */
	@Override
	protected BookMark createBookMark(PageInfo pageinfo) {
	    BookMark bookmark = new BookMark();
	    String date = WSHerlper.getLastDate();
	    bookmark.setTimeOfRecord(date);
	    bookmark.setIndexOfSection(pageinfo.getSectionIndex());
	    bookmark.setIndexOfPage(pageinfo.getSectionPageIndex());
	    bookmark.setFontsize(readerConfig.getFontsize());
	    bookmark.setPos(pageinfo.getData());
	    // The bookmark text is the excerpt at point from the bookmarked page, read through its own
	    // section and page.
	    bookmark.setText(getPageTxt(pageinfo));
		return bookmark;
	}
	/**
	 * 添加书签
	 * @param handler 更新UI的Handler
	 * @param pageinfo 页面相关信息
	 * @param pageindex 页面总数
	 */
	@Override
	public void addBookMark(Handler handler, PageInfo pageinfo, int pageindex) {
		boolean tags = false;
		Message msg = null;
		byte[] data = pageinfo.getData();
		// Toggles a bookmark: positions are compared as Base64 strings of the focus data; a match
		// is removed with a DELETE_BOOKMARK message, otherwise a new one is added with
		// ADD_BOOKMARK. Pages with no focus data are ignored.
		if(data!=null) {
			int size = blist.size();
			if(size>0) {
				BookMark bookmark = null;
				for(int i=0;i<size;i++) {
					bookmark = blist.get(i);
					byte[] data2 = bookmark.getPos();
					String str1 = Base64.encodeToString(data2, Base64.DEFAULT);
					String str2 = Base64.encodeToString(data, Base64.DEFAULT);
					if(str1.equals(str2)) {
						msg = handler.obtainMessage();
						msg.what = ReadWindowEvent.DELETE_BOOKMARK;
						handler.sendMessage(msg);
						blist.remove(i);
						tags = true;
						break;
					}
				}
				if(!tags) {
					msg = handler.obtainMessage();
					msg.what = ReadWindowEvent.ADD_BOOKMARK;
					handler.sendMessage(msg);
					blist.add(createBookMark(pageinfo));
				}
			}else {
				msg = handler.obtainMessage();
				msg.what = ReadWindowEvent.ADD_BOOKMARK;
				handler.sendMessage(msg);
				blist.add(createBookMark(pageinfo));				
			}
		}
	}
	
	/**
	 * 判断当前页面是否是书签
	 * @param pageinfo 页面信息实体对象
	 * @param pageindex 当前页面位于章节中的页码索引
	 * @return 页面是否是书签，true表示当前页为书签，false表示当前页不为书签
	 */
	@Override
	public boolean bookmarkIsAdd(PageInfo pageinfo,int pageindex) {
		boolean tags = false;
		byte[] data = pageinfo.getData();
		// Uses the same Base64 comparison as addBookMark; pageindex does not affect the result.
		if(data!=null) {
			int size = blist.size();
			
				if(size>0) {
					BookMark bookmark = null;
					byte[] data2;
					String str1 = null;
					String str2 = null;
					for(int i=0;i<size;i++) {
						bookmark = blist.get(i);
						data2 = bookmark.getPos();
						str1 = Base64.encodeToString(data2, Base64.DEFAULT);
						str2 = Base64.encodeToString(data, Base64.DEFAULT);	
						if(str1.equals(str2)) {
							tags = true;
							break;	
						}
					}

				}							
			}

		return tags;	
	}
    /**
     * 释放所有资源
     */
	@Override
	public void releaseResourse() {	
	    // Releases in order page, section, font, security, document, then package; the thread is
	    // stopped afterwards by clearing the paging flag, interrupting, and spinning until it
	    // exits.
	    closePage(page);
		closeSection(section);
		closeFont(font);	
		releaseSecurity(stdSecurity);
		closeDoc();
		releasePackage(stdPackage);
		if(task!=null) {
			setPaging(false);
			task.interrupt();
			int i=0;
			while(task.isAlive()) {
				i++;
				LogUtil.i(""+i);
			}
			task = null;
		}

	}
	/**
	 * 搜索功能
	 */
	@Override
	public List<SearhItem> search(String arg) {
		searchList.clear();
		if(!isStopSearch) {
			String preword = "";
			String subword = "";
			String word = "";
			String tmp = "";
			int endindex = 0;
			int strindex = 0;
			int charPos = 0;
			int nextPos = 0;	
			int mcharcount = 0;
			int msectionPageCount = 0;
			DpCharInfo info = new DpCharInfo();
			// Runs while holding the document monitor; isStopSearch is checked before each section
			// and page so the search can end early with the results so far.
			synchronized (document) {
				for(int i=0;i<sectionCount;i++) {
					if(isStopSearch) return searchList;
					ObjectRef mSection = getSectionFromSectionIndex(i);
					startLoadingSection(mSection);
					msectionPageCount = getSectionPageCount(mSection);
					if(msectionPageCount>0) {
						for(int j=0;j<msectionPageCount;j++) {
							if(isStopSearch) {
								closeSection(mSection);
								return searchList;
							}
							ObjectRef mPage = loadPage(mSection,j);
							mcharcount = DpNative.getCharCount(mPage);
							// Only the current hit on each page is used, so one page yields at
							// most one result.
							DpNative.startSearch(mPage, arg, 0,0);
							int count = DpNative.countSearchedRects(mPage);
							if(count>=1) { //通过字搜索结果筛选整句的搜索结果
								strindex = DpNative.getCurrentSearchedPos(mPage);
								// Context around the hit: e.g. a two-character term at strindex 5
								// gives endindex 6; up to 19 characters after it are taken when
								// more than 20 remain, and the 5 characters at 0..4 before it
								// since fewer than 20 precede it.
								endindex = strindex+(arg.length()-1);
								preword = "";
								subword = "";
								if(mcharcount-endindex-1>20) {
									for(nextPos = endindex+1;nextPos<endindex+20;nextPos++) {
										DpNative.getCharInfo(mPage, nextPos, info);
										int unicode = info.unicode;
										String entity = "&#"+unicode+";";
										tmp = HTMLDecoder.decode(entity);
										subword=subword+tmp;
									}
								}else {//当搜到的字距离结尾最多20个字的字数时，直接搜索到最后一个字为句尾
									for(nextPos = endindex+1;nextPos<mcharcount;nextPos++) {
										DpNative.getCharInfo(mPage, nextPos, info);
										int unicode = info.unicode;
										String entity = "&#"+unicode+";";
										tmp = HTMLDecoder.decode(entity);
										subword=subword+tmp;
									}											
								}
								if(strindex>=20) {
									for(charPos = strindex-1;charPos>=strindex-20;charPos--) {
										DpNative.getCharInfo(mPage, charPos, info);
										int unicode = info.unicode;
										String entity = "&#"+unicode+";";
										tmp = HTMLDecoder.decode(entity);
										preword = tmp +preword;
									}
								}else {//当搜到的字距离起始位置不足20个字时，直接提取到第一个字为句首
									for(charPos = strindex-1;charPos>=0;charPos--) {
										DpNative.getCharInfo(mPage, charPos, info);
										int unicode = info.unicode;
										String entity = "&#"+unicode+";";
										tmp = HTMLDecoder.decode(entity);
										preword = tmp + preword;
									}
								}
								word = preword+arg+subword;
								word = UrlUtil.replanceBlank(word);										
								// A snippet is kept only if, after blanks are handled by
								// replanceBlank, it is longer than 30 characters and neither
								// starts nor ends with the search term.
								if(!"".equals(word)&&word.length()>30&&!arg.equals(word)) {
									if(!word.endsWith(arg)&&!word.startsWith(arg)){
										SearhItem itemSearch = new SearhItem();
										itemSearch.setIndexOfSection(i);
										itemSearch.setIndexOfPage(j);
										itemSearch.setText(word);
										String title = getTitile(i);
										itemSearch.setTitle(title);
							
									searchList.add(itemSearch);
									}
								}
								// Stops after 50 results, closing the open page and section first.
								if(searchList.size()>=50) {
									closePage(mPage);
									closeSection(mSection);
									return searchList;
								}									
							}
							closePage(mPage);
						}
					}
					closeSection(mSection);
				}
			}
		}

		return searchList;
	}
	/**
	 * 当前页页码是否添加到书签中
	 */
	@Override
	public void isAddedIntoBookmark() {
		Message msg = handler.obtainMessage();
		// Reports the bookmark state of the page on screen (list slot 1) to the UI.
		if(bookmarkIsAdd(pageInfoList.get(1), 0)) {
			msg.what = ReadWindowEvent.ADD_BOOKMARK;
		}else {
			msg.what = ReadWindowEvent.DELETE_BOOKMARK;
		}
		msg.sendToTarget();
	}
	
	/**
	 * 根据章节索引获取章节中包含的页面数，并存储到list中，以便整本书的页码统计以及章节页码的起始值和终止值
	 */
	@Override
	public void calculateSectionPageCountFromIndex(int pageNum) {
		// pageNum is a section index; the section is loaded only to count its pages and is closed
		// at the end.
		ObjectRef section = getSectionFromSectionIndex(pageNum);
		startLoadingSection(section);
		int sectionPageCount = getSectionPageCount(section);
		if(sectionPageCount<=0) {//该章节不可用，设置最大可用章节
			// The first section with no pages fixes availableSectionCount when it is still -1.
			if(availableSectionCount==-1) {
				availableSectionCount = pageNum;
			}
		}else {
			int preEndPageIndex = -1;
			if(task.getList().size()>0) {
				SectionInfo preSection = task.getList().getLast();
				preEndPageIndex = preSection.getEndPageIndex();
			}
			// The new range continues from the previous end, e.g. previous end 9 and 15 pages give
			// [10,24]; the first section starts at 0.
			task.getList().add(new SectionInfo(preEndPageIndex+1, preEndPageIndex+sectionPageCount, pageNum, sectionPageCount));
			// Reaching the last section while the count is still -1 means every section had pages.
			if(pageNum==sectionCount-1&&availableSectionCount==-1) {//所有章节可用，设置最大可用章节
				availableSectionCount = sectionCount;
			}
		}
		if(calist.size()>0) {//计算目录的相关页码数
			CatalogueItem item = null;
			int j;
			int pageindex;
			ObjectRef bookmark;
			ObjectRef action;
			for(int i=0;i<calist.size();i++) {
				item = calist.get(i);
				j = item.getSectionIndex();
				bookmark = item.getmObjectRef();
				if(j==pageNum&&(bookmark!=null)) {
					action = getBookmarkAction(item.getmObjectRef());
					int type = getActionType(action);
					switch(type) {
					case 2:
						pageindex = getPageIndexFromAction(action, 
								section);
						try {
							// Converts the item's page within its section to a global page by
							// adding the start of the range found at list position pageNum; if no
							// such position exists the catch sets -1.
							pageindex = pageindex + task.getList().get(pageNum).getStartPageIndex();
						}catch (Exception e) {
							pageindex = -1;
						}
						item.setPageindex(pageindex);
						break;
					}
					releaseAction(action);
				}

			}
		}	
		closeSection(section);
		// Clearing the flag lets PageThread move on to the next section.
		setCalculate(false);
	}
	/**
	 * 返回计算是否完成
	 * @return true表示正在计算，false表示计算完成
	 */
	public synchronized boolean isCalculate() {
		return isCalculate;
	}
	/**
	 * 设置是否在计算中
	 * @param isCalculate
	 */
	public synchronized void setCalculate(boolean isCalculate) {
		this.isCalculate = isCalculate;
	}
	/**
	 * 返回计算线程是否开启
	 */
	@Override
	public synchronized boolean isPageingStared() {
		// The thread is counted as running only while it is alive.
		return task==null ? false : task.isAlive();

	}
	/**
	 * 获取图书页数
	 */
	@Override
	public int getPageCount() {

		try {
			// Total pages is the last range's end plus one; an empty range list throws here and 0
			// is returned.
			pageCount = getSectionList().getLast().getEndPageIndex()+1;
			return pageCount;
		}catch (Exception e) {
			return 0;
		}		

	}
	/**
	 * 获取当前页码
	 */
	@Override
	public int getCurPage() {
		try {
			if(pageInfoList.size()>=2) {
				PageInfo pageinfo = pageInfoList.get(1);
				if(pageinfo!=null) {
			        int sectionindex = pageinfo.getSectionIndex();
		            // Current global page is the start of the middle page's section range plus its
		            // page within the section, e.g. start 10 and page 2 give 12; the range is
		            // looked up by list position.
		            curPage = getSectionList().get(sectionindex).getStartPageIndex()+pageinfo.getSectionPageIndex();
					return curPage;
				}
			}
			return 0;
		}catch (Exception e) {
			return 0;
		}		

	}
	
	/**
	 * 计算页数的线程类
	 *
	 */
	private class PageThread extends Thread {
		/**
		 * Filled one range per readable section during run; published with setSectionList only
		 * after the loop ends.
		 */
		private LinkedList<SectionInfo> list = null;

		public LinkedList<SectionInfo> getList() {
			return list;
		}

		@Override
		public void run() {

			// The published ranges are cleared at start, so lookups by page number find nothing
			// until this run finishes.
			clearSectionlist();
			list = new LinkedList<SectionInfo>();
			setPaging(true);

			// Stops on interrupt or when paging is switched off; an interrupt arriving during
			// sleep is caught, which clears the interrupt status, so stopping then relies on
			// isPaging becoming false.
			for(int i=0;i<sectionCount&&!Thread.currentThread().isInterrupted()&&isPaging();i++) {//循环计算每一章节所有的页码
				setCalculate(true);
				Message msg1 = handler.obtainMessage();
				msg1.what = ReadWindowEvent.CALCULATE_PAGE;
				msg1.arg1 = i;
				msg1.sendToTarget();
				while(isCalculate()&&!Thread.currentThread().isInterrupted()&&isPaging()) {//当章节页面获取还在运行的时候，线程sleep一段时间
					try{
						Thread.sleep(50);
					}catch (Exception e) {
						e.toString();
					}
				}
				try{
					Thread.sleep(50);
				}catch (Exception e) {
					e.toString();
				}				
			}
			setPaging(false);
			setSectionList(list);
			Message msg2 = handler.obtainMessage();
			msg2.what = ReadWindowEvent.CALCULATE_PAGE_FINISHED;
			msg2.sendToTarget();


		}

	}

	@Override
	public void lineSpaceChanged() {
		closePage(page);
		closeSection(section);
		setDocLayoutParams();
		setCss();
		refreshPageList();
		fillPageList();
	}
    /**
     * 更换字体
     */
	@Override
	public void fontChoiced() {
		closePage(page);
		closeSection(section);
		// The font is reopened before layout because setDocLayoutParams passes it to the engine.
		closeFont(font);
		setFont();
		setDocLayoutParams();
		setCss();
		refreshPageList();
		fillPageList();
	}
	
	@Override
	public ObjectRef getPageFromData(byte[] data) {
		// Resolves the page for saved focus data through a temporary section that is closed before
		// returning; the returned page belongs to the caller.
		ObjectRef action = getActionFromFocus(data);
		ObjectRef section = getSectionFromAction(action);
		startLoadingSection(section);
		int pageIndex = getPageIndexFromAction(action, section);
		releaseAction(action);
		ObjectRef page = loadPage(section, pageIndex);
		closeSection(section);
		return page;
	}

}
