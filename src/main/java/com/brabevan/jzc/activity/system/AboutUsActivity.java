/*
 * Shows an about screen and fills in the service phone number from a GET request made when the
 * screen is created.
 */
package com.brabevan.jzc.activity.system;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brabevan.jzc.R;
import com.brabevan.jzc.entity.HTTPRequest;

import org.json.JSONException;
import org.json.JSONObject;

/*---------------------关于我们Activity-------------------*/
public class AboutUsActivity extends FragmentActivity {
	@ViewInject(R.id.service_phone)
	private TextView service_phone_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		ViewUtils.inject(this);

		HTTPRequest request = new HTTPRequest(this);
		request.setMethod(HTTPRequest.GET);
		request.setUrl("http://jobs.example:9080/service/about");
		request.setOnResponseListener(new HTTPRequest.OnResponseListener() {
			@Override
			public void onResponse(JSONObject obj) {
				try {
					// Any status other than "1" leaves the phone label as the layout set it.
					if ("1".equals(obj.getString("status"))) {
						service_phone_textview.setText(obj.getString("servicePhone"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		request.request();
	}

	//返回
	public void back(View v) {
		finish();
	}
}
