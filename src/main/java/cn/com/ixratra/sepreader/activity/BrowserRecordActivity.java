/*
 * Lists the locally stored browsing records as books, then updates their prices from the server.
 * initControls starts TaskBookRecord, whose background step turns Book.getListRecord() into
 * adapter maps through initListViewData and fills pidStr. Its onPostExecute then either binds the
 * list and sends getBooksPrices with those product IDs, or shows the no-data text. The price reply
 * reaches handerMsg, which passes it to getBooksPrices to rewrite matching records and rows.
 * Tapping a row opens BookDetailsActivity, while a long press or the clear button asks for
 * confirmation in showSlideDialog, deletes one or all records and reruns the load.
 */
package cn.com.ixratra.sepreader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.adapter.BookListCommonAdapter;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.ui.ContactChoiceDialog;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.ui.MWSlideDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowserRecordActivity extends WSBaseActivity implements View.OnClickListener {
	private ListView mListView;
	private BookListCommonAdapter adapter;
	private TextView tvNodata;
	/**
	 * Written on the background thread by initListViewData and read in onPostExecute to build the
	 * price request; each load starts it again from empty.
	 */
	private String pidStr = "";
	/**
	 * Held in a field so the dialog's own button listener can close it with cancel().
	 */
	private ContactChoiceDialog delConfirmDlg;
	
	@Override
	public int getViewResId() {
		return R.layout.act_common_books_list;
	}

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public void initControls() {
		super.initControls();
		// Both header buttons route to onClick: the left one closes the screen, and right1 asks to
		// clear every record.
		nb.setLeftButton(0,R.drawable.btn_header_prev_left, this);
		nb.setTitle(R.string.browse_record);
		nb.setRightButtonIsHidden(true);
		nb.setRightButton1(R.string.clear, R.drawable.btn_bookshelf_delete, this);
		mListView = (ListView)findViewById(R.id.list_common_books);
		tvNodata = (TextView)findViewById(R.id.tv_nodata);
		// Loads the records off the main thread; the price request is sent only after that load
		// finishes.
		TaskBookRecord bbt = new TaskBookRecord();
		bbt.execute();
		
		 /*
		   *  ##########  添加注册 mListView 的点击事件监听器   Start
		   */ 
		   mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  	  
		          @Override      
		           public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {                 
		                  Intent intent = new Intent();               
		                  intent.setClass(BrowserRecordActivity.this, BookDetailsActivity.class);                
		                  // Both extras are put as the TextViews' CharSequence text, so whoever
		                  // reads them gets a CharSequence rather than a String.
		                  intent.putExtra("bookID", ((TextView)arg1.findViewById(R.id.tv_bookid)).getText());                
		                  intent.putExtra("productID", ((TextView)arg1.findViewById(R.id.tv_productid)).getText());                                 
		                  startActivity(intent);          
		            }     
		      });
		   /*
		   *  ############# 添加注册 mListView 的点击事件监听器   End
		   */
	   
	   /*
	   *  ############# 添加注册 mListView 的长按事件监听器   Start
	   */
	   mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			String idva = ""+((TextView)arg1.findViewById(R.id.tv_id)).getText();
			// The row's tv_id text is the record ID, and Integer.parseInt throws
			// NumberFormatException if it is not a whole number. Returning true consumes the
			// press, so the item click does not also fire.
			showSlideDialog(Integer.parseInt(idva));
			return true;
		}
	    });
	   /*
	   *  ############# 添加注册 mListView 的长按事件监听器   End
	   */
	}

	@Override
	public void handerMsg(Message msg, String serviceType, String retXml) {
	
		// Only the price reply is handled; replies of any other service type are ignored.
		if(SendAction.getInstance().getBooksPrices.equals(serviceType)){
			getBooksPrices(retXml);
			
		} 
		
	}
	
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_topnavbar_left) {
			finish();
		}
		if (v.getId()==R.id.btn_topnavbar_right1) {
			   showSlideDialog(0);
		}
	}

	/**
	 * Builds one map per book, using the keys that BookListCommonAdapter reads. "riginalPrice"
	 * gets the same value as "price". It also empties pidStr and appends each product ID and a comma. For
	 * example, IDs 12 and 34 add "12,34,".
	 */
	protected ArrayList<HashMap<String,Object>> initListViewData(ArrayList<Book> clist){
		ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();	 
		pidStr = "";
		 for (Book book : clist) {
			 HashMap<String,Object> item = new HashMap<String,Object>();	
			 
			 item.put("bookName", book.getBookName());
			 item.put("coverimg", book.getCoverimg());
			 item.put("star", book.getStar());
			 item.put("author", book.getAuthor());
			 item.put("price", book.getPrice());
			 item.put("bookID", book.getBookID());
			 item.put("riginalPrice", book.getPrice());
			 item.put("productID", book.getProductID());
			 item.put("ID", book.getId());
			  
			 pidStr +=  book.getProductID()+",";
			 list.add(item);
		}
		 return list;
	 }
	
	private  void getBooksPrices(String xmlResult){
		try {
		       PullParseXML xml = new PullParseXML(xmlResult);
		       
		       ArrayList<Book> reaultPre = xml.pullBookXMLToBook();
		      
		       // Pairs each stored record with the fetched book that has the same productID. Each
		       // match rewrites the record and its listed row with the server price and keeps its
		       // other fields.
		       for (Book rebook : Book.getListRecord()) {
		    	   for (Book webbook : reaultPre) {
						// A record with no matching fetched book keeps its stored price, and each
						// match is saved through updateRecord before its row map is changed.
						if(rebook.getProductID()==webbook.getProductID()){
							  Book boo = new Book();
							  boo.setBookName(rebook.getBookName());
							  boo.setPrice(webbook.getPrice());
							  boo.setStar(rebook.getStar());
							  boo.setBookID(rebook.getBookID());
							  boo.setCoverimg(rebook.getCoverimg());
							  boo.setAuthor(rebook.getAuthor()==null?"":rebook.getAuthor());
							  boo.setProductID(rebook.getProductID());
							  boo.setId(rebook.getId());
							  boo.updateRecord();
							  // The listed row shows the same price, so its map takes it too.
							  for (int i = 0; i < adapter.getCount(); i++) {
								  HashMap<String,Object> item = (HashMap<String,Object>) adapter.getItem(i);
								  // The row is found by its record ID, the "ID" key set in
								  // initListViewData, and it gets the new price under both price
								  // keys.
								  if (item.get("ID").equals(rebook.getId())) {
									  item.put("price", webbook.getPrice());
									  item.put("riginalPrice", webbook.getPrice());
								  }
							  }
							  // Refreshes the list once per matched record so the new prices show.
							  adapter.notifyDataSetChanged();
							  Log.e(rebook.getBookName(), webbook.getPrice()+">>ProductID:"+webbook.getProductID()+"--BookID:"+webbook.getBookID());
						}
					}
			}
			
		} catch (Exception e) {
			// On any parse or update failure the list keeps the prices it had, and records already
			// rewritten before the failure stay rewritten.
			Log.e("获取图书价格出错",e.toString());
		}
		
	}
	
	/**
	 * 异步读取本地浏览记录
	 */
	protected class TaskBookRecord extends AsyncTask<Void, Integer, ArrayList<HashMap<String,Object>>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is dismissed at the end of onPostExecute on both the filled path and the
			// empty path.
			MWProgressDialog.showDialog(BrowserRecordActivity.this, MWPublic.getResStr(cn.com.ixratra.R.string.loading_data));
		}

		@Override
		protected ArrayList<HashMap<String,Object>> doInBackground(Void... params) {
			return  initListViewData(Book.getListRecord());
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String,Object>> result) {
			super.onPostExecute(result);
			// A null or empty load shows the no-data text, and showSlideDialog later reads that
			// text's visibility to refuse deleting.
			if(result != null&&result.size()!=0 ){
			
				mListView.setVisibility(View.VISIBLE);
				tvNodata.setVisibility(View.GONE);
				// This branch runs only for a non-empty result, so pidStr holds at least one "id,"
				// pair and the substring just drops the trailing comma: "12,34," becomes "12,34".
				SendAction.getInstance().getBooksPrices(handler, pidStr.substring(0, pidStr.length()-1));
				 adapter = new BookListCommonAdapter(BrowserRecordActivity.this,result,"BrowserRecordActivity");
				 mListView.setAdapter(adapter);
			}else{
				tvNodata.setVisibility(View.VISIBLE);
				tvNodata.setText("无浏览历史");
				mListView.setVisibility(View.GONE);
			}
			MWProgressDialog.dismissDialog();
		}	
	}

	private void showSlideDialog(final int id){
		// A visible no-data text stands for an empty record list, so no dialog is shown.
		if (tvNodata.getVisibility()==View.VISIBLE) {
			WSHerlper.toastInfo(this, "没有记录!");	
		}else{
			delConfirmDlg=new ContactChoiceDialog(
					MWPublic.getResStr(R.string.delete_yes),
					"",
					MWPublic.getResStr(R.string.cancel),
					MWPublic.getResStr(R.string.delete_context),
					BrowserRecordActivity.this,
					new MWSlideDialog.ButtonOnClickListener() {

						@Override
						public void onClick(View v) {
							if(v.getId()==R.id.btn_dlgside1){
								try {
									// An id of 0 comes from the header clear button and removes
									// every record through deleteBySource; any other id comes from
									// a long press and removes that one record.
									if (id == 0) {
										Book.deleteBySource();
									}  else {
										Book.delete(id);
									} 
									// Reloading reruns the full load, which rebuilds the list and
									// asks for prices again.
									TaskBookRecord bbt = new TaskBookRecord();
									bbt.execute();
								} catch (Exception e) {
									Log.e("清除历史记录异常", e.toString());
								}
								// This notifies the adapter still in place; when the reload
								// finishes it replaces the adapter, or hides the list if nothing
								// is left.
								adapter.notifyDataSetChanged();
							}
							// The dialog closes whichever of its buttons was pressed.
							delConfirmDlg.cancel();						
						}
					});
		    delConfirmDlg.show();
			}
	}
}
