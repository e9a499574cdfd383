/*
 * Builds the reading menu from its layout, seeds the controls from the shared ReadConfigEntity and
 * routes clicks, radio choices and seek bar moves back into it. A setting is written to the config
 * first and then announced to the IReadSettingMenuEventListenter or the ReaderActivity, which
 * redraw from it. The bottom bar's panels are toggled by showPanel, which keeps at most one open.
 * After the progress panel registers with the activity for paging events, the PagingCallBackEx
 * methods keep the page seek bar's range and label in step with paging.
 */
package com.zalratec.UI.Menu;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytalio.R;
import com.zalratec.Contant.Contant;
import com.zalratec.Entity.ReadConfigEntity;
import com.zalratec.Entity.SectionInfoEntityManager;
import com.zalratec.UI.Listener.IReadSettingMenuEventListenter;
import com.zalratec.UI.Listener.PagingCallBackEx;
import com.zalratec.UI.ReaderActivity;

/**
 * The reading menu over the page: a top bar (back, buy, search, bookmark, comment, share), a
 * bottom bar (catalogue, font, settings, progress, night) and the panel each bottom button opens.
 */
public class ReadMenuGroup extends FrameLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener, PagingCallBackEx {
	/**
	 * Radio ids by index: the config's line height 0 to 3 picks the button at that index, and a
	 * checked button writes its index back.
	 */
	private static final int[] LINE_SPACES = {R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4};
	/**
	 * Same indexing for the background, 0 to 4.
	 */
	private static final int[] BACKGROUNDS = {R.id.rb_background_01, R.id.rb_background_02, R.id.rb_background_03,
			R.id.rb_background_04, R.id.rb_background_05};

	private final IReadSettingMenuEventListenter mListener;
	private final ReaderActivity mActivity;
	/**
	 * Shared settings object; each handler writes here before calling the listener or the
	 * activity.
	 */
	private final ReadConfigEntity mConfig;
	/**
	 * The three panels opened from the bottom bar; showPanel keeps at most one visible.
	 */
	private final View mFontPanel;
	private final View mSettingPanel;
	private final View mProgressPanel;
	private final CheckBox mMark;
	private final CheckBox mMoon;
	private final SeekBar mProgress;
	/**
	 * Label of the page seek bar, found by the id load; shows current/total or a paging notice.
	 */
	private final TextView mProgressText;
	/**
	 * Whether the bars are shown; flipped by onMenu and mirrored in the view's visibility.
	 */
	private boolean mShowed = false;

	public ReadMenuGroup(Context context, IReadSettingMenuEventListenter listener, Contant.BookType type, Contant.BookResource resource) {
		super(context);
		mListener = listener;
		// The context must be a ReaderActivity, or this cast throws ClassCastException.
		mActivity = (ReaderActivity) context;
		mConfig = ReadConfigEntity.getInstance(context);
		LayoutInflater.from(context).inflate(R.layout.layout_read_menu, this, true);
		// Each panel is the layout that holds these views directly.
		mFontPanel = (View) findViewById(R.id.ll_line_space).getParent();
		mSettingPanel = (View) findViewById(R.id.ll_background).getParent();
		mProgressPanel = (View) findViewById(R.id.sb_progress_set).getParent();
		mMark = (CheckBox) findViewById(R.id.cb_reader_mark);
		mMoon = (CheckBox) findViewById(R.id.cb_moon);
		mProgress = (SeekBar) findViewById(R.id.sb_progress_set);
		mProgressText = (TextView) findViewById(R.id.load);

		findViewById(R.id.iv_reader_buy).setVisibility(resource == Contant.BookResource.TRY ? VISIBLE : GONE);
		// Fonts and line spacing don't apply to fixed PDF pages.
		findViewById(R.id.btn_font).setVisibility(type == Contant.BookType.PDF ? GONE : VISIBLE);

		// Controls get their stored values before their listeners are attached below, so this
		// seeding fires no change callbacks.
		mMoon.setChecked(mConfig.isNight());
		((CheckBox) findViewById(R.id.cb_protection)).setChecked(mConfig.isProtection());
		((CheckBox) findViewById(R.id.cb)).setChecked(mConfig.isSystemlight());
		SeekBar brightness = (SeekBar) findViewById(R.id.sb_brightness_set);
		// The bar runs 0 to 255 and its progress is saved as the brightness unchanged.
		brightness.setMax(255);
		brightness.setProgress(mConfig.getBrightness());
		brightness.setOnSeekBarChangeListener(this);
		mProgress.setOnSeekBarChangeListener(this);
		RadioGroup lineSpace = (RadioGroup) findViewById(R.id.rg_line_space);
		// Clamped so a stored value outside 0..3 still picks a button: 5 selects rb_4, -1 selects
		// rb_1.
		lineSpace.check(LINE_SPACES[Math.max(0, Math.min(mConfig.getLineheight(), 3))]);
		lineSpace.setOnCheckedChangeListener(this);
		RadioGroup background = (RadioGroup) findViewById(R.id.rg_background);
		// In night mode no background is checked here; picking one later ends night mode in
		// onCheckedChanged.
		if (!mConfig.isNight())
			background.check(BACKGROUNDS[Math.max(0, Math.min(mConfig.getBackground(), 4))]);
		background.setOnCheckedChangeListener(this);
		RadioGroup oritation = (RadioGroup) findViewById(R.id.rg_oritation);
		// Any stored orientation other than portrait shows as horizontal.
		oritation.check(mConfig.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? R.id.rb_vertical : R.id.rb_horizontal);
		oritation.setOnCheckedChangeListener(this);

		// Every button of both bars and the panels goes to onClick; checkboxes are included
		// because their new state is read there.
		int[] clickable = {R.id.menu, R.id.iv_reader_back_shelf, R.id.iv_reader_buy, R.id.iv_reader_search, R.id.cb_reader_mark,
				R.id.iv_reader_comment, R.id.iv_reader_share, R.id.btn_outline, R.id.btn_font, R.id.btn_setting,
				R.id.btn_progress, R.id.cb_moon, R.id.iv_fontsize_reduce, R.id.iv_fontsize_add, R.id.ll_font_choice,
				R.id.cb_protection, R.id.cb};
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
		// Starts hidden; the first onMenu shows it.
		setVisibility(GONE);
	}

	/** Shows the menu's bars, or hides the menu with any open panel. */
	public void onMenu() {
		// showPanel(null) closes any open panel both when showing and hiding, so the bars always
		// appear with no panel open.
		mShowed = !mShowed;
		showPanel(null);
		// Each time the menu opens, the bookmark box is synced with the page now shown.
		if (mShowed)
			mMark.setChecked(mListener.curPageIsHaveBookMark());
		setVisibility(mShowed ? VISIBLE : GONE);
	}

	public boolean isShowed() {
		return mShowed;
	}

	/**
	 * Toggles: the given panel opens if it was closed and closes if it was open, and the other two
	 * close. Pressing Font twice opens then closes the font panel; null closes all three.
	 */
	private void showPanel(View panel) {
		for (View view : new View[]{mFontPanel, mSettingPanel, mProgressPanel}) {
			view.setVisibility(view == panel && view.getVisibility() != VISIBLE ? VISIBLE : GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.menu) {
			onMenu();
		} else if (id == R.id.iv_reader_back_shelf) {
			mActivity.finish();
		} else if (id == R.id.iv_reader_buy) {
			mListener.onMenuBuyTryBook();
		} else if (id == R.id.iv_reader_search) {
			// onMenu flips mShowed, so called from the shown menu it hides the menu before the
			// search screen takes over.
			onMenu();
			mActivity.setReadLayoutState(Contant.ReadLayoutState.SEARCH);
		} else if (id == R.id.cb_reader_mark) {
			// The click has already toggled the box, so isChecked is the wanted state; the box is
			// then reset from the listener, so it and the toast show whether the page really has a
			// mark.
			mListener.onBookMarkAddOrDel(mMark.isChecked());
			mMark.setChecked(mListener.curPageIsHaveBookMark());
			mListener.onShowToast(mMark.isChecked() ? "书签已添加" : "书签已删除");
		} else if (id == R.id.iv_reader_comment) {
			mActivity.onComment(mActivity);
		} else if (id == R.id.iv_reader_share) {
			mActivity.onShare(mActivity);
		} else if (id == R.id.btn_outline) {
			onMenu();
			mActivity.setReadLayoutState(Contant.ReadLayoutState.OUTLINE);
			mActivity.showDirector();
		} else if (id == R.id.btn_font) {
			showPanel(mFontPanel);
		} else if (id == R.id.btn_setting) {
			showPanel(mSettingPanel);
			mActivity.showSetting();
		} else if (id == R.id.btn_progress) {
			showPanel(mProgressPanel);
			// Registers for paging events so the seek bar's range follows paging from now on.
			mActivity.regesterPagingCallBackExProgetess(this);
			mActivity.showProgres();
		} else if (id == R.id.cb_moon) {
			// The click has already toggled the box; night is saved before the listener redraws.
			mConfig.setNight(mMoon.isChecked());
			mListener.onBackgroundChanged();
			mActivity.showNight(mMoon.isChecked());
		} else if (id == R.id.iv_fontsize_reduce || id == R.id.iv_fontsize_add) {
			// One font size offset up or down, clamped to the config's min and max. With size 20,
			// max 22 and offset 2: Add gives 22 and saves it; Add again gives 24, clamped to 22,
			// equal to the current size, so only the largest-size toast shows.
			float step = id == R.id.iv_fontsize_add ? ReadConfigEntity.getFontsizeoffset() : -ReadConfigEntity.getFontsizeoffset();
			float size = Math.max(mConfig.getMinfontsize(), Math.min(mConfig.getMaxfontsize(), mConfig.getFontsize() + step));
			if (size == mConfig.getFontsize()) {
				mListener.onShowToast(step > 0 ? "已是最大字号" : "已是最小字号");
			} else {
				mConfig.setFontsize(size);
				mListener.onFontChanged();
			}
		} else if (id == R.id.ll_font_choice) {
			mListener.onMenuFontSetting();
		} else if (id == R.id.cb_protection) {
			boolean checked = ((CheckBox) v).isChecked();
			mConfig.setProtection(checked);
			mActivity.setProtection(checked);
		} else if (id == R.id.cb) {
			mConfig.setSystemlight(((CheckBox) v).isChecked());
			mActivity.setScreenBrightness();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int id = group.getId();
		if (id == R.id.rg_line_space) {
			for (int i = 0; i < LINE_SPACES.length; i++) {
				// Only a line height that differs from the stored one is saved and announced, so
				// re-checking the same value does nothing.
				if (LINE_SPACES[i] == checkedId && mConfig.getLineheight() != i) {
					mConfig.setLineheight(i);
					mListener.onLineSpaceChanged();
				}
			}
		} else if (id == R.id.rg_background) {
			for (int i = 0; i < BACKGROUNDS.length; i++) {
				if (BACKGROUNDS[i] == checkedId) {
					// Choosing any background ends night mode and unchecks the moon box so both
					// stay in step.
					mConfig.setBackground(i);
					mConfig.setNight(false);
					mMoon.setChecked(false);
					mListener.onBackgroundChanged();
				}
			}
		} else if (id == R.id.rg_oritation) {
			// The listener is told only when the orientation really changes.
			int orientation = checkedId == R.id.rb_vertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			if (orientation != mConfig.getOrientation()) {
				mConfig.setOrientation(orientation);
				mListener.onOritationChanged();
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only a user drag changes brightness; it turns system brightness off and unchecks its
		// box, and setChecked does not reach onClick.
		if (seekBar.getId() == R.id.sb_brightness_set && fromUser) {
			mConfig.setSystemlight(false);
			((CheckBox) findViewById(R.id.cb)).setChecked(false);
			mConfig.setBrightness(progress);
			mActivity.setScreenBrightness();
		} else if (seekBar.getId() == R.id.sb_progress_set) {
			// Shows the drag position counted from 1: max 199 with progress 0 gives 1/200.
			mProgressText.setText((progress + 1) + "/" + (seekBar.getMax() + 1));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The pager moves once the drag ends, without animation, not on each step of it.
		if (seekBar.getId() == R.id.sb_progress_set)
			mActivity.getReaderViewPager().setCurrentItem(seekBar.getProgress(), false);
	}

	@Override
	public void onInitPaging(boolean isPaging) {
		// While paging the count is not known, so the bar is disabled with a notice; otherwise the
		// finished count is applied through onAsynPaged.
		if (isPaging) {
			mProgress.setEnabled(false);
			mProgressText.setText("正在分页…");
		} else {
			onAsynPaged(mActivity.getReaderSDK().getBookPageCount());
		}
	}

	@Override
	public void onAsynPaged(int pageCount) {
		mProgress.setEnabled(pageCount > 0);
		// Positions run 0 to pageCount - 1; with no pages max is 0, the bar is disabled and the
		// label reads 1/1.
		mProgress.setMax(Math.max(pageCount - 1, 0));
		mProgress.setProgress(mActivity.getReaderViewPager().getCurrentItem());
		mProgressText.setText((mProgress.getProgress() + 1) + "/" + Math.max(pageCount, 1));
	}

	@Override
	public void onAsynSectionPaged(SectionInfoEntityManager.SectionInfoEntity sectionEntity) {
		// Pages counted so far is where the section just paged ends: start 120 with 15 pages shows
		// 135.
		mProgressText.setText("正在分页… " + (sectionEntity.mStartPageIndex + sectionEntity.mPageCount));
	}
}
