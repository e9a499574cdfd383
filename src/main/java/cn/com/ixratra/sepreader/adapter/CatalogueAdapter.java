/*
 * Renders a reader's table of contents for epub or pdf entries and turns taps into Messages for
 * the given handler. Each getView inflates a new row, sets its title and 1-based page number, and
 * colours it as normal, current or unavailable. It also attaches a click listener that sends
 * either SHOW_BUY_PAGE or CATALOGUE_INTENT with the entry's object reference. curPos marks the
 * current epub entry, while pdf rows use each item's own current flag.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixratra.sepreader.bean.CatalogueItem;
import cn.com.ixratra.sepreader.bean.ReadWindowEvent;

import com.JoyReading.R;

import java.util.List;

public class CatalogueAdapter extends BaseAdapter {
    private Context context;
    private List<CatalogueItem> list;
    private Handler handler;
    private LayoutInflater inflater;
    /**
     * Position of the highlighted row; getView reads it only for epub entries.
     */
    private int curPos = 0;

    public CatalogueAdapter(Context context, Handler handler,
            List<CatalogueItem> calist) {
        this.context = context;
        this.list = calist;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    public int getCurPos() {
        return curPos;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }

    /**
     * Trims the list in place to its first ten entries by removing from the end; no change
     * notification is sent here.
     */
    public void removeMoreData() {
        while (list.size() > 10) {
            list.remove(list.size() - 1);
        }
    }

    public List<CatalogueItem> getList() {
        return list;
    }

    public void setList(List<CatalogueItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignores convertView and inflates a new row every time; with an empty list it returns
     * whatever convertView was passed in.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (list.size() > 0) {
            final HoldView view = new HoldView();
            convertView = inflater.inflate(R.layout.item_catalogue_list, null);
            view.title = (TextView) convertView
                    .findViewById(R.id.tv_item_catalgue_title);
            view.pageCount = (TextView) convertView
                    .findViewById(R.id.tv_item_catalgue_count);

            final CatalogueItem item = list.get(position);
            String type = item.getType();
            // Every row starts in fc2. The current row switches to fc3, and an unavailable entry
            // switches to fc4, which wins because it is applied last.
            view.title.setTextColor(context.getResources().getColor(R.color.fc2));
            view.pageCount.setTextColor(context.getResources().getColor(R.color.fc2));
            String title = item.getTitle();
            if ("epub".equals(type)) {
                int tier = item.getTier();
                int index = item.getIndex();
                view.title.setText(title);
                // Tier 1 shows the bare title. Deeper tiers are indented by two spaces per level
                // beyond the first and numbered by index + 1, so tier 3 with index 4 gives four
                // spaces, then "【5】". A tier of 0 or less keeps the bare title set above.
                if (tier == 1) {
                    view.title.setText(title);
                } else if (tier > 1) {
                    String pre = "";
                    for (int i = 2; i <= tier; i++) {
                        pre += "  ";
                    }
                    view.title.setText(pre + "【" + (index + 1) + "】    " + title);
                }
                if (curPos == position) {
                    view.title.setTextColor(context.getResources().getColor(R.color.fc3));
                    view.pageCount.setTextColor(context.getResources().getColor(R.color.fc3));
                }
                if (!item.isAvailable()) {
                    view.pageCount.setText("");
                    view.title.setTextColor(context.getResources().getColor(R.color.fc4));
                    view.pageCount.setTextColor(context.getResources().getColor(R.color.fc4));
                }
                int pageindex = item.getPageindex();
                // pageindex is zero-based and shown 1-based. A negative value or an unavailable
                // entry shows nothing.
                if (pageindex >= 0 && item.isAvailable()) {
                    view.pageCount.setText("" + (pageindex + 1));
                } else {
                    view.pageCount.setText("");
                }
                // Only epub entries keep a reference to their row views.
                item.setView(view);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message msg = handler.obtainMessage();
                        // An unavailable entry sends SHOW_BUY_PAGE with no payload; any other
                        // entry sends CATALOGUE_INTENT carrying its object reference.
                        if (!item.isAvailable()) {
                            msg.what = ReadWindowEvent.SHOW_BUY_PAGE;
                        } else {
                            msg.what = ReadWindowEvent.CATALOGUE_INTENT;
                            msg.obj = item.getmObjectRef();
                        }
                        msg.sendToTarget();
                    }
                });
            } else if ("pdf".equals(type)) {
                int pageindex = item.getPageindex();
                // Pdf rows are numbered by list position + 1, unlike epub rows, which use the
                // item's index.
                view.title.setText("  【" + (position + 1) + "】    " + title);
                if (pageindex >= 0) {
                    view.pageCount.setText((pageindex + 1) + " ");
                } else {
                    view.pageCount.setText("");
                }
                // The current entry is highlighted first. Otherwise, any entry other than the
                // first whose page index is 0 is greyed with fc4 and shows no page number, and the
                // click handler below uses the same test to send SHOW_BUY_PAGE.
                if (item.isCurPosition()) {
                    view.title.setTextColor(context.getResources().getColor(R.color.fc3));
                    view.pageCount.setTextColor(context.getResources().getColor(R.color.fc3));
                } else if (list.indexOf(item) != 0
                        && item.getPageindex() == 0) {
                    view.title.setTextColor(context.getResources().getColor(R.color.fc4));
                    view.pageCount.setTextColor(context.getResources().getColor(R.color.fc4));
                    view.pageCount.setText("");
                }
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message msg = handler.obtainMessage();
                        if (list.indexOf(item) != 0
                                && item.getPageindex() == 0) {
                            msg.what = ReadWindowEvent.SHOW_BUY_PAGE;
                        } else {
                            msg.what = ReadWindowEvent.CATALOGUE_INTENT;
                            msg.obj = item.getmObjectRef();
                        }
                        msg.sendToTarget();
                    }
                });
            }
        }
        return convertView;
    }

    public class HoldView {
        public TextView title;
        public TextView pageCount;

        HoldView() {}
    }
}
