/*
 * Settings screen for a signed-in user. It shows the app edition and opens the password, phone,
 * feedback, about and edition screens, and it shares a fixed link. It also signs the user out
 * after a confirm dialog. Signing out clears the stored phone, password and StoreOK flag and the
 * application's userId. onRestart closes this screen when userId is empty. Password change is
 * allowed only when the stored phone passes the phone-number check.
 */
package com.brabevan.jzc.activity.system;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brabevan.jzc.R;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.util.PhoneNumberUtil;
import com.brabevan.jzc.util.ShareUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.TextUtil;
import com.brabevan.jzc.util.UIUtil;

/*---------------------应用设置Activity-------------------*/
public class SettingActivity extends FragmentActivity {
	/**
	 * Filled by ViewUtils.inject in onCreate, which must run after setContentView so the view
	 * exists.
	 */
	@ViewInject(R.id.edition_textview)
	private TextView edition_textview;
	
	/**
	 * Time of the last warning toast in modifyPassword; it starts at 0, so the first warning
	 * always shows.
	 */
	private long start;
	private MyApplication application;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		application = (MyApplication) getApplication();
		// Edition 0 shows the recruiting label. Any other value shows the job-seeking label.
		if(application.edition == 0){
			edition_textview.setText("招聘版");
		}else{
			edition_textview.setText("求职版");
		}
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen with no userId closes it.
		if(TextUtil.isEmpty(application.userId)){
			finish();
		}
	}
	
	
	//返回
	public void back(View v){
		finish();
	}
	
	
	//修改密码
	@OnClick(R.id.modify_password)
	public void modifyPassword(View v){
		String phone = SharedPreferencesUtil.readString(this, "Phone", null);
		if(!PhoneNumberUtil.isCallNumber(phone)){
			long end = System.currentTimeMillis();
			// Example: a tap at 10000 ms shows the toast, a tap at 11000 (gap 1000) shows nothing,
			// and a tap at 12000 (gap 2000) shows it again.
			if(end - start > 1500){
				start = end;
				UIUtil.showToast(this, "请先修改用户号为手机号,再修改密码");
			}
		}else{
			Intent intent = new Intent(this, ModifyPasswordActivity.class);
			startActivity(intent);
		}
	}
	
	//推荐好友
	@OnClick(R.id.share)
	public void share(View v){
		ShareUtil.share(this,"城市服务业找工作、招人，就用兼职虫！",
				"http://app.example/static/html/shareapp.html", null, R.mipmap.ic_launcher);
		
	}
	
	//意见反馈    feedback
	@OnClick(R.id.feedback)
	public void feedback(View v){
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}
	
	//关于我们
	@OnClick(R.id.about_us)
	public void aboutUs(View v){
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
	}

	//切换版本  switchEdition
	public void switchEdition(View v){
		Intent intent = new Intent(this, SwitchEditionActivity.class);
		intent.putExtra("Edition", -1);
		startActivity(intent);
	}
	//修改手机号码
	@OnClick(R.id.modify_phone)
	public void modifyPhone(View v){
		Intent intent = new Intent(this, ConfirmActivity.class);
		startActivity(intent);
	}
	
	
	//退出登陆
	public void exit(View v){
		// A new dialog is built on each call; only the OK button changes any state.
		final Dialog dialog = new Dialog(this, R.style.WindowStyle);
		dialog.setContentView(R.layout.layout_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.title_textview);
		TextView message = (TextView) dialog.findViewById(R.id.message_textview);
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		title.setText("提示");
		message.setText("确定退出登录吗?");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before this activity finishes.
				dialog.dismiss();
				MyApplication application = (MyApplication) SettingActivity.this.getApplication();
				// Blank credentials and StoreOK false are written before LoginActivity opens.
				SharedPreferencesUtil.writeString(SettingActivity.this.getApplicationContext(), "Phone", "");
				SharedPreferencesUtil.writeString(SettingActivity.this.getApplicationContext(), "Password", "");
				SharedPreferencesUtil.writeBoolean(SettingActivity.this.getApplicationContext(), "StoreOK", false);
				application.userId = null;
				Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
				SettingActivity.this.startActivity(intent);
				SettingActivity.this.finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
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
