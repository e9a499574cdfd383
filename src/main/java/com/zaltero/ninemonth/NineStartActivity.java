/*
 * Builds ten row maps from three parallel string arrays plus drawables and sets an item-click
 * listener on the screen's list. The row count comes from myTitle, so myDescript and myNote must
 * be at least as long. Every put uses the same empty-string key, so each map ends up holding only
 * its last value, the ic_launcher drawable.
 */
package com.zaltero.ninemonth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NineStartActivity extends Activity{

    private String[] myTitle = {
		"","","","","",
		"","","","",
		""};
	
	private String[] myDescript = {
		"","","","\ufffd\ufffd\ufffd\ufffd","",
		"","","","\ufffd\ufffd\ufffd\ufffd",""
		};
	private String[] myNote = {
		"","","","","",
		"","","","",""};
	private ListView myListView;
	ArrayList<Map<String,Object>> mData = new ArrayList<Map<String,Object>>();
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        // The shelf_main_view layout must contain a ListView with id android.R.id.list, or
        // findViewById returns null and setting the listener throws.
        setContentView(R.layout.shelf_main_view);
        
        int lengh = myTitle.length;
        for(int i = 0; i < lengh; i++)
        {
        	Map<String,Object> map = new HashMap<String,Object>();
        	if(i < 3){
        		map.put("", R.drawable.start);
        	}else{
        		map.put("", R.drawable.start);
        	}
        	map.put("", myTitle[i]);
        	map.put("", ""+myDescript[i]);
        	map.put("", ""+myNote[i]);
        	map.put("", R.drawable.ic_launcher);
        	mData.add(map);
        }
        myListView = (ListView) findViewById(android.R.id.list);
        myListView.setOnItemClickListener(
        		new AdapterView.OnItemClickListener() 
        		{
        			@Override
        			public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3)
        			{
        			}
        });
	}
}
