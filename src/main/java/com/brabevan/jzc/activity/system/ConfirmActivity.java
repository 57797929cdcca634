/*
 * Confirms a phone change. It shows the stored phone number, and once the change screen reports
 * success it closes itself as well.
 */
package com.brabevan.jzc.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.util.SharedPreferencesUtil;

/*---------------------确认更换手机号Activity-------------------*/
public class ConfirmActivity extends FragmentActivity {
	@ViewInject(R.id.phone_textview)
	private TextView phone_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm);
		ViewUtils.inject(this);
		// Reads the "Phone" preference and shows an empty string when none is stored.
		phone_textview.setText(SharedPreferencesUtil.readString(this, "Phone", ""));
	}

	//更换手机号, ModifyPhoneActivity answers 1 once the phone is changed
	@OnClick(R.id.change_phone)
	public void changePhone(View v) {
		startActivityForResult(new Intent(this, ModifyPhoneActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with result 1 closes this screen, so backing out of the change screen
		// keeps it open.
		if (requestCode == 1 && resultCode == 1) {
			finish();
		}
	}

	//返回
	public void back(View v) {
		finish();
	}
}
