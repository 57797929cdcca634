/*
 * Home screen with two swipeable pages and a tab bar. onPageSelected and selectTab keep the pager
 * and the tab labels in step, and tab clicks move the pager. Subclasses choose the pages through
 * getFragments and the screen behind the center tab through getCenter. The center tab checks the
 * stored user id first. When the id is empty, it routes through login and opens the center only
 * when login reports success. Screen visits are reported to MobclickAgent in onResume and onPause.
 */
package com.brabevan.jzc.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.system.LoginActivity;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.fragment.customer.JobListFragment;
import com.brabevan.jzc.fragment.customer.JobMapFragment;
import com.brabevan.jzc.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description : 求职版主页
 * @Detail : 职位列表、职位地图和我的
 */
public class JobActivity extends FragmentActivity {

	@ViewInject(R.id.main_viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.list_tv)
	private TextView list_textview;
	@ViewInject(R.id.map_tv)
	private TextView map_textview;

	/**
	 * Page 0 is the list, page 1 the map; the map page starts from setUserVisibleHint.
	 */
	private BaseFragment[] fragments;

	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		application = (MyApplication) getApplication();
		ViewUtils.inject(this);
		// getItem hands out these instances, and subclasses decide them by overriding
		// getFragments.
		fragments = getFragments();
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The page listener fires only when the page changes, so the first page's colours are set
		// here.
		selectTab(0);
	}

	/**
	 * JobSeekerActivity overrides this, and the pager shows as many pages as the returned array
	 * holds.
	 */
	protected BaseFragment[] getFragments() {
		return new BaseFragment[] { new JobListFragment(), new JobMapFragment() };
	}

	protected Class<?> getCenter() {
		return CustomerCenterActivity.class;
	}

	/**
	 * Colours the given page's tab blue-green and the other grey. A position other than 0 or 1
	 * greys both.
	 */
	private void selectTab(int position) {
		list_textview.setTextColor(getResources().getColor(position == 0 ? R.color.blue_green : R.color.text_gray2));
		map_textview.setTextColor(getResources().getColor(position == 1 ? R.color.blue_green : R.color.text_gray2));
	}

	@OnClick({ R.id.list_tv, R.id.map_tv, R.id.center_tv })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.list_tv:
			viewPager.setCurrentItem(0);
			break;
		case R.id.map_tv:
			viewPager.setCurrentItem(1);
			break;
		case R.id.center_tv:
			// 未登录先登录, LoginActivity answers 1 on success
			if (TextUtil.isEmpty(application.userId)) {
				startActivityForResult(new Intent(this, LoginActivity.class), 1);
			} else {
				startActivity(new Intent(this, getCenter()));
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match, so a login closed without result 1 leaves the user on this
		// screen.
		if (requestCode == 1 && resultCode == 1) {
			startActivity(new Intent(this, getCenter()));
		}
	}

	/**
	 * Result 1 makes SwitchEditionActivity, which opened this screen, close too.
	 */
	@Override
	public void finish() {
		setResult(1);
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each onResume report is paired with the onPause report below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
