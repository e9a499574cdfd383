package cn.com.ixratra.activity;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.ixratra.R;

/**
 * A widget-library screen for the tests: a form in a scroll view (R.id.svRoot) with one input
 * field, as the library's slide popups expect; a popup goes below the scroll view.
 */
public class FormTestActivity extends MWBaseActivity {
    public LinearLayout root;
    public TextView input;

    @Override
    public void initControls() {
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView svRoot = new ScrollView(this);
        svRoot.setId(R.id.svRoot);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        input = new TextView(this);
        // the popups scroll to the row given by the field's tag
        input.setTag("1");
        form.addView(input);
        svRoot.addView(form);
        root.addView(svRoot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
