/*
 * Supplies an endlessly scrolling ad carousel for a Gallery. The constructor records the ad list
 * size once. getCount reports Integer.MAX_VALUE whenever that list is non-empty, and getItem,
 * getItemId and getView map the huge position back onto the list with position % len. Each cell is
 * a new full-size LinearLayout holding one ImageView, whose picture is fetched asynchronously by
 * the app-wide image loader with memory and disk caching turned on.
 */
package cn.com.ixratra.sepreader.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.Painfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 *Gallery加入广告
 */
public class AdsGalleryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Painfo> list;
    private int len;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public AdsGalleryAdapter(Context context, ArrayList<Painfo> list) {
        mContext = context;
        this.list = list;
        // len is read only here, so items added to or removed from the list later are not seen by
        // the modulo mapping; with 3 ads, position 7 maps to 7 % 3 = 1.
        len = list.size();
        
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisc(true)
        .build();


        imageLoader = WSSepReaderApp.imageLoader;
    }

    @Override
    public int getCount() {
        // 无限循环滚动
        return len == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Painfo getItem(int position) {
        // When the list was empty at construction this returns null rather than evaluating
        // position % 0.
        return len == 0 ? null : list.get(position % len);
    }

    @Override
    public long getItemId(int position) {
        return len == 0 ? 0 : position % len;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	LinearLayout linearLayout = null;
        // Any failure while building the cell or starting the image load is logged, and the cell
        // is replaced by an empty full-size layout, so the Gallery still receives a non-null view.
        try{
        	linearLayout = new LinearLayout(mContext);
        	Gallery.LayoutParams layParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
        	linearLayout.setLayoutParams(layParams);
      
        	ImageView imageview = new ImageView(mContext);
        	linearLayout.addView(imageview);
    		// FIT_XY stretches the banner to fill the whole cell, whatever the image's aspect
    		// ratio.
    		imageview.setScaleType(ImageView.ScaleType.FIT_XY);
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    		imageview.setLayoutParams(params);
    		
        	imageLoader.displayImage(list.get(position % len).getImgurl(), imageview, options);
        }catch(Exception e){
       	 Log.e("AdsGalleryAdapter", e.toString());
       	 linearLayout = new LinearLayout(mContext);
       	 Gallery.LayoutParams layParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
       	 linearLayout.setLayoutParams(layParams);
        }
        return linearLayout;
    }

}
