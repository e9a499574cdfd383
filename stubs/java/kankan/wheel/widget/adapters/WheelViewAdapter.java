/*
 * Stand-in for the kankan android-wheel widget (not served by any registry): what WheelView asks
 * of the adapter that supplies its items.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
