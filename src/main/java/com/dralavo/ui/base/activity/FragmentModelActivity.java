/*
 * Hosts any fragment named in the launching intent. init reads the class name and title from the
 * extras, builds the fragment by reflection, gives it all the extras as arguments and puts it into
 * the emptyFragment container. Key presses go first to that fragment if it implements IOnKeyDown.
 */
package com.dralavo.ui.base.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;

import com.JoyReading.R;

public class FragmentModelActivity extends BaseActivity{

    private static final String TAG = FragmentModelActivity.class.getSimpleName();

    /**
     * Implemented by a hosted fragment that wants the first say over key presses.
     */
    public interface IOnKeyDown {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    private String className = null;

    private String title;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fragment_model;
    }

    @Override
    protected void initVariables() {
        init(getIntent());
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadDatas() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.emptyFragment);
        boolean isHandle = false;
        if (fragment instanceof IOnKeyDown) {
            isHandle = ((IOnKeyDown)fragment).onKeyDown(keyCode, event);
            // Because of the short-circuit, the activity's default handling, such as back, runs
            // only when the fragment returns false.
            isHandle = isHandle || super.onKeyDown(keyCode, event);
        } else {
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }

    private void init(Intent intent) {
        className = intent.getStringExtra("FRAGMENT_CLASS_NAME");
        title = intent.getStringExtra("TITLE");
        setCenterTitleText(title);
        if (className != null) {
            ClassLoader classLoader = this.getClassLoader();
            if (classLoader != null) {
                try {
                    Class<?> fragmentClass = classLoader.loadClass(className);
                    // Needs a public no-argument constructor; a missing class or a failed
                    // construction lands in the catch, which only logs, so the activity stays open
                    // with an empty container.
                    Object fragmentObj = fragmentClass.newInstance();
                    if (fragmentObj instanceof Fragment) {
                        Fragment fragment = (Fragment) fragmentObj;
                        if (fragment != null) {
                            fragment.setArguments(intent.getExtras());
                            getSupportFragmentManager().beginTransaction().replace(R.id.emptyFragment, fragment).commit();
                        }
                    } else {
                        // A class that loads but is not a support Fragment closes the activity, as
                        // does a missing class name or class loader.
                        this.finish();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }
}
