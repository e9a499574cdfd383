/*
 * Shows one image page from a drawable resource id carried in the arguments Bundle, and decides
 * whether a tap closes the host activity. newInstance attaches the Bundle, and initParams reads
 * the IMGRES, IMGLAST and IMGLASTTYPE keys from it to set the image and wire the exit.
 */
package com.dralavo.ui.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.JoyReading.R;

/**
 * <p>
 * 使用的时候请使用{@link #newInstance(Bundle)}实例化
 * 
 */

public class ImageFragment extends BaseFragment {
	public static final String IMGRES = "resID";
	public static final String IMGLAST = "last";
	public static final String IMGLASTTYPE = "type";
	@Bind(R.id.image)
	protected ImageView mImage;
	@Bind(R.id.img_enter)
	protected ImageView mBtn;
	public static ImageFragment newInstance(Bundle args) {
		ImageFragment fragment = new ImageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_image;
	}

	@Override
	protected void initParams(View view) {
		// Missing keys read as false and 0, so with no type key the page takes the non-2 branch
		// below.
		boolean last = getArguments().getBoolean(IMGLAST);
		int resId = getArguments().getInt(IMGRES);
        int type = getArguments().getInt(IMGLASTTYPE);
		mImage.setImageResource(resId);
        // Type 2 hides the button, and only on the last page the image itself becomes the exit;
        // any other type, for example 0, shows the button only on the last page.
        if(type==2){
            mBtn.setVisibility(View.GONE);
            if (last){
                mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
        }else {
            mBtn.setVisibility(last ? View.VISIBLE : View.GONE);
            // The listener is attached even when the button is GONE; a gone view takes no clicks,
            // so it only acts on the last page.
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        }
    }
