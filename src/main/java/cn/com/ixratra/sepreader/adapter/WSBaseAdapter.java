/*
 * Base for adapters that show covers with the image loader: options holds one shared display
 * setup, and MyImageLoadingListener fades a cover in only the first time its URI completes in this
 * process.
 */
package cn.com.ixratra.sepreader.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.JoyReading.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 适配器基类：封面图片的显示选项（占位图、内存与存储卡缓存）与加载监听
 */
public abstract class WSBaseAdapter extends BaseAdapter {
	/** 已显示过的封面地址：同一张封面只在第一次显示时淡入 */
	private static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * The no_image drawable covers loading, an empty URI and failure alike; cacheInMemory and
	 * cacheOnDisc keep loaded covers for reuse.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.no_image)
			.showImageForEmptyUri(R.drawable.no_image)
			.showImageOnFail(R.drawable.no_image)
			.cacheInMemory()
			.cacheOnDisc()
			.build();

	/** 子类取得的默认封面 */
	protected Drawable mDrawable;

	/**
	 * 封面加载监听：第一次显示的封面淡入
	 */
	public class MyImageLoadingListener implements ImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Set.add returns true only for a new URI, so a recycled row showing a cover already
			// seen skips the 500 ms fade; the set is static and synchronized, shared by every
			// adapter.
			if (loadedImage != null && view instanceof ImageView && displayedImages.add(imageUri)) {
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}
}
