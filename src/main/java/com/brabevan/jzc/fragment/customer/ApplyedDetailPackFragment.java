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
import com.brabevan.jzc.adapter.ApplyedDetailViewPagerAdapter;
import com.brabevan.jzc.entity.Job;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 职位详情容器
 */
public class ApplyedDetailPackFragment extends BaseFragment {

	@ViewInject(R.id.jobdetail_viewpager)
	private ViewPager viewPager;

	private ApplyedDetailViewPagerAdapter adapter;

	/**
	 * setPosition() must run before onActivityCreated, which builds the adapter from jobList and
	 * opens the page at position. A later setJobList() builds a new adapter for the new list.
	 */
	private List<Job> jobList;

	private int position;

	@Override
	protected void createView(LayoutInflater inflater, ViewGroup container) {
		contentView = inflater.inflate(R.layout.fragment_jobdetail_container, container, false);
		ViewUtils.inject(this, contentView);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is created once per job list and reused when the view is created again.
		if (adapter == null) {
			adapter = new ApplyedDetailViewPagerAdapter(getFragmentManager(), jobList);
		}

		viewPager.setAdapter(adapter);

		viewPager.setCurrentItem(position);

	}

	/**
	 * 设置职位列表
	 * 
	 * @param jobList
	 */
	public void setJobList(List<Job> jobList) {
		this.jobList = jobList;
		if (adapter != null) {
			adapter = new ApplyedDetailViewPagerAdapter(getFragmentManager(), jobList);
			viewPager.setAdapter(adapter);
		}
	}

	/**
	 * 设置子页面索引
	 * 
	 * @param position
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * 关闭
	 * 
	 * @param view
	 */
	@OnClick(R.id.back)
	public void onClick(View view) {
		// Hides rather than removes, so this fragment and its pager stay in memory.
		getFragmentTransaction().hide(this).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 页面跟踪
		MobclickAgent.onPageStart("ApplyedDetailScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ApplyedDetailScreen");
	}

}
