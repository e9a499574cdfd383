/*
 * Drives the in-reader toolbar. initView looks up its views in the host activity and sets the
 * starting seek bar position and night icon. initbuilding then attaches click and seek handlers
 * that change toolbar state locally (settings panel, night toggle, brightness), forward the tap to
 * a ReaderToolbarInListener, or both. The toolbar, the settings panel and the icons are shared
 * state changed by both the handlers and the public setters, so initView must run before any other
 * method and the listener must be set before the first tap. Brightness is applied through FaUtil
 * and mapped to the seek bar by a linear formula, while closeAutoBrightness and
 * resetAutoBrightness switch the system brightness mode to manual and back.
 */
package com.zaltero.ninemonth.bookshelf.reader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Zaltero.Mobile.Util.FaUtil;
import com.JoyReading.R;

public class ReaderToolBarIn {

    /**
     * Night-mode state; starts true and is flipped by each tap on the moon icon, which passes the
     * new value to onClickMoon.
     */
    private boolean MoonModel = true;

    /**
     * Toggled by setVisibility: while false the next call hides the toolbar, while true the next
     * call shows it.
     */
    private boolean visible = false;

    private Context mContext;

    private Activity mActive;
    private LinearLayout mLinearLayout;
    private TextView mTextView;
    private TextView mMoonTV;

    private LinearLayout mLinearLayoutTopLeft;

    private ImageView mImageViewSetting;
    private ImageView mImageViewOutline;
    private ImageView mImageViewBookmark;

    private LinearLayout mLinearLayoutSetting;
    private LinearLayout mLinearLayoutOutLine;
    private LinearLayout mLinearLayoutBookMark;

    private LinearLayout mLinearLayoutBottom;

    private LinearLayout mLinearLayoutMidLeft;
    private LinearLayout mLinearLayoutMoon;

    private ImageView mImageViewZoomWordIn;
    private ImageView mImageViewZoomWOrdOut;
    private ImageView mImageViewScreen;
    private ImageView mImageViewMoon;
    private SeekBar mSeekBar;

    /**
     * Set when closeAutoBrightness found the system in automatic mode and switched it to manual;
     * resetAutoBrightness uses it to switch back and then clears it.
     */
    private boolean bSysAutoBrightness = false;

    private ReaderToolbarInListener mReaderToolbarInListener;

    public void setListener(ReaderToolbarInListener listener) {
        mReaderToolbarInListener = listener;
    }

    /**
     * The context must be an Activity, since view lookups and FaUtil brightness calls go through
     * the cast; any other Context throws ClassCastException here.
     */
    public ReaderToolBarIn(Context context) {
        this.mContext = context;
        this.mActive = (Activity) context;

    }

    /**
     * Must run after the activity's layout holding these ids is set and before initbuilding or any
     * setter, because all of them use the fields found here.
     */
    public void initView() {

        mLinearLayout = (LinearLayout) mActive.findViewById(R.id.reader_toolbar);
        mTextView = (TextView) mActive.findViewById(R.id.reader_toolbar_bookshelf);
        mMoonTV = (TextView)mActive.findViewById(R.id.reader_toolbar_moon_text);

        mLinearLayoutTopLeft = (LinearLayout) mActive.findViewById(R.id.reader_toolbar_topleft);
        mImageViewSetting = (ImageView) mActive.findViewById(R.id.reader_toolbar_setting);
        mImageViewOutline = (ImageView) mActive.findViewById(R.id.reader_toolbar_outline);
        mImageViewBookmark = (ImageView) mActive.findViewById(R.id.reader_toolbar_bookmark);

        mLinearLayoutSetting = (LinearLayout) mActive.findViewById(R.id.setting_layout);
        mLinearLayoutOutLine = (LinearLayout) mActive.findViewById(R.id.outline_layout);
        mLinearLayoutBookMark = (LinearLayout) mActive.findViewById(R.id.bookmark_layout);

        mLinearLayoutBottom = (LinearLayout) mActive.findViewById(R.id.reader_toolbar_setting_layout);
        mLinearLayoutMidLeft = (LinearLayout) mActive.findViewById(R.id.reader_epub_textsize);
        mImageViewZoomWordIn = (ImageView) mActive.findViewById(R.id.reader_textsize_zoomin);
        mImageViewZoomWOrdOut = (ImageView) mActive.findViewById(R.id.reader_textsize_zoomout);

        mImageViewScreen = (ImageView) mActive.findViewById(R.id.reader_toolbar_screen);
        mImageViewMoon = (ImageView) mActive.findViewById(R.id.reader_toolbar_moon);
        mImageViewMoon.setImageResource(R.drawable.moon_normal);
        mLinearLayoutMoon = (LinearLayout)mActive.findViewById(R.id.reader_toolbar_moon_layout);

        mSeekBar = (SeekBar) mActive.findViewById(R.id.reader_toolbar_seekbar);
        // Runs before initbuilding attaches the seek listener, so setting the starting progress
        // here does not change the brightness.
        initSeekBar();

        visible = false;

        setSetingFocus(false);
        // Replaces the moon_normal image set above with moon_select, because MoonModel starts
        // true.
        setMoonModel(MoonModel);
    }

    /**
     * Only the settings icon's focusability changes; it is made focusable while the bottom
     * settings panel is open.
     */
    public void setSetingFocus(boolean flag) {
        mImageViewSetting.setFocusable(flag);
    }

    public void setMoonModel(boolean flag) {
        if (flag) {
            mImageViewMoon.setImageResource(R.drawable.moon_select);
        } else {
            mImageViewMoon.setImageResource(R.drawable.moon_normal);
        }
    }

    /**
     * Hides the text-size row when true; setTool makes the same choice from a file path and also
     * covers the moon row.
     */
    public void setOnlyForPDF(boolean flag) {
        if (flag) {
            mLinearLayoutMidLeft.setVisibility(View.GONE);
        } else {
            mLinearLayoutMidLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the caller sync the bookmark icon with the current page without a tap.
     */
    public void setBookMark(boolean flag) {
        if (flag) {
            mImageViewBookmark.setImageResource(R.drawable.bookmark_press);
        } else {
            mImageViewBookmark.setImageResource(R.drawable.bookmark_normal);
        }
    }

    /**
     * Must follow initView. Every handler that reaches mReaderToolbarInListener calls it directly,
     * so setListener must be called before the first tap.
     */
    public void initbuilding() {
        // Registering a no-op listener makes the toolbar clickable, so taps on its empty areas are
        // consumed instead of reaching the views beneath it.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        mLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        mTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickBookShelf();
            }
        });
        mLinearLayoutTopLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The settings row and the settings icon below share this toggle: isShown decides whether
        // to close the bottom panel with a normal icon and no focus, or open it with a pressed
        // icon and focus.
        mLinearLayoutSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLinearLayoutBottom.isShown()) {
                    mLinearLayoutBottom.setVisibility(View.GONE);
                    setSetingFocus(false);
                    mImageViewSetting
                            .setImageResource(R.drawable.setting_normal);
                } else {
                    mLinearLayoutBottom.setVisibility(View.VISIBLE);
                    setSetingFocus(true);
                    mImageViewSetting.setImageResource(R.drawable.setting_press);
                }
            }
        });

        mImageViewSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLinearLayoutBottom.isShown()) {
                    mLinearLayoutBottom.setVisibility(View.GONE);
                    setSetingFocus(false);
                    mImageViewSetting
                            .setImageResource(R.drawable.setting_normal);
                } else {
                    mLinearLayoutBottom.setVisibility(View.VISIBLE);
                    setSetingFocus(true);
                    mImageViewSetting.setImageResource(R.drawable.setting_press);
                }
            }
        });

        mLinearLayoutOutLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mReaderToolbarInListener.onClickOutline();
            }
        });

        mImageViewOutline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mReaderToolbarInListener.onClickOutline();
            }
        });

        // The listener returns the bookmark state after the tap, which picks the pressed or normal
        // icon; the icon handler below does the same.
        mLinearLayoutBookMark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mReaderToolbarInListener.onClickBookMark()) {
                    mImageViewBookmark
                            .setImageResource(R.drawable.bookmark_press);
                } else {
                    mImageViewBookmark
                            .setImageResource(R.drawable.bookmark_normal);
                }
            }
        });

        mImageViewBookmark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mReaderToolbarInListener.onClickBookMark()) {
                    mImageViewBookmark
                            .setImageResource(R.drawable.bookmark_press);
                } else {
                    mImageViewBookmark
                            .setImageResource(R.drawable.bookmark_normal);
                }
            }
        });

        mImageViewZoomWordIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mReaderToolbarInListener.onClickZoomWordIn();
            }
        });

        mImageViewZoomWOrdOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mReaderToolbarInListener.onClickZoomWordOut();
            }
        });

        mImageViewScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mReaderToolbarInListener.onClickScreen();
            }
        });

        mImageViewMoon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //防止双击执行两次
                mImageViewMoon.setEnabled(false);
                // The icon was just disabled and is re-enabled only by setMoonViewEnable, so taps
                // until that call are ignored. MoonModel then flips, and the icon, the label and
                // the listener all get the new value; for example true becomes false, which shows
                // moon_normal.
                if (MoonModel) {
                    MoonModel = false;
                } else {
                    MoonModel = true;
                }
                setMoonModel(MoonModel);
                if (MoonModel){
                    mMoonTV.setText("夜间");
                }else {
                    mMoonTV.setText("白天");
                }
                mReaderToolbarInListener.onClickMoon(MoonModel);

            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // fromUser is not checked, so a setSeekBar call after initbuilding that changes
                // the progress also applies the brightness.
                float brightness = sbPro2brightPro(progress);
                FaUtil.FaSetActionBness((Activity) mContext, brightness);
            }
        });
    }

    /**
     * Called each time setVisibility shows the toolbar.
     */
    public void closeAutoBrightness() {
        ContentResolver contentResolver = mContext.getContentResolver();
        try {
            // A flag already set is kept, so a second call after switching still lets
            // resetAutoBrightness restore automatic mode.
            bSysAutoBrightness = bSysAutoBrightness || Settings.System.getInt(contentResolver,Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            // A missing mode setting leaves the flag as it was.
            e.printStackTrace();
        }
        // Writing Settings.System requires the app to hold permission to modify system settings.
        if (bSysAutoBrightness) {
            Log.v("epub", "epub/pdf close AutoBrightness");
            Settings.System.putInt(mContext.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    /**
     * Does nothing unless closeAutoBrightness switched the mode; clearing the flag makes a second
     * call a no-op.
     */
    public void resetAutoBrightness() {
        if (bSysAutoBrightness) {
            Settings.System.putInt(mContext.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            bSysAutoBrightness = false;
        }
    }

    /**
     * Each call flips between hiding and showing, and the first call after initView hides the
     * toolbar. Showing also collapses the bottom settings panel, restores the unpressed settings
     * icon and drops its focus, then calls closeAutoBrightness.
     */
    public void setVisibility() {
        if (!visible) {
            mLinearLayout.setVisibility(View.GONE);
            visible = true;
        } else {
            mLinearLayout.setVisibility(View.VISIBLE);
            mLinearLayoutBottom.setVisibility(View.GONE);
            setSetingFocus(false);
            mImageViewSetting.setImageResource(R.drawable.setting_normal);
            visible = false;
            closeAutoBrightness();
        }
    }

    /**
     * Used by the bookshelf label's tap handler; it closes the settings panel before handing the
     * tap to the listener.
     */
    public void onClickBookShelf() {
        if (mLinearLayoutBottom.isShown()) {
            mLinearLayoutBottom.setVisibility(View.GONE);
        }
        mReaderToolbarInListener.onClickBookShelf();
    }

    // Maps seek bar progress to a window brightness value
    private float sbPro2brightPro(int progress) {
        // Linear map in which 0 gives 0.1 and each step adds 0.009; for example 50 gives 0.55 and
        // 100 gives 1.0, and no progress of 0 or more gives less than 0.1.
        return 9f * progress / 1000 + 0.1f;
    }

    // Inverse of sbPro2brightPro
    private int brightPro2sbPro(float brightPro) {
        // The 11 offsets the 0.1 base (0.1 * 1000 / 9 is about 11.1) and the cast truncates: 0.55
        // gives 61.1 - 11 = 50.1, so 50, and 0.1 gives 0.
        return (int) ((1000f * brightPro / 9f) - 11);
    }

    protected void initSeekBar() {
        float mBnessBak = FaUtil.FaGetActionBness((Activity) mContext);
        // A negative brightness reading falls back to progress 50, which maps to 0.55.
        int progress = Float.compare(mBnessBak, (float) 0) < 0 ? 50
                : brightPro2sbPro(mBnessBak);
        mSeekBar.setProgress(progress);
    }

    /**
     * Same mapping as initSeekBar but for a brightness passed in by the caller; a negative value
     * also gives 50.
     */
    public void setSeekBar(float bness) {
        float mBnessBak = FaUtil.FaGetActionBness((Activity) mContext);
        int progress = Float.compare(bness, (float) 0) < 0 ? 50
                : brightPro2sbPro(bness);
        mSeekBar.setProgress(progress);
    }


    /**
     * A null path leaves both rows as they are. The suffix test ignores case, so "Book.PDF" also
     * hides the text-size and moon rows.
     */
    public void setTool(String mFilePath) {
        if (mFilePath != null) {
            if (mFilePath.toLowerCase().endsWith(".pdf")) {
                mLinearLayoutMidLeft.setVisibility(View.GONE);
                mLinearLayoutMoon.setVisibility(View.GONE);
            } else {
                mLinearLayoutMidLeft.setVisibility(View.VISIBLE);
                mLinearLayoutMoon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void changeScreenIcon(boolean Orientation) {
        //Orientation true 返回true,水平
        //Orientation false 返回false,垂直
        if (Orientation) {
            mImageViewScreen.setImageResource(R.drawable.horizontal_32);
        } else {
            mImageViewScreen.setImageResource(R.drawable.vertical_32);
        }
    }

    /**
     * Counterpart to the disable in the moon handler; until it is called, the moon icon ignores
     * taps.
     */
    public void setMoonViewEnable(){
        mImageViewMoon.setEnabled(true);
    }


    /**
     * onClickBookMark returns the resulting bookmark state, which sets the icon, and onClickMoon
     * receives the new night-mode value.
     */
    public interface ReaderToolbarInListener {
        public void onClickBookShelf();

        public void onClickOutline();

        public boolean onClickBookMark();

        public void onClickZoomWordIn();

        public void onClickZoomWordOut();

        public void onClickScreen();

        public void onClickMoon(boolean ModelState);
    }

}
