/*
 * Builds one page per URL for a ViewPager: each position gets a new ImageView that
 * UrlImageViewHelper fills from imageUrls, and that same view is the key object. isViewFromObject
 * matches by identity, and destroyItem removes the view from the container. The list is kept as
 * passed, so getCount reads its size at the time of each call.
 */
package com.cylemex.driver.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylemex.driver.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

/**
 * One ImageView page per image URL, loaded with no_img as the placeholder.
 */
public class ZoomImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> imageUrls;

    public ZoomImagePagerAdapter(Context mContext, ArrayList<String> imageUrls) {
        this.mContext = mContext;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so identity is the whole match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // position must be below imageUrls.size(), or get throws.
        UrlImageViewHelper.setUrlDrawable(imageView, imageUrls.get(position), R.drawable.no_img);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
