/*
 * Binds a list of JobSeeker entries to layout_candidate_item rows in a RecyclerView. Each row
 * shows name, sex, age, post type, post, range and a time line whose suffix depends on the
 * seeker's status. Taps on a whole row go to an optional OnItemClickListener with the row's
 * position, and the owning screen decides how to react.
 */
package com.brabevan.jzc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.JobSeeker;
import com.brabevan.jzc.holder.SeekerHolder;

import java.util.List;

public class SeekerAdapter extends RecyclerView.Adapter<SeekerHolder> {
    private List<JobSeeker> jobSeekerList;
    /**
     * Optional, and read at tap time, so it can be set before or after binding.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SeekerAdapter(List<JobSeeker> jobSeekerList) {
        this.jobSeekerList = jobSeekerList;
    }

    @Override
    public SeekerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_candidate_item, parent, false);
        SeekerHolder seekerHolder = new SeekerHolder(view);
        return seekerHolder;
    }

    @Override
    public void onBindViewHolder(SeekerHolder holder, final int position) {
        // The holder exposes its TextViews through getters. Every one of them is set on each bind,
        // so a reused row shows nothing from its previous seeker.
        TextView name_textview = holder.getName_textview();
        TextView sex_textview = holder.getSex_textview();
        TextView age_textview = holder.getAge_textview();
        TextView posttype_textview = holder.getPosttype_textview();
        TextView post_textview = holder.getPost_textview();
        TextView range_textview = holder.getRange_textview();
        TextView time_textview = holder.getTime_textview();

        com.brabevan.jzc.entity.JobSeeker jobSeeker = jobSeekerList
                .get(position);
        name_textview.setText(jobSeeker.getName());
        sex_textview.setText(jobSeeker.getSex());
        age_textview.setText(jobSeeker.getAge());
        posttype_textview.setText(jobSeeker.getPostType());
        post_textview.setText(jobSeeker.getPost());
        // Status codes are "0" received, "1" read and "2" ended. They are shown after the time,
        // e.g. time + " 收到". Any other value clears the text.
        String authState = jobSeeker.getAuthState();//0收到，1已阅，2结束
        if ("0".equals(authState)) {
            time_textview.setText(jobSeeker.getTime() + " 收到");
        } else if ("1".equals(authState)) {
            time_textview.setText(jobSeeker.getTime() + " 已阅");
        } else if ("2".equals(authState)) {
            time_textview.setText(jobSeeker.getTime() + " 结束");
        } else {
            time_textview.setText("");
        }
        range_textview.setText(jobSeeker.getRange());

        // A new handler replaces the old one on each bind and captures this bind's position. That
        // position is the index passed to onItemClick.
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
        return jobSeekerList == null ? 0 : jobSeekerList.size();
    }

    /**
     * Implemented by the screen holding jobSeekerList, which uses the position to look up the
     * chosen seeker.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
