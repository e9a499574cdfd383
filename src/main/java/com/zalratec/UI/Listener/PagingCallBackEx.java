package com.zalratec.UI.Listener;

import com.zalratec.Entity.SectionInfoEntityManager;

/**
 * Paging progress for the progress bar and the catalogue.
 */
public interface PagingCallBackEx {
	void onInitPaging(boolean isPaging);

	void onAsynPaged(int pageCount);

	void onAsynSectionPaged(SectionInfoEntityManager.SectionInfoEntity sectionEntity);
}
