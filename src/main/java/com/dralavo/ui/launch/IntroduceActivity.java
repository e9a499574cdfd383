package com.dralavo.ui.launch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.JoyReading.R;
import com.dralavo.common.constant.Constant;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.utils.SharedPreferenceUtils;
import com.dralavo.ui.base.fragment.ImageFragment;

/**
 * The guide pages ({@link Constant#IMGS_ABOUT}), one {@link ImageFragment} each; the last page
 * closes it. Opened on first start (extra {@link Constant#IMG_TYPE} unset), it then marks the
 * guide as seen ("isFirst") and goes on to the main screen.
 */
public class IntroduceActivity extends FragmentActivity {

    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dra_activity_introduce);
        mType = getIntent().getIntExtra(Constant.IMG_TYPE, 0);
        ViewPager pager = (ViewPager) findViewById(R.id.dra_introduce_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putInt(ImageFragment.IMGRES, Constant.IMGS_ABOUT[position]);
                args.putBoolean(ImageFragment.IMGLAST, position == Constant.IMGS_ABOUT.length - 1);
                args.putInt(ImageFragment.IMGLASTTYPE, mType);
                return ImageFragment.newInstance(args);
            }

            @Override
            public int getCount() {
                return Constant.IMGS_ABOUT.length;
            }
        });
    }

    @Override
    public void finish() {
        if (mType != 2) {
            SharedPreferenceUtils.setPrefBoolean(this, "isFirst", true);
            IntentUtil.forWordMainActivity(this);
        }
        super.finish();
    }
}
