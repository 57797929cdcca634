package com.brabevan.jzc.fragment.customer;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.adapter.JobDetailViewPagerAdapter;
import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Pager over several job details. setJobList and setPosition must come before onActivityCreated,
 * which builds the adapter and selects the page; a later setJobList builds a new adapter.
 */
public class JobDetailPackFragment extends BaseFragment {

	@ViewInject(R.id.jobdetail_viewpager)
	private ViewPager viewPager;
	private int position;
	private List<Job> jobList;
	private JobDetailViewPagerAdapter adapter;

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container) {
		contentView = inflater.inflate(R.layout.fragment_jobdetail_container,
				container, false);
		ViewUtils.inject(this, contentView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built once per job list and kept, so it survives the view being created again.
		if (adapter == null) {
			adapter = new JobDetailViewPagerAdapter(getFragmentManager(),
					jobList);
		}
		viewPager.setAdapter(adapter);	
		// Must follow setAdapter; without an adapter the selected page would not apply.
		viewPager.setCurrentItem(position);
	}

	public void setJobList(List<Job> jobList) {
		this.jobList = jobList;
		if (adapter != null) {
			adapter = new JobDetailViewPagerAdapter(getFragmentManager(),
					jobList);
			viewPager.setAdapter(adapter);
		}
	}
	
	public void setPosition(int position) {
		this.position = position;
	}


	@OnClick({ R.id.return_btn })
	public void onClick(View view) {
		// Hidden rather than removed, so the fragment and its pager stay alive for the next show.
		getFragmentTransaction().hide(this).commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("JobDetailScreen"); // 统计页面
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page span that onResume started, keeping the analytics start/end calls paired.
		MobclickAgent.onPageEnd("JobDetailScreen");
	}
	
}
