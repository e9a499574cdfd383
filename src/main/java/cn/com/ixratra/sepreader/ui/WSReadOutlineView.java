/*
 * Reader outline screen with a title bar, two radio tabs and a view flipper whose children 0, 1
 * and 2 are the catalogue list, the bookmark list and an empty page. The constructor binds the
 * controls and creates empty adapters. isShow then chooses which tabs and lists appear and
 * attaches adapters only to the lists it shows. setData1 marks the catalogue row for the reading
 * position and scrolls to it. setData2 loads bookmarks and flips between the list and the empty
 * page. The back button posts BACK_READ to the handler passed in, and the show, dismiss, arise and
 * isShowing members do nothing.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import cn.com.ixratra.sepreader.adapter.BookMarkAdapter;
import cn.com.ixratra.sepreader.adapter.CatalogueAdapter;
import cn.com.ixratra.sepreader.bean.BookMark;
import cn.com.ixratra.sepreader.bean.CatalogueItem;
import cn.com.ixratra.sepreader.bean.ReadWindowEvent;
import cn.com.ixratra.sepreader.spi.ViewCommunalSpi;
import cn.com.ixratra.sepreader.utils.zaltero.ZalteroUtil;
import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.List;

public class WSReadOutlineView extends LinearLayout implements ViewCommunalSpi,MWIInit{
	/** 上下文 */
	private Context context;
	private RadioGroup rg;
	private RadioButton rb1,rb2;
	private ViewFlipper vf;
	private ListView lv1,lv2;
	private CatalogueAdapter ap1;
	private BookMarkAdapter ap2;
	private ZalteroUtil util;
	private WSBookcityTopTitle top;
	private View rootView;
	/**
	 * Shared with both adapters and used as the target of the back-button message.
	 */
	private Handler handler;
	/**
	 * The adapters start empty. setZalteroUtil must be called before setData1(List).
	 */
	public WSReadOutlineView(Context context,Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		// Adapters exist after this, but the lists stay empty until isShow attaches them.
		initControls();
		initDatas();
	}
	
	
	public void setZalteroUtil(ZalteroUtil util) {
		this.util = util;
	}


	public void initDatas() {
		ap1 = new CatalogueAdapter(this.context,handler, new ArrayList<CatalogueItem>());
		ap2 = new BookMarkAdapter(this.context,handler,new ArrayList<BookMark>());
	}
	/**
	 * With only the catalogue, or with neither tab, no tab is checked and the title is left
	 * unchanged. In the bookmark-only case, setChecked fires the tab listener first, and the
	 * explicit setDisplayedChild(1) then overrides its choice.
	 */
	public void isShow(boolean isShowCatalog,boolean isShowBookMark) {
		if(isShowCatalog&&isShowBookMark){
			rb1.setChecked(true);
			top.setTitle("目录 书签");
		}else if(!isShowCatalog&&isShowBookMark){
			top.setTitle("书签");
			rb2.setBackgroundResource(R.drawable.switch_btn_right3);
			rb2.setChecked(true);
			vf.setDisplayedChild(1);
		}
		// GONE rather than INVISIBLE, so the remaining tab and list take the freed space.
		if(!isShowCatalog){
			lv1.setVisibility(View.GONE);
			rb1.setVisibility(View.GONE);
		}else{
			lv1.setAdapter(ap1);
		}
		if(!isShowBookMark){
			lv2.setVisibility(View.GONE);
			rb2.setVisibility(View.GONE);
		}else{
			lv2.setAdapter(ap2);
		}
	}
	public void initControls() {
		rootView = LayoutInflater.from(context).inflate(R.layout.wdgt_reader_outline, this, true);
		top = (WSBookcityTopTitle) rootView.findViewById(R.id.top);
		rg = (RadioGroup) rootView.findViewById(R.id.rg);
		rb1 = (RadioButton) rootView.findViewById(R.id.rb1);
		rb2 = (RadioButton) rootView.findViewById(R.id.rb2);
		vf = (ViewFlipper) rootView.findViewById(R.id.vf);
		vf.setInAnimation(context, R.anim.umeng_fb_slide_in_from_right);
		vf.setOutAnimation(context, R.anim.umeng_fb_slide_out_from_left);
		lv1 = (ListView) rootView.findViewById(R.id.lv1);
		lv2 = (ListView) rootView.findViewById(R.id.lv2);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Message msg = handler.obtainMessage();
			      // The catalogue page is shown with no empty check, unlike the bookmark tab.
			      if(checkedId==rb1.getId()){
			    	  vf.setDisplayedChild(0);
			      }else if(checkedId==rb2.getId()){
			    	  // 没有书签时显示空页
			    	  if(ap2.getList()!=null&&ap2.getList().size()>0){
			    		  vf.setDisplayedChild(1);
			    	  }else{
			    		  vf.setDisplayedChild(2);
			    	  }
			      }
				
			}
		});
		
		top.setLeftButton(R.drawable.press_btn_header_prev, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
			    msg.what = ReadWindowEvent.BACK_READ;
				msg.sendToTarget();
				
			}
		});
	}

	/**
	 * Only the catalogue adapter is refreshed; bookmark changes go through setData2.
	 */
	public void notifyAdapter() {
		if(ap1!=null){
			ap1.notifyDataSetChanged();	
		}
		
		
	}
	/**
	 * Uses the first row whose section index equals the current section, and falls back to row 0.
	 * For example, sections [0,0,3,5] with current section 3 select row 2. A null list leaves
	 * everything unchanged.
	 */
	public void setData1(List<CatalogueItem> list){
		if(list !=null){
			// The current section comes from element 1 of the util's page info list, so
			// setZalteroUtil must have been called and that list must hold at least two entries.
			int cursection = util.getPageInfoList().get(1).getSectionIndex();
			int position = 0;
			for (int i = 0; i < list.size(); i++) {
				CatalogueItem item = list.get(i);
				int sectionindex = item.getSectionIndex();
				if(cursection == sectionindex){
					position = i;
					ap1.setCurPos(position);
					ap1.setList(list);
					lv1.setSelection(position);
					return;
				}
			}
			ap1.setCurPos(position);
			ap1.setList(list);
			lv1.setSelection(position);
		}
		
	}
	/**
	 * The list must be non-null. A negative page index at position 0 throws, because list.get(i-1)
	 * is read.
	 */
	public void setData1(List<CatalogueItem> list,int curpage){
		int size = list.size();
		for (int i = 0; i < size; i++) {
			CatalogueItem item = list.get(i);
			item.setCurPosition(false);
		}
		// For the first row with a negative page index, the row before it is marked if curpage has
		// reached that row's page.
		for (int i = 0; i < list.size(); i++) {
			CatalogueItem item = list.get(i);
			int pageindex = item.getPageindex();
			int lastpageindex;
			if(pageindex < 0){
				lastpageindex = list.get(i-1).getPageindex();
				if(curpage >= lastpageindex ){
					list.get(i-1).setCurPosition(true);
					break;
				}
			}
		}
		// Marks the first row whose page equals curpage, the last row whose page is below curpage,
		// or the last row overall. For example, pages [1,5,9] and curpage 7 mark row 1, because 7
		// > 5 and 7 < 9.
		for (int i = 0; i < size; i++) {
			CatalogueItem item = list.get(i);
			int pagindex = item.getPageindex();
			if(pagindex == curpage){
				item.setCurPosition(true);
				break;
			}else if (curpage>pagindex){
				int pageval = i+1;
				if(pageval>=size){
					item.setCurPosition(true);
					break;
				}
				int index = list.get(i+1).getPageindex();
				if(curpage<index){
					item.setCurPosition(true);
					break;
				}
			}
		}
		// Both earlier passes may mark rows; the list scrolls to the first marked one. If nothing
		// is marked, the adapter keeps its previous list.
		for (int i = 0; i < list.size(); i++) {
			CatalogueItem item = list.get(i);
			if(item.isCurPosition()){
				ap1.setList(list);
				lv1.setSelection(i);
				break;
			}
		}
		
	}
	/**
	 * The flipper moves only while the bookmark tab is checked. The adapter always takes the list,
	 * even a null one, which the tab listener later treats as empty.
	 */
	public void setData2(List<BookMark> list){
		if(rb2.isChecked()){
			if(list ==null || (list !=null&&list.size()==0)){
				if(vf.getDisplayedChild() != 2)
					vf.setDisplayedChild(2);
			}else{
				if(vf.getDisplayedChild() != 1)
					vf.setDisplayedChild(1);
				
			}
		}
		ap2.setList(list);
		
	}



	@Override
	public void show() {
		
	}



	@Override
	public void dismiss() {
		
	}



	/**
	 * Always false, because the outline's visibility is not tracked here.
	 */
	@Override
	public boolean isShowing() {
		return false;
	}



	@Override
	public void arise() {
		
	}

}
