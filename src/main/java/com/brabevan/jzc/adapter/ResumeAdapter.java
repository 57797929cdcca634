/*
 * Shows parallel key and value string lists as two-text rows in a RecyclerView, where entry i of
 * keys is paired with entry i of values. Holders come from ResumeHolder over layout_resume_item.
 */
package com.brabevan.jzc.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabevan.jzc.R;
import com.brabevan.jzc.holder.ResumeHolder;

import java.util.List;

public class ResumeAdapter extends RecyclerView.Adapter<ResumeHolder> {
	private List<String> keys;
	private List<String> values;
	private Activity activity;

	public ResumeAdapter(Activity activity, List<String> keys,
			List<String> values) {
		this.activity = activity;
		this.keys = keys;
		this.values = values;
	}

	@Override
	public ResumeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.layout_resume_item, parent, false);
		ResumeHolder resumeHolder = new ResumeHolder(view);
		return resumeHolder;
	}

	@Override
	public void onBindViewHolder(ResumeHolder holder, final int position) {
		// values must have at least as many entries as keys, because the item count comes from
		// keys alone.
		holder.getKey_textview().setText(keys.get(position));
		holder.getValue_textview().setText(values.get(position));
	}

	@Override
	public int getItemCount() {
		// A null keys list yields an empty list rather than a crash.
		return keys == null ? 0 : keys.size();
	}
}
