/*
 * Shows one applicant's resume to a recruiter and lets them call the applicant or record a hire or
 * a refusal. onCreate binds the views and reads the record, resume and post ids from the launching
 * intent. onResume then rebuilds the label list, fetches the resume for those ids and the current
 * user, fills a parallel value list in label order and hands both lists to the list adapter. After
 * a resume loads, a second request reports the record as viewed. The employ and refuse buttons
 * post the record id and, on status "1", dim and disable both buttons.
 */
package com.brabevan.jzc.activity.business;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.adapter.ResumeAdapter2;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.util.CallUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.TimeUtil;
import com.brabevan.jzc.util.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历详情与录用页
 */
public class EmployActivity extends FragmentActivity implements View.OnClickListener {
	private Button employButton, notemployButton;
	private FrameLayout cancel;
	private ImageButton call;
	private ListView resumeListView;
	private List<String> keys;
	private List<String> values;
	/**
	 * id is the record id sent by the employ, refuse and "looked" requests; userPhone is filled
	 * from the loaded resume and read by the call button; employResult comes from the resume
	 * response.
	 */
	private String id, userPhone, employResult, postId, resumeID;
	private TextView tv;
	private MyApplication application;
	private ProgressDialog progressDialog;

	/**
	 * Creates the dialog once and reuses it for later messages; a touch outside won't dismiss it,
	 * but the back key cancels it.
	 */
	private void wait(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employ);

		application = (MyApplication) getApplication();

		resumeListView = (ListView) findViewById(R.id.resume_listview);
		cancel = (FrameLayout) findViewById(R.id.cancel);
		call = (ImageButton) findViewById(R.id.call);
		employButton = (Button) findViewById(R.id.employ);
		notemployButton = (Button) findViewById(R.id.notemploy);
		tv = (TextView) findViewById(R.id.resumename);

		cancel.setOnClickListener(this);
		call.setOnClickListener(this);
		employButton.setOnClickListener(this);
		notemployButton.setOnClickListener(this);

		Intent intent = this.getIntent();
		id = intent.getStringExtra("RecordId");
		resumeID = intent.getStringExtra("ResumeId");
		postId = intent.getStringExtra("PostId");

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("EmployScreen"); // 统计页面
		MobclickAgent.onResume(this);

		// Both lists are rebuilt on every resume, so coming back to this screen refetches the
		// resume and replaces the adapter rather than appending to old data.
		keys = new ArrayList<String>();
		keys.add("姓名");
		keys.add("性别");
		keys.add("年龄");
		keys.add("求职意向");
		keys.add("期望月薪");
		keys.add("学历");
		keys.add("职位类型");
		keys.add("期望地点");
		keys.add("预计到岗时间");
		keys.add("求职说明");
		keys.add("联系方式");

		// The adapter pairs keys and values by position, so each branch below adds exactly one
		// entry per label in label order, using "" where a field is empty.
		values = new ArrayList<String>();

		HTTPRequest request = new HTTPRequest(this);
		request.setMethod(HTTPRequest.GET);
		// The request URL is the configured base with the resume id appended, then query
		// parameters for the current user id and the post id.
		request.setUrl(getString(R.string.query_resume_detail_url) + resumeID
				+ "?recruitUserId=" + application.userId + "&postId=" + postId);
		request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					String status = jsonObject.getString("status");
					// Only status "1" fills the screen; any other status leaves the list without
					// an adapter and sends no "looked" request.
					if ("1".equals(status)) {
						JSONObject resume = jsonObject.getJSONObject("resume");
						values.add(resume.getString("name"));// 姓名
						values.add(resume.getString("sex"));// 性别
						// The age is derived from the birthday string by TimeUtil and stored as
						// text, for example 25 becomes "25".
						int age = TimeUtil
								.getAge(resume.getString("birthday"));
						values.add(age + "");// 年龄

						values.add(resume.getString("post"));
						// This checks for the text "wantPay" anywhere in the serialized resume,
						// not only as a key; when it is absent, an empty salary is shown.
						if (resume.toString().contains("wantPay")) {
							values.add(resume.getString("wantPay"));// 期望月薪
						} else {
							values.add("");// 期望月薪
						}
						String education = resume.getString("education");
						if (!TextUtil.isEmpty(education)) {
							values.add(education);// 学历
						} else {
							values.add("");
						}
						values.add(resume.getString("postType"));// 职位类型
						values.add(resume.getString("address"));// 期望地点
						String entryTime = resume.getString("entryTime");

						if (!TextUtil.isEmpty(entryTime)) {
							values.add(entryTime);// 预计到岗时间
						} else {
							values.add("");
						}

						String remark = resume.getString("remark");// 求职说明
						if (!TextUtil.isEmpty(remark)) {
							values.add(remark);
						} else {
							values.add("");
						}
						values.add(resume.getString("userPhone"));
						// Kept in a field because the call button dials this number later.
						userPhone = resume.getString("userPhone");
						tv.setText(resume.getString("name") + "的简历");

						// When the response carries employResult, "0" enables both decision
						// buttons and any other value dims them to half opacity and disables them;
						// without the field they keep their layout state.
						if (jsonObject.toString().contains("employResult")) {
							employResult = jsonObject.getString("employResult");
							if ("0".equals(employResult)) {
								employButton.setAlpha(1);
								notemployButton.setAlpha(1);

								employButton.setEnabled(true);
								notemployButton.setEnabled(true);
							} else {
								employButton.setAlpha((float) 0.5);
								notemployButton.setAlpha((float) 0.5);

								employButton.setEnabled(false);
								notemployButton.setEnabled(false);
							}
						}

						ResumeAdapter2 adapter = new ResumeAdapter2(
								EmployActivity.this, keys, values);
						resumeListView.setAdapter(adapter);

						// 记录查看用户
						HTTPRequest httpRequest = new HTTPRequest(
								getApplicationContext());
						// Sent only after a successful load, with the record id alone; no listener
						// is set, so its response is not read.
						httpRequest.setMethod(HTTPRequest.POST);
						httpRequest
								.setUrl("http://api.service.example:9080/service/applicant/looked");
						Map<String, String> params = new HashMap<String, String>();
						params.put("id", id);
						httpRequest.setParams(params);
						httpRequest.request();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		request.request();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			EmployActivity.this.finish();
			break;
		case R.id.call:
			// org.json's getString returns the text "null" for a JSON null, so that literal is
			// rejected along with an empty number.
			if (!TextUtils.isEmpty(userPhone) && !userPhone.equals("null")) {
				// The StoreOK preference defaults to false; only when it is true does CallUtil
				// place the call, with the user and resume ids for the call-record URL.
				boolean storeOk = SharedPreferencesUtil.readBoolean(this,
						"StoreOK", false);
				if (storeOk) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("storeUserId", application.userId);
					params.put("resumeId", resumeID);
					CallUtil.call(EmployActivity.this, userPhone,
							getString(R.string.create_recruiter_callrecord_url),
							params);
				} else {
					UIUtil.showToast(EmployActivity.this, "请先登录并添加店铺");
				}
			}
			break;
		case R.id.employ:
			// Posts the record id; a status other than "1" leaves both buttons enabled so the
			// action can be repeated.
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id);
			HTTPRequest request = new HTTPRequest(this);
			request.setMethod(HTTPRequest.POST);
			request.setUrl(getString(R.string.employ_url));
			request.setParams(params);
			request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					try {
						String status = jsonObject.getString("status");
						if ("1".equals(status)) {
							UIUtil.showToast(EmployActivity.this, "操作成功");

							employButton.setAlpha((float) 0.5);
							notemployButton.setAlpha((float) 0.5);

							employButton.setEnabled(false);
							notemployButton.setEnabled(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			request.request();
			break;
		case R.id.notemploy:
			// Same flow as employ, against the refuse URL.
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("id", id);
			HTTPRequest request2 = new HTTPRequest(this);
			request2.setMethod(HTTPRequest.POST);
			request2.setUrl(getString(R.string.refuse_employ_url));
			request2.setParams(params2);
			request2.setOnResponseListener(new HTTPRequest.OnResponseListener() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					try {
						String status = jsonObject.getString("status");
						if ("1".equals(status)) {
							employButton.setAlpha((float) 0.5);
							notemployButton.setAlpha((float) 0.5);

							UIUtil.showToast(EmployActivity.this, "操作成功");

							employButton.setEnabled(false);
							notemployButton.setEnabled(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			request2.request();
			break;
		}
	}

	/**
	 * Ends the page tracking that onResume started.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EmployScreen");
		MobclickAgent.onPause(this);
	}

}
