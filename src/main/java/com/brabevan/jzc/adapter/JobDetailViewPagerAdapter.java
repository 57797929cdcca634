/*
 * Pages through a list of jobs, one JobDetailFragment per job, with the page count equal to the
 * list size.
 */
package com.brabevan.jzc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.fragment.customer.JobDetailFragment;

import java.util.List;

public class JobDetailViewPagerAdapter extends FragmentPagerAdapter
{
    private List<Job> jobList;


    public JobDetailViewPagerAdapter(FragmentManager fm, List<Job> jobs)
    {
        super(fm);
        this.jobList = jobs;
    }

    /**
     * The fragment is created blank, and its job is set in instantiateItem.
     */
    @Override
    public Fragment getItem(int position)
    {
        JobDetailFragment jobDetailFragment = new JobDetailFragment();
        return jobDetailFragment;
    }

    @Override
    public int getCount()
    {
        return jobList.size();
    }

    /**
     * The base class may hand back a fragment it created earlier for this position, so setJob runs
     * on every call to give that fragment the job now in the list.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        final JobDetailFragment jobDetailFragment = (JobDetailFragment) super.instantiateItem(container, position);
        jobDetailFragment.setJob(jobList.get(position));
        return jobDetailFragment;
    }
}
