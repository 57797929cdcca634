/*
 * Launch screen that posts a delayed message to its handler and offers two ways on. loadMain opens
 * the edition picker with the edition held by the application object and closes the splash.
 * hintUpdate shows an update notice, and dismissing it calls loadMain.
 */
package com.brabevan.jzc.activity.system;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brabevan.jzc.R;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.handler.SplashHandler;

/**
 * 启动页: after a short pause it opens the edition picker with the stored edition.
 */
public class SplashActivity extends FragmentActivity {

	/**
	 * The handler is created with this activity when the object is constructed, before onCreate
	 * runs.
	 */
	private SplashHandler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// LOADMAIN is posted 1000 ms after the layout is set.
		handler.sendEmptyMessageDelayed(handler.LOADMAIN, 1000);
	}

	/**
	 * 提示更新, then goes on to the main screen once the dialog closes.
	 */
	public void hintUpdate() {
		final Dialog dialog = new Dialog(this, R.style.WindowStyle);
		dialog.setContentView(R.layout.layout_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.title_textview);
		TextView message = (TextView) dialog.findViewById(R.id.message_textview);
		Button ok = (Button) dialog.findViewById(R.id.ok);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		title.setText("提示");
		message.setText("发现新版本,请到应用市场更新");
		// Both buttons only dismiss. The dismiss listener does the navigation, so every way of
		// closing the dialog, the back key included, reaches loadMain.
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		ok.setOnClickListener(dismiss);
		cancel.setOnClickListener(dismiss);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				loadMain();
			}
		});
		dialog.show();
	}

	/**
	 * SwitchEditionActivity reads the edition only from the "Edition" extra.
	 */
	public void loadMain() {
		Intent intent = new Intent(this, SwitchEditionActivity.class);
		intent.putExtra("Edition", ((MyApplication) getApplication()).edition);
		startActivity(intent);
		// Finishing keeps the splash out of the back stack behind the picker.
		finish();
	}
}
