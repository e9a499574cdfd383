/*
 * Drives a native PDF engine for the reader. loadDoc opens the book's file, reopening it at a DRM
 * wrapper offset when a password is set, then counts pages and builds the catalogue from the
 * top-level bookmarks. Each navigation call closes the current page, moves curPage, loads the new
 * page and parses it to completion. displayPage or displayPage2 then sizes a bitmap from the view
 * width, builds the display matrix and renders into it. The document, page, renderer, matrix, rect
 * and list fields come from ZalteroUtil and are shared, so loadDoc must succeed before any page
 * call, and a page must be parsed before it is rendered.
 */
package cn.com.ixratra.sepreader.utils.zaltero;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.BookMark;
import cn.com.ixratra.sepreader.bean.CatalogueItem;
import cn.com.ixratra.sepreader.bean.PageInfo;
import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.zaltero.general.ObjectRef;
import com.zaltero.general.PdfActionNative;
import com.zaltero.general.PdfDocNative;
import com.zaltero.general.PdfDrmNative;
import com.zaltero.general.PdfPageDest;
import com.zaltero.general.PdfPageNative;
import com.zaltero.general.PdfSecurityNative;

public class ZalteroPdfUtil extends ZalteroUtil{
    
	public ZalteroPdfUtil(Handler handler)
	{
		super(handler);
	}
	
	public void setBook(Book book)
	{
		super.setBook(book);
		if( book != null )
		{
			String lable = book.getLable();
			if( lable != null )
			{
				// The label is read as text, a comma, then a page index, and everything after the
				// first comma is parsed. For example "x,12" gives 12. Without a comma indexOf
				// returns -1, so the whole label is parsed. A non-numeric tail throws
				// NumberFormatException, and a negative value leaves curPage unchanged.
				int firsrindext = lable.indexOf(",");
				int curPage = Integer.parseInt(lable.substring(firsrindext+1));
				if(curPage >= 0) setCurPage(curPage);
			}
		}
	}
	
	public void setPageWidthAndHeight(int pageWidth,int pageHeight)
	{
		this.pageWidth = pageWidth;
	    this.pageHeight = pageHeight;
	}
	
	public boolean loadDoc()
	{
		boolean ret = true;
		// getInstance is called only for its side effect: the first call initialises the native
		// runtime and memory manager before any document is opened.
		ZalteroRAMManager.getInstance();
		document = new ObjectRef();
		int error_code = PdfDocNative.loadDoc( book.getLocalURL(), null, document);

		// Any nonzero code fails the load. Codes 2, 4, 6 and 128 are logged, and any other code
		// fails without a log line.
		if (error_code != 0)
		{
			switch ( error_code )
			{
			    case 2:
				   Log.i("ZalteroUtil", "Error of any kind, without specific reason!");
				   break;	
                case 4:
			         Log.i("ZalteroUtil", "File not exist or format error!");
			         break;
			    case 6:
                     Log.i("ZalteroUtil", "Parameter error!");
                     break;
			    case 128:
                     Log.i("ZalteroUtil", "License error!");
                     break;
			}
			ret = false;        
		}
		else
		{
            // With a non-empty password, the first load is used only to read the DRM wrapper
            // offset. The document is then closed and loaded again from that offset. Each failing
            // step returns false at once, so pageCount and the catalogue are not set.
            if( book.getPassword() != null && !"".equals(book.getPassword()))
            {
            	byte[] password = book.getPassword().getBytes();
            	int cipher = book.getCipher();
            	stdSecurity = new ObjectRef();
            	String filter = "ZalteroSTD";
	            if (PdfSecurityNative.createZalteroDRMSecurity(filter, cipher, password, stdSecurity) == 0) {
	                // Get offset.
	                int offset = PdfDrmNative.getDocWrapperOffset(document);
	                // Verify
	                PdfSecurityNative.verifyZalteroDRMSecurity(stdSecurity);
	                error_code = PdfDocNative.closeDoc(document);
	                if (error_code == 0) 
	                {
	                    // Load document.
	                    error_code = PdfDocNative.loadDoc(book.getLocalURL(), 0L, offset, document);
	                    if (error_code != 0)
	                    {
	                    	return false;
	                    }
	                } 
	                else
	                {
	                	return false;
	                }
                } else
                {
                	return false;
                }
            }
		    // pageCount bounds nextPage, prePage, getNextPage and getPrePage. getCatalogue does
		    // nothing when calist already holds items, so it fills the list only once.
		    pageCount = PdfPageNative.getPageCount(document);
		    getCatalogue();	
		}
		return ret;
	}
	
    public void closePage(ObjectRef page)
    {
    	// A null page is skipped, so this is called freely before the first page is loaded.
    	if(page != null) PdfPageNative.closePage(page);
    }
    
    public ObjectRef loadPage(ObjectRef section,int index)
    {
    	// Returns a handle for the zero-based page index within the whole open document.
    	return PdfPageNative.loadPage(document, index);
    }
    
    public void stopRenderingPage(ObjectRef renderer)
	{
		PdfPageNative.stopRenderingPage(renderer);
	}
	
	private void startParsingPage(ObjectRef page)
	{
		// Blocks until parsing ends. The loop exits on any code other than 8, so an error code
		// ends it just as success does.
		int ret = PdfPageNative.startParsingPage(page, false, -1);
		// 8: parsing is not finished yet
		while( ret == 8 )
		{
			ret = PdfPageNative.continueParsingPage(page, -1);
		}	
	}
	
	public void nextPage()
	{
		// Clamps at the last page: with pageCount 10, curPage 9 stays 9.
		if( curPage < pageCount -1) curPage++;
	}
	
	public void prePage()
	{
		if( curPage > 0) curPage--;
	}
	
	//获取PDF目录
    public void getCatalogue( )
    {
    	// Walks only the first level of the outline, from the root's first child along
    	// next-sibling links, so nested bookmarks are not listed. Items whose action is not a
    	// go-to keep CatalogueItem's default page index. Each item keeps its bookmark handle so
    	// that catalogueIntent can resolve it later.
    	if( calist.size() <= 0 )
    	{
            ObjectRef bookmarkbefore = null;		
            ObjectRef bookmark = PdfDocNative.getBookmarkFirstChild(document,null);
            while( bookmark != null )
            {
            	CatalogueItem item = new CatalogueItem();
            	String title = PdfDocNative.getBookmarkGetTitle(bookmark);
                item.setType("pdf");
                item.setTitle(title);
                item.setmObjectRef(bookmark);
                ObjectRef action = PdfDocNative.getBookmarkAction(document, bookmark);
                int actiontype = PdfActionNative.getActionType(document, action);
                switch( actiontype )
                {
                	// 1: go-to action inside this document
                	case 1:
                		PdfPageDest pageDest = new PdfPageDest();
                		PdfActionNative.getPageDest(document,action,pageDest);
                		item.setPageindex(pageDest.page_index);
                	    break;
                }		                 		            	
                calist.add(item);
                bookmarkbefore = bookmark;
                bookmark = PdfDocNative.getBookmarkNextSibling(document, bookmarkbefore);
            }       		
    	}
    }
    
    public void openBook()
    {
    	// Loads the page without closing a previous one, so this is the first page load after
    	// loadDoc.
    	page = loadPage(null,curPage);
	    startParsingPage(page);
    }
    
    public void catalogueIntent(Object obj)
    {
    	closePage(page);
    	ObjectRef bookmark = (ObjectRef)obj;
    	ObjectRef action = PdfDocNative.getBookmarkAction(document,bookmark);
        int actiontype = PdfActionNative.getActionType(document, action);
        switch( actiontype )
        {
        	// 1: go-to action inside this document
        	case 1:
        		PdfPageDest pageDest = new PdfPageDest();
        		PdfActionNative.getPageDest(document,action,pageDest);
                curPage = pageDest.page_index;
                break;
        }
        page = loadPage(null,curPage);
	    startParsingPage(page);
    }
    
    public void bookmarkIntent(Object obj)
    {
    	BookMark bookmark = (BookMark)obj;
    	// The page index comes straight from the saved BookMark without a range check.
    	curPage = bookmark.getIndexOfPage();
    	closePage(page);
    	page = loadPage(null,curPage);
	    startParsingPage(page);
    }
    
    public void searchIntent(Object obj)
    {
    	
    }
    
    public void progressIntent(int arg)
    {
    	// arg is used as a zero-based page index as given.
    	curPage = arg;
    	closePage(page);
    	page = loadPage(null,curPage);
	    startParsingPage(page);
    }
    
    public void screenChanged()
    {
    	
    }
    
    public void fontChanged()
    {
    	
    }
    
    public void backgroundChanged()
    {
    	
    }
    
    public void initPageInfoList()
    {
    	
    }
    
    public void back()
    {
    	// On the last page nextPage leaves curPage unchanged, so the same page is closed and
    	// loaded again.
    	nextPage();
    	closePage(page);
    	page = loadPage(null,curPage);
	    startParsingPage(page);
    }
    
    public void pre()
    {
    	// On the first page prePage leaves curPage unchanged, so the same page is reloaded.
    	prePage();
    	closePage(page);
        page = loadPage(null,curPage);
	    startParsingPage(page);
    }
    
	//加载下一页文档
    public android.graphics.Bitmap getNextPage(Context context)
    {
    	// Returns null and shows a toast on the last page. Otherwise it turns the page, parses it
    	// and renders it in one call.
    	Bitmap bmp = null;
    	if( curPage < pageCount -1 )
    	{
    		curPage++;
    		closePage(page);
    		page = loadPage(null,curPage);
    	    startParsingPage(page);
    	    bmp = displayPage2();
    	}else
    	{
    		Toast.makeText(context, "当前最后一页", Toast.LENGTH_SHORT).show();
    	}
    	return bmp;
    }
    
	//加载上一页文档
    public android.graphics.Bitmap getPrePage(Context context)
    {
    	// Returns null and shows a toast on the first page. Otherwise it moves back, parses and
    	// renders.
    	Bitmap bmp = null;
        if( curPage > 0 )
        {
        	curPage--;
        	closePage(page);
        	page = loadPage(null,curPage);
    	    startParsingPage(page);
    	    bmp = displayPage2();
        }
        else
        {
        	Toast.makeText(context, "当前第一页", Toast.LENGTH_SHORT).show();
        }
        return bmp;
    }
    
    public android.graphics.Bitmap displayPage2()
    {
    	PointF p = new PointF();
        PdfPageNative.getPageSize(page, p);
        // Scales the page so its width fills pageWidth times the zoom factor scale. For example, a
        // 600x800 page with pageWidth 1080 and scale 1 gives mScale 1.8 and a 1080x1440 rect.
        float mScale = scale * (float) pageWidth / p.x;
        int pdfWidth = (int) (p.x * mScale);        
        int pdfHeight = (int) (p.y * mScale);       
        setRect(pdfWidth,pdfHeight);
        PdfPageNative.getPageDisplayingMatrix(page, rect, 0, matrix); 
        // The bitmap keeps the view width and the view height, unless the scaled page is shorter.
        // With pdfHeight 1440 and pageHeight 1920 it becomes 1080x1440, and anything outside the
        // bitmap is not drawn.
        int w = pageWidth;
    	int h = pageHeight;
    	if( pdfHeight < pageHeight )
    	{
    		h = pdfHeight;
    	}
    	final Bitmap bmp = createBitmap(w, h);
    	startRenderingPage(bmp);
    	setCurPageInfo(createPageInfo(bmp, curPage));
    	return bmp;
    }
   
	//加载当前文档
    public android.graphics.Bitmap displayPage()
    {
    	PointF p = new PointF();
        PdfPageNative.getPageSize(page, p);
        float mScale = scale * (float) pageWidth / p.x;
        int pdfWidth = (int) (p.x * mScale);        
        int pdfHeight = (int) (p.y * mScale);        
        setRect(pdfWidth,pdfHeight);
        PdfPageNative.getPageDisplayingMatrix(page, rect, 0, matrix); 
        // Unlike displayPage2, the bitmap is the full scaled page, so it can be wider or taller
        // than the view.
        final Bitmap bmp = createBitmap(pdfWidth , pdfHeight);
        startRenderingPage(bmp);
        setCurPageInfo(createPageInfo(bmp, curPage));
        return bmp;
    }
    
    public PageInfo createPageInfo(Bitmap bmp, int pageindex)
    {
    	// Bundles the rendered bitmap with its page index and the catalogue title of the section
    	// that covers it.
    	PageInfo pageinfo = new PageInfo();
    	pageinfo.setBitmap(bmp);
    	pageinfo.setPageIndex(pageindex);
    	pageinfo.setTitle(getCatalogueTitle(pageindex));
        return pageinfo;
    }
    
    public android.graphics.Bitmap createBitmap(int pageWidth,int pageHeight )
    {
        return Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
    }
    
    public String getCatalogueTitle( int arg )
    {
    	// Scans calist in list order. An entry whose page equals arg returns its own title. The
    	// first entry after index 0 whose page exceeds arg returns the title of the entry before
    	// it. With entries at pages 0, 5 and 9: arg 7 gives the page-5 title, arg 9 gives the
    	// page-9 title, and arg 12 matches nothing and returns an empty title.
    	int size = calist.size();
    	if( size > 0 )
    	{
    		CatalogueItem item;
    		for( int i = 0; i < size; i++ )
    		{
    			item = calist.get(i);
    			int pageindex = item.getPageindex();
    			if( arg < pageindex )
    			{
    				if( i - 1 >= 0 && i-1 < size )
    				{
    					return calist.get(i-1).getTitle();
    				}
    			}else if( arg == pageindex )
    			{
    				return item.getTitle();
    			}
    		}
    	}
    	return "";
    }

	@Override
	protected BookMark createBookMark(PageInfo pageinfo) {
		// Stamps the bookmark with WSHerlper.getLastDate, the page's catalogue title and its page
		// index.
		BookMark bookmark = new BookMark();
		String date = WSHerlper.getLastDate();
		bookmark.setTimeOfRecord(date);
		bookmark.setText(pageinfo.getTitle());
		bookmark.setIndexOfPage(pageinfo.getPageIndex());
		return bookmark;
	}

	@Override
	public void addBookMark(Handler handler,PageInfo pageinfo,int pageindex) {
		// Toggles the bookmark for pageinfo's page index. An existing one is removed and
		// DELETE_BOOKMARK is sent. Otherwise a new one is added and ADD_BOOKMARK is sent. In every
		// case exactly one message goes to the handler passed in.
		boolean tags = false;
		if( blist.size() > 0 )
		{
			for( int i  = 0; i < blist.size(); i++ )
			{
				BookMark bookmark = blist.get(i);
				if( bookmark.getIndexOfPage() == pageinfo.getPageIndex() )
				{
				   // 1026: bookmark removed
				   Message msg = handler.obtainMessage(); 
				   msg.what = ReadWindowEvent.DELETE_BOOKMARK;
				   msg.sendToTarget(); 
				   blist.remove(i);
				   tags = true;
				   break;
				}
			}
			if( !tags )
			{
				// 1027: bookmark added
				blist.add(createBookMark(pageinfo));
				Message msg = handler.obtainMessage(); 
				msg.what = ReadWindowEvent.ADD_BOOKMARK;
				msg.sendToTarget();
			}
		}else
		{
			blist.add(createBookMark(pageinfo));
			Message msg = handler.obtainMessage(); 
			msg.what = ReadWindowEvent.ADD_BOOKMARK;
			msg.sendToTarget();
		}
	}

	@Override
	public boolean bookmarkIsAdd(PageInfo pageinfo,int pageindex) {
		// Compares each saved bookmark with curPage rather than with either argument, which is why
		// isAddedIntoBookmark can pass null.
		if( blist.size() > 0 )
		{
			for( int i = 0; i < blist.size(); i++ )
			{
			   BookMark bookmark = blist.get(i);
			   if( bookmark.getIndexOfPage() == curPage )
			   {
				   return true;
			   }
		    }  
			
		}
		return false;
	}
	
	public void releaseResourse() {
		// The page is closed before the document that owns it. Both fields are nulled, so a
		// repeated call skips the native closes.
		closePage(page);
		page = null;
		closeDoc();
	}

	@Override
	public void closeDoc() {
		if( document != null )
		{
			PdfDocNative.closeDoc(document);
			document = null;
		}	
	}
	
	@Override
	public void isAddedIntoBookmark() {
		
		// Always sends exactly one message on the shared handler, reporting whether curPage is
		// bookmarked.
		Message msg = handler.obtainMessage();
		if( bookmarkIsAdd(null, curPage) )
		{
			msg.what = ReadWindowEvent.ADD_BOOKMARK;
		}else
		{
			msg.what = ReadWindowEvent.DELETE_BOOKMARK;
		}
		msg.sendToTarget();
	}

	@Override
	public void startRenderingPage(Bitmap bmp)
	{
		// Binds a renderer to bmp for the loaded page. The matrix must already be set by
		// displayPage or displayPage2.
		PdfPageNative.createPageRenderer(page, bmp, renderer);		
		String bg,fg;
		// Night mode uses fixed dark colours. Otherwise the config's colour strings are used, and
		// Color.parseColor throws IllegalArgumentException if they are malformed.
		if( readerConfig.isNight() )
		{
			bg = "#15161a";
			fg = "#424951";	
		}else
		{
		    bg = readerConfig.getBgColorValue();
		    fg = readerConfig.getFontColorValue();
		}
		
		// The bitmap is filled with the background first, so any area the page does not cover
		// shows the reader background.
		bmp.eraseColor(Color.parseColor(bg));
		PdfPageNative.setRenderingPageOptions(renderer, Color.parseColor(bg), Color.parseColor(fg) );
		
		int ret = PdfPageNative.startRenderingPage(renderer, matrix,
				2, null, -1);		
		// 8: rendering is not finished yet
		while (ret == 8) {
			ret = PdfPageNative.continueRenderingPage(page, -1);
		}	
		// The renderer is stopped after each render, and the next call creates a new one.
		stopRenderingPage(renderer);
	}
	
}
