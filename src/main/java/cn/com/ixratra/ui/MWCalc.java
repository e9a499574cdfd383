/*
 * Shows Calc as a slide-up popup in which every button found by its tag gets the same click
 * handler. That handler dispatches on the view id to the matching Calc call, highlights the
 * pending + or - radio button, and copies Calc's display text into mInpObj. The complete button
 * closes the popup after that copy, and hiding the popup resets the Calc so the next opening
 * starts from zero.
 */
package cn.com.ixratra.ui;

import android.view.View;
import android.widget.RadioButton;

import cn.com.ixratra.R;
import cn.com.ixratra.activity.MWBaseActivity;

public class MWCalc extends MWSlidePopupView {
    private Calc mCalc;
    private RadioButton mBtnAdd;
    private RadioButton mBtnSub;
    
    public MWCalc(MWBaseActivity context, View inpObj, OnListener listener) {
        super(context, inpObj, listener);
        
        initDatas();
        initControls();
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public void initControls() {
        super.initControls();
        
        mCalc = new Calc();
        // Listeners are attached by tag but btns_onClick dispatches by view id, so each button
        // needs both the tag listed here and its matching id. Digit and operator tags are also
        // passed to Calc as its argument, e.g. tag "7" appends 7.
        String[] btnTags = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", ".", "+", "-", "=", "back", "calc_ok"};
        for (int i = 0; i < btnTags.length; i++) {
            setNumButtonClick(findViewWithTag(btnTags[i]));
        }
        mBtnAdd = (RadioButton)findViewWithTag("+");
        mBtnSub = (RadioButton)findViewWithTag("-");
    }

    @Override
    public int getViewResId() {
        return R.layout.wdgt_calc;
    }

    private void setNumButtonClick(View btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btns_onClick(view);
            }
        });
    }
    
    public void btns_onClick(View btn) {
        int viewId = btn.getId();
        String tag = (String) btn.getTag();
        if (viewId == R.id.btnCalcNum1 || viewId == R.id.btnCalcNum2
                || viewId == R.id.btnCalcNum3 || viewId == R.id.btnCalcNum4
                || viewId == R.id.btnCalcNum5 || viewId == R.id.btnCalcNum6
                || viewId == R.id.btnCalcNum7 || viewId == R.id.btnCalcNum8
                || viewId == R.id.btnCalcNum9 || viewId == R.id.btnCalcNum0) {
            mCalc.num(tag);
        } else if (viewId == R.id.btnCalcDot) {
            mCalc.dot();
        } else if (viewId == R.id.btnCalcAdd) {
            setOptChoiced(0);
            mCalc.operation(tag);
        } else if (viewId == R.id.btnCalcSub) {
            setOptChoiced(1);
            mCalc.operation(tag);
        } else if (viewId == R.id.btnCalcEqual) {
            mCalc.equal();
        } else if (viewId == R.id.btnCalcBack) {
            // The back button clears everything through reset rather than removing one character.
            mCalc.reset();
        }

        // Any button other than + or - clears both radio highlights, so after = neither stays
        // checked.
        if (!(viewId == R.id.btnCalcAdd || viewId == R.id.btnCalcSub)) {
            setOptChoiced(-1);
        }

        // This also runs for the complete button (R.id.btnCalcComplete), so the field holds the
        // final text before the popup closes.
        mInpObj.setText(mCalc.getDispNum());
        if (viewId == R.id.btnCalcComplete) {
            close();
        }
    }
    
    @Override
    public void onHide() {
        if (mCalc != null)
            mCalc.reset();
    }
    
    /**
     * id 0 checks only add, 1 checks only subtract, and any other value unchecks both.
     */
    protected void setOptChoiced(int id) {
        boolean btnAddChecked = false;
        boolean subChecked = false;
        switch (id) {
            case 0:
                btnAddChecked = true;
                subChecked = !btnAddChecked;
                break;
            case 1:
                btnAddChecked = false;
                subChecked = !btnAddChecked;
                break;
            default:
                btnAddChecked = false;
                subChecked = btnAddChecked;
                break;
        }
        
        mBtnAdd.setChecked(btnAddChecked);
        mBtnSub.setChecked(subChecked);
    }

}
