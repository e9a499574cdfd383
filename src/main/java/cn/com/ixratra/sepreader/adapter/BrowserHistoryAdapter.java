/*
 * Shows browsing-history books as rows, each with a cover image and a name taken from the
 * HashMap's "coverimg" and "bookName" values. Rows use the usual convertView recycling, with the
 * views kept in a HolderAdapter tag; the list must be non-null from construction on.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.app.WSSepReaderApp;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowserHistoryAdapter extends WSBaseAdapter {
    private LayoutInflater myInflater = null;
    private ArrayList<HashMap<String, Object>> items;
    private Context context = null;
    private boolean isEditable = false;
    public BrowserHistoryAdapter(Context ct , ArrayList<HashMap<String, Object>> arr) {
        context = ct;
        items = arr;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderAdapter holder = new HolderAdapter();
        myInflater = LayoutInflater.from(context);  
        // A fresh row looks up its views once; a recycled row takes the holder stored in its tag,
        // replacing the new holder made above.
        if(convertView==null){
            convertView = myInflater.inflate(R.layout.item_bookicity_list, null);
            holder.ivItemBookImg = (ImageView) convertView.findViewById(R.id.iv_item_book_img);
            holder.tvItemBookName = (TextView) convertView.findViewById(R.id.tv_item_book_name);
        }else{
            holder = (HolderAdapter) convertView.getTag();
        }
        HashMap<String, Object> map =  items.get(position);
        // Both bookName and coverimg must be present, because toString is called on them directly.
        holder.tvItemBookName.setText(map.get("bookName").toString());
        WSSepReaderApp.imageLoader.displayImage(map.get("coverimg").toString(),holder.ivItemBookImg, options,new MyImageLoadingListener());
        convertView.setTag(holder);
        return convertView;
    }
    private class HolderAdapter {
        ImageView ivItemBookImg;
        TextView tvItemBookName;
    }
}
