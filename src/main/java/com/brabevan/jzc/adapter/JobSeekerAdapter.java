/*
 * Lists job seekers in a RecyclerView, each row showing name, age, sex, post type, post and
 * address, plus a call button. The constructor keeps the activity and casts its application to
 * MyApplication so the call button can read the current userId. A tap on the call button checks a
 * stored flag, then either hands the seeker's phone and a record request to CallUtil or shows a
 * toast. A tap elsewhere on the row goes to an optional listener.
 */
package com.brabevan.jzc.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabevan.jzc.R;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.JobSeeker;
import com.brabevan.jzc.holder.JobSeekerHolder;
import com.brabevan.jzc.util.CallUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.UIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobSeekerAdapter extends RecyclerView.Adapter<JobSeekerHolder>
{
    private Activity activity;
    private MyApplication application;
    private List<JobSeeker> wantedList;

    public JobSeekerAdapter(Activity activity, List<JobSeeker> wantedList)
    {
        this.activity = activity;
        this.wantedList = wantedList;
        // The cast requires the activity's application to be a MyApplication instance, or a
        // ClassCastException is thrown here.
        this.application = ((MyApplication) activity.getApplication());
    }

    @Override
    public JobSeekerHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_jobseekerlist_item, parent, false);
        JobSeekerHolder dh = new JobSeekerHolder(v);
        return dh;
    }

    @Override
    public void onBindViewHolder(final JobSeekerHolder holder, final int position)
    {
        holder.getName().setText(wantedList.get(position).getName());
        holder.getAge().setText(wantedList.get(position).getAge());
        holder.getSex().setText(wantedList.get(position).getSex());
        holder.getPosttype().setText(wantedList.get(position).getPostType());
        holder.getPost().setText(wantedList.get(position).getPost());
        holder.getArea().setText(wantedList.get(position).getAddress());

        holder.getCallBtn().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The StoreOK flag is read on each tap rather than at bind time, so a change after
                // the row was bound takes effect; with no stored value it counts as false.
                boolean storeOk = SharedPreferencesUtil.readBoolean(activity, "StoreOK", false);
                if (storeOk)
                {
                    // The request carries the store user id from the application and the seeker's
                    // resume id. It goes to CallUtil with the phone number and the URL held in the
                    // create_recruiter_callrecord_url string.
                    Map<String, String> params = new HashMap<>();
                    String phone = wantedList.get(position).getPhone();
                    params.put("storeUserId", application.userId);
                    params.put("resumeId", wantedList.get(position).getResumeId());
                    CallUtil.call(activity, phone, activity.getString(R.string.create_recruiter_callrecord_url), params);
                } else
                {
                    // Without the flag no call is made and only a toast is shown.
                    UIUtil.showToast(activity, "请先登录并添加店铺");
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener set the tap is ignored; the position passed is the one this row
                // was bound with.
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
        return wantedList == null ? 0 : wantedList.size();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    public static interface OnItemClickListener
    {
        void onItemClick(View v, int position);
    }
}
