/*
 * Implemented by the reader and called by ReadMenuGroup, which for most settings first writes the
 * new value to ReadConfigEntity and then calls the matching method here.
 */
package com.zalratec.UI.Listener;

/**
 * What the reading menu asks of the reader.
 */
public interface IReadSettingMenuEventListenter {
	void onBackgroundChanged();

	void onOritationChanged();

	void onFontChanged();

	void onMenuBuyTryBook();

	void onLineSpaceChanged();

	void onBookMarkAddOrDel(boolean isAdd);

	boolean curPageIsHaveBookMark();

	void onJumpToSectionPage(int sectionIndex, int sectionPage);

	void onMenuFontSetting();

	void onShowToast(String info);
}
