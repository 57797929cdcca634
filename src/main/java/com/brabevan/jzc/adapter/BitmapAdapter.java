/*
 * Backs a grid from a bitmap list that the caller holds, and reuses recycled ImageViews. The tap
 * handler is set again on each getView call so that it reports the current position.
 */
package com.brabevan.jzc.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brabevan.jzc.R;

import java.util.List;

/**
 * Grid of the photos picked for a store. A tap on a photo reports its position.
 */
public class BitmapAdapter extends BaseAdapter
{
    /**
     * Held by reference and must not be null, because getCount calls size on it directly. Changes
     * show after notifyDataSetChanged.
     */
    private List<Bitmap> bitmapList;
    private Activity activity;
    private OnItemClickListener onItemClickListener;

    public BitmapAdapter(Activity activity, List<Bitmap> bitmapList)
    {
        this.activity = activity;
        this.bitmapList = bitmapList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount()
    {
        return bitmapList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return bitmapList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // For this cast to hold, both the recycled view and the inflated layout's root must be an
        // ImageView.
        ImageView imageView = (ImageView) convertView;
        if (null == imageView)
        {
            imageView = (ImageView) activity.getLayoutInflater().inflate(R.layout.layout_bitmap_item, parent, false);
        }
        imageView.setImageBitmap(bitmapList.get(position));
        // Set on every call so a recycled view reports its new position rather than the old one.
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != onItemClickListener)
                    onItemClickListener.onItemClick(position);
            }
        });
        return imageView;
    }

    public static interface OnItemClickListener
    {
        void onItemClick(int position);
    }
}
