/*
 * Sign-in screen. The login button hides the keyboard, checks that phone and password are filled
 * in, and posts them to the authentication endpoint while a progress dialog is shown. On status
 * "1" it stores the returned id on the shared application object and saves phone, password and any
 * resume id to shared preferences. It then sends a second GET for that user's store list, and only
 * that second response closes the dialog, records whether any store exists and finishes with
 * result code 1. The forgot-password and register buttons just open their own screens.
 */
package com.brabevan.jzc.activity.system;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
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

/**
 * 登录页面
 * 
 */
public class LoginActivity extends FragmentActivity {
	private MyApplication application;

	/**
	 * These views are filled in by ViewUtils.inject in onCreate and are null until then.
	 */
	@ViewInject(R.id.title_textview) private TextView title_textview;
	@ViewInject(R.id.phone) private EditText phone_edittext;
	@ViewInject(R.id.password) private EditText password_edittext;
	
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		application = (MyApplication) getApplication();
		// Injection has to follow setContentView, because the annotated ids are looked up in the
		// inflated layout; the title text can only be set after it.
		ViewUtils.inject(this);
		
		title_textview.setText("登录");
	}
	
	/**
	 * xUtils binds this one handler to three ids; any other view id falls through the switch and
	 * does nothing.
	 */
	@OnClick({
		R.id.login,
		R.id.forgetpassword,
		R.id.register
	})
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.login:
			auth();
			break;
		case R.id.forgetpassword:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}
	
	private void auth() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden before validation so the toasts below are not covered by it.
		boolean isOpen = imm.isActive();
		if(isOpen){
			//隐藏键盘
			 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Both inputs are trimmed, so a field of only spaces counts as empty. The phone is checked
		// first, so at most one toast shows per tap.
		String phone = phone_edittext.getText().toString().trim();
		if(TextUtil.isEmpty(phone)) {
			UIUtil.showToast(this, "请输入手机号");
		}else {
			String password = password_edittext.getText().toString().trim();
			if(TextUtil.isEmpty(password)) {
				UIUtil.showToast(this, "请输入密码");
			}else {
				login(phone, password);
			}
		}
	}
	
	/**
	 * 登录
	 * @param phone
	 * @param password
	 */
	private void login(final String phone, final String password) {
		HTTPRequest request = new HTTPRequest(this);
		request.setUrl(getResources().getString(R.string.authentication_user_url));
		request.setMethod(HTTPRequest.POST);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		request.setParams(params);
		request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					String status = jsonObject.getString("status");
					if("1".equals(status)) {
						application.userId = jsonObject.getString("id");
						SharedPreferencesUtil.writeString(LoginActivity.this, "Phone", phone);
						SharedPreferencesUtil.writeString(LoginActivity.this, "Password", password);
						// Presence is tested on the serialized JSON text, so a resume id is saved
						// only when that text appears in the response.
						if(jsonObject.toString().contains("resumeId")) {
							SharedPreferencesUtil.writeString(LoginActivity.this, "ResumeId", jsonObject.getString("resumeId"));
						}
						HTTPRequest httpRequest = new HTTPRequest(LoginActivity.this);
						httpRequest.setMethod(HTTPRequest.GET);
						// The user id is appended as a query parameter, so this call relies on the
						// id stored just above.
						httpRequest.setUrl(getString(R.string.query_store_list_url)+"?userId="+application.userId);
						httpRequest.setOnResponseListener(new HTTPRequest.OnResponseListener() {
							
							@Override
							public void onResponse(JSONObject jsonObject) {
								// The dialog opened for the first request stays up through this
								// second call and is closed only here.
								progressDialog.dismiss();
								UIUtil.showToast(LoginActivity.this, "登录成功");
								try {
									// A total of 3 sets StoreOK to true and 0 sets it to false; if
									// "total" is missing, StoreOK keeps its old value and the
									// login still completes.
									int total = jsonObject.getInt("total");
									if(total > 0) {
										SharedPreferencesUtil.writeBoolean(LoginActivity.this, "StoreOK", true);
									}else {
										SharedPreferencesUtil.writeBoolean(LoginActivity.this, "StoreOK", false);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Result code 1 tells the caller that login succeeded; every
								// failure path leaves the screen open without a result.
								setResult(1);
								finish();
							}
						});
						httpRequest.request();
					}else {
						progressDialog.dismiss();
						String msg = jsonObject.getString("message");
						UIUtil.showToast(LoginActivity.this, msg);
					}
				} catch (JSONException e) {
					// A malformed first response only closes the dialog and shows no message.
					progressDialog.dismiss();
					e.printStackTrace();
				}
			}
		});
		progressDialog = UIUtil.getProgressDialog(this);
		progressDialog.setMessage("正在登录,请稍候");
		progressDialog.show();
		request.request();
	}
	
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
