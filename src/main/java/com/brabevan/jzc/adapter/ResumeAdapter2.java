/*
 * Shows parallel key and value string lists as rows of the resume_item2 layout in a ListView, and
 * it reuses rows through a holder kept in the view's tag.
 */
package com.brabevan.jzc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabevan.jzc.R;

import java.util.List;

public class ResumeAdapter2 extends BaseAdapter {
	private Activity activity;
	private List<String> keys;
	private List<String> values;

	public ResumeAdapter2(Activity activity, List<String> keys,
			List<String> values) {
		this.activity = activity;
		this.keys = keys;
		this.values = values;
	}

	public static class ResumeHolder {
		TextView key;
		TextView value;
	}

	@Override
	public int getCount() {
		// keys must be non-null, and values must hold at least as many entries.
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the key or the value.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResumeHolder resumeHolder;
		if (convertView == null) {
			LayoutInflater in = activity.getLayoutInflater();
			convertView = in.inflate(R.layout.resume_item2, parent, false);
			resumeHolder = new ResumeHolder();
			resumeHolder.key = (TextView) convertView.findViewById(R.id.key);
			resumeHolder.value = (TextView) convertView.findViewById(R.id.value);
			convertView.setTag(resumeHolder);
		} else {
			resumeHolder = (ResumeHolder) convertView.getTag();
		}
		resumeHolder.key.setText(keys.get(position));
		// The literal text "null" in a value is shown as an empty field. A null element would
		// throw here, so values must hold non-null strings.
		if (values.get(position).equals("null")) {
			resumeHolder.value.setText("");
		} else {
			resumeHolder.value.setText(values.get(position));
		}
		return convertView;
	}

}
