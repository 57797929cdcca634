/*
 * Resets a forgotten password with two server calls. The first requests a verification code for
 * the entered phone; the second submits the phone, code and new password. The CountdownButton
 * calls onButtonClick, which validates the phone and hands it to sendAuthCode. authIsEmpty
 * validates all fields before calling modifyPassword. Both requests share one progressDialog
 * field, shown before sending and dismissed in the response listener. On success the user id in
 * MyApplication is cleared and LoginActivity is started.
 */
package com.brabevan.jzc.activity.system;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brabevan.jzc.R;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.ui.CountdownButton;
import com.brabevan.jzc.util.PhoneNumberUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends FragmentActivity implements
		CountdownButton.OnButtonClickListener {
	@ViewInject(R.id.phone)
	private EditText phone_edittext;
	@ViewInject(R.id.authcode)
	private EditText authcode_edittext;
	@ViewInject(R.id.password)
	private EditText password_edittext;
	@ViewInject(R.id.repassword)
	private EditText repassword_edittext;
	@ViewInject(R.id.sendauthcode_btn)
	private CountdownButton sendAuthcodeButton;
	/**
	 * Shared by both requests. sendAuthCode always creates a fresh dialog, while modifyPassword
	 * reuses one if it already exists.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		ViewUtils.inject(this);
		// This activity is the button's click listener, so taps arrive in onButtonClick.
		sendAuthcodeButton.setOnButtonClickListener(this);
	}

	public void back(View view) {
		finish();
	}

	private void sendAuthCode(String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		HTTPRequest httpRequest = new HTTPRequest(ForgetPasswordActivity.this);
		httpRequest.setMethod(HTTPRequest.POST);
		httpRequest
				.setUrl(getResources().getString(R.string.send_authcode_url));
		httpRequest.setParams(params);
		httpRequest.setOnResponseListener(new HTTPRequest.OnResponseListener() {

			@Override
			public void onResponse(JSONObject re) {
				try {
					progressDialog.dismiss();
					// On "1" the button starts its countdown; any other status shows the server's
					// "message" text.
					if (re.getString("status").equals("1")) {
						UIUtil.showToast(ForgetPasswordActivity.this, "验证码已发送");
						sendAuthcodeButton.countDown();
					} else {
						String msg = re.getString("message");
						UIUtil.showToast(ForgetPasswordActivity.this, msg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// These lines follow the try block, so the button is re-enabled and turned
				// blue-green after every response, even when the JSON could not be read.
				sendAuthcodeButton.setBackgroundColor(getResources().getColor(
						R.color.blue_green));
				sendAuthcodeButton.setEnabled(true);
			}
		});
		// The button is disabled and greyed before sending, so further taps do nothing until the
		// response arrives.
		sendAuthcodeButton.setEnabled(false);
		sendAuthcodeButton.setBackgroundColor(getResources().getColor(
				R.color.background_gray));
		progressDialog = UIUtil.getProgressDialog(this);
		progressDialog.setMessage("正在发送验证码");
		progressDialog.show();
		httpRequest.request();
	}

	@Override
	public void onButtonClick() {
		String phone = phone_edittext.getText().toString().trim();
		// On a rejected phone the button is set back to enabled and blue-green, so the user can
		// correct the number and tap again.
		if (TextUtil.isEmpty(phone)) {
			UIUtil.showToast(ForgetPasswordActivity.this, "手机号码不能为空");
			sendAuthcodeButton.setEnabled(true);
			sendAuthcodeButton.setBackgroundColor(getResources().getColor(
					R.color.blue_green));
		} else if (!PhoneNumberUtil.isCallNumber(phone)) {
			UIUtil.showToast(ForgetPasswordActivity.this, "手机号码格式错误");
			sendAuthcodeButton.setEnabled(true);
			sendAuthcodeButton.setBackgroundColor(getResources().getColor(
					R.color.blue_green));
		} else {
			sendAuthCode(phone);
		}
	}

	/**
	 * 验证及判断
	 * 
	 * @param view
	 */
	public void authIsEmpty(View view) {
		// Checks stop at the first failure, in this order: phone empty, phone format, code empty,
		// new password empty, passwords differ. For example, an empty phone with every other field
		// filled shows only the phone toast.
		String phone = phone_edittext.getText().toString().trim();
		if (TextUtil.isEmpty(phone)) {
			UIUtil.showToast(this, "手机号不能为空");
		} else if (!PhoneNumberUtil.isCallNumber(phone)) {
			UIUtil.showToast(this, "手机号码格式错误");
		} else {
			String authCode = authcode_edittext.getText().toString().trim();
			if (TextUtil.isEmpty(authCode)) {
				UIUtil.showToast(this, "验证码不能为空");
			} else {
				String password = password_edittext.getText().toString().trim();
				String repassword = repassword_edittext.getText().toString()
						.trim();
				// Both entries are trimmed before they are compared, so "abc " and "abc" count as
				// the same password.
				if (TextUtil.isEmpty(password)) {
					UIUtil.showToast(this, "新密码不能为空");
				} else if (!password.equals(repassword)) {
					UIUtil.showToast(this, "两次密码输入不一致");
				} else {
					modifyPassword(phone, authCode, password);
				}
			}
		}
	}

	public void modifyPassword(String phone, String authCode, String password) {
		final MyApplication application = (MyApplication) getApplication();
		HTTPRequest httpRequest = new HTTPRequest(this);
		httpRequest.setMethod(HTTPRequest.POST);
		httpRequest.setUrl(getString(R.string.forget_password_url));
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("authCode", authCode);
		httpRequest.setParams(params);
		httpRequest.setOnResponseListener(new HTTPRequest.OnResponseListener() {
			@Override
			public void onResponse(JSONObject re) {
				progressDialog.dismiss();
				try {
					String re1 = re.getString("status");
					if ("1".equals(re1)) {
						UIUtil.showToast(ForgetPasswordActivity.this, "密码修改成功,请重新登录");
						// Clearing userId makes screens that check it, such as
						// CustomerCenterActivity on restart, treat the user as logged out. The
						// login screen is started before this one closes.
						application.userId = null;
						Intent intent = new Intent(ForgetPasswordActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						String msg1 = re.getString("message");
						UIUtil.showToast(ForgetPasswordActivity.this, msg1);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		// Reuses the dialog created by an earlier sendAuthCode call instead of making another.
		if (progressDialog == null) {
			progressDialog = UIUtil.getProgressDialog(this);
		}
		progressDialog.setMessage("正在修改密码");
		progressDialog.show();
		httpRequest.request();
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
