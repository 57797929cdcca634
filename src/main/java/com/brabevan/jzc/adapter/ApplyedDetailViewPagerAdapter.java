/*
 * Pages through a list of jobs, one ApplyedDetailFragment per job, with the page count taken from
 * the list size.
 */
package com.brabevan.jzc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.fragment.customer.ApplyedDetailFragment;

import java.util.List;

public class ApplyedDetailViewPagerAdapter extends FragmentPagerAdapter
{
    private List<Job> jobList;


    public ApplyedDetailViewPagerAdapter(FragmentManager fm, List<Job> jobs)
    {
        super(fm);
        this.jobList = jobs;
    }

    /**
     * Fragments are created without their job, which instantiateItem supplies.
     */
    @Override
    public Fragment getItem(int position)
    {
        ApplyedDetailFragment applyedDetailFragment = new ApplyedDetailFragment();
        return applyedDetailFragment;
    }

    @Override
    public int getCount()
    {
        return jobList.size();
    }

    /**
     * The base class may return a fragment it kept from before, so the job is set on every call
     * and a reused fragment gets the job now at this position.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        final ApplyedDetailFragment applyedDetailFragment = (ApplyedDetailFragment) super.instantiateItem(container, position);
        applyedDetailFragment.setJob(jobList.get(position));
        return applyedDetailFragment;
    }
}
