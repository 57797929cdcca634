/*
 * Password-change screen that uses the phone number saved to shared preferences at login. Tapping
 * the countdown button posts that number to the auth-code endpoint; the button stays greyed and
 * disabled until any reply arrives, and its countdown starts only on status "1". The finish
 * handler checks the code and that both passwords match, then sends a PUT with user id, new
 * password, code and phone. On success it clears the user id on the application object, opens the
 * login screen and closes this one. Both requests share one progress dialog field.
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
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 * 
 */
public class ModifyPasswordActivity extends FragmentActivity implements CountdownButton.OnButtonClickListener {
	@ViewInject(R.id.authcode_edittext) private EditText authcode_edittext;
	@ViewInject(R.id.password_edittext) private EditText password_edittext;
	@ViewInject(R.id.repassword_edittext) private EditText repassword_edittext;
	@ViewInject(R.id.sendauthcode_btn) private CountdownButton sendAuthCodeButton;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		ViewUtils.inject(this);
		// Registering this activity is what routes the countdown button's click to sendAuthCode.
		sendAuthCodeButton.setOnButtonClickListener(this);
	}
	
	public void back(View view) {
		finish();
	}
	
	/**
	 * Checks run in this order: code, then empty password, then match. Each failure shows one
	 * toast and sends nothing. Both passwords are trimmed before comparing, so "abc " matches
	 * "abc".
	 */
	public void authIsEmpty(View view) {
		String authCode = authcode_edittext.getText().toString().trim();
		if(TextUtil.isEmpty(authCode)) {
			UIUtil.showToast(this, "验证码不能为空");
		}else {
			String password = password_edittext.getText().toString().trim();
			String repassword = repassword_edittext.getText().toString().trim();
			if(TextUtil.isEmpty(password)) {
				UIUtil.showToast(this, "新密码不能为空");
			}else if(!password.equals(repassword)){
				UIUtil.showToast(this, "两次密码输入不一致");
			}else {
				modifyPassword(authCode, password);
			}
		}
	}
	
	/**
	 * 发送验证码
	 */
	private void sendAuthCode() {
		// The number comes from preferences, not from user input; with nothing stored, the "phone"
		// parameter is null.
		String phone = SharedPreferencesUtil.readString(this, "Phone", null);
		Map<String,String> params = new HashMap<String,String>();
		params.put("phone", phone);
		
		HTTPRequest request = new HTTPRequest(this);
		request.setMethod(HTTPRequest.POST);
		request.setUrl(getResources().getString(R.string.send_authcode_url));
		request.setParams(params);
		request.setOnResponseListener(new HTTPRequest.OnResponseListener() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// The dialog is closed before the status is parsed, so it closes even when
					// parsing throws.
					progressDialog.dismiss();
					if(jsonObject.getString("status").equals("1")) {
						UIUtil.showToast(ModifyPasswordActivity.this, "验证码已发送");
						// The countdown starts only on success; on a failure, the lines after the
						// catch re-enable the button at once.
						sendAuthCodeButton.countDown();
					}else {
						String message = jsonObject.getString("message");
						UIUtil.showToast(ModifyPasswordActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try/catch whatever the outcome, undoing the disabled grey
				// state set before the request.
				sendAuthCodeButton.setBackgroundColor(getResources().getColor(R.color.blue_green));
				sendAuthCodeButton.setEnabled(true);
			}
		});
		// Disabling the button before sending stops repeated taps from requesting several codes
		// while one is pending.
		sendAuthCodeButton.setEnabled(false);
		sendAuthCodeButton.setBackgroundColor(getResources().getColor(R.color.background_gray));
		progressDialog = UIUtil.getProgressDialog(this);
		progressDialog.setMessage("正在发送验证码");
		progressDialog.show();
		request.request();
	}

	@Override
	public void onButtonClick() {
		sendAuthCode();
	}

	public void modifyPassword(String authCode, String password) {
		final MyApplication application = (MyApplication) getApplication();

		String phone = SharedPreferencesUtil.readString(this, "Phone", null);
		HTTPRequest request = new HTTPRequest(this);
		request.setMethod(HTTPRequest.PUT);
		request.setUrl(getString(R.string.modify_password_url));
		
		Map<String,String> params = new HashMap<String,String>();
		// The id is the one stored on the application object at login; if nobody is logged in, it
		// is sent as null.
		params.put("id", application.userId);
		params.put("password", password);
		params.put("authCode", authCode);
		params.put("phone", phone);
		
		request.setParams(params);
		request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				progressDialog.dismiss();
				try {
					String status = jsonObject.getString("status");
					if("1".equals(status)) {
						UIUtil.showToast(ModifyPasswordActivity.this, "密码修改成功,请重新登录");
						// Clearing the id drops the in-memory login, so the user has to sign in
						// again with the new password.
						application.userId = null;
						Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}else {
						String message = jsonObject.getString("message");
						UIUtil.showToast(ModifyPasswordActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The dialog created by an earlier send-code request is reused; a new one is created only
		// if none exists yet.
		if(progressDialog == null) {
			progressDialog = UIUtil.getProgressDialog(this);
		}
		progressDialog.setMessage("正在修改密码");
		progressDialog.show();
		request.request();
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
