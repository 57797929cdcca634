/*
 * Phone-number change screen where the user types the new number. The countdown button's click
 * checks that number before posting it to the auth-code endpoint. The finish handler checks both
 * the number and the code before posting the user id, number and code to a fixed change-number
 * URL. A successful change overwrites the "Phone" preference, which the login and password screens
 * read, and finishes with result code 1. The send button stays disabled while a code request is
 * pending, and its countdown starts only after a status "1" reply.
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
import com.brabevan.jzc.ui.CountdownButton;
import com.brabevan.jzc.util.PhoneNumberUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号Activity
 * 
 */
public class ModifyPhoneActivity extends FragmentActivity implements CountdownButton.OnButtonClickListener {
	@ViewInject(R.id.phone) private EditText phone_edittext;
	@ViewInject(R.id.authcode) private EditText authcode_edittext;
	@ViewInject(R.id.sendauthcode_btn) private CountdownButton sendAuthcodeButton;
	private MyApplication application;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		ViewUtils.inject(this);
		application = (MyApplication) getApplication();
		// Registering this activity routes the countdown button's click to onButtonClick below.
		sendAuthcodeButton.setOnButtonClickListener(this);
	}

	/**
	 * 点击发送验证码时验证手机号是否为空和格式的合法性
	 */
	@Override
	public void onButtonClick() {
		// On each validation failure the button is re-enabled and recoloured, so the user can
		// correct the number and tap again.
		String phone = phone_edittext.getText().toString().trim();
		if(TextUtil.isEmpty(phone)) {
			UIUtil.showToast(this, "手机号不能为空,请输入您的注册手机号");
			sendAuthcodeButton.setEnabled(true);
			sendAuthcodeButton.setBackgroundColor(getResources().getColor(R.color.blue_green));
		}else if(!PhoneNumberUtil.isCallNumber(phone)){
			UIUtil.showToast(this, "手机号码格式错误");
			sendAuthcodeButton.setEnabled(true);
			sendAuthcodeButton.setBackgroundColor(getResources().getColor(R.color.blue_green));
		}else {
			sendAuthCode();
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendAuthCode() {
		// The field is read again here rather than passed in; onButtonClick validated this same
		// text just before calling.
		final String phone = phone_edittext.getText().toString().trim();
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
					// The dialog is closed before the status is parsed, so a malformed reply still
					// closes it.
					progressDialog.dismiss();
					if(jsonObject.getString("status").equals("1")) {
						UIUtil.showToast(ModifyPhoneActivity.this, "验证码已发送");
						sendAuthcodeButton.countDown();
					}else {
						String message = jsonObject.getString("message");
						UIUtil.showToast(ModifyPhoneActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after every outcome, restoring the colour and enabled state changed
				// before the request; a successful reply has already started the countdown.
				sendAuthcodeButton.setBackgroundColor(getResources().getColor(R.color.blue_green));
				sendAuthcodeButton.setEnabled(true);
			}
		});
		// The button is greyed and disabled before sending, so no second code request can start
		// while one is pending.
		sendAuthcodeButton.setEnabled(false);
		sendAuthcodeButton.setBackgroundColor(getResources().getColor(R.color.background_gray));
		progressDialog = UIUtil.getProgressDialog(this);
		progressDialog.setMessage("正在发送验证码");
		progressDialog.show();
		request.request();
	}

	/**
	 * 点击完成时,验证手机号是否为空和格式的合法性,以及验证码是否为空
	 * @param view
	 */
	public void authIsEmpty(View view) {
		// These checks read the field's current text, not the number the code was sent to. The
		// order is empty, then format, then code, with one toast per failure.
		String phone = phone_edittext.getText().toString().trim();
		if(TextUtil.isEmpty(phone)) {
			UIUtil.showToast(this, "手机号不能为空");
		}else if(!PhoneNumberUtil.isCallNumber(phone)){
			UIUtil.showToast(this, "手机号码格式错误");
		}else {
			String authcode = authcode_edittext.getText().toString().trim();
			if(TextUtil.isEmpty(authcode)) {
				UIUtil.showToast(this, "验证码不能为空");
			}else {
				modifyPhone(phone, authcode);
			}
		}
	}

	/**
	 * 修改号码
	 * @param phone 新号码
	 * @param authCode 验证码
	 */
	private void modifyPhone(final String phone, String authCode) {
		HTTPRequest request = new HTTPRequest(this);
		request.setMethod(HTTPRequest.POST);
		request.setUrl("http://api.example:9080/service/user/modifyUserPhoneWithAuthCode");
		Map<String,String> params = new HashMap<String,String>();
		// The id comes from the login stored on the application object; if it was never set, it is
		// sent as null.
		params.put("id", application.userId);
		params.put("phone", phone);
		params.put("authCode", authCode);
		request.setParams(params);
		request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				progressDialog.dismiss();
				try {
					String status = jsonObject.getString("status");
					if("1".equals(status)) {
						// The new number is saved only after the server confirms the change, so
						// later screens that read "Phone" use it.
						SharedPreferencesUtil.writeString(getApplicationContext(), "Phone", phone);
						UIUtil.showToast(ModifyPhoneActivity.this, "手机号码修改成功");
						// Result code 1 tells the caller that the number changed; the back button
						// finishes without a result.
						setResult(1);
						finish();
					}else {
						String message = jsonObject.getString("message");
						UIUtil.showToast(ModifyPhoneActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// A dialog left from a send-code request is reused; otherwise a new one is created.
		if(progressDialog == null) {
			progressDialog = UIUtil.getProgressDialog(this);
		}
		progressDialog.setMessage("正在修改手机号码,请稍候");
		progressDialog.show();
		request.request();
	}

	/**
	 * "返回"按钮
	 * @param view
	 */
	public void back(View view) {
		finish();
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
