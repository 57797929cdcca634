/*
 * Lets a new user register with a phone number, a verification code and a password. The send-code
 * button and the register button each first post the number to the phone-check URL, and only from
 * that response's listener, when registerStatus is "0", do they send the prepared second request
 * (send code, or create user). The button's enabled state and colour, the progress dialog and the
 * time window are shared between these callbacks. Each failure path puts back the states it
 * changed so the user can try again.
 */
package com.brabevan.jzc.activity.system;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.ui.CountdownButton;
import com.brabevan.jzc.util.PhoneNumberUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*-------------------用户注册Activity-----------------*/
public class RegisterActivity extends FragmentActivity implements CountdownButton.OnButtonClickListener, View.OnClickListener {
	
	private FrameLayout cancel;
	private EditText tv_code;
	private EditText tv_phone;//手机号
	private EditText tv_pwd;//密码
	private CountdownButton send_code;//发送验证码
	private Button register;//注册按钮
	private ProgressDialog progressDialog;
	/**
	 * Holds the "registerStatus" from the latest phone check; "0" is the only value that lets the
	 * follow-up request go out.
	 */
	private String registerStatus;
	/**
	 * Time in milliseconds of the last accepted register attempt. It starts at 0, so the first
	 * attempt always passes the 60-second check, and a failed attempt sets it back to 0.
	 */
	private long time;
	
	
	/**
	 * Creates one dialog on first use and reuses it after that; each call only swaps the message
	 * and shows it. Back can cancel it but an outside touch cannot. Only the register callbacks
	 * dismiss it.
	 */
	private void wait(String progressText){
		if(progressDialog ==null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.setMessage(progressText);
		progressDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.activity_register);
		
		cancel = (FrameLayout) findViewById(R.id.cancel);//返回
		tv_code = (EditText) findViewById(R.id.code);//验证码
		tv_phone = (EditText) findViewById(R.id.register_phonenumber_tv);//手机号
		tv_pwd = (EditText) findViewById(R.id.pwd);//密码
		send_code = (CountdownButton) findViewById(R.id.register_sendidentifyingcode);//发送验证码
		// The send-code button reports clicks through onButtonClick, not through onClick.
		send_code.setOnButtonClickListener(this);
		register = (Button) findViewById(R.id.register);//注册
		
		cancel.setOnClickListener(this);
		register.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.register:
			register();
			break;
		default:
			break;
		}

	}
	
	/**
	 * 发送验证码
	 * @param phone
	 */
	private void sendCode(String phone) {
		// The button stays disabled while the two requests run. In this method it is re-enabled
		// when the check reports the number as already registered or either request fails.
		send_code.setEnabled(false);
		// Gray marks the disabled button; every path that enables it again also sets blue_green.
		send_code.setBackgroundColor(getResources().getColor(R.color.background_gray));
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// Built and given its listener here but not sent; it is final so the phone-check listener
		// below can fire it.
		final HTTPRequest request = new HTTPRequest(this);
		request.setMethod(HTTPRequest.POST);
		request.setUrl(getString(R.string.send_authcode_url));
		request.setParams(params);
		request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
			@Override
			public void onResponse(JSONObject object) {
				try {
					// Status "1" starts the button countdown and leaves it disabled; any other
					// status shows the server message and enables it again. A JSONException leaves
					// the button disabled.
					if (object.getString("status").equals("1")){
						Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
						send_code.countDown();
					} else {
						UIUtil.showToast(RegisterActivity.this, object.getString("message"));
						send_code.setEnabled(true);
						send_code.setBackgroundColor(getResources().getColor(R.color.blue_green));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});		
		
		
		
		// The phone check is the only request sent directly from this method.
		HTTPRequest httpRequest = new HTTPRequest(this);
		httpRequest.setMethod(HTTPRequest.POST);
		httpRequest.setUrl(getString(R.string.authentication_phone_url));
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		httpRequest.setParams(map);
		httpRequest.setOnResponseListener(new HTTPRequest.OnResponseListener() {
			@Override
			public void onResponse(JSONObject object) {
				try {
					String status = object.getString("status");
					if ("1".equals(status)){
						registerStatus = object.getString("registerStatus");
						// Only an unregistered number ("0") goes on to request a code.
						if ("0".equals(registerStatus)){
							request.request();
						}else {
							UIUtil.showToast(RegisterActivity.this, "手机号已注册");
							send_code.setEnabled(true);
							send_code.setBackgroundColor(getResources().getColor(R.color.blue_green));
						}
					} else {
						String message = object.getString("message");
						UIUtil.showToast(RegisterActivity.this, message);
						send_code.setEnabled(true);
						send_code.setBackgroundColor(getResources().getColor(R.color.blue_green));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		httpRequest.request();
	}

	/**
	 * 用户注册
	 */
	private void register() {
		// Fields are checked in order (phone empty, phone format, code, password), and the first
		// failure shows a toast and returns without any request.
		String phoneNumber = tv_phone.getText().toString().trim();
		if (TextUtil.isEmpty(phoneNumber)){
			UIUtil.showToast(this, "手机号码不能为空");
			return;
		}
		
		if (!PhoneNumberUtil.isCallNumber(phoneNumber)) {
			UIUtil.showToast(this, "手机号码格式错误");
			return;
		}
		
		String authCode = tv_code.getText().toString().trim();//验证码
		if (TextUtils.isEmpty(authCode)) {
			UIUtil.showToast(this, "验证码不能为空");
			return;
		}
		
		String password = tv_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			UIUtil.showToast(this, "密码不能为空");
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phoneNumber);
		params.put("password", password);
		params.put("authCode", authCode);
		params.put("dataSource", "1");//用户注册来源
		long currentTimeMillis = System.currentTimeMillis();
		// Example: with time at 0, an attempt at 100000 ms passes and sets time to 100000. A
		// second tap at 130000 gives 30000, not above 60000, so it does nothing with no message.
		// After a failed result time is 0 again, so the next tap passes.
		if (currentTimeMillis - time >60*1000 ) {
			// The window counts from when the attempt is made; a failed result ends it.
			time = currentTimeMillis;
			wait("正在注册,请稍后");
			final HTTPRequest request = new HTTPRequest(RegisterActivity.this);
			request.setMethod(HTTPRequest.POST);
			request.setUrl(getString(R.string.create_user_url));
			request.setParams(params);
			request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
				@Override
				public void onResponse(JSONObject object) {
					try {
						// Dismissed before parsing, so the dialog closes even when the response
						// cannot be read.
						progressDialog.dismiss();
						String status = object.getString("status");
						if ("1".equals(status)) {
							UIUtil.showToast(RegisterActivity.this, "注册成功");
							object.getString("id");
							finish();
						} else {
							// Resetting lets the user retry at once instead of waiting out the 60
							// seconds.
							time = 0;
							UIUtil.showToast(RegisterActivity.this, object.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
			// Same phone check as in sendCode; the create-user request goes out only if the number
			// is unregistered.
			HTTPRequest httpRequest = new HTTPRequest(this);
			httpRequest.setMethod(HTTPRequest.POST);
			httpRequest.setUrl(getString(R.string.authentication_phone_url));
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phoneNumber);
			httpRequest.setParams(map);
			httpRequest.setOnResponseListener(new HTTPRequest.OnResponseListener() {
				@Override
				public void onResponse(JSONObject object) {
					try {
						String status = object.getString("status");
						if ("1".equals(status)){
							registerStatus = object.getString("registerStatus");
							if ("0".equals(registerStatus)){
								request.request();
							}else {
								// On an already registered number the dialog closes, the window
								// resets and the send-code button is enabled again.
								progressDialog.dismiss();
								time = 0;
								UIUtil.showToast(RegisterActivity.this, "手机号已注册");
								send_code.setEnabled(true);
								send_code.setBackgroundColor(getResources().getColor(R.color.blue_green));
							}
						} else {
							progressDialog.dismiss();
							time = 0;
							String message = object.getString("message");
							UIUtil.showToast(RegisterActivity.this, message);
						}
					} catch (JSONException e) {
						// A response that cannot be parsed also closes the dialog and resets the
						// window, so the page does not stay blocked.
						progressDialog.dismiss();
						time = 0;
						e.printStackTrace();
					}
				}
			});
			httpRequest.request();
		
		}
	}
	
	@Override
	public void onButtonClick() {
		// On empty or malformed input the button is set enabled and blue_green, so the user can
		// fix the number and tap again.
		String phone = tv_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)){
			UIUtil.showToast(this, "请输入手机号");
			send_code.setBackgroundColor(getResources().getColor(R.color.blue_green));
			send_code.setEnabled(true);
		} else if (!PhoneNumberUtil.isCallNumber(phone)) {
			UIUtil.showToast(this, "手机号码格式错误");
			send_code.setEnabled(true);
			send_code.setBackgroundColor(getResources().getColor(R.color.blue_green));
		} else {
			sendCode(phone);
		}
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
