/*
 * Collects a feedback message and posts it, with the user id and a stored phone number, to the
 * feedback endpoint. authIsEmpty trims the text and rejects an empty entry with a toast. Otherwise
 * commitFeedback builds the request, shows a progress dialog and sends it. A status of "1" thanks
 * the user and closes the screen.
 */
package com.brabevan.jzc.activity.system;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brabevan.jzc.R;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends FragmentActivity {
	@ViewInject(R.id.feedback_edittext)
	private EditText feedBackEdittext;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 校验反馈内容不为空后提交
	 * 
	 * @param view
	 */
	public void authIsEmpty(View view) {
		// Trimming means input made only of spaces counts as empty.
		String feed = feedBackEdittext.getText().toString().trim();
		if (TextUtil.isEmpty(feed)) {
			UIUtil.showToast(this, "非常抱歉,暂时不支持空内容反馈");
		} else {
			commitFeedback(feed);
		}
	}

	public void commitFeedback(String feed) {
		MyApplication application = (MyApplication) getApplication();
		// The contact falls back to an empty string when no "Phone" preference is saved.
		String phone = SharedPreferencesUtil.readString(this, "Phone", "");
		HTTPRequest httprequest = new HTTPRequest(this);
		httprequest.setMethod(HTTPRequest.POST);
		httprequest.setUrl(getString(R.string.create_feedback_url));
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", application.userId);
		map.put("feed", feed);
		map.put("contact", phone);
		httprequest.setParams(map);
		httprequest.setOnResponseListener(new HTTPRequest.OnResponseListener() {

			@Override
			public void onResponse(JSONObject re) {
				// The dialog is dismissed on every response. A status other than "1" leaves the
				// user on the screen with the text still in place and no message.
				progressDialog.dismiss();
				try {
					String re1 = re.getString("status");
					if ("1".equals(re1)) {
						UIUtil.showToast(FeedbackActivity.this, "反馈成功,十分感谢");
						finish();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		// progressDialog is assigned before request() runs, so the listener above has a dialog to
		// dismiss.
		progressDialog = UIUtil.getProgressDialog(this);
		progressDialog.setMessage("正在提交您的反馈,感谢您的配合与支持");
		progressDialog.show();
		httprequest.request();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
