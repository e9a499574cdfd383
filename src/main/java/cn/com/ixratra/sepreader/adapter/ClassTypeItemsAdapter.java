/*
 * Shows category rows, each with an id and a name taken from the HashMap's "id" and "name" values,
 * and opens SortPageListActivity for a tapped category. The constructor also records the simple
 * class name of the given Context in csouce.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixratra.sepreader.activity.SortPageListActivity;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassTypeItemsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, Object>> items;
    private Context context;
    private String csouce;

    public ClassTypeItemsAdapter(Context c,
            ArrayList<HashMap<String, Object>> s) {
        this.context = c;
        this.items = s;
        // 提取类名
        String temp = c.toString();
        // Relies on the default toString form of class name, '@' and hash: "a.b.MainActivity@1f2e"
        // yields "MainActivity". Text lacking '@' makes substring throw.
        temp = temp.substring(temp.lastIndexOf(".") + 1, temp.lastIndexOf("@"));
        csouce = temp;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        mInflater = LayoutInflater.from(context);
        final GridHolder holder;
        // The click listener is attached only when a row is inflated. It reads the holder's text
        // views at click time, so a recycled row sends whichever category it currently shows.
        if (convertView == null) {
            holder = new GridHolder();
            convertView = mInflater.inflate(R.layout.item_classfy, null);
            holder.classId = (TextView) convertView
                    .findViewById(R.id.tv_classfy_id);
            holder.className = (TextView) convertView
                    .findViewById(R.id.tv_classfy_name);
            convertView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Without a network connection, only a toast appears. Otherwise the category
                    // id goes as "typeid" and the name as both "title" and "typename", as
                    // CharSequence extras alongside sourceType "classpage".
                    if (!MWPublic.hasNetwork()) {
                        WSHerlper.toastInfo(context,
                                R.string.err_network_unreachable);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, SortPageListActivity.class);
                        intent.putExtra("sourceType", "classpage");
                        intent.putExtra("title", holder.className.getText());
                        intent.putExtra("typeid", holder.classId.getText());
                        intent.putExtra("typename", holder.className.getText());
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        HashMap map = (HashMap) items.get(position);
        holder.classId.setText("" + map.get("id"));
        holder.className.setText("" + map.get("name"));
        convertView.setTag(holder);
        return convertView;
    }

    private class GridHolder {
        TextView classId;
        TextView className;
    }

}
