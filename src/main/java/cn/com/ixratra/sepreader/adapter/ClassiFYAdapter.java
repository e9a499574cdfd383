/*
 * Renders a two-level expandable category list. Each group header shows the "title" and "id" from
 * a map in firstList. Each group has exactly one child view, which is a three-column table holding
 * every Item of the same-index entry in itemslist. getChildView converts that entry with
 * evItemsList and builds one TableRow per three items, plus a padded last row for any leftover.
 * Tapping a cell opens SortPageListActivity for that category. The two lists must stay aligned by
 * index.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.com.ixratra.sepreader.activity.SortPageListActivity;
import cn.com.ixratra.sepreader.bean.Item;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassiFYAdapter extends BaseExpandableListAdapter {

	/**
	 * Group headers. getGroupView calls toString on the "title" and "id" values of each map, so a
	 * missing key throws.
	 */
	ArrayList<HashMap<String, Object>> firstList;
	/**
	 * Parallel to firstList by index: entry n must be the List<Item> for group n, since
	 * evItemsList casts it unchecked.
	 */
	List<Object> itemslist;
	LayoutInflater mlayoutInflater;

	private GridView gvlist;
	private ClassTypeItemsAdapter adaper;
	

	Context context;

	public ClassiFYAdapter(Context context,
			ArrayList<HashMap<String, Object>> firstList, List<Object> itemslist) {
		this.context = context;
		this.firstList = firstList;
		this.itemslist = itemslist;
		this.mlayoutInflater = LayoutInflater.from(context);

	}

	/**
	 * Returns the group's whole item list and ignores childPosition, because the group's single
	 * child draws all of its items.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return itemslist.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A fresh layout is inflated on every call and convertView is never reused, so rows are
		// never appended to a table from an earlier bind.
		convertView= mlayoutInflater.inflate(R.layout.item_t_listview_item, null);
		
		
		final ArrayList<HashMap<String, Object>> list = evItemsList(groupPosition);
		
		int itemTotals = list.size();
		// 动态创建表格行
		TableLayout tl = (TableLayout) convertView.findViewById(R.id.TableLayout01);
		//设置所有列拉伸  
		tl.setStretchAllColumns(true);  
		// Full rows come first. With 7 items, itemTotals/3 is 2, so rows 0 and 1 take items 0–5
		// through index i*3+j.
		for (int i = 0; i < itemTotals/3; ++i) {
			TableRow tr = new TableRow(context);
			
			for (int j = 0; j < 3; ++j) {
				View cellView=mlayoutInflater.inflate(R.layout.table_row_view, null);
				TextView action=(TextView) cellView.findViewById(R.id.table_row_text);
				final HashMap<String, Object> map=list.get(i*3+j);
				action.setText(""+map.get("name"));	
				action.setBackgroundResource(R.drawable.txt_classname);
				action.setTextColor(Color.parseColor("#191919"));
				// Each cell opens SortPageListActivity for its category. The item's name is passed
				// as both "title" and "typename" and its id as "typeid", all turned into strings
				// by concatenation.
				action.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(context, SortPageListActivity.class);
						intent.putExtra("sourceType", "classpage");
						intent.putExtra("title", ""+map.get("name"));
						intent.putExtra("typeid", ""+map.get("id"));
						intent.putExtra("typename", ""+map.get("name"));
						context.startActivity(intent);						
					}
				});
				tr.addView(cellView);
			}
			tl.addView(tr, new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The params given to addView are read back from the row and get 10 px top and bottom
			// margins to space the rows.
			TableLayout.LayoutParams params=(TableLayout.LayoutParams)tr.getLayoutParams();
			params.topMargin=10;
			params.bottomMargin=10;
		}
		// Leftover items fill one more row. With 7 items the remainder is 1, so item 6 (index
		// 2*3+0) goes in the first cell. The other two cells are inflated without text or a
		// listener so the row still has three columns.
		if(itemTotals%3!=0){
			TableRow mtr = new TableRow(context);
			
		for (int j = 0; j < 3; ++j) {
			View cellView=mlayoutInflater.inflate(R.layout.table_row_view, null);
			LinearLayout lineaction=(LinearLayout) cellView.findViewById(R.id.table_row_Lin);
			TextView action=(TextView) cellView.findViewById(R.id.table_row_text);
			if(j<itemTotals%3){			
			final HashMap<String, Object> map=list.get(itemTotals/3*3+j);
			action.setText(""+map.get("name"));	
			action.setBackgroundResource(R.drawable.txt_classname);
			action.setTextColor(Color.parseColor("#191919"));
			action.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(context, SortPageListActivity.class);
					intent.putExtra("sourceType", "classpage");
					intent.putExtra("title", ""+map.get("name"));
					intent.putExtra("typeid", ""+map.get("id"));
					intent.putExtra("typename", ""+map.get("name"));
					context.startActivity(intent);						
				}
			});
			}
			mtr.addView(cellView);
		}
		tl.addView(mtr, new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	     	TableLayout.LayoutParams params=(TableLayout.LayoutParams)mtr.getLayoutParams();
			params.topMargin=10;
			params.bottomMargin=10;
		}
		
		return convertView;

	}

	/**
	 * Always one child per group, because the grid built in getChildView holds all of the group's
	 * items.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return firstList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return firstList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		convertView = mlayoutInflater.inflate(
				R.layout.item_t_title_expanditem, null);

		TextView title = (TextView) convertView
				.findViewById(R.id.tv_first_title);
		TextView id = (TextView) convertView.findViewById(R.id.tv_first_id);

		// The header background swaps between the down and up drawables to match the expansion
		// state.
		if (!isExpanded) {
			title.setBackgroundResource(R.drawable.ex_header_down);
		} else {
			title.setBackgroundResource(R.drawable.ex_header_up);
		}

		title.setText(firstList.get(groupPosition).get("title").toString());
		id.setText(firstList.get(groupPosition).get("id").toString());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * The grid row itself is not selectable. Taps reach the app only through the per-cell
	 * listeners set in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Maps each Item of the group to a HashMap with "id" and "name", the form the cell code reads.
	 * An empty list gives no rows at all.
	 */
	private ArrayList<HashMap<String, Object>> evItemsList(int groudid) {

		ArrayList<HashMap<String, Object>> hashlist = new ArrayList<HashMap<String, Object>>();
		@SuppressWarnings("unchecked")
		List<Item> list = (List<Item>) itemslist.get(groudid);
		for (Item it : list) {
			HashMap<String, Object> hasp = new HashMap<String, Object>();
			hasp.put("id", it.getId());
			hasp.put("name", it.getName());
			hashlist.add(hasp);
		}
		return hashlist;
	}

}
