/*
 * Lets a store submit an authentication code, sending it together with the store id taken from the
 * launching intent. When the intent marks the store as already authenticated, the ll group is
 * hidden and the l group shows the given auth time. onCreate also fetches a service phone number
 * from a fixed GET endpoint. The call button only becomes active once that number has arrived. A
 * successful submit returns result code 1 to the caller and closes the screen; a rejected one
 * shows the server's message.
 */
package com.brabevan.jzc.activity.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.HTTPRequest;
import com.brabevan.jzc.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 用户认证
 * @Detail : 用户认证
 */
public class AuthActivity extends FragmentActivity implements View.OnClickListener {

	private FrameLayout cancel;
	private Button authButton;
	private Button callButton;
	private EditText authCode;
	private String storeId;
	private TextView tv;
	private LinearLayout l;
	private LinearLayout ll;
	/**
	 * Filled only by the service-phone response. The call case in onClick reads it, and that case
	 * can only fire after this field is set.
	 */
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		cancel = (FrameLayout) findViewById(R.id.cancel);
		authButton = (Button) findViewById(R.id.authstore);
		callButton = (Button) findViewById(R.id.call);
		authCode = (EditText) findViewById(R.id.code);
		tv = (TextView) findViewById(R.id.time);
		l = (LinearLayout) findViewById(R.id.l);
		ll = (LinearLayout) findViewById(R.id.ll);
		
		final Intent intent = getIntent();
		boolean authStatus = intent.getBooleanExtra("AuthStatus", false);
		// AuthStatus defaults to false, so without the extra the code-entry group stays as laid
		// out.
		if (authStatus) {
			ll.setVisibility(View.GONE);
			l.setVisibility(View.VISIBLE);
			String time = intent.getStringExtra("AuthTime");
			tv.setText(time);
		}
		
		HTTPRequest request = new HTTPRequest(this);
        request.setMethod(HTTPRequest.GET);
        request.setUrl("http://jobs.example:9080/service/about");
        // The click listener is attached inside this callback, and only on status "1". A failed or
        // rejected lookup leaves the button with its layout text and without this activity as its
        // listener.
        request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
        	@Override
        	public void onResponse(JSONObject obj) {
        		try {
					String status = obj.getString("status");
					if ("1".equals(status)) {
						phone = obj.getString("servicePhone");
						callButton.setText(phone);
						callButton.setOnClickListener(AuthActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
		});
        request.request();
		
		// storeId is read after the phone request is sent. That is fine because it is only used
		// later, when the auth button is clicked.
		storeId = intent.getStringExtra("StoreId");
		cancel.setOnClickListener(this);
		authButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.authstore:
			authStore();
			break;
		case R.id.call:
			Intent intent = new Intent(Intent.ACTION_CALL);
			// ACTION_CALL places the call directly instead of opening the dialer, so the app needs
			// the CALL_PHONE permission.
			intent.setData(Uri.parse("tel://" + phone));
			startActivity(intent);
			break;
		}
	}
	
	private void authStore() {
		// Because of the trim, an input of only whitespace counts as empty and is rejected.
		String code = authCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			UIUtil.showToast(this, "认证码不能为空");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", storeId);
			params.put("authCode", code);
			HTTPRequest request = new HTTPRequest(getApplicationContext());
			request.setMethod(HTTPRequest.POST);
			request.setUrl(getString(R.string.authentication_store_url));
			request.setParams(params);
			request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
						
				@Override
				public void onResponse(JSONObject obj) {
					try {
						String status = obj.getString("status");
						if ("1".equals(status)) {
							UIUtil.showToast(AuthActivity.this, "店铺认证成功");
							// Result code 1 tells the launching screen that authentication
							// succeeded. The activity then closes.
							setResult(1);
							finish();
						} else {
							// If a non-"1" reply has no "message" field, the JSONException below
							// is caught and nothing is shown to the user.
							String message = obj.getString("message");
							UIUtil.showToast(AuthActivity.this, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					
			});
			request.request();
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
