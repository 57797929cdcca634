/*
 * Shows a list of Store entries as layout_store_item rows in a RecyclerView, with a post count, a
 * name and a thumbnail loaded through Volley. The constructor builds one ImageLoader over the
 * request queue from HttpUtil, with a cache that reads and writes the shared ImageCache.lruCache,
 * so thumbnails fetched here can be served from memory later. Each bind cancels the row's previous
 * load and shows the default picture. It then starts a new load and keeps its ImageContainer in
 * the image view's tag for the next bind to cancel. Row taps go to an optional listener with the
 * position.
 */
package com.brabevan.jzc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Store;
import com.brabevan.jzc.holder.StoreHolder;
import com.brabevan.jzc.util.HttpUtil;
import com.brabevan.jzc.util.ImageCache;
import com.brabevan.jzc.util.TextUtil;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreHolder> {
    private List<Store> storeList;
    private OnItemClickListener onItemClickListener;
    private ImageLoader imageLoader;
    /**
     * Replaced on each bind that starts a load. Volley's listener from getImageListener sets the
     * default picture while loading and the error picture on failure.
     */
    private ImageLoader.ImageListener imageListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public StoreAdapter(Context context, List<Store> storeList) {
        super();
        this.storeList = storeList;
        RequestQueue queue = HttpUtil.initializeRequestQueue(context);
        // Connects Volley's ImageCache interface to the shared LruCache. Volley checks getBitmap
        // before requesting a URL and calls putBitmap after a download.
        ImageLoader.ImageCache cache = new ImageLoader.ImageCache() {

            @Override
            public void putBitmap(String key, Bitmap value) {
                ImageCache.lruCache.put(key, value);
            }

            @Override
            public Bitmap getBitmap(String key) {
                return ImageCache.lruCache.get(key);
            }
        };
        imageLoader = new ImageLoader(queue, cache);
    }

    @Override
    public StoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_store_item, parent, false);
        StoreHolder holder = new StoreHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(StoreHolder holder, final int position) {
        TextView postnumber_textview = holder.getPostnumber_textview();
        TextView storename_textview = holder.getStorename_textview();
        ImageView store_image = holder.getStore_image();
        postnumber_textview.setText(storeList.get(position).getPostNum());
        storename_textview.setText(storeList.get(position).getName());

        //填充图片
        String imageUrl = storeList.get(position).getImage();
        // A recycled row drops the load it started for its last store and shows the default
        // picture, so a store without a usable image shows no other store's.
        if (store_image.getTag() != null) {
            ((ImageLoader.ImageContainer) store_image.getTag()).cancelRequest();
        }
        store_image.setImageResource(R.mipmap.default_bg_s);
        if (!TextUtil.isEmpty(imageUrl)) {
            // Only the first of several comma-separated image paths is used.
            imageUrl = imageUrl.split(",")[0];
            // The text after the last dot is dropped and "_s.jpg" is appended, so
            // "img/a.png,img/b.png" becomes "img/a" and loads "img/a_s.jpg". A path without a dot
            // starts no load and keeps the default picture.
            if (imageUrl.contains(".")) {
                int breakpoint = imageUrl.lastIndexOf(".");
                imageUrl = imageUrl.substring(0, breakpoint);
                imageListener = ImageLoader.getImageListener(store_image, R.mipmap.default_bg_s, R.mipmap.error_bg_s);
                // The returned ImageContainer is the handle that the next bind of this row
                // cancels.
                store_image.setTag(imageLoader.get(imageUrl + "_s.jpg", imageListener));
            }
        }


        // The handler captures this bind's position, which is the index reported to onItemClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return storeList == null ? 0 : storeList.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
