/*
 * Feeds a RecyclerView with one row per job, showing name, salary, store name, range and a
 * thumbnail. The constructor builds a Volley ImageLoader on a request queue from HttpUtil, caching
 * bitmaps in the static ImageCache.lruCache shared with ApplyedAdapter. Each bind sets the texts,
 * cancels the image request the row started before and shows the default picture. When the job has
 * a usable URL, it then starts a new load whose container is kept in the ImageView's tag. Row taps
 * go to an optional listener.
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
import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.holder.JobHolder;
import com.brabevan.jzc.util.HttpUtil;
import com.brabevan.jzc.util.ImageCache;
import com.brabevan.jzc.util.TextUtil;

import java.util.List;

public class JobAdapter extends RecyclerView.Adapter<JobHolder>
{
    private List<Job> jobList;
    private ImageLoader im;
    private OnItemClickListener onItemClickListener;
    private ImageLoader.ImageListener imageListener;

    public JobAdapter(Context context, List<Job> dataList)
    {
        this.jobList = dataList;
        // Volley calls getBitmap before a fetch and putBitmap after one, so both go to the shared
        // LRU map under the key Volley passes.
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
    public JobHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_job_item, parent, false);
        JobHolder dh = new JobHolder(v);
        return dh;
    }

    @Override
    public void onBindViewHolder(final JobHolder holder, final int position)
    {
        TextView jobNameTextView = holder.getJobNameTextView();
        TextView jobSlaryTextView = holder.getJobSalaryTextView();
        TextView jobStoreNameTextView = holder.getJobStoreNameTextView();
        TextView jobRangeTextView = holder.getJobRangeTextView();
        ImageView imageView = holder.getJobImageView();

        Job job = jobList.get(position);

        jobNameTextView.setText(job.getJobName());
        jobSlaryTextView.setText(job.getJobSalary());
        jobStoreNameTextView.setText(job.getJobStoreName());
        jobRangeTextView.setText(job.getJobRange());

        String storeImages = job.getJobImageURL();

        // A recycled row drops the load it started for its last job and shows the default picture,
        // so a job whose URL field is empty, or whose first entry has no dot, shows no other job's.
        if (imageView.getTag() != null)
        {
            ((ImageLoader.ImageContainer) imageView.getTag()).cancelRequest();
        }
        imageView.setImageResource(R.mipmap.default_bg_s);
        if (!TextUtil.isEmpty(storeImages))
        {
            // The first comma-separated entry loses its extension and gets "_s.jpg" appended; for
            // example, "p/1.png,p/2.png" requests "p/1_s.jpg". A first entry with no dot starts no
            // request.
            String image = storeImages.split(",")[0];
            if (image.contains("."))
            {
                int lastIndex = image.lastIndexOf(".");
                image = image.substring(0, lastIndex);
                // Shows default_bg_s while loading and error_bg_s on failure; the field is
                // replaced on each bind.
                imageListener = ImageLoader.getImageListener(imageView, R.mipmap.default_bg_s, R.mipmap.error_bg_s);
                imageView.setTag(im.get(image + "_s.jpg", imageListener));
            }
        }

        // The position is fixed at bind time, and the listener field is read per tap, so one set
        // later still gets taps.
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
