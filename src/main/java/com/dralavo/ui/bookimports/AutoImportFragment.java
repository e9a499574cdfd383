/*
 * Shows the parent's local import page but starts the whole-card scan on its own when the page
 * opens.
 */
package com.dralavo.ui.bookimports;

import android.os.Bundle;
import android.view.View;

import com.JoyReading.R;

/** The local import page with the whole-card scan already started. */
public class AutoImportFragment extends ChooseImportFragment {

    public static AutoImportFragment newInstance() {
        AutoImportFragment fragment = new AutoImportFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void initParams(View view) {
        super.initParams(view);
        // Hands the button to the inherited click handler, as a tap would, after the parent's
        // setup has run.
        onClick(view.findViewById(R.id.auto_import_btn));
    }
}
