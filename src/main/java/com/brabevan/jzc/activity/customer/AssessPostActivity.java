/*
 * Lets the user rate a post and its store on three rating bars, add feedback text, and submit the
 * evaluation after confirming in a dialog. onCreate binds the views and installs listeners that
 * copy each bar's value into a string field. onResume reads the post and store ids and names from
 * the launching intent. The commit button packs those fields, the user id from MyApplication and
 * the trimmed feedback into a POST request, but the request is sent only when the dialog's OK is
 * pressed. A server status of "1" shows a toast, sets result code 8 and closes the screen.
 */
package com.brabevan.jzc.activity.customer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessPostActivity extends FragmentActivity {
	private RatingBar zhenshi;// 真实
	private RatingBar taidu;// 态度
	private RatingBar xiaolv;// 效率
	private EditText feedback;// 反馈
	private Button commit;
	private FrameLayout cancel;
	private String postid;
	private String storeid;
	private TextView postname;
	private TextView storename;
	/**
	 * Ratings start as "0", so a bar the user never touches is submitted as zero.
	 */
	private String zs = "0";
	private String td = "0";
	private String xl = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assess_post);
		cancel = (FrameLayout) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getIntent();
		postname = (TextView) findViewById(R.id.postname);
		storename = (TextView) findViewById(R.id.storename);
		zhenshi = (RatingBar) findViewById(R.id.zhenshi);
		zhenshi.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The float rating is cast to int, so 3.5 becomes "3". fromUser is not checked, so
				// changes made from code are recorded too.
				zs = String.valueOf((int) rating);
			}
		});
		taidu = (RatingBar) findViewById(R.id.taidu);
		taidu.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				td = String.valueOf((int) rating);

			}
		});
		xiaolv = (RatingBar) findViewById(R.id.xiaolv);
		xiaolv.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				xl = String.valueOf((int) rating);

			}
		});
		feedback = (EditText) findViewById(R.id.feedback);
		commit = (Button) findViewById(R.id.commit_feedback);
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication application = (MyApplication) getApplication();
				// The map is filled at the moment commit is tapped, so ratings or text changed
				// while the dialog is open are not in this request.
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", application.userId);
				map.put("postId", postid);
				map.put("storeId", storeid);
				map.put("trueValue", zs);
				map.put("speedValue", xl);
				map.put("mannerValue", td);
				map.put("feedbackContent", feedback.getText().toString().trim());
				final HTTPRequest httpRequest = new HTTPRequest(
						AssessPostActivity.this);
				httpRequest.setMethod(HTTPRequest.POST);
				httpRequest.setUrl(getString(R.string.evaluate_store_url));
				httpRequest.setParams(map);
				httpRequest
						.setOnResponseListener(new HTTPRequest.OnResponseListener() {

							@Override
							public void onResponse(JSONObject re) {

								try {
									String re1 = re.getString("status");
									// Any other status, or a body without "status", leaves the
									// screen open with no message; the JSONException is only
									// printed.
									if ("1".equals(re1)) {
										UIUtil.showToast(
												AssessPostActivity.this, "评价成功");
										// Result code 8 is returned to the caller only on this
										// success path.
										setResult(8);
										finish();
									}

								} catch (JSONException e1) {
									e1.printStackTrace();
								}

							}
						});
				// The request above is sent only from OK. Cancelling discards it, and tapping
				// commit again builds a new map and a new request.
				final Dialog dialog = new Dialog(AssessPostActivity.this,
						R.style.WindowStyle);
				dialog.setContentView(R.layout.layout_dialog);
				((TextView) dialog.findViewById(R.id.title_textview))
						.setText("提示");
				((TextView) dialog.findViewById(R.id.message_textview))
						.setText("确定要提交评价吗?只能评价一次");
				Button ok = (Button) dialog.findViewById(R.id.ok);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						httpRequest.request();
					}
				});
				Button cancel = (Button) dialog.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Extras are read on every resume, before the user can tap commit. The name views set
		// below must already have been bound in onCreate.
		postid = intent.getStringExtra("PostId");
		storeid = intent.getStringExtra("StoreId");
		String postName = intent.getStringExtra("PostName");
		String storeName = intent.getStringExtra("StoreName");
		// 初始化岗位和店面名称
		postname.setText(postName);
		storename.setText(storeName);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
