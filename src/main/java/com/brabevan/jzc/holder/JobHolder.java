/*
 * Caches the views of one job row: four text views and one image view. All five come from
 * findViewById once, in the constructor, so a RecyclerView adapter can refill recycled rows
 * cheaply. The getters only return those stored references.
 */
package com.brabevan.jzc.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.jzc.R;

public class JobHolder extends RecyclerView.ViewHolder {

    private TextView jobNameTextView;
    private TextView jobSalaryTextView;
    private TextView jobStoreNameTextView;
    private TextView jobRangeTextView;

    private ImageView jobImageView;

    /**
     * Each lookup yields null if the inflated layout has no view with that id; the cast passes
     * null through, and the later getter then returns null.
     */
    public JobHolder(View view) {
        super(view);

        jobNameTextView = (TextView) view.findViewById(R.id.jobname_textview);
        jobSalaryTextView = (TextView) view.findViewById(R.id.jobsalary_textview);
        jobStoreNameTextView = (TextView) view.findViewById(R.id.jobstorename_textview);
        jobRangeTextView = (TextView) view.findViewById(R.id.jobrange_textview);

        jobImageView = (ImageView) view.findViewById(R.id.job_imageview);
    }

    public TextView getJobNameTextView() {
        return jobNameTextView;
    }

    public TextView getJobSalaryTextView() {
        return jobSalaryTextView;
    }

    public TextView getJobStoreNameTextView() {
        return jobStoreNameTextView;
    }

    public TextView getJobRangeTextView() {
        return jobRangeTextView;
    }

    public ImageView getJobImageView() {
        return jobImageView;
    }
}
