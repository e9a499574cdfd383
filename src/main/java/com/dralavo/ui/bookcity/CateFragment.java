/*
 * Hosts two child fragments, a category page and a special-category page, in one content frame,
 * and switches between them with two indicator tabs. initParams recovers any children already
 * restored under their tags, then selects the first tab. Each switch hides both children, restyles
 * the tabs, and either adds the chosen child on first use or shows the existing one, all in one
 * transaction.
 */
package com.dralavo.ui.bookcity;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.JoyReading.R;
import com.dralavo.ui.base.fragment.BaseFragment;

public class CateFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The page indexes used by setCategorySelection, switchFragment and setIndicator.
     */
    private static final int CATEGORY = 0;//分类
    private static final int SPECIAL_CATEGORY = 1;//专题
    /**
     * Tags let findFragmentByTag recover children the fragment manager recreated, so a second copy
     * is not added on top.
     */
    private static final String TAG_CATEGORY = "cate_category";
    private static final String TAG_SPECIAL_CATEGORY = "cate_special_category";
    private FragmentManager mFragmentManager;
    @Bind(R.id.category_indicator_left)
    protected TextView indicatorLeft;
    @Bind(R.id.category_indicator_right)
    protected TextView indicatorRight;
    @Bind(R.id.category_content)
    protected FrameLayout content;

    private CategoryFragment mCategoryFragment;
    private SpecialCategoryFragment mSpecialCategoryFragment;

    public static CateFragment newInstance() {
        CateFragment fragment = new CateFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cate;
    }

    @Override
    protected void initParams(View view) {
        // The child fragment manager keeps the two pages inside this fragment.
        mFragmentManager = getChildFragmentManager();
        mCategoryFragment = (CategoryFragment) mFragmentManager.findFragmentByTag(TAG_CATEGORY);
        mSpecialCategoryFragment = (SpecialCategoryFragment) mFragmentManager.findFragmentByTag(TAG_SPECIAL_CATEGORY);
        // Index 0 is CATEGORY, so the category page is shown first.
        setCategorySelection(0);
    }


    /**
     * Both children are hidden first, so exactly one is visible after commit. An index other than
     * 0 or 1 leaves both hidden. commitAllowingStateLoss commits even after state is saved, where
     * commit would throw, and the change may then be lost on restore.
     */
    private void setCategorySelection(int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCategoryFragment != null) {
            transaction.hide(mCategoryFragment);
        }
        if (mSpecialCategoryFragment != null) {
            transaction.hide(mSpecialCategoryFragment);
        }
        switch (index) {
            case CATEGORY:
                setIndicator(CATEGORY);
                switchFragment(transaction, CATEGORY);
                break;
            case SPECIAL_CATEGORY:
                setIndicator(SPECIAL_CATEGORY);
                switchFragment(transaction, SPECIAL_CATEGORY);
                break;
            default:
                break;
        }
        transaction.commitAllowingStateLoss();
    }


    private void switchFragment(FragmentTransaction transaction, int pageIndex) {
        // When the manager is missing or destroyed, nothing is added or shown and the transaction
        // only carries the hides.
        if (mFragmentManager != null && !mFragmentManager.isDestroyed()) {
            switch (pageIndex) {
                case CATEGORY:
                    // Example sequence left, right, left: the first click adds the category page;
                    // the second hides it and adds the special page; the third hides both and
                    // shows the existing category page.
                    if (mCategoryFragment == null) {
                        mCategoryFragment = CategoryFragment.newInstance();
                        transaction.add(R.id.category_content, mCategoryFragment, TAG_CATEGORY);
                    } else {
                        transaction.show(mCategoryFragment);
                    }
                    break;
                case SPECIAL_CATEGORY:
                    if (mSpecialCategoryFragment == null) {
                        mSpecialCategoryFragment = SpecialCategoryFragment.newInstance();
                        transaction.add(R.id.category_content, mSpecialCategoryFragment, TAG_SPECIAL_CATEGORY);
                    } else {
                        transaction.show(mSpecialCategoryFragment);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The selected tab gets its selected drawable and white text, and the other tab gets its
     * normal drawable and black text.
     */
    private void setIndicator(int pageIndex) {
        switch (pageIndex) {
            case CATEGORY:
                indicatorLeft.setBackgroundResource(R.drawable.category_indicator_left_selectd);
                indicatorRight.setBackgroundResource(R.drawable.category_indicator_right_nomal);
                indicatorLeft.setTextColor(Color.WHITE);
                indicatorRight.setTextColor(Color.BLACK);
                break;
            case SPECIAL_CATEGORY:
                indicatorLeft.setBackgroundResource(R.drawable.category_indicator_left_nomal);
                indicatorRight.setBackgroundResource(R.drawable.category_indicator_right_selected);
                indicatorRight.setTextColor(Color.WHITE);
                indicatorLeft.setTextColor(Color.BLACK);
                break;
            default:
                break;
        }


    }

    /**
     * The binder routes clicks on both tabs here; any other id is ignored.
     */
    @OnClick({R.id.category_indicator_left, R.id.category_indicator_right})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_indicator_left:
                setCategorySelection(CATEGORY);
                break;
            case R.id.category_indicator_right:
                setCategorySelection(SPECIAL_CATEGORY);
                break;
            default:
                break;
        }
    }

    /**
     * onResume and onPause add nothing beyond the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
