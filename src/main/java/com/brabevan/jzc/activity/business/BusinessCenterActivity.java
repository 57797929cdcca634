/*
 * Business center with three swipeable tabs: my store, my collection and my seekers. Each tab is a
 * fragment held in a ViewPager. selectBlock highlights the tab label and shows the underline block
 * for a position. It is called from the pager's page-change listener, from tab clicks, and once at
 * start-up, so the labels stay in step with the visible page. onRestart sends the user to
 * JobSeekerActivity and closes this screen when application.userId is empty. Umeng analytics calls
 * are paired in onResume and onPause.
 */
package com.brabevan.jzc.activity.business;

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
import com.brabevan.jzc.activity.system.SettingActivity;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.fragment.base.BaseFragment;
import com.brabevan.jzc.fragment.business.MyCollectFragment;
import com.brabevan.jzc.fragment.business.MySeekerFragment;
import com.brabevan.jzc.fragment.business.MyStoreFragment;
import com.brabevan.jzc.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description : 商家中心
 * @Detail : 包括发布信息、我的收藏、我的求职
 */
public class BusinessCenterActivity extends FragmentActivity {

	@ViewInject(R.id.customer_viewpager)
	private ViewPager myViewPager;
	@ViewInject(R.id.mystore_tv)
	private TextView mystore_textview;
	@ViewInject(R.id.mycollect_tv)
	private TextView mycollect_textview;
	@ViewInject(R.id.myseeker_tv)
	private TextView myseeker_textview;
	@ViewInject(R.id.block1)
	private View block1;
	@ViewInject(R.id.block2)
	private View block2;
	@ViewInject(R.id.block3)
	private View block3;
	
	private MyAdapter adapter;
	/**
	 * Index i holds the fragment for tab position i. The adapter's fixed count of 3 relies on all
	 * three slots being filled in onCreate.
	 */
	private BaseFragment[] fragments = new BaseFragment[3];
	
	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_center);
		
		application = (MyApplication) getApplication();
		// Must run after setContentView so the annotated views can be found. It must also run
		// before myViewPager is used just below.
		ViewUtils.inject(this);
		MyStoreFragment myStoreFragment = new MyStoreFragment();
		MyCollectFragment myCollectFragment = new MyCollectFragment();
		MySeekerFragment mySeekerFragment = new MySeekerFragment();
		fragments[0] = myStoreFragment;
		fragments[1] = myCollectFragment;
		fragments[2] = mySeekerFragment;
		
		
		
		adapter = new MyAdapter(getSupportFragmentManager());
		myViewPager.setAdapter(adapter);
		myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				selectBlock(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// The page-change listener does not report the initial page, so tab 0 is styled here
		// explicitly.
		selectBlock(0);
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs when the user comes back from a stopped state, for example from
		// SettingActivity. An empty userId at that point switches to the job-seeker screen.
		if (TextUtil.isEmpty(application.userId)) {
			Intent intent = new Intent();
			intent.setClass(this, JobSeekerActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * The chosen label turns blue_green and the other two turn text_gray2. Only the matching block
	 * is visible, and the others stay INVISIBLE, so they keep their layout space. A position
	 * outside 0–2 changes nothing.
	 */
	private void selectBlock(int position) {
		switch (position) {
		case 0:
			mystore_textview.setTextColor(getResources().getColor(R.color.blue_green));
			mycollect_textview.setTextColor(getResources().getColor(R.color.text_gray2));
			myseeker_textview.setTextColor(getResources().getColor(R.color.text_gray2));
			block1.setVisibility(View.VISIBLE);
			block2.setVisibility(View.INVISIBLE);
			block3.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mystore_textview.setTextColor(getResources().getColor(R.color.text_gray2));
			mycollect_textview.setTextColor(getResources().getColor(R.color.blue_green));
			myseeker_textview.setTextColor(getResources().getColor(R.color.text_gray2));
			block1.setVisibility(View.INVISIBLE);
			block2.setVisibility(View.VISIBLE);
			block3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mystore_textview.setTextColor(getResources().getColor(R.color.text_gray2));
			mycollect_textview.setTextColor(getResources().getColor(R.color.text_gray2));
			myseeker_textview.setTextColor(getResources().getColor(R.color.blue_green));
			block1.setVisibility(View.INVISIBLE);
			block2.setVisibility(View.INVISIBLE);
			block3.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * getItem returns the pre-built instance for the position. FragmentPagerAdapter only asks for
	 * it when the fragment manager does not already hold a fragment for that position.
	 */
	class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	@SuppressWarnings("deprecation")
	@OnClick({R.id.setting,R.id.mystore,R.id.mycollect,R.id.myseeker})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.mystore:
			// Styling first makes the tab update even when the pager is already on that page. In
			// that case setCurrentItem does not fire onPageSelected.
			selectBlock(0);
			myViewPager.setCurrentItem(0);
			break;
		case R.id.mycollect:
			selectBlock(1);
			myViewPager.setCurrentItem(1);
			break;
		case R.id.myseeker:
			selectBlock(2);
			myViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Public with a View parameter so it can serve as a click handler; it only closes this screen.
	 */
	public void back(View view) {
		finish();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume so analytics can time the session on this
		// screen.
		MobclickAgent.onPause(this);
	}
}
