/*
 * Hosts three tabs for the resume, collected items and applied items in one container, and
 * switches between their fragments rather than recreating them. onCreate binds views through
 * xUtils, starts Umeng page tracking, recovers any fragments the fragment manager restored by tag,
 * and opens the resume tab. Each tab click restyles the header through selectBlock and then runs a
 * show method. That method hides the other two fragments and either shows its own or adds it
 * lazily. The tags used when adding must match the ones looked up in onCreate, or a recreated
 * activity would add a second copy on top of the restored one.
 */
package com.brabevan.jzc.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.system.SettingActivity;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.fragment.customer.MyApplyedFragment;
import com.brabevan.jzc.fragment.customer.MyCollectFragment;
import com.brabevan.jzc.fragment.customer.MyResumeFragment;
import com.brabevan.jzc.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

public class CustomerCenterActivity extends FragmentActivity {
	/**
	 * Shared application object; onRestart reads its userId.
	 */
	private MyApplication application;
	/**
	 * Each fragment field stays null until its tab is first shown or a restored fragment is found
	 * by its tag.
	 */
	MyResumeFragment myResumeFragment;
	MyCollectFragment myCollectFragment;
	MyApplyedFragment myApplyedFragment;
	@ViewInject(R.id.block1)
	private View block1;
	@ViewInject(R.id.block2)
	private View block2;
	@ViewInject(R.id.block3)
	private View block3;
	@ViewInject(R.id.myresume_tv)
	private TextView myresume_textview;
	@ViewInject(R.id.mycollect_tv)
	private TextView mycollect_textview;
	@ViewInject(R.id.myapplyed_tv)
	private TextView myapplyed_textview;
	/**
	 * Records the last tab shown: 0 for resume, 1 for collect, 2 for applied.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_center);
		application = (MyApplication) getApplication();
		ViewUtils.inject(this);

		// These Umeng analytics calls are made in onCreate, not in onResume, so they run once per
		// creation.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		// When the activity is created again, the fragment manager has restored the tab fragments.
		myResumeFragment = (MyResumeFragment) getSupportFragmentManager().findFragmentByTag("MyResume");
		myCollectFragment = (MyCollectFragment) getSupportFragmentManager().findFragmentByTag("MyCollect");
		myApplyedFragment = (MyApplyedFragment) getSupportFragmentManager().findFragmentByTag("MyApplyed");
		// Showing the resume fragment hides any restored collect or applied fragment, so after
		// recreation the resume tab is the visible one.
		showMyResume();
		selectBlock(0);
	}

	/**
	 * 如果登录过期则关闭页面
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// When the screen comes back after the shared user id has been cleared, it closes instead
		// of showing tabs with no logged-in user.
		if (TextUtil.isEmpty(application.userId)) {
			finish(); 
		}
	}

	/**
	 * 更换选中的标签
	 * 
	 * @param i
	 */
	private void selectBlock(int i) {
		// Indexes 0, 1 and 2 match the resume, collect and applied tabs. The selected label turns
		// blue-green and only its indicator block stays visible; any other index changes nothing.
		switch (i) {
		case 0:
			myresume_textview.setTextColor(getResources().getColor(
					R.color.blue_green));
			mycollect_textview.setTextColor(getResources().getColor(
					R.color.text_gray2));
			myapplyed_textview.setTextColor(getResources().getColor(
					R.color.text_gray2));
			block1.setVisibility(View.VISIBLE);
			block2.setVisibility(View.INVISIBLE);
			block3.setVisibility(View.INVISIBLE);
			break;
		case 1:
			myresume_textview.setTextColor(getResources().getColor(
					R.color.text_gray2));
			mycollect_textview.setTextColor(getResources().getColor(
					R.color.blue_green));
			myapplyed_textview.setTextColor(getResources().getColor(
					R.color.text_gray2));
			block1.setVisibility(View.INVISIBLE);
			block2.setVisibility(View.VISIBLE);
			block3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			myresume_textview.setTextColor(getResources().getColor(
					R.color.text_gray2));
			mycollect_textview.setTextColor(getResources().getColor(
					R.color.text_gray2));
			myapplyed_textview.setTextColor(getResources().getColor(
					R.color.blue_green));
			block1.setVisibility(View.INVISIBLE);
			block2.setVisibility(View.INVISIBLE);
			block3.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * xUtils binds this method to the four listed ids. The setting view opens SettingActivity
	 * without changing the selected tab.
	 */
	@OnClick({ R.id.myresume, R.id.mycollect, R.id.myapplyed, R.id.setting })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.myresume:
			selectBlock(0);
			showMyResume();
			break;
		case R.id.mycollect:
			selectBlock(1);
			showMyCollect();
			break;
		case R.id.myapplyed:
			selectBlock(2);
			showMyApplyed();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示我的简历
	 */
	private void showMyResume() {
		flag = 0;
		// One transaction hides the other tabs and shows or adds this one, so the switch happens
		// in a single commit.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (myCollectFragment != null)
			ft.hide(myCollectFragment);
		if (myApplyedFragment != null)
			ft.hide(myApplyedFragment);
		if (myResumeFragment == null) {
			myResumeFragment = new MyResumeFragment();
			// "MyResume" is the same tag that onCreate searches for after recreation.
			ft.add(R.id.layout, myResumeFragment, "MyResume").commit();
		} else
			ft.show(myResumeFragment).commit();
	}

	/**
	 * 显示我的收藏
	 */
	private void showMyCollect() {
		flag = 1;
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (myResumeFragment != null)
			ft.hide(myResumeFragment);
		if (myApplyedFragment != null)
			ft.hide(myApplyedFragment);
		if (myCollectFragment == null) {
			myCollectFragment = new MyCollectFragment();
			// "MyCollect" must stay in step with the lookup in onCreate.
			ft.add(R.id.layout, myCollectFragment, "MyCollect").commit();
		} else
			ft.show(myCollectFragment).commit();
	}

	/**
	 * 显示我的申请
	 */
	private void showMyApplyed() {
		flag = 2;
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (myResumeFragment != null)
			ft.hide(myResumeFragment);
		if (myCollectFragment != null)
			ft.hide(myCollectFragment);
		if (myApplyedFragment == null) {
			myApplyedFragment = new MyApplyedFragment();
			// "MyApplyed" must stay in step with the lookup in onCreate.
			ft.add(R.id.layout, myApplyedFragment, "MyApplyed").commit();
		} else
			ft.show(myApplyedFragment).commit();
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
