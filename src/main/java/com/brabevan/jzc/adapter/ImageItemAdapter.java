/*
 * Backs an AdapterView with image items, each shown as an image button and a check box. getView
 * reuses a recycled view and the ImageHolder stored in its tag, or inflates image_item2 and builds
 * the holder when none is given. A checked item shows its count as the check box text. Taps on the
 * image go to an optional listener that receives only the position.
 */
package com.brabevan.jzc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.ImageItem;

import java.util.List;

public class ImageItemAdapter extends BaseAdapter
{
    private List<ImageItem> bitmapList;
    private Activity activity;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public ImageItemAdapter(Activity activity, List<ImageItem> bitmapList)
    {
        this.activity = activity;
        this.bitmapList = bitmapList;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = null;
        ImageHolder holder = null;
        final ImageItem imageItem = bitmapList.get(position);
        // A new view is inflated only when no recycled one is given; the holder kept in the tag
        // spares the findViewById lookups on reuse.
        if (null == convertView)
        {
            view = activity.getLayoutInflater().inflate(R.layout.image_item2, parent, false);
            holder = new ImageHolder();
            holder.imageView = (ImageButton) view.findViewById(R.id.img);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb);

            view.setTag(holder);
        } else
        {
            holder = (ImageHolder) convertView.getTag();
        }
        holder.imageView.setImageBitmap(bitmapList.get(position).getBitmap());

        // Both branches reset checked state and text, since a recycled view may carry the previous
        // item's. For example, a checked item with count 3 shows "3" and an unchecked one shows an
        // empty label.
        if (imageItem.isChecked())
        {
            holder.checkBox.setChecked(true);
            holder.checkBox.setText(String.valueOf(imageItem.getCount()));
        } else
        {
            holder.checkBox.setChecked(false);
            holder.checkBox.setText("");
        }

        holder.imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != onItemClickListener)
                    onItemClickListener.onItemClick(position);
            }
        });


        // view is set only when a new view was inflated; otherwise the recycled convertView is
        // returned.
        return view != null ? view : convertView;
    }

    public static interface OnItemClickListener
    {
        void onItemClick(int position);
    }

    private static class ImageHolder
    {
        ImageButton imageView;
        CheckBox checkBox;
    }
}
