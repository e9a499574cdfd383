/*
 * Holds one shared reference to the most recently registered MyAdapter so other code can ask it to
 * refresh. changeAdapter does nothing until an adapter is set.
 */
package com.zaltero.ninemonth.bookshelf.adapter;

public class MyAdapterChange {

    private static MyAdapterChange change = new MyAdapterChange();
    private MyAdapter adapter;

    private MyAdapterChange(){

    }

    public static MyAdapterChange getInstance() {
        return change;
    }
    public MyAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(MyAdapter adapter) {
        this.adapter = adapter;
    }

    public void changeAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
