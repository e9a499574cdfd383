/*
 * A search box built from an inflated layout, with an input field, a clear button and a cancel
 * button. A text watcher shows the clear button only while the trimmed input is non-empty, and the
 * clear button empties the field. Callers attach the editor-action and cancel listeners, read the
 * trimmed text, move focus to the field, and clear it while toggling the soft keyboard.
 */
package cn.com.ixratra.sepreader.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixratra.utils.MWIInit;

import com.JoyReading.R;

public class WSSearch extends LinearLayout implements MWIInit {

    private EditText txtSearch;
    private Button btnCancel;
    private Button btnClear;
    private RelativeLayout rlBox;

    private Context mContext;

    public WSSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initControls();
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void initControls() {

        // attachToRoot is true, so the inflated views become children of this layout, and the
        // findViewById calls below search them.
        LayoutInflater.from(mContext).inflate(R.layout.wgdt_exittext, this, true);

        this.btnCancel = (Button) this.findViewById(R.id.btn_cancel);

        this.btnClear = (Button) this.findViewById(R.id.btn_clear);

        this.txtSearch = (EditText) this.findViewById(R.id.text_search_context);

        this.rlBox = (RelativeLayout) this.findViewById(R.id.rl_search_box);

        this.txtSearch.setFocusable(true);


		/*
         * view interaction logic is processed.
		 */
        btnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // setText("") also fires onTextChanged, which hides the button on its own; the
                // explicit GONE gives the same result.
                txtSearch.setText("");
                btnClear.setVisibility(View.GONE);
            }
        });

        txtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so input of only spaces, such as "   ", has length 0 and keeps the
                // clear button hidden.
                if (txtSearch.getText().toString().trim().length() <= 0) {
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

    }

    public void setTxtSearchActionListener(TextView.OnEditorActionListener actionListener) {
        this.txtSearch.setOnEditorActionListener(actionListener);
    }

    public void setBtnCancel(View.OnClickListener clickListener) {
        // Setting the cancel listener also empties the field.
        txtSearch.setText("");
        this.btnCancel.setOnClickListener(clickListener);
    }

    public void setTxtClear(Activity ct) {

        this.txtSearch.setText("");
        InputMethodManager imm = (InputMethodManager) this.txtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            // toggleSoftInput switches the keyboard's current state rather than forcing it hidden,
            // so the result depends on whether the keyboard was showing.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    public String getText() {
        // Leading and trailing spaces are dropped, so "  abc " returns "abc".
        return this.txtSearch.getText().toString().trim();
    }

    public void setFocus() {
        this.txtSearch.requestFocus();
    }

    /**
     * Shows the soft keyboard for the view when it gains focus and hides it from the view's window
     * when focus leaves.
     */
    protected class BaseOnFocusChangeListener implements OnFocusChangeListener {
        public void onFocusChange(View view, boolean hasFocus) {
            InputMethodManager imm = (InputMethodManager) WSSearch.this.txtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (view.isFocused()) {
                imm.showSoftInput(view, 0);
            } else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

}
