/*
 * Pages a fixed array of prebuilt ImageViews in a ViewPager. When a page is created, its view is
 * filled from the image address at the same index. Loads go through a Volley ImageLoader backed by
 * this adapter's own LruCache, and the ImageView itself serves as the page key.
 */
package com.brabevan.jzc.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brabevan.jzc.R;
import com.brabevan.jzc.util.HttpUtil;

/**
 * 门店图片adpter
 *
 *
 */
public class StoreImageAdapter extends PagerAdapter {
    private ImageView[] imageViewArray;
    private String[] imageSrcArray;

    //定义图片加载对象和图片加载队列
    private RequestQueue requestQueue;
    /**
     * Default LruCache sizing counts entries, so this cache holds at most 10 bitmaps.
     */
    private LruCache<String, Bitmap> lruCache;
    private ImageLoader.ImageCache imageCache;
    private ImageLoader imageLoader;
    /**
     * Overwritten each time a page is created, while each load keeps the listener it was given.
     */
    private ImageLoader.ImageListener listener;

    public StoreImageAdapter(Activity activity, ImageView[] imageViewArray,
                             String[] imageSrcArray) {
        this.imageViewArray = imageViewArray;
        this.imageSrcArray = imageSrcArray;
        // Each adapter has its own cache, separate from the shared cache that StoreAdapter uses,
        // but loads through the app's one request queue.
        requestQueue = HttpUtil.initializeRequestQueue(activity);
        lruCache = new LruCache<String, Bitmap>(10);
        imageCache = new ImageLoader.ImageCache() {

            @Override
            public void putBitmap(String key, Bitmap value) {
                lruCache.put(key, value);
            }

            @Override
            public Bitmap getBitmap(String key) {
                return lruCache.get(key);
            }
        };
        imageLoader = new ImageLoader(requestQueue, imageCache);
    }

    @Override
    public int getCount() {
        // The page count comes from the view array, so imageSrcArray must be at least as long.
        return imageViewArray.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the ImageView as the page key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(imageViewArray[position]);
        ImageView imageView = imageViewArray[position];
        // A null address or the literal text "null" skips loading and leaves the view as it was.
        if (imageSrcArray[position] != null && !"null".equals(imageSrcArray[position])) {
            listener = ImageLoader.getImageListener(
                    imageView, R.mipmap.default_bg_s,
                    R.mipmap.error_bg_s);
            imageLoader.get(imageSrcArray[position], listener);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. The array keeps it, and a new load runs when the page is created
        // again, possibly served from the cache.
        container.removeView(imageViewArray[position]);
    }
}
