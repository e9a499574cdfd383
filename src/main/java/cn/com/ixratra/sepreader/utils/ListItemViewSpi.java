package cn.com.ixratra.sepreader.utils;

/**
 * Called when a list row is chosen: its position and the row's objects.
 */
public interface ListItemViewSpi {

	void switchBookDetailView(int position, Object t, Object t2);
}
