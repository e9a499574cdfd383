/*
 * Opens plain-text books through the native text engine and reuses the EPUB helper's section and
 * page handling. loadDoc needs the shared module from ZalteroRAMManager; it loads the file, opens
 * the font and applies layout before counting sections. backgroundChanged re-applies layout and
 * rebuilds the page list. search loads each section and page in turn and builds one snippet per
 * page with up to 20 characters of context on each side of the first match. It stops at 50 results
 * or when isStopSearch is set.
 */
package cn.com.ixratra.sepreader.utils.zaltero;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import cn.com.ixratra.sepreader.bean.SearhItem;
import cn.com.ixratra.sepreader.ui.WSEpubView;
import cn.com.ixratra.sepreader.utils.HTMLDecoder;
import cn.com.ixratra.sepreader.utils.UrlUtil;

import com.zaltero.general.DpCharInfo;
import com.zaltero.general.DpNative;
import com.zaltero.general.ObjectRef;
import com.zaltero.general.TxtNative;

import java.util.List;

public class ZalteroTxtUtil extends ZalteroEpubUtil {
	
	public ZalteroTxtUtil(Context context,Handler handler)
	{
		super(handler);
	}
	
	public boolean loadDoc()
	{
		boolean ret = false;
		ZalteroRAMManager.getInstance();
		// A null module means the native memory setup failed, and loadDoc then returns false.
		module = ZalteroRAMManager.getModule();
		if( module != null )
		{
			if( TxtNative.getModule(module) ){
	            document = TxtNative.loadFileDoc(book.getLocalURL(), 1024*1024, 936);
	            // A null document or zero sections leaves ret false. The font is opened before
	            // setDocLayoutParams because layout is given that font handle.
	            if( document != null )
	            {
	            	font = DpNative.openFontFromPath(fontPath);
	            	setDocLayoutParams();
	            	sectionCount = DpNative.getSectionCount(document);
	            	if( sectionCount > 0 ) ret = true;
	            }
			}
		}
		return ret;
	}
	
	public void setDocLayoutParams()
	{
		// The layout area is the view size minus the WSEpubView margins. Night mode replaces the
		// configured text colour with a fixed dark grey.
		String color;
		if( readerConfig.isNight() )
		{
			color = "#424951";
		}else
		{
			color = readerConfig.getFontColorValue();
		}
	    TxtNative.setDocLayoutParams(document,
            font,
            readerConfig.getFontsize(),
            pageWidth - WSEpubView.marginWidth,
            pageHeight - WSEpubView.marginHeight,
            16, 
            1,
            Color.parseColor(color), true);
	}
	
	public void backgroundChanged()
	{
		// The current page and section are closed before layout is re-applied. refreshPageList and
		// fillPageList then rebuild the pages under the new layout.
		closePage(page);
		closeSection(section);
		
		setDocLayoutParams();
		
		refreshPageList();
		fillPageList();
	}
	
    public void releaseResourse() {
		// Releases in order: page, section, font, then the document that owns them.
		closePage(page);
		closeSection(section);
		closeFont(font);
		closeDoc();
	}
    
    public void closeDoc()
    {
		if( document != null )
		{
			TxtNative.closeDoc(document);
			document = null;
		}
	}
    
    public List<SearhItem> search( String searchkey )
    {
    	// Earlier results are cleared first. If isStopSearch is already set, the empty list is
    	// returned.
    	searchList.clear();
    	if( !isStopSearch )
    	{
    		DpCharInfo info = new DpCharInfo();
    		// Holds the document's monitor for the whole scan, so other code synchronising on
    		// document waits until search ends.
    		synchronized (document) 
    		{
       		    for( int i = 0; i < sectionCount; i++ )
       		    {
                     if( isStopSearch ) return searchList;
                     ObjectRef mSection = DpNative.getSection(document, i);
                     String title = "";
                     // Each section is fully loaded before its page count is read.
                     int ret = DpNative.startLoadingSection(document, mSection, -1);
                     // 8: loading is not finished yet
                     while ( ret == 8)
                     {
                          ret = DpNative.continueLoadingSection(document, mSection, -1);
                     }
                     int pagecount = DpNative.getSectionPageCount(document, mSection);
                     if( pagecount > 0 )
                     {
                    	 for( int j = 0; j < pagecount; j++ )
                    	 {
                    		  if( isStopSearch ) { DpNative.closeSection(document, mSection); return searchList; }
                    		  ObjectRef mPage = DpNative.loadPage( document, mSection, j);
                    		  int unicode = 0;
                    		  int charcount = DpNative.getCharCount( mPage );
                    		  DpNative.startSearch(mPage, searchkey, 0, 0);
                    		  int count = DpNative.countSearchedRects( mPage );
                    		   if( count >= 1 )
                    		   {
                    			   int strindex = DpNative.getCurrentSearchedPos( mPage );
                    			   // endindex is the last matched character. For example, a match
                    			   // at 40 with a 3-character key gives endindex 42, so the tail
                    			   // starts at 43.
                    			   int endindex = strindex + searchkey.length()-1;
                    			   String preword = "";
                   			       String subword = "";
                   			       // When more than 20 characters follow the match, f runs from
                   			       // endindex + 1 to endindex + 19, so the tail holds 19
                   			       // characters. Otherwise it reads to the end of the page.
                   			       if( charcount - endindex - 1 > 20 )
                   			       {
                   			    	   for( int f = endindex + 1; f < (endindex+20); f++ )
                   			    	   {
                   			    		   DpNative.getCharInfo(mPage, f, info);
                    					   unicode = info.unicode;
                    					   // Each code point is decoded through a numeric HTML
                    					   // entity, e.g. 65 becomes "&#65;" and then "A".
                    					   String str = "&#"+unicode+";";
                    					    String tmp  = HTMLDecoder.decode( str );
                   			    		   subword = subword+tmp;
                   			    	   }
                   			       }else
                   			       {
                   			    	   for( int f = endindex + 1; f < charcount; f++ )
                   			    	   {
                   			    		   DpNative.getCharInfo(mPage, f, info);
                    					   unicode = info.unicode;
                    					   String str = "&#"+unicode+";";
                    					    String tmp  = HTMLDecoder.decode( str );
                   			    		   subword = subword+tmp;
                   			    	   }
                   			       }
                   			       // Scans backwards and prepends each character so the snippet
                   			       // reads forward. It takes 20 characters when the match starts
                   			       // at 20 or later, and everything back to index 0 otherwise.
                   			       if( strindex >= 20 )
                   			       {
                   			    	  for( int f = strindex - 1; f >= strindex-20; f-- )
                   			    	  {
                   			    		 DpNative.getCharInfo(mPage, f, info);
                    					 unicode = info.unicode;
                    					 String str = "&#"+unicode+";";
                    					 String tmp  = HTMLDecoder.decode( str );
                   			    		 preword = tmp+preword;	
                   			    	  }
                   			       }else
                   			       {
                   			    	  for( int f = strindex - 1; f >= 0; f-- )
                   			    	  {
                   			    		 DpNative.getCharInfo(mPage, f, info);
                    					 unicode = info.unicode;
                    					 String str = "&#"+unicode+";";
                    					 String tmp  = HTMLDecoder.decode( str );
                   			    		 preword = tmp+preword;	
                   			    	  }
                   			       }
                   			       String word = preword+searchkey+subword;
                   			       word = UrlUtil.replanceBlank(word);
                   			       // After UrlUtil.replanceBlank, a snippet is kept only if it is
                   			       // longer than 30 characters and the key is neither the whole
                   			       // text nor at either end. The title stays empty.
                   			       if( !"".equals(word) && word.length() > 30 && !searchkey.equals(word) && !word.endsWith(searchkey) && !word.startsWith(searchkey) )
                   			       {
	                   			       SearhItem itemSearch = new SearhItem();
	                   			       itemSearch.setIndexOfSection(i);
	                   			       itemSearch.setIndexOfPage(j);
	                   			       itemSearch.setText(word);
	                   			       itemSearch.setTitle(title);
	                   			       searchList.add(itemSearch);  			    		   	   
                   			       }
        			   		   
                    			   // Results are capped at 50. The page and section are closed before
                    			   // the early return.
                    			   if( searchList.size() >= 50 )
                    			   {
                 					  DpNative.closePage(mPage);
                 					  DpNative.closeSection(document, mSection);
                 					  return 	searchList;	
                    				}
                    			   
            		               // Only the position read before this call is used, so each page
            		               // yields at most one snippet before it is closed.
            		               DpNative.searchNext(mPage);
            		   
                    		   }
                    		   DpNative.closePage(mPage);
                    	 }
                     }
      				 // Each section is closed only after all its pages have been searched.
      				 DpNative.closeSection(document, mSection);	   
       		    }
    		}
    	}
		return searchList;
    }
}
