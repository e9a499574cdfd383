/*
 * Shows notification entries as collapsible rows that can open the entry's link. Each entry is a
 * map holding its PollingInfo, a Boolean expanded flag and a display time. Tapping the arrow area
 * flips the flag in the map and redraws, so expansion state lives in the shared list rather than
 * in the views. Tapping the jump text opens the link, marks the entry read through PollingCharger
 * and redraws when the save succeeds.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.activity.LinkUtil;
import cn.com.ixratra.sepreader.polling.db.PollingCharger;
import cn.com.ixratra.sepreader.polling.db.PollingInfo;

import com.JoyReading.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyInfosAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<HashMap<String, Object>> infos;
    /**
     * These are the keys every row map must supply: the PollingInfo, the Boolean expanded flag and
     * the String time.
     */
    public static final String MAPPOLLINGINFO = "info";
    public static final String MAPISEXPANED = "isexpaned";
    public static final String FINGERTIME = "fingertime";

    /**
     * Persists read-state changes made from row clicks.
     */
    private PollingCharger pollingCharger;

    public MyInfosAdapter(Context mContext, ArrayList<HashMap<String, Object>> infos) {
        this.mContext = mContext;
        this.infos = infos;
        pollingCharger = new PollingCharger(mContext);
    }

    @Override
    public int getCount() {
        return infos == null ? 0: infos.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        // Returns null when the list is empty. Otherwise the position must be in range.
        return infos == null || infos.size() == 0? null : infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return infos == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HashMap<String, Object> map = getItem(position);

        final PollingInfo pollingInfo = (PollingInfo)map.get(MAPPOLLINGINFO);
        // The flag is unboxed, so every map needs a non-null Boolean under this key or rendering
        // throws.
        boolean isExpaned = (Boolean)map.get(MAPISEXPANED);
        Holder holder = null;
        String time = (String) map.get(FINGERTIME);
        // Row views are recycled. The holder caches the child lookups once per inflated view and
        // is recovered from the tag afterward.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_infos_list_item, null);
            holder = new Holder();
            holder.content = (TextView) convertView.findViewById(R.id.textView);
            holder.hintContainer = convertView.findViewById(R.id.hint_container);
            holder.hintContent = (TextView) convertView.findViewById(R.id.hint_textview);
            holder.zoomIndicaterContainer = convertView.findViewById(R.id.zoom_indicater_container);
            holder.zoomIndicater = convertView.findViewById(R.id.zoom_indicater);
            holder.title = (TextView) convertView.findViewById(R.id.info_title);
            holder.time = (TextView) convertView.findViewById(R.id.info_time);
            holder.jump = (TextView) convertView.findViewById(R.id.jump_textview);
            holder.tip = (ImageView) convertView.findViewById(R.id.info_tip);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.content.setText(pollingInfo.getContent());
        holder.hintContent.setText(pollingInfo.getContent());
        // Collapsed rows show the content inline with a down arrow. Expanded rows hide it and show
        // the same text in the hint container with an up arrow.
        if (!isExpaned) {
            holder.zoomIndicater.setBackgroundResource(R.drawable.icon_class_down);
            holder.content.setVisibility(View.VISIBLE);
            holder.hintContainer.setVisibility(View.GONE);
        } else {
            holder.zoomIndicater.setBackgroundResource(R.drawable.icon_class_up);
            holder.content.setVisibility(View.GONE);
            holder.hintContainer.setVisibility(View.VISIBLE);
        }

        holder.title.setText(pollingInfo.getTitle());
        holder.time.setText(time);

        // A URL of # (after trimming spaces) means there is no link, so the jump text is hidden.
        if ("#".equals(pollingInfo.getUrl().trim())) {
            holder.jump.setVisibility(View.GONE);
        } else {
            holder.jump.setVisibility(View.VISIBLE);
        }

        //根据不同的状态显示不同的图标
        if (pollingInfo.getReadState() == 0) {
            // Read states other than 0 and 1 leave the tip's visibility as the recycled view last
            // had it.
            holder.tip.setVisibility(View.VISIBLE);
        } else if (pollingInfo.getReadState() == 1) {
            holder.tip.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so a recycled view always acts on the entry it
        // currently shows.
        holder.jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pollingInfo != null && !TextUtils.isEmpty(pollingInfo.getUrl())) {
                    // A failure to open the link is only logged, and the entry is still marked
                    // read.
                    try {
                        LinkUtil.htmlIntent(pollingInfo.getUrl(), mContext);
                    } catch (Exception e) {
                        Log.d(MyInfosAdapter.class.getSimpleName(), e.toString());
                    }
                    pollingInfo.setReadState(1);
                    // A return of -1 is treated as a failed save. The in-memory entry keeps read
                    // state 1 either way, but the list is only redrawn on success.
                    if(pollingCharger.updateOneData(pollingInfo) == -1){
                        Log.e("修改已读状态失败", pollingInfo.toString());
                    }else{
                        notifyDataSetChanged();
                    }
                }
            }
        });

        holder.zoomIndicaterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is reread from the map at click time rather than captured at bind time,
                // so repeated taps keep toggling.
                boolean isExpend = (Boolean)map.get(MAPISEXPANED);
                if(isExpend){
                    map.put(MAPISEXPANED,false);
                }else{
                    map.put(MAPISEXPANED, true);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class Holder {
        View zoomIndicaterContainer;
        View zoomIndicater;
        View hintContainer;
        TextView hintContent;
        TextView content;
        TextView title;
        TextView time;
        TextView jump;
        ImageView tip;
    }

}
