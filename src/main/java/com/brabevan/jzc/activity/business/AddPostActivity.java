/*
 * Shows the add-post form for either a full-time or a part-time post. On a first launch, onCreate
 * puts the fitting form fragment into the addpost_content container, choosing it from the optional
 * Post2 in the intent's "Post" extra. The cancel frame closes the screen.
 */
package com.brabevan.jzc.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.Post2;
import com.brabevan.jzc.fragment.business.AddFullTimePostFragment;
import com.brabevan.jzc.fragment.business.AddPartTimePostFragment;

/**
 * @Description : 添加职位
 * @Detail : 添加职位
 */
public class AddPostActivity extends FragmentActivity implements View.OnClickListener {

	private FrameLayout cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_post);
		cancel = (FrameLayout) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		
		Intent intent = getIntent();
		// This is null when the launching intent carries no "Post" extra, and that case is handled
		// below.
		Post2 post = intent.getParcelableExtra("Post");
		// On a recreation the fragment manager restores the form the user had, with what was typed
		// into it.
		if (savedInstanceState != null) {
			return;
		}
		// A missing post, or one whose type is "全职", gets the full-time form. Any other type,
		// including a null type, gets the part-time form.
		if (null == post || "全职".equals(post.getPostType())) {
			getSupportFragmentManager().beginTransaction().replace(R.id.addpost_content, new AddFullTimePostFragment()).commit();
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.addpost_content, new AddPartTimePostFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:// 取消添加职位
			finish();
			break;
		}
	}
	


	/**
	 * Both lifecycle overrides only call super and add no behaviour.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
}
