/*
 * Feeds a RecyclerView with one row per job, each showing a thumbnail, a state icon, post and
 * store names, a range and a date. Thumbnails come through a Volley ImageLoader built in the
 * constructor on a request queue from HttpUtil. Its bitmaps are kept in the static
 * ImageCache.lruCache that JobAdapter also uses, so a picture loaded by either adapter is served
 * to both. Each bind cancels the request its row last started, whose container sits in the
 * ImageView's tag, and row taps go to an optional listener that can be set at any time.
 */
package com.brabevan.jzc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.holder.ApplyedHolder;
import com.brabevan.jzc.util.HttpUtil;
import com.brabevan.jzc.util.ImageCache;
import com.brabevan.jzc.util.TextUtil;

import java.util.List;

public class ApplyedAdapter extends RecyclerView.Adapter<ApplyedHolder>
{
    private List<Job> jobList;
    private ImageLoader im;
    private OnItemClickListener onItemClickListener;
    private ImageLoader.ImageListener imageListener;

    public ApplyedAdapter(Context context, List<Job> dataList)
    {
        this.jobList = dataList;
        // Bridges Volley's cache interface to the shared LRU map, so lookups and stores under the
        // key Volley passes reach the same entries JobAdapter uses.
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache()
        {
            @Override
            public Bitmap getBitmap(String s)
            {
                return ImageCache.lruCache.get(s);
            }

            @Override
            public void putBitmap(String s, Bitmap bitmap)
            {
                ImageCache.lruCache.put(s, bitmap);
            }
        };
        RequestQueue requestQueue = HttpUtil.initializeRequestQueue(context.getApplicationContext());
        im = new ImageLoader(requestQueue, imageCache);
    }

    @Override
    public ApplyedHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_applyed, parent, false);
        ApplyedHolder dh = new ApplyedHolder(v);
        return dh;
    }

    /**
     * Only swaps the reference and raises no change notification itself, so rows redraw only after
     * the caller notifies the adapter.
     */
    public void setJobList(List<Job> jobList)
    {
        this.jobList = jobList;
    }

    @Override
    public void onBindViewHolder(final ApplyedHolder holder, final int position)
    {
        final Job job = jobList.get(position);
        ImageView storeimage = holder.getStoreiamge();
        ImageView stateimage = holder.getStateimage();
        TextView postname = holder.getPostname();
        TextView storename = holder.getStorename();
        TextView range = holder.getRange();
        TextView date = holder.getDate();

        String storeImages = job.getJobImageURL();
        // A recycled row drops the load it started for its last job and shows the default picture,
        // so a job whose URL field is empty, or whose first entry has no dot, shows no other job's.
        if (storeimage.getTag() != null)
        {
            ((ImageLoader.ImageContainer) storeimage.getTag()).cancelRequest();
        }
        storeimage.setImageResource(R.mipmap.default_bg_s);
        if (!TextUtil.isEmpty(storeImages))
        {
            // Only the first comma-separated entry is used, and its extension is replaced. For
            // example, "a/b.png,c/d.png" becomes "a/b" and the request goes to "a/b_s.jpg".
            // Because lastIndexOf is used, inner dots stay, so "x.y.png" gives "x.y_s.jpg".
            String image = storeImages.split(",")[0];
            if (image.contains("."))
            {
                int lastIndex = image.lastIndexOf(".");
                image = image.substring(0, lastIndex);
                Log.i("Robin", image);

                // The listener shows default_bg_s while loading and error_bg_s if the request
                // fails.
                imageListener = ImageLoader.getImageListener(storeimage, R.mipmap.default_bg_s, R.mipmap.error_bg_s);
                // The returned container is kept in the tag so the next bind of this row can
                // cancel it.
                storeimage.setTag(im.get(image + "_s.jpg", imageListener));
            }
        }

        // State "0" gets the blue apply icon and blue date, "1" the red seen icon and red date,
        // and any other value the gray icon and gray date. Every branch sets both, so a recycled
        // row keeps none of its old colors.
        if (job.getState().equals("0"))
        {
            stateimage.setImageResource(R.mipmap.ico_my_apply_blue);
            date.setTextColor(date.getResources().getColor(R.color.blue));
        } else if (job.getState().equals("1"))
        {
            stateimage.setImageResource(R.mipmap.ico_my_seen_red);
            date.setTextColor(date.getResources().getColor(R.color.red));
        }
        else {
            stateimage.setImageResource(R.mipmap.ico_my_disable_gray);
            date.setTextColor(date.getResources().getColor(R.color.text_gray2));
        }

        postname.setText(job.getJobName());
        storename.setText(job.getJobStoreName());
        range.setText(job.getJobRange());
        date.setText(job.getDate());

        // The position is fixed at bind time. The listener field is read at click time, so a
        // listener set after binding still gets taps, and with none set a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != onItemClickListener)
                {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return jobList == null ? 0 : jobList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    public static interface OnItemClickListener
    {
        void onItemClick(View v, int position);
    }
}
