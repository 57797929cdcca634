/*
 * Lets the user choose between two editions and opens the matching home activity. If started with
 * an "Edition" extra of 0 or 1, onCreate opens the matching activity at once. A button tap stores
 * the choice in shared preferences and in the application object, then plays an animation that
 * slides two panels apart. When it ends, the chosen activity is started for a result, and a result
 * code of 1 from it finishes this activity.
 */
package com.brabevan.jzc.activity.system;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.activity.business.JobSeekerActivity;
import com.brabevan.jzc.activity.customer.JobActivity;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.util.SharedPreferencesUtil;

public class SwitchEditionActivity extends FragmentActivity {
	@ViewInject(R.id.splash_zhaopin_container)
	private RelativeLayout zhaopin;

	@ViewInject(R.id.splash_qiuzhi_container)
	private RelativeLayout qiuzhi;

	private AnimatorSet animatorSet;

	/**
	 * Stays -1 until a button is tapped.
	 */
	private int flag = -1;

	/**
	 * Set by onCreate or onClick and read by the animation end listener.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields -1, so neither branch runs.
		int edition = this.getIntent().getIntExtra("Edition", -1);
		if (edition == 0) {
			// 招聘版
			intent = new Intent(this, JobSeekerActivity.class);
			// Request code 0 is what onActivityResult checks before finishing.
			this.startActivityForResult(intent, 0);
		} else if (edition == 1) {
			// 求职版
			intent = new Intent(this, JobActivity.class);
			this.startActivityForResult(intent, 0);
		}
	}

	@OnClick({ R.id.zhaopin_btn, R.id.qiuzhi_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhaopin_btn:
			flag = 0;
			intent = new Intent(this, JobSeekerActivity.class);
			break;
		case R.id.qiuzhi_btn:
			flag = 1;
			intent = new Intent(this, JobActivity.class);
			break;
		}
		// The choice is stored before the animation runs, so it is saved even if the user leaves
		// early.
		SharedPreferencesUtil.writeInt(this, "Edition", flag);
		MyApplication application = (MyApplication) getApplication();
		application.edition = flag;
		animatorSet.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Layout, injection and animator are rebuilt on every resume, so the panels return to
		// their starting places after coming back.
		setContentView(R.layout.activity_switch_edition);
		ViewUtils.inject(this);

		// 获取屏幕高度方法
		int target = getResources().getDisplayMetrics().heightPixels;
		animatorSet = new AnimatorSet();

		// Each panel moves half the screen height: on a 1920-pixel screen the first goes to -960
		// and the second to +960.
		ObjectAnimator zhaopin_oa = ObjectAnimator.ofFloat(zhaopin,
				"translationY", 0, -target / 2);
		ObjectAnimator qiuzhi_oa = ObjectAnimator.ofFloat(qiuzhi,
				"translationY", 0, target / 2);
		animatorSet.setDuration(1500);
		animatorSet.playTogether(zhaopin_oa, qiuzhi_oa);

		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Starts the activity only after the 1500 ms slide completes.
				SwitchEditionActivity.this.startActivityForResult(intent, 0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is a plain value, distinct from RESULT_OK, which is -1.
		if (requestCode == 0 && resultCode == 1) {
			this.finish();
		}
	}

}
