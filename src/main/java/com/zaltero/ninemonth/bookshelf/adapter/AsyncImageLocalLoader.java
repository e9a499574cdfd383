/*
 * Decodes cover images from the local image cache directory and keeps them in a map of soft
 * references keyed by the caller's URL. A repeat request reuses the bitmap until the garbage
 * collector clears it. One shared instance comes from getIntence. loadDrawable works on the
 * calling thread and gives the result both to the callback and as its return value.
 */
package com.zaltero.ninemonth.bookshelf.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaltero.ninemonth.bookstore.spi.ImageCallbackSpi;
import com.zaltero.ninemonth.bookstore.util.Util;
import com.zaltero.ninemonth.common.ConstContainer;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class AsyncImageLocalLoader {

    static Logger log  = Logger.getLogger(AsyncImageLocalLoader.class.getSimpleName());

    static final int     RECYCLE_COUNT = 3;
    static final long    RECYCLE_TIME  = 1 * 1000;
    static final int     NUMBER        = 10;

    private static AsyncImageLocalLoader asyncImageLoader = new AsyncImageLocalLoader();

    private Map<String, SoftReference<Bitmap>> imgCache;
    private ExecutorService                       executorService;

    private AsyncImageLocalLoader(){
        imgCache = new HashMap<String, SoftReference<Bitmap>>();
        executorService = Executors.newFixedThreadPool(NUMBER);
    }

    public static AsyncImageLocalLoader getIntence() {
        return asyncImageLoader;
    }

    public Bitmap loadDrawable(final String imgUrl, final ImageCallbackSpi imgCallback) {
        // A null URL returns null without calling the callback.
        if (imgUrl == null) {
            return null;
        }
        if (imgCache.containsKey(imgUrl)) { // imgUrl is exists

            System.out.println("imgUrl is exists" + imgUrl);
            SoftReference<Bitmap> ref = imgCache.get(imgUrl);
            Bitmap drawable = ref.get();
            if (drawable != null) {
                imgCallback.imageLoaded(drawable);

                return drawable;
            }
            // The garbage collector cleared this bitmap, so the stale entry is dropped. The
            // recursive call at the end then finds no key and decodes the file again.
            imgCache.remove(imgUrl);
        } else {
            // Not cached yet: decode the image from the local image cache directory
            String imgurl = Util.replace(imgUrl);
            System.out.println("else imgUrl is !exists and imgurl.replace is " + imgurl);
            // decodeFile gives null when the file is missing or cannot be decoded. That null is
            // still cached and passed to the callback. On the next call its empty reference is
            // removed and decoding is retried.
            Bitmap bitmap = BitmapFactory.decodeFile(ConstContainer.IMAGECACHEPATH + imgurl);
            imgCache.put(imgUrl, new SoftReference<Bitmap>(bitmap));
            imgCallback.imageLoaded(bitmap);
            return bitmap;
        }

        return loadDrawable(imgUrl, imgCallback);
    }

}
