/*
 * Pager adapter that builds one full-size ImageView per image URL and loads a medium variant of
 * each through a Volley ImageLoader. Loaded bitmaps go into the shared static LRU cache, so other
 * pages and other users of that cache reuse them.
 */
package com.brabevan.jzc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.brabevan.jzc.R;
import com.brabevan.jzc.util.HttpUtil;
import com.brabevan.jzc.util.ImageCache;

/**
 * 店铺图片的ViewPager adapter：每页一个ImageView，加载图片的"_m.jpg"中图
 */
public class ImageAdapter extends PagerAdapter {
    private Context context;
    private String[] images;
    private ImageLoader imageLoader;

    public ImageAdapter(Context context, String[] images) {
        this.context = context;
        this.images = images;
        // Bridges Volley's cache interface to the app-wide lruCache. Reads and writes both go to
        // the same static object.
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String key) {
                return ImageCache.lruCache.get(key);
            }

            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                ImageCache.lruCache.put(key, bitmap);
            }
        };
        imageLoader = new ImageLoader(HttpUtil.initializeRequestQueue(context.getApplicationContext()), imageCache);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Makes a new view for every page. The view itself is the page key that isViewFromObject
        // compares and destroyItem removes.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the bitmap to fill the page and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView);

        // "a/b.png" is loaded as "a/b_m.jpg"; a name without a dot is loaded as it is.
        String image = images[position];
        // Only the last dot counts, so "x.y.png" becomes "x.y_m.jpg".
        if (image.contains(".")) {
            image = image.substring(0, image.lastIndexOf(".")) + "_m.jpg";
        }
        // default_bg_s shows while the image loads, and error_bg_s shows if the request fails.
        imageLoader.get(image, ImageLoader.getImageListener(imageView, R.mipmap.default_bg_s, R.mipmap.error_bg_s));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
