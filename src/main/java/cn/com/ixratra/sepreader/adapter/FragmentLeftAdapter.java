/*
 * Shows a list of Painfo entries as rows with a title and an info line. A tapped row forwards its
 * position and entry to the ListItemViewSpi set on the adapter, which decides what to show next.
 * When the adapter is built with a null Context it holds no list and renders nothing.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.Painfo;
import cn.com.ixratra.sepreader.utils.ListItemViewSpi;

import com.JoyReading.R;

import java.util.List;

public class FragmentLeftAdapter extends BaseAdapter{
    private List<Painfo> list;
    private LayoutInflater inflater;
    private ListItemViewSpi listItemViewSpi;

    /**
     * If ctx is null, neither field is assigned. getCount then reports 0 and getView returns null.
     */
    public FragmentLeftAdapter(Context ctx, List<Painfo> list){
        if(ctx != null){
            this.list = list;
            inflater = LayoutInflater.from(ctx);
        }
    }
    
    public ListItemViewSpi getListItemViewSpi() {
		return listItemViewSpi;
	}

	/**
	 * Must be set before any row is tapped, because the row click handler calls through it.
	 */
	public void setListItemViewSpi(ListItemViewSpi listItemViewSpi) {
		this.listItemViewSpi = listItemViewSpi;
	}

	public void removeData(){
    	
    }
    
    public void addData(){
        
    }

    public List<Painfo> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if(list != null){
            HoldView holdView;
            if(convertView == null){
                holdView = new HoldView();
                convertView = inflater.inflate(R.layout.item_activity, null);                
                holdView.tvTitle = (TextView)convertView.findViewById(R.id.tv_activity_title);
                holdView.tvInfo = (TextView)convertView.findViewById(R.id.tv_activity_info);
                convertView.setTag(holdView);
            }else{
                holdView = (HoldView)convertView.getTag();
            }
            // Concatenating with "" turns any value into text, and a null title or info into the
            // word "null".
            holdView.tvTitle.setText(""+list.get(position).getTitle());
            holdView.tvInfo.setText(""+list.get(position).getInfo());
            
            // The listener is replaced on each bind so it captures the current position; a
            // recycled row does not keep its old target.
            convertView.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				getListItemViewSpi().switchBookDetailView(position,list.get(position), null);
    			}
    		});
            view = convertView;
        }

        return view;
    }

    class HoldView{
        TextView tvTitle;
        TextView tvInfo;
    }
}
