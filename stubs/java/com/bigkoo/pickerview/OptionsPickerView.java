// Stand-in for the pickerview library's OptionsPickerView (not served by a registry): a plain list dialog
// that picks one item of the first column, then (when given) one of the second column.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;

public class OptionsPickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<?> options1;
    private ArrayList<? extends ArrayList<?>> options2;
    private String title;
    private int select1, select2;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<?> options1) {
        this.options1 = options1;
    }

    /**
     * The linkage flag is ignored here: the second list is always options2 at the index picked
     * first, as when the library's linkage is on.
     */
    public void setPicker(ArrayList<?> options1, ArrayList<? extends ArrayList<?>> options2, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Empty here, as is the three-argument form: the stub shows list dialogs, not wheels, so none
     * of the library's cyclic scrolling happens.
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
    }

    public void setSelectOptions(int option1) {
        select1 = option1;
    }

    public void setSelectOptions(int option1, int option2) {
        select1 = option1;
        select2 = option2;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    private static CharSequence[] labels(ArrayList<?> items) {
        CharSequence[] out = new CharSequence[items.size()];
        for (int i = 0; i < out.length; i++) {
            Object o = items.get(i);
            try {
                out[i] = String.valueOf(o.getClass().getMethod("getPickerViewText").invoke(o));
            } catch (Exception e) {
                out[i] = String.valueOf(o);
            }
        }
        return out;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(labels(options1), select1, (d, which) -> {
                    d.dismiss();
                    if (options2 == null) {
                        if (listener != null) listener.onOptionsSelect(which, 0, 0);
                        return;
                    }
                    new AlertDialog.Builder(context).setTitle(title)
                            .setSingleChoiceItems(labels(options2.get(which)), Math.min(select2, options2.get(which).size() - 1),
                                    (d2, which2) -> {
                                        d2.dismiss();
                                        if (listener != null) listener.onOptionsSelect(which, which2, 0);
                                    }).show();
                }).show();
    }
}
