/*
 * A full-screen vertical overlay for the reader that stacks a top bar, a weighted spacer and a
 * bottom bar, and starts hidden. show() toggles between arise() and dismiss(), and it checks only
 * this container's own visibility to choose. Both of those methods set every child and the
 * container to the same visibility. The other public methods forward ZalteroUtil, the PDF and
 * trial flags, day mode and the bookmark highlight to the two bars, which the constructor builds.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ixratra.sepreader.spi.ViewCommunalSpi;
import cn.com.ixratra.sepreader.utils.zaltero.ZalteroUtil;
import cn.com.ixratra.utils.MWIInit;

public class WSReaderMenu extends LinearLayout implements ViewCommunalSpi, MWIInit {

    private Context context;
    private Handler handler;
    private WSReaderBarTop topbar;
    private WSReaderBarBottom bottombar;
    private ZalteroUtil zalteroUtil;

    public WSReaderMenu(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        this.context = context;
        setVisibility(View.GONE);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        setLayoutParams(lp);
        // Runs inside the constructor after context and handler are assigned, because the bars are
        // built from them; so topbar and bottombar are non-null for every public method.
        initControls();
    }

    public ZalteroUtil getZalteroUtil() {
        return zalteroUtil;
    }

    public void setZalteroUtil(ZalteroUtil zalteroUtil) {
        this.zalteroUtil = zalteroUtil;
        // Keeps its own reference and also pushes the same instance into the bottom bar, so both
        // stay in step.
        this.bottombar.setZalteroUtil(zalteroUtil);
    }

    public void showProgress() {
        if (bottombar != null) {
            bottombar.showProgress();
        }
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void initControls() {

        // top bar
        topbar = new WSReaderBarTop(context, handler, false, false);
        // Both bars start with their flags false; isPdfAndTry() later updates them for the opened
        // book.
        bottombar = new WSReaderBarBottom(context, handler, false);
        LinearLayout lltop = new LinearLayout(context);

        // add view to children
        addView(topbar);
        addView(lltop);
        addView(bottombar);

        // spacer between the bars takes up the remaining height
        lltop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        // Called during construction, before this menu has a parent, so getRootView() walks up no
        // further than this menu itself.
        bottombar.setRootView(this.getRootView());

    }

    public void isTagLight(boolean isLight) {
        topbar.isBtnMarkLight(isLight);
    }


    @Override
    public void show() {
        if (this.isShowing()) {
            this.dismiss();
        } else {
            this.arise();
        }
    }

    @Override
    public void dismiss() {
        int count = this.getChildCount();
        // Children are hidden along with the container, so a later arise() must make them visible
        // again.
        for (int i = 0; i < count; ++i) {
            View chl = this.getChildAt(i);
            chl.setVisibility(View.GONE);
        }
        this.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void arise() {
        int count = this.getChildCount();
        for (int i = 0; i < count; ++i) {
            View chl = this.getChildAt(i);
            // Also undoes the INVISIBLE state set by bottombarIsGone().
            chl.setVisibility(View.VISIBLE);
        }
        this.setVisibility(View.VISIBLE);
        // Runs after the bar is visible, so the reset applies to the bar as it is shown.
        bottombar.resetImageResource();
    }

    public void isPdfAndTry(boolean isPdf, boolean isTry) {
        topbar.setIsPdf(isPdf);
        topbar.setIsTry(isTry);
        bottombar.setIsPdf(isPdf);
    }

    public void bottombarIsGone() {
        // INVISIBLE rather than GONE keeps the bar's space, so the spacer does not grow into it.
        bottombar.setVisibility(View.INVISIBLE);
    }

    public void day() {
        bottombar.day();
    }
}
