/*
 * Connects the four annotated fields of ModifyPasswordFragment to views found by id in the given
 * source, and clears them again on unbind. Because it assigns the fields from outside their class,
 * those fields must not be private.
 */
package com.dralavo.ui.menus;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.JoyReading.R;

public class ModifyPasswordFragment$$ViewBinder<T extends ModifyPasswordFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when an id is missing from the layout and names the field, so a
     * renamed view fails at bind time and never leaves a null field behind.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_old_password, "field 'etOldPassword'");
        target.etOldPassword = finder.castView(view, R.id.et_old_password, "field 'etOldPassword'");
        view = finder.findRequiredView(source, R.id.et_new_password, "field 'etNewPassword'");
        target.etNewPassword = finder.castView(view, R.id.et_new_password, "field 'etNewPassword'");
        view = finder.findRequiredView(source, R.id.btn_modify_password, "field 'btnModifyPassword'");
        target.btnModifyPassword = finder.castView(view, R.id.btn_modify_password, "field 'btnModifyPassword'");
        view = finder.findRequiredView(source, R.id.et_new_password_two, "field 'etNewPasswordTwo'");
        target.etNewPasswordTwo = finder.castView(view, R.id.et_new_password_two, "field 'etNewPasswordTwo'");
    }

    /**
     * Setting each field to null stops the fragment from holding on to views it no longer uses.
     */
    @Override public void unbind(T target) {
        target.etOldPassword = null;
        target.etNewPassword = null;
        target.btnModifyPassword = null;
        target.etNewPasswordTwo = null;
    }
}
