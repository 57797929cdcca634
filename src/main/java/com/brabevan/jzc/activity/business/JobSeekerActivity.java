/*
 * Business-edition home screen. It keeps all of JobActivity's tabs, paging, login gate and finish
 * result, and changes only which two pages it shows and where the center tab leads.
 */
package com.brabevan.jzc.activity.business;

import com.brabevan.jzc.activity.customer.JobActivity;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.fragment.business.JobSeekerListFragment;
import com.brabevan.jzc.fragment.business.JobSeekerMapFragment;

/**
 * @Description : 招聘版主页
 * @Detail : 求职者列表、求职者地图和商家中心, on the same screen as 求职版
 */
public class JobSeekerActivity extends JobActivity {

	@Override
	protected BaseFragment[] getFragments() {
		return new BaseFragment[] { new JobSeekerListFragment(), new JobSeekerMapFragment() };
	}

	/**
	 * This screen opens after a successful login, or directly when a user id is already stored.
	 */
	@Override
	protected Class<?> getCenter() {
		return BusinessCenterActivity.class;
	}
}
