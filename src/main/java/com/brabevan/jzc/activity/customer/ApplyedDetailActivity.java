/*
 * Hosts one pager fragment that pages through the applied jobs handed over in the intent, starting
 * at the chosen index.
 */
package com.brabevan.jzc.activity.customer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.fragment.customer.ApplyedDetailPackFragment;

import java.util.ArrayList;

/**
 * 已应聘职位详情: shows the jobs of "JobList" from "Position" on.
 */
public class ApplyedDetailActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		// This is null when the caller put no "JobList" extra, and it is passed on unchecked.
		ArrayList<Job> jobList = getIntent().getParcelableArrayListExtra("JobList");
		ApplyedDetailPackFragment fragment = new ApplyedDetailPackFragment();
		fragment.setJobList(jobList);
		// A missing "Position" extra opens the first job, index 0.
		fragment.setPosition(getIntent().getIntExtra("Position", 0));
		getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
	}
}
