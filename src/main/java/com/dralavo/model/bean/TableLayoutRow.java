/*
 * Plain data row holding a normal and a selected drawable resource id, a label resource id and a
 * BaseFragment subclass, all public and filled once by the constructor.
 */
package com.dralavo.model.bean;

import com.dralavo.ui.base.fragment.BaseFragment;

public class TableLayoutRow {

    public int imageResIdNorl;

    public int imageResIdSelected;

    public int lableResId;

    public Class<? extends BaseFragment> tagFragmentClz;

    public TableLayoutRow(int norlTagDrawable, int selectedTagDrawabel, int lable, Class<? extends BaseFragment> fragment) {
        super();
        this.lableResId = lable;
        this.tagFragmentClz = fragment;
        this.imageResIdSelected = selectedTagDrawabel;
        this.imageResIdNorl = norlTagDrawable;
    }

}
